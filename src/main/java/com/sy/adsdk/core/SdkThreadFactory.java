/*
 * Thread factory that names its threads syadsdk_thread_#1, syadsdk_thread_#2 and so on; the
 * AtomicInteger counter keeps names distinct when threads are created at the same time.
 */
package com.sy.adsdk.core;

import android.os.Handler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class SdkThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger(1);

    public SdkThreadFactory() {
    }

    @Override
    @NotNull
    public Thread newThread(@NotNull Runnable r) {
        StringBuilder nameBuilder = new StringBuilder();
        AdExecutors executors = AdExecutors.INSTANCE;
        Handler workHandler = AdExecutors.workHandler;
        return new Thread(r, nameBuilder.append("syadsdk_thread_#").append(this.threadCount.getAndIncrement()).toString());
    }
}
