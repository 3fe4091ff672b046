/*
 * Lists the greenDAO column metadata for CHAT_MESSAGES in column order. id is the primary key and
 * uses a boxed Long, so it can stay null until the row is inserted.
 */
package com.weibo.e.letsgo.model.dao;

import de.greenrobot.dao.Property;

public class ChatMessagesDao$Properties {
	public static final Property id = new Property(0, Long.class, "id", true, "_id");
	public static final Property discussionId = new Property(1, long.class, "discussion_id", false,
			"DISCUSSION_ID");
	public static final Property internalId = new Property(2, long.class, "internal_id", false, "INTERNAL_ID");
	public static final Property uid = new Property(3, String.class, "uid", false, "UID");
	public static final Property time = new Property(4, long.class, "time", false, "TIME");
	public static final Property content = new Property(5, String.class, "content", false, "CONTENT");
	public static final Property schema = new Property(6, String.class, "schema", false, "SCHEMA");
}
