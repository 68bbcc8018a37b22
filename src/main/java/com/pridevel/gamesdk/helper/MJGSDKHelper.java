/*
 * Static entry point the game calls for every SDK feature. Each method first calls
 * SdkUiLauncher.getInstance(), then passes the work to a singleton (LoginManager, WxPayManager,
 * HeartbeatManager2) or to an async request helper with a callback object. Shared state lives in
 * static fields: SdkStateHolder keeps the current activity as a weak reference plus the
 * isShowingDialog and isLoginInProgress flags, and SessionHolder.session keeps config and user.
 * init stores the activity reference that handleHeartbeat later reads. logout, handleHeartbeat and
 * showWechatMiniPrograms do their work only while isShowingDialog is true.
 */
package com.pridevel.gamesdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.protocol.bean.ConfigDataBean;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.utils.BaseInfoUtils;
import com.pridevel.unionsdk.utils.TimeUtils;

import gamesdk.WechatSchemeCallback;
import gamesdk.HeartbeatManager2;
import gamesdk.SdkUiLauncher;
import gamesdk.SdkInitCallback;
import gamesdk.WxPayManager;
import gamesdk.XiaomiAccountLinkCallback;
import gamesdk.LoginManager;
import gamesdk.PurchaseOrderCheckChain;
import gamesdk.SdkStateHolder;
import gamesdk.EnvRequestHelper;
import gamesdk.ThirdLoginRequests;
import gamesdk.PurchaseQueryChain;
import gamesdk.LoadingDialog2;
import gamesdk.DebugLog;
import gamesdk.ResourceUtils2;
import gamesdk.SchemeRequest;
import gamesdk.TipDialogHelper;
import gamesdk.SessionHolder;
import gamesdk.GameSessionData;
import gamesdk.EnvFallbackRequests;
import gamesdk.SmsCountdownTimer;
import gamesdk.PurchaseChainHandler;
import gamesdk.PurchaseOrderContext;
import gamesdk.TimerCallbackAdapter;
import gamesdk.UnreadCheckCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MJGSDKHelper {

    /**
     * Starts MJAnalytics with the Application. getDeviceInfo returns an empty JSON object until
     * MJAnalytics reports itself initialised.
     */
    public static void initApplication(Application application) {
        SdkUiLauncher.getInstance();
        MJAnalytics.initApplication(application);
    }

    /**
     * The activity references are refreshed on every call. The exit callback and the config
     * request happen only while SdkStateHolder.isLoginInProgress is false, so repeat calls after init cannot
     * replace the exit callback.
     */
    public static void init(Activity activity, final MJGCallback.MJGInitCallback initCallback, MJGCallback.MJGExitCallback exitCallback) {
        SdkUiLauncher.getInstance();
        // Both references are weak, so holding them does not keep a finished Activity alive.
        // Readers such as handleHeartbeat get null once it has been collected.
        TipDialogHelper.toastReference = new WeakReference<>(activity);
        TipDialogHelper.dialogReference = null;
        SdkStateHolder.currentActivityRef = new WeakReference<>(activity);
        LoginManager loginManager = LoginManager.getInstance();
        if (!SdkStateHolder.isLoginInProgress) {
            loginManager.exitCallback = exitCallback;
            // The init result reaches initCallback only through SdkInitCallback, which also
            // receives the LoginManager and this activity.
            EnvFallbackRequests.requestWithUrlFallback(0, activity, new SdkInitCallback(loginManager, activity, initCallback));
        }
    }

    /**
     * 检查是否支持支持扫描二维码的方式登录
     *
     * @return false:不支持
     */
    public static boolean isScanQRCodeEnable() {
        SdkUiLauncher.getInstance();
        GameSessionData sessionData = SessionHolder.session;
        // SessionHolder.session is dereferenced without a check, so it must exist; each nested
        // value is null-checked. Example: loginWay ["phone", "scan"] gives true, while a missing
        // user section or loginWay gives false.
        ConfigDataBean configData = sessionData.config;
        return configData != null && configData.getUserCategoryBean() != null
                && sessionData.config.getUserCategoryBean().getLoginWay() != null
                && sessionData.config.getUserCategoryBean().getLoginWay().contains("scan");
    }

    /**
     * 二维码扫码登录
     */
    public static void scanQRCode(Activity activity) {
        SdkUiLauncher.getInstance();
        SdkUiLauncher.showScanQr(activity);
    }

    /**
     * 拉起登录流程
     *
     * @param activity 注意传入Activity实例
     */
    public static void login(Activity activity, final MJGCallback.MJGLoginCallback callback) {
        SdkUiLauncher.getInstance();
        // The callback is stored before startLogin, so any result that startLogin reports already
        // finds it. It replaces any earlier login callback, including one set by setLoginListener.
        LoginManager.getInstance().loginCallback = callback;
        LoginManager.getInstance().startLogin(activity);
    }

    /**
     * 人脸识别
     */
    public static void faceVerify(Activity activity) {
        SdkUiLauncher.getInstance();
    }

    /**
     * 账号绑定
     */
    public static void accountLink(Activity activity, String applicationInfo, String param, MJGCallback.MJGAccountLinkCallback accountLinkCallback) {
        SdkUiLauncher.getInstance();
        // The callback is held on the LoginManager singleton, so a second accountLink call
        // replaces the first call's callback.
        LoginManager.getInstance().accountLinkCallback = accountLinkCallback;
        LoginManager loginManager = LoginManager.getInstance();
        // The dialog is shown before the request and handed to XiaomiAccountLinkCallback. This
        // method keeps no other handle to it.
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        ThirdLoginRequests.thirdLogin(0, param, applicationInfo, 14,
                new XiaomiAccountLinkCallback(loginManager, loadingDialog, activity, param, applicationInfo));
    }

    /**
     * 设置Login回调
     */
    public static void setLoginListener(MJGCallback.MJGLoginCallback callback) {
        SdkUiLauncher.getInstance();
        LoginManager.getInstance().loginCallback = callback;
    }

    /**
     * 支付
     *
     * @param availableInfoBean 包含支付金额、产品信息等
     */
    public static void purchase(Activity activity, Object availableInfoBean, String orderNo, MJGCallback.MJGPurchaseCallback callback) {
        SdkUiLauncher.getInstance();
        // The callback is held on the WxPayManager singleton, so only the latest purchase's
        // callback is kept.
        WxPayManager.getInstance().purchaseCallback = callback;
        WxPayManager.getInstance();
        // Links a three-step chain: order check, then query, then PurchaseChainHandler. Handling
        // starts at checkChain, which the context also carries, so reordering steps means
        // relinking the next fields.
        PurchaseOrderCheckChain checkChain = new PurchaseOrderCheckChain();
        PurchaseQueryChain queryChain = new PurchaseQueryChain();
        checkChain.next = queryChain;
        queryChain.next = new PurchaseChainHandler();
        checkChain.handle(new PurchaseOrderContext(checkChain, activity, availableInfoBean, orderNo));
    }

    /**
     * 退出账号
     * 注意：此方法不会拉起账号中心
     */
    public static void logout(Activity activity) {
        SdkUiLauncher.getInstance();
        LoginManager loginManager = LoginManager.getInstance();
        // Nothing happens unless SdkStateHolder.isShowingDialog is true. Code 1 and an empty
        // message go to LoginManager.logout, while the heartbeat path passes -2 with a server
        // message.
        if (SdkStateHolder.isShowingDialog) {
            loginManager.logout(activity, 1, "");
        }
    }

    /**
     * Of the lifecycle hooks, only onResume and onPause do more than log: they forward
     * onPageResume and onPagePause to SdkUiLauncher.invokeTurboAgent.
     */
    public static void onCreate(Activity activity) {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onCreate");
    }

    public static void onNewIntent(Intent intent) {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onNewIntent");
    }

    public static void onStart(Activity activity) {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onStart");
    }

    public static void onResume(Activity activity) {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onResume");
        SdkUiLauncher.invokeTurboAgent(activity, "onPageResume");
    }

    public static void onPause(Activity activity) {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onPause");
        SdkUiLauncher.invokeTurboAgent(activity, "onPagePause");
    }

    public static void onStop(Activity activity) {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onStop");
    }

    public static void onRestart(Activity activity) {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onRestart");
    }

    public static void onDestroy(Activity activity) {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onDestroy");
    }

    /**
     * 按下返回键
     */
    public static void onBackPressed() {
        SdkUiLauncher.getInstance();
        DebugLog.log("examplesdk onBackPressed");
    }

    /**
     * 心跳处理逻辑
     */
    public static void handleHeartbeat(Object result) {
        SdkUiLauncher.getInstance();
        HeartbeatManager2 heartbeatManager = HeartbeatManager2.getInstance();
        // Acts only while SdkStateHolder.isShowingDialog is true and a result is given. The result
        // must be a String, because the cast runs before the try and any other type is not caught
        // here.
        if (SdkStateHolder.isShowingDialog && result != null) {
            String response = (String) result;
            DebugLog.log("handleHeartBeat result=".concat(response));
            if (!TextUtils.isEmpty(response)) {
                // The activity comes from the weak reference stored by init. If that reference is
                // unset or collected, the heartbeat is ignored.
                Reference<?> activityRef = SdkStateHolder.currentActivityRef;
                Activity activity;
                if (activityRef != null) {
                    activity = (Activity) activityRef.get();
                } else {
                    activity = null;
                }
                if (activity != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Any code other than 0 is ignored. getJSONObject throws when data is
                        // missing; that exception, like any parse error, is caught below and only
                        // printed.
                        if (object.optInt("code") == 0) {
                            JSONObject data = object.getJSONObject("data");
                            int userState = data.optInt("userState");
                            String message;
                            // userState 1 or 2 is checked before realNameState, so such an account
                            // is logged out whatever its age or time left. Each logout branch
                            // closes the fragment, sets message, then falls through to
                            // LoginManager.logout with code -2.
                            if (userState == 1) {
                                HeartbeatManager2.closeFragment(activity);
                                message = data.optString("userStateIntro");
                            } else if (userState == 2) {
                                HeartbeatManager2.closeFragment(activity);
                                String intro = data.optString("userStateIntro");
                                long frozenTime = data.optLong("frozenTime");
                                // The resource text is a template: ${banTime} becomes frozenTime
                                // formatted by TimeUtils.stampToDate, and ${banInfo} becomes
                                // userStateIntro.
                                message = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_account_banned_content")
                                        .replace("${banTime}", TimeUtils.stampToDate(frozenTime))
                                        .replace("${banInfo}", intro);
                            } else if (data.optInt("realNameState") != 2) {
                                if (data.optBoolean("adult")) {
                                    return;
                                }
                                // The thresholds 60000, 300000 and 900000 pair with toasts of 1, 5
                                // and 15 count-down units, so leftTime is treated as milliseconds.
                                // Checks go from smallest up and each hit returns, so only one
                                // applies. Example: 240000 misses 60000 and hits 300000, so the
                                // 5-unit toast shows if isActive is true; 1000000 does nothing.
                                long leftTime = data.optLong("gameLeftTime");
                                if (leftTime <= 0L) {
                                    HeartbeatManager2.showTimeoutDialog(activity);
                                    return;
                                }
                                String unit = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_cais_count_down_unit");
                                if (leftTime <= 60000L) {
                                    // isCountingDown gates the 1-unit toast. Clearing it stops
                                    // later heartbeats from repeating that toast while the flag
                                    // stays false.
                                    if (heartbeatManager.isCountingDown) {
                                        String tip = "1" + unit;
                                        if (!TextUtils.isEmpty(tip)) {
                                            Handler handler = TipDialogHelper.toastHandler;
                                            // The tip goes as message what 0, with the text as
                                            // obj, to TipDialogHelper.toastHandler instead of
                                            // being shown directly.
                                            handler.sendMessage(handler.obtainMessage(0, 0, 0, tip));
                                        }
                                        heartbeatManager.isCountingDown = false;
                                    }
                                    // The earlier timer is cancelled first, so each heartbeat
                                    // under a minute restarts the countdown from the fresh
                                    // leftTime instead of stacking timers. The value start()
                                    // returns is kept so the next heartbeat can cancel it.
                                    CountDownTimer countDownTimer = heartbeatManager.countDownTimer;
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    SmsCountdownTimer timer = new SmsCountdownTimer(leftTime);
                                    timer.listener = new TimerCallbackAdapter(heartbeatManager, activity);
                                    heartbeatManager.countDownTimer = timer.start();
                                    return;
                                }
                                if (leftTime <= 300000L) {
                                    if (heartbeatManager.isActive) {
                                        String tip = "5" + unit;
                                        if (!TextUtils.isEmpty(tip)) {
                                            Handler handler = TipDialogHelper.toastHandler;
                                            handler.sendMessage(handler.obtainMessage(0, 0, 0, tip));
                                        }
                                        heartbeatManager.isActive = false;
                                    }
                                    return;
                                }
                                // Same one-time pattern, gated by isTimeoutShown. A leftTime above
                                // 900000 reaches the return with no action.
                                if (leftTime <= 900000L && heartbeatManager.isTimeoutShown) {
                                    String tip = "15" + unit;
                                    if (!TextUtils.isEmpty(tip)) {
                                        Handler handler = TipDialogHelper.toastHandler;
                                        handler.sendMessage(handler.obtainMessage(0, 0, 0, tip));
                                    }
                                    heartbeatManager.isTimeoutShown = false;
                                }
                                return;
                            } else {
                                HeartbeatManager2.closeFragment(activity);
                                message = data.optString("realNameDesc");
                            }
                            // Reached only from the userState 1, userState 2 and realNameState 2
                            // branches, each of which sets message.
                            LoginManager.getInstance().logout(activity, -2, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 拉起个人中心
     */
    public static void showUserCenter(Activity activity) {
        SdkUiLauncher.getInstance();
        LoginManager.getInstance();
        LoginManager.showUserCenter(activity);
    }

    /**
     * 拉起客服界面
     */
    public static void showCustomer(Activity currentActivity) {
        SdkUiLauncher.getInstance();
        SdkUiLauncher.showCustomer(currentActivity);
    }

    /**
     * 事件上报
     */
    public static void analytics(String event, Map<String, Object> map) {
        SdkUiLauncher.getInstance();
        MJAnalytics.analytics(event, map);
    }

    public static void checkUnread(Activity activity, MJGCallback.MJGCheckUnreadCallback callback) {
        SdkUiLauncher.getInstance();
        // The outcome reaches the game only through UnreadCheckCallback, which holds the caller's
        // callback and activity.
        EnvRequestHelper.requestWithFallback(0, activity, new UnreadCheckCallback(callback, activity));
    }

    public static String getDeviceInfo() {
        SdkUiLauncher.getInstance();
        // Until MJAnalytics.isInit() is true this returns the string {} rather than null, so
        // callers always get parseable JSON.
        return !MJAnalytics.isInit() ? new JSONObject().toString() : BaseInfoUtils.getDeviceInfo();
    }

    /**
     * 获取用户信息
     * 注意，为初始化前获取到的为空
     */
    public static UserBean getUserInfo() {
        SdkUiLauncher.getInstance();
        // Returns the session's own object, not a copy, so changes made by the caller show in the
        // session.
        return SessionHolder.session.user;
    }

    /**
     * 开启或关闭debug模式
     */
    public static void setDebugMode(boolean openDebug) {
        SdkUiLauncher.getInstance();
        DebugLog.debugEnabled = openDebug;
    }

    public static void showCharacterDeleteCenter(Activity activity) {
        SdkUiLauncher.getInstance();
        SdkUiLauncher.showCharacterDeleteCenter(activity);
    }

    /**
     * 订阅消息-拉起
     */
    public static void showWechatMiniPrograms(Activity activity, String sceneId) {
        SdkUiLauncher.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        map.put("scene_id", sceneId);
        // The open request is reported before any check, so it is counted even when the call ends
        // in a tip dialog.
        analytics("sdk_subscribe_open_request", map);
        // Requires isShowingDialog to be true (otherwise the login-first tip shows) and a
        // non-empty sceneId; only then is WeChat checked.
        if (!SdkStateHolder.isShowingDialog) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_login_first"), null);
        } else if (TextUtils.isEmpty(sceneId)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_open_failed"), null);
        } else {
            PackageManager packageManager = activity.getPackageManager();
            boolean installed = false;
            try {
                // getPackageInfo throws NameNotFoundException when com.tencent.mm is absent, which
                // leaves installed false. Both outcomes then report sdk_check_wechat_installed
                // with is_installed 0 or 1.
                packageManager.getPackageInfo("com.tencent.mm", 1);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                // WeChat is not installed
            }
            if (!installed) {
                HashMap<String, Object> checkMap = new HashMap<>();
                checkMap.put("is_installed", 0);
                analytics("sdk_check_wechat_installed", checkMap);
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_wechat_uninstalled"), null);
            } else {
                HashMap<String, Object> checkMap = new HashMap<>();
                checkMap.put("is_installed", 1);
                analytics("sdk_check_wechat_installed", checkMap);
                // WechatSchemeCallback receives the shown loading dialog together with sceneId and
                // the activity, and it handles the fetchScheme result.
                LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
                loadingDialog.show();
                SchemeRequest.fetchScheme(0, sceneId, new WechatSchemeCallback(loadingDialog, sceneId, activity));
            }
        }
    }
}
