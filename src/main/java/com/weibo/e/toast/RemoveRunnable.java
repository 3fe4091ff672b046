/*
 * Detaches whichever view the snackbar holds when it runs and clears the field; it runs 500 ms
 * after animateOut.
 */
package com.weibo.e.toast;

final class RemoveRunnable implements Runnable {

    private final Snackbar snackbar;

    RemoveRunnable(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void run() {

        snackbar.windowManager.removeView(snackbar.view);
        snackbar.view = null;
    }

}
