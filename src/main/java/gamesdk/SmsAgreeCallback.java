/*
 * Handles the agree action from the SMS login agreement prompt for a TaptapLoginTask: it ticks the
 * agreement box, reports the agree click with elapsed time, and starts login type 6 through
 * MJLogin with a TapTapLoginCallback2 that gets the loading dialog and layout controller.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.login.helper.MJLogin;

import java.util.HashMap;

/**
 * 短信登录页协议弹窗点击同意后的回调：勾选协议、上报事件并发起第三方登录
 */
public final class SmsAgreeCallback implements ActionCallback {

    public final TaptapLoginTask owner;

    public SmsAgreeCallback(TaptapLoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        // 设置协议复选框为 checked
        owner.layout.agreementCheckBox.setChecked(true);

        HashMap<String, Object> analyticsMap = new HashMap<>();
        long nowTime = System.currentTimeMillis();
        long keyTime = MJAnalytics.getKeyTime(1);
        // time is milliseconds since key time 1. Example: key time 5,000 and now 9,000 give 4,000.
        analyticsMap.put("time", nowTime - keyTime);
        analyticsMap.put("source", 1);
        MJGSDKHelper.analytics("sdk_login_agree_click", analyticsMap);

        SaveUserNameHelper helper = SaveUserNameHelper.getInstance();
        Activity activity = owner.layout.activity;
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        // The dialog is shown before the login call and is passed to TapTapLoginCallback2 along
        // with the activity, so the callback holds it.
        loadingDialog.show();
        MJLogin.loginWithApi(activity, 6,
                new TapTapLoginCallback2(helper, loadingDialog, activity, owner.layout.layoutController));
    }
}
