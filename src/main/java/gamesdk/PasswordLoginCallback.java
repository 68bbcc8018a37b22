/*
 * Handles the result of a password-login request. Both outcomes dismiss the loading dialog and
 * report "sdk_login_button_result" with the time since analytics key 1 and scene 1. Success clears
 * the dialog stack and finishes the login. Failure with code 11030 saves the layout's state and
 * pushes a device-verification view; other codes show an error tip.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

import java.util.HashMap;

public final class PasswordLoginCallback implements HttpCallback {

    public final PWDLoginLayout layout;
    public final LoadingDialog2 loadingDialog;

    public PasswordLoginCallback(PWDLoginLayout layout, LoadingDialog2 loadingDialog) {
        this.layout = layout;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(Object response) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        layout.callback.clearDialogStack(layout.fragmentManager);
        HashMap<String, Object> map = new HashMap<>();
        // Time is now minus the stored key time, for example 9000 minus 6000 gives 3000.
        map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        map.put("scene", 1);
        map.put("status", 1);
        MJGSDKHelper.analytics("sdk_login_button_result", map);
        LoginManager.getInstance().onLoginSuccess(layout.activity, LoginManager.getInstance().accountList);
    }

    @Override
    public void onFailure(int code, String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        params.put("scene", 1);
        params.put("status", 0);
        params.put("errorCode", String.valueOf(code));
        MJGSDKHelper.analytics("sdk_login_button_result", params);
        // For 11030 the server message goes to the verification view instead of a tip, and the
        // login state is saved before that view is pushed.
        if (code == 11030) {
            layout.saveLoginState();
            DeviceVerifyLayout verify = new DeviceVerifyLayout(layout.activity, layout.callback, message, 2);
            layout.callback.pushView(verify);
        } else {
            // Any other code shows the code and message joined with ": ".
            ErrorTipHelper.showMessageWithCode(code, ": ", message, layout.activity, null);
        }
    }
}
