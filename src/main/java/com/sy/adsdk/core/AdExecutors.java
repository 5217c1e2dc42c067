/*
 * Provides the SDK's shared threads: a looper thread whose handler is driven by TimerCallback, a
 * main-thread handler and two bounded thread pools, all built once in the static initializer. Each
 * helper wraps its callback so a Throwable is logged instead of reaching the caller.
 * scheduleTimeout stores an IntervalInfo in timeoutTasks under a new id and posts a delayed
 * message whose what is that id. TimerCallback later looks the id up and runs the callback, and
 * cancelTask removes both the entry and any queued messages for it.
 */
package com.sy.adsdk.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 广告线程类
 */
public final class AdExecutors {

    /**
     * Every member is static. TimerCallback reaches scheduleInterval through this instance.
     */
    public static final AdExecutors INSTANCE = new AdExecutors();

    /**
     * 业务线程,处理一些定时操作
     */
    public static Handler workHandler;

    /**
     * 主线程
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 定时任务ID计数
     */
    public static AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * 定时任务表
     */
    public static ConcurrentHashMap<Integer, IntervalInfo> timeoutTasks = new ConcurrentHashMap<>();

    /**
     * 通用线程池
     */
    public static Executor workExecutor;

    /**
     * 后台线程池
     */
    public static Executor backgroundExecutor;

    /**
     * 基础线程数
     */
    public static int corePoolSize;

    /**
     * 最大线程数
     */
    public static int maxPoolSize;

    static {
        // getLooper waits until the started thread has prepared its looper, so workHandler is
        // usable once class initialization ends. Nothing here quits the thread, so it lives as
        // long as the process.
        HandlerThread handlerThread = new HandlerThread("syadsdk_thread");
        handlerThread.start();
        // 创建工作线程 Handler
        workHandler = new Handler(handlerThread.getLooper(), TimerCallback.INSTANCE);
        // 创建线程池
        corePoolSize = Math.min(Runtime.getRuntime().availableProcessors(), 4);
        // corePoolSize is min(processors, 4): 8 cores give 4 core threads and 2 cores give 2.
        // Extra threads up to 64 are created only after the 128-slot queue is full.
        maxPoolSize = 64;
        // Once 64 threads are busy and 128 tasks are queued, CallerRunsPolicy runs the task on the
        // submitting thread, which can be the main thread.
        ThreadPoolExecutor threadPoolExecutor1 = new ThreadPoolExecutor(corePoolSize, maxPoolSize, (long) 30, TimeUnit.SECONDS, new LinkedBlockingQueue(128), new SdkThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
        try {
            // With this set, core threads also exit after 30 idle seconds. The call throws if
            // keepAlive is not positive, and the catch lets class initialization still finish.
            threadPoolExecutor1.allowCoreThreadTimeOut(true);
        } catch (Throwable throwable) {
            Logger.INSTANCE.logThrowable(throwable);
        }
        workExecutor = threadPoolExecutor1;
        // The background pool has 4 core threads, at most 32 threads and a 64-slot queue, with the
        // same caller-runs overflow.
        ThreadPoolExecutor threadPoolExecutor2 = new ThreadPoolExecutor(4, 32, (long) 30, TimeUnit.SECONDS, new LinkedBlockingQueue(64), new RequestThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
        try {
            threadPoolExecutor2.allowCoreThreadTimeOut(true);
        } catch (Throwable throwable2) {
            Logger.INSTANCE.logThrowable(throwable2);
        }
        backgroundExecutor = threadPoolExecutor2;
    }

    /**
     * 在后台线程池执行
     */
    public static void runInBackground(@NotNull Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        callback.invoke();
                    } catch (Throwable throwable) {
                        Logger.INSTANCE.logThrowable(throwable);
                    }
                }
            });
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
        }
    }

    /**
     * 主线程
     */
    public static void runOnUi(@NotNull Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            // optimize is false, so on the main thread the callback runs at once and
            // synchronously; on any other thread it is queued behind pending main messages.
            dispatchOnUi(callback, false);
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
        }
    }

    /**
     * 工作线程
     */
    public static void postToWorker(@NotNull Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        callback.invoke();
                    } catch (Throwable throwable) {
                        Logger.INSTANCE.logThrowable(throwable);
                    }
                }
            });
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
        }
    }

    /**
     * 在通用线程池执行
     */
    public static void runOnWorkPool(@NotNull Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            // An exception thrown by execute itself is caught here and dropped without a log
            // entry.
            workExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        callback.invoke();
                    } catch (Throwable throwable) {
                        Logger.INSTANCE.logThrowable(throwable);
                    }
                }
            });
        } catch (Throwable th2) {
        }
    }

    /**
     * 当前线程是否是主线程
     */
    public static boolean isMainThread() {
        try {
            // myLooper is null on a thread without a looper, so the comparison is false there. If
            // the check throws, true is returned, and dispatchOnUi then runs the callback inline
            // on the current thread.
            return Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
        } catch (Throwable th2) {
            return true;
        }

    }

    /**
     * 进入超时工作队列
     */
    public static synchronized int scheduleTimeout(@NotNull Function0<Unit> callback, long delay) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            // Ids start at 1 and only grow, so -1 can mark failure. The id doubles as
            // Message.what, which is what cancelTask removes by.
            int addAndGet = requestCounter.addAndGet(1);
            IntervalInfo intervalInfo = new IntervalInfo(addAndGet, callback, delay);
            // The entry is stored before the message is sent, so TimerCallback finds it when the
            // message fires, even with a delay of 0.
            timeoutTasks.put(addAndGet, intervalInfo);
            Message obtainMessage = workHandler.obtainMessage();
            Intrinsics.checkNotNullExpressionValue(obtainMessage, "mWorkHandler.obtainMessage()");
            obtainMessage.what = addAndGet;
            // This marker makes TimerCallback run the callback once and then drop the entry.
            obtainMessage.obj = "syad_obj_timeout";
            workHandler.sendMessageDelayed(obtainMessage, delay);
            return addAndGet;
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
            return -1;
        }
    }


    /**
     * 主线程延迟回调
     */
    public static void runDelayed(@NotNull Function0<Unit> callback, long delay) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            // Unlike dispatchOnUi, this always posts, even when called on the main thread.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        callback.invoke();
                    } catch (Throwable throwable) {
                        Logger.INSTANCE.logThrowable(throwable);
                    }
                }
            }, delay);
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
        }
    }

    /**
     * 主线程回调，optimize 为 true 时插入消息队列头部
     */
    public static void dispatchOnUi(@NotNull Function0<Unit> callback, boolean optimize) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            // When run inline, an exception from the callback is caught by the outer catch and
            // logged.
            if (isMainThread()) {
                callback.invoke();
            } else {
                if (optimize) {
                    // postAtFrontOfQueue places the task ahead of every message already waiting on
                    // the main looper.
                    mainHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                callback.invoke();
                            } catch (Throwable throwable) {
                                Logger.INSTANCE.logThrowable(throwable);
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                callback.invoke();
                            } catch (Throwable throwable) {
                                Logger.INSTANCE.logThrowable(throwable);
                            }
                        }
                    });
                }
            }
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
        }
    }


    /**
     * 取消任务
     */
    public static void cancelTask(int id) {
        try {
            // TimerCallback ignores ids that are missing from timeoutTasks, so any message handled
            // after this removal does nothing. removeMessages then drops every queued message with
            // this what, whether timeout or interval.
            timeoutTasks.remove(id);
            workHandler.removeMessages(id);
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
        }
    }

    /**
     * 延迟发送定时消息
     */
    public static void scheduleInterval(int id, long delay) {
        try {
            // No entry is created here. The message fires a callback only if timeoutTasks already
            // holds this id. The interval marker makes TimerCallback post it again after each run.
            Message obtainMessage = workHandler.obtainMessage();
            Intrinsics.checkNotNullExpressionValue(obtainMessage, "mWorkHandler.obtainMessage()");
            obtainMessage.what = id;
            obtainMessage.obj = "syad_obj_interval";
            workHandler.sendMessageDelayed(obtainMessage, delay);
        } catch (Throwable th2) {
            Logger.INSTANCE.logThrowable(th2);
        }
    }

    /**
     * @Description 请求间隔信息
     */
    public static final class IntervalInfo {

        @NotNull
        public String toString() {
            return "IntervalInfo(what=" + this.what + ", callback=" + this.callback + ", interval=" + this.interval + ")";
        }

        /**
         * Combines what, callback and interval with multiplier 31, and a null callback adds 0.
         * This matches equals, which compares the same three fields.
         */
        public int hashCode() {
            int i;
            int hashCode = Integer.hashCode(this.what) * 31;
            Function0<Unit> callback = this.callback;
            if (callback != null) {
                i = callback.hashCode();
            } else {
                i = 0;
            }
            return ((hashCode + i) * 31) + Long.hashCode(this.interval);
        }

        public boolean equals(@Nullable Object obj) {
            if (this != obj) {
                if (obj instanceof IntervalInfo) {
                    IntervalInfo intervalInfo = (IntervalInfo) obj;
                    if (this.what == intervalInfo.what && Intrinsics.areEqual(this.callback, intervalInfo.callback) && this.interval == intervalInfo.interval) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * 唯一ID
         */
        public final int what;

        /**
         * When this is null, TimerCallback skips the call but still reposts or removes the entry.
         */
        @Nullable
        public Function0<Unit> callback;

        /**
         * Holds the delay in milliseconds passed to scheduleTimeout. TimerCallback also uses it as
         * the repeat period on the interval path.
         */
        public long interval;

        public IntervalInfo(int what, @Nullable Function0<Unit> callback, long interval) {
            this.what = what;
            this.callback = callback;
            this.interval = interval;
        }
    }
}
