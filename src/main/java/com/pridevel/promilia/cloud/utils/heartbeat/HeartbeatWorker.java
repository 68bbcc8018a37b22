/*
 * Runs a caller-supplied action on its own background HandlerThread, one tick every intervalSec
 * seconds, until stopped or released. The constructor builds the thread and a Handler. On each
 * MSG_TICK the Handler schedules the next tick and then runs the action. startTimerDelay posts the
 * first tick, stopTimer cancels pending ticks but allows a later restart, and release ends the
 * thread for good. The stopped flag and the tick queue change together under mLock, so a stop and
 * a tick's rescheduling cannot interleave.
 */
package com.pridevel.promilia.cloud.utils.heartbeat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.pridevel.unionsdk.utils.LogUtils;

public class HeartbeatWorker {

    private static final int MSG_TICK = 1;

    private HandlerThread mThread;
    private Handler mHandler;
    private volatile boolean released;
    private final Object mLock = new Object();
    private boolean stopped;

    public HeartbeatWorker(String threadName, int intervalSec, Runnable action) {
        // Invalid arguments leave mHandler null, which makes later start and stop calls return
        // early and release skip the queue and the thread.
        if (intervalSec <= 0 || action == null) return;

        mThread = new HandlerThread(threadName, 5);
        mThread.start();

        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_TICK || released) return;

                LogUtils.dev(threadName + " heartbeat tick");

                // 非递归循环：由 Handler 自行安排下一次
                Handler handler = mHandler;
                // The next tick is queued before the action runs, so an action that throws does
                // not end the loop. intervalSec * 1000L is computed as a long, so a large interval
                // cannot overflow an int.
                synchronized (mLock) {
                    if (handler != null && !released && !stopped) {
                        handler.sendEmptyMessageDelayed(MSG_TICK, intervalSec * 1000L);
                    }
                }

                try {
                    action.run();
                } catch (Exception e) {
                    LogUtils.dev(threadName + " heartbeat tick failed: " + e);
                }
            }
        };
    }

    /** 立即启动或重置到 m ms 后发首个 tick */
    public void startTimerDelay(long m) {
        if (released) return;
        Handler h = mHandler;
        if (h == null) return;
        synchronized (mLock) {
            stopped = false;
            // Pending ticks are cleared first, so repeated calls reset the countdown instead of
            // adding ticks. For example, calling with 3000 and then with 5000 leaves one tick, due
            // 5000 ms after the second call.
            h.removeCallbacksAndMessages(null);
            h.sendEmptyMessageDelayed(MSG_TICK, m);
        }
    }

    /** 停止（可重启） */
    public void stopTimer() {
        if (released) return;
        Handler h = mHandler;
        synchronized (mLock) {
            stopped = true;
            if (h != null) h.removeCallbacksAndMessages(null);
        }
    }

    /** 释放（不可重用） */
    public void release() {
        // released is set first, so any tick handled after this returns at once. quitSafely then
        // lets the looper wind down and ends the thread.
        released = true;
        Handler h = mHandler;
        if (h != null) h.removeCallbacksAndMessages(null);
        HandlerThread t = mThread;
        if (t != null){
            t.quitSafely();
            mThread = null;
        }
        mHandler = null;
    }


}
