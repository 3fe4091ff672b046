/*
 * Declares the greenDAO column metadata for CHAT_LIST. Each ordinal equals the cursor index read
 * in ChatListDao.b, and only discussionId is flagged as primary key. The Java types here must stay
 * in step with the cursor getters and the ChatList constructor.
 */
package com.weibo.e.letsgo.model.dao;

import de.greenrobot.dao.Property;

public class ChatListDao$Properties {
	public static final Property discussionId = new Property(0, long.class, "discussion_id", true,
			"DISCUSSION_ID");
	public static final Property type = new Property(1, short.class, "type", false, "TYPE");
	public static final Property partyId = new Property(2, long.class, "party_id", false, "PARTY_ID");
	public static final Property title = new Property(3, String.class, "title", false, "TITLE");
	public static final Property time = new Property(4, long.class, "time", false, "TIME");
	public static final Property icon = new Property(5, String.class, "icon", false, "ICON");
	public static final Property tip = new Property(6, String.class, "tip", false, "TIP");
	public static final Property content = new Property(7, String.class, "content", false, "CONTENT");
	public static final Property count = new Property(8, int.class, "count", false, "COUNT");
}
