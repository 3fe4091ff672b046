/*
 * A conversation's cached notice: its discussion id, the notice type and the text.
 */
package com.weibo.e.letsgo.model.entity;

public final class ConversationNotice {
  
  public long discussionId = 0;
  public int noticeType = 0;
  public String text = "";
}
