/*
 * Mutable holder for one push message; text fields default to empty strings, while the image Uri
 * and JSON extras default to null.
 */
package com.weibo.e.letsgo.network.push.payload;

import android.net.Uri;

import org.json.JSONObject;

public final class PushPayload {
    public String summary = "";
    public String title = "";
    public String action = "";
    public Uri imageUri = null;
    public JSONObject extras = null;
}
