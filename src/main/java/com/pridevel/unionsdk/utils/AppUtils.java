/*
 * Holds SDK-wide static state: the application context, the launcher activity class name and a
 * main-thread Handler. It also probes whether optional classes are on the classpath and checks
 * whether the current process is the app's main process. setApplicationContext must run before
 * getMainHandler, because the handler is built from the stored context's main looper. The
 * main-activity name is resolved lazily from the package's launch intent unless
 * setMainActivityClass supplied it first.
 */
package com.pridevel.unionsdk.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

public class AppUtils
{
    private static final String TAG = "MJUnion_AppUtils";

    /**
     * Set from context.getApplicationContext() rather than the caller's context, so holding it
     * statically does not keep an Activity alive.
     */
    private static Context mContext = null;
    public static void setApplicationContext(Context context)
    {
        mContext = context.getApplicationContext();
    }
    public static Context getApplicationContext()
    {
        return mContext;
    }

    private static String mainActivityClass = null;
    public static void setMainActivityClass(String mainActivity)
    {
        mainActivityClass = mainActivity;
    }
    /**
     * An explicit value from setMainActivityClass wins. Otherwise the launcher activity is
     * resolved once and cached. An empty-string result from a failed lookup is non-null, so it is
     * cached too and the lookup is never retried.
     */
    public static String getMainActivityClass(Context context)
    {
        if (mainActivityClass == null)
        {
            mainActivityClass = getLauncherComponentName(context);
        }
        return mainActivityClass;
    }

    private static Handler mainHandler = null;

    /**
     * Created on the first successful call and then reused. If no context has been stored yet, the
     * constructor call fails and is logged, and null is returned. mainHandler stays null, so a
     * later call tries again.
     */
    public static Handler getMainHandler()
    {
        if (mainHandler == null)
        {
            try
            {
                mainHandler = new Handler(getApplicationContext().getMainLooper());
            }
            catch (Throwable e)
            {
                Log.e(TAG, "getMainHandler Throwable:" + e.getMessage());
            }
        }
        return mainHandler;
    }

    /**
     * Asks PackageManager for this package's launch intent and returns the class name of the
     * activity it resolves to. Returns "" when the package has no launch intent or any step
     * throws.
     */
    private static String getLauncherComponentName(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            if (intent != null)
            {
                ComponentName componentName = intent.resolveActivity(packageManager);
                return componentName.getClassName();
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, "getLauncherComponentName Throwable:" + e.getMessage());
        }
        return "";
    }

    /**
     * Presence test by class name: true only when the class can be loaded. A missing class raises
     * ClassNotFoundException, which is logged before false is returned.
     */
    public static boolean isOaidSDKAvailable()
    {
        try
        {
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            return true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "oaid sdk not implement");
        }
        return false;
    }

    /**
     * Same classpath probe as isOaidSDKAvailable, but for a different class, and it returns false
     * straight from the catch block.
     */
    public static boolean isSmSDKAvailable()
    {
        try
        {
            Class.forName("com.ishumei.smantifraud.SmAntiFraud");
            return true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "sm sdk not implement");
            return false;
        }
    }

    /**
     * An app's default process is named after its package. A secondary process such as
     * "com.example:remote" has a different name, so it gets false.
     */
    public static boolean isMainProcess(Context context) {
        String packageName = getPackageName(context);
        String processName = getProcessName(context);
        LogUtils.log("packageName = " + packageName + ", processName = " + processName);
        if(packageName.equals(processName)){
            return true;
        }
        return false;
    }

    /**
     * Finds the entry whose pid equals this process's pid and returns its name. Returns null when
     * the context is null, the service is missing or no entry matches.
     */
    private static String getProcessName(Context context) {
        if (context != null) {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }

    private static String getPackageName(Context context) {
        if (context != null) {
            return context.getPackageName();
        }
        return null;
    }
}
