/*
 * On attach, restores the agreement checkbox from LoginManager.loginPending, stamps the layout's
 * startTime and reports a page event with the time since key time 1. On detach, clears the
 * layout's mainHandler.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;

/**
 * SMS登录视图附加到窗口监听器
 */
public final class SmsLoginAttachListener implements View.OnAttachStateChangeListener {

    public final SMSLoginLayout layout;

    @Override
    public final void onViewAttachedToWindow(View v) {
        DebugLog.log("SMSLoginLayout View attached to window");
        // 恢复勾选状态
        layout.agreementCheckBox.setChecked(LoginManager.getInstance().loginPending);
        HashMap<String, Object> params = new HashMap<>();
        layout.startTime = System.currentTimeMillis();
        params.put("time", layout.startTime - MJAnalytics.getKeyTime(1));
        MJGSDKHelper.analytics("sdk_sms_login_page", params);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        DebugLog.log("SMSLoginLayout View detached to window");
        // A null token removes all queued messages and callbacks, so none of them run on the
        // detached layout.
        layout.mainHandler.removeCallbacksAndMessages(null);
    }

    public SmsLoginAttachListener(SMSLoginLayout layout) {
        this.layout = layout;
    }
}
