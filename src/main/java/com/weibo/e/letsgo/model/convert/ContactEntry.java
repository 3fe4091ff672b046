/*
 * A person row of the contact and friend lists: a phone contact built by ContactsManager, or a
 * friend or divider row of FriendListFragment. toDbEntity turns one into a ContactFriend row, and
 * it never consults the creation time, type, status or the creator strings.
 */
package com.weibo.e.letsgo.model.convert;

import android.net.Uri;

import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.model.dao.ContactFriend;

public final class ContactEntry {

	private long contactId = 0;
	public long createTime = 0;
	public int type = 0;
	public int friendStatus = 5;
	
	public String name = "";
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
	 * numeric contact id as text, so contactId 42 becomes "42". Both name fields and their pinyin
	 * come from the name, and the request content is the name behind a fixed prefix. friendStatus
	 * goes into status, and a null avatarUri becomes an empty URL.
	 */
	public static ContactFriend toDbEntity(ContactEntry contact) {
	  ContactFriend friend = new ContactFriend();
    friend.uid = "0";
    friend.t3pUid = "" + contact.contactId;
    friend.nickname = contact.name;
    friend.t3pNickname = contact.name;
    friend.requestContent = "通讯录好友：" + contact.name;
    friend.avatar = contact.avatarUri == null ? "" : contact.avatarUri.toString();
    friend.type = 1;
    friend.status = contact.friendStatus;
    friend.pinyin = PinyinHelper.toPinyin(contact.name);
    friend.t3pPinyin = PinyinHelper.toPinyin(contact.name);
    friend.mobile = contact.mobile;
	  return friend;
	}
}
