package com.weibo.letsgo.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.weibo.e.letsgo.common.widget.wheel.WheelView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeWheelTest {

    @Test
    public void draggingTheDayWheelSetsTheTimeFromAllThreeWheels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeWheel timeWheel = new TimeWheel(activity);
        activity.setContentView(timeWheel);
        final int[] stops = {0};
        timeWheel.setScrollStopListener(new ScrollStopListener() {
            @Override
            public void onStop() {
                stops[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        timeWheel.hourWheel.setCurrentItem(9);
        timeWheel.minuteWheel.setCurrentItem(5);

        // A slow drag two items up, then the wheel settles by itself.
        WheelView day = timeWheel.dayWheel;
        float x = day.getWidth() / 2f, y = day.getHeight() / 2f, up = 2 * day.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - up, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y - up, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - up, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Calendar expected = (Calendar) timeWheel.calendar.clone();
        expected.add(Calendar.DAY_OF_YEAR, 2);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 5);
        assertEquals(1, stops[0]);
        assertEquals(2, day.getCurrentItem());
        assertEquals(expected.getTimeInMillis(), timeWheel.getTime());
    }
}
