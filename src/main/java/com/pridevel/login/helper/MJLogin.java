/*
 * Static entry point that logs each call and forwards it to the LoginPluginManager singleton.
 * initApplication must come first, because it loads the plugin list that init and loginWithApi
 * iterate over.
 */
package com.pridevel.login.helper;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.pridevel.login.callback.MJChannelLoginCallback;
import com.pridevel.login.model.LoginPluginManager;

public class MJLogin {

    private static final String TAG = "MJLogin";

    public static void initApplication(Application application) {
        Log.d(TAG, "MJLogin initApplication");
        LoginPluginManager.getInstance().initApplication(application);
    }

    public static void init(Context context) {
        Log.d(TAG, "MJLogin init");
        LoginPluginManager.getInstance().init(context);
    }

    /**
     * When no plugin has this channel id, the call returns without invoking the callback.
     */
    public static void loginWithApi(Context context, int loginChannelId, MJChannelLoginCallback callback) {
        Log.d(TAG, "loginWithApi, loginChannelId = " + loginChannelId);
        LoginPluginManager.getInstance().login(context, loginChannelId, callback);
    }

}
