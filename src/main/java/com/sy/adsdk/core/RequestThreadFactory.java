package com.sy.adsdk.core;

import android.os.Handler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Names threads syadsdk_thread_req_#1, #2 and so on, with a counter shared across this factory.
 */
public final class RequestThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger(1);

    public RequestThreadFactory() {
    }

    @Override
    @NotNull
    public Thread newThread(@NotNull Runnable r) {
        StringBuilder nameBuilder = new StringBuilder();
        AdExecutors executors = AdExecutors.INSTANCE;
        Handler workHandler = AdExecutors.workHandler;
        final Runnable task = r;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(-8);
                } catch (Throwable ignored) {
                }
                task.run();
            }
        }, nameBuilder.append("syadsdk_thread_req_#").append(this.threadCount.getAndIncrement()).toString());

        try {
            // setPriority(10) applies to the new thread. Process.setThreadPriority(-8) is applied by
            // the new thread itself when it starts. Failures are ignored and the thread is still returned.
            thread.setPriority(10);
        } catch (Throwable ignored) {
        }

        return thread;
    }
}
