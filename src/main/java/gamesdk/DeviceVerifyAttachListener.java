/*
 * Ties device-verification page tracking to the layout's window attachment. Attaching stamps the
 * layout's stageStartTime and reports sdk_account_verify_page; detaching drops the layout
 * handler's pending work.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

import java.util.HashMap;

public final class DeviceVerifyAttachListener implements View.OnAttachStateChangeListener {
    public final DeviceVerifyLayout layout;

    public DeviceVerifyAttachListener(DeviceVerifyLayout deviceVerifyLayout) {
        this.layout = deviceVerifyLayout;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        DebugLog.log("DeviceVerifyLayout View attached to window");
        HashMap hashMap = new HashMap();
        DeviceVerifyLayout deviceVerifyLayout = this.layout;
        deviceVerifyLayout.stageStartTime = System.currentTimeMillis();
        // The reported time is exactly stageStartTime minus key time 1, since the stored stamp is
        // reused rather than read again.
        hashMap.put("time", deviceVerifyLayout.stageStartTime - MJAnalytics.getKeyTime(1));
        MJGSDKHelper.analytics("sdk_account_verify_page", hashMap);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        DebugLog.log("DeviceVerifyLayout View detached to window");
        // A null token removes every pending callback and message, so nothing queued for the page
        // runs after it leaves the window.
        this.layout.handler.removeCallbacksAndMessages(null);
    }
}
