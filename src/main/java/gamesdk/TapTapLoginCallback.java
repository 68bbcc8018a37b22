/*
 * Handles the server reply to a TapTap login, using state held by host: its activity, loading
 * dialog, loginFragment and loginHelper. Each callback first dismisses the loading dialog if it is
 * showing. Success either opens AccountLinkLayout when SaveUserNameHelper reports that binding is
 * required, or parses loginResponse into the session user and finishes login. Failure shows a tip
 * or opens device verification, and a risk reply starts MJRiskHelper with a
 * ThirdPartyRiskCallback; result events go to sdk_taptap_login_result with times since MJAnalytics
 * key times 1 and 7.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.HashMap;

import org.json.JSONObject;

public final class TapTapLoginCallback implements HttpRiskCallback {
    public final TapTapLoginCallback2 host;
    public final String thirdToken;

    public TapTapLoginCallback(TapTapLoginCallback2 tapTapLoginCallback2, String str) {
        this.host = tapTapLoginCallback2;
        this.thirdToken = str;
    }

    @Override
    public final void onFailure(int i, String str) {
        if (this.host.loadingDialog.isShowing()) {
            this.host.loadingDialog.dismiss();
        }
        // Code 11030 pushes a DeviceVerifyLayout with the server message and scene 4 and sends no
        // result event; any other code shows "code: message" and logs status 0.
        if (i != 11030) {
            TapTapLoginCallback2 tapTapLoginCallback2 = this.host;
            TipDialogHelper.showTipDialog(tapTapLoginCallback2.activity, i + ": " + str, null);
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("status", 0);
            hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
            hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(7));
            MJGSDKHelper.analytics("sdk_taptap_login_result", hashMap);
            return;
        }
        TapTapLoginCallback2 tapTapLoginCallback22 = this.host;
        DeviceVerifyLayout deviceVerifyLayout = new DeviceVerifyLayout(tapTapLoginCallback22.activity, tapTapLoginCallback22.loginFragment, str, 4);
        this.host.loginFragment.pushView(deviceVerifyLayout);
    }

    @Override
    public final void onRisk(Object obj, String str) {
        if (this.host.loadingDialog.isShowing()) {
            this.host.loadingDialog.dismiss();
        }
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, Object> hashMap = new HashMap<>();
        // A risk reply is reported as status 0, with the same timing fields as a failure.
        hashMap.put("status", 0);
        hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(7));
        MJGSDKHelper.analytics("sdk_taptap_login_result", hashMap);
        TapTapLoginCallback2 tapTapLoginCallback2 = this.host;
        MJRiskHelper.startRisk(tapTapLoginCallback2.activity, obj, str, tapTapLoginCallback2.loginFragment, new ThirdPartyRiskCallback(this));
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.host.loadingDialog.isShowing()) {
            this.host.loadingDialog.dismiss();
        }
        try {
            JSONObject jSONObject = new JSONObject(String.valueOf(obj));
            // String.valueOf turns a null obj into "null", which JSONObject cannot parse, so that
            // case lands in the catch block.
            if (SaveUserNameHelper.isBindRequired(this.host.loginHelper, jSONObject)) {
                String optString = jSONObject.optString("bindToken");
                TapTapLoginCallback2 tapTapLoginCallback2 = this.host;
                // The bind screen gets an empty phone string, the server's bindToken (optString
                // gives "" when it is absent) and scene 4.
                AccountLinkLayout accountLinkLayout = new AccountLinkLayout(tapTapLoginCallback2.activity, tapTapLoginCallback2.loginFragment, "", optString, 4);
                this.host.loginFragment.pushView(accountLinkLayout);
            } else {
                // loginState is set to 0 before parsing; getJSONObject throws if loginResponse is
                // missing, which also ends in the catch block.
                LoginManager.getInstance().loginState = 0;
                JSONObject jSONObject2 = jSONObject.getJSONObject("loginResponse");
                UserBean userBean = new Gson().fromJson(jSONObject2.toString(), UserBean.class);
                SessionHolder.session.user = userBean;
                MJAnalytics.setUserInfo(userBean.getUid(), "", "");
                // The TapTap name is saved with the user's phone and third-party user name before
                // the dialog stack is cleared and onLoginSuccess runs with the shared account
                // list.
                SaveUserNameHelper.saveTapUserName(this.host.activity, userBean.getPhone(), userBean.getThirdUserName());
                TapTapLoginCallback2 tapTapLoginCallback22 = this.host;
                FragmentManager fragmentManager = tapTapLoginCallback22.activity.getFragmentManager();
                BaseDialogFragment.clearDialogStack(fragmentManager);
                LoginManager.onLoginSuccess(this.host.activity, LoginManager.getInstance().accountList);
            }
        } catch (Exception e) {
            // Any exception from parsing or the login steps shows the generic third-party failure
            // tip and logs the message to DebugLog and to analytics.
            Activity activity = this.host.activity;
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_login_third_failed"), null);
            DebugLog.log("Exception :" + e.getMessage());
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("errorMsg", e.getMessage());
            MJGSDKHelper.analytics("sdk_runtime_error_tap_manager_login_exception", hashMap);
            return;
        }
        // This status-1 event sits after the try block. It is sent on the bind path too, but not
        // after a caught exception.
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, Object> hashMap2 = new HashMap<>();
        hashMap2.put("status", 1);
        hashMap2.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        hashMap2.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(7));
        MJGSDKHelper.analytics("sdk_taptap_login_result", hashMap2);
    }
}
