/*
 * Turns the cloud-game SDK's session callbacks into UI changes, analytics reports and exits for
 * the hosting activity. createOnGameListener builds the listener the SDK calls, and each handler
 * hands its work to runOnUiIfAlive so nothing runs once destroy() has been called or the activity
 * is finishing. isConnected and reconnectStartElapsed are shared across callbacks: the first video
 * frame marks the session as connected, and later connecting/connected pairs are timed as
 * reconnects. Failures either show a terminal error dialog that finishes the activity on confirm,
 * or return straight to MainActivity with an extra naming the cause.
 */
package com.pridevel.promilia.cloud.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pridevel.cloud.game.sdk.callback.OnGameListener;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.activity.MainActivity;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsSession;
import com.pridevel.promilia.cloud.analytics.MJCloudAnalytics;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.ui.TipsDialogFragment;
import com.pridevel.promilia.cloud.widget.MJLoadingView;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the remote-game session callbacks and terminal UI actions.
 *
 * <p>Callbacks are executed on the main thread and ignored after destroy()
 * or Activity teardown.</p>
 */
public class GameSessionController {

    /**
     * Fragment tag for the terminal error dialog, so showErrorAndFinish can tell whether such a
     * dialog is already attached when showSafely refuses a new one.
     */
    private static final String TAG_TERMINAL_ERROR = "MJ_Game_Terminal_Error";

    private final FragmentActivity activity;
    private final Runnable firstVideoFrameCallback;
    private final Runnable videoFrameSettingsCallback;
    private final View loadingView;
    private final View imGameBg;
    /**
     * Becomes true only after the first video frame; until then onConnecting counts as the initial
     * black screen rather than a reconnect.
     */
    private boolean isConnected = false;
    /**
     * elapsedRealtime when a reconnect began, or 0 when none is in progress; the 0 check keeps
     * repeated onConnecting calls from restarting the timer.
     */
    private long reconnectStartElapsed;
    /**
     * Volatile because destroy() may run on a different thread from the UI-thread runnables that
     * read it.
     */
    private volatile boolean destroyed;

    public GameSessionController(FragmentActivity activity,
                                 Runnable firstVideoFrameCallback,
                                 Runnable videoFrameSettingsCallback) {
        this.activity = activity;
        this.firstVideoFrameCallback = firstVideoFrameCallback;
        this.videoFrameSettingsCallback = videoFrameSettingsCallback;
        // Either view may be missing from the layout, so every helper that touches them checks for
        // null first.
        this.loadingView = activity.findViewById(R.id.loading_view);
        this.imGameBg = activity.findViewById(R.id.mj_cloud_game_main_bg);
    }

    public OnGameListener createOnGameListener() {
        return new OnGameListener() {
            @Override
            public void onGameStartFail(int errorCode, String errorMessage) {
                handleStartupFailure(R.string.mj_cloud_cloud_game_start_fail, errorCode, errorMessage);
            }

            @Override
            public void onDecodeFail(int errorCode, String errorMessage) {
                handleStartupFailure(R.string.mj_cloud_cloud_game_decode_fail, errorCode, errorMessage);
            }

            @Override
            public void onFirstVideoFrame() {
                // The settings callback and background hiding run before isConnected is set; the
                // first-frame callback runs only when the analytics session reports true.
                runOnUiIfAlive(() -> {
                    if (videoFrameSettingsCallback != null) {
                        videoFrameSettingsCallback.run();
                    }
                    setGameBackgroundVisible(false);
                    isConnected = true;
                    if (CloudAnalyticsSession.reportFirstVideoFrame() && firstVideoFrameCallback != null) {
                        firstVideoFrameCallback.run();
                    }
                    dismissLoading();
                });
            }

            @Override
            public void onFirstAudioFrame() {
            }

            @Override
            public void onConnecting() {
                runOnUiIfAlive(() -> {
                    // Before the first frame, a connecting event starts the black-screen
                    // measurement.
                    if (!isConnected) {
                        CloudAnalyticsSession.reportBlackScreenStart();
                    }
                    // After the first frame it is a reconnect: the toast and warning are shown
                    // once, and only the first call records the start time.
                    if (isConnected && reconnectStartElapsed == 0L) {
                        reconnectStartElapsed = SystemClock.elapsedRealtime();
                        MJToast.show(activity,
                                activity.getString(R.string.mj_cloud_cloud_game_reconnect));
                        CloudAnalyticsReporter.networkWarningShow(1);
                    }
                    showLoading();
                });
            }

            @Override
            public void onConnected() {
                // The timestamp is taken on the SDK's callback thread before posting, so UI-queue
                // delay is not counted in the reconnect duration.
                final long connectedAt = SystemClock.elapsedRealtime();
                runOnUiIfAlive(() -> {
                    if (isConnected && reconnectStartElapsed > 0L) {
                        // Example: a reconnect that started at 10,000 ms and connected at 12,500
                        // ms reports 2,500 ms, then the timer resets to 0 so the next reconnect is
                        // measured on its own.
                        int reconnectDurationMs = toElapsedInt(connectedAt - reconnectStartElapsed);
                        reconnectStartElapsed = 0L;
                        MJToast.show(activity,
                                activity.getString(R.string.mj_cloud_cloud_game_reconnect_success),
                                Toast.LENGTH_SHORT,
                                R.drawable.mj_cloud_toast_success_icon);
                        CloudAnalyticsReporter.networkReconnectToastShow(reconnectDurationMs);
                    }
                });
            }

            @Override
            public void onDisconnected(int errorCode, String errorMessage) {
                runOnUiIfAlive(() -> {
                    // A null message is stored as an empty string so the report always carries
                    // both keys.
                    Map<String, Object> report = new HashMap<>();
                    report.put("errorCode", errorCode);
                    report.put("errorMsg", errorMessage == null ? "" : errorMessage);
                    MJCloudAnalytics.analytics("cloud_runtime_error_GameSessionController_onDisconnected", report);
                    CloudAnalyticsSession.reportBlackScreenResult(null, null);
                    CloudAnalyticsSession.recordTransientExitReason(3);
                    // The black-screen result and exit reason are recorded before returnToMain
                    // finishes this activity.
                    returnToMain("extra_remote_connect_failed", errorCode);
                });
            }

            @Override
            public void onGameExit(int exitCode, String message) {
                runOnUiIfAlive(() -> {
                    CloudAnalyticsSession.recordRemoteExit(exitCode, message);
                    returnToMain("extra_remote_exit_code", exitCode);
                });
            }

            @Override
            public void onGameRestartFail(int errorCode) {
                runOnUiIfAlive(() -> {
                    CloudAnalyticsSession.recordRemoteExit(errorCode, null);
                    returnToMain("extra_game_restart_fail_code", errorCode);
                });
            }

            @Override
            public void onOrientationChanged(boolean isLandscape) {
                // The sensor variants still allow flipping between the two landscape (or two
                // portrait) directions.
                runOnUiIfAlive(() -> activity.setRequestedOrientation(isLandscape
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT));
            }
        };
    }

    /**
     * Shared by start and decode failures; the error code is passed as the format argument of the
     * chosen string resource.
     */
    private void handleStartupFailure(int messageResId, int errorCode, String errorMessage) {
        runOnUiIfAlive(() -> {
            CloudAnalyticsSession.reportBlackScreenResult(String.valueOf(errorCode), errorMessage);
            showErrorAndFinish(activity.getString(messageResId, errorCode));
        });
    }

    public void showErrorAndFinish(String message) {
        // Public, so it can be called off the posted path; it repeats the liveness check itself.
        if (destroyed || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CloudAnalyticsSession.recordExitReason(7);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The confirm button finishes the activity; cancel does nothing, so the dialog's only way
        // out is confirming.
        boolean dialogAccepted = TipsDialogFragment.newInstance().showSafely(
                fragmentManager,
                TAG_TERMINAL_ERROR,
                null,
                message,
                R.string.mj_cloud_common_confirm,
                0,
                new MJCloudDialogListener() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Once the dialog is accepted, finishing is left to its confirm button.
        if (dialogAccepted) {
            return;
        }

        // If a live dialog with the same tag is already attached, it is left to finish the
        // activity, so the error does not show twice.
        Fragment shown = fragmentManager.findFragmentByTag(TAG_TERMINAL_ERROR);
        if (shown == null || shown.isRemoving()) {
            // No error dialog is showing, so finish the activity directly.
            LogUtils.dev("terminal error dialog rejected; finish game activity");
            activity.finish();
        }
    }

    /**
     * Idempotent: a second call returns at once. It resets the reconnect state and hides the
     * loading view, and every callback posted afterwards is dropped.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        isConnected = false;
        reconnectStartElapsed = 0L;
        dismissLoading();
    }

    /**
     * The liveness check runs when the posted action executes, not when it is posted, so an action
     * queued before destroy() is still skipped.
     */
    private void runOnUiIfAlive(@NonNull Runnable action) {
        ToolUtils.runOnUiThread(() -> {
            if (destroyed || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            action.run();
        });
    }

    /**
     * extraName tells MainActivity which kind of ending happened, and extraValue carries the SDK
     * code.
     */
    private void returnToMain(String extraName, int extraValue) {
        if (destroyed || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity below this one instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(extraName, extraValue);
        activity.startActivity(intent);
        // Turns off the transition animation between this activity and MainActivity.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    private void setGameBackgroundVisible(final boolean visible) {
        if (imGameBg != null) {
            imGameBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showLoading() {
        if (activity.isFinishing() || activity.isDestroyed() || loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        if (loadingView instanceof MJLoadingView) {
            ((MJLoadingView) loadingView).start();
        }
    }

    private void dismissLoading() {
        if (loadingView == null) {
            return;
        }
        if (loadingView instanceof MJLoadingView) {
            ((MJLoadingView) loadingView).stop();
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Clamps a duration into int range: zero or negative (clock oddities) gives 0, and
     * 3,000,000,000 ms gives Integer.MAX_VALUE (2,147,483,647).
     */
    private static int toElapsedInt(long durationMs) {
        if (durationMs <= 0L) {
            return 0;
        }
        return durationMs > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) durationMs;
    }
}
