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
  
  public JsonResponseHandler(ResponseCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void onTimeout()
  {
    this.callback.onTimeout();
  }
  
  @Override
  public final void onError(VolleyError error)
  {
    this.callback.onError(error);
  }
  
  @Override
  public final void onException(Exception e)
  {
    this.callback.onException(e);
  }
  
  @Override
  public final void onResponse(String response)
  {
    JSONObject json;
    try
    {
      // Text that is not JSON stops here with onException and never reaches onSuccess or
      // onFailure.
      json = new JSONObject(response);
    }
    catch (JSONException e)
    {
      this.callback.onException(e);
      return;
    }
    try
    {
      // optString gives "" when code is missing, which falls through to onFailure. For example,
      // {"code":"100000"} calls onSuccess with the original text, and {"code":"2"} calls
      // onFailure. Code 100604 makes no callback call at all.
      String code = json.optString("code");
      if (code.equals("100000")) {
        this.callback.onSuccess(response);
      } else if (code.equals("100604")) {
        // This code is posted on the event bus instead of reaching the callback
        de.greenrobot.event.EventBus.getDefault().post(new SessionExpiredEvent());
      } else {
        this.callback.onFailure(response);
      }
    }
    catch (Exception e)
    {
      // An exception thrown by the callback itself also lands here, so onException may follow a
      // partly run onSuccess or onFailure.
      this.callback.onException(e);
    }
  }
}
