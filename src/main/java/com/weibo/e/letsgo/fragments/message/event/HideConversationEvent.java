/*
 * Event object carrying a conversation id and a member string for hiding a conversation.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class HideConversationEvent {
	public int mConversationId = 0;
	public String mMember = "";
}
