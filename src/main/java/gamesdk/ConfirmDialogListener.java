/*
 * Runs after a confirmation in the third-party risk flow. It walks from the risk callback through
 * the TapTap login callbacks to recover the activity, login fragment, helper and third-party
 * token. It then shows a loading dialog and starts a third-party login at attempt 0 with that
 * token.
 */
package gamesdk;

import android.app.Activity;

public final class ConfirmDialogListener implements OnSuccessCallback {
    public final ThirdPartyRiskCallback owner;

    public ConfirmDialogListener(ThirdPartyRiskCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
        TapTapLoginCallback thirdPartyLogin = owner.thirdPartyLogin;
        TapTapLoginCallback2 host = thirdPartyLogin.host;
        SaveUserNameHelper loginHelper = host.loginHelper;
        Activity activity = host.activity;
        String thirdToken = thirdPartyLogin.thirdToken;
        LoginFragment loginFragment = host.loginFragment;
        LoadingDialog2 dialog = new LoadingDialog2(activity);
        dialog.show();
        ThirdLoginRequests.thirdLogin(0, thirdToken, "", 4, new TapTapLoginCallback3(loginHelper, dialog, activity, loginFragment));
    }
}
