/*
 * Event object carrying a notice text, its type code and its discussion id.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class ChatNewNoticeEvent {
	public int mNoticeType = 0;
	public String mNotice = "";
	public long mDiscussionId = 0;
}
