/*
 * Wraps android.util.Log with a fixed "MJUnionSDK" tag prefix; dev output appears only while
 * BaseInfo.isDebug() is true, and err, log and info always write.
 */
package com.pridevel.unionsdk.utils;

import android.util.Log;

import com.pridevel.unionsdk.base.BaseInfo;

public class LogUtils {

    private static final String TAG = "MJUnionSDK";

    public static void dev(String TAG, String msg) {
        if (BaseInfo.isDebug()) {
            // The caller's tag is appended to the prefix, so "Pay" logs under "MJUnionSDKPay".
            Log.d(LogUtils.TAG + TAG, "[DEBUG] " + msg);
        }
    }

    public static void dev(String msg) {
        if (BaseInfo.isDebug()) {
            Log.d(LogUtils.TAG, "[DEBUG] " + msg);
        }
    }

    public static void err(String TAG, String err) {
        Log.e(LogUtils.TAG + TAG, err);
    }

    public static void log(String log) {
        Log.v(TAG, log);
    }

    public static void info(String TAG, String info) {
        Log.i(LogUtils.TAG + TAG, info);
    }
}
