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
  
  public BaseResponseCallback(Context context)
  {
    this.mContext = context;
  }
  
  /**
   * Overriding one of the four failure methods bypasses this hook for that case, unless the
   * override calls super.
   */
  protected void onCommonFail() {}
  
  @Override
  public void onError(VolleyError error)
  {
    onCommonFail();
  }
  
  @Override
  public void onException(Exception e)
  {
    onCommonFail();
  }
  
  @Override
  public void onFailure(String response)
  {
    onCommonFail();
  }
  
  @Override
  public void onTimeout()
  {
    onCommonFail();
  }
}
