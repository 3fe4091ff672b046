/*
 * The caller-facing outcomes of one request. onSuccess and onFailure receive raw JSON text, and
 * onFailure also receives a validator's result. onError and onTimeout cover transport errors, and
 * onException covers parse or queuing errors.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.VolleyError;

public abstract interface ResponseCallback
{
  public abstract void onError(VolleyError error);
  
  public abstract void onException(Exception e);
  
  public abstract void onFailure(String response);
  
  public abstract void onSuccess(String response);
  
  public abstract void onTimeout();
}
