/*
 * Process-wide static slots for the plugin version string, which starts empty, and a CrashHandler
 * reference.
 */
package com.sy.adsdk.core;

import org.jetbrains.annotations.NotNull;

public final class SessionHolder {
    @NotNull
    public static String pluginVersion = "";

    public static CrashHandler crashHandler;
}
