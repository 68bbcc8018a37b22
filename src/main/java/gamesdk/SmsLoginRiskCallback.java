/*
 * Handles the three outcomes of an SMS-code login request made from an SMSLoginLayout: failure, a
 * risk challenge and success. Each path dismisses the loading dialog and reports two analytics
 * events. sdk_sms_login_finish is timed from the layout's start time, and sdk_login_button_result
 * is timed from analytics key time 1 with scene 2. After that, a failure shows a tip dialog, a
 * risk challenge starts risk verification with a RiskVerifyCallback wrapping this instance, and a
 * success clears the dialog stack and completes login through LoginManager.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.HashMap;
import java.util.LinkedList;

/** 短信登录风控验证回调（处理短信验证码登录过程中的风控挑战，包括风控验证、成功和失败的不同处理） */
public final class SmsLoginRiskCallback implements HttpRiskCallback {
    public final SMSLoginLayout smsLayout;
    public final LoadingDialog2 loadingDialog;
    public final String phone;
    public final String countryCode;

    @Override
    public final void onFailure(int status, String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        final HashMap<String, Object> map = new HashMap<>();
        long l = System.currentTimeMillis();
        // One timestamp feeds both events, so both are measured to the same instant. For example,
        // a layout start time of 1000 and a current time of 4500 give stage_time 3500.
        AnalyticsHelper.putElapsedTime(1, l, map, "time");
        map.put("stage_time", l - smsLayout.startTime);
        map.put("status", 0);
        MJGSDKHelper.analytics("sdk_sms_login_finish", map);

        // The tip joins the status and message, so status 7 with message X reads "7: X".
        String strMsg = status + ": " + message;
        TipDialogHelper.showTipDialog(smsLayout.activity, strMsg, null);

        final HashMap<String, Object> _map = new HashMap<>();
        _map.put("time", l - MJAnalytics.getKeyTime(1));
        _map.put("scene", 2);
        _map.put("status", 0);
        _map.put("errorCode", String.valueOf(status));
        MJGSDKHelper.analytics("sdk_login_button_result", _map);
    }

    @Override
    public final void onRisk(Object data, String pageMode) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        final HashMap<String, Object> map = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currentTimeMillis, map, "time");
        map.put("stage_time", currentTimeMillis - smsLayout.startTime);
        map.put("status", 0);
        MJGSDKHelper.analytics("sdk_sms_login_finish", map);
        final HashMap<String, Object> map1 = new HashMap<>();
        map1.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        map1.put("scene", 2);
        map1.put("status", 0);
        map1.put("errorCode", String.valueOf(32000));
        MJGSDKHelper.analytics("sdk_login_button_result", map1);

        // 开始风控验证
        MJRiskHelper.startRisk(
            smsLayout.activity,
                data,
                pageMode,
            smsLayout.layoutController,
            new RiskVerifyCallback(SmsLoginRiskCallback.this, pageMode));
    }

    @Override
    public final void onSuccess(Object data) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        final HashMap<String, Object> map = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currentTimeMillis, map, "time");
        long stageTime = currentTimeMillis - smsLayout.startTime;
        map.put("stage_time", stageTime);
        map.put("status", 1);
        MJGSDKHelper.analytics("sdk_sms_login_finish", map);

        // The dialog stack is cleared before the result event and onLoginSuccess.
        smsLayout.layoutController.clearDialogStack(smsLayout.fragmentManager);
        long keyTime = MJAnalytics.getKeyTime(1);
        final HashMap<String, Object> _map = new HashMap<>();
        _map.put("time", currentTimeMillis - keyTime);
        _map.put("scene", 2);
        _map.put("status", 1);
        MJGSDKHelper.analytics("sdk_login_button_result", _map);

        LoginManager loginManagerIns = LoginManager.getInstance();
        Activity activity = smsLayout.activity;
        LinkedList accountList = LoginManager.getInstance().accountList;
        loginManagerIns.onLoginSuccess(activity, accountList);
    }

    public SmsLoginRiskCallback(
        SMSLoginLayout smsLayout, LoadingDialog2 loadingDialog, String phone, String countryCode) {
        this.smsLayout = smsLayout;
        this.loadingDialog = loadingDialog;
        this.phone = phone;
        this.countryCode = countryCode;
    }
}
