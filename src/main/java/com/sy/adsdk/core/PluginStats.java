/*
 * Reports plugin loading to the SDK event tracker through one shared Reporter. Each method builds
 * one EventParams with the same plugin extras: the business key; the plugin, cached, newest,
 * internal and minimum versions; and the load reason under plgfrom. It then records the event as
 * sdk_plg_load_start or sdk_plg_load_fail.
 */
package com.sy.adsdk.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginStats {
    public static final Reporter reporter = new Reporter();

    public static final class Reporter {
        public final void reportLoadStart(
                @NotNull String bizKey,
                int pluginVer,
                int currentVersion,
                int newestVersion,
                int internalVer,
                int miniVer,
                int reason
        ) {
            EventParams params = new EventParams();
            params.putExtra("plgbizkey", bizKey);
            params.putExtra("plgver", Integer.valueOf(pluginVer));
            params.putExtra("plgcachever", Integer.valueOf(currentVersion));
            params.putExtra("plgnewver", Integer.valueOf(newestVersion));
            params.putExtra("plginternalver", Integer.valueOf(internalVer));
            params.putExtra("plgminver", Integer.valueOf(miniVer));
            params.putExtra("plgfrom", Integer.valueOf(reason));
            // The tracker is fetched from EventTracker.provider on every call, not kept in a
            // field.
            EventTracker.provider.get().recordEvent("sdk_plg_load_start", params);
        }

        public final void reportLoadFail(
                @NotNull String bizKey,
                int pluginVer,
                int currentVersion,
                int newestVersion,
                int internalVer,
                int miniVer,
                int errorCode,
                long costMs,
                @Nullable String errorMsg,
                int reason
        ) {
            EventParams params = new EventParams();
            // The failure event also carries the error code, the cost in milliseconds and the
            // nullable message, in the standard fields rather than as extras.
            params.errorCode = errorCode;
            params.cost = costMs;
            params.msg = errorMsg;
            params.putExtra("plgbizkey", bizKey);
            params.putExtra("plgver", Integer.valueOf(pluginVer));
            params.putExtra("plgcachever", Integer.valueOf(currentVersion));
            params.putExtra("plgnewver", Integer.valueOf(newestVersion));
            params.putExtra("plginternalver", Integer.valueOf(internalVer));
            params.putExtra("plgminver", Integer.valueOf(miniVer));
            params.putExtra("plgfrom", Integer.valueOf(reason));
            EventTracker.provider.get().recordEvent("sdk_plg_load_fail", params);
        }
    }
}
