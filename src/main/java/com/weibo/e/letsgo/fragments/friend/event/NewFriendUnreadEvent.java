/*
 * Plain event object with one public mutable field and no behaviour.
 */
package com.weibo.e.letsgo.fragments.friend.event;

public class NewFriendUnreadEvent {
    //未读的新朋友个数, 默认为0
    public int mUnread = 0;
}
