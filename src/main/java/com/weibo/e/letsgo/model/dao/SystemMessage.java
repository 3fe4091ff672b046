/*
 * One row of SYSTEM_MESSAGES (SystemMessagesDao): a system message.
 */
package com.weibo.e.letsgo.model.dao;

public class SystemMessage {
    /**
     * id is a boxed Long, so it can hold null; the other numbers are primitives and read 0 when
     * unset.
     */
    public Long id;
    public long discussionId;
    public long partyId;
    public String uid;
    public long time;
    public String content;
    public String schema;

    public SystemMessage() {
    }

    /**
     * Stores each argument unchanged in its same-named field, with no checks.
     */
    public SystemMessage(Long id, long discussionId, long partyId, String uid, long time, String content, String schema) {
        this.id = id;
        this.discussionId = discussionId;
        this.partyId = partyId;
        this.uid = uid;
        this.time = time;
        this.content = content;
        this.schema = schema;
    }
}
