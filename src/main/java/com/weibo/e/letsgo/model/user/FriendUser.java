/*
 * A friend, a friend request or a contact as the friend lists show it: the app's uid and
 * nickname, the third-party (phone book or Weibo) id and name, mobile, avatar URL and the source
 * type (1 phone contact, 2 Weibo, 4 scan). The strings start empty, since the lists read them
 * without null checks.
 */
package com.weibo.e.letsgo.model.user;

public final class FriendUser {
    public String uid = "";
    public String nickname = "";
    public String tpUid = "";
    public String tpNickname = "";
    public String mobile = "";
    public String avatar = "";
    public int type = 0;
}
