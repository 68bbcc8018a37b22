/*
 * Handles the init result of the ShanYan one-key login SDK. Code 1022 marks the manager
 * initialized, calls clearScripCache for the context, and starts a phone-info fetch whose result
 * goes to PreFetchPhoneListener. Any other code is sent as an analytics warning carrying the code
 * and result text. Every result is logged on both paths.
 */
package gamesdk;

import android.app.Activity;
import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

public final class OneKeyInitListener implements InitListener {
    public final OneKeyLoginManager2 authManager;
    public final Context context;

    public OneKeyInitListener(OneKeyLoginManager2 authManager, Activity activity) {
        this.authManager = authManager;
        this.context = activity;
    }

    @Override
    public final void getInitStatus(int code, String result) {
        if (code == 1022) {
            DebugLog.log("oneKeyLogin init success");
            OneKeyLoginManager2 manager = authManager;
            manager.initialized = true;
            Context context = this.context;
            OneKeyLoginManager.getInstance().clearScripCache(context);
            OneKeyLoginManager.getInstance().getPhoneInfo(new PreFetchPhoneListener(manager));
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg", result);
            params.put("errorCode", String.valueOf(code));
            MJGSDKHelper.analytics("sdk_runtime_warning_auth_manager_init_failed", params);
        }
        LogUtils2.logErrorCode("oneKeyLogin init code= ", code, ",result=", result);
    }
}
