/*
 * Application subclass that, in the main process only, starts analytics and reports activation
 * once per install. In every process it then stores itself in ApplicationHolder and registers the
 * handlers ApiManager calls for expired logins and maintenance. It also supplies the WorkManager
 * configuration, logging at INFO and above. The main process is the one whose process name equals
 * the package name.
 */
package com.pridevel.promilia.cloud;

import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.Configuration;

import com.pridevel.cloud.game.sdk.http.ApiManager;
import com.pridevel.cloud.game.sdk.util.ApplicationHolder;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsSession;
import com.pridevel.promilia.cloud.manager.GameTerminationHelper;
import com.pridevel.promilia.cloud.manager.LoginStateInvalidHelper;
import com.pridevel.unionsdk.channel.UnionApplication;

public class MJCloudGameApplication extends UnionApplication implements Configuration.Provider {

    /**
     * Preferences file and key that record that activation has been reported.
     */
    private static final String ANALYTICS_PREFERENCES = "mj_cloud_analytics";
    private static final String KEY_ACTIVATED = "activated";

    @Override
    public void onCreate() {
        super.onCreate();
        // 统计上报只在主进程执行
        if (isMainProcess()) {
            CloudAnalyticsSession.initializeProcess();
            CloudAnalyticsReporter.launch();
            reportActivationOnce();
        }
        ApplicationHolder.init(this);
        ApiManager.setLoginExpiredHandler(LoginStateInvalidHelper::handleFromNetwork);
        ApiManager.setMaintenanceHandler(GameTerminationHelper::handleFromNetwork);
    }

    // 激活事件只上报一次，上报后记录到本地。
    private void reportActivationOnce() {
        SharedPreferences preferences = getSharedPreferences(ANALYTICS_PREFERENCES, MODE_PRIVATE);
        if (preferences.getBoolean(KEY_ACTIVATED, false)) {
            return;
        }
        // The flag is written only after activate returns, so a throw leaves it unset and
        // activation is retried on the next start. apply writes asynchronously, so a process
        // killed before the write lands also reports again.
        CloudAnalyticsReporter.activate();
        preferences.edit()
                .putBoolean(KEY_ACTIVATED, true)
                .apply();
    }

    // 当前进程名与包名一致即为主进程。
    private boolean isMainProcess() {
        String processName;
        // Application.getProcessName exists from API 28; older versions scan the running processes
        // for this pid instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = getProcessName();
        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            processName = null;
            if (activityManager != null) {
                // If no entry matches this pid, processName stays null, equals returns false, and
                // the process is treated as non-main.
                for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
        }
        return getPackageName().equals(processName);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // The default process name makes WorkManager use this package's ":remote" process, where
        // isMainProcess returns false, so analytics is not started there.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .setDefaultProcessName("com.pridevel.promilia.cloud:remote")
                .build();
    }
}
