/*
 * Splits error responses between two handler methods: errors of type z become onTimeout, and all
 * others go to onError with the error object.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.aa;
import com.android.volley.u;
import com.android.volley.z;

final class ErrorListener
  implements u
{
  final ResponseHandler handler;
  
  ErrorListener(RequestSender paramRequestSender, ResponseHandler paramResponseHandler)
  {
    this.handler = paramResponseHandler;
  }
  
  @Override
  public final void onErrorResponse(aa paramAA)
  {
    // Each error produces exactly one handler call, since the z branch returns early.
    if ((paramAA instanceof z))
    {
      this.handler.onTimeout();
      return;
    }
    this.handler.onError(paramAA);
  }
}
