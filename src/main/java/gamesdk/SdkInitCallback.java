/*
 * Completes SDK start-up once the init request returns. On failure it logs an sdk_init event with
 * status 0, shows the error with its code, and calls onFailure on the game's init callback. On
 * success it marks login as in progress and initializes the one-key login library if a secret is
 * configured, then MJLogin, then the ZCSobotApi library if an app key is present. It then
 * schedules InitCheckRunnable on the main thread after one second, loads cached policies and
 * history accounts, and finally calls onSuccess.
 */
package gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.login.helper.MJLogin;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.policy.PolicyManager;
import com.sobot.chat.ZCSobotApi;

import java.util.HashMap;
import java.util.Map;

public final class SdkInitCallback implements HttpCallback {
    public final LoginManager manager;
    public final Activity activity;
    public final MJGCallback.MJGInitCallback initCallback;

    public SdkInitCallback(LoginManager manager, Activity activity, MJGCallback.MJGInitCallback initCallback) {
        this.manager = manager;
        this.activity = activity;
        this.initCallback = initCallback;
    }

    @Override
    public final void onFailure(int errorCode, String message) {
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("status", 0);
        eventValue.put("errorCode", String.valueOf(errorCode));
        eventValue.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        MJGSDKHelper.analytics("sdk_init", eventValue);
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", message, this.activity, null);
        MJGCallback.MJGInitCallback mjgInitCallback = this.initCallback;

        if (mjgInitCallback != null) {
            mjgInitCallback.onFailure();
        }
    }

    @Override
    public final void onSuccess(Object object) {
        SdkStateHolder.isLoginInProgress = true;
        OneKeyLoginManager2 oneKeyLoginManager = OneKeyLoginManager2.getInstance();
        Activity activity = this.activity;
        String oneKeySecret = BaseInfo.getOneKeySecret();

        // A secret equal to this literal counts as not configured. Only a warning event is logged
        // and the one-key library is not initialized, while the rest of start-up goes on.
        if (TextUtils.equals(oneKeySecret, "PRIDEVEL_ONEKEYSECRET")) {
            MJGSDKHelper.analytics("sdk_runtime_warning_auth_manager_missing_secret", new HashMap<>());
        } else {
            DebugLog.log("oneKeyLogin appId configured");
            Map<String, Object> eventValue = new HashMap<>();

            eventValue.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJGSDKHelper.analytics("sdk_mobile_login_sdk_init", eventValue);
            OneKeyLoginManager.getInstance().setTimeOutForPreLogin(12);
            OneKeyLoginManager.getInstance().checkProcessesEnable(false);
            OneKeyLoginManager.getInstance().init(activity, oneKeySecret, new OneKeyInitListener(oneKeyLoginManager, activity));
        }
        MJLogin.init(activity);
        // 初始化智齿SDK
        LoginManager loginManager = this.manager;
        Activity zcActivity = this.activity;
        String zcSobotAppkey = BaseInfo.getZcSobotAppkey();

        if (TextUtils.isEmpty(zcSobotAppkey)) {
            MJGSDKHelper.analytics("sdk_runtime_warning_zc_missing_key", new HashMap<>());
        } else {
            ZCSobotApi.initSobotSDK(zcActivity, zcSobotAppkey, "");
            ZCSobotApi.setLocalNightMode(zcActivity, 1);
        }
        // 1 秒后在主线程执行延时任务
        Handler handler = new Handler(Looper.getMainLooper());
        // The handler is bound to the main looper, and the same handler is passed to
        // InitCheckRunnable, which gives that runnable a way to post further work on the main
        // thread.
        handler.postDelayed(new InitCheckRunnable(loginManager, handler), 1000L);
        // 获取缓存的已授权政策
        LoginManager loginManager1 = this.manager;
        Activity activity1 = this.activity;

        // These fields are the ones UserStateChecker reads from LoginManager.getInstance() when it
        // stores agreed policies for a user.
        loginManager1.gameGroupPolicy = PolicyManager.getInstance().getAgreedGameGroupPolicy(activity1);
        loginManager1.companyGroupPolicy = PolicyManager.getInstance().getAgreedCompanyGroupPolicy(activity1);
        // 加载历史登录账号
        AccountHelper.loadHistoryAccounts(this.activity);
        // 执行回调
        MJGCallback.MJGInitCallback initCallback = this.initCallback;

        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }
}
