/*
 * Wraps Android's CountDownTimer with one-second ticks and optional Kotlin listeners for start,
 * tick and finish. start builds a fresh timer, remainingMillis follows the time left as ticks
 * arrive, and running marks whether a timer is active. stop cancels and drops the timer but keeps
 * remainingMillis, so resume can pick up from the last tick. Timer callbacks and public methods
 * catch any Throwable and log it through Logger rather than passing it to the caller.
 */
package com.sy.adsdk.core;

import android.os.CountDownTimer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class CountdownController {
    @Nullable
    public Function1<? super Long, Unit> onTickListener;
    /**
     * Time left in milliseconds: set by start, updated on each tick, set to 0 on finish, and left
     * as is by stop.
     */
    public long remainingMillis;
    @Nullable
    public CountDownTimer timer;
    @Nullable
    public Function0<Unit> onFinishListener;
    @Nullable
    public Function1<? super Long, Unit> onStartListener;
    /**
     * True from start until finish or stop; resume restarts only while this is false.
     */
    public boolean running;

    public final void start(long time) {
        // A zero or negative time is ignored: no listener fires and no field changes.
        if (time > 0) {
            try {
                Function1<? super Long, Unit> tempOnStartListener = onStartListener;
                if (tempOnStartListener != null) {
                    tempOnStartListener.invoke(time);
                }
                this.remainingMillis = time;
                final CountDownTimer oldTimer = this.timer;
                // Only a running old timer is cancelled; stop has already set the field to null,
                // and a finished timer needs no cancel. The new timer replaces the field either
                // way.
                if (oldTimer != null && running) {
                    oldTimer.cancel();
                }
                running = true;
                this.timer = new CountDownTimer(time, 1000L) {
                    @Override
                    public void onFinish() {
                        try {
                            // Set to 0 before the finish listener runs, so resume called
                            // afterwards does not restart a timer that has run out.
                            remainingMillis = 0L;
                            Function0<Unit> tempOnFinishListener = onFinishListener;
                            if (tempOnFinishListener != null) {
                                tempOnFinishListener.invoke();
                            }
                            running = false;
                        } catch (Throwable e) {
                            Logger.INSTANCE.logThrowable(e);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            // Keeping this current lets stop() then resume() continue from the
                            // last tick. Example: start(5000), a tick at 3000, stop(), then
                            // resume() calls start(3000).
                            remainingMillis = millisUntilFinished;
                            Function1<? super Long, Unit> tempOnTickListener = onTickListener;
                            if (tempOnTickListener != null) {
                                tempOnTickListener.invoke(millisUntilFinished);
                            }
                        } catch (Throwable e) {
                            Logger.INSTANCE.logThrowable(e);
                        }
                    }
                };
                CountDownTimer newTimer = this.timer;
                if (newTimer != null) {
                    newTimer.start();
                }
            } catch (Throwable e) {
                Logger.INSTANCE.logThrowable(e);
            }
        }
    }

    public final void stop() {
        try {
            running = false;
            CountDownTimer currentTimer = this.timer;
            if (currentTimer != null) {
                currentTimer.cancel();
            }
            timer = null;
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
        }
    }

    /**
     * Restarts only when not running and time is left. start fires the start listener again with
     * that value.
     */
    public final void resume() {
        try {
            if (!running && remainingMillis > 0) {
                start(remainingMillis);
            }
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
        }

    }
}
