/*
 * A process-wide sender that turns a URL, method, timeout and parameter map into a
 * FormStringRequest and adds it to one shared queue. Its success and error listeners forward the
 * queue's results to the given ResponseHandler.
 */
package com.weibo.e.letsgo.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

public final class RequestSender
{
  /**
   * Created by the first getInstance call. The application context of the Context passed then is
   * kept (not the screen itself), and contexts passed in later calls are ignored.
   */
  private static RequestSender instance = null;
  private Context context = null;
  private RequestQueue queue = null;
  
  private RequestSender(Context paramContext)
  {
    this.context = paramContext.getApplicationContext();
    // The queue is built from the application context rather than the caller's context.
    this.queue = Volley.newRequestQueue(this.context.getApplicationContext());
  }
  
  public static RequestSender getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new RequestSender(paramContext);
    }
    return instance;
  }
  
  public final int enqueue(ResponseHandler paramResponseHandler, String paramString, int paramInt1, int paramInt2, HashMap paramHashMap)
  {
    // Status codes: 0 queued, 1 no queue, 2 a method other than 0 or 1, 3 an empty URL, 4 queuing
    // threw. Only code 4 also notifies the handler.
    if (this.queue == null) {
      return 1;
    }
    if ((paramInt1 != 0) && (paramInt1 != 1)) {
      return 2;
    }
    if (paramString.length() == 0) {
      return 3;
    }
    SuccessListener localSuccessListener = new SuccessListener(this, paramResponseHandler);
    ErrorListener localErrorListener = new ErrorListener(this, paramResponseHandler);
    Request localFormStringRequest = new FormStringRequest(this, paramInt1, paramString, localSuccessListener, localErrorListener, paramHashMap);
    // paramInt2 is ApiRequest's timeoutMs, 10000 by default. It is passed together with 1 and 1.0F
    // to DefaultRetryPolicy, which is set on the request.
    localFormStringRequest.setRetryPolicy(new DefaultRetryPolicy(paramInt2, 1, 1.0F));
    try
    {
      this.queue.add(localFormStringRequest);
      return 0;
    }
    catch (Exception localException)
    {
      paramResponseHandler.onException(localException);
      return 4;
    }
  }
}
