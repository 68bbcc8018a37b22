/*
 * Handles the result of an account-link request made from an AccountLinkLayout. Both outcomes
 * first report the bind result through the layout and dismiss the loading dialog. A failure either
 * opens a device verification view in the layout's dialog stack or shows an error tip. A success
 * stores the returned user names, clears the dialog stack and hands off to LoginManager to finish
 * login.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

import java.util.LinkedList;

/** 登录回调：登录成功和失败 */
public final class AccountLinkCallback4 implements HttpCallback {
    public final AccountLinkLayout linkLayout;
    public final LoadingDialog2 loadingDialog;
    public final int linkType;

    @Override
    public final void onFailure(int code, String msg) {
        AccountLinkLayout.reportBindResult(linkLayout, 0, code);
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Code 11030 shows no error tip: msg goes to a new DeviceVerifyLayout instead. For that
        // code, ThirdBindConfirmCallback in this document puts the phone from the response data
        // into msg.
        if (code == 11030) {
            DeviceVerifyLayout view =
                new DeviceVerifyLayout(this.linkLayout.activity, this.linkLayout.dialogManager, msg, this.linkType);
            this.linkLayout.dialogManager.pushView(view);
            return;
        }
        ErrorTipHelper.showMessageWithCode(
            code, ": ", msg, this.linkLayout.activity, null);
    }

    @Override
    public final void onSuccess(Object data) {
        AccountLinkLayout.reportBindResult(linkLayout, 1, 0);
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        LoginManager.getInstance().loginState = 0;
        // The cast assumes the success data is a UserBean.
        UserBean bean = (UserBean) data;
        // Scene 4 saves the names through SaveUserNameHelper, and every other scene saves them
        // through LoginManager.
        if (this.linkLayout.bindScene == 4) {
            SaveUserNameHelper.getInstance()
                .saveTapUserName(this.linkLayout.activity, bean.getPhone(), bean.getThirdUserName());
        } else {
            LoginManager.getInstance()
                .saveXiaomiUserName(this.linkLayout.activity, bean.getPhone(), bean.getThirdUserName());
        }
        // The dialog stack is cleared before onLoginSuccess runs.
        this.linkLayout.dialogManager.clearDialogStack(this.linkLayout.fragmentManager);
        LoginManager loginManagerIns = LoginManager.getInstance();
        Activity activity = this.linkLayout.activity;
        LinkedList accountList = LoginManager.getInstance().accountList;
        loginManagerIns.onLoginSuccess(activity, accountList);
    }

    public AccountLinkCallback4(
        AccountLinkLayout layout, LoadingDialog2 loadingDialog, int linkType) {
        this.linkLayout = layout;
        this.loadingDialog = loadingDialog;
        this.linkType = linkType;
    }
}
