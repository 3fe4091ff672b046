/*
 * Adapter for the day wheel, where item n is the base calendar plus n days. Each item shows a
 * weekday line and a month-day line, and item 0 uses a fixed label instead of a date. getItem
 * fills the two text views directly, and getItemText returns an empty string.
 */
package com.weibo.letsgo.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.widget.wheel.adapter.AbstractTextWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class DayWheelAdapter extends AbstractTextWheelAdapter {

    Calendar calendar;
    final TimeWheel timeWheel;

    protected DayWheelAdapter(TimeWheel timeWheel, Context context, Calendar calendar) {
        super(context, R.layout.timewheel_day);
        this.timeWheel = timeWheel;
        this.calendar = calendar;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View v = super.getItem(index, cachedView, parent);
        // Cloned so adding days never moves the shared base calendar that TimeWheel also reads.
        Calendar cal = (Calendar) this.calendar.clone();
        cal.add(Calendar.DAY_OF_YEAR, index);
        TextView weekDayView = (TextView) v.findViewById(R.id.id_timewheel_weekday);

        if (index == 0) {
            weekDayView.setText("");
        } else {
            // EEE and MMM d use the default locale, so index 3 from a Monday base shows Thu.
            weekDayView.setText(new SimpleDateFormat("EEE").format(cal.getTime()));
        }

        TextView monthDayView = (TextView) v.findViewById(R.id.id_timewheel_monthday);
        if (index == 0) {
            monthDayView.setText("今天");
        } else {
            monthDayView.setText(new SimpleDateFormat("MMM d").format(cal.getTime()));
        }

        return v;
    }

    @Override
    public int getItemsCount() {
        return 31;
    }

    @Override
    public CharSequence getItemText(int index) {
        return "";
    }
}
