/*
 * Contract that mirrors the Activity lifecycle callbacks from onCreate to onDestroy, each
 * receiving the activity concerned.
 */
package com.pridevel.unionsdk.base;

import android.app.Activity;

public interface ILifecycleManager {
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
}
