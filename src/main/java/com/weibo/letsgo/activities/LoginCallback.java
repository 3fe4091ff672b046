/*
 * Handles the server reply to a login request. On success it reads the data object and saves the
 * access token, user id, nickname, username and a password hash to preferences, then opens the
 * main activity and closes the login screen. An error body becomes a toast that uses the localized
 * message for its code when one exists. Network errors, exceptions and timeouts all show the same
 * network error toast.
 */
package com.weibo.letsgo.activities;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.ErrorCodeMessages;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.toast.CustomToast;

import org.json.JSONObject;

final class LoginCallback implements ResponseCallback {
    final LoginActivity activity;
    final String username;
    final String password;

    LoginCallback(LoginActivity loginActivity, String usernameStr, String passwordStr) {
        this.activity = loginActivity;
        this.username = usernameStr;
        this.password = passwordStr;
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onFailure(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            String errorCode = responseObject.optString("code");
            String errorMsg = responseObject.optString("msg");
            // A non-empty localized message for the code replaces the server's msg. An unknown
            // code yields an empty string here, so the server text is kept. This relies on
            // getMessage never returning null.
            String localizedMsg = ErrorCodeMessages.getInstance(this.activity.getApplicationContext()).getMessage(errorCode);
            if (localizedMsg.length() != 0) {
                errorMsg = localizedMsg;
            }
            CustomToast.makeText(this.activity.getApplicationContext(), 3, errorMsg).show();
        } catch (Exception e) {
            // A body that is not valid JSON falls back to the generic network error toast.
            onException(e);
        }
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onException(Exception expnObj) {
        new StringBuilder("onFailure msg = ").append(expnObj.getMessage());
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.error_msg_network_error)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onError(VolleyError error) {
        new StringBuilder("onError msg = ").append(error.getMessage());
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.error_msg_network_error)).show();
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onSuccess(String response) {
        try {
            // A reply with no data object is treated as a failure, and its body is parsed again
            // for code and msg.
            JSONObject responseObject = new JSONObject(response).optJSONObject("data");
            if (responseObject != null) {
                String accessToken = responseObject.optString("access_token");
                // optString returns an empty string for a missing key, so a reply without
                // access_token stores an empty token, which LoginActivity treats as not signed in.
                PrefsHelper.putString(this.activity.getApplicationContext(), "API_SHARED_PREFERENCE", "ACCESS_TOKEN", accessToken);
                String uid = responseObject.optString("uid");
                PrefsHelper.putString(this.activity.getApplicationContext(), "USER_SHARED_PREFERENCE", "UID", uid);
                String nickname = responseObject.optString("nickname");
                PrefsHelper.putString(this.activity.getApplicationContext(), "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME", nickname);
                PrefsHelper.putString(this.activity.getApplicationContext(), "LAST_LOGIN", "LAST_LOGIN_USERNAME", this.username);
                // Only the result of CommonUtils.passwordHash over username and password is saved
                // here, not the password text.
                PrefsHelper.putString(this.activity.getApplicationContext(), "LAST_LOGIN", "LAST_LOGIN_PASSWORD",
                        CommonUtils.passwordHash(this.username, this.password));
                Intent intent = new Intent(this.activity, MainActivity.class);
                this.activity.startActivity(intent);
                // Finishing the login screen means back from the main activity does not return to
                // it.
                this.activity.finish();
            } else {
                onFailure(response);
            }
        } catch (Exception e) {
            // A parse error in the body or a failure while saving shows the network error toast.
            onException(e);
        }
    }

    @Override // com.weibo.e.letsgo.network.ResponseCallback
    public final void onTimeout() {
        CustomToast.makeText(this.activity.getApplicationContext(), 3, this.activity.getString(R.string.error_msg_network_error)).show();
    }
}
