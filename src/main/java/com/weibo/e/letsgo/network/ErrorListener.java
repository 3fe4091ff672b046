/*
 * Splits error responses between two handler methods: timeouts become onTimeout, and all
 * others go to onError with the error object.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

final class ErrorListener
  implements Response.ErrorListener
{
  final ResponseHandler handler;
  
  ErrorListener(RequestSender sender, ResponseHandler handler)
  {
    this.handler = handler;
  }
  
  @Override
  public final void onErrorResponse(VolleyError error)
  {
    // Each error produces exactly one handler call, since the timeout branch returns early.
    if ((error instanceof TimeoutError))
    {
      this.handler.onTimeout();
      return;
    }
    this.handler.onError(error);
  }
}
