/*
 * Forwards each Activity lifecycle event to the matching game SDK helper method with the same
 * Activity, after writing a dev log line. onCreate first sets the SDK's debug mode from BaseInfo,
 * so the flag is applied before the SDK's own onCreate call.
 */
package com.pridevel.unionsdk.channel.pridevel;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.base.ILifecycleManager;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * ILifecycleManager 生命周期管理，路由Activity生命周期调用对应SDK生命周期
 */
public class LifecycleManager implements ILifecycleManager {

    private static final String TAG = "Channel_Acme";

    @Override
    public void onCreate(Activity activity) {
        LogUtils.dev(TAG, "LifecycleManager: onCreate");
        // This runs on every onCreate, so debug mode follows BaseInfo each time an Activity is
        // created.
        MJGSDKHelper.setDebugMode(BaseInfo.isDebug());
        MJGSDKHelper.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LogUtils.dev(TAG, "LifecycleManager: onStart");
        MJGSDKHelper.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.dev(TAG, "LifecycleManager: onResume");
        MJGSDKHelper.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.dev(TAG, "LifecycleManager: onPause");
        MJGSDKHelper.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtils.dev(TAG, "LifecycleManager: onStop");
        MJGSDKHelper.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtils.dev(TAG, "LifecycleManager: onRestart");
        MJGSDKHelper.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.dev(TAG, "LifecycleManager: onDestroy");
        MJGSDKHelper.onDestroy(activity);
    }
}
