/*
 * Click listener base that passes a click on to onThrottledClick only if more than five seconds
 * have gone by since the last click that was passed on.
 */
package com.weibo.e.letsgo.common.tools;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    abstract public void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only accepted clicks move lastClickTime, so rejected taps do not extend the window:
        // clicks at 0 s, 3 s and 5.1 s run the handler at 0 s and 5.1 s. The first click always
        // passes because the field starts at 0.
        if (currentTime - lastClickTime > 5000) { // 5 sec
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }
}
