/*
 * Handles the server's reply to an account-bind request started from the link layout. Both
 * outcomes first report the result through AccountLinkLayout and close the loading dialog if it is
 * still showing, then branch. A failure with code 11030 pushes a device-verification view onto the
 * layout's dialog manager, passing on the server message and the stored account type; any other
 * failure shows the code and message as an error tip. Success resets the login state, stores the
 * returned phone and third-party name, clears the dialog stack and completes the login with the
 * manager's account list.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

/**
 * 账号绑定的回调。
 */
public final class AccountLinkCallback5 implements HttpCallback {
    public final AccountLinkLayout layout;
    public final LoadingDialog2 dialog;
    public final int accountType;

    public AccountLinkCallback5(AccountLinkLayout layout, LoadingDialog2 dialog, int accountType) {
        this.layout = layout;
        this.dialog = dialog;
        this.accountType = accountType;
    }

    @Override
    public void onFailure(int code, String message) {
        // Failure is reported as 0 together with the server code, before the dialog is touched.
        AccountLinkLayout.reportBindResult(layout, 0, code);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (code == 11030) {
            // 需要进行设备验证，弹出确认界面
            DeviceVerifyLayout verifyLayout = new DeviceVerifyLayout(layout.activity,
                    layout.dialogManager, message, accountType);
            layout.dialogManager.pushView(verifyLayout);
        } else {
            // 其它错误，只显示错误提示
            ErrorTipHelper.showMessageWithCode(code, ": ", message, layout.activity, null);
        }
    }

    @Override
    public void onSuccess(Object object) {
        AccountLinkLayout.reportBindResult(layout, 1, 0);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        LoginManager.getInstance().loginState = 0;
        // The success payload is cast without a check, so it must be a UserBean.
        UserBean userBean = (UserBean)object;
        // The helper that stores the names is chosen only by whether the layout's bind scene
        // equals 4.
        if (layout.bindScene == 4) {
            SaveUserNameHelper.getInstance().saveTapUserName(layout.activity, userBean.getPhone(), userBean.getThirdUserName());
        } else {
            LoginManager.getInstance().saveXiaomiUserName(layout.activity, userBean.getPhone(), userBean.getThirdUserName());
        }
        // The dialog stack is cleared before onLoginSuccess runs, so login completion happens
        // after the layout's dialogs are gone.
        BaseDialogFragment.clearDialogStack(layout.fragmentManager);
        LoginManager.getInstance().onLoginSuccess(layout.activity,
                LoginManager.getInstance().accountList);
    }
}
