/*
 * Handles the server reply to a login made with a saved account from the history list. Every path
 * first dismisses the loading dialog if it is showing, calls HistoryLoginLayout.reportListFinish
 * with 1 on success or 0 otherwise, and logs sdk_login_button_result with scene 5 and the time
 * since MJAnalytics key time 1. Success marks the login state, clears the dialog stack and hands
 * the account list to LoginManager.onLoginSuccess. Failure either opens device verification, shows
 * an error or drops a rejected account, and a risk reply starts MJRiskHelper's flow.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;
import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.HashMap;
import java.util.LinkedList;

public final class HistoryLoginCallback implements HttpRiskCallback {
    public final HistoryLoginLayout loginLayout;
    public final LoadingDialog2 loadingDialog;
    /**
     * Scene value passed on to DeviceVerifyLayout when the reply code calls for device
     * verification.
     */
    public final int scene;
    public final UserBean userBean;

    public HistoryLoginCallback(HistoryLoginLayout historyLoginLayout, LoadingDialog2 loadingDialog, int i, UserBean userBean) {
        this.loginLayout = historyLoginLayout;
        this.loadingDialog = loadingDialog;
        this.scene = i;
        this.userBean = userBean;
    }

    @Override
    public final void onFailure(int i, String str) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        HistoryLoginLayout.reportListFinish(this.loginLayout, 0);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        hashMap.put("scene", 5);
        hashMap.put("status", 0);
        hashMap.put("errorCode", String.valueOf(i));
        MJGSDKHelper.analytics("sdk_login_button_result", hashMap);
        // Code 11030 skips the error tip and instead pushes a DeviceVerifyLayout built with the
        // server message str and this callback's scene; every other code shows "code: message"
        // through ErrorTipHelper.
        if (i != 11030) {
            ErrorTipHelper.showMessageWithCode(i, ": ", str, this.loginLayout.activity, null);
            // On 401 the selected account is removed from LoginManager's shared account list
            // before the emptiness check, so removing the last saved account leads to
            // openNewLogin, while any remaining accounts lead to a fresh SMSLoginLayout.
            if (i == 401) {
                HistoryLoginLayout historyLoginLayout = this.loginLayout;
                AccountHelper.removeUserByUid(historyLoginLayout.activity, LoginManager.getInstance().accountList, historyLoginLayout.selectedUser.getUid());
                if (LoginManager.getInstance().accountList.isEmpty()) {
                    HistoryLoginLayout.openNewLogin(this.loginLayout);
                } else {
                    HistoryLoginLayout historyLoginLayout2 = this.loginLayout;
                    SMSLoginLayout sMSLoginLayout = new SMSLoginLayout(historyLoginLayout2.activity, historyLoginLayout2.navigator, false);
                    historyLoginLayout2.navigator.pushView(sMSLoginLayout);
                }
            }
            return;
        }
        HistoryLoginLayout historyLoginLayout3 = this.loginLayout;
        DeviceVerifyLayout deviceVerifyLayout = new DeviceVerifyLayout(historyLoginLayout3.activity, historyLoginLayout3.navigator, str, this.scene);
        this.loginLayout.navigator.pushView(deviceVerifyLayout);
    }

    @Override
    public final void onRisk(Object obj, String str) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        HistoryLoginLayout.reportListFinish(this.loginLayout, 0);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        hashMap.put("scene", 5);
        hashMap.put("status", 0);
        // A risk reply is logged as a failure with the fixed errorCode 32000 rather than a server
        // code.
        hashMap.put("errorCode", String.valueOf(32000));
        MJGSDKHelper.analytics("sdk_login_button_result", hashMap);
        HistoryLoginLayout historyLoginLayout = this.loginLayout;
        MJRiskHelper.startRisk(historyLoginLayout.activity, obj, str, historyLoginLayout.navigator, new HistoryLoginRiskCallback(this));
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // loginState becomes 2 before the dialog stack is cleared and onLoginSuccess runs.
        LoginManager.getInstance().loginState = 2;
        HistoryLoginLayout historyLoginLayout = this.loginLayout;
        BaseDialogFragment.clearDialogStack(historyLoginLayout.fragmentManager);
        HistoryLoginLayout.reportListFinish(this.loginLayout, 1);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        hashMap.put("scene", 5);
        hashMap.put("status", 1);
        MJGSDKHelper.analytics("sdk_login_button_result", hashMap);
        Activity activity = this.loginLayout.activity;
        LinkedList<UserBean> linkedList = LoginManager.getInstance().accountList;
        LoginManager.onLoginSuccess(activity, linkedList);
    }
}
