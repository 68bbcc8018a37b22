/*
 * Handles a risk check's outcome during login with a saved history account. Errors and rejections
 * show a tip dialog, and an SMS challenge pushes an SMS verification layout onto the login
 * navigator. Success runs HistoryLoginLayout.loginWithUser again with the stored user and scene.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;
import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;
import com.pridevel.risk.helper.MJRiskCallback;

public final class HistoryLoginRiskCallback implements MJRiskCallback.RiskCallback {
    public final HistoryLoginCallback historyLogin;

    public HistoryLoginRiskCallback(HistoryLoginCallback historyLoginCallback) {
        this.historyLogin = historyLoginCallback;
    }

    @Override
    public final void onError() {
        // Here the -10002 message template is filled with the token-login label.
        TipDialogHelper.showTipDialog(this.historyLogin.loginLayout.activity, ("-10002: " + "${interface}失败，请稍后重试".replace("${interface}", "token登录")), null);
    }

    @Override
    public final void onReject(String str) {
        TipDialogHelper.showTipDialog(this.historyLogin.loginLayout.activity, str, null);
    }

    @Override
    public final void onSmsCheck(String str) {
        SMSVerifyLayout sMSVerifyLayout = new SMSVerifyLayout(this.historyLogin.loginLayout.activity, this.historyLogin.loginLayout.navigator, str, new SmsVerifyLoginSuccessListener(this));
        this.historyLogin.loginLayout.navigator.pushView(sMSVerifyLayout);
    }

    @Override
    public final void onVerifyFailed() {
    }

    @Override
    public final void onVerifySuccess() {
        HistoryLoginLayout.loginWithUser(this.historyLogin.loginLayout, this.historyLogin.userBean, this.historyLogin.scene);
    }
}
