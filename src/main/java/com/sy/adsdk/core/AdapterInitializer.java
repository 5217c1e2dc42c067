package com.sy.adsdk.core;

import android.app.Application;

import com.sy.adsdk.api.SYAdInitConfig;

/**
 * The ADX adapter's listener on the SDK's plugin (bizKey syadv2), added by its init with the app
 * and the init config it was given: it logs how the plugin's load ends.
 */
public final class AdapterInitializer implements PluginListener {
    public final Application application;
    public final SYAdInitConfig config;

    public AdapterInitializer(Application application, SYAdInitConfig config) {
        this.application = application;
        this.config = config;
    }

    @Override
    public void onInstallStart() {
    }

    @Override
    public void onLoadSuccess(PluginManager2 plugin) {
        if (Logger.enabled) {
            Logger.instance.log("syadx plugin loaded, version=" + (plugin != null ? plugin.loadedVersion : null));
        }
    }

    @Override
    public void onLoadFailed(PluginManager2 plugin, Throwable error) {
        Logger.instance.logThrowable(error != null ? error : new IllegalStateException("syadx plugin load failed"));
    }
}
