/*
 * Handles the three outcomes of a password login request made from a PWDLoginLayout. Every path
 * dismisses the loading dialog if shown and logs sdk_password_login_finish and
 * sdk_login_button_result with scene 1. A failure with code 11030 saves the layout's state and
 * pushes a device verification view; other failures show the error. A risk response starts the
 * risk flow with a PasswordLoginRiskCallback built around this object, and success clears the
 * dialog stack and completes login with the shared account list.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.HashMap;

public final class PasswordLoginRiskCallback2 implements HttpRiskCallback {
    public final LoadingDialog2 loadingDialog;
    public final String password;
    public final PWDLoginLayout layout;
    public final String username;

    public PasswordLoginRiskCallback2(PWDLoginLayout pwdLoginLayout, LoadingDialog2 loadingDialog, String str, String str2) {
        this.layout = pwdLoginLayout;
        this.loadingDialog = loadingDialog;
        this.username = str;
        this.password = str2;
    }

    @Override
    public void onFailure(int code, String msg) {
        HashMap<String, Object> hashMap = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currentTimeMillis, hashMap, "time");
        // stage_time counts from the layout's stageStartTime; e.g. a stageStartTime of 5000 and a
        // now of 8200 give 3200.
        hashMap.put("stage_time", Long.valueOf(currentTimeMillis - this.layout.stageStartTime));
        hashMap.put("status", Integer.valueOf(0));
        MJGSDKHelper.analytics("sdk_password_login_finish", hashMap);
        HashMap<String, Object> hashMap2 = new HashMap<>();
        // Same value as the time entry above, computed directly from key time 1.
        hashMap2.put("time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(1)));
        hashMap2.put("scene", Integer.valueOf(1));
        hashMap2.put("status", Integer.valueOf(0));
        // The error code is sent as a string, unlike status and scene.
        hashMap2.put("errorCode", String.valueOf(code));
        MJGSDKHelper.analytics("sdk_login_button_result", hashMap2);
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Code 11030 leads to device verification instead of an error message; saveLoginState runs
        // first, and the new layout gets the server message and the value 2.
        if (code == 11030) {
            this.layout.saveLoginState();
            PWDLoginLayout pwdLoginLayout = this.layout;
            DeviceVerifyLayout dnewLayout = new DeviceVerifyLayout(pwdLoginLayout.activity, pwdLoginLayout.callback, msg, 2);
            this.layout.callback.pushView(dnewLayout);
            return;
        }
        ErrorTipHelper.showMessageWithCode(code, ": ", msg, this.layout.activity, null);
    }

    @Override
    public void onRisk(Object obj, String str) {
        HashMap<String, Object> hashMap = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currentTimeMillis, hashMap, "time");
        hashMap.put("stage_time", Long.valueOf(currentTimeMillis - this.layout.stageStartTime));
        // A risk response is logged with status 0, like a failure, with errorCode fixed at 32000.
        hashMap.put("status", Integer.valueOf(0));
        MJGSDKHelper.analytics("sdk_password_login_finish", hashMap);
        HashMap<String, Object> hashMap2 = new HashMap<>();
        hashMap2.put("time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(1)));
        hashMap2.put("scene", Integer.valueOf(1));
        hashMap2.put("status", Integer.valueOf(0));
        hashMap2.put("errorCode", String.valueOf(32000));
        MJGSDKHelper.analytics("sdk_login_button_result", hashMap2);
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        PWDLoginLayout pwdLoginLayout = this.layout;
        // The risk flow gets the layout's activity and callback plus a PasswordLoginRiskCallback
        // constructed with this object.
        MJRiskHelper.startRisk(pwdLoginLayout.activity, obj, str, pwdLoginLayout.callback, new PasswordLoginRiskCallback(this));
    }

    @Override
    public void onSuccess(Object obj) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currentTimeMillis, hashMap, "time");
        hashMap.put("stage_time", Long.valueOf(currentTimeMillis - this.layout.stageStartTime));
        // Only success logs status 1, in both events.
        hashMap.put("status", Integer.valueOf(1));
        MJGSDKHelper.analytics("sdk_password_login_finish", hashMap);
        // The dialog stack is cleared before onLoginSuccess runs.
        BaseDialogFragment.clearDialogStack(this.layout.fragmentManager);
        HashMap<String, Object> hashMap2 = new HashMap<>();
        hashMap2.put("time", Long.valueOf(currentTimeMillis - MJAnalytics.getKeyTime(1)));
        hashMap2.put("scene", Integer.valueOf(1));
        hashMap2.put("status", Integer.valueOf(1));
        MJGSDKHelper.analytics("sdk_login_button_result", hashMap2);
        LoginManager.onLoginSuccess(this.layout.activity, LoginManager.getInstance().accountList);
    }
}
