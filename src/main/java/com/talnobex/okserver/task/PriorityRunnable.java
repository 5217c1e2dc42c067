package com.talnobex.okserver.task;

/**
 * A task handed to the download executor; {@code obj} is the work it runs.
 */
public class PriorityRunnable implements Runnable {

    public final Object obj;

    public PriorityRunnable(Object obj) {
        this.obj = obj;
    }

    @Override
    public void run() {
        if (obj instanceof Runnable) {
            ((Runnable) obj).run();
        }
    }
}
