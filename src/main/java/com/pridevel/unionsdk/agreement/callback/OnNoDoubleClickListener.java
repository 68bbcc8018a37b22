/*
 * Lets a click listener drop repeat clicks on the same view id that come within 600 ms, using
 * elapsed-realtime stamps kept per id in one shared map.
 */
package com.pridevel.unionsdk.agreement.callback;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public interface OnNoDoubleClickListener extends View.OnClickListener {
    void onNoDoubleClick(View v);

    /**
     * Interface fields are implicitly static, so this map is shared by every implementer, and
     * views with equal ids share one entry.
     */
    final Map<String, Long> records = new HashMap<>(4);

    @Override // android.view.View.OnClickListener
    default void onClick(View v) {
        if (!isFastDoubleClick(v.getId())) {
            onNoDoubleClick(v);
        }
    }

    default boolean isFastDoubleClick(int id) {
        // Clearing past 256 ids only forgets history.
        if (records.size() > 256) {
            records.clear();
        }
        String keyBuilder = id + "";
        Long lastClickTime = records.get(keyBuilder);
        long thisClickTime = SystemClock.elapsedRealtime();
        // Stored before the check, so blocked clicks restart the window too. Example: taps at
        // 5000, 5300 and 5800 ms leave the second and third blocked.
        records.put(keyBuilder, Long.valueOf(thisClickTime));
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long timeDuration = thisClickTime - lastClickTime.longValue();
        return timeDuration > 0 && timeDuration < 600;
    }
}
