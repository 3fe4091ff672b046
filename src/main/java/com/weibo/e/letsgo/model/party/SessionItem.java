/*
 * One party member tied to its owning SessionList: id is the uid ("" when not registered), then
 * the nickname, the mobile and the avatar URL. Every string starts empty, and the type starts as
 * invited.
 */
package com.weibo.e.letsgo.model.party;

public final class SessionItem {
	final SessionList owner;
	public String id;
	public String nickname;
	public int type;
	public String mobile;
	public String avatar;

	public SessionItem(SessionList sessionList) {
		owner = sessionList;
		id = "";
		this.nickname = "";
		this.mobile = "";
		this.avatar = "";
		this.type = PartyMemberStatus.INVITED;
	}
}
