package com.weibo.letsgo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Tells MainActivity whether the device has a connection, for its poll tasks.
 */
final class NetworkStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    NetworkStateReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.activity.mNetworkAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    }
}
