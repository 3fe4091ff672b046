/*
 * One card of the message list, a conversation: type starts at -1, ids, counts and times start at
 * zero, strings start empty and isGap (a blank row between sections) starts false.
 */
package com.weibo.e.letsgo.model.entity;

public final class ConversationCard {

	public int type = -1;
	public long partyId = 0;
	public int discussionId = 0;
	public String name = "";
	public long time = 0;
	public String avatar = "";
	public String tip = "";
	public String content = "";
	public int unreadCount = 0;
	public boolean isGap = false;
}
