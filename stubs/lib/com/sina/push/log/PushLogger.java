// Stand-in for the Sina push SDK's logger (not served by any registry).
package com.sina.push.log;

import android.util.Log;

/** Writes to the Android log while logging is on (push command 604). */
public final class PushLogger {
    public static boolean loggable = false;

    private PushLogger() {
    }

    public static void debug(String message) {
        if (loggable) {
            Log.d("SinaPush", message);
        }
    }

    public static void warn(String message) {
        Log.w("SinaPush", message);
    }
}
