/*
 * Shows and hides one shared loading dialog, tied to whichever Activity last called show. The
 * dialog and a weak reference to its Activity are static state shared by both methods. show builds
 * a fresh dialog when the Activity changes, and hide dismisses it and clears both, so the next
 * show starts anew.
 */
package com.pridevel.unionsdk.utils;

import android.app.Activity;

import com.pridevel.unionsdk.widget.LoadingDialog;

import java.lang.ref.WeakReference;

public class LoadingUtils {

    private static LoadingDialog dialog;
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void show(Activity activity) {
        LogUtils.dev("show LoadingDialog on" + activity.getClass().getName());
        // Showing a window on a finishing or destroyed Activity fails, so the call is dropped
        // there.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Activity previous = activityRef.get();
        activityRef = new WeakReference<>(activity);
        // A dialog is never reused across Activities: a different caller, or a reference cleared
        // by hide, forces a new one.
        if (dialog == null || previous != activity) {
            dialog = new LoadingDialog(activity);
        }
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hide() {
        Activity activity = activityRef.get();
        // 未显示过或已隐藏时没有可用的Activity
        if (activity == null) {
            return;
        }
        LogUtils.dev("hide LoadingDialog on" + activity.getClass().getName());
        // On a destroyed activity the dismiss is skipped, and the dialog and
        // reference are kept.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so that a failed dismiss still drops the dialog and the
                // Activity.
                dialog = null;
                activityRef.clear();
            }
        }
    }
}
