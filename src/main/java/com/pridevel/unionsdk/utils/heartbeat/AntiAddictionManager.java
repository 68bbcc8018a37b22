/*
 * Lazily creates one process-wide manager that owns a single HeartbeatWorker built from the
 * application context, and starts or stops that worker's repeating heartbeat. Starting does
 * something only when UniSDKConst reports heartbeats enabled. It stops the worker first, so
 * pending ticks are cleared and just one schedule runs.
 */
package com.pridevel.unionsdk.utils.heartbeat;

import android.content.Context;

import com.pridevel.unionsdk.base.UniSDKConst;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * 游戏防沉迷心跳的启动与停止。
 */
public class AntiAddictionManager {

    private static volatile AntiAddictionManager antiAddictionManager;
    private final HeartbeatWorker heartbeatWorker;

    private AntiAddictionManager(final Context context) {
        heartbeatWorker = new HeartbeatWorker(context.getApplicationContext());
    }

    public static AntiAddictionManager instance(final Context context) {
        // Double-checked locking on a volatile field creates the instance once; only the first
        // caller's context is used, and later arguments are ignored.
        if (antiAddictionManager == null) {
            synchronized (AntiAddictionManager.class) {
                if (antiAddictionManager == null) {
                    antiAddictionManager = new AntiAddictionManager(context.getApplicationContext());
                }
            }
        }

        return antiAddictionManager;
    }

    /**
     * 设置运行心跳
     * @param initialDelay  延时运行时间，单位毫秒
     */
    public void startHeartbeatDelay(final long initialDelay) {
        LogUtils.dev("startHeartbeatDelay enable:" + UniSDKConst.isHeartBeatEnable());
        if (UniSDKConst.isHeartBeatEnable()) {
            stopHeartbeat();
            heartbeatWorker.startTimerDelay(initialDelay);
        }
    }

    /**
     * 关闭运行心跳
     */
    public void stopHeartbeat() {
        heartbeatWorker.stopTimer();
    }

}
