/*
 * Event object carrying the expected id of a chat message to resend.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class ChatMessageResendEvent {
	public long mExpectId = 0;
	
}
