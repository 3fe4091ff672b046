/*
 * One row of the invitation lists: a person (type 0) or a letter header (type 1, title holds the
 * letter). uid is "" for someone not registered, mobile is the member key sent to the server,
 * tpNickname the contact's or third-party name, avatar an http URL or a contact photo URI. Every
 * field has a default, so that only avatar starts null.
 */
package com.weibo.e.letsgo.model.party;

import android.net.Uri;

public final class InviteRow {
	public int type = 0;
	public String title = "";
	public String uid = "";
	public String mobile = "";
	public String nickname = "";
	public String tpNickname = "";
	public Uri avatar = null;
	public String pinyin = "";
	public boolean selected = false;
	public boolean isPartyMember = false;
}
