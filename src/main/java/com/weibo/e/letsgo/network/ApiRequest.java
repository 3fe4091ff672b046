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
  
  public ApiRequest(Context paramContext)
  {
    this.context = paramContext;
    this.params = new HashMap();
  }
  
  private String buildUrl(String paramString)
  {
    // Three choices, where the later one wins: the API root (the API_ROOT setting, by default the
    // primary host plus the API path), then the fallback host without the API path, then customUrl
    // verbatim. For tag "/a" the default path is /2/proxy/letsgo/a.json.
    String str = PrefsHelper.getStringOrDefault(this.context, "API_SHARED_PREFERENCE", "API_ROOT", "https://api.weibo.com/2/proxy/letsgo") + paramString + ".json";
    if (this.useFallbackHost) {
      str = "https://backup-host.example" + paramString + ".json";
    }
    if (this.customUrl.length() > 0) {
      str = this.customUrl;
    }
    if (this.method == 0)
    {
      // Only query parameters are set, so the built string is just the encoded query, such as
      // ?uid=5&source=..., which is appended straight onto the base. If any value is not a String
      // the cast throws, the exception is swallowed, and the URL is returned without a query.
      Uri.Builder localBuilder = new Uri.Builder();
      try
      {
        Iterator localIterator = this.params.entrySet().iterator();
        while (localIterator.hasNext())
        {
          Map.Entry localEntry = (Map.Entry)localIterator.next();
          localBuilder.appendQueryParameter((String)localEntry.getKey(), (String)localEntry.getValue());
        }
        String str2 = localBuilder.build().toString();
        str = str + str2;
      }
      catch (Exception localException) {}
    }
    return str;
  }
  
  public final void send(ResponseCallback paramResponseCallback, ResultCollector paramResultCollector)
  {
    // Added on every send, replacing any caller value with the same key; when useAccessToken is
    // true, PrefsHelper supplies the stored token.
    this.params.put("source", "APP_KEY_PLACEHOLDER");
    if (this.useAccessToken) {
      this.params.put("access_token", PrefsHelper.getAccessToken(this.context));
    }
    Object localObject;
    if (paramResultCollector != null)
    {
      localObject = this.params;
      boolean bool = true;
      // Run the collector's validators on the parameters they name
      if (paramResultCollector.results != null)
      {
        Iterator localIterator = paramResultCollector.results.iterator();
        while (localIterator.hasNext())
        {
          Validator localValidator = (Validator)localIterator.next();
          String str = localValidator.getName();
          // Validators that name an absent parameter are skipped, as are those that return null.
          if (((HashMap)localObject).containsKey(str))
          {
            JSONObject localJSONObject = localValidator.validate((String)((HashMap)localObject).get(str));
            if (localJSONObject != null)
            {
              // A result passes only when its code is "100000", the same success code that
              // JsonResponseHandler checks. On a failure the collector's owner is told. In state 1
              // the first failure stops the loop and cancels the send. In state 2 the first pass
              // stops the loop and the request is sent. In any other state every failure is
              // reported, but the request still goes out.
              if (!localJSONObject.optString("code").equals("100000"))
              {
                paramResultCollector.owner.onFailure(localJSONObject.toString());
                if (paramResultCollector.state == 1)
                {
                  bool = false;
                  break;
                }
              }
              else if (paramResultCollector.state == 2)
              {
                break;
              }
            }
          }
        }
      }
      if (!bool) {
        return;
      }
    }
    // The URL is built after the source and token are added, so for method 0 they also appear in
    // the query string.
    localObject = buildUrl(this.tag);
    // The return code from enqueue is not used here. Only an exception thrown while queuing
    // reaches the callback, through onException.
    RequestSender.getInstance(this.context).enqueue(new JsonResponseHandler(paramResponseCallback), (String)localObject, this.method, this.timeoutMs, this.params);
  }
  
  public final void putParam(String paramString1, String paramString2)
  {
    if (this.params != null)
    {
      // The newest value for a key replaces any earlier one.
      if (this.params.containsKey(paramString1)) {
        this.params.remove(paramString1);
      }
      this.params.put(paramString1, paramString2);
    }
  }
}
