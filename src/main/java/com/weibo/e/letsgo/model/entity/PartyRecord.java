/*
 * One chat message: BaseRecord's rowId is the message id, state the view type (100 a label row),
 * title the sender's nickname, cover the text, extra the avatar URL and timestamp the time. uid is
 * the sender's uid, partyId the local id of a message being sent, createTime the conversation id,
 * updateTime the internal id, syncState the content type (default 1), flag the send status and
 * summary a label shown beside the sender.
 */
package com.weibo.e.letsgo.model.entity;

public final class PartyRecord extends BaseRecord {

	public String uid = "";
	public long partyId = 0;
	public long createTime = 0;
	public long updateTime = 0;
	
	public int syncState = 1;
	public int flag = 0;
	public String summary = "";
}
