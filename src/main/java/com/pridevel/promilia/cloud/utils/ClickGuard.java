/*
 * Wraps click listeners so that clicks arriving too soon after the last accepted one are dropped.
 */
package com.pridevel.promilia.cloud.utils;

import android.os.SystemClock;
import android.view.View;

public final class ClickGuard {

    private static final long DEFAULT_INTERVAL_MS = 600L;

    private ClickGuard() {
    }

    public static View.OnClickListener wrap(View.OnClickListener delegate) {
        return wrap(delegate, DEFAULT_INTERVAL_MS);
    }

    public static View.OnClickListener wrap(final View.OnClickListener delegate, final long intervalMs) {
        return new View.OnClickListener() {
            // Each wrapped listener keeps its own timestamp, so separate buttons do not throttle
            // each other.
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                final long now = SystemClock.elapsedRealtime();
                // Dropped clicks do not move the timestamp. For example, with 600 ms and clicks at
                // 1000, 1400 and 1700 ms, the second click is dropped (400 ms) and the third
                // passes (700 ms).
                if (now - lastClickTime < intervalMs) {
                    return;
                }
                lastClickTime = now;
                delegate.onClick(v);
            }
        };
    }
}
