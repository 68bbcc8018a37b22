/*
 * Single entry point for cloud events. It rejects an empty event name, copies the properties, adds
 * base fields from CloudAnalyticsBaseData.capture(), and forwards the result to MJAnalytics. Any
 * exception along the way is logged and swallowed, so reporting never throws to the caller.
 */
package com.pridevel.promilia.cloud.analytics;

import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 云游统计入口
 * 拼装完整的埋点数据并调用 MJAnalytics 进行上报
 */
public final class MJCloudAnalytics {
    private static final String TAG = "MJCloudAnalytics";

    private MJCloudAnalytics() {}

    public static void analytics(String eventName, Map<String, Object> properties) {
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.dev(TAG + ": analytics ignored: eventName is empty");
            return;
        }
        try {
            // Working on a copy leaves the caller's map unchanged, and a null map becomes an empty
            // one.
            HashMap<String, Object> data = properties == null ? new HashMap<>() : new HashMap<>(properties);
            CloudAnalyticsBaseData.capture().putInto(data);
            MJAnalytics.analytics(eventName, data);
        } catch (Exception e) {
            LogUtils.dev(TAG + ": analytics failed: eventName=" + eventName + " " + e);
        }
    }
}
