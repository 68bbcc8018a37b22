/*
 * Runs a repeating heartbeat on a dedicated background thread. On first use, startTimerDelay
 * creates the thread and handler, then posts message 1. Each message schedules the next one
 * interval seconds later and then sends a heartbeat request, whose response is handed to the API
 * manager. stopTimer only removes pending messages, so a later start reuses the same thread and
 * the interval captured when the handler was created.
 */
package com.pridevel.unionsdk.utils.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.pridevel.unionsdk.base.UniSDKConst;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.impl.UnionSdkImpl;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.protocol.HeartbeatProtocol;

public class HeartbeatWorker {

    private Handler mHandler;
    private final Context mAppContext;
    public HeartbeatWorker(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Made on the first start, once the config has set the interval, not when the worker is made.
     */
    private void createHandler() {
        final int interval = UniSDKConst.getInterval();
        // With an interval of zero or less, no thread is made and mHandler stays null, so
        // startTimerDelay posts nothing and retries creation on its next call.
        if (interval <= 0) {
            return;
        }
        HandlerThread thread = new HandlerThread("com.pridevel.gamesdk.user.antiaddiction.HeartbeatWorker", Thread.NORM_PRIORITY);
        thread.start();

        // 每次收到消息后先安排下一次心跳，再上报本次心跳
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    LogUtils.dev("startHeartbeatDelay handler message");
                    // Scheduling before onTick keeps the period fixed; interval 30 gives 30 *
                    // 1000L = 30000 ms, and the long multiplication avoids int overflow.
                    mHandler.sendEmptyMessageDelayed(1, interval * 1000L);

                    onTick();
                }
            }
        };
    }

    public void startTimerDelay(long delayMillis) {
        if (mHandler == null) {
            createHandler();
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    public void stopTimer() {
        if (mHandler != null) {
            // A null token removes every pending message and callback on this handler, ending the
            // repeat chain.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onTick() {
        HeartbeatProtocol.heartbeat(0, new MJUnionListener.UnionHttpResultCallback() {
            @Override
            public void onResult(String response) {
                UnionSdkImpl.getInstance().apiManager().setHeartbeatResponse(mAppContext, response);
            }
        });
    }
}
