/*
 * Lazily creates one main-thread Handler and one shared image-loading thread pool, and posts work
 * to the main thread. Both getters are synchronized, so each object is built once and then shared
 * by every caller.
 */
package com.sy.adsdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    public static volatile Handler mainHandler;

    public static volatile ExecutorService executor;

    public static final int CORE_POOL_SIZE;

    public static final int MAX_POOL_SIZE;

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Core is processors minus one, clamped to 2..4; the maximum is twice the processors plus
        // one. With 8 processors that gives 4 and 17, and with 2 it gives 2 and 5.
        CORE_POOL_SIZE = Math.max(2, Math.min(availableProcessors - 1, 4));
        MAX_POOL_SIZE = availableProcessors * 2 + 1;
    }


    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadManager.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadManager.class) {
                if (executor == null) {
                    // Threads beyond the core size start only once the 64-slot queue is full, and
                    // they stop after 30 idle seconds; when the pool and the queue are both full,
                    // the oldest queued task is dropped and never runs.
                    executor = new ThreadPoolExecutor(
                            CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            30,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(64),
                            new NamedThreadFactory("SyImageLoader", Thread.MIN_PRIORITY),
                            new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
        return executor;
    }

    public static void postToMain(Runnable runnable) {
        if (getMainHandler() != null) {
            getMainHandler().post(runnable);
        }

    }

}
