/*
 * Runs two separate polling loops for a cloud-game client. The queue poll reports each request and
 * its result to a listener. The in-game heartbeat reads the server response to show remaining-time
 * toasts, arm a local countdown, or end the session and return to MainActivity. Each loop keeps a
 * generation counter, an in-flight generation and its worker under its own lock; start and stop
 * bump the generation, so ticks, HTTP callbacks and delayed Runnables from an earlier session drop
 * out when they check it. Network results are reposted to the main handler and checked again
 * there, and each completion clears in-flight so the next tick can send.
 */
package com.pridevel.promilia.cloud.utils.heartbeat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.entity.PlayingHeartbeatResult;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.activity.MainActivity;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsSession;
import com.pridevel.promilia.cloud.manager.HttpManager;
import com.pridevel.promilia.cloud.manager.LoginStateInvalidHelper;
import com.pridevel.promilia.cloud.utils.MJCloudErrorMessageFormatter;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 心跳管理类
 *
 * <p>Queue heartbeat tracks generation + inFlight + listener as one state; game heartbeat uses generation + inFlight + host
 * to isolate old timers, old callbacks, and old Activity references across sessions. Success/failure callbacks are
 * forwarded back to the main thread and revalidated by generation before they are handled.</p>
 */
public class HeartbeatManager {

    /** 队列心跳监听 */
    public interface OnQueueHeartbeatListener {
        /**
         * Called from onQueueTick while the queue lock is held, just before each poll is sent; a
         * tick skipped because a request is still in flight does not call it.
         */
        void onRequest();
        /**
         * Delivered through the main handler, and only while the generation that sent the poll is
         * still current and still marked in flight; the argument is the raw poll data.
         */
        void onSuccess(Object response);
        /**
         * Follows the same delivery rules as onSuccess; when the poll throws before it is sent,
         * the code is 1000 and msg is the exception message.
         */
        void onFailure(int code, String msg);
    }

    /**
     * Sentinel for both in-flight fields; the generation counters start at 0 and are incremented
     * before use, so the first session is 1 and can never equal -1.
     */
    private static final long NO_IN_FLIGHT_GENERATION = -1L;
    /**
     * Delay applied to an asset toast when an anti-addiction toast was shown for the same
     * heartbeat, so the two toasts appear one after the other.
     */
    private static final long REMINDER_TOAST_INTERVAL_MS = 2100L;

    private static volatile HeartbeatManager sInstance;

    /**
     * Creates the single instance lazily with double-checked locking; the volatile field makes the
     * fully built object visible to threads that skip the synchronized block.
     */
    public static HeartbeatManager instance() {
        if (sInstance == null) {
            synchronized (HeartbeatManager.class) {
                if (sInstance == null) {
                    sInstance = new HeartbeatManager();
                }
            }
        }
        return sInstance;
    }

    private HeartbeatManager() {
    }

    /**
     * Guards the queue fields below; the game fields use gameHeartbeatLock, so the two loops never
     * wait on each other.
     */
    private final Object queueHeartbeatLock = new Object();
    private final Object gameHeartbeatLock = new Object();

    private HeartbeatWorker queueWorker;
    private OnQueueHeartbeatListener queueHeartbeatListener;
    /**
     * Bumped by every start and stop; ticks and callbacks carry the value they were created with
     * and give up once it no longer matches.
     */
    private long queueHeartbeatGeneration;
    /** -1 表示当前没有进行中的队列请求；大于等于 0 表示正在请求的 generation，仅在该 generation 完成后才允许 timer 发起下一次队列 poll。 */
    private long queueHeartbeatInFlightGeneration = NO_IN_FLIGHT_GENERATION;

    private HeartbeatWorker gameWorker;
    private Runnable countDownRunnable;
    /**
     * Holds only a delayed asset toast (toastDelayMs > 0) so that it can be removed later;
     * immediate toasts are never stored.
     */
    private Runnable pendingAssetReminder;
    /**
     * Per-session tick callback; dispatchGameHeartbeatTick compares against it by identity, so a
     * tick posted for a replaced listener is dropped.
     */
    private Runnable gameHeartbeatTickListener;
    private long gameHeartbeatGeneration;
    /** -1 表示当前没有进行中的游戏心跳请求；大于等于 0 表示正在请求的 generation，仅在该 generation 完成后才允许 timer 发起下一次游戏心跳。 */
    private long gameHeartbeatInFlightGeneration = NO_IN_FLIGHT_GENERATION;
    /**
     * Set by beginGameTermination so that later ticks, toasts and countdowns cannot start a second
     * finish; only startGameHeartbeat clears it.
     */
    private boolean gameTerminationHandling;
    /**
     * Held weakly so the singleton does not keep a finished Activity alive; it is replaced on each
     * start, so an old host is never used by a new generation.
     */
    private WeakReference<FragmentActivity> gameHostRef = new WeakReference<>(null);

    /**
     * All result callbacks, delayed reminders and the countdown run through this main-looper
     * handler, which is also what lets removeCallbacks cancel them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    // 防沉迷提示标志（每个阈值只提示一次）
    private boolean antiAddictionOneMinuteToast = true;
    private boolean antiAddictionFiveMinutesToast = true;
    private boolean antiAddictionFifteenMinutesToast = true;
    
    // 总资产剩余分钟提示标志
    private boolean assetOneMinuteToast = true;
    /**
     * Asset tier flags: assetOneMinuteToast guards the 5-minute tier, assetFiveMinutesToast the
     * 10-minute tier and assetFifteenMinutesToast the 15-minute tier in handleAssetReminder.
     */
    private boolean assetFiveMinutesToast = true;
    private boolean assetFifteenMinutesToast = true;

    /**
     * 启动队列心跳，按 {@link MJCloudSDKConst.SDKConfig#queuePollInterval} 轮询。
     */
    public void startQueueHeartbeat(FragmentActivity host, OnQueueHeartbeatListener listener) {
        // host is not used by the queue loop; only the listener is kept.
        int interval = MJCloudSDKConst.SDKConfig.queuePollInterval;
        LogUtils.dev("startQueueHeartbeat  interval:" + interval);

        final long generation;
        final HeartbeatWorker oldWorker;
        synchronized (queueHeartbeatLock) {
            // 新启动的队列会话会废弃旧 generation，旧 timer 的下一次调度和旧 callback 的完成回写都会被忽略。
            generation = ++queueHeartbeatGeneration;
            queueHeartbeatInFlightGeneration = NO_IN_FLIGHT_GENERATION;
            oldWorker = queueWorker;
            queueWorker = null;
            queueHeartbeatListener = listener;
        }
        // The old worker is released after the lock is left, so the lock covers only the field
        // updates.
        if (oldWorker != null) {
            oldWorker.release();
        }
        // The tick lambda captures this start's generation; every later check compares it with the
        // current value.
        HeartbeatWorker newWorker = new HeartbeatWorker(
                "mj.cloud.heartbeat.queue",
                interval,
                () -> onQueueTick(generation));
        synchronized (queueHeartbeatLock) {
            if (generation != queueHeartbeatGeneration) {
                // 调度期间发生更新一代的 start/stop，新 worker 不应挂载回旧会话。
                newWorker.release();
                return;
            }
            queueWorker = newWorker;
        }
        newWorker.startTimerDelay(0L);
    }

    /**
     * Example: a start makes generation 1 and a tick marks in-flight as 1; a stop moves to
     * generation 2 and clears in-flight, so the late callback for 1 fails the generation check and
     * never reaches the listener.
     */
    public void stopQueueHeartbeat() {
        final HeartbeatWorker oldWorker;
        synchronized (queueHeartbeatLock) {
            // stop 同样推进 generation：stop 后即使旧请求晚回也不能再回调，也不会误清下一次 start 的 inFlight。
            queueHeartbeatGeneration++;
            queueHeartbeatInFlightGeneration = NO_IN_FLIGHT_GENERATION;
            oldWorker = queueWorker;
            queueWorker = null;
            queueHeartbeatListener = null;
        }
        if (oldWorker != null) {
            oldWorker.release();
        }
    }

    /**
     * The whole body, including sending the request, runs under the queue lock, so a start or stop
     * cannot happen between marking in-flight and sending.
     */
    private void onQueueTick(long generation) {
        synchronized (queueHeartbeatLock) {
            if (generation != queueHeartbeatGeneration) {
                return;
            }
            // Only one poll runs at a time: while a response is slow, the following ticks return
            // here until its callback clears in-flight.
            if (queueHeartbeatInFlightGeneration != NO_IN_FLIGHT_GENERATION) {
                LogUtils.dev("queueHeartbeat skipped: request in flight");
                return;
            }
            queueHeartbeatInFlightGeneration = generation;
            try {
                final OnQueueHeartbeatListener listener = queueHeartbeatListener;
                if (listener != null) {
                    listener.onRequest();
                }
                // The callbacks only forward to the dispatch methods, which move to the main
                // handler before touching the listener.
                HttpManager.queuePoll(new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        dispatchQueueHeartbeatSuccess(generation, data);
                        LogUtils.dev("queuePoll success: " + data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dispatchQueueHeartbeatFailure(generation, code, msg);
                        LogUtils.dev("queuePoll failure code:" + code + " msg:" + msg);
                    }
                });
            } catch (Exception e) {
                LogUtils.dev("queuePoll request failed before enqueue: " + e);
                // 请求入队/发送前抛异常也必须按失败完成同一 generation，避免 inFlight 永久锁死。
                dispatchQueueHeartbeatFailure(generation, 1000, e.getMessage());
            }
        }
    }

    /**
     * Generation and in-flight are checked again on the main thread, because a stop or restart may
     * have happened after the post; the listener is read under the lock but called outside it.
     */
    private void dispatchQueueHeartbeatSuccess(long generation, @Nullable Object data) {
        mainHandler.post(() -> {
            final OnQueueHeartbeatListener listener;
            synchronized (queueHeartbeatLock) {
                if (generation != queueHeartbeatGeneration || queueHeartbeatInFlightGeneration != generation) {
                    return;
                }
                listener = queueHeartbeatListener;
            }
            try {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            } finally {
                // finally clears in-flight even when the listener throws; otherwise no further
                // poll would be sent in this generation.
                completeQueueHeartbeatRequest(generation);
            }
        });
    }

    private void dispatchQueueHeartbeatFailure(long generation, int code, @Nullable String msg) {
        mainHandler.post(() -> {
            final OnQueueHeartbeatListener listener;
            synchronized (queueHeartbeatLock) {
                if (generation != queueHeartbeatGeneration || queueHeartbeatInFlightGeneration != generation) {
                    return;
                }
                listener = queueHeartbeatListener;
            }
            try {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            } finally {
                completeQueueHeartbeatRequest(generation);
            }
        });
    }

    /**
     * Clears in-flight only for the matching current generation, so a completion from an old
     * session cannot release a newer session's request.
     */
    private void completeQueueHeartbeatRequest(long generation) {
        synchronized (queueHeartbeatLock) {
            if (generation == queueHeartbeatGeneration && queueHeartbeatInFlightGeneration == generation) {
                queueHeartbeatInFlightGeneration = NO_IN_FLIGHT_GENERATION;
            }
        }
    }

    //region playing_heart_beat

    /**
     * 启动游戏心跳。
     *
     * <p>按 {@link MJCloudSDKConst.SDKConfig#gameHeartbeatInterval} 轮询；
     * {@link MJCloudSDKConst.SDKConfig#gameHeartbeatEnable} 关闭或间隔不大于 0 时不启动。
     */
    public void startGameHeartbeat(FragmentActivity host,
                                   Runnable onHeartbeatTick) {
        // Even when the heartbeat is disabled or interval <= 0, the call still creates a new
        // generation, stores the host and clears reminders; it just creates no worker and stores
        // no tick listener.
        int interval = MJCloudSDKConst.SDKConfig.gameHeartbeatInterval;
        LogUtils.dev("startGameHeartbeat enable:" + MJCloudSDKConst.SDKConfig.gameHeartbeatEnable + " interval:" + interval);

        final long generation;
        final HeartbeatWorker oldWorker;
        synchronized (gameHeartbeatLock) {
            // 游戏 generation 同时隔离 timer、callback、本地倒计时 callback；跨 Activity 时旧 host 也随旧 generation 失效。
            generation = ++gameHeartbeatGeneration;
            gameHeartbeatInFlightGeneration = NO_IN_FLIGHT_GENERATION;
            oldWorker = gameWorker;
            gameWorker = null;
            gameHeartbeatTickListener = null;
            gameHostRef = new WeakReference<>(host);
            gameTerminationHandling = false;
        }
        if (oldWorker != null) {
            oldWorker.release();
        }
        // Countdown, delayed asset toast and tier flags are reset on every start, so a new session
        // can show each tier again.
        cancelLocalCountDown();
        cancelPendingAssetReminder();
        resetTimeReminders();
        if (!MJCloudSDKConst.SDKConfig.gameHeartbeatEnable || interval <= 0) {
            return;
        }
        HeartbeatWorker newWorker = new HeartbeatWorker(
                "mj.cloud.heartbeat.game",
                interval,
                () -> onGameTick(generation));
        synchronized (gameHeartbeatLock) {
            if (generation != gameHeartbeatGeneration) {
                newWorker.release();
                return;
            }
            // The listener is installed only after the generation check passes, so a superseded
            // start never installs its Runnable.
            gameHeartbeatTickListener = onHeartbeatTick;
            gameWorker = newWorker;
        }
        newWorker.startTimerDelay(0L);
    }

    /**
     * Leaves gameTerminationHandling and gameHostRef unchanged; the generation bump alone makes
     * them unreachable for old callbacks until the next start resets them.
     */
    public void stopGameHeartbeat() {
        final HeartbeatWorker oldWorker;
        synchronized (gameHeartbeatLock) {
            // stop 后旧会话的 timer/request/callback 全部隔离；清空 inFlight 允许下一次游玩立即开始自己的请求。
            gameHeartbeatGeneration++;
            gameHeartbeatInFlightGeneration = NO_IN_FLIGHT_GENERATION;
            gameHeartbeatTickListener = null;
            oldWorker = gameWorker;
            gameWorker = null;
        }
        cancelLocalCountDown();
        cancelPendingAssetReminder();
        resetTimeReminders();
        if (oldWorker != null) {
            oldWorker.release();
        }
    }

    /**
     * The tick listener is posted on every tick of the current generation, even when the HTTP
     * request is skipped because an earlier one is still in flight.
     */
    private void onGameTick(long generation) {
        final Runnable heartbeatTickListener;
        synchronized (gameHeartbeatLock) {
            if (generation != gameHeartbeatGeneration || gameTerminationHandling) {
                return;
            }
            heartbeatTickListener = gameHeartbeatTickListener;
            if (heartbeatTickListener != null) {
                dispatchGameHeartbeatTick(generation, heartbeatTickListener);
            }
            if (gameHeartbeatInFlightGeneration != NO_IN_FLIGHT_GENERATION) {
                LogUtils.dev("playingHeartbeat skipped: request in flight");
                return;
            }
            gameHeartbeatInFlightGeneration = generation;
            try {
                HttpManager.playingHeartBeat(new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtils.dev("playingHeartbeat success response: " + data);
                        dispatchGameHeartbeatSuccess(generation, data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.dev("playingHeartbeat failure callback code:" + code + " msg:" + msg);
                        dispatchGameHeartbeatFailure(generation, code, msg);
                    }
                });
            } catch (Exception e) {
                LogUtils.dev("playingHeartbeat request failed before enqueue: " + e);
                // 请求发送前异常和 HTTP failure 一样走 generation 校验。
                dispatchGameHeartbeatFailure(generation, 1000, e.getMessage());
            }
        }
    }

    /**
     * Runs the listener outside the lock, so its work does not hold gameHeartbeatLock.
     */
    private void dispatchGameHeartbeatTick(long generation, @NonNull Runnable heartbeatTickListener) {
        mainHandler.post(() -> {
            synchronized (gameHeartbeatLock) {
                // tick 回调到达主线程时再复核 generation 与监听器；旧会话直接丢弃。
                if (generation != gameHeartbeatGeneration
                        || gameTerminationHandling
                        || gameHeartbeatTickListener != heartbeatTickListener) {
                    return;
                }
            }
            heartbeatTickListener.run();
        });
    }

    private void dispatchGameHeartbeatSuccess(long generation, @Nullable Object data) {
        mainHandler.post(() -> {
            if (!isCurrentGameHeartbeatRequest(generation)) {
                // 到达主线程时再复核，旧 generation 的 success 不再进入 handleHeartbeat。
                return;
            }
            try {
                handleGameHeartbeatSuccess(generation, data);
            } finally {
                // success 内部可能处理后回 MainActivity，但 inFlight 生命周期仍以 HTTP success 主线程回调结束为准。
                completeGameHeartbeatRequest(generation);
            }
        });
    }

    private void dispatchGameHeartbeatFailure(long generation, int code, @Nullable String msg) {
        mainHandler.post(() -> {
            if (!isCurrentGameHeartbeatRequest(generation)) {
                return;
            }
            try {
                handleGameHeartbeatFailure(generation, code, msg);
            } finally {
                completeGameHeartbeatRequest(generation);
            }
        });
    }

    /**
     * Request-level check: the generation is current and still marked in flight. Unlike
     * isCurrentGameHeartbeat it ignores gameTerminationHandling, so a completion can still clear
     * in-flight.
     */
    private boolean isCurrentGameHeartbeatRequest(long generation) {
        synchronized (gameHeartbeatLock) {
            return generation == gameHeartbeatGeneration
                    && gameHeartbeatInFlightGeneration == generation;
        }
    }

    private void completeGameHeartbeatRequest(long generation) {
        synchronized (gameHeartbeatLock) {
            if (generation == gameHeartbeatGeneration
                    && gameHeartbeatInFlightGeneration == generation) {
                gameHeartbeatInFlightGeneration = NO_IN_FLIGHT_GENERATION;
            }
        }
    }

    /**
     * Session-level check used by the handlers and the delayed Runnables: the generation is
     * current and the session is not already terminating.
     */
    private boolean isCurrentGameHeartbeat(long generation) {
        synchronized (gameHeartbeatLock) {
            return generation == gameHeartbeatGeneration && !gameTerminationHandling;
        }
    }

    /**
     * Returns null for an old generation or an Activity that has been collected; callers also
     * check isFinishing and isDestroyed.
     */
    @Nullable
    private FragmentActivity getCurrentGameHeartbeatHost(long generation) {
        synchronized (gameHeartbeatLock) {
            if (generation != gameHeartbeatGeneration) {
                return null;
            }
            return gameHostRef.get();
        }
    }

    /**
     * Test-and-set under the lock: the first caller in a generation gets true and later callers
     * get false, so only one termination path runs.
     */
    private boolean beginGameTermination(long generation) {
        synchronized (gameHeartbeatLock) {
            if (generation != gameHeartbeatGeneration || gameTerminationHandling) {
                return false;
            }
            gameTerminationHandling = true;
            return true;
        }
    }

    private void handleGameHeartbeatSuccess(long generation, Object response) {
        if (!isCurrentGameHeartbeat(generation)) {
            return;
        }
        handleHeartbeat(generation, response);
    }

    private void handleGameHeartbeatFailure(long generation, int code, String msg) {
        if (!isCurrentGameHeartbeat(generation)) {
            return;
        }
        FragmentActivity host = getCurrentGameHeartbeatHost(generation);
        // These two codes end the session; any other failure is only logged, and a later tick
        // sends again.
        if (code == 76004 || code == 76001) {
            handleSessionError(generation, code, msg);
        } else if (host != null && !host.isFinishing() && !host.isDestroyed()) {
            LogUtils.dev("playingHeartbeat failure code:" + code + " msg:" + msg);
        }
    }

    /**
     * host must be fetched before stopGameHeartbeat bumps the generation, because after that
     * getCurrentGameHeartbeatHost returns null.
     */
    private void handleSessionError(long generation, int code, String msg) {
        FragmentActivity host = getCurrentGameHeartbeatHost(generation);
        if (!beginGameTermination(generation)) {
            return;
        }
        stopGameHeartbeat();
        cancelLocalCountDown();
        if (host != null && !host.isFinishing() && !host.isDestroyed()) {
            // Uses exit reason 7, timeExhausted false and a null title; the formatted error
            // becomes the offline content.
            finishGameAndBackToMain(host, MJCloudErrorMessageFormatter.format(code, msg), 7, false, null);
        }
    }

    /**
     * Stops both loops and clears the game reminders; finishGameAndBackToMain calls it, so any
     * finish also ends the queue loop.
     */
    public void stopAll() {
        stopQueueHeartbeat();
        stopGameHeartbeat();
        cancelLocalCountDown();
        cancelPendingAssetReminder();
        resetTimeReminders();
    }

    /**
     * 处理心跳返回数据
     *
     * <p>依次处理账号状态、实名状态、防沉迷剩余时长和资产剩余时长；进入终止流程后，
     * 后续 toast/countdown/asset reminder 都被 gameTerminationHandling 短路，避免重复 finish。
     */
    private void handleHeartbeat(long generation, Object response) {
        // Silently ignores the response when the user is logged out, the payload is not a
        // PlayingHeartbeatResult, or the host is gone.
        if (!isCurrentGameHeartbeat(generation) || !UserManager.sLoggedIn) return;
        if (!(response instanceof PlayingHeartbeatResult)) return;
        PlayingHeartbeatResult result = (PlayingHeartbeatResult) response;
        FragmentActivity host = getCurrentGameHeartbeatHost(generation);
        if (host == null || host.isFinishing() || host.isDestroyed()) return;
        // The checks run in priority order and each termination returns, so an account or
        // real-name problem wins over time limits and no toast follows a termination.
        try {
            // userState 为 1 或 2 时下线；2 附带解封时间。其它正常继续。
            int userState = result.getUserState();
            if (userState == 1) {
                handleLoginStateInvalid(generation, host, result.getUserStateDesc(), 4);
                return;
            }
            if (userState == 2) {
                // The frozen time is formatted by stampToDate and inserted into the ban message
                // together with the state description.
                handleLoginStateInvalid(generation, host, host.getString(R.string.mj_cloud_heartbeat_account_banned_format, stampToDate(result.getFrozenTime()), result.getUserStateDesc()), 4);
                return;
            }
            // realNameState 为 2 时按 realNameDesc 下线。
            if (result.getRealNameState() == 2) {
                handleLoginStateInvalid(generation, host, result.getRealNameDesc(), 7);
                return;
            }
            // 未成年时 gameLeftTime <= 0 视为时间耗尽，立即终止并提示。
            boolean antiAddictionReminderTriggered = false;
            // Adults skip the anti-addiction checks entirely, including the local countdown.
            if (!result.isAdult()) {
                long gameLeftTime = result.getGameLeftTime();
                if (gameLeftTime <= 0) {
                    handleTimeExhausted(generation, host, true);
                    return;
                }
                antiAddictionReminderTriggered = handleAntiAddictionReminder(generation, host, gameLeftTime);
            }
            if (result.hasLeftAssetTimes()) {
                // 防沉迷提示刚显示时，资产提示延后显示，避免两个 toast 重叠。
                long assetReminderDelay = antiAddictionReminderTriggered ? REMINDER_TOAST_INTERVAL_MS : 0L;
                handleAssetReminder(generation, host, result.getLeftAssetTimes(), assetReminderDelay);
            }
        } catch (Exception e) {
            LogUtils.dev("handleHeartbeat parse error: " + e);
        }
    }

    /** 防沉迷剩余时长（毫秒）在 1/5/15 分钟内时各提示一次；返回本次是否显示了提示。 */
    private boolean handleAntiAddictionReminder(long generation, FragmentActivity host, long leftTime) {
        // Example: leftTime 240000 ms skips this branch, matches <= 300000, shows the 5-minute
        // toast once and returns true; a later heartbeat in the same tier returns false.
        if (leftTime <= 60000L) {
            boolean shown = true;
            if (antiAddictionOneMinuteToast) {
                antiAddictionOneMinuteToast = false;
                MJToast.show(host, host.getString(R.string.mj_cloud_heartbeat_time_left_format, 1));
                CloudAnalyticsReporter.timeExhaustToastShow(2, 1);
            } else {
                shown = false;
            }
            // Within the last minute every heartbeat re-arms the countdown with the latest
            // leftTime, even after the toast was shown, so the local deadline follows the server.
            localCountDown(generation, host, leftTime);
            return shown;
        }
        if (leftTime <= 300000L) {
            if (antiAddictionFiveMinutesToast) {
                antiAddictionFiveMinutesToast = false;
                MJToast.show(host, host.getString(R.string.mj_cloud_heartbeat_time_left_format, 5));
                CloudAnalyticsReporter.timeExhaustToastShow(2, 2);
                return true;
            }
            return false;
        }
        if (leftTime <= 900000L) {
            if (antiAddictionFifteenMinutesToast) {
                antiAddictionFifteenMinutesToast = false;
                MJToast.show(host, host.getString(R.string.mj_cloud_heartbeat_time_left_format, 15));
                CloudAnalyticsReporter.timeExhaustToastShow(2, 3);
                return true;
            }
        }
        return false;
    }

    /** 资产剩余时长（毫秒）按 5/10/15 分钟三档提示；为 0 表示额度耗尽，负数不处理。 */
    private void handleAssetReminder(long generation, FragmentActivity host, long leftAssetTimes, long toastDelayMs) {
        // Zero ends the session as a non-anti-addiction exhaustion; negative values are ignored.
        if (leftAssetTimes == 0) {
            handleTimeExhausted(generation, host, false);
            return;
        }
        if (leftAssetTimes < 0) {
            return;
        }
        // Example: 450000 ms fails <= 300000, matches <= 600000, and shows the 10-minute toast
        // with type 2 at most once per session.
        if (leftAssetTimes <= 300000L) {
            if (assetOneMinuteToast) {
                assetOneMinuteToast = false;
                showAssetReminder(generation, host, 5, 1, toastDelayMs);
            }
        } else if (leftAssetTimes <= 600000L) {
            if (assetFiveMinutesToast) {
                assetFiveMinutesToast = false;
                showAssetReminder(generation, host, 10, 2, toastDelayMs);
            }
        } else if (leftAssetTimes <= 900000L) {
            if (assetFifteenMinutesToast) {
                assetFifteenMinutesToast = false;
                showAssetReminder(generation, host, 15, 3, toastDelayMs);
            }
        }
    }

    /**
     * With a delay, the Runnable replaces any pending one, so only one delayed asset toast is
     * queued; with no delay it runs at once on the calling thread.
     */
    private void showAssetReminder(long generation, FragmentActivity host, int minutes, int gameRemainType, long toastDelayMs) {
        Runnable reminder = new Runnable() {
            @Override
            public void run() {
                if (!isCurrentGameHeartbeat(generation)) {
                    return;
                }
                // Clears the field only if it still points at this Runnable, so a newer pending
                // reminder is not forgotten.
                if (pendingAssetReminder == this) {
                    pendingAssetReminder = null;
                }
                if (!host.isFinishing() && !host.isDestroyed()) {
                    MJToast.show(host, host.getString(R.string.mj_cloud_heartbeat_asset_time_left_format, minutes));
                    CloudAnalyticsReporter.timeExhaustToastShow(1, gameRemainType);
                }
            }
        };
        if (toastDelayMs > 0) {
            cancelPendingAssetReminder();
            pendingAssetReminder = reminder;
            mainHandler.postDelayed(reminder, toastDelayMs);
        } else {
            reminder.run();
        }
    }

    /**
     * Removes the queued Runnable from the handler and forgets it; it does nothing when no
     * reminder is pending.
     */
    private void cancelPendingAssetReminder() {
        if (pendingAssetReminder != null) {
            mainHandler.removeCallbacks(pendingAssetReminder);
            pendingAssetReminder = null;
        }
    }

    /**
     * 游戏会话内本地倒计时兜底，剩余时长（毫秒）到点后按“时间耗尽”处理。
     */
    private void localCountDown(long generation, FragmentActivity host, long leftTime) {
        // Only one countdown exists at a time; the old one is removed before the new one is
        // posted.
        cancelLocalCountDown();
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                // 每个倒计时 Runnable 都绑定 generation，重进游戏或心跳关闭后旧倒计时不会误伤新会话。
                if (!isCurrentGameHeartbeat(generation)) {
                    return;
                }
                if (countDownRunnable == this) {
                    countDownRunnable = null;
                }
                if (!host.isFinishing() && !host.isDestroyed()) {
                    handleTimeExhausted(generation, host, true);
                }
            }
        };
        // leftTime is used directly as the delay in milliseconds; for example, 45000 fires 45 s
        // later unless a newer heartbeat re-arms it.
        mainHandler.postDelayed(countDownRunnable, leftTime);
    }

    private void cancelLocalCountDown() {
        if (countDownRunnable != null) {
            mainHandler.removeCallbacks(countDownRunnable);
            countDownRunnable = null;
        }
    }

    private void handleTimeExhausted(long generation, FragmentActivity host, boolean antiAddictionLimit) {
        // beginGameTermination comes last in the condition, so a host that is already gone does
        // not use up the termination flag.
        if (host == null || host.isFinishing() || host.isDestroyed() || !beginGameTermination(generation)) {
            return;
        }
        // Uses exit reason 2, timeExhausted true and an empty title; the message text depends on
        // whether the anti-addiction limit was reached.
        finishGameAndBackToMain(host, host.getString(antiAddictionLimit ? R.string.mj_cloud_heartbeat_minor_time_runs_out : R.string.mj_cloud_heartbeat_time_runs_out), 2, true, "");
    }

    private void handleLoginStateInvalid(long generation, FragmentActivity host, String reason, int analyticsReason) {
        // Unlike the finish path, this does not call stopAll; it cancels the pending asset toast,
        // records the reason, and passes host and reason to LoginStateInvalidHelper.
        if (host == null || host.isFinishing() || host.isDestroyed() || !beginGameTermination(generation)) {
            return;
        }
        cancelPendingAssetReminder();
        CloudAnalyticsSession.recordExitReason(analyticsReason);
        LoginStateInvalidHelper.handle(host, reason);
    }

    private void finishGameAndBackToMain(FragmentActivity host, String content, int exitReason, boolean timeExhausted, String title) {
        // stopAll runs first so no tick, countdown or reminder of this session fires during the
        // transition; empty content falls back to the generic time-runs-out string.
        stopAll();
        CloudAnalyticsSession.recordExitReason(exitReason);
        backToMain(host, title, TextUtils.isEmpty(content) ? host.getString(R.string.mj_cloud_heartbeat_time_runs_out) : content, timeExhausted);
    }

    /** 回到 MainActivity，并携带下线提示的标题、内容和是否时间耗尽。 */
    private void backToMain(FragmentActivity host, String title, String content, boolean timeExhausted) {
        Intent intent = new Intent(host, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward and removes
        // the activities above it, delivering these extras through onNewIntent instead of creating
        // a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_heartbeat_offline_title", title);
        intent.putExtra("extra_heartbeat_offline_content", content);
        intent.putExtra("extra_heartbeat_time_exhausted", timeExhausted);
        host.startActivity(intent);
        // Zero animation resources make the return to MainActivity immediate.
        host.overridePendingTransition(0, 0);
    }

    /**
     * 重置所有提示标志，包括防沉迷剩余时长提示和资产剩余时长提示。
     */
    private void resetTimeReminders() {
        // Called on every start and stop, so each tier is shown at most once per session.
        antiAddictionOneMinuteToast = true;
        antiAddictionFiveMinutesToast = true;
        antiAddictionFifteenMinutesToast = true;
        assetOneMinuteToast = true;
        assetFiveMinutesToast = true;
        assetFifteenMinutesToast = true;
    }

    //endregion

    @SuppressLint("SimpleDateFormat")
    private static String stampToDate(long ms) {
        // Builds a new formatter on each call; it renders the epoch milliseconds in the default
        // locale and default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }
}
