/*
 * Converts friend rows between the ContactFriend and FriendRecord storage types, with EntityMapper
 * as the go-between. fromEntity and fromSyncEntity copy a row's ids, names, avatar, source type,
 * flag and mobile into the nested FriendUser item, and the description lands in mainText. toEntity
 * writes the same values back out as a FriendRecord and rebuilds both pinyin fields from the
 * names.
 */
package com.weibo.e.letsgo.model.convert;

import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.model.dao.ContactFriend;
import com.weibo.e.letsgo.model.dao.FriendRecord;
import com.weibo.e.letsgo.model.friend.FriendUser;

public final class EntityMapper {

	/**
	 * None of the conversions below read or write type, code or extra, so they keep these
	 * defaults.
	 */
	public int type = 6;
  public FriendUser item = new FriendUser();
  public String mainText = "";
  public int flag = 0;
	
  public String code = "";
  public String extra = "";
	
  /**
   * Returns null for a null row. Pinyin fields are not copied here; toEntity derives them again
   * from nickname and displayName.
   */
  public static EntityMapper fromEntity(ContactFriend entity) {
    if (entity == null) return null;
    EntityMapper mapper = new EntityMapper();
    mapper.item.userId = entity.userId;
    mapper.item.contactId = entity.contactId;
    mapper.item.nickname = entity.nickname;
    mapper.item.displayName = entity.displayName;
    mapper.mainText = entity.description;
    mapper.item.avatarUrl = entity.avatarUrl;
    mapper.item.sourceType = entity.sourceType;
    mapper.flag = entity.flag;
    mapper.item.mobile = entity.mobile;
    return mapper;
  }
  
  /**
   * mapper itself must be non-null, and a null item yields null. Every other field is copied
   * one-to-one, with mainText becoming the description.
   */
  public static FriendRecord toEntity(EntityMapper mapper) {
    FriendRecord contact = new FriendRecord();
    if (mapper.item == null) {
      return null;
    }
    contact.userId = mapper.item.userId;
    contact.contactId = mapper.item.contactId;
    contact.nickname = mapper.item.nickname;
    contact.displayName = mapper.item.displayName;
    contact.description = mapper.mainText;
    contact.avatarUrl = mapper.item.avatarUrl;
    contact.sourceType = mapper.item.sourceType;
    contact.flag = mapper.flag;
    contact.nicknamePinyin = PinyinHelper.toPinyin(contact.nickname);
    contact.displayNamePinyin = PinyinHelper.toPinyin(contact.displayName);
    contact.mobile = mapper.item.mobile;
    return contact;
  }
  
  /**
   * Uses the same field mapping as fromEntity but reads a FriendRecord. A row taken through
   * toEntity and back through this method therefore keeps every copied field.
   */
  public static EntityMapper fromSyncEntity(FriendRecord entity) {
    if (entity == null) return null;
    EntityMapper mapper = new EntityMapper();
    mapper.item.userId = entity.userId;
    mapper.item.contactId = entity.contactId;
    mapper.item.nickname = entity.nickname;
    mapper.item.displayName = entity.displayName;
    mapper.mainText = entity.description;
    mapper.item.avatarUrl = entity.avatarUrl;
    mapper.item.sourceType = entity.sourceType;
    mapper.flag = entity.flag;
    mapper.item.mobile = entity.mobile;
    return mapper;
  }
}
