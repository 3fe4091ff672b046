package com.weibo.e.letsgo.fragments.friend.event;

/**
 * 打开新朋友列表的事件
 */
public class OpenNewFriendListEvent {

}
