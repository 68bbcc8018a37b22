/*
 * Runs the app's startup sign-in in sequence: initialize the Union SDK once per process, fetch
 * cloud config, initialize the cloud game SDK, run the Union login, then log in to the backend and
 * hand the parsed bonuses to the Callback. Two generation counters, one for initialization and one
 * for login, are bumped by restart, release, reset, logout and cancel. Most asynchronous callbacks
 * compare the generation they captured and drop stale results. Static flags shared by all
 * controller instances let a recreated activity adopt a Union login dialog that is still open.
 * Init failures and force updates are recorded as pending and shown only once the FragmentManager
 * accepts transactions.
 */
package com.pridevel.promilia.cloud.controller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.MJCloudGameSDKConfig;
import com.pridevel.cloud.game.sdk.MJCloudGameSDKFeatureFlag;
import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.callback.OnInitFailureListener;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.entity.SDKError;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.datasdk.data.DataManager;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsSession;
import com.pridevel.promilia.cloud.analytics.MJCloudAnalytics;
import com.pridevel.promilia.cloud.base.BaseActivity;
import com.pridevel.promilia.cloud.bean.Bonus;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.manager.DialogManager;
import com.pridevel.promilia.cloud.manager.GameTerminationHelper;
import com.pridevel.promilia.cloud.manager.HttpManager;
import com.pridevel.promilia.cloud.ui.TipsDialogFragment;
import com.pridevel.promilia.cloud.utils.ClickGuard;
import com.pridevel.promilia.cloud.utils.DownloadUrlValidator;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.helper.MJUnionUser;
import com.pridevel.unionsdk.utils.AppUtils;
import com.pridevel.unionsdk.utils.BaseInfoUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.uqm.crashsight.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录流程控制器：封装 Union SDK 初始化 → 拉取云端配置 → Cloud Game SDK 初始化 →
 * MJUnionHelper 登录 → 后端登录 → 回调通知。
 */
public class LoginController {

    /**
     * Receives the outcomes of the flow; each method is invoked only after an isHostAlive check
     * has passed.
     */
    public interface Callback {
        /** 登录成功，后端返回 bonus 列表 */
        void onLoggedIn(List<Bonus> bonusList);
        /** 账号登出，回到未登录态 */
        void onLoggedOut();
        /** Union SDK 通知退出，需要退出应用 */
        void onExitApp();
    }

    /** Cloud Game SDK 签名算法 */
    private static final String SIGN_METHOD = "md5";

    /** 全局标记：登录中时禁止并发重复点击 */
    public static volatile boolean loginInProgress = false;
    /**
     * Guards the two process-wide Union init flags, so at most one controller at a time calls
     * MJUnionHelper.init.
     */
    private static final Object UNION_INITIALIZATION_LOCK = new Object();
    /**
     * Holds the controller that last registered the Union login listener. release unhooks Union
     * listeners only if its compareAndSet from itself succeeds, so releasing an older controller
     * cannot remove a newer one's listeners.
     */
    private static final AtomicReference<LoginController> UNION_LISTENER_OWNER =
            new AtomicReference<>();
    /**
     * Becomes true after any successful Union init and is never reset here; later start calls skip
     * init and go straight to getConfig.
     */
    private static boolean unionSdkInitializedInProcess;
    /**
     * True while an init call is outstanding. A second start in that window registers its own init
     * listener and waits for the pending callback instead of calling init again.
     */
    private static boolean unionSdkInitializingInProcess;
    /**
     * True from requestLogin until the Union listener reports success, error or logout, or until
     * cancel or reset. It is static so a recreated host can see a dialog still open, and it stops
     * release from removing listeners that dialog still needs.
     */
    private static volatile boolean unionLoginDialogInProgress;
    /** The app's Union exit listener; PipeProtocolServer puts it back when a game ends. */
    static MJUnionListener.ExitListener appExitListener;

    private final BaseActivity activity;
    private final Callback callback;
    /**
     * Looked up once in the constructor; any of these views may be null, and each use checks for
     * that.
     */
    private final View flLoginRoot;
    private final View tvLoginTip;
    private final View loadingView;
    /**
     * Created by startLoginTipBreathAnim; cancelled and set to null by stopLoginTipBreathAnim and
     * release.
     */
    private ObjectAnimator loginTipBreathAnim;
    /**
     * Tags stored in InitFailure.type: a Union failure retries the whole start, while an APP_INIT
     * failure retries only getConfig.
     */
    private final int UNION_INIT = 1;
    private final int APP_INIT = 2;
    /**
     * The failure waiting for a dialog. initRetryDialogCommitted stops the same failure from being
     * committed twice, and clearPendingInitFailure resets both only for the failure its dialog was
     * built for.
     */
    private InitFailure pendingInitFailure;
    private boolean initRetryDialogCommitted;
    /**
     * Incremented on each retry confirm and reported to analytics; reset on config success and on
     * resetForRecoveredTask.
     */
    private int initRetryCount;
    /**
     * Set when config demands an update. It takes priority over init failures in
     * onHostReadyForFragments, and the committed flag prevents a second dialog.
     */
    private ForceUpdateInfo pendingForceUpdate;
    private boolean forceUpdateDialogCommitted;
    /**
     * Set after config success or on adoption, and cleared on init failures. It gates both the
     * overlay click and the login tip.
     */
    private volatile boolean sdkInitialized = false;
    /**
     * When true, config success starts the login directly; when false, the overlay and tip are
     * shown instead. resetForRecoveredTask turns it off.
     */
    private boolean autoLoginAfterInit = true;

    /**
     * Each start, release and resetForRecoveredTask increments this, so callbacks holding an older
     * value fail isCurrentInitialization.
     */
    private final AtomicLong initializationGeneration = new AtomicLong();
    private final AtomicLong loginGeneration = new AtomicLong();
    /**
     * Set once by release and never cleared, which makes isHostAlive false for good.
     */
    private volatile boolean released = false;

    private boolean isHostAlive() {
        return !released && activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * For example, start captures 3; if release then bumps the counter to 4, a late config
     * callback carrying 3 is ignored.
     */
    private boolean isCurrentInitialization(long generation) {
        return generation == initializationGeneration.get() && isHostAlive();
    }

    /**
     * Commits at most one dialog per call, a force update before an init failure, and only while
     * the manager is neither destroyed nor state-saved. It also runs right after a failure or
     * update is recorded; if the manager is not ready then, the item stays pending for a later
     * call.
     */
    public void onHostReadyForFragments() {
        if (!isHostAlive()) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isDestroyed() || fm.isStateSaved()) return;
        if (pendingForceUpdate != null && !forceUpdateDialogCommitted) {
            tryShowForceUpdateDialog();
        } else if (pendingInitFailure != null && !initRetryDialogCommitted) {
            tryShowPendingInitFailureDialog();
        }
    }

    /**
     * Does nothing after release or when the layout has no loading view.
     */
    private void showLoading(boolean show) {
        if (isHostAlive() && loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds the login click only when the root view exists. The click goes through ClickGuard and
     * is ignored until config has succeeded and while a login is already running.
     */
    public LoginController(BaseActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.flLoginRoot = activity.findViewById(R.id.fl_login_root);
        this.tvLoginTip = activity.findViewById(R.id.tv_login_tip);
        this.loadingView = activity.findViewById(R.id.loading_view);
        if (flLoginRoot == null) {
            // 布局缺少登录根视图时不绑定点击登录入口
            LogUtils.dev("LoginController: fl_login_root is null, login overlay disabled");
            return;
        }
        flLoginRoot.setOnClickListener(ClickGuard.wrap(v -> {
            if (isHostAlive() && sdkInitialized && !loginInProgress) {
                requestLogin();
            }
        }));
    }

    /**
     * 主入口：启动初始化与登录流程。
     */
    public void start() {
        if (!isHostAlive()) {
            return;
        }
        // Captured before the listeners are registered, so every callback below is checked against
        // this particular start.
        final long generation = initializationGeneration.incrementAndGet();
        setupLoginListener();
        // Also stored in the static appExitListener; the exit is moved to the UI thread and
        // dropped once this host is gone.
        MJUnionHelper.setExitListener(activity, appExitListener = (code, msg) -> ToolUtils.runOnUiThread(() -> {
                    if (!isHostAlive()) return;
                    showLoading(false);
                    callback.onExitApp();
                }
        ));
        MJUnionHelper.setInitListener(activity, new MJUnionListener.InitListener() {
            @Override
            public void onInitSuccess(String s, String s1) {
                LogUtils.dev("Union SDK init success: " + s + ", " + s1);
                // Runs before the staleness check so the process-wide flags are updated even for a
                // stale controller; otherwise later starts would keep waiting on an init that
                // already finished.
                finishUnionInitialization(true);
                if (!isCurrentInitialization(generation)) {
                    LogUtils.dev("Ignore stale Union SDK init success, generation=" + generation);
                    return;
                }
                // Crash reporting is set up only on the current generation's success, before
                // config is fetched.
                CrashReport.setServerUrl("https://android.crashsight.qq.com/pb/async");
                CrashReport.initCrashReport(AppUtils.getApplicationContext(), "YOUR_CRASHSIGHT_APP_ID", false);
                getConfig(generation);
            }

            @Override
            public void onInitError(int code, String msg) {
                LogUtils.dev("Union SDK init error: " + code + ", " + msg);
                finishUnionInitialization(false);
                if (!isCurrentInitialization(generation)) {
                    LogUtils.dev("Ignore stale Union SDK init error, generation=" + generation);
                    return;
                }
                CloudAnalyticsSession.reportInitResult(false, String.valueOf(code));
                // The generation is checked again on the UI thread because it may change before
                // the runnable runs.
                ToolUtils.runOnUiThread(() -> {
                    if (isCurrentInitialization(generation))
                        showInitErrorDialog(UNION_INIT, code, msg);
                });
            }

            @Override
            public void onAcceptAgreement(int code, String msg) {
            }
        });
        showLoading(true);
        final boolean shouldInitializeUnionSdk;
        final boolean reuseInitializedUnionSdk;
        // Three outcomes under the lock: already initialized means reuse it; init in progress
        // means wait for its callback; otherwise this controller claims the init.
        synchronized (UNION_INITIALIZATION_LOCK) {
            reuseInitializedUnionSdk = unionSdkInitializedInProcess;
            if (reuseInitializedUnionSdk || unionSdkInitializingInProcess) {
                shouldInitializeUnionSdk = false;
            } else {
                unionSdkInitializingInProcess = true;
                shouldInitializeUnionSdk = true;
            }
        }
        // The reuse path never gets an init callback, so it goes straight to getConfig, which
        // posts to the UI thread.
        if (reuseInitializedUnionSdk) {
            LogUtils.dev("Reuse initialized Union SDK, fetch cloud config directly");
            getConfig(generation);
            return;
        }
        if (!shouldInitializeUnionSdk) {
            LogUtils.dev("Union SDK init already in progress, wait for current callback");
            return;
        }
        try {
            MJUnionHelper.init(activity, "");
            LogUtils.dev("Union SDK init started");
        } catch (Exception e) {
            // Releases the in-progress claim so a later retry can call init again.
            finishUnionInitialization(false);
            LogUtils.dev("Union SDK init threw: " + e.getMessage());
            if (isCurrentInitialization(generation)) {
                showInitErrorDialog(UNION_INIT, SDKError.INIT_FAILED.code,
                        String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Sets the auto-login choice before starting; it takes effect when config succeeds.
     */
    public void start(boolean autoLoginAfterInit) {
        this.autoLoginAfterInit = autoLoginAfterInit;
        start();
    }

    /**
     * A failure only clears the in-progress flag, leaving the initialized flag false so the next
     * start retries init; a success is kept for the rest of the process.
     */
    private static void finishUnionInitialization(boolean initializedSuccessfully) {
        synchronized (UNION_INITIALIZATION_LOCK) {
            unionSdkInitializingInProcess = false;
            if (initializedSuccessfully) {
                unionSdkInitializedInProcess = true;
            }
        }
    }

    /** SDK 是否已完成初始化。 */
    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** Activity 重建时接管仍在进行的 Union SDK 登录弹窗，而不是另起一套登录状态。 */
    public boolean adoptActiveUnionLoginDialog() {
        // Adopts only when both the Union dialog flag and the login flag are set. It marks the SDK
        // initialized without refetching config, and rebinds the listener so the dialog's result
        // reaches this controller.
        if (!isHostAlive() || !unionLoginDialogInProgress || !loginInProgress) {
            return false;
        }
        sdkInitialized = true;
        setupLoginListener();
        showLoading(true);
        LogUtils.dev("Adopt active Union SDK login dialog after host recreation");
        return true;
    }

    /**
     * 回到前台时，为仍在进行的 Union SDK 登录弹窗重新绑定登录回调。
     */
    public void rebindActiveUnionLoginDialog() {
        // Uses the same guard as adoption but leaves sdkInitialized and the loading view as they
        // are.
        if (!isHostAlive() || !unionLoginDialogInProgress || !loginInProgress) {
            return;
        }
        setupLoginListener();
        LogUtils.dev("Rebind active Union SDK login dialog listener on resume");
    }

    /**
     * 显示登录悬浮层。
     */
    public void showOverlay() {
        showOverlay(false);
    }

    /**
     * With showTip true the tip appears only if sdkInitialized is set, as showLoginTip checks;
     * otherwise the tip is hidden.
     */
    public void showOverlay(boolean showTip) {
        if (flLoginRoot != null) {
            flLoginRoot.setVisibility(View.VISIBLE);
        }
        if (showTip) {
            showLoginTip();
        } else if (tvLoginTip != null) {
            tvLoginTip.setVisibility(View.GONE);
        }
    }

    /** 关闭登录悬浮层 */
    public void hideOverlay() {
        if (flLoginRoot != null) {
            flLoginRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 触发登录（点击登录区时调用）
     */
    public void requestLogin() {
        if (!isHostAlive()) {
            return;
        }
        // Bumping the login generation makes any backend callback or retry dialog from an earlier
        // attempt stale. Both static flags are set before the Union login is called.
        loginGeneration.incrementAndGet();
        showLoading(true);
        loginInProgress = true;
        unionLoginDialogInProgress = true;
        if (tvLoginTip != null) {
            tvLoginTip.setVisibility(View.GONE);
        }
        stopLoginTipBreathAnim();
        startUnionLogin();
    }

    /**
     * 关闭 Activity 时调用：清空 loading，避免泄漏。
     */
    public void release() {
        // Runs before released is set, because showLoading does nothing once released is true. The
        // generation bumps then make every in-flight check fail.
        showLoading(false);
        released = true;
        initializationGeneration.incrementAndGet();
        loginGeneration.incrementAndGet();
        pendingInitFailure = null;
        pendingForceUpdate = null;
        if (loginTipBreathAnim != null) {
            loginTipBreathAnim.cancel();
            loginTipBreathAnim = null;
        }
        // Listeners stay bound while a Union dialog is open, so a recreated host can still adopt
        // that dialog.
        if (UNION_LISTENER_OWNER.compareAndSet(this, null) && !unionLoginDialogInProgress) {
            try {
                MJUnionHelper.setLoginListener(activity, null);
                MJUnionHelper.setInitListener(activity, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 最近任务恢复入口：重置初始化与登录状态，并关闭已有弹窗。
     */
    public void resetForRecoveredTask() {
        // Clears every pending dialog and flag and disables auto-login. sdkInitialized is left
        // unchanged, so the overlay click still works once the state is clear.
        if (!isHostAlive()) return;
        initializationGeneration.incrementAndGet();
        loginGeneration.incrementAndGet();
        unionLoginDialogInProgress = false;
        pendingInitFailure = null;
        initRetryDialogCommitted = false;
        pendingForceUpdate = null;
        forceUpdateDialogCommitted = false;
        autoLoginAfterInit = false;
        loginInProgress = false;
        initRetryCount = 0;
        stopLoginTipBreathAnim();
        dismissDialogsForStateRecovery();
        DialogManager.getInstance().dismissLoading();
        showLoading(false);
    }

    private void dismissDialogsForStateRecovery() {
        // The fragment list is copied because dismissing dialogs changes it.
        // dismissAllowingStateLoss also works after state has been saved.
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isDestroyed()) return;
        for (Fragment fragment : new ArrayList<>(fm.getFragments())) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    // ------------------------------------------------------------------------------
    // Internal
    // ------------------------------------------------------------------------------

    private void setupLoginListener() {
        // 记录最近绑定回调的 Controller，release 时只有它才会解除 Union SDK 监听。
        UNION_LISTENER_OWNER.set(this);
        // Each call replaces the listener registered by any earlier controller on the Union
        // helper.
        MJUnionHelper.setLoginListener(activity, new MJUnionListener.LoginListener() {
            @Override
            public void onLoginSuccess(MJUnionUser mjUnionUser, String s) {
                LogUtils.dev("Union SDK login success: openId=" + mjUnionUser.getOpenId());
                // Cleared before the thread hop so release and adoption immediately see that the
                // dialog has finished.
                unionLoginDialogInProgress = false;
                ToolUtils.runOnUiThread(() -> {
                    // A success is dropped when cancel, reset or an error has already cleared
                    // loginInProgress; it is not checked against the login generation.
                    if (!isHostAlive() || !loginInProgress) {
                        LogUtils.dev("Ignore stale Union SDK login success");
                        return;
                    }
                    UserManager.login(mjUnionUser.getOpenId(), mjUnionUser.getToken());
                    // The generation is read at this point, tying the backend login and its
                    // retries to the attempt that is current now.
                    requestCloudLogin(loginGeneration.get());
                    CrashReport.setUserId(DataManager.getInstance().getUid());
                });
            }

            @Override
            public void onLoginError(int code, String msg) {
                unionLoginDialogInProgress = false;
                // Checked on the callback thread, before loginInProgress is cleared, so a login
                // already cancelled does not show the error again.
                if (!isHostAlive() || !loginInProgress) {
                    LogUtils.dev("Ignore stale Union SDK login error: " + code);
                    return;
                }
                loginInProgress = false;
                CloudAnalyticsSession.reportLoginResult(false, String.valueOf(code));
                LogUtils.dev("Union SDK login error: " + code + ", " + msg);
                ToolUtils.runOnUiThread(() -> {
                    if (!isHostAlive()) return;
                    MJToast.show(activity, msg);
                    showLoading(false);
                    showLoginTip();
                });
            }

            @Override
            public void onLogout(int code, String msg) {
                // Runs unconditionally: flags are cleared and the generation is bumped so any
                // backend login still in flight is dropped.
                loginInProgress = false;
                loginGeneration.incrementAndGet();
                unionLoginDialogInProgress = false;
                LogUtils.dev("Union SDK logout: " + code + ", " + msg);
                ToolUtils.runOnUiThread(() -> {
                    // The game exit and the user logout run even when this host is gone; only the
                    // UI updates require a live host.
                    completeForegroundGameExitBeforeLogout();
                    UserManager.logout();
                    if (!isHostAlive()) return;
                    showLoading(false);
                    MJToast.show(activity, msg);
                    callback.onLoggedOut();
                    showLoginTip();
                });
            }
        });
    }

    /**
     * 登出前先结束仍在前台的云游戏页面。
     */
    private void completeForegroundGameExitBeforeLogout() {
        // Looks at the activity bound in DialogManager, not at this controller's host, and ends
        // the game only if that activity is a CloudGameActivity still alive.
        FragmentActivity dialogHost = DialogManager.getInstance().getBoundActivity();
        if (dialogHost instanceof CloudGameActivity
                && !dialogHost.isFinishing() && !dialogHost.isDestroyed()) {
            ((CloudGameActivity) dialogHost).completeGameExit();
        }
    }

    private boolean isCurrentLoginGeneration(long generation) {
        return generation == loginGeneration.get() && isHostAlive();
    }

    /**
     * The same generation is passed on to the retry dialog, so a retry stays valid only while no
     * newer attempt, logout or cancel has happened.
     */
    private void requestCloudLogin(long generation) {
        if (!isHostAlive()) return;
        HttpManager.login(new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (!isCurrentLoginGeneration(generation)) {
                    LogUtils.dev("Ignore stale cloud login success, generation=" + generation);
                    return;
                }
                CloudAnalyticsSession.reportLoginResult(true, null);
                // Missing keys fall back to the opt defaults. For example,
                // {"bonusList":[{"bonusType":"x","bonusMinutes":30}]} yields one Bonus (x, 30).
                // Any parse exception empties the whole list, so a partial list is never handed
                // on.
                List<Bonus> list = new ArrayList<>();
                try {
                    String jsonString = String.valueOf(obj);
                    LogUtils.dev("MJCloud SDK login success: " + jsonString);
                    JSONObject bodyJSONObject = new JSONObject(jsonString);
                    JSONArray bonusListJSONArray = bodyJSONObject.optJSONArray("bonusList");
                    if (bonusListJSONArray != null) {
                        for (int i = 0; i < bonusListJSONArray.length(); i++) {
                            Bonus bonus = new Bonus();
                            bonus.setBonusType(bonusListJSONArray.getJSONObject(i).optString("bonusType"));
                            bonus.setBonusMinutes(bonusListJSONArray.getJSONObject(i).optInt("bonusMinutes"));
                            list.add(bonus);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.dev("login bonusList parse error: " + e);
                    list.clear();
                }
                // loginInProgress is left true here, so the overlay click stays blocked until
                // logout, cancel, reset or an init failure clears it.
                showLoading(false);
                UserManager.setLoggedIn(true);
                callback.onLoggedIn(list);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isCurrentLoginGeneration(generation)) {
                    LogUtils.dev("Ignore stale cloud login failure, generation=" + generation);
                    return;
                }
                // Cleared before the dialog so the overlay click works again if the user dismisses
                // it without retrying.
                loginInProgress = false;
                CloudAnalyticsSession.reportLoginResult(false, String.valueOf(code));
                LogUtils.dev("MJCloud SDK login onFailure code=" + code + ",msg=" + msg);
                showLoading(false);
                // 76005 不弹出登录重试框
                if (code != 76005) {
                    showCloudLoginRetryDialog(generation, code + ": " + msg);
                }
            }
        });
    }
    /**
     * Confirm retries the same generation and shows loading again; cancel does nothing.
     */
    private void showCloudLoginRetryDialog(long generation, String message) {
        if (!isHostAlive()) return;
        TipsDialogFragment.newInstance().show(activity.getSupportFragmentManager(), null, message, R.string.mj_cloud_common_confirm, new MJCloudDialogListener() {
            @Override
            public void onConfirm() {
                if (!isCurrentLoginGeneration(generation)) {
                    return;
                }
                showLoading(true);
                requestCloudLogin(generation);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The tip and its animation appear only after config has succeeded.
     */
    private void showLoginTip() {
        if (tvLoginTip != null && sdkInitialized) {
            tvLoginTip.setVisibility(View.VISIBLE);
            startLoginTipBreathAnim();
        }
    }

    /**
     * Any running animator is cancelled first so two never fight over alpha. Each pass takes 1200
     * ms from 1.0 to 0.3 and reverses, so a full breath lasts 2400 ms.
     */
    private void startLoginTipBreathAnim() {
        if (loginTipBreathAnim != null) loginTipBreathAnim.cancel();
        loginTipBreathAnim = ObjectAnimator.ofFloat(tvLoginTip, "alpha", 1.0f, 0.3f);
        loginTipBreathAnim.setDuration(1200);
        loginTipBreathAnim.setRepeatCount(ValueAnimator.INFINITE);
        loginTipBreathAnim.setRepeatMode(ValueAnimator.REVERSE);
        loginTipBreathAnim.start();
    }

    private void stopLoginTipBreathAnim() {
        if (loginTipBreathAnim != null) {
            loginTipBreathAnim.cancel();
            loginTipBreathAnim = null;
        }
        // Alpha is reset because cancelling leaves the view at whatever alpha it had reached.
        if (tvLoginTip != null) tvLoginTip.setAlpha(1.0f);
    }

    private void startUnionLogin() {
        // On this early return the flags are cleared, so a later click can start a fresh login.
        if (activity.isFinishing() || activity.isDestroyed()) {
            LogUtils.dev("Skip Union SDK login, activity is finishing or destroyed");
            unionLoginDialogInProgress = false;
            loginInProgress = false;
            showLoading(false);
            return;
        }
        CloudAnalyticsSession.reportLoginStart();
        try {
            MJUnionHelper.login(activity, "");
        } catch (Exception e) {
            unionLoginDialogInProgress = false;
            loginInProgress = false;
            LogUtils.dev("Union SDK login threw: " + e.getMessage());
            showLoading(false);
            showLoginTip();
        }
    }

    /**
     * Used by the retry and termination dialogs, which hold no generation of their own; it binds
     * the request to whatever start is current.
     */
    private void getConfig() {
        getConfig(initializationGeneration.get());
    }

    private void getConfig(final long generation) {
        // Posted to the UI thread, and the generation is checked before the request and again on
        // each result.
        ToolUtils.runOnUiThread(() -> {
            if (!isCurrentInitialization(generation)) return;
            HttpManager.getConfig(new HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (!isCurrentInitialization(generation)) return;
                    CloudAnalyticsSession.reportInitResult(true, null);
                    initRetryCount = 0;
                    // A required update returns before sdkInitialized is set, so login never
                    // starts and the overlay click stays inert.
                    if (showForceUpdateDialogIfNeeded()) return;

                    sdkInitialized = true;
                    // Cloud game SDK failures are only reported; sdkInitialized stays true and
                    // login continues.
                    initCloudGameSDK(generation);

                    if (autoLoginAfterInit) {
                        requestLogin();
                    } else {
                        showLoading(false);
                        showOverlay(true);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (!isCurrentInitialization(generation)) return;
                    // The flag is cleared here as well as in showInitErrorDialog, which returns
                    // early when the host is gone.
                    sdkInitialized = false;
                    CloudAnalyticsSession.reportInitResult(false, String.valueOf(code));
                    LogUtils.dev("getConfig: code:" + code + " msg:" + msg);
                    showInitErrorDialog(APP_INIT, code, msg);
                }
            });
        });
    }

    /**
     * 根据配置中的版本信息判断是否需要强制升级，需要时弹出升级弹窗。
     */
    private boolean showForceUpdateDialogIfNeeded() {
        // The update is forced only when versionType equals 2 and the installed code is below the
        // target. For example, target "120" with installed 118 shows the dialog, while installed
        // 120 returns false.
        int versionType = MJCloudSDKConst.AppVersionInfo.versionType;
        if (versionType != 2) {
            return false;
        }

        // If the version string does not parse, the target stays 0 and the check passes for any
        // installed code of 0 or more.
        int targetVersionCode = 0;
        try {
            targetVersionCode = Integer.parseInt(MJCloudSDKConst.AppVersionInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> props = new HashMap<>();
            props.put("errorMsg", e.getMessage());
            MJCloudAnalytics.analytics(
                    "cloud_runtime_warning_LoginController_showForceUpdateDialogIfNeeded_exception",
                    props);
        }

        if (BaseInfoUtils.getAppVersionCode(activity) >= targetVersionCode) {
            return false;
        }

        // Created only once; a repeated config success keeps the first info and its committed
        // flag.
        if (pendingForceUpdate == null) {
            pendingForceUpdate = new ForceUpdateInfo(
                    MJCloudSDKConst.AppVersionInfo.downLoadUrl,
                    MJCloudSDKConst.AppVersionInfo.versionCode,
                    MJCloudSDKConst.AppVersionInfo.versionName);
            forceUpdateDialogCommitted = false;
        }
        // 强制升级必须独占交互，不允许加载指示与弹窗同时出现。
        showLoading(false);
        // The loading view is hidden first so the update dialog is the only thing the user can
        // interact with.
        onHostReadyForFragments();
        return true;
    }

    private boolean tryShowForceUpdateDialog() {
        // A local copy, so the listeners keep this info even if release or reset clears the field.
        final ForceUpdateInfo update = pendingForceUpdate;
        if (update == null || forceUpdateDialogCommitted || !isHostAlive()) return false;
        TipsDialogFragment dialog = TipsDialogFragment.newInstance();
        dialog.setOnShownListener(() -> CloudAnalyticsReporter.versionUpdateShow(
                update.versionCode, update.versionName));
        boolean shown = dialog.showSafely(activity.getSupportFragmentManager(), null,
                activity.getString(R.string.mj_cloud_force_update_tips),
                R.string.mj_cloud_common_go_update,
                R.string.mj_cloud_common_cancel,
                new MJCloudDialogListener() {
                    @Override
                    public void onConfirm() {
                        String url = update.downloadUrl;
                        openUpdateUrl(url);
                    }

                    @Override
                    public void onCancel() {
                        exitGracefully();
                    }
                });
        // The committed flag is set only when showSafely reports success, so a rejected attempt is
        // retried on the next onHostReadyForFragments.
        if (shown) {
            forceUpdateDialogCommitted = true;
        }
        return shown;
    }

    /**
     * The cancel path of the update dialog; it leaves the app instead of returning to login.
     */
    private void exitGracefully() {
        if (null != activity) {
            activity.exitApp();
        }
    }

    private void openUpdateUrl(String url) {
        // An empty URL is ignored silently, an invalid one shows a toast, and a failure to start
        // the view intent is caught.
        if (!isHostAlive() || TextUtils.isEmpty(url)) return;
        // 下载链接来自配置，启动外部 Intent 前先校验。
        if (!DownloadUrlValidator.isValid(url)) {
            LogUtils.dev("download aborted: invalid url");
            MJToast.show(activity, R.string.mj_cloud_download_url_invalid);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier pending failure; an older dialog's confirm then does nothing because
     * clearPendingInitFailure compares identity.
     */
    private void showInitErrorDialog(int type, int code, String msg) {
        if (!isHostAlive()) return;
        sdkInitialized = false;
        loginInProgress = false;
        showLoading(false);
        pendingInitFailure = new InitFailure(type, code, msg);
        initRetryDialogCommitted = false;
        // FragmentManager 可用时立即提交失败弹窗，否则等宿主再次就绪时补提交
        onHostReadyForFragments();
    }


    /**
     * Compared by identity, so each instance stands for exactly one failure and one dialog.
     */
    private static final class InitFailure {
        final int type;
        final int code;
        final String message;

        InitFailure(int type, int code, String message) {
            this.type = type;
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Filled from the version constants at the moment the update is detected.
     */
    private static final class ForceUpdateInfo {
        final String downloadUrl;
        final String versionCode;
        final String versionName;

        ForceUpdateInfo(String downloadUrl, String versionCode, String versionName) {
            this.downloadUrl = downloadUrl;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }
    }

    private void initCloudGameSDK(final long generation) {
        // Audio and video are disabled; file, channel, local ability and image enhance are
        // enabled.
        MJCloudGameSDKFeatureFlag mjCloudGameSDKFeatureFlag = new MJCloudGameSDKFeatureFlag.Builder()
                .enableAudio(false)
                .enableVideo(false)
                .enableFile(true)
                .enableChannel(true)
                .enableLocalAbility(true)
                .enableImageEnhance(true)
                .build();

        try {
            MJCloudGameSDKConfig config = new MJCloudGameSDKConfig.Builder()
                    .serverUrl(MJCloudSDKConst.SDKConfig.vLinkServerUrl)
                    .tenantKey(MJCloudSDKConst.SDKConfig.vLinkTenantKey)
                    .encryptParams(MJCloudSDKConst.SDKConfig.vLinkClientSecret)
                    .signMethod(SIGN_METHOD)
                    .debug(false)
                    .featureFlag(mjCloudGameSDKFeatureFlag)
                    .build();
            MJCloudGameSDK.getInstance().init(config, new OnInitFailureListener() {
                @Override
                public void onFailure(int code, String msg) {
                    if (!isCurrentInitialization(generation)) return;
                    CloudAnalyticsSession.reportInitResult(false, String.valueOf(code));
                    LogUtils.dev("Cloud game SDK init error: code=" + code);
                }
            });
        } catch (Exception e) {
            // A config build failure is only reported, and only for the current generation.
            if (isCurrentInitialization(generation)) {
                CloudAnalyticsSession.reportInitResult(
                        false, String.valueOf(SDKError.INIT_FAILED.code));
                LogUtils.dev("Cloud game SDK config invalid: " + e.getMessage());
            }
        }
    }

    private boolean tryShowPendingInitFailureDialog() {
        // Read once so the listeners refer to this exact failure even after the field is replaced.
        final InitFailure failure = pendingInitFailure;
        if (failure == null || initRetryDialogCommitted || !isHostAlive()) return false;
        boolean shown;
        // Code 76005 goes to the shared termination dialog, whose confirm reruns only getConfig;
        // every other code gets the retry dialog.
        if (failure.code == 76005) {
            // 76005 使用统一的终止弹窗展示
            shown = GameTerminationHelper.tryShowTerminationDialog(activity, failure.message,
                    new MJCloudDialogListener() {
                        @Override public void onConfirm() {
                            if (clearPendingInitFailure(failure) && isHostAlive()) getConfig();
                        }
                        @Override public void onCancel() { }
                    });
        } else {
            shown = tryShowRetryInitDialog(failure);
        }
        // Set only when the dialog was actually shown, so a failed commit can be retried later.
        if (shown) initRetryDialogCommitted = true;
        return shown;
    }

    private boolean tryShowRetryInitDialog(final InitFailure failure) {
        TipsDialogFragment tipsDialogFragment = TipsDialogFragment.newInstance();
        tipsDialogFragment.setOnShownListener(CloudAnalyticsReporter::initFailShow);
        // Reports the dialog each time it is shown through the initFailShow listener.
        return tipsDialogFragment.showSafely(activity.getSupportFragmentManager(), null,
                activity.getString(R.string.mj_cloud_common_tips_init_error),
                R.string.mj_cloud_common_retry, 0, new MJCloudDialogListener() {
            @Override
            public void onConfirm() {
                // 只处理本弹窗对应的那次失败，已被替换的失败不再重试
                if (!clearPendingInitFailure(failure)) return;
                // Incremented before reporting, so the first retry is reported as 1; a Union
                // failure reruns the whole start, which reuses an init that another controller
                // completed.
                initRetryCount++;
                if (failure.type == UNION_INIT) {
                    start();
                    CloudAnalyticsReporter.initRetryClick(initRetryCount);
                } else {
                    CloudAnalyticsReporter.initRetryClick(initRetryCount);
                    getConfig();
                }
            }

            @Override public void onCancel() {
            }
        });
    }

    /**
     * Returns false when another failure has replaced this one, so only the dialog that matches
     * the current failure can trigger a retry.
     */
    private boolean clearPendingInitFailure(InitFailure failure) {
        if (pendingInitFailure != failure) return false;
        pendingInitFailure = null;
        initRetryDialogCommitted = false;
        return true;
    }

    /**
     * Makes backend callbacks from the current attempt stale, and by clearing loginInProgress
     * causes a later Union success to be ignored.
     */
    public void cancelPendingLogin() {
        loginGeneration.incrementAndGet();
        loginInProgress = false;
        unionLoginDialogInProgress = false;
        showLoading(false);
    }
}
