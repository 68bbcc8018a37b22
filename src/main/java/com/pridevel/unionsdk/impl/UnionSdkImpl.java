/*
 * Acts as the single entry point of the union SDK and forwards game calls for lifecycle, login,
 * logout, exit, purchase, product queries, data access and extension APIs to managers taken from
 * one lazily created ChannelAdapter. init fetches remote config, then hands consent handling to an
 * agreement module through reflection; on consent it starts the device-risk SDK, channel
 * initialization and sharing. Channel login results are verified by OAuthManager and interpreted
 * in loginCheck, which stores the account in mAccount. purchase and getData read mAccount, and
 * stopHeartbeat clears it whenever a session ends. Most steps also send analytics events that
 * carry the elapsed time since keyed timestamp 1.
 */
package com.pridevel.unionsdk.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ishumei.smantifraud.SmAntiFraud;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.share.callback.MJShareApiCallback;
import com.pridevel.share.contacts.MJShareData;
import com.pridevel.share.helper.MJShare;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.base.IAdapterFactory;
import com.pridevel.unionsdk.base.IApiManager;
import com.pridevel.unionsdk.base.IExtensionManager;
import com.pridevel.unionsdk.base.ILifecycleManager;
import com.pridevel.unionsdk.base.IMethodManager;
import com.pridevel.unionsdk.base.IPurchaseManager;
import com.pridevel.unionsdk.base.UniSDKConst;
import com.pridevel.unionsdk.channel.ChannelAdapter;
import com.pridevel.unionsdk.channel.stub.MethodManager;
import com.pridevel.unionsdk.helper.MJUnionAccount;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.helper.MJUnionUser;
import com.pridevel.unionsdk.oaid.OaidUtils;
import com.pridevel.unionsdk.permission.PermissionUtils;
import com.pridevel.unionsdk.policy.PolicyManager;
import com.pridevel.unionsdk.utils.AESUtils;
import com.pridevel.unionsdk.utils.AppUtils;
import com.pridevel.unionsdk.utils.BaseInfoUtils;
import com.pridevel.unionsdk.utils.LoadingUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.ResourceUtils;
import com.pridevel.unionsdk.utils.SPUtils;
import com.pridevel.unionsdk.utils.TimeUtils;
import com.pridevel.unionsdk.utils.ToastUtils;
import com.pridevel.unionsdk.utils.heartbeat.AntiAddictionManager;
import com.pridevel.unionsdk.utils.protocol.ConfigProtocol;
import com.pridevel.unionsdk.utils.protocol.DeleteRevokeProtocol;
import com.pridevel.unionsdk.utils.ui.CommonTipFragment;
import com.pridevel.unionsdk.utils.ui.NoDoubleClickListener;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 实现类,内部转发接口调用实现
 */
public class UnionSdkImpl {
    private static final String TAG = UnionSdkImpl.class.getSimpleName();


    /**
     * volatile is required by the double-checked locking in getInstance, so that another thread
     * can never see a reference to an instance whose construction has not finished.
     */
    private static volatile UnionSdkImpl instance = null;

    /**
     * Only the SmAntiFraud box-id success callback sets this flag. A missing parameter, a library
     * error or an absent SDK therefore leaves it false, and a later initSmSDK call will try again.
     */
    private boolean smIsInit = false;


    /**
     * UnionSdkImpl 使用单例
     */
    public static UnionSdkImpl getInstance() {
        // The first check runs without a lock, so calls made after the instance exists never pay
        // for synchronization.
        if (null == instance) {
            synchronized (UnionSdkImpl.class) {
                // The check is repeated inside the lock because two threads may both pass the
                // first check before either has assigned the instance.
                if (null == instance) {
                    instance = new UnionSdkImpl();
                }
            }
        }
        return instance;
    }

    private static final int SUCCESS = 1;
    private static final int ERROR = 0;

    //渠道sdk适配方法
    private IAdapterFactory adapterFactory;

    //登录监听
    private MJUnionListener.LoginListener mLoginListener;

    //初始化监听
    private MJUnionListener.InitListener mInitListener;

    //退出监听
    private MJUnionListener.ExitListener mExitListener;

    //查询商品信息监听
    private MJUnionListener.QueryProductInfoListener mQueryProductInfoListener;

    //支付监听
    private MJUnionListener.PurchaseListener mPurchaseListener;

    //分享监听
    private MJUnionListener.ShareListener mShareListener;

    /**
     * Shared log text for every login outcome that arrives while no login listener is registered.
     * The outcome is logged and then dropped.
     */
    private static final String LOGIN_LISTENER_IS_IGNORED = "login listener is ignored.";

    /**
     * Set once the OAID warning event has been sent, so login reports it at most once for the life
     * of this singleton.
     */
    private boolean oaidIsUpdated = false;
    //联运账户
    private MJUnionAccount mAccount = new MJUnionAccount();

    /**
     * Set by each login call. Several login failure paths pass this value as the second argument
     * of onLoginError instead of the server message.
     */
    private String mCustomParams;

    /**
     * 设置初始化回调
     *
     * @param listener 回调接口
     */
    public void setInitListener(Context context, MJUnionListener.InitListener listener) {
        // Kept locally because the agreement proxy in init reports onAcceptAgreement through this
        // listener, separately from the channel's own use of it.
        mInitListener = listener;
        methodManager().setInitListener(context, listener);
    }

    /**
     * 初始化,拉取配置后处理协议并初始化渠道.
     *
     * @param activity     activity
     * @param customParams 自定义参数
     */
    public void init(final Activity activity, final String customParams) {
        // Analytics is started at this point only when a consent flag was already stored by an
        // earlier run. On a first run without consent this step is skipped.
        if (SPUtils.getBoolean(activity, "pridevel_unionsdk_user_config", "unionAgreementFlag")) {
            MJAnalytics.init(activity);
        }
        // Records the host activity's class name for AppUtils before any channel work begins.
        AppUtils.setMainActivityClass(activity.getClass().getName());
        // The onCreate lifecycle event is forwarded before the config request, so the channel sees
        // it even if the config fetch later fails.
        onCreate(activity);
        //调用接口初始化
        LogUtils.dev("union start init");
        // Everything after this point depends on the outcome of the config request. Success runs
        // the agreement flow; failure only reports onInitError.
        ConfigProtocol.getConfig(activity, 0, 0, new MJUnionListener.ConfigListener() {
            @Override
            public void onSuccess(Object o) {
                // With consent already on record, the device-risk SDK can start right away.
                // initSmSDK ignores repeated calls once it has succeeded, so the second call from
                // onAgreed does no harm.
                if (SPUtils.getBoolean(activity, "pridevel_unionsdk_user_config", "unionAgreementFlag")) {
                    initSmSDK(activity);
                }
                try {
                    // The agreement module is loaded by name. If it is not packaged,
                    // ClassNotFoundException sends control to the catch block, which falls back to
                    // the built-in agreement flow.
                    Class<?> agreementManagerClass = Class.forName("com.pridevel.unionsdk.agreement.AgreementManager");
                    Class<?> agreementCallbackClass = Class.forName("com.pridevel.unionsdk.agreement.callback.MJAgreementListener$AgreementCallback");
                    // 动态代理处理回调
                    Object callbackProxy = Proxy.newProxyInstance(
                            agreementCallbackClass.getClassLoader(),
                            new Class[]{agreementCallbackClass},
                            (proxy, method, args) -> {
                                // The dynamic proxy receives every method call on the agreement
                                // callback interface, but only onAgreed and onRefused act. Any
                                // other method does nothing and returns null.
                                if (method.getName().equals("onAgreed")) {
                                    if (mInitListener != null) {
                                        LogUtils.dev("acceptAgreement callback");
                                        // Code 1 tells the game that the agreement was accepted.
                                        // The customParams passed to init are handed back
                                        // unchanged.
                                        mInitListener.onAcceptAgreement(1, customParams);
                                    }
                                    // Asked once, after consent: the device info reads the phone state with it.
                                    PermissionUtils.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE});
                                    // After consent the order is: device-risk SDK first, then
                                    // channel init, then sharing init. Each step can then rely on
                                    // consent having been given.
                                    initSmSDK(activity);
                                    methodManager().init(activity, customParams);
                                    MJShare.init(activity);
                                } else if (method.getName().equals("onRefused")) {
                                    if (mExitListener != null) {
                                        // Refusing the agreement is reported as an SDK exit with
                                        // code 0. If no exit listener is set, the refusal is only
                                        // logged.
                                        mExitListener.onSdkExit(0, "exit app. ");
                                    } else {
                                        LogUtils.dev("union exit listener is ignored.");
                                    }
                                }
                                return null;
                            }
                    );
                    // init is looked up as a static method, hence the null receiver. It receives
                    // the activity, the config response constant and the proxy as its callback.
                    agreementManagerClass.getMethod("init", Activity.class, String.class, agreementCallbackClass)
                            .invoke(null, activity, UniSDKConst.CONFIG_RESPONSE, callbackProxy);
                } catch (Exception e) {
                    // Any reflection failure lands here: a missing class or method, access errors,
                    // or an exception thrown inside init itself, which arrives wrapped in
                    // InvocationTargetException.
                    e.printStackTrace();
                    // Fallback path. Without a stored consent flag, a fresh MethodManager shows
                    // the built-in agreement with the channel method manager. With the flag,
                    // channel init runs directly.
                    if (!SPUtils.getBoolean(activity, "pridevel_unionsdk_user_config", "unionAgreementFlag")) {
                        new MethodManager().showAgreement(activity, customParams, methodManager());
                    } else {
                        methodManager().init(activity, customParams);
                    }
                }
            }

            @Override
            public void onFailed() {
                // A config failure ends initialization with code -1 and the original customParams.
                // No channel init is attempted.
                if (mInitListener != null) {
                    mInitListener.onInitError(-1, customParams);
                    LogUtils.dev("init onFailed callback");
                } else {
                    LogUtils.dev("init listener is ignored.");
                }
            }
        });
    }

    /**
     * Starts the SmAntiFraud SDK at most once successfully. The resulting box id goes to BaseInfo;
     * when no box id is returned, the device id is used instead under a condition.
     */
    private void initSmSDK(final Activity activity) {
        // The guard only holds after a successful box-id callback, so concurrent or earlier failed
        // attempts can still run create again.
        if (smIsInit) {
            LogUtils.dev("Sm sdk has initiated");
            return;
        }
        // The SDK may be left out of the build, so its presence is checked before any of its
        // classes are used.
        if (AppUtils.isSmSDKAvailable()) {
            String smOrg = UniSDKConst.getSmOrganization();
            String smAppId = UniSDKConst.getSmAppId();
            String smPublicKey = UniSDKConst.getSmPublicKey();
            // All three configured values are required. If any one is empty, a warning event is
            // sent and the method returns without calling create.
            if (TextUtils.isEmpty(smOrg) || TextUtils.isEmpty(smAppId) || TextUtils.isEmpty(smPublicKey)) {
                MJAnalytics.analytics("sdk_runtime_warning_union_sm_parameter_empty", new HashMap<>());
                return;
            }
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            option.setOrganization(smOrg);
            option.setAppId(smAppId);
            option.setPublicKey(smPublicKey);
            // The SDK receives a not-collect set holding the single entry "protect".
            Set<String> notCollectApp = new HashSet<>();
            notCollectApp.add("protect");
            option.setNotCollect(notCollectApp);
            // The callback is registered before create is called, so it is already in place when
            // create starts producing a result.
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onSuccess(String s) {
                    // Success is the only place that marks the SDK as initialized. Any error
                    // callback leaves it open to a retry.
                    smIsInit = true;
                    LogUtils.dev("Sm sdk get boxId success, boxId = " + s);
                    BaseInfo.setSmBoxId(s);
                }

                @Override
                public void onError(int i) {
                    LogUtils.log("Sm sdk get boxId failed errorCode: " + i);
                    // On error, the SDK's device id is read instead. It is stored as the box id
                    // only when it starts with "B", and it is reported together with the error
                    // code either way.
                    String deviceId = SmAntiFraud.getDeviceId();
                    LogUtils.dev("Sm sdk get deviceId ,deviceId = " + deviceId);
                    if (deviceId.startsWith("B")) {
                        BaseInfo.setSmBoxId(deviceId);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("errorCode", String.valueOf(i));
                    map.put("deviceId", deviceId);
                    MJAnalytics.analytics("sdk_runtime_error_union_get_box_id_failed", map);
                }
            });
            LogUtils.log("Sm sdk version = " + SmAntiFraud.getSDKVersion());
            // Creation runs last, after options and callback are set. The version log above it is
            // informational only.
            SmAntiFraud.create(activity, option);
        } else {
            LogUtils.log("Sm sdk unavailable");
        }
    }

    /**
     * app生命周期：onCreate
     *
     * @param activity activity
     */
    public void onCreate(Activity activity) {
        // Each lifecycle method forwards directly to the channel lifecycle manager. The host
        // activity must call them from its own matching callbacks for the channel to receive these
        // events.
        lifecycleManager().onCreate(activity);
    }

    /**
     * app生命周期：onStart
     *
     * @param activity activity
     */
    public void onStart(Activity activity) {
        // Forwarded unchanged, like onCreate.
        lifecycleManager().onStart(activity);
    }

    /**
     * app生命周期：onResume
     *
     * @param activity activity
     */
    public void onResume(Activity activity) {
        lifecycleManager().onResume(activity);
    }

    /**
     * app生命周期：onPause
     *
     * @param activity activity
     */
    public void onPause(Activity activity) {
        lifecycleManager().onPause(activity);
    }

    /**
     * app生命周期：onStop
     *
     * @param activity activity
     */
    public void onStop(Activity activity) {
        lifecycleManager().onStop(activity);
    }

    /**
     * app生命周期：onRestart
     *
     * @param activity activity
     */
    public void onRestart(Activity activity) {
        lifecycleManager().onRestart(activity);
    }

    /**
     * app生命周期：onDestory
     *
     * @param activity activity
     */
    public void onDestroy(Activity activity) {
        // Forwarded unchanged. No local state, such as the account or the heartbeat, is cleared
        // here.
        lifecycleManager().onDestroy(activity);
    }

    /**
     * 登录验证
     *
     * @param object        渠道登录成功返回值
     * @param unionAccount  联运账户
     * @param customParams  自定义参数
     * @param context       上下文
     * @param loginListener 登录监听
     */
    private void loginCheck(Object object, MJUnionAccount unionAccount, String customParams, Context context, MJUnionListener.LoginListener loginListener) {
        // Interprets the server's login-verification reply and ends the login with exactly one of
        // three outcomes: success, an error, or a dialog whose button decides the outcome. Some
        // paths, such as a null context with a dialog code, end without calling the listener. The
        // method is also re-entered with the reply from revoking a pending account deletion.
        try {
            // The reply object is turned into a string and parsed. A reply that is not JSON
            // throws, and the outer catch reports error -10002.
            String callback = String.valueOf(object);
            JSONObject obj = new JSONObject(callback);
            // optInt returns 0 when "code" is absent, so a reply with no code field is handled as
            // a plain success.
            int code = obj.optInt("code");
            String msg = obj.optString("msg");
            // Every code except 0 and 51024 is a failure. The return at the end of this block
            // stops processing before any account data is read.
            if (code != 0 && code != 51024) {
                // These four codes show the server message in a dialog. The listener gets
                // onLoginError, and the heartbeat stops, only after the user confirms. With a null
                // context, only the analytics event is sent.
                if (code == 51020 || code == 51021 || code == 51022 || code == 51023) {
                    loginResultAnalytics(false, code);
                    if (context != null) {
                        new CommonTipFragment.Builder().setTipDesc(msg)
                                .setNeutralButton(ResourceUtils.getString(context, "pridevel_union_sdk_button_text_confirm"), new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        stopHeartbeat(context);
                                        if (loginListener != null) {
                                            loginListener.onLoginError(-1, mCustomParams);
                                        } else {
                                            LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
                                        }
                                    }
                                }).show((Activity) context);
                    }
                } else if (code == 32000) {
                    // For 32000 the failure is reported at once: the session is cleared, a toast
                    // shows the code and message, and the server message is passed to
                    // onLoginError.
                    stopHeartbeat(context);
                    if (context != null) {
                        // The cast requires the context to be an Activity. Any other Context type
                        // throws ClassCastException, which is handled by the outer catch.
                        ToastUtils.globalToast((Activity) context, code + "：" + msg);
                    }
                    if (loginListener != null) {
                        loginResultAnalytics(false, code);
                        loginListener.onLoginError(-1, msg);
                    } else {
                        LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
                    }
                } else {
                    // Unlisted failure codes end the login immediately with the server message.
                    // The code itself goes only to analytics.
                    stopHeartbeat(context);
                    if (loginListener != null) {
                        loginResultAnalytics(false, code);
                        loginListener.onLoginError(-1, msg);
                    } else {
                        LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
                    }
                }
                return;
            }
            // getJSONObject throws when "data" is missing, so a success code without data ends in
            // the catch block as error -10002.
            JSONObject dataJson = obj.getJSONObject("data");
            String openId = dataJson.optString("openId");
            String oToken = dataJson.optString("oToken");
            // The account gets its token and openId and is published to mAccount before any dialog
            // opens. getAccount and getUserInfo therefore already return it while a dialog is
            // pending, until a failure path clears it through stopHeartbeat.
            unionAccount.setToken(oToken);
            unionAccount.setOpenId(openId);
            mAccount = unionAccount;
            final MJUnionUser user = new MJUnionUser(openId, oToken);
            //51024: 先弹出提示,确认后再登录成功
            if (code == 51024) {
                if (context != null) {
                    new CommonTipFragment.Builder().setTipDesc(msg)
                            .setNeutralButton(ResourceUtils.getString(context, "pridevel_union_sdk_button_text_confirm"), new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    if (loginListener != null) {
                                        loginListener.onLoginSuccess(user, customParams);
                                        MJAnalytics.setUserInfo(unionAccount.getChannelUid(), openId, oToken);
                                        // The anti-addiction heartbeat starts with zero delay,
                                        // right after the game has been told of success and the
                                        // analytics user info has been set.
                                        AntiAddictionManager.instance(context).startHeartbeatDelay(0);
                                        loginResultAnalytics(true, code);
                                    } else {
                                        LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
                                    }
                                }
                            }).show((Activity) context);
                }
            } else {
                // A missing unsubState defaults to 0 and is treated as an account with no pending
                // deletion. Values other than 0 and 1 reach neither branch, and the login ends
                // without a callback.
                int unsubState = dataJson.optInt("unsubState");
                long startStamp = System.currentTimeMillis();
                HashMap<String, Object> parameters = new HashMap<>();
                // Elapsed time is now minus keyed timestamp 1. For example, a key time of 1,000 ms
                // and a current time of 4,500 ms give 3,500.
                parameters.put("time", startStamp - MJAnalytics.getKeyTime(1));
                if (unsubState == 0) {
                    //账户未处于注销状态
                    parameters.put("status", 0);
                    MJAnalytics.analytics("sdk_game_account_activate_start", parameters);
                    // optBoolean defaults to false, so a reply without isFrozen continues as a
                    // normal login.
                    boolean isFrozen = dataJson.optBoolean("isFrozen");
                    //账户已封禁
                    if (isFrozen) {
                        if (context != null) {
                            // getLong and getString throw when a field is missing, so a frozen
                            // account without an end time or reason ends as error -10002 in the
                            // catch block.
                            long frozenEndTime = dataJson.getLong("frozenEndTime");
                            String frozenReason = dataJson.getString("frozenReason");
                            // The ${time} placeholder in the localized text is replaced with the
                            // formatted end timestamp, and ${reason} with the server's reason
                            // string.
                            String frozenContent = ResourceUtils.getString(context, "pridevel_union_sdk_account_banned_content").replace("${time}", TimeUtils.stampToDate(frozenEndTime)).replace("${reason}", frozenReason);
                            new CommonTipFragment.Builder().setTipDesc(frozenContent)
                                    .setNeutralButton(ResourceUtils.getString(context, "pridevel_union_sdk_button_text_confirm"), new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            stopHeartbeat(context);
                                            if (loginListener != null) {
                                                loginResultAnalytics(false, -1);
                                                loginListener.onLoginError(-1, mCustomParams);
                                            } else {
                                                LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
                                            }
                                        }
                                    }).show((Activity) context);
                        }
                        // A frozen account always stops here. With a null context no dialog is
                        // shown and no listener callback fires.
                        return;
                    }
                    //正常登陆
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(user, customParams);
                        MJAnalytics.setUserInfo(unionAccount.getChannelUid(), openId, oToken);
                        AntiAddictionManager.instance(context).startHeartbeatDelay(0);
                        loginResultAnalytics(true, code);
                    } else {
                        LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
                    }
                } else if (unsubState == 1) {
                    // Status 1 in the start event marks an account with a pending deletion,
                    // against 0 for a normal account.
                    parameters.put("status", 1);
                    MJAnalytics.analytics("sdk_game_account_activate_start", parameters);
                    if (context != null) {
                        String phone = dataJson.optString("phone");
                        long unsubStartTime = dataJson.optLong("unsubStartTime");
                        long unsubEndTime = dataJson.optLong("unsubEndTime");
                        String revokeContent;
                        // 11 位手机号做掩码显示
                        if (phone.length() == 11) {
                            String embeddedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
                            revokeContent = ResourceUtils.getString(context, "pridevel_union_sdk_delete_account_revoke_content").replace("${phone}", embeddedPhone).replace("${startTime}", TimeUtils.stampToDate(unsubStartTime)).replace("${endTime}", TimeUtils.stampToDate(unsubEndTime));
                        } else {
                            revokeContent = ResourceUtils.getString(context, "pridevel_union_sdk_delete_channel_account_revoke_content").replace("${startTime}", TimeUtils.stampToDate(unsubStartTime)).replace("${endTime}", TimeUtils.stampToDate(unsubEndTime));
                        }
                        HashMap<String, Object> paramsRevokeWindow = new HashMap<>();
                        long currentStamp = System.currentTimeMillis();
                        paramsRevokeWindow.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                        // stage_time measures time since startStamp, which was taken when this
                        // reply began to be handled, while time measures since keyed timestamp 1.
                        paramsRevokeWindow.put("stage_time", currentStamp - startStamp);
                        MJAnalytics.analytics("sdk_game_account_activate_page", paramsRevokeWindow);
                        // The dialog offers two choices: cancel, which ends the login as an error,
                        // or continue, which revokes the pending deletion and re-checks the login.
                        new CommonTipFragment.Builder().setTipDesc(revokeContent)
                                .setNegativeButton(ResourceUtils.getString(context, "pridevel_union_sdk_button_text_cancel"), new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        // Status 1 in the activate_result event records that the
                                        // user declined to revoke the deletion.
                                        HashMap<String, Object> paramsResultETH = new HashMap<>();
                                        long currentStamp = System.currentTimeMillis();
                                        paramsResultETH.put("status", 1);
                                        paramsResultETH.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                                        paramsResultETH.put("stage_time", currentStamp - startStamp);
                                        MJAnalytics.analytics("sdk_game_account_activate_result", paramsResultETH);
                                        if (loginListener != null) {
                                            stopHeartbeat(context);
                                            loginResultAnalytics(false, -1);
                                            loginListener.onLoginError(-1, msg);
                                        } else {
                                            LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
                                        }
                                    }
                                })
                                .setPositiveCallBackButton(ResourceUtils.getString(context, "pridevel_union_sdk_button_text_continue_login"), new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        // Continue sends a click event, shows a loading view and
                                        // requests the revoke using the channel uid and channel
                                        // token.
                                        HashMap<String, Object> paramsRevokeETH = new HashMap<>();
                                        long currentStamp = System.currentTimeMillis();
                                        paramsRevokeETH.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                                        paramsRevokeETH.put("stage_time", currentStamp - startStamp);
                                        MJAnalytics.analytics("sdk_game_account_activate_click", paramsRevokeETH);
                                        Activity mActivity = (Activity) context;
                                        LoadingUtils.show(mActivity);
                                        //撤销账户注销
                                        DeleteRevokeProtocol.cancelUnsubscribe(0, unionAccount.getChannelUid(), unionAccount.getChannelToken(), new MJUnionListener.HttpCallback() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                HashMap<String, Object> paramsResultERC = new HashMap<>();
                                                long currentStamp = System.currentTimeMillis();
                                                // Status 0 records that the revoke request got a
                                                // reply. Status 1 is user cancel and status 2 is
                                                // request failure.
                                                paramsResultERC.put("status", 0);
                                                paramsResultERC.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                                                paramsResultERC.put("stage_time", currentStamp - startStamp);
                                                MJAnalytics.analytics("sdk_game_account_activate_result", paramsResultERC);

                                                LoadingUtils.hide();
                                                String callback = String.valueOf(object);
                                                try {
                                                    JSONObject obj = new JSONObject(callback);
                                                    // getInt and getString throw when either field is
                                                    // missing. The inner catch only logs this, which
                                                    // leaves the login without any callback.
                                                    int code = obj.getInt("code");
                                                    String msg = obj.getString("msg");
                                                    // For these codes the revoke reply is fed back into
                                                    // loginCheck, so it must carry the same code, msg
                                                    // and data shape as the verification reply. The
                                                    // OAuthManager positive-button listener is told
                                                    // first.
                                                    if (code == 0 || code == 51020 || code == 51021 || code == 51022 || code == 51023 || code == 51024 || code == 32000) {
                                                        if (OAuthManager.getInstance().getPositiveButtonListener() != null) {
                                                            OAuthManager.getInstance().getPositiveButtonListener().onSuccess();
                                                        }
                                                        loginCheck(object, unionAccount, customParams, context, loginListener);
                                                    } else {
                                                        // Any other code only shows a toast. The login
                                                        // listener is not called.
                                                        ToastUtils.globalToast(mActivity, code + ": " + msg);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                                // A failed revoke request hides the loading view,
                                                // reports status 2 and notifies only the
                                                // OAuthManager listener. The login listener does not
                                                // get an error.
                                                LoadingUtils.hide();
                                                HashMap<String, Object> paramsResultERR = new HashMap<>();
                                                long currentStamp = System.currentTimeMillis();
                                                paramsResultERR.put("status", 2);
                                                paramsResultERR.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                                                paramsResultERR.put("stage_time", currentStamp - startStamp);
                                                MJAnalytics.analytics("sdk_game_account_activate_result", paramsResultERR);
                                                if (OAuthManager.getInstance().getPositiveButtonListener() != null) {
                                                    OAuthManager.getInstance().getPositiveButtonListener().onFailed(code, msg);
                                                }
                                            }
                                        });
                                    }
                                }).show((Activity) context);
                    }
                }
            }
        } catch (Exception e) {
            // Catches every failure in this method: JSON parsing, missing required fields, and a
            // context that is not an Activity. The session is cleared, and the failure is reported
            // with analytics code -10002.
            e.printStackTrace();
            stopHeartbeat(context);
            if (loginListener != null) {
                loginResultAnalytics(false, -10002);
                loginListener.onLoginError(-1, mCustomParams);
            } else {
                LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
            }
        }
    }

    /**
     * 设置登录回调
     *
     * @param loginListener 登录回调接口
     */
    public void setLoginListener(final Context context, final MJUnionListener.LoginListener loginListener) {
        // The game's listener is kept for getLoginListener. The channel receives a wrapping
        // AccountListener, so every channel result passes through this class before reaching the
        // game.
        mLoginListener = loginListener;
        methodManager().setLoginListener(context, new MJUnionListener.AccountListener() {
            @Override
            public void onLoginSuccess(final MJUnionAccount unionAccount, final String customParams) {
                // A channel login success is only a first step. It is reported as status 1 in
                // sdk_channel_login_result, then checked by the server before the game hears of
                // it.
                LogUtils.dev(TAG, "platform login onSuccess.");
                HashMap<String, Object> parameters = new HashMap<>();
                long currentStamp = System.currentTimeMillis();
                parameters.put("status", 1);
                parameters.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                MJAnalytics.analytics("sdk_channel_login_result", parameters);
                // The channel uid and token are verified through OAuthManager, and its reply is
                // handed to loginCheck together with the account and the game's customParams.
                OAuthManager.getInstance().onCheckUserLogin(unionAccount.getChannelUid(), unionAccount.getChannelToken(), new MJUnionListener.OAuthListener() {
                    @Override
                    public void onSuccess(Object object) {
                        LogUtils.dev(TAG, "login check is onSuccess.");
                        loginCheck(object, unionAccount, customParams, context, loginListener);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.dev(TAG, "login check is onFailed.");
                        stopHeartbeat(context);
                        if (loginListener != null) {
                            loginResultAnalytics(false, code);
                            loginListener.onLoginError(-1, mCustomParams);
                        } else {
                            LogUtils.dev(TAG, LOGIN_LISTENER_IS_IGNORED);
                        }
                    }
                });
            }

            @Override
            public void onLoginError(int code, String msg) {
                LogUtils.dev(TAG, "platform login error.");
                HashMap<String, Object> parameters = new HashMap<>();
                long currentStamp = System.currentTimeMillis();
                parameters.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                parameters.put("status", 0);
                parameters.put("errorCode", String.valueOf(code));
                MJAnalytics.analytics("sdk_channel_login_result", parameters);
                if (loginListener != null) {
                    loginListener.onLoginError(code, msg);
                }
                // The session is cleared after the game's callback, so mAccount is still set while
                // that callback runs.
                stopHeartbeat(context);
            }

            @Override
            public void onLogout(int code, String customParams) {
                // A channel logout is forwarded with its code and params, and then the session is
                // cleared.
                if (loginListener != null) {
                    loginListener.onLogout(code, customParams);
                }
                stopHeartbeat(context);
            }
        });
    }

    /**
     * Public so that other classes can report login outcomes in the same format. Success sends
     * status 1 only; failure sends status 0 and the error code as a string, for example -10002
     * becomes "-10002".
     */
    public void loginResultAnalytics(boolean isSuccess, int errorCode) {
        HashMap<String, Object> parameters = new HashMap<>();
        long currentStamp = System.currentTimeMillis();
        parameters.put("time", currentStamp - MJAnalytics.getKeyTime(1));
        if (isSuccess) {
            parameters.put("status", 1);
        } else {
            parameters.put("status", 0);
            parameters.put("errorCode", String.valueOf(errorCode));
        }
        MJAnalytics.analytics("sdk_login_result", parameters);
    }

    /**
     * 登录
     *
     * @param customParams 服务端透传参数
     */
    public void login(final Context context, String customParams) {
        // Stored before the channel call so that any later failure path can return it in
        // onLoginError.
        mCustomParams = customParams;
        HashMap<String, Object> parameters = new HashMap<>();
        long currentStamp = System.currentTimeMillis();
        parameters.put("time", currentStamp - MJAnalytics.getKeyTime(1));
        MJAnalytics.analytics("sdk_login_start", parameters);
        // Starts the channel login. Its outcome comes back asynchronously through the
        // AccountListener set in setLoginListener.
        methodManager().login(context, customParams);
        // OAID
        if (AppUtils.isOaidSDKAvailable()) {
            // A non-empty OAID info string is reported as the errorMsg of a warning event. The
            // flag limits this report to the first login that sees it.
            if (OaidUtils.getInstance().getOaidInfo() != null && !TextUtils.isEmpty(OaidUtils.getInstance().getOaidInfo()) && !oaidIsUpdated) {
                String errorMsg = OaidUtils.getInstance().getOaidInfo();
                Map<String, Object> analyticsParams = new HashMap<>();
                analyticsParams.put("errorMsg", errorMsg);
                MJAnalytics.analytics("sdk_runtime_warning_union_get_oaid_error", analyticsParams);
                oaidIsUpdated = true;
            }
        }
    }

    /**
     * 注销
     *
     * @param customParams 服务端透传参数
     */
    public void logout(final Context context, String customParams) {
        // The session is cleared before the channel logout, so mAccount is already null when the
        // channel runs its logout.
        stopHeartbeat(context);
        methodManager().logout(context, customParams);
    }

    /**
     * Kept locally because a refusal in the agreement flow reports onSdkExit through this
     * listener.
     */
    public void setExitListener(final Context context, MJUnionListener.ExitListener listener) {
        mExitListener = listener;
        methodManager().setExitListener(context, mExitListener);
    }

    public void exit(final Context context, String customParams) {
        // Exit is forwarded unchanged. The exit listener set earlier receives the outcome.
        methodManager().exit(context, customParams);
    }

    /**
     * 设置支付回调
     *
     * @param listener 支付回调接口
     */
    public void setPurchaseListener(final Context context, MJUnionListener.PurchaseListener listener) {
        // Stored here as well because purchase reports order-creation outcomes itself, before the
        // purchase manager is involved.
        mPurchaseListener = listener;
        purchaseManager().setPurchaseListener(context, listener);
    }

    public void setQueryProductInfoListener(final Context context, MJUnionListener.QueryProductInfoListener listener) {
        // The purchase manager delivers query results to this listener.
        mQueryProductInfoListener = listener;
        purchaseManager().setQueryProductInfoListener(context, listener);
    }

    /**
     * 支付
     *
     * @param orderNo     订单号
     * @param productId   商品ID
     * @param productName 商品名称
     * @param currency    币种
     * @param amount      支付金额
     * @param roleId      角色ID
     * @param serverZone  角色所在区服
     * @param roleName    角色名称
     * @param roleLevel   角色等级
     * @param quantity    商品购买数量
     * @param customParam 透传参数
     * @param notifyUrl   充值回调地址
     */
    public void purchase(Context context, String orderNo, String productId, String productName, String currency, String roleId, long amount, int quantity, String serverZone, String roleName, String roleLevel, String customParam, String notifyUrl) {
        // Packs the arguments into one PurchaseInfo, which the order server receives and the logs
        // read amount and quantity from.
        PurchaseInfo purchaseInfo = new PurchaseInfo(orderNo, productId, productName, currency, roleId, amount, quantity, serverZone, roleName, roleLevel, customParam, notifyUrl);
        LogUtils.dev(TAG, "purchase purchaseInfo amount:" + purchaseInfo.getAmount());
        LogUtils.dev(TAG, "purchase purchaseInfo quantity:" + purchaseInfo.getQuantity());

        final HashMap<String, Object> paramsPlaceOrder = new HashMap<>();
        // Keyed timestamp 2 marks the start of this payment. The payment_start time is key 2 minus
        // key 1, and every later stage_time in this flow is measured from key 2.
        MJAnalytics.setKeyTime(2);
        paramsPlaceOrder.put("time", MJAnalytics.getKeyTime(2) - MJAnalytics.getKeyTime(1));
        paramsPlaceOrder.put("gameorder", orderNo);
        MJAnalytics.analytics("sdk_payment_start", paramsPlaceOrder);
        // Purchasing requires a logged-in account. After logout or a failed login mAccount is
        // null, and this method returns without any listener callback.
        if (mAccount != null) {
            HashMap<String, Object> paramsPlaceOrderState = new HashMap<>();
            long currentStamp = System.currentTimeMillis();
            paramsPlaceOrderState.put("time", currentStamp - MJAnalytics.getKeyTime(1));
            paramsPlaceOrderState.put("stage_time", currentStamp - MJAnalytics.getKeyTime(2));
            paramsPlaceOrderState.put("gameorder", orderNo);

            MJAnalytics.analytics("sdk_client_create_order_invoke", paramsPlaceOrderState);

            // The order is created server-side with the channel uid and openId of the current
            // account before any channel payment starts.
            OrderManager.getInstance().createOrder(mAccount.getChannelUid(), mAccount.getOpenId(), purchaseInfo, new MJUnionListener.OrderListener() {
                @Override
                public void onSuccess(Object object) {
                    String callback = String.valueOf(object);
                    try {
                        JSONObject obj = new JSONObject(callback);
                        // getInt and getString throw when either field is missing, and the catch
                        // block then reports "Create Order Failed" to the purchase listener.
                        int code = obj.getInt("code");
                        String msg = obj.getString("msg");
                        HashMap<String, Object> resultMap = new HashMap<>();
                        long currentStamp = System.currentTimeMillis();
                        resultMap.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                        resultMap.put("stage_time", currentStamp - MJAnalytics.getKeyTime(2));
                        resultMap.put("gameorder", orderNo);
                        // The timestamp is read again, and the over-limit tip events below use
                        // this later value for their time field.
                        currentStamp = System.currentTimeMillis();
                        // Code 0 passes the server's tradeOrderNo to onCreateOrder, then starts
                        // the channel payment with the full reply string and the game's order
                        // number.
                        if (code == 0) {
                            resultMap.put("status", 1);
                            JSONObject dataObj = obj.getJSONObject("data");
                            String tradeOrderNo = dataObj.getString("tradeOrderNo");
                            if (mPurchaseListener != null) {
                                mPurchaseListener.onCreateOrder(tradeOrderNo, msg);
                            }
                            purchaseManager().purchase(context, callback, orderNo);
                        } else if (code == 19004) {
                            HashMap<String, Object> paramsPayFailureModal = new HashMap<>();
                            paramsPayFailureModal.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                            paramsPayFailureModal.put("gameorder", orderNo);
                            paramsPayFailureModal.put("errorCode", String.valueOf(code));
                            MJAnalytics.analytics("sdk_payment_minor_tip_show", paramsPayFailureModal);

                            resultMap.put("status", 0);
                            resultMap.put("errorCode", String.valueOf(code));
                            new CommonTipFragment.Builder().setTipDesc(ResourceUtils.getString(context, "pridevel_union_sdk_pay_onetime_over_limit_desc")).setTipDescLeft(true)
                                    .setNeutralButton(ResourceUtils.getString(context, "pridevel_union_sdk_button_text_confirm"), new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            HashMap<String, Object> paramsPayFailureConfirm = new HashMap<>();
                                            long currentStamp = System.currentTimeMillis();
                                            paramsPayFailureConfirm.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                                            paramsPayFailureConfirm.put("stage_time", currentStamp - MJAnalytics.getKeyTime(2));
                                            paramsPayFailureConfirm.put("gameorder", orderNo);
                                            MJAnalytics.analytics("sdk_payment_minor_tip_click", paramsPayFailureConfirm);
                                            if (mPurchaseListener != null) {
                                                mPurchaseListener.onPurchaseError(-1, code + "：" + msg);
                                            }
                                        }
                                    }).show((Activity) context);
                        } else if (code == 19006) {
                            HashMap<String, Object> paramsPayFailureModal = new HashMap<>();
                            paramsPayFailureModal.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                            paramsPayFailureModal.put("gameorder", orderNo);
                            paramsPayFailureModal.put("errorCode", String.valueOf(code));
                            MJAnalytics.analytics("sdk_payment_minor_tip_show", paramsPayFailureModal);

                            resultMap.put("status", 0);
                            resultMap.put("errorCode", String.valueOf(code));
                            new CommonTipFragment.Builder().setTipDesc(ResourceUtils.getString(context, "pridevel_union_sdk_pay_month_over_limit_desc")).setTipDescLeft(true)
                                    .setNeutralButton(ResourceUtils.getString(context, "pridevel_union_sdk_button_text_confirm"), new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            HashMap<String, Object> paramsPayFailureConfirm = new HashMap<>();
                                            long currentStamp = System.currentTimeMillis();
                                            paramsPayFailureConfirm.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                                            paramsPayFailureConfirm.put("stage_time", currentStamp - MJAnalytics.getKeyTime(2));
                                            paramsPayFailureConfirm.put("gameorder", orderNo);
                                            MJAnalytics.analytics("sdk_payment_minor_tip_click", paramsPayFailureConfirm);
                                            if (mPurchaseListener != null) {
                                                mPurchaseListener.onPurchaseError(-1, code + "：" + msg);
                                            }
                                        }
                                    }).show((Activity) context);
                        } else {
                            // Any other code fails at once with a toast and an error message of
                            // the form "code：msg".
                            resultMap.put("status", 0);
                            resultMap.put("errorCode", String.valueOf(code));
                            ToastUtils.globalToast((Activity) context, code + "：" + msg);
                            if (mPurchaseListener != null) {
                                mPurchaseListener.onPurchaseError(-1, code + "：" + msg);
                            }
                        }

                        // The result event is sent once for every parsed code, with the status and
                        // errorCode set in the branch taken. If parsing throws, the event is not
                        // sent.
                        MJAnalytics.analytics("sdk_client_create_order_result", resultMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onPurchaseError(-1, "Create Order Failed");
                        }
                    }
                }

                @Override
                public void onFailed() {
                    // A network failure is reported with the fixed code -10001. The same "-10001:
                    // " plus localized text goes to both the toast and the listener.
                    HashMap<String, Object> resultMap = new HashMap<>();
                    long currentStamp = System.currentTimeMillis();
                    resultMap.put("time", currentStamp - MJAnalytics.getKeyTime(1));
                    resultMap.put("stage_time", currentStamp - MJAnalytics.getKeyTime(2));
                    resultMap.put("status", 0);
                    resultMap.put("errorCode", String.valueOf(-10001));
                    resultMap.put("gameorder", orderNo);
                    MJAnalytics.analytics("sdk_client_create_order_result", resultMap);
                    String encryptMsg = "-10001: " + ResourceUtils.getString(context, "pridevel_union_sdk_network_error");
                    ToastUtils.globalToast((Activity) context, encryptMsg);
                    if (mPurchaseListener != null) {
                        mPurchaseListener.onPurchaseError(-1, encryptMsg);
                    }
                }
            });
        }
    }

    public void queryProductInfoList(final Context context, String productIdList) {
        LogUtils.dev(TAG, "queryProductInfoList productIdList :" + productIdList);
        // Results arrive through the listener set in setQueryProductInfoListener, not as a return
        // value.
        purchaseManager().queryProductInfoList(context, productIdList);
    }


    /**
     * 设置其他数据
     */
    public void setData(Context context, String dataType, String data) {
        // dataType must not be null, because equalsIgnoreCase is called on it. "setGameVersion",
        // in any letter case, is handled here; every other type goes to the extension manager.
        if (dataType.equalsIgnoreCase("setGameVersion")) {
            BaseInfo.setGameVersion(data);
        } else {
            extensionManager().setData(context, dataType, data);
        }

    }

    /**
     * 获取其他数据
     */
    public String getData(Context context, String dataType, String callback) {
        // Known keys are matched without regard to letter case and answered from local state.
        // Unknown keys fall through to the extension manager together with the callback argument.
        if (dataType.equalsIgnoreCase("getGameId")) {
            return String.valueOf(BaseInfo.getGameId());
        } else if (dataType.equalsIgnoreCase("getAppId")) {
            return String.valueOf(BaseInfo.getAppId());
        } else if (dataType.equalsIgnoreCase("getChannelCode")) {
            return BaseInfo.getChannelCode();
        } else if (dataType.equalsIgnoreCase("getSdkVersion")) {
            return BaseInfo.getSdkVersion();
        } else if (dataType.equalsIgnoreCase("getChannelSdkVersion")) {
            return BaseInfo.getChannelSdkVersion();
        } else if (dataType.equalsIgnoreCase("getAppVersion")) {
            return BaseInfo.getAppVersion();
        } else if (dataType.equalsIgnoreCase("getPackageName")) {
            return BaseInfo.getPackageName();
        } else if (dataType.equalsIgnoreCase("getUserInfo")) {
            // Returns "{}" when there is no account. If a put throws, the error is logged and the
            // fields added so far are still returned.
            JSONObject params = new JSONObject();
            try {
                if (mAccount != null) {
                    params.put("openId", mAccount.getOpenId());
                    params.put("token", mAccount.getToken());
                    params.put("uid", mAccount.getChannelUid());
                    params.put("accountType", mAccount.getAccountType());
                    params.put("newUser", mAccount.getNewUser());
                    params.put("phone", mAccount.getPhone());
                    params.put("adult", mAccount.getAdult());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return params.toString();
        } else if (dataType.equalsIgnoreCase("getDeviceInfo")) {
            // Device info is returned only once analytics is initialized. Before that the answer
            // is "{}".
            if (!MJAnalytics.isInit()) {
                return new JSONObject().toString();
            }
            return BaseInfoUtils.getDeviceInfo();
        } else if (dataType.equalsIgnoreCase("isAcceptAgreement")) {
            // The stored consent flag is returned as the string "true" or "false".
            return SPUtils.getBoolean(context, "pridevel_unionsdk_user_config", "unionAgreementFlag") ? "true" : "false";
        } else if (dataType.equalsIgnoreCase("getAgreementList")) {
            return PolicyManager.getInstance().getAgreementList(context);
        } else if (dataType.equalsIgnoreCase("getSubChannelCode")) {
            return BaseInfo.getSubChannelCode();
        } else if (dataType.equalsIgnoreCase("getSessionId")) {
            return BaseInfo.getSessionId();
        } else if (dataType.equalsIgnoreCase("getPersonalInfoList")) {
            // Returns "" unless a personal-info URL is configured and the current account has both
            // an openId and a token.
            if (UniSDKConst.getPersonalInfoUrl() == null || TextUtils.isEmpty(UniSDKConst.getPersonalInfoUrl()) || getInstance().getAccount() == null || getInstance().getAccount().getOpenId() == null || getInstance().getAccount().getToken() == null) {
                return "";
            }
            String token = getInstance().getAccount().getToken();
            // When a device encrypt key is configured, the token goes through AESUtils.CBCEncrypt
            // with that key first. Otherwise it is used as stored.
            if (UniSDKConst.getDeviceEncryptKey() != null && !TextUtils.isEmpty(UniSDKConst.getDeviceEncryptKey())) {
                token = AESUtils.CBCEncrypt(token, UniSDKConst.getDeviceEncryptKey());
            }
            // The token and the openId are appended to the configured URL as query parameters.
            return UniSDKConst.getPersonalInfoUrl() + "?token=" + token + "&openId=" + getInstance().getAccount().getOpenId();
        } else {
            return extensionManager().getData(context, dataType, callback);
        }
    }

    /**
     * 设置扩展回调
     *
     * @param listener 回调
     */
    public void setExtensiveListener(Context context, MJUnionListener.ExtensiveListener listener) {
        // The extension manager delivers extension results to this listener.
        extensionManager().setExtensiveListener(context, listener);
    }

    /**
     * 获取 ActivityResult 回调
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded so that the channel can finish flows it started from this
        // activity.
        extensionManager().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 扩展接口调用
     *
     * @param extensiveType   扩展类型
     * @param extensiveParams 扩展参数
     */
    public void extensiveApi(Context context, String extensiveType, String extensiveParams) {
        // Extension calls are passed through by type name. This class does not inspect them.
        extensionManager().extensiveApi(context, extensiveType, extensiveParams);
    }


    /**
     * 获取渠道适配类
     */
    private IAdapterFactory channelAdapter() {
        // One ChannelAdapter is created on first use and reused, so every manager accessor draws
        // from the same adapter.
        if (null == adapterFactory) {
            adapterFactory = new ChannelAdapter();
        }
        return adapterFactory;
    }

    /**
     * 获取生命周期管理类
     */
    private ILifecycleManager lifecycleManager() {
        return channelAdapter().lifecycleManager();
    }

    /**
     * 获取方法管理类
     */
    private IMethodManager methodManager() {
        return channelAdapter().methodManager();
    }

    /**
     * 获取支付管理类
     */
    private IPurchaseManager purchaseManager() {
        return channelAdapter().purchaseManager();
    }

    /**
     * 获取扩展管理类
     */
    private IExtensionManager extensionManager() {
        return channelAdapter().extensionManager();
    }

    public IApiManager apiManager() {
        // Public, unlike the other manager accessors, so callers outside this class can reach the
        // API manager directly.
        return channelAdapter().apiManager();
    }

    public void logEvent(String eventName, String revenue, String currency, String extInfo) {
        // Game events go straight to MJAnalytics. This class does not check the values.
        MJAnalytics.analyticsGame(eventName, revenue, currency, extInfo);
    }

    public MJUnionAccount getAccount() {
        // Returns null after any session-ending path, because stopHeartbeat sets the field to
        // null.
        return mAccount;
    }

    /**
     * Ends the current session in three steps: it drops the account, blanks the analytics user
     * info and stops the anti-addiction heartbeat. Every login failure, logout and channel logout
     * calls it.
     */
    private void stopHeartbeat(Context context) {
        mAccount = null;
        MJAnalytics.setUserInfo("", "", "");
        AntiAddictionManager.instance(context).stopHeartbeat();
    }

    public MJUnionListener.LoginListener getLoginListener() {
        return mLoginListener;
    }

    /**
     * 设置分享回调
     *
     * @param listener 分享回调接口
     */
    public void setShareListener(final Context context, MJUnionListener.ShareListener listener) {
        // The share listener is only kept here. Share results reach it through the callback in
        // shareWithApi.
        mShareListener = listener;
    }

    /**
     * 分享
     *
     * @param platformId 平台id
     * @param shareType  分享类型
     * @param shareData  分享数据
     */
    public void shareWithApi(Context context, int platformId, String shareType, MJShareData shareData) {
        LogUtils.dev(TAG, "shareWithApi shareChannelId:" + platformId + " shareType:" + shareType);
        // Code 0 maps to onSuccess and any other code to onFailed. The message is not passed on.
        MJShare.shareWithApi(context, platformId, shareType, shareData, new MJShareApiCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (mShareListener != null) {
                    if (code == 0) {
                        mShareListener.onSuccess();
                    } else {
                        mShareListener.onFailed();
                    }
                } else {
                    LogUtils.dev(TAG, "mShareListener is null");
                }
            }
        });
    }

    public String getShareChannelList(String shareType) {
        LogUtils.dev(TAG, "getShareChannelList shareType:" + shareType);
        // The share channel list comes straight from MJShare for the given share type.
        return MJShare.getShareChannelList(shareType);
    }
}
