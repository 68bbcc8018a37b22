/*
 * Handles a throttled click by logging the account activation result with status 1, removing this
 * user's uid from the login manager's account list, and sending the activity back to login.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import java.util.HashMap;

public final class AccountActivateTask2 extends ThrottledClickListener {
    public final long startTime;
    public final Activity activity;
    public final UserBean user;

    @Override
    public final void onThrottledClick() {
        HashMap<String, Object> map = new HashMap<>();
        long l = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1,l,map,"time");
        // stage_time counts from the startTime given to the constructor, while time counts from
        // analytics key time 1; e.g. a start of 1000 and a now of 1600 give 600.
        map.put("stage_time", l - this.startTime);
        map.put("status", 1);
        MJGSDKHelper.analytics("sdk_account_activate_result",map);
        AccountHelper.removeUserByUid(this.activity, LoginManager.getInstance().accountList, user.getUid());
        LoginManager.getInstance().backToLogin(this.activity, -1, "");
    }

    public AccountActivateTask2(long startTime, Activity activity, UserBean user) {
        this.startTime = startTime;
        this.activity = activity;
        this.user = user;
    }
}
