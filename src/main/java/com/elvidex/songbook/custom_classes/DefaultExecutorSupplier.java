/*
 * Holds one shared pair of thread pools for the process: a fixed-size pool for ordinary background
 * tasks and a scheduled pool for delayed or repeating ones. getInstance builds the holder lazily
 * with double-checked locking on a volatile field, and callers then take either pool through its
 * getter.
 */
package com.elvidex.songbook.custom_classes;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultExecutorSupplier {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private final ThreadPoolExecutor threadPoolExecutor;
    private final ScheduledThreadPoolExecutor scheduledExecutor;
    private static volatile DefaultExecutorSupplier instance;

    private DefaultExecutorSupplier() {
        // Core and maximum size are equal, so with 4 processors the pool runs 8 threads; the queue
        // has no bound, so tasks beyond those threads wait in it rather than adding threads.
        threadPoolExecutor = new ThreadPoolExecutor(
                CPU_COUNT * 2,
                CPU_COUNT * 2,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

        scheduledExecutor = new ScheduledThreadPoolExecutor(CPU_COUNT);
    }

    public static DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            Log.d("DefaultExecutorSupplier", "get instance 1");
            synchronized (DefaultExecutorSupplier.class) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from building two instances, and the volatile field makes the finished
                // object visible to other threads.
                if (instance == null)
                    instance = new DefaultExecutorSupplier();
                Log.d("DefaultExecutorSupplier", "get instance 2");
            }
            Log.d("DefaultExecutorSupplier", "get instance 3 " + instance);
            return instance;
        } else {
            Log.d("DefaultExecutorSupplier", "get instance  not null 4 ");
            return instance;
        }
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        return scheduledExecutor;
    }

}
