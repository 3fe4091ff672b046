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
  public ConversationRecord(Long key, long timestamp, long ownerId, String title, long count, String lastMessage, String avatarUrl)
  {
    this.key = key;
    this.timestamp = timestamp;
    this.ownerId = ownerId;
    this.title = title;
    this.count = count;
    this.lastMessage = lastMessage;
    this.avatarUrl = avatarUrl;
  }
}
