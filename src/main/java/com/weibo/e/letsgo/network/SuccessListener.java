/*
 * Forwards a successful response to the ResponseHandler; the RequestSender argument is not kept.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.Response;

final class SuccessListener
  implements Response.Listener<String>
{
  final ResponseHandler handler;
  
  SuccessListener(RequestSender sender, ResponseHandler handler)
  {
    this.handler = handler;
  }
  
  @Override
  public final void onResponse(String response)
  {
    this.handler.onResponse(response);
  }
}
