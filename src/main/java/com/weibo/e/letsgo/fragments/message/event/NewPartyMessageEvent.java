/*
 * Event object carrying a new party MessageRecord plus scroll direction and smooth, last-item and
 * immediate scroll flags.
 */
package com.weibo.e.letsgo.fragments.message.event;

import com.weibo.e.letsgo.model.entity.MessageRecord;

public class NewPartyMessageEvent {
	public MessageRecord mMessage;
	public int mScrollDirection = 0;
	public boolean mIsSmoothScroll = false;
	public boolean mIsLastItem = false;
	public boolean mIsScrollNow = false;
}
