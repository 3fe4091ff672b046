// Stand-in for the Weibo SDK's AuthInfo (not served by any registry).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** What the app asks sign-in for: its key, redirect URL and scope. */
public class AuthInfo {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
