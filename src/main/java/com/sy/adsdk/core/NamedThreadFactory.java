package com.sy.adsdk.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads prefix-1, prefix-2 and so on, each with the given priority.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final int priority;
    public final AtomicInteger threadCount = new AtomicInteger(1);

    public NamedThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + "-" + threadCount.getAndIncrement());
        thread.setPriority(priority);
        return thread;
    }
}
