/*
 * Reads an optional queue estimate in minutes from a JSON object, returning null whenever the
 * field is missing or unusable.
 */
package com.pridevel.promilia.cloud.utils;

import org.json.JSONObject;

public final class QueueEstimateUtils {

    private static final String FIELD_QUEUE_MINUTES = "queueMinutes";

    private QueueEstimateUtils() {
    }

    public static Integer parseQueueMinutes(JSONObject data) {
        if (data == null || !data.has(FIELD_QUEUE_MINUTES) || data.isNull(FIELD_QUEUE_MINUTES)) {
            return null;
        }
        Object value = data.opt(FIELD_QUEUE_MINUTES);
        // Only integral JSON numbers count, so 12.5 and the string "12" both give null.
        if (!(value instanceof Integer) && !(value instanceof Long)) {
            return null;
        }
        long minutes = ((Number) value).longValue();
        // Negative values and values beyond int range give null. For example, 3,000,000,000 gives
        // null, while 12 gives 12.
        if (minutes < 0L || minutes > Integer.MAX_VALUE) {
            return null;
        }
        return (int) minutes;
    }
}
