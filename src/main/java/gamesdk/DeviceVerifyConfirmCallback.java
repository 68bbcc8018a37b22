/*
 * Handles the result of the device-verification confirm request. Each outcome dismisses the
 * loading dialog and reports "sdk_account_verify_confirm_result" with the elapsed stage time and a
 * status flag. Success also clears the dialog stack, saves the third-party user name for account
 * types 4 and 14, and finishes the login through the login manager. Failure shows the code and
 * message in a tip and adds the error code to the report.
 */
package gamesdk;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

import java.util.HashMap;

public final class DeviceVerifyConfirmCallback implements HttpCallback {

    public final DeviceVerifyLayout verifyLayout;
    public final LoadingDialog2 loadingDialog;

    public DeviceVerifyConfirmCallback(DeviceVerifyLayout verifyLayout, LoadingDialog2 loadingDialog) {
        this.verifyLayout = verifyLayout;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(Object response) {
        // Checking isShowing first keeps dismiss from running on a dialog that is already closed.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        HashMap<String, Object> params = new HashMap<>();
        long currTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currTime, params, "time");
        // Stage time is measured from the layout's start mark; for example, a start at 1000 ms and
        // a result at 4500 ms reports 3500.
        params.put("stage_time", currTime - verifyLayout.stageStartTime);
        params.put("status", 1);
        MJGSDKHelper.analytics("sdk_account_verify_confirm_result", params);
        // The dialog stack is cleared before login success is reported.
        verifyLayout.navigator.clearDialogStack(verifyLayout.activity.getFragmentManager());
        // The response is cast without a check, so anything other than a UserBean throws here.
        UserBean userBean = (UserBean) response;
        // Only types 4 and 14 store a third-party name, each through its own saver; other types
        // save nothing.
        if (userBean.getAccountType() == 4) {
            SaveUserNameHelper.getInstance().saveTapUserName(verifyLayout.activity, userBean.getPhone(), userBean.getThirdUserName());
        } else if (userBean.getAccountType() == 14) {
            LoginManager.getInstance().saveXiaomiUserName(verifyLayout.activity, userBean.getPhone(), userBean.getThirdUserName());
        }
        LoginManager.getInstance().onLoginSuccess(verifyLayout.activity, LoginManager.getInstance().accountList);
    }

    @Override
    public void onFailure(int code, String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The tip reads as code, colon, message, for example "500: failed".
        TipDialogHelper.showTipDialog(verifyLayout.activity, code + ": " + message, null);

        HashMap<String, Object> params = new HashMap<>();
        long currTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currTime, params, "time");
        params.put("stage_time", currTime - verifyLayout.stageStartTime);
        params.put("status", 0);
        params.put("errorCode", String.valueOf(code));
        MJGSDKHelper.analytics("sdk_account_verify_confirm_result", params);
    }
}
