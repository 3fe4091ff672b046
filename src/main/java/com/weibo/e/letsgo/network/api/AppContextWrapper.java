/*
 * Stores the application context derived from the given context in one public field.
 */
package com.weibo.e.letsgo.network.api;

import android.content.Context;

public final class AppContextWrapper {
    public Context context = null;

    public AppContextWrapper(Context context) {
        this.context = context.getApplicationContext();
    }
}
