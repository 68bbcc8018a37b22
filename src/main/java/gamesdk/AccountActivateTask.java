/*
 * Handles a throttled click on account activation. It reports the click with timing data and shows
 * a loading dialog. It then requests the user domain, handing the dialog, account type, start time
 * and caller context to an ActivateCallback that receives the result.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import java.util.HashMap;

public final class AccountActivateTask extends ThrottledClickListener {

    public final AccountActivationHandler owner;
    public final long initMillis;
    public final Activity activity;
    public final UserBean userBean;
    public final ActivityHolder callback;

    public AccountActivateTask(AccountActivationHandler owner, long initMillis, Activity activity,
                               UserBean userBean, ActivityHolder callback) {
        this.owner = owner;
        this.initMillis = initMillis;
        this.activity = activity;
        this.userBean = userBean;
        this.callback = callback;
    }

    @Override
    public final void onThrottledClick() {
        HashMap<String, Object> params = new HashMap<>();
        final long nowMillis = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, nowMillis, params, "time");
        // stage_time is how long the stage has run so far: with initMillis 1000 and a click at
        // 4500 it reports 3500 ms.
        params.put("stage_time", nowMillis - initMillis);
        MJGSDKHelper.analytics("sdk_account_activate_click", params);
        int accountType = userBean.getAccountType();
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        UserDomainRequestHelper.requestUserDomain(0,
                new ActivateCallback(owner, loadingDialog, initMillis, accountType, callback, activity));
    }

}
