/*
 * One chat message: BaseRecord's rowId is the message id, state the view type (100 a label row),
 * title the sender's nickname, content the text, avatarUrl the avatar URL and timestamp the time.
 * uid is the sender's uid, localId the local id of a message being sent, then the conversation id,
 * the internal id, the content type (default 1) and the send status, and summary a label shown
 * beside the sender.
 */
package com.weibo.e.letsgo.model.entity;

public final class ChatRecord extends BaseRecord {

	public String uid = "";
	public long localId = 0;
	public long conversationId = 0;
	public long internalId = 0;
	
	public int contentType = 1;
	public int sendStatus = 0;
	public String summary = "";
}
