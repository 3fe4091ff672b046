/*
 * Reads and writes string values in named SharedPreferences files through the application context,
 * using fixed file and key names for the access token and the uid. Values written through
 * putAndTrack are also recorded in keysByFile. clearAll later removes exactly those keys from
 * their files and forgets them, so values written with putString alone are never touched by
 * clearAll.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PrefsHelper
{
    // preference file name -> keys written through putAndTrack
    private static Map keysByFile;
    
    static {
        PrefsHelper.keysByFile = new HashMap();
    }
    
    public static void clearAccessToken(final Context context) {
        putString(context, "API_SHARED_PREFERENCE", "ACCESS_TOKEN", "");
    }
    
    public static void clearAll(final Context context) {
        // Each file gets one editor, so all of its tracked keys are removed in a single apply.
        if (PrefsHelper.keysByFile != null) {
            for (final String file : (Set<String>) PrefsHelper.keysByFile.keySet()) {
                final SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit();
                for (final String key : (Set<String>) PrefsHelper.keysByFile.get(file)) {
                    editor.remove(key);
                }
                editor.apply();
            }
            // Emptying the map after the removal means a second clearAll does nothing until new
            // putAndTrack calls are made.
            PrefsHelper.keysByFile.clear();
        }
    }
    
    public static String getAccessToken(final Context context) {
        return getString2(context.getApplicationContext(), "API_SHARED_PREFERENCE", "ACCESS_TOKEN");
    }
    
    public static String getString2(final Context context, final String file, final String key) {
        // A missing key yields an empty string, so callers cannot tell it apart from a stored
        // empty value.
        return getStringOrDefault(context, file, key, "");
    }
    
    public static String getStringOrDefault(final Context context, final String file, final String key, final String defaultValue) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
    
    public static String getUid(final Context context) {
        return getString2(context.getApplicationContext(), "USER_SHARED_PREFERENCE", "UID");
    }
    
    public static void putAndTrack(final Context context, final String file, final String key, final String value) {
        if (PrefsHelper.keysByFile == null) {
            PrefsHelper.keysByFile = new HashMap();
        }
        // The HashSet collapses repeated writes of the same key into one entry.
        if (!PrefsHelper.keysByFile.containsKey(file)) {
            PrefsHelper.keysByFile.put(file, new HashSet());
        }
        ((Set)PrefsHelper.keysByFile.get(file)).add(key);
        putString(context, file, key, value);
    }
    
    /**
     * apply updates the in-memory values at once and writes to disk in the background; mode 0 is
     * Context.MODE_PRIVATE.
     */
    public static void putString(final Context context, final String file, final String key, final String value) {
        final SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
    
    public static void resetAccessToken(final Context context) {
        putString(context, "API_SHARED_PREFERENCE", "ACCESS_TOKEN", "");
    }
    
    public static void saveUid(final Context context, final String uid) {
        putString(context.getApplicationContext(), "USER_SHARED_PREFERENCE", "UID", uid);
    }
}
