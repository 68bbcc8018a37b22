/*
 * Checks, under Robolectric and with the app's own string resources, the edges of two formatters:
 * remaining unlimited-card time given in milliseconds, and a minute balance given in minutes. Each
 * test takes Resources from the Robolectric application, so the expected Chinese texts are the
 * ones those resources produce.
 */
package com.pridevel.promilia.cloud.utils;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The card's remaining time truncates to the largest unit and caps at 100 days; balances cap at 9999. */
@RunWith(RobolectricTestRunner.class)
public class MJCloudTimeFormatterTest {

    /**
     * Units are in milliseconds: 60,000 ms is a minute, which makes HOUR 3,600,000 and DAY
     * 86,400,000.
     */
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    @Test
    public void cardRemainingBoundaries() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // One millisecond short of a minute gives the under-a-minute text, not "0 分钟".
        assertEquals("不足 1 分钟", MJCloudTimeFormatter.formatUnlimitedCardRemaining(res, MINUTE - 1));
        assertEquals("59 分钟", MJCloudTimeFormatter.formatUnlimitedCardRemaining(res, HOUR - 1));
        // Two hours less 1 ms truncates to "1 小时", and the 59 leftover minutes are dropped.
        assertEquals("1 小时", MJCloudTimeFormatter.formatUnlimitedCardRemaining(res, 2 * HOUR - 1));
        // 25.5 hours gives days plus hours, "1 天 1 小时", with the 30 minutes dropped.
        assertEquals("1 天 1 小时", MJCloudTimeFormatter.formatUnlimitedCardRemaining(res, 25 * HOUR + 30 * MINUTE));
        // Exactly two days prints no "0 小时" part.
        assertEquals("2 天", MJCloudTimeFormatter.formatUnlimitedCardRemaining(res, 2 * DAY));
        assertEquals("100 天", MJCloudTimeFormatter.formatUnlimitedCardRemaining(res, 100 * DAY));
        // The cap is inclusive: exactly 100 days still prints, and one more millisecond gives the
        // over-100-days text.
        assertEquals("超过 100 天", MJCloudTimeFormatter.formatUnlimitedCardRemaining(res, 100 * DAY + 1));
    }

    @Test
    public void balanceBoundaries() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("9999", MJCloudTimeFormatter.formatMinuteBalanceValue(res, 9999));
        assertEquals("9999+", MJCloudTimeFormatter.formatMinuteBalanceValue(res, 10000));
        // A negative balance comes out as "0".
        assertEquals("0", MJCloudTimeFormatter.formatMinuteBalanceValue(res, -5));
        assertEquals("30 分钟", MJCloudTimeFormatter.formatMinuteBalance(res, 30));
    }
}
