/*
 * Mutable holder of display data for one session, with defaults on every field so that only
 * iconUri starts null.
 */
package com.weibo.e.letsgo.model.party;

import android.net.Uri;

public final class SessionInfo {
	public int type = 0;
	public String title = "";
	public String subtitle = "";
	public String summary = "";
	public Uri iconUri = null;
	public String tip = "";
	public boolean pinned = false;
	public String sender = "";
	public String content = "";
	public boolean read = false;
}
