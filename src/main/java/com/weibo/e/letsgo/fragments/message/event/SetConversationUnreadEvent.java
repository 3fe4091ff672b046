/*
 * Event object carrying unread conversation data as a JSONObject, null by default.
 */
package com.weibo.e.letsgo.fragments.message.event;

import org.json.JSONObject;

public class SetConversationUnreadEvent {
	public JSONObject mUnread = null;
}
