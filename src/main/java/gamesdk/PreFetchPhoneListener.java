/*
 * Receives the result of pre-fetching the phone number for one-key login. Code 1022 stores the
 * result string in the manager's phoneInfo and logs a successful pre-fetch. Any other code logs a
 * failed pre-fetch plus a runtime warning carrying the code and message. Both pre-fetch events
 * carry the time elapsed since key timestamp 1.
 */
package gamesdk;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

public final class PreFetchPhoneListener implements GetPhoneInfoListener {
    public final OneKeyLoginManager2 loginHelper;

    @Override
    public final void getPhoneInfoStatus(int i, String str) {
        if (i == 1022) {
            DebugLog.log("oneKeyLogin getPhone success, result=" + str);
            // phoneInfo is written only on success, so a failure keeps whatever value was already
            // there.
            this.loginHelper.phoneInfo = str;
            HashMap hashMap = new HashMap();
            hashMap.put("time", Long.valueOf(System.currentTimeMillis() - MJAnalytics.getKeyTime(1)));
            hashMap.put("status", 1);
            MJGSDKHelper.analytics("sdk_mobile_login_pre_fetch", hashMap);
            return;
        }
        DebugLog.log("oneKeyLogin getPhone failed, msg=" + str);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("time", Long.valueOf(System.currentTimeMillis() - MJAnalytics.getKeyTime(1)));
        hashMap2.put("status", 0);
        MJGSDKHelper.analytics("sdk_mobile_login_pre_fetch", hashMap2);
        HashMap hashMap3 = new HashMap();
        hashMap3.put("errorMsg", str);
        hashMap3.put("errorCode", String.valueOf(i));
        MJGSDKHelper.analytics("sdk_runtime_warning_auth_manager_pre_fetch_failed", hashMap3);
    }

    public PreFetchPhoneListener(OneKeyLoginManager2 oneKeyLoginManager2) {
        this.loginHelper = oneKeyLoginManager2;
    }
}
