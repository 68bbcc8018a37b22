/*
 * Reports whether the activity held by an ActivityLifecycleTracker is in multi-window mode.
 * register installs one tracker on an Application, guarded by isRegister. isInMultiWindowMode
 * reads the tracker's activityRef each time it is called. unRegister detaches the tracker and
 * clears that reference. Before register, or after unRegister, the query returns whatever value
 * was last cached.
 */
package com.obrevo.utils.prototol.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import lifecycle.ActivityLifecycleTracker;

import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.AppActivityStateProtocol;

/**
 * 监听和获取app active的activity状态的，目前主要提供结果是否是多窗口
 */
public class AppActivityStateImpl implements AppActivityStateProtocol {
    private static final String TAG = "ActivityStateImpl";
    private ActivityLifecycleTracker mActivityLifecycleCallbacks;
    private boolean isRegister = false;
    /**
     * Last observed multi-window result, kept so the query can still answer when no activity is
     * available or the API level is below N.
     */
    private boolean isInMulityWindow = false;

    @Override
    public boolean isInMultiWindowMode() {
        // Activity.isInMultiWindowMode exists only from API 24 (N); on older devices the cached
        // value, which starts as false, is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                if (mActivityLifecycleCallbacks != null) {
                    Activity activity = (mActivityLifecycleCallbacks.activityRef != null) ?
                            (Activity) mActivityLifecycleCallbacks.activityRef.get() : null;
                    WLLog.d(TAG, "----->" + activity);
                    // When the reference is unset or cleared, the previous answer is kept rather
                    // than reset to false.
                    if (activity != null) {
                        isInMulityWindow = activity.isInMultiWindowMode();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInMulityWindow;
    }

    @Override
    public void register(Context application) {
        if (application == null) {
            WLLog.d(TAG, "register: application is nul");
            return;
        }
        // A repeated register is ignored while registered, so two trackers are never installed at
        // once.
        if (isRegister) {
            WLLog.d(TAG, "already registered!!!");
        } else if (application instanceof Application) {
            mActivityLifecycleCallbacks = new ActivityLifecycleTracker();
            ((Application) application).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            isRegister = true;
            WLLog.d(TAG, "registered--->");
        } else {
            WLLog.d(TAG, "context(" + application + ") not application");
        }
    }

    @Override
    public void unRegister(Context application) {
        if (application == null) {
            WLLog.d(TAG, "register: application is nul");
        } else if (isRegister) {
            // The flag is reset before the Application check, so a later register is accepted
            // whichever context was passed here.
            isRegister = false;
            if (application instanceof Application && mActivityLifecycleCallbacks != null) {
                ((Application) application).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                // Once the reference is dropped, isInMultiWindowMode falls back to its cached
                // value.
                if (mActivityLifecycleCallbacks.activityRef != null) {
                    mActivityLifecycleCallbacks.activityRef.clear();
                    mActivityLifecycleCallbacks.activityRef = null;
                }
                mActivityLifecycleCallbacks = null;
            }
        } else {
            WLLog.d(TAG, "unRegister:not registered!!!");
        }

    }
}
