/*
 * Routes each outcome of a risk check made during auto-login. An error, a rejection or a failed
 * verification logs the user out; an SMS check opens the SMS verify layout in a login dialog;
 * success shows a silent login dialog for the host's user.
 */
package gamesdk;

import android.app.FragmentManager;

import com.pridevel.risk.helper.MJRiskCallback;

/**
 * 风控检查结果的回调，按不同结果分别处理。
 */
public final class RiskVerifyCallback2 implements MJRiskCallback.RiskCallback {
    public final AutoLoginCallback host;
    public final String reason;
    public RiskVerifyCallback2(AutoLoginCallback host, String reason) {
        this.host = host;
        this.reason = reason;
    }

    @Override
    public void onError() {
        // The logout message joins code 32000 with the stored reason, so reason "x" gives "32000:
        // x".
        String message = "32000: " + this.reason;
        LoginManager.getInstance().logout(host.activity, 32000, message);
    }

    @Override
    public void onReject(String message) {
        // 被拒绝时登出
        LoginManager.getInstance().logout(host.activity, 32000, message);
    }

    @Override
    public void onSmsCheck(String message) {
        // 弹出短信验证界面
        FragmentManager fragmentManager = host.activity.getFragmentManager();
        // The SMS layout gets the risk message and the host's login type, with two empty strings.
        BaseDialogFragment dialogFragment = LoginFragment.newAccountInstance(
                "SMSVerifyLayout", message, "", "", host.loginType);
        dialogFragment.showDialog(fragmentManager, dialogFragment);
    }

    @Override
    public void onVerifyFailed() {
        // 验证失败时登出
        LoginManager.getInstance().logout(host.activity, -1, "");
    }

    @Override
    public void onVerifySuccess() {
        // 验证成功，显示静默登录对话框
        SilentLoginDialog verifyDialog = new SilentLoginDialog(host.activity, host.userBean);
        verifyDialog.show();
    }
}
