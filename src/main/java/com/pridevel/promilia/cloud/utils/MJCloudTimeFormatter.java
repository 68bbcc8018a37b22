/*
 * Turns remaining time or minute balances into display strings from resources, clamping negatives
 * and capping very large values.
 */
package com.pridevel.promilia.cloud.utils;

import android.content.res.Resources;

import com.pridevel.promilia.cloud.R;

public final class MJCloudTimeFormatter {

    private static final long MILLIS_PER_MINUTE = 60L * 1000L;
    private static final long MILLIS_PER_HOUR = 60L * MILLIS_PER_MINUTE;
    private static final long HOURS_PER_DAY = 24L;
    private static final long MAX_DISPLAY_DAYS = 100L;
    /**
     * 100 days × 24 h × 3,600,000 ms gives 8,640,000,000 ms. Values exactly at this limit still
     * take the normal day path.
     */
    private static final long MAX_DISPLAY_DAYS_MILLIS = MAX_DISPLAY_DAYS * HOURS_PER_DAY * MILLIS_PER_HOUR;
    private static final long MAX_DISPLAY_MINUTES = 9999L;

    private MJCloudTimeFormatter() {
    }

    public static String formatUnlimitedCardRemaining(Resources resources, long remainingMillis) {
        remainingMillis = Math.max(0L, remainingMillis);
        if (remainingMillis > MAX_DISPLAY_DAYS_MILLIS) {
            return resources.getString(R.string.mj_cloud_time_days_over_limit);
        }

        // Hours are truncated. For example, 26.5 h becomes totalHours 26, which is days 1 and
        // hours 2, giving the days-hours format with (1, 2).
        final long totalHours = remainingMillis / MILLIS_PER_HOUR;
        if (totalHours >= HOURS_PER_DAY) {
            final long days = totalHours / HOURS_PER_DAY;
            final long hours = totalHours % HOURS_PER_DAY;
            // Whole days with no leftover hour use the days-only format, so 48 h gives "2" days.
            if (days == MAX_DISPLAY_DAYS || hours == 0L) {
                return resources.getString(R.string.mj_cloud_time_days_format, days);
            }
            return resources.getString(R.string.mj_cloud_time_days_hours_format, days, hours);
        }
        if (totalHours > 0L) {
            return resources.getString(R.string.mj_cloud_time_hours_format, totalHours);
        }

        // Below one hour, minutes are truncated: 90,000 ms gives 1 minute, and 59,999 ms falls
        // through to the less-than-one-minute text. Negative input was clamped to 0 above, so it
        // also lands there.
        final long minutes = remainingMillis / MILLIS_PER_MINUTE;
        if (minutes > 0L) {
            return resources.getString(R.string.mj_cloud_time_minutes_format, minutes);
        }
        return resources.getString(R.string.mj_cloud_time_less_than_one_minute);
    }

    public static String formatMinuteBalanceValue(Resources resources, long minutes) {
        // Balances above 9999 show the over-limit string; negatives show "0".
        if (minutes > MAX_DISPLAY_MINUTES) {
            return resources.getString(R.string.mj_cloud_time_minutes_over_limit_value);
        }
        return String.valueOf(Math.max(0L, minutes));
    }

    public static String formatMinuteBalance(Resources resources, long minutes) {
        return resources.getString(R.string.mj_cloud_time_minutes_text_format,
                formatMinuteBalanceValue(resources, minutes));
    }
}
