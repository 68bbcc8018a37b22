/*
 * Gives the current process id and name; the name lookup depends on the API level.
 */
package com.obrevo.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class WLCGProcessUtils {

    private WLCGProcessUtils() {
    }

    public static int getCurrentProcessId() {
        return Process.myPid();
    }

    public static String getCurrentProcessName(Context context) {
        // Application.getProcessName needs API 28 and no context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // Before P, the name is found by matching this pid in the list of running processes; a
        // null context or manager skips the search.
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // When nothing matches, the package name is returned, which is the default name of an
        // app's main process; without a context the result is "".
        return context == null ? "" : context.getPackageName();
    }
}
