/*
 * Hands one task to the proxy activity: set stores it, and onActivityCreated runs it; setting a
 * task again before then replaces the stored one.
 */
package com.pridevel.share.widget;

import android.app.Activity;

public class ShareProxyExecutor {

    private static Activity proxyActivity;

    private static Runnable pendingTask;

    public static void set(Runnable run) {
        pendingTask = run;
    }

    static void onActivityCreated(Activity activity) {
        proxyActivity = activity;
        if (pendingTask != null) {
            // onCreate runs on the UI thread, so runOnUiThread executes the task at once, before
            // it is cleared.
            activity.runOnUiThread(pendingTask);
            pendingTask = null;
        }
    }

    public static Activity getActivity() {
        return proxyActivity;
    }

    static void clear() {
        proxyActivity = null;
    }

}
