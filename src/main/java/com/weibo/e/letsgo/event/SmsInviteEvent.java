/*
 * Carries a short code starting at -1, an empty message, and an item list left null.
 */
package com.weibo.e.letsgo.event;

import java.util.List;

public final class SmsInviteEvent {
    public short code;
    public String message;
    public List items;

    public SmsInviteEvent() {
        this.message = "";
        this.code = -1;
    }
}
