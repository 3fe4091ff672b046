/*
 * Plain session entry tied to its owning SessionList. Every string starts empty, and the type
 * starts as archived.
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
		this.type = PartyMemberSource.ARCHIVED;
	}
}
