/*
 * One party member tied to its owning SessionList: id is the uid ("" when not registered), title
 * the nickname, key the mobile, summary the avatar URL. Every string starts empty, and the type
 * starts as invited.
 */
package com.weibo.e.letsgo.model.party;

public final class SessionItem {
	final SessionList owner;
	public String id;
	public String title;
	public int type;
	public String key;
	public String summary;

	public SessionItem(SessionList sessionList) {
		owner = sessionList;
		id = "";
		this.title = "";
		this.key = "";
		this.summary = "";
		this.type = PartyMemberSource.INVITED;
	}
}
