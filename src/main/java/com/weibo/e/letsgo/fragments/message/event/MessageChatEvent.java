/*
 * Event object pairing an integer chat message id with its text content.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class MessageChatEvent {
	public int mId = 0;
	public String mContent = "";
}
