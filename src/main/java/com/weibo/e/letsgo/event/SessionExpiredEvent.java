/*
 * Holds no data; posting an instance is itself the whole message.
 */
package com.weibo.e.letsgo.event;

public final class SessionExpiredEvent {
    public SessionExpiredEvent() {
    }
}
