/*
 * Event payload carrying the accepted friend and an integer source value.
 */
package com.weibo.e.letsgo.fragments.friend.event;

import com.weibo.e.letsgo.model.user.FriendUser;

public class NewFriendAcceptEvent {
    public FriendUser mUser;
    public int mSource;
}
