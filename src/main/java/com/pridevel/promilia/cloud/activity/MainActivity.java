/*
 * Main page shown after login. It binds the home layout and connects the top buttons, the pay
 * panels and the start button to the page controllers, the queue session and analytics reports.
 * Asset values are read from the static UserAsset fields and drawn by refreshUserInfo, which runs
 * on create, on resume, when the mall controller calls back, and whenever UserAssetNotifier
 * invokes the registered listener. Login bonuses from the launch intent appear one at a time in an
 * overlay. Notice extras from the launch intent, or from a later intent, are stored in pending
 * fields and shown until TipsDialogFragment reports success, with onPostResume retrying. onCreate
 * must bind the views before any of the controllers, listeners or refresh calls use them.
 */
package com.pridevel.promilia.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst.UserAsset;
import com.pridevel.cloud.game.sdk.util.NetworkUtils;
import com.pridevel.datasdk.data.DataManager;
import com.pridevel.promilia.cloud.BuildConfig;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsSession;
import com.pridevel.promilia.cloud.base.BaseActivity;
import com.pridevel.promilia.cloud.bean.Bonus;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.controller.AnnouncementPageController;
import com.pridevel.promilia.cloud.controller.DownloadPageController;
import com.pridevel.promilia.cloud.controller.LoginController;
import com.pridevel.promilia.cloud.controller.MallPageController;
import com.pridevel.promilia.cloud.controller.QueueSession;
import com.pridevel.promilia.cloud.manager.GameTerminationHelper;
import com.pridevel.promilia.cloud.manager.MallProductPreloader;
import com.pridevel.promilia.cloud.manager.RestoredStateRecovery;
import com.pridevel.promilia.cloud.manager.UserAssetNotifier;
import com.pridevel.promilia.cloud.ui.BillingRulesDialogFragment;
import com.pridevel.promilia.cloud.ui.MobileNetWarningDialogFragment;
import com.pridevel.promilia.cloud.ui.TipsDialogFragment;
import com.pridevel.promilia.cloud.utils.ClickGuard;
import com.pridevel.promilia.cloud.utils.MJCloudTimeFormatter;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    // Intent extra keys for notices shown on the main page
    public static final String EXTRA_REMOTE_EXIT_CODE           = "extra_remote_exit_code";
    public static final String EXTRA_HEARTBEAT_OFFLINE_TITLE = "extra_heartbeat_offline_title";
    public static final String EXTRA_HEARTBEAT_OFFLINE_CONTENT = "extra_heartbeat_offline_content";
    public static final String EXTRA_HEARTBEAT_TIME_EXHAUSTED = "extra_heartbeat_time_exhausted";
    public static final String EXTRA_REMOTE_CONNECT_FAILED  = "extra_remote_connect_failed";
    public static final String EXTRA_GAME_MAINTENANCE_CONTENT = "extra_game_maintenance_content";  // 游戏服维护停服
    public static final String EXTRA_GAME_RESTART_FAIL_CODE = "extra_game_restart_fail_code";

    // ───── BonusList  ─────
    private List<Bonus> mListBonus = new ArrayList<>();

    // ───── Views ─────
    private RelativeLayout rlMainRoot;
    /**
     * Full-screen bonus overlay; while it is visible, onBackPressed does nothing, so bonuses can
     * only be dismissed by tapping.
     */
    private View loginBonusOverlay;
    private TextView tvLoginBonusTitle;
    private TextView tvLoginBonusMinutes;

    private ImageView btnLock;           // 锁定
    private ImageView btnDocument;       // 文档
    private ImageView btnUserTop;        // 用户中心
    private ImageView btnDownloadTop;    // 下载
    private ImageView btnCustomerTop;    // 客服
    private ImageView btnScanTop;        // 扫码
    private TextView tvPassId;
    private TextView tvMonthlyStatus;
    private ImageView btnLogout;
    private View layoutMonthlyInactive;
    private View layoutMonthlyActive;
    private TextView tvMonthlyRemain;
    private TextView btnOpenMonthly;
    private TextView btnRenewMonthly;
    private TextView tvPaidTime;
    private TextView tvFreeTime;
    private TextView btnRecharge;
    private View durationTitleRow;
    private View startGame;
    private TextView tvStartGame;

    /**
     * Zero means the first back press always shows the toast, because 0 + 2000 is far below the
     * current time.
     */
    private long lastBackPressedTime = 0;

    private AnnouncementPageController announcementPageController;
    private DownloadPageController downloadPageController;
    private MallPageController mallPageController;
    private QueueSession queueSession;
    /**
     * Set by the queue session's launch callback and consumed once in onResume, so only a return
     * from a launched game triggers a server asset refresh.
     */
    private boolean shouldRefreshUserAssetAfterCloudGame;
    /**
     * -1 when no bonus is showing; otherwise the index of the bonus on screen, which lets stale
     * click and post callbacks detect that they are out of date.
     */
    private int showingBonusIndex = -1;
    /**
     * Keeps the homeShow report to once per activity instance, even if showMainState runs again.
     */
    private boolean homeShowReported;
    /**
     * Pending notice state, written by handleIntent. The message and time-exhausted flag are
     * cleared only after a dialog actually shows; the reconnect flag is cleared as soon as it is
     * reported.
     */
    private String pendingNoticeMessage;
    private boolean pendingNoticeTimeExhausted;
    private boolean pendingReconnectWarningReport;

    /**
     * Bound once when the activity is constructed, so the same listener instance is passed to both
     * register and unregister.
     */
    private final UserAssetNotifier.OnUserAssetChangedListener assetChangedListener =
            this::refreshUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, nothing is bound or
        // registered.
        if (isFinishing()) {
            return;
        }

        // Without a login the page leaves before the layout is set, so no view fields are
        // assigned.
        if (!UserManager.isLoggedIn()) {
            returnToLoginAfterStateRestore();
            return;
        }

        setContentView(R.layout.mj_cloud_activity_main);

        initViews();

        // Resets LoginController's static flag once the main page has been reached.
        LoginController.loginInProgress = false;

        announcementPageController = new AnnouncementPageController(this);
        downloadPageController = new DownloadPageController(this);
        mallPageController = new MallPageController(this);
        // The button listeners call the controllers created above, so those controllers must exist
        // before the listeners are attached.
        initTopActionListeners();
        initStartGameListener();
        initPanelListeners();

        // Created after the start-button listener is attached. This order works because the
        // listener reads the field only when it is clicked.
        queueSession = new QueueSession(this);
        queueSession.setOnCloudGameLaunchListener(() -> shouldRefreshUserAssetAfterCloudGame = true);

        // Must run before showMainState, which starts the bonus overlay chain from mListBonus.
        readBonusListFromIntent();

        showMainState();
        MallProductPreloader.preload(this);

        UserAssetNotifier.register(assetChangedListener);

        // Runs last, so a notice dialog can use the fully bound page; if it cannot be shown yet,
        // it stays pending for onPostResume.
        handleIntent(getIntent());
    }

    /**
     * 未登录时回到手动登录页。
     */
    private void returnToLoginAfterStateRestore() {
        RestoredStateRecovery.returnToManualLogin(this, false);
    }

    /**
     * Writes nothing into outState and returns to manual login instead, the same step onCreate
     * takes when no user is logged in.
     */
    @Override
    protected void onSaveInstanceStateNotNull(Bundle outState) {
        RestoredStateRecovery.returnToManualLogin(this, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent matches the notice being handled; the bonus list
        // in a new intent is not read, because only onCreate calls readBonusListFromIntent.
        setIntent(intent);
        handleIntent(intent);
    }

    @SuppressWarnings("unchecked")
    private void readBonusListFromIntent() {
        // The list is rebuilt from scratch each time, and any exception while reading the extra
        // leaves it empty, so no bonus overlays appear.
        mListBonus.clear();
        try {
            List<Bonus> list = (List<Bonus>) getIntent().getSerializableExtra("extra_bonus_list");
            if (list != null) {
                mListBonus.addAll(list);
            }
        } catch (Exception e) {
            mListBonus.clear();
        }
        // Removed so later reads of this intent find no bonus list.
        getIntent().removeExtra("extra_bonus_list");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
        // The flag is cleared before the refresh is scheduled, so one game launch leads to one
        // server refresh.
        if (shouldRefreshUserAssetAfterCloudGame) {
            shouldRefreshUserAssetAfterCloudGame = false;
            UserAssetNotifier.scheduleRefreshFromServer();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries a notice that handleIntent could not show; a null pending message makes this
        // call a no-op.
        showPendingNotices(pendingNoticeMessage);
    }

    // ======================== 绑定控件 ========================
    private void initViews() {
        rlMainRoot = findViewById(R.id.rl_main_root);
        loginBonusOverlay = findViewById(R.id.mj_cloud_login_bonus_root);
        View panel = findViewById(R.id.mj_cloud_login_bonus_panel);
        tvLoginBonusTitle = findViewById(R.id.mj_cloud_login_bonus_title);
        tvLoginBonusMinutes = findViewById(R.id.mj_cloud_login_bonus_minutes);
        panel.setOnClickListener(v -> { /* swallow panel clicks so the overlay is not dismissed */ });

        TextView tvAppVersion = findViewById(R.id.tv_app_version);
        tvAppVersion.setText(getString(R.string.mj_cloud_main_app_version,
                BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));

        btnLock = findViewById(R.id.btn_lock);
        btnDocument = findViewById(R.id.btn_document);
        btnUserTop = findViewById(R.id.btn_user_top);
        btnDownloadTop = findViewById(R.id.btn_download_top);
        btnCustomerTop = findViewById(R.id.btn_customer_top);
        btnScanTop = findViewById(R.id.btn_scan_top);
        // The scan button is shown only when the stored value is exactly "true"; the default ""
        // keeps it hidden.
        String isScanQRCodeEnable = MJUnionHelper.getData(this, "isScanQRCodeEnable", "");
        btnScanTop.setVisibility("true".equals(isScanQRCodeEnable) ? View.VISIBLE : View.GONE);

        tvPassId = findViewById(R.id.tv_pass_id);
        tvMonthlyStatus = findViewById(R.id.tv_monthly_status);
        btnLogout = findViewById(R.id.btn_logout);

        layoutMonthlyInactive = findViewById(R.id.layout_monthly_inactive);
        layoutMonthlyActive = findViewById(R.id.layout_monthly_active);
        tvMonthlyRemain = findViewById(R.id.tv_monthly_remain);
        btnOpenMonthly = findViewById(R.id.btn_open_monthly);
        btnRenewMonthly = findViewById(R.id.btn_renew_monthly);
        tvPaidTime = findViewById(R.id.tv_paid_time);
        tvFreeTime = findViewById(R.id.tv_free_time);
        btnRecharge = findViewById(R.id.btn_recharge);
        durationTitleRow = findViewById(R.id.row_duration_title);

        startGame = findViewById(R.id.start_game);
        tvStartGame = findViewById(R.id.tv_start_game);
    }

    // ======================== 顶部按钮 ========================
    private void initTopActionListeners() {
        // Each top button reports its own sidebar code, 2 to 7, before acting; the lock button
        // opens mall tab 1 directly, with no pay-entrance report.
        btnLock.setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.sidebarClick(2);
            openMall(1);
        }));
        btnDocument.setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.sidebarClick(3);
            announcementPageController.open();
        }));
        btnUserTop.setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.sidebarClick(6);
            MJUnionHelper.extensiveApi(this, "showUserCenter", "");
        }));
        btnDownloadTop.setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.sidebarClick(4);
            downloadPageController.open();
        }));
        btnCustomerTop.setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.sidebarClick(5);
            MJUnionHelper.extensiveApi(this, "showCustomer", "");
        }));
        btnScanTop.setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.sidebarClick(7);
            MJUnionHelper.extensiveApi(this, "scanQRCode", "");
        }));
        // Logout sends no sidebar report.
        btnLogout.setOnClickListener(ClickGuard.wrap(v -> doLogout()));
    }

    // ======================== 开始游戏 ========================
    private void initStartGameListener() {
        startGame.setOnClickListener(ClickGuard.wrap(v -> {
            // While the queue is minimized, a tap only brings the queue dialog back and skips the
            // report and every check below.
            if (queueSession.isMinimized()) {
                queueSession.restoreQueueDialog();
                return;
            }
            // Reported before the checks, so clicks that then fail for lack of minutes, login or
            // network confirmation are counted too.
            CloudAnalyticsReporter.gameStartClick(CloudAnalyticsSession.elapsedSinceProcessStart());

            // With no minutes of any kind, the tap becomes pay entrance 3 and opens mall tab 7
            // instead of queueing.
            if (!hasAvailablePlayMinutes()) {
                openPayEntrance(3, 7);
                return;
            }

            if (!UserManager.sLoggedIn) {
                MJToast.show(MainActivity.this,
                        getString(R.string.mj_cloud_login_required));
                return;
            }

            // On mobile data, queueing waits for the warning dialog: confirming reports the click
            // and starts the queue, while cancelling does nothing.
            if (NetworkUtils.isMobileDataActive(this)) {
                CloudAnalyticsReporter.cellularWarningShow();
                MobileNetWarningDialogFragment.newInstance()
                        .show(getSupportFragmentManager(), new com.pridevel.promilia.cloud.callback.MJCloudDialogListener() {
                            @Override
                            public void onConfirm() {
                                CloudAnalyticsReporter.cellularConfirmClick();
                                startTokenAndQueue();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                return;
            }

            startTokenAndQueue();
        }));
    }

    // ======================== 两侧面板按钮 ========================
    private void initPanelListeners() {
        // Opening and renewing the monthly card both report entrance 1 and land on mall tab 2;
        // recharge reports entrance 2 and lands on tab 3.
        btnOpenMonthly.setOnClickListener(ClickGuard.wrap(v -> openPayEntrance(1, 2)));
        btnRenewMonthly.setOnClickListener(ClickGuard.wrap(v -> openPayEntrance(1, 2)));
        btnRecharge.setOnClickListener(ClickGuard.wrap(v -> openPayEntrance(2, 3)));

        durationTitleRow.setOnClickListener(ClickGuard.wrap(v ->
                BillingRulesDialogFragment.newInstance().show(getSupportFragmentManager())));
    }

    @Override
    public void onBackPressed() {
        if (loginBonusOverlay != null && loginBonusOverlay.getVisibility() == View.VISIBLE) {
            return;
        }
        // Example: a press at t=10000 ms shows the toast and stores 10000. A second press at 11500
        // exits, because 12000 > 11500. A press at 12500 shows the toast again and resets the
        // timestamp.
        if (lastBackPressedTime + 2000 > System.currentTimeMillis()) {
            exitApp();
        } else {
            MJToast.show(this, getString(R.string.mj_cloud_press_again_to_exit));
            lastBackPressedTime = System.currentTimeMillis();
        }
    }

    // ======================== 通用方法 ========================

    /** 调用 SDK 退出并清除本地登录状态 */
    private void doLogout() {
        // Signs out of the union SDK first, then clears the local login state, then opens the
        // login page.
        MJUnionHelper.logout(MainActivity.this, "");
        com.pridevel.cloud.game.sdk.UserManager.logout();
        navigateBackToLogin();
    }

    /** 返回登录页面（用户主动退出登录） */
    private void navigateBackToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task is reused through
        // onNewIntent, and the activities above it, including this one, are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_relogin", true);
        startActivity(intent);
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0);
    }

    /** 上报付费入口点击并打开购买页。 */
    private void openPayEntrance(int entrance, int mallTabIndex) {
        CloudAnalyticsReporter.payEntranceClick(entrance);
        openMall(mallTabIndex);
    }

    /** 打开自定义购买页。 */
    private void openMall(int tabIndex) {
        // refreshUserInfo is passed as the callback, so the balances are redrawn whenever the mall
        // controller invokes it.
        mallPageController.open(tabIndex, MainActivity.this::refreshUserInfo);
    }

    // ======================== 主状态切换 ========================
    private void showMainState() {
        if (rlMainRoot != null) {
            rlMainRoot.setVisibility(View.VISIBLE);
        }
        if (!homeShowReported) {
            homeShowReported = true;
            CloudAnalyticsReporter.homeShow(CloudAnalyticsSession.elapsedSinceProcessStart());
        }
        // Bonuses are queued before the first asset refresh, and neither step depends on the
        // other.
        showBonusDialogsSequentially();
        refreshUserInfo();
    }

    /**
     * 当可用游玩时长为 0 时切换为"无服务时长"状态：
     * - 按钮文案 "无服务时长"、字色黑
     * - 按钮背景切换为无时长样式
     * 至少有一种可用时长时恢复默认文案、白字与默认背景。
     */
    private void updateStartButtonState() {
        if (hasAvailablePlayMinutes()) {
            if (tvStartGame != null) {
                tvStartGame.setText(R.string.mj_cloud_main_start);
                tvStartGame.setTextColor(0xFFFFFFFF);
            }
            if (startGame != null) {
                startGame.setBackgroundResource(R.drawable.mj_cloud_bg_start_game_selector);
            }
        } else {
            if (tvStartGame != null) {
                tvStartGame.setText(R.string.mj_cloud_main_start_no_time);
                tvStartGame.setTextColor(getColor(R.color.mj_cloud_ink_black));
            }
            if (startGame != null) {
                startGame.setBackgroundResource(R.drawable.mj_cloud_bg_start_game_no_time);
            }
        }
    }

    /**
     * Any one source is enough. Example: unlimited card off, paid 0, free 30 gives true. The test
     * is != 0, so a negative balance also counts as available.
     */
    private boolean hasAvailablePlayMinutes() {
        return UserAsset.unlimitedCardEffective
                || UserAsset.paidMinutesBalance != 0
                || UserAsset.freeMinutesBalance != 0;
    }

    // ======================== Bonus 弹窗顺序展示 ========================
    private void showBonusDialogsSequentially() {
        if (mListBonus == null || mListBonus.isEmpty()) {
            return;
        }
        // An overlay that is already visible is left alone, so a repeated call does not restart
        // the chain at the first bonus.
        if (loginBonusOverlay.getVisibility() == View.VISIBLE) {
            return;
        }
        showBonusAtIndex(0);
    }

    /**
     * Each tap advances one index until the end of the list. Example with two bonuses: show 0, tap
     * to show 1, tap to call index 2, which is >= size, so the overlay hides and the index resets
     * to -1.
     */
    private void showBonusAtIndex(int index) {
        if (index >= mListBonus.size()) {
            showingBonusIndex = -1;
            loginBonusOverlay.setVisibility(View.GONE);
            return;
        }

        Bonus bonus = mListBonus.get(index);
        String bonusType = bonus.getBonusType(); // FIRST_LOGIN / DAILY_LOGIN

        tvLoginBonusTitle.setText(mapBonusTitle(bonusType));
        tvLoginBonusMinutes.setText(String.valueOf(bonus.getBonusMinutes()));

        showingBonusIndex = index;
        // The listener is replaced at every step, and the captured index makes a tap meant for an
        // earlier bonus do nothing.
        loginBonusOverlay.setOnClickListener(ClickGuard.wrap(v -> {
            if (loginBonusOverlay.getVisibility() != View.VISIBLE || showingBonusIndex != index) {
                return;
            }
            loginBonusOverlay.setVisibility(View.GONE);
            showingBonusIndex = -1;
            showBonusAtIndex(index + 1);
        }));

        loginBonusOverlay.setVisibility(View.VISIBLE);
        // The show report is deferred until the view's next message-queue pass, and it is sent
        // only if the same bonus is still on screen.
        loginBonusOverlay.post(() -> {
            if (loginBonusOverlay.getVisibility() == View.VISIBLE && showingBonusIndex == index) {
                reportBonusPopupShow(bonusType);
            }
        });
    }

    /**
     * An unknown or null type gets the generic title; equals is called on the constant, so null is
     * handled without an exception.
     */
    private String mapBonusTitle(String bonusType) {
        if ("FIRST_LOGIN".equals(bonusType)) {
            return "首次登录奖励";
        } else if ("DAILY_LOGIN".equals(bonusType)) {
            return "每日登录奖励";
        }
        return "登录奖励";
    }

    /**
     * Unknown types are shown but not reported.
     */
    private void reportBonusPopupShow(String bonusType) {
        if ("FIRST_LOGIN".equals(bonusType)) {
            CloudAnalyticsReporter.rewardPopupShow(1);
        } else if ("DAILY_LOGIN".equals(bonusType)) {
            CloudAnalyticsReporter.rewardPopupShow(2);
        }
    }

    // ======================== 断线提示 ========================

    /**
     * 处理 Intent 中的提示信息（重启失败 / 远端退出 / 维护停服 / 重连失败 / 心跳下线）。
     * 支持 onCreate 和 onNewIntent 两处调用。
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String message = null;
        boolean timeExhausted = false;
        boolean reconnectFailedNotice = false;

        // Only one notice is handled per intent, taken in this order; if several extras are
        // present, the first match is handled and removed, and the others stay in the intent.
        if (intent.hasExtra(EXTRA_GAME_RESTART_FAIL_CODE)) {
            // A missing or wrongly typed value falls back to code 0 in the message.
            int errorCode = intent.getIntExtra(EXTRA_GAME_RESTART_FAIL_CODE, 0);
            message = getString(R.string.mj_cloud_cloud_game_restart_fail, errorCode);
            intent.removeExtra(EXTRA_GAME_RESTART_FAIL_CODE);
        } else if (intent.hasExtra(EXTRA_REMOTE_EXIT_CODE)) {
            int exitCode = intent.getIntExtra(EXTRA_REMOTE_EXIT_CODE, 0);
            message = getString(R.string.mj_cloud_cloud_game_remote_exit_info, exitCode);
            intent.removeExtra(EXTRA_REMOTE_EXIT_CODE);
        } else if (intent.hasExtra(EXTRA_GAME_MAINTENANCE_CONTENT)) {
            String content = intent.getStringExtra(EXTRA_GAME_MAINTENANCE_CONTENT);
            intent.removeExtra(EXTRA_GAME_MAINTENANCE_CONTENT);
            // Maintenance skips the pending path and shows its own dialog at once.
            showMaintenanceNotice(content);
            return;
        } else if (intent.hasExtra(EXTRA_REMOTE_CONNECT_FAILED)) {
            message = getString(R.string.mj_cloud_cloud_game_reconnect_failed);
            reconnectFailedNotice = true;
            intent.removeExtra(EXTRA_REMOTE_CONNECT_FAILED);
        } else if (intent.hasExtra(EXTRA_HEARTBEAT_OFFLINE_CONTENT)) {
            message = intent.getStringExtra(EXTRA_HEARTBEAT_OFFLINE_CONTENT);
            // A null or empty heartbeat text falls back to the default time-runs-out message.
            if (message == null || message.isEmpty()) {
                message = getString(R.string.mj_cloud_heartbeat_time_runs_out);
            }
            timeExhausted = intent.getBooleanExtra(EXTRA_HEARTBEAT_TIME_EXHAUSTED, false);
            intent.removeExtra(EXTRA_HEARTBEAT_OFFLINE_TITLE);
            intent.removeExtra(EXTRA_HEARTBEAT_OFFLINE_CONTENT);
            intent.removeExtra(EXTRA_HEARTBEAT_TIME_EXHAUSTED);
        }

        // An intent with no recognised extra leaves the pending fields as they were, so an earlier
        // unshown notice survives.
        if (message == null) {
            return;
        }

        // Stored before showing, so a failed show is retried from onPostResume.
        pendingNoticeMessage = message;
        pendingNoticeTimeExhausted = timeExhausted;
        pendingReconnectWarningReport = reconnectFailedNotice;
        showPendingNotices(message);
    }

    /**
     * 通知排队会话处理维护，清除待显示提示并弹出停服对话框。
     */
    public void showMaintenanceNotice(String content) {
        // Public and null-guarded, because queueSession exists only after onCreate has passed the
        // login check.
        if (queueSession != null) {
            queueSession.handleMaintenance();
        }
        // Clears any pending notice so onPostResume does not place it over the termination dialog.
        pendingNoticeMessage = null;
        pendingNoticeTimeExhausted = false;
        pendingReconnectWarningReport = false;
        GameTerminationHelper.showTerminationDialog(this, content);
    }

    private void showPendingNotices(String message) {
        // Nothing is shown once the activity is finishing or destroyed; the pending fields keep
        // their values.
        if (message == null || isFinishing() || isDestroyed()) {
            return;
        }

        // The reconnect warning is reported once per notice, even if the dialog fails and is
        // retried later.
        boolean shouldReportReconnectWarning = pendingReconnectWarningReport;
        if (shouldReportReconnectWarning) {
            pendingReconnectWarningReport = false;
            CloudAnalyticsReporter.networkWarningShow(2);
        }

        // Captured in a local so the confirm callback uses the value from show time, after the
        // field may have been cleared.
        boolean shouldReportTimeExhaust = pendingNoticeTimeExhausted;
        TipsDialogFragment dialog = TipsDialogFragment.newInstance();
        if (shouldReportTimeExhaust) {
            // The time-exhausted warning is reported when the dialog actually appears, not when it
            // is requested.
            dialog.setOnShownListener(CloudAnalyticsReporter::timeExhaustWarningShow);
        }
        boolean shown = dialog.showSafely(
                getSupportFragmentManager(),
                null,
                message,
                R.string.mj_cloud_common_confirm,
                0,
                new com.pridevel.promilia.cloud.callback.MJCloudDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (shouldReportTimeExhaust) {
                            CloudAnalyticsReporter.timeExhaustButtonClick(1);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // On failure the message and flag stay pending; onPostResume passes the stored message
        // back in.
        if (shown) {
            pendingNoticeMessage = null;
            pendingNoticeTimeExhausted = false;
        }
    }

    // ======================== 后台通知：资产刷新 ========================
    private void refreshUserInfo() {
        // When logged out, the panel shows the default pass id, zero balances and an inactive
        // monthly card.
        if (UserManager.sLoggedIn) {
            String uid = DataManager.getInstance().getUid();
            tvPassId.setText(getString(R.string.mj_cloud_main_pass_id_format, uid));

            tvFreeTime.setText(MJCloudTimeFormatter.formatMinuteBalanceValue(getResources(),
                    UserAsset.freeMinutesBalance));
            tvPaidTime.setText(MJCloudTimeFormatter.formatMinuteBalanceValue(getResources(),
                    UserAsset.paidMinutesBalance));
            updateMonthlyCardStatus();
        } else {
            tvPassId.setText(getString(R.string.mj_cloud_main_pass_id_default));
            tvFreeTime.setText("0");
            tvPaidTime.setText("0");
            updateMonthlyCardContent(false, 0);
            updateMonthlyStatusBadge(false);
        }
        // 排队态下只刷新面板，不覆盖开始按钮样式。
        if (queueSession == null || queueSession.getState() == QueueSession.QueueUiState.IDLE) {
            updateStartButtonState();
        }
    }

    private void updateMonthlyCardStatus() {
        // The card counts as active only when the effective flag is set and time remains. Example:
        // effective with 0 ms left shows the inactive layout, yet hasAvailablePlayMinutes still
        // returns true from the flag alone.
        long remaining = UserAsset.unlimitedCardRemainingMillis;
        boolean activated = UserAsset.unlimitedCardEffective && remaining > 0;
        updateMonthlyCardContent(activated, remaining);
        updateMonthlyStatusBadge(activated);
    }

    private void updateMonthlyCardContent(boolean activated, long remaining) {
        layoutMonthlyInactive.setVisibility(activated ? View.GONE : View.VISIBLE);
        layoutMonthlyActive.setVisibility(activated ? View.VISIBLE : View.GONE);
        if (activated) {
            // The remaining-time text is updated only while the card is active; otherwise its
            // layout is hidden.
            tvMonthlyRemain.setText(MJCloudTimeFormatter.formatUnlimitedCardRemaining(getResources(), remaining));
        }
    }

    private void updateMonthlyStatusBadge(boolean activated) {
        if (activated) {
            tvMonthlyStatus.setText(getString(R.string.mj_cloud_main_monthly_active));
            tvMonthlyStatus.setTextColor(getColor(R.color.mj_cloud_main_monthly_status_active));
            tvMonthlyStatus.setBackgroundResource(R.drawable.mj_cloud_main_activate_active_bg);
        } else {
            tvMonthlyStatus.setText(getString(R.string.mj_cloud_main_monthly_inactive));
            tvMonthlyStatus.setTextColor(getColor(R.color.mj_cloud_main_monthly_status_inactive));
            tvMonthlyStatus.setBackgroundResource(R.drawable.mj_cloud_main_activate_bg);
        }
    }

    // ======================== Lifecycle ========================
    @Override
    protected void onDestroy() {
        // The page controllers are released before super.onDestroy, and the asset listener and
        // queue session after it; every step is null-guarded because onCreate may have returned
        // early.
        if (announcementPageController != null) {
            announcementPageController.release();
        }
        if (downloadPageController != null) {
            downloadPageController.release();
        }
        if (mallPageController != null) {
            mallPageController.release();
        }
        super.onDestroy();
        // Removes the same listener instance that onCreate registered, so the notifier stops
        // calling this page.
        UserAssetNotifier.unregister(assetChangedListener);
        if (queueSession != null) {
            queueSession.release();
        }
    }

    private void startTokenAndQueue() {
        // Reached only after the minutes, login and mobile-data checks in the start-button
        // listener have passed.
        queueSession.start();
    }
}
