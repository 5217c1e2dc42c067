package cn.jy.ad.sdk;

import android.content.Context;

/**
 * The SDK body ships inside the app, so the app's own class loader finds it.
 */
public class DefaultClassLoaderFactory implements ClassLoaderFactory {
	@Override
	public ClassLoader createClassLoader(Context context, ClassLoader parent) {
		return parent;
	}
}
