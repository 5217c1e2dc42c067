/*
 * Handles messages on AdExecutors' work thread, choosing the path by the marker in msg.obj and the
 * entry id in msg.what. A timeout message runs the stored callback once, then removes its entry.
 * An interval message runs the callback and then posts the next message with the stored interval,
 * repeating until cancelTask removes the entry. Messages whose id is not in timeoutTasks are
 * ignored. Runnables posted with postToWorker are run by the Handler directly and never reach this
 * callback.
 */
package com.sy.adsdk.core;

import android.os.Handler;
import android.os.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TimerCallback implements Handler.Callback {

    public final static TimerCallback INSTANCE = new TimerCallback();

    @Override
    public final boolean handleMessage(@NotNull Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        try {
            Object obj = msg.obj;
            AdExecutors executors = AdExecutors.INSTANCE;
            Handler mWorkHandler = AdExecutors.workHandler;
            if (Intrinsics.areEqual(obj, "syad_obj_interval") && AdExecutors.timeoutTasks.containsKey(msg.what)) {
                // The entry can be removed between containsKey and get, which is why the null
                // check follows.
                AdExecutors.IntervalInfo intervalInfo = AdExecutors.timeoutTasks.get(msg.what);
                if (intervalInfo != null) {
                    Function0<Unit> function0 = intervalInfo.callback;
                    if (function0 != null) {
                        // If the callback throws, the outer catch logs it and no next interval
                        // message is posted, so the repetition stops.
                        function0.invoke();
                    }
                    executors.scheduleInterval(intervalInfo.what, intervalInfo.interval);
                }
            } else if (Intrinsics.areEqual(msg.obj, "syad_obj_timeout") && AdExecutors.timeoutTasks.containsKey(msg.what)) {
                AdExecutors.IntervalInfo intervalInfo2 = AdExecutors.timeoutTasks.get(msg.what);
                if (intervalInfo2 != null) {
                    Function0<Unit> function02 = intervalInfo2.callback;
                    if (function02 != null) {
                        function02.invoke();
                    }
                    // Removal comes after the call, so an exception from the callback leaves the
                    // entry in timeoutTasks.
                    AdExecutors.IntervalInfo remove = AdExecutors.timeoutTasks.remove(Integer.valueOf(msg.what));
                }
            }
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
        }
        // Returning false also lets Handler's own handleMessage run for the message.
        return false;
    }
}
