/*
 * Handles the result of an automatic login request in three outcomes. Each outcome first dismisses
 * the silent login dialog if it is still showing, then sends two analytics events: a login-button
 * result with scene 4 and an auto-login finish event. Success sets the login state to 1 and
 * completes login with the account list. Failure either opens device verification, removes the
 * account on 401, or returns to login. A risk response hands off to risk verification with a
 * RiskVerifyCallback2 bound to this instance.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.HashMap;

// AutoLoginCallback.java - 自动登录回调
/**
 * 自动登录回调监听器
 * 实现HttpRiskCallback接口用于处理自动登录请求的响应
 * 处理自动登录过程中的各种情况，包括成功、失败、风控等
 */
public final class AutoLoginCallback implements HttpRiskCallback {
    // 静默登录对话框，用于在登录过程中显示加载状态
    public final SilentLoginDialog silentLoginDialog;
    // 登录开始时间，用于计算耗时
    public final long startTime;
    // Activity上下文，用于启动其他页面
    public final Activity activity;
    // 登录类型，传给设备验证页面
    public final int loginType;
    // 用户信息，401时用于移除对应账号
    public final UserBean userBean;

    /**
     * 构造函数
     * @param silentLoginDialog 静默登录对话框
     * @param startTime 登录开始时间
     * @param activity Activity上下文
     * @param loginType 登录类型
     * @param userBean 用户信息
     */
    public AutoLoginCallback(SilentLoginDialog silentLoginDialog, long startTime, Activity activity, int loginType, UserBean userBean) {
        this.silentLoginDialog = silentLoginDialog;
        this.startTime = startTime;
        this.activity = activity;
        this.loginType = loginType;
        this.userBean = userBean;
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // The isShowing check means a dialog that is already closed is not dismissed again.
        if (silentLoginDialog.isShowing()) {
            silentLoginDialog.dismiss();
        }
        long endTime = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        // The time value counts from the key time stored under 1 in MJAnalytics, while stage_time
        // below counts from this callback's startTime. For example, key time 1000, startTime 3000
        // and endTime 4500 give a time of 3500 and a stage_time of 1500.
        long duration = endTime - MJAnalytics.getKeyTime(1);
        params.put("time", duration);
        params.put("scene", 4);
        params.put("status", 0);
        params.put("errorCode", String.valueOf(errorCode));
        MJGSDKHelper.analytics("sdk_login_button_result", params);
        HashMap<String, Object> params1 = new HashMap<>();
        // The same endTime is reused here, so both events measure up to one shared end instant.
        AnalyticsHelper.putElapsedTime(1, endTime, params1, "time");
        long duration1 = endTime - startTime;
        params1.put("stage_time", duration1);
        params1.put("status", 0);
        MJGSDKHelper.analytics("sdk_auto_login_finish", params1);
        // Error 11030 opens the device verification page with the server message and the login
        // type. It then returns early, so neither the account removal nor backToLogin runs.
        if (errorCode == 11030) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            BaseDialogFragment deviceVerifyLayout = LoginFragment.newAccountInstance("DeviceVerifyLayout", errorMessage, "", "", loginType);
            deviceVerifyLayout.showDialog(fragmentManager, deviceVerifyLayout);
            return;
        }
        // On 401, the entry with this user's uid is removed from the manager's account list.
        // Execution then falls through to backToLogin.
        if (errorCode == 401) {
            AccountHelper.removeUserByUid(activity, LoginManager.getInstance().accountList, userBean.getUid());
        }
        // Every other failure code, including 401, returns to the login screen with the code and
        // message.
        LoginManager.getInstance().backToLogin(activity, errorCode, errorMessage);
    }

    @Override
    public void onSuccess(Object result) {
        if (silentLoginDialog.isShowing()) {
            silentLoginDialog.dismiss();
        }
        // The state is set before the analytics calls and onLoginSuccess, so it is already 1 when
        // onLoginSuccess runs.
        LoginManager.getInstance().loginState = 1;
        long endTime = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        long duration = endTime - MJAnalytics.getKeyTime(1);
        params.put("time", duration);
        params.put("scene", 4);
        params.put("status", 1);
        MJGSDKHelper.analytics("sdk_login_button_result", params);
        HashMap<String, Object> params1 = new HashMap<>();
        AnalyticsHelper.putElapsedTime(1, endTime, params1, "time");
        long duration1 = endTime - startTime;
        params1.put("stage_time", duration1);
        params1.put("status", 1);
        MJGSDKHelper.analytics("sdk_auto_login_finish", params1);
        LoginManager.getInstance().onLoginSuccess(activity, LoginManager.getInstance().accountList);
    }

    @Override
    public void onRisk(Object criteria, String verifyType) {
        if (silentLoginDialog.isShowing()) {
            silentLoginDialog.dismiss();
        }
        long endTime = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        long duration = endTime - MJAnalytics.getKeyTime(1);
        params.put("time", duration);
        params.put("scene", 4);
        params.put("status", 0);
        // A risk outcome is reported as a failed login with the fixed error code 32000.
        params.put("errorCode", String.valueOf(32000));
        MJGSDKHelper.analytics("sdk_login_button_result", params);
        HashMap<String, Object> params1 = new HashMap<>();
        AnalyticsHelper.putElapsedTime(1, endTime, params1, "time");
        long duration1 = endTime - startTime;
        params1.put("stage_time", duration1);
        params1.put("status", 0);
        MJGSDKHelper.analytics("sdk_auto_login_finish", params1);
        // Risk verification starts with the criteria and verify type. RiskVerifyCallback2 receives
        // this callback and the same verify type.
        MJRiskHelper.startRisk(activity, criteria, verifyType, null, new RiskVerifyCallback2(this, verifyType));
    }
}
