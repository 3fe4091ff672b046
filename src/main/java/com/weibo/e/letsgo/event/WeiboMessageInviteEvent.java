/*
 * Carries a message starting empty, a uid left null, and a requestCode starting at -1.
 */
package com.weibo.e.letsgo.event;

public final class WeiboMessageInviteEvent {
    public String message;
    public String uid;
    public short requestCode;

    public WeiboMessageInviteEvent() {
        this.message = "";
        this.requestCode = -1;
    }
}
