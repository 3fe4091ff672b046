/*
 * Event object carrying a new chat ChatRecord plus flags telling how the list should scroll to
 * it.
 */
package com.weibo.e.letsgo.fragments.message.event;

import com.weibo.e.letsgo.model.entity.ChatRecord;

public class NewChatMessageEvent {
	public ChatRecord mChat;
	public int mScrollDirection = 0;
	public boolean mIsSmoothScroll = false;
	public boolean mIsLastItem = false;
	public boolean mIsScrollNow = false;
}
