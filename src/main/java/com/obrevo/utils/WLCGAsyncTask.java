package com.obrevo.utils;

import com.obrevo.utils.log.WLLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs SDK work off the main thread. The pool grows as needed, because some tasks (the local
 * WebSocket server's accept loop) hold their thread for as long as they run.
 */
public final class WLCGAsyncTask {
    /** Socket work: server start/stop, frames sent to clients. */
    public static final int TYPE_SOCKET = 100;
    /** Wi-Fi SSID lookup. */
    public static final int TYPE_SSID = 101;

    private static final AtomicInteger sThreadCount = new AtomicInteger();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "wlcg-async-" + sThreadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private WLCGAsyncTask() {
    }

    public static void run(Runnable runnable, int type) {
        if (runnable == null) {
            return;
        }
        sExecutor.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                WLLog.e("WLCGAsyncTask", "task of type " + type + " failed", t);
            }
        });
    }
}
