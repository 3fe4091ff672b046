/*
 * Keeps only the application context of the context the constructor receives.
 */
package com.weibo.e.letsgo.network.api;

import android.content.Context;

public final class AppContextHolder {
    public Context context;
    public AppContextHolder(Context context) { this.context = context.getApplicationContext(); }
}
