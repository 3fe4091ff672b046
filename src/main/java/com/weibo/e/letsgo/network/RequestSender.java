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
  
  private RequestSender(Context context)
  {
    this.context = context.getApplicationContext();
    // The queue is built from the application context rather than the caller's context.
    this.queue = Volley.newRequestQueue(this.context.getApplicationContext());
  }
  
  public static RequestSender getInstance(Context context)
  {
    if (instance == null) {
      instance = new RequestSender(context);
    }
    return instance;
  }
  
  public final int enqueue(ResponseHandler handler, String url, int method, int timeoutMs, HashMap params)
  {
    // Status codes: 0 queued, 1 no queue, 2 a method other than 0 or 1, 3 an empty URL, 4 queuing
    // threw. Only code 4 also notifies the handler.
    if (this.queue == null) {
      return 1;
    }
    if ((method != 0) && (method != 1)) {
      return 2;
    }
    if (url.length() == 0) {
      return 3;
    }
    SuccessListener successListener = new SuccessListener(this, handler);
    ErrorListener errorListener = new ErrorListener(this, handler);
    Request request = new FormStringRequest(this, method, url, successListener, errorListener, params);
    // timeoutMs is ApiRequest's timeoutMs, 10000 by default. It is passed together with 1 and 1.0F
    // to DefaultRetryPolicy, which is set on the request.
    request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1.0F));
    try
    {
      this.queue.add(request);
      return 0;
    }
    catch (Exception e)
    {
      handler.onException(e);
      return 4;
    }
  }
}
