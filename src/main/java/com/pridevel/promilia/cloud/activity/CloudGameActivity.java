/*
 * Hosts a cloud game stream. onCreate builds a GameSessionController, a FloatBallController and a
 * PipeProtocolServer, wires the toolbar, then registers one stream listener and starts the game in
 * the game container. Stream stats go to the heartbeat reporter and, copied onto the UI thread, to
 * the network status line; stream extra data goes to the pipe server. The game heartbeat starts on
 * the first video frame. Confirmed exit, maintenance and onDestroy all run completeGameExit, which
 * the gameExited flag limits to one run. Toolbar choices are stored through MJCloudGameConfigUtils
 * and applied to the SDK at once.
 */
package com.pridevel.promilia.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.callback.OnStreamListener;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst.UserAsset;
import com.pridevel.cloud.game.sdk.entity.BitrateRangeEnum;
import com.pridevel.cloud.game.sdk.entity.FPSEnum;
import com.pridevel.cloud.game.sdk.entity.NetWorkStateEnum;
import com.pridevel.cloud.game.sdk.entity.StreamStats;
import com.pridevel.cloud.game.sdk.util.MJCloudGameConfigUtils;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsContext;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsSession;
import com.pridevel.promilia.cloud.analytics.CloudStreamHeartbeatReporter;
import com.pridevel.promilia.cloud.base.BaseActivity;
import com.pridevel.promilia.cloud.callback.GameDialogHost;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.controller.FloatBallController;
import com.pridevel.promilia.cloud.controller.GameSessionController;
import com.pridevel.promilia.cloud.controller.PipeProtocolServer;
import com.pridevel.promilia.cloud.manager.HttpManager;
import com.pridevel.promilia.cloud.manager.RestoredStateRecovery;
import com.pridevel.promilia.cloud.manager.UserAssetNotifier;
import com.pridevel.promilia.cloud.ui.TipsDialogFragment;
import com.pridevel.promilia.cloud.utils.ClickGuard;
import com.pridevel.promilia.cloud.utils.MJCloudTimeFormatter;
import com.pridevel.promilia.cloud.utils.heartbeat.HeartbeatManager;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * 云游戏页：串流画面、浮窗球与工具栏、云端管道协议、游戏心跳与会话埋点。
 */
public class CloudGameActivity extends BaseActivity implements GameDialogHost {

    private static final String TAG = "CloudGameActivity";
    /**
     * Fragment tag passed to showSafely for the exit confirmation dialog.
     */
    private static final String TAG_EXIT_CONFIRM = "MJ_Game_Exit_Confirm";
    /** Indexed by BitrateRangeEnum value - 1. */
    private static final int[] QUALITY_OPTIONS = {
            R.id.rb_quality_sd, R.id.rb_quality_hd, R.id.rb_quality_uhd, R.id.rb_quality_blue_ray
    };
    /** Indexed by NetWorkStateEnum value - 1. */
    private static final int[] NETWORK_OPTIONS = {
            R.id.rb_network_hide, R.id.rb_network_default, R.id.rb_network_detail
    };

    /**
     * Receives every stream callback, is started on the first video frame and stopped in
     * completeGameExit; its reportCurrentWindow is what the game heartbeat sends.
     */
    private final CloudStreamHeartbeatReporter streamHeartbeatReporter = new CloudStreamHeartbeatReporter();
    /**
     * Kept as a field so the same listener instance goes to PipeProtocolServer; an asset change
     * redraws the toolbar's asset line.
     */
    private final UserAssetNotifier.OnUserAssetChangedListener assetChangedListener = this::refreshToolbarAsset;
    /**
     * Stays null when onCreate returns early for a finishing restored page, and onDestroy uses
     * that null to skip all teardown.
     */
    private GameSessionController gameSessionController;
    private FloatBallController floatBallController;
    private PipeProtocolServer pipeProtocolServer;
    private TextView tvNetworkState;
    private TextView tvToolbarAsset;
    /**
     * Set in initToolbar from stored config and changed by the network radio group;
     * showNetworkState reads it on the UI thread to choose hidden, default or detail text.
     */
    private NetWorkStateEnum networkState;
    /**
     * Makes completeGameExit run once and stops showExitConfirm from opening a dialog after the
     * game has ended.
     */
    private boolean gameExited;

    /**
     * The one stream listener of the session: stats feed the heartbeat reporter and the network
     * status line, extra data goes to the pipe protocol.
     */
    private final OnStreamListener streamListener = new OnStreamListener() {
        @Override
        public void onBitrateChanged(int bitrate) {
            streamHeartbeatReporter.onBitrateChanged(bitrate);
        }

        @Override
        public void onStreamStats(StreamStats stats) {
            // The reporter is called before the null check, so it sees every stats callback.
            streamHeartbeatReporter.onStreamStats(stats);
            if (stats != null) {
                // The UI task is given its own copy rather than the object the SDK handed in.
                StreamStats snapshot = stats.copy();
                ToolUtils.runOnUiThread(() -> showNetworkState(snapshot));
            }
        }

        @Override
        public void onOrientationChanged(boolean isLandscape) {
            streamHeartbeatReporter.onOrientationChanged(isLandscape);
        }

        @Override
        public void onStreamExtraData(int stateType, String detail) {
            // The field is read once into a local so the null check and the call use the same
            // value.
            PipeProtocolServer server = pipeProtocolServer;
            if (server != null) {
                server.onStreamExtraData(stateType, detail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored game page has already been sent back to manual login.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.mj_cloud_activity_cloud_game);

        Intent intent = getIntent();
        // Handed unchanged to MJCloudGameSDK.startGame below.
        String sdkMsg = intent.getStringExtra("sdkMsg");
        LogUtils.dev(TAG + ": start game, node=" + intent.getStringExtra("extra_node_id"));
        // Missing extras default to not queued and a queue start of 0.
        CloudAnalyticsSession.beginGameSession(intent.getBooleanExtra("extra_was_queued", false),
                intent.getLongExtra("extra_queue_start_elapsed", 0L));

        // The controller calls back into onFirstVideoFrame and applyVideoSettings through these
        // method references.
        gameSessionController = new GameSessionController(this, this::onFirstVideoFrame, this::applyVideoSettings);
        floatBallController = new FloatBallController(this, getDesignUiContext(), new FloatBallController.ToolbarCallback() {
            @Override
            public void onToolbarShow() {
                refreshToolbarAsset();
                // Reports the stored bitrate range value, the stored fps value, image enhance as 1
                // or 0, and the current network display mode.
                CloudAnalyticsReporter.toolbarShow(
                        MJCloudGameConfigUtils.getBitrateRange(CloudGameActivity.this).getValue(),
                        MJCloudGameConfigUtils.getFPS(CloudGameActivity.this).getValue(),
                        MJCloudGameSDK.getInstance().isImageEnhanceEnabled() ? 1 : 0,
                        networkState.getValue());
            }

            @Override
            public void onToolbarHide() {
            }
        });
        floatBallController.init();
        // The pipe server gets the asset listener so the asset line updates when it changes
        // assets.
        pipeProtocolServer = new PipeProtocolServer(this, assetChangedListener);
        pipeProtocolServer.start();
        // Node name and delay come from the intent; a missing delay shows as 0.
        initToolbar(intent.getStringExtra("extra_node_name"), intent.getIntExtra("extra_node_delay", 0));

        // The listener is registered before startGame, so callbacks from the starting stream reach
        // it.
        MJCloudGameSDK.getInstance().setOnStreamListener(streamListener);
        MJCloudGameSDK.getInstance().startGame(this, findViewById(R.id.fl_game_container), sdkMsg,
                gameSessionController.createOnGameListener());
    }

    @Override
    protected void onSaveInstanceStateNotNull(Bundle savedInstanceState) {
        // The stream cannot survive a recreation, so the session ends and the user logs in again.
        RestoredStateRecovery.returnToManualLogin(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK resumes after the activity and pauses before it in onPause, mirroring each
        // other.
        MJCloudGameSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        MJCloudGameSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // 云端输入框打开时，返回键先关闭输入框。
        if (pipeProtocolServer != null && pipeProtocolServer.closeInputIfActive()) {
            return;
        }
        // With no cloud input open, back opens the exit confirmation instead of leaving directly.
        showExitConfirm();
    }

    @Override
    protected void onDestroy() {
        // A non-null controller means onCreate ran fully, so the float ball and pipe server also
        // exist; completeGameExit returns at once if an exit already ran.
        if (gameSessionController != null) {
            completeGameExit();
            floatBallController.destroy();
            pipeProtocolServer.destroy();
        }
        super.onDestroy();
    }

    /**
     * 结束串流与会话（同步执行，可重复调用）；调用方负责随后的页面跳转或 finish。
     */
    public void completeGameExit() {
        if (gameExited) {
            return;
        }
        // Set before any teardown so a second call, from onDestroy after a confirmed exit, returns
        // immediately.
        gameExited = true;
        // The controller goes first so the engine's exit callbacks no longer navigate.
        if (gameSessionController != null) {
            gameSessionController.destroy();
        }
        // The game heartbeat and the stream reporter stop before the SDK exits, so no heartbeat is
        // sent for an ended stream.
        HeartbeatManager.instance().stopGameHeartbeat();
        streamHeartbeatReporter.stop();
        MJCloudGameSDK.getInstance().exitGame();
        // The exit request captures the session before it is ended here.
        HttpManager.exitGame();
        MJCloudSDKConst.endCloudSession();
        // The exit is reported before clearSession, while the analytics context still holds the
        // session.
        CloudAnalyticsSession.reportGameExit();
        CloudAnalyticsContext.clearSession();
    }

    /**
     * 游戏服维护：结束游戏并回到主页展示维护提示。
     */
    public void finishGameForMaintenance(String msg) {
        // The exit reason is recorded before completeGameExit reports the exit.
        CloudAnalyticsSession.recordExitReason(6);
        completeGameExit();
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward, activities
        // above it are cleared, and it receives the maintenance text as a new intent instead of
        // being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MainActivity.EXTRA_GAME_MAINTENANCE_CONTENT, msg);
        startActivity(intent);
        // No transition animation is played on the way back to the main page.
        overridePendingTransition(0, 0);
        finish();
    }

    @Nullable
    @Override
    public OverlayToken suspendGameOverlayForDialog() {
        // Returns null when there is no float ball; the token must be handed back to
        // restoreGameOverlayAfterDialog.
        return floatBallController != null ? floatBallController.suspendForDialog() : null;
    }

    @Override
    public void restoreGameOverlayAfterDialog(@Nullable OverlayToken token) {
        // A null token or one not made by FloatBallController is ignored.
        if (floatBallController != null && token instanceof FloatBallController.DialogOverlayToken) {
            floatBallController.restoreAfterDialog((FloatBallController.DialogOverlayToken) token);
        }
    }

    @Nullable
    @Override
    public View getGameDialogSurfaceRoot() {
        return findViewById(R.id.fl_game_root);
    }

    /** Runs once per session, on the first video frame: playing time starts to count from here. */
    private void onFirstVideoFrame() {
        // Starts the reporter first so the heartbeat's reportCurrentWindow reads a running
        // reporter.
        streamHeartbeatReporter.start();
        HeartbeatManager.instance().startGameHeartbeat(this, streamHeartbeatReporter::reportCurrentWindow);
    }

    /** Applies the user's stored quality and frame rate to every new stream (also after a reconnect). */
    private void applyVideoSettings() {
        BitrateRangeEnum bitrateRange = MJCloudGameConfigUtils.getBitrateRange(this);
        // The stored range's min and max bitrate go straight to the SDK, together with the stored
        // fps value.
        MJCloudGameSDK.getInstance().setBitrateRange(bitrateRange.getBitrateMin(), bitrateRange.getBitrateMax());
        MJCloudGameSDK.getInstance().setFps(MJCloudGameConfigUtils.getFPS(this).getValue());
    }

    private void initToolbar(String nodeName, int nodeDelay) {
        tvNetworkState = findViewById(R.id.tv_game_network_state);
        tvToolbarAsset = findViewById(R.id.tv_toolbar_asset);
        TextView tvNode = findViewById(R.id.tv_toolbar_node);
        // An empty node name shows as "-".
        tvNode.setText(getString(R.string.mj_cloud_game_node_format,
                TextUtils.isEmpty(nodeName) ? "-" : nodeName, nodeDelay));
        // Tapping the scrim behind the toolbar closes it.
        findViewById(R.id.toolbar_scrim).setOnClickListener(v -> floatBallController.hideToolbar());

        RadioGroup quality = findViewById(R.id.rg_toolbar_quality);
        // The option is checked before the listener is set, so restoring the stored choice neither
        // saves nor reports. Example: stored range value 2 selects index 1, rb_quality_hd.
        quality.check(QUALITY_OPTIONS[MJCloudGameConfigUtils.getBitrateRange(this).getValue() - 1]);
        quality.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked button back to a range: rb_quality_uhd at index 2 becomes
            // BitrateRangeEnum.create(3), which is stored, sent to the SDK and reported.
            BitrateRangeEnum range = BitrateRangeEnum.create(indexOf(QUALITY_OPTIONS, checkedId) + 1);
            MJCloudGameConfigUtils.setBitrateRange(this, range);
            MJCloudGameSDK.getInstance().setBitrateRange(range.getBitrateMin(), range.getBitrateMax());
            CloudAnalyticsReporter.toolbarQualityClick(range.getValue());
        });

        RadioGroup frameRate = findViewById(R.id.rg_toolbar_fps);
        // Any stored frame rate other than 60 shows as the 30 option.
        frameRate.check(MJCloudGameConfigUtils.getFPS(this) == FPSEnum._60FPS ? R.id.rb_fps_60 : R.id.rb_fps_30);
        frameRate.setOnCheckedChangeListener((group, checkedId) -> {
            FPSEnum fps = checkedId == R.id.rb_fps_60 ? FPSEnum._60FPS : FPSEnum._30FPS;
            MJCloudGameConfigUtils.setFPS(this, fps);
            MJCloudGameSDK.getInstance().setFps(fps.getValue());
            CloudAnalyticsReporter.toolbarFrameRateClick(fps.getValue());
        });

        CheckBox imageEnhance = findViewById(R.id.cb_toolbar_image_enhance);
        imageEnhance.setChecked(MJCloudGameSDK.getInstance().isImageEnhanceEnabled());
        imageEnhance.setOnClickListener(v -> {
            // Enabling is refused while the stream has no enhancement ability; the box then shows off.
            boolean enabled = MJCloudGameSDK.getInstance().openImageEnhance(imageEnhance.isChecked())
                    && imageEnhance.isChecked();
            // The box is set to the real outcome. Example: the user ticks it, openImageEnhance
            // returns false, so enabled is false, the box is cleared and 0 is reported.
            imageEnhance.setChecked(enabled);
            CloudAnalyticsReporter.toolbarImageEnhanceClick(enabled ? 1 : 0);
        });

        networkState = MJCloudGameConfigUtils.getNetworkState(this);
        RadioGroup network = findViewById(R.id.rg_toolbar_network);
        // Example: a stored state with value 3 checks rb_network_detail.
        network.check(NETWORK_OPTIONS[networkState.getValue() - 1]);
        network.setOnCheckedChangeListener((group, checkedId) -> {
            networkState = NetWorkStateEnum.create(indexOf(NETWORK_OPTIONS, checkedId) + 1);
            MJCloudGameConfigUtils.setNetworkState(this, networkState);
            // Hiding takes effect at once; for the other modes the line reappears on the next
            // stats update through showNetworkState.
            if (networkState == NetWorkStateEnum.HIDE_ALL) {
                tvNetworkState.setVisibility(View.GONE);
            }
            CloudAnalyticsReporter.toolbarNetworkStatusClick(networkState.getValue());
        });

        // Each toolbar button is wrapped by ClickGuard and reports its own button code before
        // calling the union helper API by name.
        findViewById(R.id.btn_toolbar_user_center).setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.toolbarButtonClick(3);
            MJUnionHelper.extensiveApi(this, "showUserCenter", "");
        }));
        findViewById(R.id.btn_toolbar_customer).setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.toolbarButtonClick(2);
            MJUnionHelper.extensiveApi(this, "showCustomer", "");
        }));
        findViewById(R.id.btn_toolbar_exit_game).setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.toolbarButtonClick(4);
            showExitConfirm();
        }));
        // Fills the asset line once at start; later changes arrive through assetChangedListener
        // and onToolbarShow.
        refreshToolbarAsset();
    }

    private void refreshToolbarAsset() {
        // Does nothing before initToolbar has found the view or after the activity is destroyed.
        if (tvToolbarAsset == null || isDestroyed()) {
            return;
        }
        // Remaining card time shows only when the card is effective and time remains. Example:
        // effective but 0 ms left shows the inactive text.
        String card = UserAsset.unlimitedCardEffective && UserAsset.unlimitedCardRemainingMillis > 0
                ? MJCloudTimeFormatter.formatUnlimitedCardRemaining(getResources(), UserAsset.unlimitedCardRemainingMillis)
                : getString(R.string.mj_cloud_main_monthly_inactive);
        tvToolbarAsset.setText(getString(R.string.mj_cloud_game_asset_format, card,
                MJCloudTimeFormatter.formatMinuteBalance(getResources(), UserAsset.paidMinutesBalance),
                MJCloudTimeFormatter.formatMinuteBalance(getResources(), UserAsset.freeMinutesBalance)));
    }

    private void showNetworkState(StreamStats stats) {
        // The task is posted from the stream listener, so it may run after the page has started
        // finishing.
        if (isFinishing() || isDestroyed() || tvNetworkState == null) {
            return;
        }
        if (networkState == NetWorkStateEnum.HIDE_ALL) {
            tvNetworkState.setVisibility(View.GONE);
            return;
        }
        // Detail mode shows latency, fps, bitrate and packet loss, with "-" when loss is empty;
        // default mode shows latency only.
        tvNetworkState.setText(networkState == NetWorkStateEnum.DETAIL_SHOW
                ? getString(R.string.mj_cloud_game_network_detail_format, stats.latency, stats.fps, stats.bitrate,
                TextUtils.isEmpty(stats.packetLossRate) ? "-" : stats.packetLossRate)
                : getString(R.string.mj_cloud_game_network_default_format, stats.latency));
        tvNetworkState.setVisibility(View.VISIBLE);
    }

    private void showExitConfirm() {
        // No dialog once the game has ended or the page is finishing.
        if (gameExited || isFinishing()) {
            return;
        }
        // The float ball overlay is suspended while the dialog shows, and the token is restored on
        // cancel or when the dialog could not be shown; confirm does not restore it because the
        // page finishes.
        OverlayToken token = suspendGameOverlayForDialog();
        TipsDialogFragment dialog = TipsDialogFragment.newInstance();
        dialog.setOnShownListener(CloudAnalyticsReporter::gameExitConfirmShow);
        boolean shown = dialog.showSafely(getSupportFragmentManager(), TAG_EXIT_CONFIRM, null,
                getString(R.string.mj_cloud_game_exit_confirm), R.string.mj_cloud_common_confirm,
                R.string.mj_cloud_common_cancel, new MJCloudDialogListener() {
                    @Override
                    public void onConfirm() {
                        CloudAnalyticsReporter.gameExitConfirmClick(1);
                        // The exit reason is recorded before completeGameExit reports the exit;
                        // finish follows, with no transition animation.
                        CloudAnalyticsSession.recordExitReason(1);
                        completeGameExit();
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onCancel() {
                        CloudAnalyticsReporter.gameExitConfirmClick(2);
                        restoreGameOverlayAfterDialog(token);
                    }
                });
        // When showSafely reports the dialog was not shown, no cancel callback will come, so the
        // overlay is restored here.
        if (!shown) {
            restoreGameOverlayAfterDialog(token);
        }
    }

    /**
     * Linear search over the option ids; returns -1 when the id is not in the array.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }
}
