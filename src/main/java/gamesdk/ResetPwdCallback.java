/*
 * Receives the result of a password-reset request. Both paths first dismiss the loading dialog if
 * it is showing. A failure reports status 0 with the error code when the layout has an
 * sdkCallback, then shows the message with its code. On success, a layout that is shown as a
 * dialog with a fallbackCallback clears the dialog stack and logs out with a message. Otherwise a
 * layout with an sdkCallback updates LoginManager, notifies the callback, shows a success tip and
 * reports status 1. With neither set, success only dismisses the loading dialog.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

import java.util.HashMap;

public final class ResetPwdCallback implements HttpCallback {
    public final ResetPwdLayout resetPwdLayout;
    public final LoadingDialog2 loadingDialog;

    public ResetPwdCallback(ResetPwdLayout resetPwdLayout, LoadingDialog2 loadingDialog) {
        this.resetPwdLayout = resetPwdLayout;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public final void onFailure(final int errorCode, final String errorMessage) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (this.resetPwdLayout.sdkCallback != null) {
            HashMap<String, Object> resetResultAnalytics = new HashMap<>();
            resetResultAnalytics.put("status", 0);
            resetResultAnalytics.put("errorCode", String.valueOf(errorCode));
            MJGSDKHelper.analytics("sdk_reset_password_confirm_result", resetResultAnalytics);
        }
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", errorMessage, this.resetPwdLayout.activity, null);
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // This branch returns early, so the sdkCallback path below never runs after a logout.
        if (SdkStateHolder.isShowingDialog && this.resetPwdLayout.fallbackCallback != null) {
            BaseDialogFragment.clearDialogStack(this.resetPwdLayout.fragmentManager);
            LoginManager loginManager = LoginManager.getInstance();
            Activity activity = this.resetPwdLayout.activity;
            loginManager.logoutAndShowMessage(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_reset_password"));
            return;
        }
        if (this.resetPwdLayout.sdkCallback != null) {
            LoginManager loginManager2 = LoginManager.getInstance();
            loginManager2.initialized = true;
            // Stores the phone-number field's current text in lastError and clears loginPending
            // before onResetSuccess is called.
            loginManager2.lastError = this.resetPwdLayout.phoneNumberEdit.getText().toString();
            loginManager2.loginPending = false;
            this.resetPwdLayout.sdkCallback.onResetSuccess();
            Activity activity2 = this.resetPwdLayout.activity;
            TipDialogHelper.showTipDialog(activity2, ResourceUtils2.getStringByName(activity2, "pridevel_gamesdk_toast_reset_password_success"), null);
            HashMap<String, Object> resetResultAnalytics2 = new HashMap<>();
            resetResultAnalytics2.put("status", 1);
            MJGSDKHelper.analytics("sdk_reset_password_confirm_result", resetResultAnalytics2);
        }
    }
}
