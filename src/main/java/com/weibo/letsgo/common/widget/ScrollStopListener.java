/*
 * Callback that TimeWheel fires after any wheel stops and the selection has been updated.
 */
package com.weibo.letsgo.common.widget;

public interface ScrollStopListener {
    public void onStop();
}
