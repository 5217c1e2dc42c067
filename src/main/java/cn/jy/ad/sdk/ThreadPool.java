package cn.jy.ad.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * executor runs the SDK's background work; post hands a result back to the main thread.
 */
public class ThreadPool {

	public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static ExecutorService executor() {
		return EXECUTOR;
	}

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
