/*
 * Event payload carrying a friend to add, the request text and an integer source.
 */
package com.weibo.e.letsgo.fragments.friend.event;

import com.weibo.e.letsgo.model.user.FriendUser;

public class NewFriendAddEvent {
    public String mRequestContent;
    public FriendUser mUser;
    public int mSource;
}
