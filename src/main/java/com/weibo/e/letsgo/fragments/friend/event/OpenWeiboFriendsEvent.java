package com.weibo.e.letsgo.fragments.friend.event;

/**
 * 打开微博好友的事件
 */
public class OpenWeiboFriendsEvent {

}
