/*
 * Lazily creates two process-wide executors with double-checked locking: a fixed pool of three
 * threads for network calls and a single thread for disk work.
 */
package com.pridevel.unionsdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IExecutor {

    // For Singleton instantiation
    private static volatile  ExecutorService networkIO;
    /**
     * volatile makes a fully built executor visible to threads that pass the unlocked null check.
     */
    private static volatile  ExecutorService diskIO;

    public static ExecutorService getNetworkIO() {
        if (networkIO == null) {
            synchronized(IExecutor.class){
                // With core equal to max, a fourth concurrent task waits in the unbounded queue
                // until one of the three threads is free.
                if(networkIO==null)
                    networkIO = new ThreadPoolExecutor(3, 3,0, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
            }
        }
        return networkIO;
    }

    public static ExecutorService getDiskIO() {
        if (diskIO == null) {
            synchronized(IExecutor.class){
                if(diskIO==null)
                    diskIO = Executors.newSingleThreadExecutor();
            }
        }
        return diskIO;
    }
}
