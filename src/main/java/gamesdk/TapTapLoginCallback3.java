/*
 * Handles the server's reply to a TapTap login, dismissing the loading dialog first either way.
 * Success parses the reply as JSON and then either opens account linking with the bindToken or
 * completes the login. Completing stores the user in the session, saves the TapTap user name,
 * clears the dialog stack and hands over to LoginManager. Failures either open device verification
 * or show the error and report sdk_taptap_login_result with status 0.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

import java.util.HashMap;

import org.json.JSONObject;

public final class TapTapLoginCallback3 implements HttpCallback {
    public final SaveUserNameHelper loginManager;
    public final LoadingDialog2 loadingDialog;
    public final Activity activity;
    public final LoginFragment viewHost;

    public TapTapLoginCallback3(SaveUserNameHelper loginManager, LoadingDialog2 loadingDialog, Activity activity, LoginFragment loginFragment) {
        this.loginManager = loginManager;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.viewHost = loginFragment;
    }

    @Override
    public final void onFailure(int i, String str) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Code 11030 routes to device verification with the server message and source 4, and
        // reports no result event. Any other code shows "code: message", so 500 with "busy" shows
        // "500: busy".
        if (i == 11030) {
            this.viewHost.pushView(new DeviceVerifyLayout(this.activity, this.viewHost, str, 4));
        } else {
            TipDialogHelper.showTipDialog(this.activity, i + ": " + str, null);
            long currentTimeMillis = System.currentTimeMillis();
            HashMap hashMap = new HashMap();
            hashMap.put("status", 0);
            hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
            // stage_time counts from key time 7, while time counts from key time 1.
            hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(7));
            MJGSDKHelper.analytics("sdk_taptap_login_result", hashMap);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        try {
            // The reply is read through its string form, so it must be JSON text; anything else
            // throws and lands in the catch.
            JSONObject jSONObject = new JSONObject(String.valueOf(obj));
            if (SaveUserNameHelper.isBindRequired(this.loginManager, jSONObject)) {
                // optString yields an empty string when bindToken is absent, so linking still
                // opens with no token.
                String optString = jSONObject.optString("bindToken");
                SaveUserNameHelper saveUserNameHelper = this.loginManager;
                Activity activity = this.activity;
                LoginFragment loginFragment = this.viewHost;
                saveUserNameHelper.getClass();
                loginFragment.pushView(new AccountLinkLayout(activity, loginFragment, "", optString, 4));
            } else {
                LoginManager.getInstance().loginState = 0;
                // getJSONObject throws when loginResponse is missing, which ends in the catch even
                // though loginState was already set.
                JSONObject jSONObject2 = jSONObject.getJSONObject("loginResponse");
                UserBean userBean = (UserBean) new Gson().fromJson(jSONObject2.toString(), UserBean.class);
                // The session user is set before the name is saved and the stack cleared, so
                // onLoginSuccess runs with the new user in place.
                SessionHolder.session.user = userBean;
                MJAnalytics.setUserInfo(userBean.getUid(), "", "");
                SaveUserNameHelper saveUserNameHelper2 = this.loginManager;
                Activity activity2 = this.activity;
                String phone = userBean.getPhone();
                String thirdUserName = userBean.getThirdUserName();
                saveUserNameHelper2.getClass();
                SaveUserNameHelper.saveTapUserName(activity2, phone, thirdUserName);
                LoginFragment loginFragment2 = this.viewHost;
                FragmentManager fragmentManager = this.activity.getFragmentManager();
                loginFragment2.getClass();
                BaseDialogFragment.clearDialogStack(fragmentManager);
                LoginManager.getInstance().getClass();
                LoginManager.onLoginSuccess(this.activity, LoginManager.getInstance().accountList);
            }
        } catch (Exception e) {
            // Any exception from parsing, Gson or the later steps shows the failure tip and
            // returns before the status 1 event.
            TipDialogHelper.showTipDialog(this.activity, ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_login_third_failed"), null);
            DebugLog.log("Exception :" + e.getMessage());
            return;
        }
        // Status 1 is logged after the try when no exception was thrown, including when account
        // linking was opened.
        long currentTimeMillis2 = System.currentTimeMillis();
        HashMap hashMap2 = new HashMap();
        hashMap2.put("status", 1);
        hashMap2.put("time", currentTimeMillis2 - MJAnalytics.getKeyTime(1));
        hashMap2.put("stage_time", currentTimeMillis2 - MJAnalytics.getKeyTime(7));
        MJGSDKHelper.analytics("sdk_taptap_login_result", hashMap2);
    }
}
