/*
 * Handles the server reply to a Xiaomi channel login or account link, driven by LoginManager. Each
 * path logs sdk_xiaomi_login_result with times since MJAnalytics key times 1 and 3 and dismisses
 * the loading dialog if it is showing. Success either opens a LoginFragment on AccountLinkLayout
 * when needBind is set, or parses loginResponse into the session user and finishes login. Failure
 * opens device verification or reports cancel, a risk reply starts MJRiskHelper with a
 * ChannelLoginRiskCallback, and the game's accountLinkCallback, when set, hears onSuccess or
 * onCancel.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.HashMap;

import org.json.JSONObject;

public final class XiaomiAccountLinkCallback implements HttpRiskCallback {
    public final LoginManager loginManager;
    public final LoadingDialog2 loadingDialog;
    public final Activity activity;
    public final String authToken;
    public final String authName;

    public XiaomiAccountLinkCallback(LoginManager loginManager, LoadingDialog2 loadingDialog, Activity activity, String authToken, String authName) {
        this.loginManager = loginManager;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.authToken = authToken;
        this.authName = authName;
    }

    @Override
    public final void onFailure(int i, String str) {
        // Unlike onSuccess, the failure event is logged before the dialog is dismissed, and it
        // carries the server code as a string.
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", 0);
        hashMap.put("errorCode", String.valueOf(i));
        hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(3));
        MJGSDKHelper.analytics("sdk_xiaomi_login_result", hashMap);
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Any code other than 11030 shows "code: message" and calls onCancel on the game's link
        // callback if one is set.
        if (i != 11030) {
            ErrorTipHelper.showMessageWithCode(i, ": ", str, this.activity, null);
            MJGCallback.MJGAccountLinkCallback mJGAccountLinkCallback = this.loginManager.accountLinkCallback;
            if (mJGAccountLinkCallback != null) {
                mJGAccountLinkCallback.onCancel();
                return;
            }
            return;
        }
        FragmentManager fragmentManager = this.activity.getFragmentManager();
        // Code 11030 opens a new LoginFragment on DeviceVerifyLayout with the server message and
        // scene 14; the game callback is not told on this path.
        BaseDialogFragment baseDialogFragment = LoginFragment.newAccountInstance("DeviceVerifyLayout", str, "", "", 14);
        baseDialogFragment.showDialog(fragmentManager, baseDialogFragment);
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", 1);
        hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(3));
        // The status 1 event is sent as soon as the server call succeeds and before the body is
        // parsed, so it is logged even when parsing later fails.
        MJGSDKHelper.analytics("sdk_xiaomi_login_result", hashMap);
        try {
            JSONObject jSONObject = new JSONObject(String.valueOf(obj));
            DebugLog.log("accountLink res: " + obj);
            if (jSONObject.optBoolean("needBind")) {
                // The channel account has to be bound to a phone number first
                String bindToken = jSONObject.optString("bindToken");
                String bindPhone = jSONObject.optString("bindPhone");
                FragmentManager fragmentManager = this.activity.getFragmentManager();
                // The arguments here are the layout name, bindPhone, an empty string, bindToken
                // and scene 14; optString yields "" for a missing field.
                BaseDialogFragment baseDialogFragment = LoginFragment.newAccountInstance("AccountLinkLayout", bindPhone, "", bindToken, 14);
                baseDialogFragment.showDialog(fragmentManager, baseDialogFragment);
            } else {
                JSONObject loginResponse = jSONObject.getJSONObject("loginResponse");
                UserBean userBean = new Gson().fromJson(loginResponse.toString(), UserBean.class);
                // The parsed user becomes the session user before analytics, name saving and
                // onLoginSuccess, and the game callback hears onSuccess only after onLoginSuccess
                // returns.
                SessionHolder.session.user = userBean;
                MJAnalytics.setUserInfo(userBean.getUid(), "", "");
                LoginManager.saveXiaomiUserName(this.activity, userBean.getPhone(), userBean.getThirdUserName());
                LoginManager.onLoginSuccess(this.activity, LoginManager.getInstance().accountList);
                MJGCallback.MJGAccountLinkCallback successCallback = this.loginManager.accountLinkCallback;
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a body that is not JSON or lacks loginResponse, calls
            // onCancel on the game callback first, then shows the third-party failure tip and
            // reports the message.
            MJGCallback.MJGAccountLinkCallback cancelCallback = this.loginManager.accountLinkCallback;
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
            Activity activity = this.activity;
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_login_third_failed"), null);
            DebugLog.log("Exception :" + e.getMessage());
            HashMap<String, Object> errorMap = new HashMap<>();
            errorMap.put("errorMsg", e.getMessage());
            MJGSDKHelper.analytics("sdk_runtime_error_xiaomi_login_exception", errorMap);
        }
    }

    @Override
    public final void onRisk(Object obj, String str) {
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", 0);
        // A risk reply is logged as status 0 with the fixed errorCode 32000.
        hashMap.put("errorCode", String.valueOf(32000));
        hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(3));
        MJGSDKHelper.analytics("sdk_xiaomi_login_result", hashMap);
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // The risk flow is given null for the navigator, whereas HistoryLoginCallback and
        // TapTapLoginCallback pass one.
        MJRiskHelper.startRisk(this.activity, obj, str, null, new ChannelLoginRiskCallback(this));
    }
}
