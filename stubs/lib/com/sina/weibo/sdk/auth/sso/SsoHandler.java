// Stand-in for the Weibo SDK's SsoHandler (not served by any registry).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * Signs the device's Weibo account in for the app: the account's uid is made on first use and
 * kept; every sign-in answers a new token, valid for a day.
 */
public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_sdk_account", 0);
        String uid = prefs.getString("uid", "");
        if (uid.isEmpty()) {
            uid = String.valueOf(5000000000L + (UUID.randomUUID().getMostSignificantBits() >>> 34));
            prefs.edit().putString("uid", uid).apply();
        }
        Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("uid", uid);
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }

    /** Sign-in here answers at once, so no result comes back through the activity. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
