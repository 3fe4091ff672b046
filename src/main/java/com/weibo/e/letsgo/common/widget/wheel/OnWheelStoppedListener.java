/*
 * Told by a WheelView when a scroll has come to rest on an item.
 */
package com.weibo.e.letsgo.common.widget.wheel;

public interface OnWheelStoppedListener {
    void onWheelStopped();
}
