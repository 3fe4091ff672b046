/*
 * Converts friend rows between the ContactFriend and FriendRecord storage types, with EntityMapper
 * as the go-between. fromEntity and fromSyncEntity copy a row's ids, names, avatar, source type,
 * and mobile into the nested FriendUser item, the request content into mainText and the status
 * into the mapper's own status. toEntity writes the same values back out as a FriendRecord and
 * rebuilds both pinyin fields from the names.
 */
package com.weibo.e.letsgo.model.convert;

import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.model.dao.ContactFriend;
import com.weibo.e.letsgo.model.dao.FriendRecord;
import com.weibo.e.letsgo.model.user.FriendUser;

public final class EntityMapper {

	/**
	 * None of the conversions below read or write type, code or extra, so they keep these
	 * defaults.
	 */
	public int type = 6;
  public FriendUser item = new FriendUser();
  public String mainText = "";
  public int status = 0;
	
  public String code = "";
  public String extra = "";
	
  /**
   * Returns null for a null row. Pinyin fields are not copied here; toEntity derives them again
   * from nickname and tpNickname.
   */
  public static EntityMapper fromEntity(ContactFriend entity) {
    if (entity == null) return null;
    EntityMapper mapper = new EntityMapper();
    mapper.item.uid = entity.uid;
    mapper.item.tpUid = entity.t3pUid;
    mapper.item.nickname = entity.nickname;
    mapper.item.tpNickname = entity.t3pNickname;
    mapper.mainText = entity.requestContent;
    mapper.item.avatar = entity.avatar;
    mapper.item.type = entity.type;
    mapper.status = entity.status;
    mapper.item.mobile = entity.mobile;
    return mapper;
  }
  
  /**
   * mapper itself must be non-null, and a null item yields null. Every other field is copied
   * one-to-one, with mainText becoming the request content.
   */
  public static FriendRecord toEntity(EntityMapper mapper) {
    FriendRecord contact = new FriendRecord();
    if (mapper.item == null) {
      return null;
    }
    contact.uid = mapper.item.uid;
    contact.t3pUid = mapper.item.tpUid;
    contact.nickname = mapper.item.nickname;
    contact.t3pNickname = mapper.item.tpNickname;
    contact.requestContent = mapper.mainText;
    contact.avatar = mapper.item.avatar;
    contact.type = mapper.item.type;
    contact.status = mapper.status;
    contact.pinyin = PinyinHelper.toPinyin(contact.nickname);
    contact.t3pPinyin = PinyinHelper.toPinyin(contact.t3pNickname);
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
    mapper.item.uid = entity.uid;
    mapper.item.tpUid = entity.t3pUid;
    mapper.item.nickname = entity.nickname;
    mapper.item.tpNickname = entity.t3pNickname;
    mapper.mainText = entity.requestContent;
    mapper.item.avatar = entity.avatar;
    mapper.item.type = entity.type;
    mapper.status = entity.status;
    mapper.item.mobile = entity.mobile;
    return mapper;
  }
}
