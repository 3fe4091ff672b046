/*
 * Event object reporting a chat message's send status, its ids and its ChatRecord.
 */
package com.weibo.e.letsgo.fragments.message.event;

import com.weibo.e.letsgo.model.entity.ChatRecord;

public class ChatMessageSendStatusEvent {
	public int mStatus = 0;
	public long mExpectId = 0;
	public long mInternalId = 0;
	public long mId = 0;
	public ChatRecord mChat = null;
}
