package com.sy.adsdk.plugin.runtime;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Base of the contexts a plugin runs in: a themed wrapper of a host context that names its plugin.
 */
public abstract class PluginContextBase extends ContextThemeWrapper {
    public PluginContextBase() {
    }

    public PluginContextBase(Context base, int themeResId) {
        super(base, themeResId);
    }

    public abstract String getPluginTag();
}
