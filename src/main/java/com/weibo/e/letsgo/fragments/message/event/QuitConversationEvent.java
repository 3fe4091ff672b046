/*
 * Event object carrying the discussion id and party id of a conversation being quit.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class QuitConversationEvent {
    public long mDiscussionId = 0;
    public long mPartyId = 0;
}
