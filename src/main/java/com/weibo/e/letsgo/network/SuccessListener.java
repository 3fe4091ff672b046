/*
 * Forwards a successful response to the ResponseHandler, casting the delivered object to String;
 * the RequestSender argument is not kept.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.Response;

final class SuccessListener
  implements Response.Listener<String>
{
  final ResponseHandler handler;
  
  SuccessListener(RequestSender paramRequestSender, ResponseHandler paramResponseHandler)
  {
    this.handler = paramResponseHandler;
  }
  
  @Override
  public final void onResponse(String paramObject)
  {
    String str = (String)paramObject;
    this.handler.onResponse(str);
  }
}
