/*
 * Handles the result of the OAuth sign-in started from MainActivity. A valid token is saved to
 * preferences and a WeiboLoginOKEvent goes to EventBus.getDefault().post. Cancel, an invalid session and SDK
 * errors only show a toast.
 */
package com.weibo.letsgo.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.fragments.friend.event.WeiboLoginOKEvent;

import de.greenrobot.event.EventBus;

final class WeiboAuthCallback implements WeiboAuthListener {
	final MainActivity activity;

	WeiboAuthCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		Toast.makeText(activity, "授权取消", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onComplete(Bundle values) {
		// The parsed token is stored on the activity even when it later proves invalid, so this
		// field is replaced on every completion.
		activity.accessToken = Oauth2AccessToken.parseAccessToken(values);
		if (activity.accessToken.isSessionValid()) {
			PrefsHelper.putAndTrack(activity, "WEIBO_LOGIN_INFO_KEY", "WEIBO_ACCESS_TOKEN",
					activity.accessToken.getToken());
			PrefsHelper.putAndTrack(activity, "WEIBO_LOGIN_INFO_KEY", "WEIBO_UID", activity.accessToken.getUid());
			Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();

			WeiboLoginOKEvent weiboLoginOKEvent = new WeiboLoginOKEvent();
			EventBus.getDefault().post(weiboLoginOKEvent);
		} else {
			// A failed session may still carry an authorization code in the bundle; a non-empty
			// code is appended to the failure toast.
			String code = values.getString("code");
			String toastMessage = "授权失败";
			if (!TextUtils.isEmpty(code)) {
				toastMessage += "\nObtained the code: " + code;
			}
			Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onWeiboException(WeiboException e) {
		Toast.makeText(activity,
				"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
