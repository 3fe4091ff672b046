/*
 * A request that returns the caller's parameter map from c() and a form-urlencoded content type
 * from d(); the method, URL and listeners go to the y constructor.
 */
package com.weibo.e.letsgo.network;

import com.android.volley.toolbox.y;
import com.android.volley.u;
import com.android.volley.v;

import java.util.HashMap;
import java.util.Map;

final class FormStringRequest
  extends y
{
  final HashMap params;
  
  FormStringRequest(RequestSender paramRequestSender, int paramInt, String paramString, v paramV, u paramU, HashMap paramHashMap)
  {
    super(paramInt, paramString, paramV, paramU);
    // The map is stored as given, the same object that ApiRequest filled, so later changes to that
    // map show up here.
    this.params = paramHashMap;
  }
  
  @Override
  public final Map c()
  {
    return this.params;
  }
  
  @Override
  public final String d()
  {
    return "application/x-www-form-urlencoded";
  }
}
