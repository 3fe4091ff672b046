/*
 * Carries a long sizeBytes value, which stays zero until the sender fills it.
 */
package com.weibo.e.letsgo.event;

public final class CacheSizeEvent {
    public long sizeBytes;

    public CacheSizeEvent() {
        this.sizeBytes = 0L;
    }
}
