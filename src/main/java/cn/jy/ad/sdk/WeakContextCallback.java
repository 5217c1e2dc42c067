package cn.jy.ad.sdk;

import android.content.Context;

import cn.jy.ad.sdk.jyinter.ILoader;

import java.lang.ref.SoftReference;

/**
 * Hands AdNativeLoader a loader from the SDK body once init has finished; null when init failed or the context
 * is gone.
 */
public class WeakContextCallback implements Callback<Callback<ILoader>> {

	public final AdSdkManager manager;
	public final SoftReference<Context> contextRef;

	public WeakContextCallback(AdSdkManager manager, SoftReference<Context> contextRef) {
		this.manager = manager;
		this.contextRef = contextRef;
	}

	@Override
	public void onResult(final Callback<ILoader> callback) {
		manager.runWhenReady(new SdkInitListener() {
			@Override
			public void onSuccess() {
				Context context = contextRef.get();
				callback.onResult(context == null ? null : manager.sdk.createLoader(context));
			}

			@Override
			public void onFail(int code, String msg) {
				callback.onResult(null);
			}
		});
	}
}
