/*
 * Runnable that shows a style-1 snackbar message on the main activity when run, so it can be
 * posted to a handler.
 */
package com.weibo.letsgo.activities;

import com.weibo.e.toast.Snackbar;

final class ClearFailedRunnable implements Runnable {

    final MainActivity activity;

    ClearFailedRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;

    }

    @Override // java.lang.Runnable
    public final void run() {
        Snackbar.make(this.activity, 1, "清除失败").show();
    }
}
