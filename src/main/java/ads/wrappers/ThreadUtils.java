/*
 * Provides a shared fixed-size thread pool and a main-thread Handler, both created once when the
 * class loads. Background work goes to the pool. runOnMainThread runs a task inline when already
 * on the main looper's thread and posts it otherwise.
 */
package ads.wrappers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int KEEP_ALIVE_SECONDS = 30;
    public static ThreadPoolExecutor executor;
    public static Handler mainHandler;
    /**
     * At least 5 threads: for example, 8 processors give 8, and 2 give 5.
     */
    public static final int POOL_SIZE = Math.max(CPU_COUNT, 5);
    public static final int QUEUE_CAPACITY = 128;

    static {
        // Core and maximum sizes are equal, so the pool never grows beyond POOL_SIZE. Once 128
        // tasks are queued, further submissions are rejected with RejectedExecutionException under
        // the default policy.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue(QUEUE_CAPACITY));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static <T> Future<T> submitTask(Callable<T> task) {
        return executor.submit(task);
    }

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runBackgroundThenMain(final Runnable mainTask) {
        executor.execute(new Runnable() {
            public void run() {
                // The pool thread only posts mainTask, so mainTask always runs on the main thread.
                ThreadUtils.mainHandler.post(mainTask);
            }
        });
    }
}
