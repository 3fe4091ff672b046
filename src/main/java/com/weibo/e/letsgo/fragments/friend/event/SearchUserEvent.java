/*
 * Event payload with a search keyword that defaults to empty and an integer mSearch that defaults
 * to zero.
 */
package com.weibo.e.letsgo.fragments.friend.event;

public class SearchUserEvent {
    //搜索的关键词
    public String mKeyword = "";
    public int mSearch = 0;
}
