/*
 * Polls once per second on the given Handler until BaseInfo reports a non-empty device id. It then
 * stops polling and sends one sdk_init analytics event with status 1 and the time since
 * MJAnalytics.getKeyTime(1).
 */
package gamesdk;

import android.os.Handler;
import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.unionsdk.base.BaseInfo;

import java.util.HashMap;

public final class InitCheckRunnable implements Runnable
{
    public final LoginManager owner;
    public final Handler handler;

    public InitCheckRunnable(LoginManager owner, Handler handler)
    {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        DebugLog.log("startInitCheck");
        if (!TextUtils.isEmpty(BaseInfo.getDeviceId()))
        {
            // Removes every pending callback and message on this handler, not only this runnable.
            handler.removeCallbacksAndMessages(null);
            DebugLog.log("MJDataSDK doLaunchTrack");
            HashMap<String, Object> map = new HashMap<>();
            map.put("status", 1);
            map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJGSDKHelper.analytics("sdk_init", map);
        }
        else
        {
            // Reposts itself, so the cycle ends only once a device id appears.
            handler.postDelayed(this, 1000);
        }
    }
}
