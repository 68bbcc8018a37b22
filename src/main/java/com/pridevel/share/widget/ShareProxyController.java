/*
 * Holds a weak reference to the proxy activity, so it can be finished from elsewhere without being
 * kept alive.
 */
package com.pridevel.share.widget;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ShareProxyController {

    private static WeakReference<Activity> proxyRef;

    public static void attach(Activity activity) {
        proxyRef = new WeakReference<>(activity);
    }

    public static void finish() {
        Activity activity = proxyRef != null ? proxyRef.get() : null;
        if (activity != null && !activity.isFinishing()) {
            // Finishing is posted to the UI thread, and the check repeats because the activity may
            // start finishing before the post runs.
            activity.getWindow().getDecorView().post(() -> {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                proxyRef = null;
            });
        }
    }

    static final String TAG = "ShareProxyActivity";

}
