/*
 * One row of CONTACT_FRIENDS (ContactFriendsDao): a phone contact and whether it uses the app. The
 * strings start empty because every text column is NOT NULL.
 */
package com.weibo.e.letsgo.model.dao;

public class ContactFriend {
    public Long id;
    public String uid = "";
    public String t3pUid = "";
    public String nickname = "";
    public String pinyin = "";
    public String t3pNickname = "";
    public String t3pPinyin = "";
    public String mobile = "";
    public String avatar = "";
    public String requestContent = "";
    public int type;
    public int status;

    public ContactFriend() {
    }

    public ContactFriend(Long id, String uid, String t3pUid, String nickname, String pinyin, String t3pNickname, String t3pPinyin, String mobile, String avatar, String requestContent, int type, int status) {
        this.id = id;
        this.uid = uid;
        this.t3pUid = t3pUid;
        this.nickname = nickname;
        this.pinyin = pinyin;
        this.t3pNickname = t3pNickname;
        this.t3pPinyin = t3pPinyin;
        this.mobile = mobile;
        this.avatar = avatar;
        this.requestContent = requestContent;
        this.type = type;
        this.status = status;
    }
}
