/*
 * Adapts a Kotlin Function0 to Runnable; any Throwable from the action goes to Logger.logThrowable
 * instead of propagating out of run.
 */
package com.sy.adsdk.core;

import kotlin.jvm.functions.Function0;

public final class SafeRunnable implements Runnable {
    public final Function0 action;

    public SafeRunnable(Function0 function0) {
        this.action = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            action.invoke();
        } catch (Throwable ex) {
            Logger logger = Logger.INSTANCE;
            logger.logThrowable(ex);
        }
    }
}
