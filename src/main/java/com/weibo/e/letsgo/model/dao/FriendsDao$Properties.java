/*
 * Defines the greenDAO column metadata for FRIENDS, one Property per column. Ordinals 0 to 11
 * match the cursor indices in FriendsDao.b and are one less than the statement slots in
 * bindValues. Only id is the primary key, and it is a boxed Long so it can be null until insert.
 */
package com.weibo.e.letsgo.model.dao;

import de.greenrobot.dao.Property;

public class FriendsDao$Properties {
	public static final Property id = new Property(0, Long.class, "id", true, "_id");
	public static final Property uid = new Property(1, String.class, "uid", false, "UID");
	public static final Property t3pUid = new Property(2, String.class, "t3p_uid", false, "T3P_UID");
	public static final Property nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
	public static final Property pinyin = new Property(4, String.class, "pinyin", false, "PINYIN");
	public static final Property t3pNickname = new Property(5, String.class, "t3p_nickname", false,
			"T3P_NICKNAME");
	public static final Property t3pPinyin = new Property(6, String.class, "t3p_pinyin", false, "T3P_PINYIN");
	public static final Property mobile = new Property(7, String.class, "mobile", false, "MOBILE");
	public static final Property avatar = new Property(8, String.class, "avatar", false, "AVATAR");
	public static final Property requestContent = new Property(9, String.class, "request_content", false,
			"REQUEST_CONTENT");
	/**
	 * type and status are int here, matching the getInt reads in FriendsDao.b and the INTEGER
	 * columns.
	 */
	public static final Property type = new Property(10, int.class, "type", false, "TYPE");
	public static final Property status = new Property(11, int.class, "status", false, "STATUS");
}
