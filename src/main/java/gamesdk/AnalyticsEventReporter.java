/*
 * Puts count and time into map under the given keys, then sends params as event page; pass one map
 * as both to include them.
 */
package gamesdk;

import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

public abstract class AnalyticsEventReporter {
    /** @noinspection unchecked*/
    public static void reportEvent(int count, HashMap map, String keyTime, int time, String stagetime, String page, HashMap params) {
        map.put(keyTime, count);
        map.put(stagetime, time);
        MJGSDKHelper.analytics(page, params);
    }
}
