/*
 * Event object wrapping a single NoticeRecord as a new system message.
 */
package com.weibo.e.letsgo.fragments.message.event;

import com.weibo.e.letsgo.model.entity.NoticeRecord;

public class NewSystemMessageEvent {
	public NoticeRecord mMessage;
}
