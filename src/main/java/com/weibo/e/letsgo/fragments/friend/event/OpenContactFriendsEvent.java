package com.weibo.e.letsgo.fragments.friend.event;

/**
 * 打开通讯录好友的事件
 */
public class OpenContactFriendsEvent {

}
