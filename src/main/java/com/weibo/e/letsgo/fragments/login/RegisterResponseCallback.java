/*
 * Handles the reply to the sign-up request. Transport errors, exceptions and timeouts show the
 * generic network error toast. A failure reply shows a message chosen from its error code. A
 * success reply stores the new access token, uid and nickname in preferences and moves on to
 * MainActivity. Parse errors in either reply path are routed to onException.
 */
package com.weibo.e.letsgo.fragments.login;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.weibo.toast.CustomToast;
import com.weibo.e.letsgo.R;
import com.weibo.letsgo.activities.MainActivity;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.ErrorCodeMessages;
import com.weibo.e.letsgo.network.ResponseCallback;

import org.json.JSONObject;

class RegisterResponseCallback implements ResponseCallback {
    final RegisterPageFragment fragment;

    RegisterResponseCallback(RegisterPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(VolleyError volleyError) {
        new StringBuilder("onError msg = ").append(volleyError.getMessage());
        CustomToast.makeText(fragment.getActivity(), 3,
                fragment.getString(R.string.error_msg_network_error)).show();
    }

    @Override
    public void onException(Exception exception) {
        new StringBuilder("onFailure msg = ").append(exception.getMessage());
        CustomToast.makeText(fragment.getActivity(), 3,
                fragment.getString(R.string.error_msg_network_error)).show();
    }

    @Override
    public void onFailure(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // optString yields an empty string when a key is absent, so a reply without code or
            // msg still reaches the toast.
            String error = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            String localMsg
                    = ErrorCodeMessages.getInstance(fragment.getActivity()).getMessage(error);
            // The locally mapped message wins, and the server's msg is used only when the lookup
            // returns an empty string; for example, a code with no local entry shows the server
            // text.
            String showMsg = localMsg.length() == 0 ? msg : localMsg;
            CustomToast.makeText(fragment.getActivity(), 3, showMsg).show();
        } catch (Exception e) {
            // Malformed JSON falls back to the generic network error toast.
            onException(e);
        }
    }

    @Override
    public void onSuccess(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // A reply without a data object is treated as a failure, and its code and msg are
            // shown instead.
            if (null != jsonData) {
                String accessToken = jsonData.optString("access_token");
                // Preferences are written through the application context before the activity is
                // finished below.
                PrefsHelper.putString(fragment.getActivity().getApplicationContext(),
                        "API_SHARED_PREFERENCE",
                        "ACCESS_TOKEN", accessToken);
                PrefsHelper.putString(fragment.getActivity().getApplicationContext(),
                        "USER_SHARED_PREFERENCE", "UID", jsonData.optString("uid"));
                PrefsHelper.putString(fragment.getActivity().getApplicationContext(),
                        "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME", jsonData.optString("nickname"));
                Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                fragment.startActivity(intent);
                // Finishing the current activity keeps the back button from returning to the
                // registration page.
                fragment.getActivity().finish();
            } else {
                onFailure(responseString);
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onTimeout() {
        CustomToast.makeText(fragment.getActivity(), 3,
                fragment.getString(R.string.error_msg_network_error)).show();
    }
}
