/*
 * One row of USER_INFO (UserInfoDao): a user's profile, keyed by uid; every other field may be null.
 */
package com.weibo.e.letsgo.model.dao;

public class UserInfo {
    public String uid;
    public String nickname;
    public String mobile;
    public String avatar;
    public Integer organizedCount;
    public Integer joinedCount;

    public UserInfo() {
    }

    public UserInfo(String uid, String nickname, String mobile, String avatar, Integer organizedCount, Integer joinedCount) {
        this.uid = uid;
        this.nickname = nickname;
        this.mobile = mobile;
        this.avatar = avatar;
        this.organizedCount = organizedCount;
        this.joinedCount = joinedCount;
    }
}
