package cn.jy.ad.sdk;

import android.content.Context;

/**
 * Makes the class loader that AdSdkManager loads the SDK body through.
 */
public interface ClassLoaderFactory {
	ClassLoader createClassLoader(Context context, ClassLoader parent);
}
