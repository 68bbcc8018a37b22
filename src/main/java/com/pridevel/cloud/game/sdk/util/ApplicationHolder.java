/*
 * Holds one process-wide Application reference that init sets and the static getters read. Until
 * init runs with a non-null value, both getters return null, and getApp also logs a reminder.
 */
package com.pridevel.cloud.game.sdk.util;

import android.app.Application;
import android.content.Context;

import com.pridevel.unionsdk.utils.LogUtils;

public class ApplicationHolder {
    private static final String TAG = "ApplicationHolder";

    /**
     * Static, so every caller in the process shares it; each call to init overwrites it.
     */
    private static Application sApplication;

    private ApplicationHolder() {}

    public static void init(Application application) {
        sApplication = application;
    }

    public static boolean isInitialized() {
        return sApplication != null;
    }

    public static Application getApp() {
        if (sApplication == null) {
            LogUtils.dev(TAG + ": ApplicationHolder not initialized. Call MJCloudGameSDK init in your Application.onCreate() first.");
            return null;
        }
        return sApplication;
    }

    public static Context getApplicatonContext() {
        if (sApplication == null) {
            return null;
        }
        return sApplication.getApplicationContext();
    }
}
