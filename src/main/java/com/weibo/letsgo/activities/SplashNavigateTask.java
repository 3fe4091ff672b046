/*
 * Leaves the splash screen for LoginActivity with a fade transition. The intent is launched from
 * splashActivity, but it is the second activity passed in that gets finished.
 */
package com.weibo.letsgo.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

final class SplashNavigateTask
	implements Runnable {
	final SplashActivity splashActivity;
	final AppCompatActivity activity;

	SplashNavigateTask(SplashActivity splashActivityRef, AppCompatActivity activityRef) {
		this.splashActivity = splashActivityRef;
		this.activity = activityRef;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity, LoginActivity.class);
		splashActivity.startActivity(intent);
		// Must follow startActivity so the fade applies to this launch.
		splashActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		activity.finish();
	}
}
