/*
 * Reacts to the risk check that precedes password login, using the layout, username and password
 * held by the owner. Verification success shows a loading dialog, logs sdk_login_button_click with
 * scene 1 and calls LoginRequester.login with a PasswordLoginCallback. An SMS check saves the
 * layout's login state and pushes an SMSVerifyLayout for the risk id. Rejections and errors show
 * tip dialogs, and a failed verification does nothing.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;
import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;
import com.pridevel.risk.helper.MJRiskCallback;

import java.util.HashMap;

public final class PasswordLoginRiskCallback implements MJRiskCallback.RiskCallback {

    public final PasswordLoginRiskCallback2 owner;

    public PasswordLoginRiskCallback(PasswordLoginRiskCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void onVerifySuccess() {
        PasswordLoginRiskCallback2 riskOwner = owner;
        PWDLoginLayout layout = riskOwner.layout;
        String username = riskOwner.username;
        String password = riskOwner.password;
        LoadingDialog2 loadingDialog = new LoadingDialog2(layout.activity);
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        params.put("scene", 1);
        MJGSDKHelper.analytics("sdk_login_button_click", params);
        LoginRequester.login(0, username, password, new PasswordLoginCallback(layout, loadingDialog));
    }

    @Override
    public void onVerifyFailed() {

    }

    @Override
    public void onSmsCheck(String riskId) {
        PWDLoginLayout layout = owner.layout;
        layout.saveLoginState();
        SMSVerifyLayout smsVerifyLayout = new SMSVerifyLayout(layout.activity, layout.callback, riskId,
                new PwdLoginSuccessCallback(this));
        owner.layout.callback.pushView(smsVerifyLayout);
    }

    @Override
    public void onReject(String msg) {
        // The rejection message received is shown exactly as given.
        TipDialogHelper.showTipDialog(owner.layout.activity, msg, null);
    }

    @Override
    public void onError() {
        // The tip prefixes code -10002 to the retry template with its placeholder replaced by the
        // interface name.
        String checkFailureMessage = "${interface}失败，请稍后重试".replace("${interface}", "密码登录");
        TipDialogHelper.showTipDialog(owner.layout.activity, "-10002: " + checkFailureMessage, null);
    }
}
