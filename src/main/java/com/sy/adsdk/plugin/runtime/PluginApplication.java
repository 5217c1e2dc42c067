package com.sy.adsdk.plugin.runtime;

import android.app.Application;

/**
 * The Application a plugin sees: its base is the plugin context, lifecycle callbacks go to the
 * host Application.
 */
public class PluginApplication extends Application {
    public final Application hostApplication;

    public PluginApplication(Application hostApplication, PluginContext pluginContext) {
        this.hostApplication = hostApplication;
        attachBaseContext(pluginContext);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        hostApplication.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        hostApplication.unregisterActivityLifecycleCallbacks(callback);
    }
}
