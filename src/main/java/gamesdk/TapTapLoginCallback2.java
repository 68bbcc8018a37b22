/*
 * Receives the TapTap channel login result and either continues with the server's third-party
 * login or ends the attempt. On success, the channel's response data goes to the third-party login
 * request, with TapTapLoginCallback handling the reply. Failure, cancel and other error each close
 * the loading dialog and show a tip. Failure and cancel also log and send an analytics event.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.login.callback.MJChannelLoginCallback;

import java.util.HashMap;

public final class TapTapLoginCallback2 implements MJChannelLoginCallback {

    public final Activity activity;
    public final LoadingDialog2 loadingDialog;
    public final LoginFragment loginFragment;
    public final SaveUserNameHelper loginHelper;

    public TapTapLoginCallback2(final SaveUserNameHelper loginHelper,
                                final LoadingDialog2 loadingDialog,
                                final Activity activity,
                                final LoginFragment loginFragment) {
        this.loginHelper = loginHelper;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.loginFragment = loginFragment;
    }

    // 0 = success, 1 = failure, 2 = cancelled, 3 = other error
    @Override
    public void onLoginResult(final int resultCode, final String responseData) {
        // The loading dialog stays open on success while the server request runs. Result codes
        // outside 0 to 3 do nothing.
        if (resultCode == 0) {
            ThirdLoginRequests.thirdLogin(0, responseData, "", 4, new TapTapLoginCallback(this, responseData));
        } else if (resultCode == 1) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            TipDialogHelper.showTipDialog(this.activity,
                    ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_login_third_failed"), null);
            DebugLog.log("TapTapLogin Failed, reason:" + responseData);
            // The failure event carries the raw response data as errorMsg.
            HashMap<String, Object> map = new HashMap<>();
            map.put("errorMsg", responseData);
            MJGSDKHelper.analytics("sdk_runtime_error_tap_manager_login_failed", map);
        } else if (resultCode == 2) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            TipDialogHelper.showTipDialog(this.activity,
                    ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_login_taptap_cancel"), null);
            DebugLog.log("TapTapLogin Cancel");
            HashMap<String, Object> data = new HashMap<>();
            // The cancel event carries the time elapsed since analytics key time 1.
            data.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJGSDKHelper.analytics("sdk_taptap_login_cancel", data);
        } else if (resultCode == 3) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            TipDialogHelper.showTipDialog(this.activity,
                    ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_login_third_failed"), null);
        }
    }
}
