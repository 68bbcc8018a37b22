/*
 * Handles the server reply to an account-link login, and closes the loading dialog first in every
 * outcome. A failure either opens the device verification dialog or shows the error and cancels
 * the link callback. A success either opens the account-link dialog when the server asks for
 * binding, or stores the returned user in the session, records it, saves the names and completes
 * login before reporting success. Any exception while handling a success reply is treated as a
 * cancel.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.google.gson.Gson;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;

import org.json.JSONObject;

public final class AccountLinkLoginCallback implements HttpCallback {

    public final Activity activity;
    public final LoadingDialog2 loadingDialog;
    public final LoginManager linkHelper;

    public AccountLinkLoginCallback(final LoginManager linkHelper,
                                    final LoadingDialog2 loadingDialog, final Activity activity) {
        this.linkHelper = linkHelper;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
    }

    @Override
    public void onFailure(final int errorCode, final String description) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // 11030: the device has to be verified first
        if (errorCode == 11030) {
            FragmentManager fragmentManager = this.activity.getFragmentManager();
            // The server's description is passed through to the verification dialog.
            BaseDialogFragment deviceVerifyFragment = LoginFragment.newAccountInstance(
                    "DeviceVerifyLayout", description, "", "", 14);
            deviceVerifyFragment.showDialog(fragmentManager, deviceVerifyFragment);
        } else {
            ErrorTipHelper.showMessageWithCode(errorCode, ": ", description, this.activity, null);
            // The link callback may be unset, so it is cancelled only if one was registered.
            MJGCallback.MJGAccountLinkCallback accountLinkCallback = this.linkHelper.accountLinkCallback;
            if (accountLinkCallback != null) {
                accountLinkCallback.onCancel();
            }
        }
    }

    @Override
    public void onSuccess(final Object responseBody) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        try {
            // The body is turned into a string first. A null body becomes the text "null", which
            // fails JSON parsing and lands in the catch.
            JSONObject responseJson = new JSONObject(String.valueOf(responseBody));
            // optBoolean yields false when needBind is missing, so a reply without it is treated
            // as a finished login.
            if (responseJson.optBoolean("needBind")) {
                String bindToken = responseJson.optString("bindToken");
                String phoneNumber = responseJson.optString("bindPhone");
                FragmentManager fragmentManager = this.activity.getFragmentManager();
                BaseDialogFragment linkFragment = LoginFragment.newAccountInstance(
                        "AccountLinkLayout", phoneNumber, "", bindToken, 14);
                linkFragment.showDialog(fragmentManager, linkFragment);
            } else {
                // getJSONObject throws if loginResponse is absent, and that is reported as a
                // failed third-party login below.
                JSONObject loginJson = responseJson.getJSONObject("loginResponse");
                UserBean currentUser = new Gson().fromJson(loginJson.toString(), UserBean.class);
                // The parsed user replaces the session's current user, then its uid goes to
                // analytics with empty extra fields.
                SessionHolder.session.user = currentUser;
                MJAnalytics.setUserInfo(currentUser.getUid(), "", "");
                this.linkHelper.saveXiaomiUserName(this.activity, currentUser.getPhone(), currentUser.getThirdUserName());
                this.linkHelper.onLoginSuccess(this.activity, LoginManager.getInstance().accountList);
                MJGCallback.MJGAccountLinkCallback linkCallback = this.linkHelper.accountLinkCallback;
                if (linkCallback != null) {
                    linkCallback.onSuccess();
                }
            }
        } catch (Exception ex) {
            MJGCallback.MJGAccountLinkCallback linkCallback = this.linkHelper.accountLinkCallback;
            if (linkCallback != null) {
                linkCallback.onCancel();
            }
            TipDialogHelper.showTipDialog(this.activity,
                    ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_login_third_failed"), null);
            DebugLog.log("Exception :" + ex.getMessage());
        }
    }
}
