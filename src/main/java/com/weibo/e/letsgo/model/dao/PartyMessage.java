/*
 * One row of PARTY_MESSAGES (PartyMessagesDao): a message about a party.
 */
package com.weibo.e.letsgo.model.dao;

public class PartyMessage {
    /**
     * id is a boxed Long and so can be null, unlike the primitive fields, which read 0 when unset.
     */
    public Long id;
    public long discussionId;
    public String uid;
    public long time;
    public String content;
    public String schema;
    public int updateType;
    public int tip;

    public PartyMessage() {
    }

    /**
     * Stores each argument in its same-named field without checks, so null strings pass through.
     */
    public PartyMessage(Long id, long discussionId, String uid, long time, String content, String schema, int updateType, int tip) {
        this.id = id;
        this.discussionId = discussionId;
        this.uid = uid;
        this.time = time;
        this.content = content;
        this.schema = schema;
        this.updateType = updateType;
        this.tip = tip;
    }
}
