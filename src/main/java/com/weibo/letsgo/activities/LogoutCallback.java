/*
 * Completes a logout request for MainActivity. On success it wipes the stored token and
 * preferences; the main screen has already opened LoginActivity and finished. Every failure path
 * only shows a CustomToast, leaving stored data untouched.
 */
package com.weibo.letsgo.activities;

import com.android.volley.VolleyError;
import com.weibo.toast.CustomToast;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ErrorCodeMessages;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.network.ResponseCallback;

import org.json.JSONObject;

final class LogoutCallback implements ResponseCallback {
	final MainActivity activity;

	LogoutCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String responseContent) {
		PrefsHelper.clearAccessToken(
				activity.getApplicationContext());
		PrefsHelper.resetAccessToken(
				activity.getApplicationContext());
		PrefsHelper.clearAll(
				activity.getApplicationContext());
	}

	@Override
	public final void onFailure(String responseContent) {
		try {
			JSONObject errors = new JSONObject(responseContent);
			String code = errors.optString("code");
			String serverMsg = errors.optString("msg");
			String msgFromFile = ErrorCodeMessages.getInstance(
					activity.getApplicationContext()).
					getMessage(code);
			String toastMessage;
			// The local ErrorCodeMessages text for the server's code takes priority; only an empty
			// lookup falls back to the server's own msg field.
			if(msgFromFile.length() == 0) {
				toastMessage = serverMsg;
			} else {
				toastMessage = msgFromFile;
			}
			CustomToast.makeText(activity.getApplicationContext(),
					3,
					toastMessage).show();
		} catch (Exception e) {
			// A body that is not JSON, or any other throw here, ends up as the generic
			// network-error toast.
			onException(e);
		}
	}

	@Override
	public final void onTimeout() {
		CustomToast.makeText(
				activity.getApplicationContext(),
				3,
				activity.getString(R.string.error_msg_network_error)).show();
	}

	@Override
	public final void onError(VolleyError error) {
		CustomToast.makeText(
				activity.getApplicationContext(),
				3,
				activity.getString(R.string.error_msg_network_error)).show();
	}

	@Override
	public final void onException(Exception e) {
		CustomToast.makeText(
				activity.getApplicationContext(),
				3,
				activity.getString(R.string.error_msg_network_error)).show();
	}
}
