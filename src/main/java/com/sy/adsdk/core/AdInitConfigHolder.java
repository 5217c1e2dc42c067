/*
 * Process-wide holder of SDK init state in static fields shared by every caller; the Boolean flags
 * are null until something assigns them.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdInitConfig;

import org.jetbrains.annotations.Nullable;

public final class AdInitConfigHolder {
    public static final AdInitConfigHolder INSTANCE = new AdInitConfigHolder();

    @Nullable
    public static SYAdInitConfig initConfig;
    public static Boolean initFlag;
    public static Boolean consentFlag;
    public static boolean debugMode;

    @Nullable public final SYAdInitConfig getInitConfig() {
        return initConfig;
    }

}
