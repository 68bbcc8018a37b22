/*
 * Receives the result of an account activation request. Both outcomes dismiss the loading dialog
 * if shown and log sdk_account_activate_result with time and stage_time, with status 2 on failure
 * and 0 on success. Failure then shows the error code and message. Success clears the login dialog
 * stack, stores the returned user with the chosen account type in the shared session, and passes
 * the chain context to the next handler.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;

import java.util.HashMap;

public final class ActivateCallback implements HttpCallback {
    public final AccountActivationHandler chain;
    public final LoadingDialog2 loadingDialog;
    public final long startTime;
    public final int accountType;
    public final ActivityHolder chainContext;
    public final Activity activity;

    public ActivateCallback(AccountActivationHandler accountActivationHandler, LoadingDialog2 loadingDialog, long j, int i, ActivityHolder activityHolder, Activity activity) {
        this.chain = accountActivationHandler;
        this.loadingDialog = loadingDialog;
        this.startTime = j;
        this.accountType = i;
        this.chainContext = activityHolder;
        this.activity = activity;
    }

    @Override
    public final void onFailure(int i, String str) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currentTimeMillis, hashMap, "time");
        hashMap.put("stage_time", currentTimeMillis - this.startTime);
        hashMap.put("status", 2);
        MJGSDKHelper.analytics("sdk_account_activate_result", hashMap);
        ErrorTipHelper.showMessageWithCode(i, ": ", str, this.activity, null);
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // A null loginDialog means no dialog stack is cleared.
        if (LoginManager.getInstance().loginDialog != null) {
            BaseDialogFragment.clearDialogStack(LoginManager.getInstance().loginDialog.controller.fragmentManager);
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, currentTimeMillis, hashMap, "time");
        hashMap.put("stage_time", currentTimeMillis - this.startTime);
        hashMap.put("status", 0);
        MJGSDKHelper.analytics("sdk_account_activate_result", hashMap);
        // The success payload must be a UserBean, or the cast throws ClassCastException.
        UserBean userBean = (UserBean) obj;
        userBean.setAccountType(this.accountType);
        // The session user is replaced before the chain advances, so the next handler sees the
        // activated user.
        SessionHolder.session.user = userBean;
        this.chain.passToNext(this.chainContext);
    }
}
