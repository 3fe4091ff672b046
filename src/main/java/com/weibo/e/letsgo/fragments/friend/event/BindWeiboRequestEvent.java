package com.weibo.e.letsgo.fragments.friend.event;

/**
 * 绑定微博账号的请求事件
 */
public class BindWeiboRequestEvent {

}
