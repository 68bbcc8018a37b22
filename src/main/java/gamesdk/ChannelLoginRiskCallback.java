/*
 * Handles the outcome of a risk check run during a channel account-link login, using the activity,
 * login manager, auth name and auth token held by the wrapped callback. Errors and rejections show
 * a tip dialog and cancel the game's account-link callback when one is registered. An SMS
 * challenge opens a verification dialog. Success shows a loading dialog and repeats the
 * third-party login with type 14.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.risk.helper.MJRiskCallback;

public final class ChannelLoginRiskCallback implements MJRiskCallback.RiskCallback {
    public final XiaomiAccountLinkCallback channelLogin;

    public ChannelLoginRiskCallback(XiaomiAccountLinkCallback xiaomiAccountLinkCallback) {
        this.channelLogin = xiaomiAccountLinkCallback;
    }

    @Override
    public final void onError() {
        // The message template's ${interface} placeholder is filled with the channel-login label,
        // and the text is prefixed with code -10002.
        TipDialogHelper.showTipDialog(this.channelLogin.activity, ("-10002: " + "${interface}失败，请稍后重试".replace("${interface}", "渠道登录")), null);
        MJGCallback.MJGAccountLinkCallback mJGAccountLinkCallback = this.channelLogin.loginManager.accountLinkCallback;
        // The account-link callback is optional; without it, only the tip is shown.
        if (mJGAccountLinkCallback != null) {
            mJGAccountLinkCallback.onCancel();
        }
    }

    @Override
    public final void onReject(String str) {
        TipDialogHelper.showTipDialog(this.channelLogin.activity, str, null);
        MJGCallback.MJGAccountLinkCallback mJGAccountLinkCallback = this.channelLogin.loginManager.accountLinkCallback;
        if (mJGAccountLinkCallback != null) {
            mJGAccountLinkCallback.onCancel();
        }
    }

    @Override
    public final void onSmsCheck(String str) {
        FragmentManager fragmentManager = this.channelLogin.activity.getFragmentManager();
        XiaomiAccountLinkCallback xiaomiAccountLinkCallback = this.channelLogin;
        // Type 14 is the same type the success path passes to thirdLogin, and the dialog receives
        // the same auth name and token.
        BaseDialogFragment dialogFragment = LoginFragment.newAccountInstance("SMSVerifyLayout", str, xiaomiAccountLinkCallback.authName, xiaomiAccountLinkCallback.authToken, 14);
        dialogFragment.showDialog(fragmentManager, dialogFragment);
    }

    @Override
    public final void onVerifyFailed() {
    }

    @Override
    public final void onVerifySuccess() {
        XiaomiAccountLinkCallback xiaomiAccountLinkCallback = this.channelLogin;
        LoginManager loginManager = xiaomiAccountLinkCallback.loginManager;
        Activity activity = xiaomiAccountLinkCallback.activity;
        String str = xiaomiAccountLinkCallback.authToken;
        String str2 = xiaomiAccountLinkCallback.authName;
        loginManager.getClass();
        LoadingDialog2 loadingDialog2 = new LoadingDialog2(activity);
        loadingDialog2.show();
        ThirdLoginRequests.thirdLogin(0, str, str2, 14, new AccountLinkLoginCallback(loginManager, loadingDialog2, activity));
    }
}
