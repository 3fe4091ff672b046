/*
 * One row of WEIBO_FRIENDS (WeiboFriendsDao): a Weibo friend and whether it uses the app. It has
 * the columns of a FRIENDS row.
 */
package com.weibo.e.letsgo.model.dao;

public class FriendRecord extends FriendEntity {
    public FriendRecord() {
    }

    public FriendRecord(Long id, String uid, String t3pUid, String nickname, String pinyin, String t3pNickname, String t3pPinyin, String mobile, String avatar, String requestContent, int type, int status) {
        super(id, uid, t3pUid, nickname, pinyin, t3pNickname, t3pPinyin, mobile, avatar, requestContent, type, status);
    }
}
