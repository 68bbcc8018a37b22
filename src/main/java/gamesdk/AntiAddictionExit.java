/*
 * Handles a throttled click on the anti-addiction page. It logs a click event and a finish event
 * with elapsed times, and clears the dialog flag. It then reports a login error to the
 * LoginManager login callback, if one is set, and calls AccountHelper.saveLastUser with false.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import java.util.HashMap;
import java.util.Map;

public final class AntiAddictionExit extends ThrottledClickListener {
    public final long startTime;
    public final Activity activity;

    public AntiAddictionExit(long startTime, Activity activity) {
        this.startTime = startTime;
        this.activity = activity;
    }

    @Override
    public final void onThrottledClick() {
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, Object> eventValue = new HashMap<>();

        AnalyticsHelper.putElapsedTime(1, currentTimeMillis, eventValue, "time");
        // stage_time is measured from the startTime given at construction. For example, startTime
        // 10000 and a click at 13500 give 3500.
        eventValue.put("stage_time", currentTimeMillis - this.startTime);
        MJGSDKHelper.analytics("sdk_anti_page_know_click", eventValue);

        Map<String, Object> finish = new HashMap<>();

        finish.put("result", 0);
        finish.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        finish.put("stage_time", currentTimeMillis - this.startTime);
        MJGSDKHelper.analytics("sdk_anti_page_finish", finish);
        LoginManager loginManager = LoginManager.getInstance();
        Activity activity = this.activity;

        // The flag is cleared before the login callback runs, so a check of it made from onError
        // already sees false.
        SdkStateHolder.isShowingDialog = false;
        MJGCallback.MJGLoginCallback loginCallback = loginManager.loginCallback;

        if (loginCallback != null) {
            loginCallback.onError(-1, "未成年请在法定游戏时间内登录");
        }
        AccountHelper.saveLastUser(activity, false);
    }
}
