/*
 * Once the user confirms, shows a new loading dialog over the fragment's activity and starts a
 * third-party login with retry count 0, the stored account and password, and type 14; the dialog
 * is handed to AccountLinkLoginCallback together with the manager and activity.
 */
package gamesdk;

import android.app.Activity;

/**
 * 确认后显示加载框并发起账号请求的回调。
 */
public final class ConfirmCallback implements OnSuccessCallback {
    public final LoginFragment host;
    public final String account;
    public final String password;
    public ConfirmCallback(LoginFragment host, String account, String password) {
        this.host = host;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess() {
        LoginManager manager = LoginManager.getInstance();
        Activity activity = host.activity;
        LoadingDialog2 dialog = new LoadingDialog2(activity);
        dialog.show();
        ThirdLoginRequests.thirdLogin(0, account, password, 14, new AccountLinkLoginCallback(manager, dialog, activity));
    }
}
