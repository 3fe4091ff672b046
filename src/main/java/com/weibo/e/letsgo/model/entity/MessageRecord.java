/*
 * Message row that adds content, send and receive times, a kind code and a sender to BaseRecord.
 */
package com.weibo.e.letsgo.model.entity;

public final class MessageRecord extends BaseRecord {

	public String content = "";
	public long sendTime = 0;
	public long receiveTime = 0;
	public int kind = 0;
	public String sender = "";
}
