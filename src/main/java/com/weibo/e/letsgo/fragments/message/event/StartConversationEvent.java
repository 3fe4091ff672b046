/*
 * Event object carrying party id, conversation id, type (default 3) and title for starting a
 * conversation.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class StartConversationEvent {
    public long mPartyId = 0;
    public long mConversationId = 0;
    public int mConversationType = 3;
    public String mConversationTitle = "";
}
