/*
 * Carries an int result, which stays zero until the sender sets it.
 */
package com.weibo.e.letsgo.event;

public final class CacheClearedEvent {
    public int result;

    public CacheClearedEvent() {
        this.result = 0;
    }
}
