package com.sy.adsdk.core;

import android.content.Context;

/** Process-wide flags: whether this is the first init, and the plugin switches the config sets. */
public final class FeatureFlags {
    /** Null until the first-init check has run. */
    public static Boolean firstInit;

    public static boolean isPluginAllowed(Context context) {
        return NetworkMonitor.plgAllowed;
    }

    public static boolean isUpdateAllowed(Context context) {
        return NetworkMonitor.plgAutoInstall;
    }
}
