/*
 * Application class that, in the main process only, stores the application context, starts the
 * analytics, share and login helpers, logs an app-launch event and registers activity lifecycle
 * callbacks. Other processes run only the superclass setup.
 */
package com.pridevel.unionsdk.base;

import androidx.multidex.MultiDexApplication;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.login.helper.MJLogin;
import com.pridevel.share.helper.MJShare;
import com.pridevel.unionsdk.impl.LifecycleImpl;
import com.pridevel.unionsdk.utils.AppUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.ini.IniUtils;

import java.util.HashMap;

public class BaseApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        boolean isMainProcess = AppUtils.isMainProcess(this);
        if (isMainProcess) {
            LogUtils.log("init BaseApplication");
            AppUtils.setApplicationContext(this);
            IniUtils.getKey();
            MJAnalytics.initApplication(this);
            // The event name is the same literal as BaseConstants.EventTag.SDK_APP_LAUNCH, and it
            // is sent with an empty property map.
            MJAnalytics.analytics("sdk_app_launch", new HashMap<String, Object>());
            MJAnalytics.setKeyTime(1);
            MJShare.initApplication(this);
            MJLogin.initApplication(this);
            LifecycleImpl.registerActivityLifecycleCallbacks(this);
        }
    }

}
