/*
 * Runnable wrapper that calls reload on the given MainActivity when run.
 */
package com.weibo.letsgo.activities;

final class ReloadTask implements Runnable {
	final MainActivity activity;

	ReloadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.reload();
	}
}
