/*
 * Loads an ad SDK implementation through its own class loader and initializes it on a background
 * thread behind one shared instance. init submits a load only when no SDK exists and none is
 * pending; runWhenReady waits for that load and reports success or failure through
 * ThreadPool.post. createAdNative returns loaders that obtain the SDK through WeakContextCallback,
 * and the class loader recorded by loadSdk is reused to instantiate activity implementations.
 */
package cn.jy.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jy.ad.sdk.jyact.JYTD;
import cn.jy.ad.sdk.jycfg.JyConfig;
import cn.jy.ad.sdk.jyinter.IEventProcessor;
import cn.jy.ad.sdk.jyinter.IJyAdSdk;
import cn.jy.ad.sdk.jyinter.JyAdNative;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class AdSdkManager {

	public static AdSdkManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Set by loadSdk; getActivityImp needs it, so it must run after a load has started.
	 */
	public ClassLoader pluginClassLoader;
	/**
	 * Assigned only after the loaded SDK's init returns, so non-null means ready.
	 */
	public IJyAdSdk sdk;
	/**
	 * Non-null while a load is in flight, so repeated init calls do not submit a second load.
	 */
	public Future<?> initFuture;


	/**
	 * Takes the class name from the launching intent's "activityImp" extra and creates an instance
	 * with its no-argument constructor.
	 */
	public JYTD getActivityImp(Activity activity) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Intent mIntent = activity.getIntent();
		String pluginClass = mIntent.getStringExtra("activityImp");
		Class<?> mClass = pluginClassLoader.loadClass(pluginClass);
		JYTD mActivityImp = (JYTD) mClass.newInstance();
		return mActivityImp;
	}

	public final ClassLoaderFactory createClassLoaderFactory() {
		return new DefaultClassLoaderFactory();
	}

	public final IEventProcessor eventProcessor() {
		if (sdk != null) {
			return sdk.getEventProcessor();
		}
		return null;
	}

	/**
	 * Builds a new class loader whose parent is the context's loader, records it, then calls the
	 * static create(Bundle) method of cn.jy.ad.code.JySdkIter with an empty Bundle.
	 */
	public final IJyAdSdk loadSdk(Context context)
			throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		ClassLoader loader = createClassLoaderFactory().createClassLoader(context, context.getClassLoader());
		this.pluginClassLoader = loader;
		Class<?> target = loader.loadClass("cn.jy.ad.code.JySdkIter");
		Method targetMethod = target.getDeclaredMethod("create", Bundle.class);
		return (IJyAdSdk) targetMethod.invoke(null, new Bundle());
	}

	public synchronized void init(final Context context, final JyConfig config) {
		if (sdk != null) {
			return;
		}
		if (initFuture == null) {
			initFuture = ThreadPool.executor().submit(new Runnable() {
				@Override
				public void run() {
					try {
						if (sdk == null) {
							// sdk is assigned only after init() completes, so an exception
							// from init() leaves sdk null.
							IJyAdSdk loaded = loadSdk(context);
							loaded.init(context, AdRequestBuilder.buildConfig(config));
							sdk = loaded;
						}
					} catch (Throwable tr) {
						tr.printStackTrace();
					}
					// Clearing the future lets a later init call retry after a failed load.
					synchronized (AdSdkManager.this) {
						initFuture = null;
					}
				}
			});
		}
	}

	/**
	 * Sends the code and throwable as an event of type 1. The event is dropped when no SDK is
	 * loaded, and any failure while sending it is swallowed.
	 */
	public void reportError(int code, Throwable tr) {
		try {
			Map<String, Object> event = new HashMap<>();
			event.put("type", 1);
			event.put("code", code);
			event.put("detail", tr);
			IEventProcessor processor = eventProcessor();
			if (processor != null) {
				processor.processEvent(event);
			}
		} catch (Throwable err) {

		}
	}

	public synchronized JyAdNative createAdNative(final Context context) {
		// Holds the context through a soft reference, so the returned loader does not keep it
		// strongly reachable.
		final SoftReference<Context> ref = new SoftReference<>(context);
		final WeakContextCallback callback = new WeakContextCallback(this, ref);
		return new AdNativeLoader(callback);
	}

	public synchronized void runWhenReady(final SdkInitListener listener) {
		if (sdk != null) {
			notifySuccess(listener);
		} else {
			ThreadPool.executor().submit(new Runnable() {
				@Override
				public void run() {
					try {
						// Waits on this worker thread until the pending load ends; an exception
						// here is ignored, because the outcome is judged by whether sdk was set.
						// If init was never called, this reports failure at once.
						if (initFuture != null) {
							initFuture.get();
						}
					} catch (Throwable tr) {

					}
					if (sdk != null) {
						notifySuccess(listener);
					} else {
						notifyFailure(listener);
					}
				}
			});
		}
	}

	public final void notifySuccess(final SdkInitListener listener) {
		ThreadPool.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onSuccess();
				}
			}
		});
	}

	public final void notifyFailure(final SdkInitListener listener) {
		ThreadPool.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFail(10002, "SDK初始化错误");
				}
			}
		});
	}

	/**
	 * Holder idiom: INSTANCE is created when getInstance first touches this class.
	 */
	public static class SingletonHolder {
		public static final AdSdkManager INSTANCE = new AdSdkManager();
	}
}
