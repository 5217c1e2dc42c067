package com.sy.adsdk.api;

import android.app.Application;

import com.sy.adsdk.api.internal.SYAdManager;
import com.sy.adsdk.core.AdManagerImpl;
import com.sy.adsdk.core.SdkInitializer2;

/** The SDK's entry for the host: init once with the config, start, then load ads through the ad manager. */
public final class SYAdSdk {
    private static SYAdManager adManager;

    public static void init(Application application, SYAdInitConfig config) {
        SdkInitializer2.init(application, config);
    }

    public static void start(SYAdSdkInitCallback callback) {
        SdkInitializer2.start(callback);
    }

    public static synchronized SYAdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManagerImpl();
        }
        return adManager;
    }
}
