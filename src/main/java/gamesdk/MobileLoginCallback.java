/*
 * Handles the result of a one-key mobile login request. Both paths close the loading dialog and
 * log a mobile-login-finish event with the stage time since the layout's start time. They also log
 * a login-button-result event for scene 3. On success, the dialog stack is cleared and the login
 * manager finishes login with its account list. On failure, a tip with the code and message is
 * shown.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 手机号一键登录回调
 */
public final class MobileLoginCallback implements HttpCallback {
    public final OneKeyLoginContext loginContext;

    public MobileLoginCallback(OneKeyLoginContext loginContext) {
        this.loginContext = loginContext;
    }

    @Override
    public final void onFailure(int code, String message) {
        if (this.loginContext.dialog.isShowing()) {
            this.loginContext.dialog.dismiss();
        }
        Map<String, Object> params = new HashMap<>();
        long time = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, time, params, "time");
        // 耗时
        params.put("stage_time", time - this.loginContext.layout.startTime);
        // 结果
        params.put("status", 0);
        MJGSDKHelper.analytics("sdk_mobile_login_finish", params);

        // Code -10001 is the network error these requests report. Any other code resets the
        // one-key manager and the login manager's error and pending state. It also gives the login
        // stack a fresh back stack with the SMS login page pushed, so the user falls back to SMS
        // login.
        if (code != -10001) {
            OneKeyLoginManager2.getInstance().initialized = false;
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.lastError = "";
            loginManager.loginPending = false;
            SMSLoginLayout smsLoginLayout = new SMSLoginLayout(this.loginContext.layout.activity, this.loginContext.layout.loginStack, true);
            this.loginContext.layout.loginStack.loginBackStack = new Stack<>();
            this.loginContext.layout.loginStack.pushView(smsLoginLayout);
        }
        TipDialogHelper.showTipDialog(this.loginContext.layout.activity, code + ": " + message, null);

        Map<String, Object> eventData = new HashMap<>();
        // 触发耗时
        eventData.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        // 登录来源
        eventData.put("scene", 3);
        // 是否成功
        eventData.put("status", 0);
        // 错误码
        eventData.put("errorCode", String.valueOf(code));
        MJGSDKHelper.analytics("sdk_login_button_result", eventData);
    }

    @Override
    public final void onSuccess(Object result) {
        if (this.loginContext.dialog.isShowing()) {
            this.loginContext.dialog.dismiss();
        }

        Map<String, Object> params = new HashMap<>();
        long time = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, time, params, "time");
        // 耗时
        params.put("stage_time", time - this.loginContext.layout.startTime);
        // 结果
        params.put("status", 1);
        MJGSDKHelper.analytics("sdk_mobile_login_finish", params);

        // The login dialogs are cleared before onLoginSuccess, so the success handling runs with
        // them already closed.
        this.loginContext.layout.loginStack.clearDialogStack(this.loginContext.layout.fragmentManager);

        Map<String, Object> eventData = new HashMap<>();
        // 触发耗时
        eventData.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        // 登录来源
        eventData.put("scene", 3);
        // 是否成功
        eventData.put("status", 1);
        MJGSDKHelper.analytics("sdk_login_button_result", eventData);
        LoginManager.getInstance().onLoginSuccess(this.loginContext.layout.activity, LoginManager.getInstance().accountList);
    }
}
