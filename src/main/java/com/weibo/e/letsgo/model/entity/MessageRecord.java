/*
 * One party message: BaseRecord's rowId is the message id, state the view type, title the name,
 * content the text, avatarUrl the avatar URL and timestamp the time. schema is the letsgo:// link
 * it opens, then the discussion id and the party id, kind the notice type and sender a label of who
 * sent it.
 */
package com.weibo.e.letsgo.model.entity;

public final class MessageRecord extends BaseRecord {

	public String schema = "";
	public long discussionId = 0;
	public long partyId = 0;
	public int kind = 0;
	public String sender = "";
}
