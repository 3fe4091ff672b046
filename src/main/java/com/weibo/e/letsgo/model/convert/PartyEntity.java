/*
 * Party data holding the fields needed to turn a party into a ContactFriend row. Only toDbEntity
 * reads these fields, and it never consults the creation time, type, status or the creator
 * strings.
 */
package com.weibo.e.letsgo.model.convert;

import android.net.Uri;

import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.model.dao.ContactFriend;

public final class PartyEntity {

	private long partyId = 0;
	public long createTime = 0;
	public int type = 0;
	public int memberLimit = 5;
	
	public String title = "";
	private String detailText = "";
	public Uri avatarUri = null;
	
	public String nickname = "";
	public String mobile = "";
	public String creatorId = "";
	public String avatarUrl = "";
	public String description = "";
	
	public int status = 4;
	
	/**
	 * Builds a new ContactFriend on each call. uid is fixed at "0", and t3pUid is the
	 * numeric party id as text, so partyId 42 becomes "42". Both name fields and their pinyin come
	 * from the title, and the request content is the title behind a fixed prefix. memberLimit
	 * goes into status, and a null avatarUri becomes an empty URL.
	 */
	public static ContactFriend toDbEntity(PartyEntity party) {
	  ContactFriend friend = new ContactFriend();
    friend.uid = "0";
    friend.t3pUid = "" + party.partyId;
    friend.nickname = party.title;
    friend.t3pNickname = party.title;
    friend.requestContent = "通讯录好友：" + party.title;
    friend.avatar = party.avatarUri == null ? "" : party.avatarUri.toString();
    friend.type = 1;
    friend.status = party.memberLimit;
    friend.pinyin = PinyinHelper.toPinyin(party.title);
    friend.t3pPinyin = PinyinHelper.toPinyin(party.title);
    friend.mobile = party.mobile;
	  return friend;
	}
}
