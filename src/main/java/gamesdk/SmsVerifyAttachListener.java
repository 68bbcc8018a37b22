/*
 * Tracks the SMS verification layout's window lifecycle. Attaching stamps key time 4 and logs the
 * verify page with the time since key timestamp 1. Detaching clears every pending callback and
 * message on the layout's handler.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;

import java.util.HashMap;

public final class SmsVerifyAttachListener implements View.OnAttachStateChangeListener {
    public final SMSVerifyLayout layout;

    public SmsVerifyAttachListener(SMSVerifyLayout sMSVerifyLayout) {
        this.layout = sMSVerifyLayout;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        DebugLog.log("SMSVerifyLayout View attached to window");
        HashMap hashMap = new HashMap();
        // Key time 4 is stamped first, so the reported time is that new stamp minus key time 1.
        MJAnalytics.setKeyTime(4);
        hashMap.put("time", Long.valueOf(MJAnalytics.getKeyTime(4) - MJAnalytics.getKeyTime(1)));
        MJGSDKHelper.analytics("sdk_risk_verify_page", hashMap);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        DebugLog.log("SMSVerifyLayout View detached to window");
        this.layout.handler.removeCallbacksAndMessages(null);
    }
}
