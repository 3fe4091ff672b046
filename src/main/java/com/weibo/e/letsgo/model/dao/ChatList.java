/*
 * One row of CHAT_LIST (ChatListDao): a conversation in the message list.
 */
package com.weibo.e.letsgo.model.dao;

/**
 * The numeric fields are primitives, so an unset instance reads 0 there, while the four strings
 * stay null.
 */
public class ChatList {
    public long discussionId;
    public short type;
    public long partyId;
    public String title;
    public long time;
    public String icon;
    public String tip;
    public String content;
    public int count;

    public ChatList() {
    }

    /**
     * Takes type as a short, so callers holding an int must cast it; each argument goes to its
     * same-named field.
     */
    public ChatList(long discussionId, short type, long partyId, String title, long time, String icon, String tip, String content, int count) {
        this.discussionId = discussionId;
        this.type = type;
        this.partyId = partyId;
        this.title = title;
        this.time = time;
        this.icon = icon;
        this.tip = tip;
        this.content = content;
        this.count = count;
    }
}
