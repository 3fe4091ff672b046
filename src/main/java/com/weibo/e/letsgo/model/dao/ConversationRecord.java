/*
 * Plain holder for one conversation entry: a nullable key plus a timestamp, owner id, title,
 * count, last message and avatar URL.
 */
package com.weibo.e.letsgo.model.dao;

public class ConversationRecord
{
  Long key;
  String lastMessage;
  long ownerId;
  long timestamp;
  String title;
  long count;
  String avatarUrl;
  
  public ConversationRecord() {}
  
  /**
   * Arguments arrive in a different order from the field declarations: key, timestamp, ownerId,
   * title, count, lastMessage, avatarUrl.
   */
  public ConversationRecord(Long paramLong, long paramLong1, long paramLong2, String paramString1, long paramLong3, String paramString2, String paramString3)
  {
    this.key = paramLong;
    this.timestamp = paramLong1;
    this.ownerId = paramLong2;
    this.title = paramString1;
    this.count = paramLong3;
    this.lastMessage = paramString2;
    this.avatarUrl = paramString3;
  }
}
