/*
 * Event object carrying one discussion id for clearing that conversation's unread state.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class ClearConversationUnreadEvent {
	public long mDiscussionId = 0;
}
