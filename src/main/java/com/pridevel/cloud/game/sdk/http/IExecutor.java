/*
 * Lazily creates two process-wide executors using double-checked locking: a bounded network pool
 * that HttpUtils submits to, and a single-thread disk executor.
 */
package com.pridevel.cloud.game.sdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IExecutor {

    /**
     * volatile is needed so a thread that skips the lock still sees a fully constructed executor.
     */
    private static volatile ExecutorService networkIO;
    private static volatile ExecutorService diskIO;

    public static ExecutorService getNetworkIO() {
        if (networkIO == null) {
            synchronized (IExecutor.class) {
                if (networkIO == null) {
                    // Three fixed threads plus 128 queued tasks; when 131 tasks are pending, the
                    // next execute throws under AbortPolicy.
                    networkIO = new ThreadPoolExecutor(
                            3, 3, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(128),
                            new ThreadPoolExecutor.AbortPolicy()
                    );
                }
            }
        }
        return networkIO;
    }

    public static ExecutorService getDiskIO() {
        if (diskIO == null) {
            synchronized (IExecutor.class) {
                if (diskIO == null) {
                    // Runs tasks one at a time in submission order, with an unbounded queue.
                    diskIO = Executors.newSingleThreadExecutor();
                }
            }
        }
        return diskIO;
    }
}
