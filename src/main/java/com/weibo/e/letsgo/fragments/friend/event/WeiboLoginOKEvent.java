package com.weibo.e.letsgo.fragments.friend.event;

/**
 * 微博第三方登录成功后触发的事件
 */
public class WeiboLoginOKEvent {

}
