/*
 * Puts into the map, under the given key, the given time minus MJAnalytics key time i.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;

import java.util.Map;

public abstract class AnalyticsHelper {
    public static void putElapsedTime(int i, long j, Map hashmap, String str) {
        long keyTime = MJAnalytics.getKeyTime(i);
        hashmap.put(str, j - keyTime);
    }
}
