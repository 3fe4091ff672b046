/*
 * Detaches the view that animateOut animated away, if it is still in the window, and clears the
 * snackbar's field unless a later show has put another view there; it runs 500 ms after animateOut.
 */
package com.weibo.e.toast;

import android.view.View;

final class RemoveRunnable implements Runnable {

    private final Snackbar snackbar;
    private final View view;

    RemoveRunnable(Snackbar snackbar, View view) {
        this.snackbar = snackbar;
        this.view = view;
    }

    @Override
    public final void run() {

        if (view.getParent() != null) {
            snackbar.windowManager.removeView(view);
        }
        if (snackbar.view == view) {
            snackbar.view = null;
        }
    }

}
