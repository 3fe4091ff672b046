/*
 * A partial ResponseCallback that routes every non-success outcome to a single onCommonFail hook.
 * The hook does nothing unless overridden, so subclasses need only implement onSuccess and, if
 * they choose, onCommonFail.
 */
package com.weibo.e.letsgo.network;

import android.content.Context;

import com.android.volley.VolleyError;

public abstract class BaseResponseCallback
  implements ResponseCallback
{
  public Context mContext;
  
  public BaseResponseCallback(Context paramContext)
  {
    this.mContext = paramContext;
  }
  
  /**
   * Overriding one of the four failure methods bypasses this hook for that case, unless the
   * override calls super.
   */
  protected void onCommonFail() {}
  
  @Override
  public void onError(VolleyError paramAA)
  {
    onCommonFail();
  }
  
  @Override
  public void onException(Exception paramException)
  {
    onCommonFail();
  }
  
  @Override
  public void onFailure(String paramString)
  {
    onCommonFail();
  }
  
  @Override
  public void onTimeout()
  {
    onCommonFail();
  }
}
