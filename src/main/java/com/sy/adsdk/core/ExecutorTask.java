/*
 * Adapts a Kotlin no-argument function to Runnable; any Throwable it throws is logged and
 * swallowed, never reaching the executor.
 */
package com.sy.adsdk.core;

import kotlin.jvm.functions.Function0;

public final class ExecutorTask implements Runnable {
    public final Function0 block;

    @Override
    public void run() {
        try {
            this.block.invoke();
        } catch (Throwable throwable) {
            Logger logger = Logger.INSTANCE;
            logger.logThrowable(throwable);
        }

    }

    public ExecutorTask(Function0 block) {
        this.block = block;
    }
}
