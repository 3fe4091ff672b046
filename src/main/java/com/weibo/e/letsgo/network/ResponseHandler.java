/*
 * The lower-level outcomes of one request, as reported by RequestSender and its listeners;
 * JsonResponseHandler turns these into ResponseCallback calls.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.VolleyError;

public abstract interface ResponseHandler
{
  public abstract void onTimeout();
  
  public abstract void onError(VolleyError error);
  
  public abstract void onException(Exception e);
  
  public abstract void onResponse(String response);
}
