/*
 * Has no fields; only the arrival of this type matters to receivers.
 */
package com.weibo.e.letsgo.event;

public final class StartScanEvent {
    public StartScanEvent() {
    }
}
