/*
 * Collects the parameters for one API call, optionally validates them, builds the URL and hands
 * the request to RequestSender. A JsonResponseHandler is wrapped around the caller's callback.
 * Callers set tag, method, timeoutMs and the other public fields, add parameters with putParam,
 * then call send; send adds the source and the access token itself. For method 0 the parameters
 * also go into the query string, and for every method the same map is passed on to
 * FormStringRequest.
 */
package com.weibo.e.letsgo.network;

import android.content.Context;
import android.net.Uri;

import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.common.tools.validation.rules.Validator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ApiRequest
{
  private HashMap params;
  private final String apiBaseUrl = "https://api.weibo.com";
  private final String fallbackBaseUrl = "https://backup-host.example";
  private final String apiPath = "/2/proxy/letsgo";
  private final String defaultSuffix = ".json";
  private final String jsonSuffix = ".json";
  private final String pathPrefix = "";
  Context context = null;
  public String tag = "";
  public String customUrl = "";
  public int method = 0;
  public int timeoutMs = 10000;
  public boolean useAccessToken = true;
  /** Set by PartyListManager on its since_time pulls; nothing reads it. */
  public boolean refresh = false;
  private boolean useFallbackHost = false;
  private String extraPath = "";
  
  public ApiRequest(Context context)
  {
    this.context = context;
    this.params = new HashMap();
  }
  
  private String buildUrl(String tag)
  {
    // Three choices, where the later one wins: the API root (the API_ROOT setting, by default the
    // primary host plus the API path), then the fallback host without the API path, then customUrl
    // verbatim. For tag "/a" the default path is /2/proxy/letsgo/a.json.
    String url = PrefsHelper.getStringOrDefault(this.context, "API_SHARED_PREFERENCE", "API_ROOT", "https://api.weibo.com/2/proxy/letsgo") + tag + ".json";
    if (this.useFallbackHost) {
      url = "https://backup-host.example" + tag + ".json";
    }
    if (this.customUrl.length() > 0) {
      url = this.customUrl;
    }
    if (this.method == 0)
    {
      // Only query parameters are set, so the built string is just the encoded query, such as
      // ?uid=5&source=..., which is appended straight onto the base. If any value is not a String
      // the cast throws, the exception is swallowed, and the URL is returned without a query.
      Uri.Builder builder = new Uri.Builder();
      try
      {
        Iterator iterator = this.params.entrySet().iterator();
        while (iterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)iterator.next();
          builder.appendQueryParameter((String)entry.getKey(), (String)entry.getValue());
        }
        String query = builder.build().toString();
        url = url + query;
      }
      catch (Exception e) {}
    }
    return url;
  }
  
  public final void send(ResponseCallback callback, ResultCollector collector)
  {
    // Added on every send, replacing any caller value with the same key; when useAccessToken is
    // true, PrefsHelper supplies the stored token.
    this.params.put("source", "APP_KEY_PLACEHOLDER");
    if (this.useAccessToken) {
      this.params.put("access_token", PrefsHelper.getAccessToken(this.context));
    }
    if (collector != null)
    {
      boolean proceed = true;
      // Run the collector's validators on the parameters they name
      if (collector.validators != null)
      {
        Iterator iterator = collector.validators.iterator();
        while (iterator.hasNext())
        {
          Validator validator = (Validator)iterator.next();
          String name = validator.getName();
          // Validators that name an absent parameter are skipped, as are those that return null.
          if (this.params.containsKey(name))
          {
            JSONObject result = validator.validate((String)this.params.get(name));
            if (result != null)
            {
              // A result passes only when its code is "100000", the same success code that
              // JsonResponseHandler checks. On a failure the collector's owner is told. In state 1
              // the first failure stops the loop and cancels the send. In state 2 the first pass
              // stops the loop and the request is sent. In any other state every failure is
              // reported, but the request still goes out.
              if (!result.optString("code").equals("100000"))
              {
                collector.owner.onFailure(result.toString());
                if (collector.state == 1)
                {
                  proceed = false;
                  break;
                }
              }
              else if (collector.state == 2)
              {
                break;
              }
            }
          }
        }
      }
      if (!proceed) {
        return;
      }
    }
    // The URL is built after the source and token are added, so for method 0 they also appear in
    // the query string.
    String url = buildUrl(this.tag);
    // The return code from enqueue is not used here. Only an exception thrown while queuing
    // reaches the callback, through onException.
    RequestSender.getInstance(this.context).enqueue(new JsonResponseHandler(callback), url, this.method, this.timeoutMs, this.params);
  }
  
  public final void putParam(String key, String value)
  {
    if (this.params != null)
    {
      // The newest value for a key replaces any earlier one.
      if (this.params.containsKey(key)) {
        this.params.remove(key);
      }
      this.params.put(key, value);
    }
  }
}
