/*
 * On success, loads the last user saved for the fragment's activity and shows a silent login
 * dialog for that user.
 */
package gamesdk;

import android.content.Context;

import com.pridevel.gamesdk.protocol.bean.UserBean;

/**
 * 成功后读取上次登录的账号并显示静默登录对话框。
 */
public final class ShowUserCallback implements OnSuccessCallback {
    public final LoginFragment host;
    public ShowUserCallback(LoginFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess() {
        UserBean lastBean = AccountHelper.loadLastUser(host.activity);
        SilentLoginDialog dialog = new SilentLoginDialog(host.activity, lastBean);
        dialog.show();
    }
}
