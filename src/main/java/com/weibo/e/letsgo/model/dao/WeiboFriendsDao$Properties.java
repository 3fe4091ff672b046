/*
 * Describes each WEIBO_FRIENDS column for use with WeiboFriendsDao. Each entry pairs a zero-based
 * position, a Java type, a property name and a column name. The positions match the cursor indexes
 * that WeiboFriendsDao reads, and only Id is flagged true, matching the _id primary key.
 */
package com.weibo.e.letsgo.model.dao;

import de.greenrobot.a.f;

public class WeiboFriendsDao$Properties
{
  public static final f Id;
  public static final f Uid;
  public static final f Avatar;
  public static final f Mobile;
  public static final f Nickname;
  public static final f Pinyin;
  public static final f RequestContent;
  public static final f Status;
  public static final f T3pNickname;
  public static final f T3pPinyin;
  public static final f T3pUid;
  public static final f Type;
  
  static
  {
    // Id uses the boxed Long type because the key can be null before insert, while Type and Status
    // use the primitive int type, matching their NOT NULL INTEGER columns.
    Id = new f(0, Long.class, "id", true, "_id");
    Uid = new f(1, String.class, "uid", false, "UID");
    T3pUid = new f(2, String.class, "t3p_uid", false, "T3P_UID");
    Nickname = new f(3, String.class, "nickname", false, "NICKNAME");
    Pinyin = new f(4, String.class, "pinyin", false, "PINYIN");
    T3pNickname = new f(5, String.class, "t3p_nickname", false, "T3P_NICKNAME");
    T3pPinyin = new f(6, String.class, "t3p_pinyin", false, "T3P_PINYIN");
    Mobile = new f(7, String.class, "mobile", false, "MOBILE");
    Avatar = new f(8, String.class, "avatar", false, "AVATAR");
    RequestContent = new f(9, String.class, "request_content", false, "REQUEST_CONTENT");
    Type = new f(10, Integer.TYPE, "type", false, "TYPE");
    Status = new f(11, Integer.TYPE, "status", false, "STATUS");
  }
}
