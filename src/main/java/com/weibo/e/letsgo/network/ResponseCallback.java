/*
 * The caller-facing outcomes of one request. onSuccess and onFailure receive raw JSON text, and
 * onFailure also receives a validator's result. onError and onTimeout cover transport errors, and
 * onException covers parse or queuing errors.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.VolleyError;

public abstract interface ResponseCallback
{
  public abstract void onError(VolleyError paramAA);
  
  public abstract void onException(Exception paramException);
  
  public abstract void onFailure(String paramString);
  
  public abstract void onSuccess(String paramString);
  
  public abstract void onTimeout();
}
