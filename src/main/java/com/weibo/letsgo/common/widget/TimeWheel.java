/*
 * A date-and-time picker built from three wheels: day offset from now, hour and minute. All three
 * wheels share one stop listener, which rebuilds selectedCalendar from the base calendar and the
 * wheel positions and then notifies the ScrollStopListener. getTime returns that selection in
 * milliseconds, and resetTime re-reads the current time and moves every wheel back to it.
 */
package com.weibo.letsgo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.widget.wheel.OnWheelStoppedListener;
import com.weibo.e.letsgo.common.widget.wheel.WheelView;
import com.weibo.e.letsgo.common.widget.wheel.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class TimeWheel extends FrameLayout {

    Context context;
    /**
     * The moment of the last resetTime. The day wheel counts days forward from it, and selections
     * are built on a clone so this value stays unchanged.
     */
    Calendar calendar;
    Calendar selectedCalendar;
    WheelView hourWheel;
    WheelView minuteWheel;
    WheelView dayWheel;

    private final int dayRange = 30;

    ScrollStopListener scrollStopListener;

    public TimeWheel(Context context) {
        this(context, null);
    }

    public TimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.timewheel_layout, this, true);

        hourWheel = (WheelView) findViewById(R.id.id_timewheel_hour);
        // Items use the format %02d, so 7 shows as 07.
        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(context, 23, "%02d");
        hourWheelAdapter.useDefaultItemLayout();
        hourWheelAdapter.useDefaultTextView();
        hourWheel.setViewAdapter(hourWheelAdapter);
        hourWheel.addWheelStoppedListener(scrollListener);
        hourWheel.setCyclic(true);

        minuteWheel = (WheelView) findViewById(R.id.id_timewheel_mins);
        NumericWheelAdapter minWheelAdapter = new NumericWheelAdapter(context, 59, "%02d");
        minWheelAdapter.useDefaultItemLayout();
        minWheelAdapter.useDefaultTextView();
        minuteWheel.setViewAdapter(minWheelAdapter);
        minuteWheel.addWheelStoppedListener(scrollListener);
        minuteWheel.setCyclic(true);

        dayWheel = (WheelView) findViewById(R.id.id_timewheel_day);
        // The day wheel gets its adapter in resetTime because that adapter needs the fresh base
        // calendar.
        dayWheel.addWheelStoppedListener(scrollListener);

        resetTime();
    }

    /**
     * This field initializer runs before the constructor body, so scrollListener is already set
     * when the wheels register it above.
     */
    private OnWheelStoppedListener scrollListener = new TimeWheelScrollListener(this);

    public final void resetTime() {
        calendar = Calendar.getInstance();
        // Until a wheel stops, the selection equals the current time, seconds included.
        selectedCalendar = (Calendar) calendar.clone();
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));

        DayWheelAdapter dayWheelAdapter = new DayWheelAdapter(this, context, calendar);
        dayWheel.setViewAdapter(dayWheelAdapter);
        dayWheel.setCurrentItem(0);
    }

    public long getTime() {
        new StringBuilder("time: ").append(selectedCalendar.getTime());
        return selectedCalendar.getTimeInMillis();
    }

    public void setScrollStopListener(ScrollStopListener scrollStopListener) {
        this.scrollStopListener = scrollStopListener;
    }

}
