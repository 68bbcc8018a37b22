/*
 * Handles a risk check's outcome during third-party login, using the activity, login fragment and
 * helper held by the TapTap callback's host. Errors and rejections show a tip dialog, and an SMS
 * challenge pushes an SMS verification layout onto the login fragment. Success shows a loading
 * dialog and repeats the third-party login with the stored token, an empty name and type 4.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;
import com.pridevel.risk.helper.MJRiskCallback;

public final class ThirdPartyRiskCallback implements MJRiskCallback.RiskCallback {
    public final TapTapLoginCallback thirdPartyLogin;

    public ThirdPartyRiskCallback(TapTapLoginCallback tapTapLoginCallback) {
        this.thirdPartyLogin = tapTapLoginCallback;
    }

    @Override
    public final void onError() {
        // Here the -10002 message template is filled with the third-party login label.
        TipDialogHelper.showTipDialog(this.thirdPartyLogin.host.activity, ("-10002: " + "${interface}失败，请稍后重试".replace("${interface}", "三方登录")), null);
    }

    @Override
    public final void onReject(String str) {
        TipDialogHelper.showTipDialog(this.thirdPartyLogin.host.activity, str, null);
    }

    @Override
    public final void onSmsCheck(String str) {
        SMSVerifyLayout sMSVerifyLayout = new SMSVerifyLayout(this.thirdPartyLogin.host.activity, this.thirdPartyLogin.host.loginFragment, str, new ConfirmDialogListener(this));
        this.thirdPartyLogin.host.loginFragment.pushView(sMSVerifyLayout);
    }

    @Override
    public final void onVerifyFailed() {
    }

    @Override
    public final void onVerifySuccess() {
        SaveUserNameHelper saveUserNameHelper = this.thirdPartyLogin.host.loginHelper;
        TapTapLoginCallback2 tapTapLoginCallback2 = this.thirdPartyLogin.host;
        Activity activity = tapTapLoginCallback2.activity;
        String str = this.thirdPartyLogin.thirdToken;
        LoginFragment loginFragment = tapTapLoginCallback2.loginFragment;
        saveUserNameHelper.getClass();
        LoadingDialog2 loadingDialog2 = new LoadingDialog2(activity);
        loadingDialog2.show();
        ThirdLoginRequests.thirdLogin(0, str, "", 4, new TapTapLoginCallback3(saveUserNameHelper, loadingDialog2, activity, loginFragment));
    }
}
