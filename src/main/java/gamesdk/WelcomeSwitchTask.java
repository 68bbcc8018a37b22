/*
 * Handles a throttled click on the welcome popup's switch action. It reports the login type,
 * closes the popup, returns to the login flow and clears the session user.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;

/**
 * 欢迎登录切换任务
 */
public final class WelcomeSwitchTask extends ThrottledClickListener {

    public final WelcomePopup owner;

    public final int loginType;

    public WelcomeSwitchTask(WelcomePopup owner, int loginType) {
        this.owner = owner;
        this.loginType = loginType;
    }

    @Override
    public final void onThrottledClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        // loginState 2 or 1 sets the type before loginType is read. A loginType outside 0, 2, 10,
        // 4 and 14 sends the event with no type.
        if (LoginManager.getInstance().loginState == 2) {
            params.put("type", "account_list_login");
        } else if (LoginManager.getInstance().loginState == 1) {
            params.put("type", "auto_login");
        } else {
            if (loginType == 0) {
                params.put("type", "sms_login");
            } else if (loginType == 2) {
                params.put("type", "password_login");
            } else if (loginType == 10) {
                params.put("type", "mobile_login");
            } else if (loginType == 4) {
                params.put("type", "taptap_login");
            } else if (loginType == 14) {
                params.put("type", "xiaomi_login");
            }
        }
        MJGSDKHelper.analytics("sdk_welcome_switch", params);
        owner.dismiss(false);
        LoginManager.getInstance().backToLogin(owner.activity, -1, "");
        // The user is cleared only after backToLogin has been called.
        SessionHolder.session.user = null;
    }
}
