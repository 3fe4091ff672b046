/*
 * Adapts ResponseHandler to ResponseCallback. Timeouts, errors and exceptions pass through
 * unchanged, while a response body is parsed as JSON and routed by its "code" string.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.event.SessionExpiredEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseHandler
  implements ResponseHandler
{
  private ResponseCallback callback = null;
  
  public JsonResponseHandler(ResponseCallback paramResponseCallback)
  {
    this.callback = paramResponseCallback;
  }
  
  @Override
  public final void onTimeout()
  {
    this.callback.onTimeout();
  }
  
  @Override
  public final void onError(VolleyError paramAA)
  {
    this.callback.onError(paramAA);
  }
  
  @Override
  public final void onException(Exception paramException)
  {
    this.callback.onException(paramException);
  }
  
  @Override
  public final void onResponse(String paramString)
  {
    JSONObject localJSONObject;
    try
    {
      // Text that is not JSON stops here with onException and never reaches onSuccess or
      // onFailure.
      localJSONObject = new JSONObject(paramString);
    }
    catch (JSONException localJSONException)
    {
      this.callback.onException(localJSONException);
      return;
    }
    try
    {
      // optString gives "" when code is missing, which falls through to onFailure. For example,
      // {"code":"100000"} calls onSuccess with the original text, and {"code":"2"} calls
      // onFailure. Code 100604 makes no callback call at all.
      String str = localJSONObject.optString("code");
      if (str.equals("100000")) {
        this.callback.onSuccess(paramString);
      } else if (str.equals("100604")) {
        // This code is posted on the event bus instead of reaching the callback
        de.greenrobot.event.EventBus.getDefault().post(new SessionExpiredEvent());
      } else {
        this.callback.onFailure(paramString);
      }
    }
    catch (Exception localException)
    {
      // An exception thrown by the callback itself also lands here, so onException may follow a
      // partly run onSuccess or onFailure.
      this.callback.onException(localException);
    }
  }
}
