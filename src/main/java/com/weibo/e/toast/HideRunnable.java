/*
 * Posted by show after the duration; running it starts the hide sequence through animateOut.
 */
package com.weibo.e.toast;

final class HideRunnable implements Runnable {

    private final Snackbar snackbar;

    HideRunnable(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void run() {
        snackbar.animateOut();
    }

}
