/*
 * A request that returns the caller's parameter map from getParams() and a form-urlencoded content
 * type from getBodyContentType(); the method, URL and listeners go to the StringRequest constructor.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class FormStringRequest
  extends StringRequest
{
  final HashMap params;
  
  FormStringRequest(RequestSender sender, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, HashMap params)
  {
    super(method, url, listener, errorListener);
    // The map is stored as given, the same object that ApiRequest filled, so later changes to that
    // map show up here.
    this.params = params;
  }
  
  @Override
  protected final Map<String, String> getParams()
  {
    return this.params;
  }
  
  @Override
  public final String getBodyContentType()
  {
    return "application/x-www-form-urlencoded";
  }
}
