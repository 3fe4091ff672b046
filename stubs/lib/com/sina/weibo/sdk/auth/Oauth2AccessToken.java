// Stand-in for the Weibo SDK's Oauth2AccessToken (not served by any registry).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** A sign-in result: the token, the Weibo uid, and when it expires. */
public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    private long expiresAt = 0;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.token = values.getString("access_token", "");
        accessToken.uid = values.getString("uid", "");
        String expiresIn = values.getString("expires_in", "0");
        accessToken.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        return accessToken;
    }

    public boolean isSessionValid() {
        return !token.isEmpty() && System.currentTimeMillis() < expiresAt;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
