/*
 * A response callback that ignores every outcome, success or failure alike. The MainActivity
 * reference it holds is never read in this class.
 */
package com.weibo.letsgo.activities;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.network.ResponseCallback;

final class LogoutNoOpCallback
	implements ResponseCallback {
	final MainActivity activity;

	LogoutNoOpCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String responseContent) {
		// Do nothing
	}

	@Override
	public final void onFailure(String responseContent) {
		// Do nothing
	}

	@Override
	public final void onTimeout() {
		// Do nothing
	}

	@Override
	public final void onError(VolleyError error) {
		// Do nothing
	}

	@Override
	public final void onException(Exception e) {
		// Do nothing
	}
}
