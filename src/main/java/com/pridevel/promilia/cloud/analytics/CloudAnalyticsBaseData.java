/*
 * Captures the user's remaining unlimited-card ("pass") minutes, paid and free minute balances,
 * the current session and node ids, and the build version code as strings, then copies them into
 * an event parameter map. capture reads the SDK asset fields and the session snapshot once, so
 * everything putInto writes comes from that single moment. Instances are immutable after
 * construction, so one capture can be written into several maps with the same values.
 */
package com.pridevel.promilia.cloud.analytics;

import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.promilia.cloud.BuildConfig;

import java.util.Map;

final class CloudAnalyticsBaseData {

    /**
     * Divisor that turns milliseconds into whole minutes; integer division drops any partial
     * minute.
     */
    private static final long MILLIS_PER_MINUTE = 60000L;

    /**
     * Map keys written by putInto; these six strings differ from every key in
     * CloudAnalyticsContract.Field, so base data and event fields never overwrite each other in
     * one map.
     */
    private static final String LEFT_PASS_TIME = "left_pass_time";
    private static final String LEFT_PAID_TIME = "left_paid_time";
    private static final String LEFT_FREE_TIME = "left_free_time";
    private static final String WL_SESSION_ID = "wl_session_id";
    private static final String WL_NODE_ID = "wl_node_id";
    private static final String VERSION_CODE = "version_code";

    /**
     * Every value is held in string form; the two session ids come from CloudAnalyticsContext,
     * which replaces null with an empty string.
     */
    private final String leftPassTime;
    private final String leftPaidTime;
    private final String leftFreeTime;
    private final String wlSessionId;
    private final String wlNodeId;
    private final String versionCode;

    private CloudAnalyticsBaseData(String leftPassTime, String leftPaidTime, String leftFreeTime,
                                   String wlSessionId, String wlNodeId, String versionCode) {
        this.leftPassTime = leftPassTime;
        this.leftPaidTime = leftPaidTime;
        this.leftFreeTime = leftFreeTime;
        this.wlSessionId = wlSessionId;
        this.wlNodeId = wlNodeId;
        this.versionCode = versionCode;
    }

    /**
     * Balances are clamped at zero, so a negative paid balance of -5 is reported as "0" rather
     * than "-5".
     */
    static CloudAnalyticsBaseData capture() {
        boolean unlimitedEffective = MJCloudSDKConst.UserAsset.unlimitedCardEffective;
        long unlimitedRemainingMillis = MJCloudSDKConst.UserAsset.unlimitedCardRemainingMillis;
        long paidMinutes = Math.max(0L, MJCloudSDKConst.UserAsset.paidMinutesBalance);
        long freeMinutes = Math.max(0L, MJCloudSDKConst.UserAsset.freeMinutesBalance);
        long passMinutes = calculatePassMinutes(unlimitedEffective, unlimitedRemainingMillis);

        // One read of the atomic reference gives a session id and node id that were set together,
        // even if another thread updates the session right after.
        CloudAnalyticsContext.SessionSnapshot session = CloudAnalyticsContext.getSessionSnapshot();
        return new CloudAnalyticsBaseData(
                String.valueOf(passMinutes),
                String.valueOf(paidMinutes),
                String.valueOf(freeMinutes),
                session.wlSessionId,
                session.wlNodeId,
                String.valueOf(BuildConfig.VERSION_CODE)
        );
    }

    /**
     * Puts all six keys into the caller's map, replacing any values already stored under them; the
     * map must accept put calls.
     */
    void putInto(Map<String, Object> map) {
        map.put(LEFT_PASS_TIME, leftPassTime);
        map.put(LEFT_PAID_TIME, leftPaidTime);
        map.put(LEFT_FREE_TIME, leftFreeTime);
        map.put(WL_SESSION_ID, wlSessionId);
        map.put(WL_NODE_ID, wlNodeId);
        map.put(VERSION_CODE, versionCode);
    }

    /**
     * Returns 0 when the card is not in effect or has no time left; otherwise truncates to whole
     * minutes, e.g. 150000 ms gives 2 and 59999 ms gives 0.
     */
    private static long calculatePassMinutes(boolean unlimitedEffective, long unlimitedRemainingMillis) {
        if (!unlimitedEffective || unlimitedRemainingMillis <= 0L) {
            return 0L;
        }
        return unlimitedRemainingMillis / MILLIS_PER_MINUTE;
    }
}
