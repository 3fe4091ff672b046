/*
 * One party member tied to its owning MemberList: id is the uid ("" when not registered), then
 * the nickname, the mobile and the avatar URL. Every string starts empty, and the type starts as
 * invited.
 */
package com.weibo.e.letsgo.model.party;

public final class MemberItem {
	final MemberList owner;
	public String id;
	public String nickname;
	public int type;
	public String mobile;
	public String avatar;

	public MemberItem(MemberList memberList) {
		owner = memberList;
		id = "";
		this.nickname = "";
		this.mobile = "";
		this.avatar = "";
		this.type = PartyMemberStatus.INVITED;
	}
}
