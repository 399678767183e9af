package com.zennelia.news.app.model;

import android.content.Context;

import com.zennelia.news.app.R;

/**
 * How long ago something was published, as "just now", "5 minutes ago", "3 hours ago" or
 * "2 days ago".
 */
public class DateRemain {
    private final long seconds;

    private DateRemain(long seconds) {
        this.seconds = seconds;
    }

    /**
     * publishTime is in Unix seconds; a time in the future counts as now.
     */
    public static DateRemain convert(long publishTime) {
        // Example: a time 7200 seconds ago gives 7200, shown as 2 hours ago.
        return new DateRemain(Math.max(0, System.currentTimeMillis() / 1000 - publishTime));
    }

    public String format(Context context) {
        // Each step rounds down: 59 seconds is just now, 3599 is 59 minutes, 86399 is 23 hours.
        if (seconds < 60) {
            return context.getString(R.string.time_just_now);
        }
        if (seconds < 3600) {
            return quantity(context, R.plurals.time_minutes_ago, seconds / 60);
        }
        if (seconds < 86400) {
            return quantity(context, R.plurals.time_hours_ago, seconds / 3600);
        }
        return quantity(context, R.plurals.time_days_ago, seconds / 86400);
    }

    private static String quantity(Context context, int plural, long count) {
        // The int cast only picks the plural form; the number shown keeps its long value.
        return context.getResources().getQuantityString(plural, (int) count, count);
    }
}
