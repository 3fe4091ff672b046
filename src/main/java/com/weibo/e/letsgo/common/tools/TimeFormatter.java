/*
 * Turns a timestamp in seconds since the epoch into display text. It picks one of four resource
 * patterns by age: today, yesterday, earlier this year, or an older year. The long and short
 * methods follow the same steps with separate pattern sets. Each pattern is loaded from resources
 * the first time its branch runs and is then kept in a static field.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;

import com.weibo.e.letsgo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeFormatter
{
    /**
     * An empty pattern field means its resource has not been loaded yet; the static block starts
     * all of them empty.
     */
    private static String longOlderFormat;
    private static String longThisYearFormat;
    private static String longTodayFormat;
    private static String longYesterdayFormat;
    private static String shortOlderFormat;
    private static String shortThisYearFormat;
    private static String shortTodayFormat;
    private static String shortYesterdayFormat;
    
    static {
        TimeFormatter.shortTodayFormat = "";
        TimeFormatter.shortYesterdayFormat = "";
        TimeFormatter.shortThisYearFormat = "";
        TimeFormatter.shortOlderFormat = "";
        TimeFormatter.longTodayFormat = "";
        TimeFormatter.longYesterdayFormat = "";
        TimeFormatter.longThisYearFormat = "";
        TimeFormatter.longOlderFormat = "";
    }
    
    public static String formatLongTime(final Context context, final long seconds) {
        // The argument is in seconds, so it is multiplied by 1000 because Date counts
        // milliseconds.
        final Date date = new Date(1000L * seconds);
        final int startOfTodaySeconds = startOfTodaySeconds();
        // With today's midnight at T: seconds = T + 10 uses the today pattern, seconds = T - 10 and
        // seconds = T - 86400 use the yesterday pattern, and seconds = T - 86401 falls through to
        // the year test.
        if (seconds >= startOfTodaySeconds) {
            if (TimeFormatter.longTodayFormat.isEmpty()) {
                TimeFormatter.longTodayFormat = context.getString(R.string.time_helper_long_format_today);
            }
            return new SimpleDateFormat(TimeFormatter.longTodayFormat).format(date);
        }
        if (seconds >= startOfTodaySeconds - 86400 && seconds < startOfTodaySeconds) {
            if (TimeFormatter.longYesterdayFormat.isEmpty()) {
                TimeFormatter.longYesterdayFormat = context.getString(R.string.time_helper_long_format_yesterday);
            }
            return new SimpleDateFormat(TimeFormatter.longYesterdayFormat).format(date);
        }
        // The year test formats the date as "yyyy" and compares it with Calendar field 1, YEAR, of
        // the current time.
        if (Integer.parseInt(new SimpleDateFormat("yyyy").format(date)) == Calendar.getInstance().get(Calendar.YEAR)) {
            if (TimeFormatter.longThisYearFormat.isEmpty()) {
                TimeFormatter.longThisYearFormat = context.getString(R.string.time_helper_long_format_this_year);
            }
            return new SimpleDateFormat(TimeFormatter.longThisYearFormat).format(date);
        }
        // Only timestamps from an earlier calendar year reach this point, because anything later
        // than today's midnight already took the first branch.
        if (TimeFormatter.longOlderFormat.isEmpty()) {
            TimeFormatter.longOlderFormat = context.getString(R.string.time_helper_long_format_before_this_year);
        }
        return new SimpleDateFormat(TimeFormatter.longOlderFormat).format(date);
    }
    
    public static String formatShortTime(final Context context, final long seconds) {
        final Date date = new Date(1000L * seconds);
        final int startOfTodaySeconds = startOfTodaySeconds();
        // Uses the same branches and boundaries as formatLongTime, with the short pattern set.
        if (seconds >= startOfTodaySeconds) {
            if (TimeFormatter.shortTodayFormat.isEmpty()) {
                TimeFormatter.shortTodayFormat = context.getString(R.string.time_helper_short_format_today);
            }
            return new SimpleDateFormat(TimeFormatter.shortTodayFormat).format(date);
        }
        if (seconds >= startOfTodaySeconds - 86400 && seconds < startOfTodaySeconds) {
            if (TimeFormatter.shortYesterdayFormat.isEmpty()) {
                TimeFormatter.shortYesterdayFormat = context.getString(R.string.time_helper_short_format_yesterday);
            }
            return new SimpleDateFormat(TimeFormatter.shortYesterdayFormat).format(date);
        }
        if (Integer.parseInt(new SimpleDateFormat("yyyy").format(date)) == Calendar.getInstance().get(Calendar.YEAR)) {
            if (TimeFormatter.shortThisYearFormat.isEmpty()) {
                TimeFormatter.shortThisYearFormat = context.getString(R.string.time_helper_short_format_this_year);
            }
            return new SimpleDateFormat(TimeFormatter.shortThisYearFormat).format(date);
        }
        if (TimeFormatter.shortOlderFormat.isEmpty()) {
            TimeFormatter.shortOlderFormat = context.getString(R.string.time_helper_short_format_before_this_year);
        }
        return new SimpleDateFormat(TimeFormatter.shortOlderFormat).format(date);
    }
    
    // Start of the current day, in seconds since the epoch
    private static int startOfTodaySeconds() {
        // Fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so zeroing
        // them gives local midnight in the default time zone.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int)(calendar.getTimeInMillis() / 1000L);
    }
}
