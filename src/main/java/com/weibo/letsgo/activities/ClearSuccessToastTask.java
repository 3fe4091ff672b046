/*
 * Runnable that calls Snackbar.make on the activity with 2 and a "cleared successfully" message,
 * then shows it.
 */
package com.weibo.letsgo.activities;

import com.weibo.e.toast.Snackbar;

final class ClearSuccessToastTask
	implements Runnable {
	final MainActivity activity;

	ClearSuccessToastTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Snackbar.make(activity
				, 2
				, "清除成功")
				.show();
	}
}
