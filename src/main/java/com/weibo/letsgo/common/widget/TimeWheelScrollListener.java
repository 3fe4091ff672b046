/*
 * Stop listener shared by all three TimeWheel wheels. Whichever wheel stops, it recomputes the
 * whole selection from the base calendar.
 */
package com.weibo.letsgo.common.widget;

import com.weibo.e.letsgo.common.widget.wheel.OnWheelStoppedListener;

import java.util.Calendar;

final class TimeWheelScrollListener implements OnWheelStoppedListener {
    final TimeWheel timeWheel;

    TimeWheelScrollListener(TimeWheel timeWheel) {
        super();
        this.timeWheel = timeWheel;
    }

    @Override
    public final void onWheelStopped() {
        timeWheel.selectedCalendar = (Calendar) timeWheel.calendar.clone();
        // For example, a Monday 14:37 base with day 2, hour 9 and minute 5 gives Wednesday 09:05,
        // keeping the base's seconds.
        timeWheel.selectedCalendar.add(Calendar.DAY_OF_YEAR, timeWheel.dayWheel.getCurrentItem());
        timeWheel.selectedCalendar.set(Calendar.HOUR_OF_DAY, timeWheel.hourWheel.getCurrentItem());
        timeWheel.selectedCalendar.set(Calendar.MINUTE, timeWheel.minuteWheel.getCurrentItem());
        timeWheel.scrollStopListener.onStop();
    }
}
