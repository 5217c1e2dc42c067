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
    public static Boolean personalRecommendEnabled;
    public static Boolean shakeEnabled;
    public static boolean sdkStarted;

    /**
     * The ad server's address: the init config's serverUrl when it is set, else the SDK's own
     * host, which it keeps encoded.
     */
    public static String serverHost(String encodedHost) {
        SYAdInitConfig config = initConfig;
        String serverUrl = config != null ? config.getServerUrl() : null;
        if (serverUrl != null && !serverUrl.isEmpty()) {
            return serverUrl;
        }
        return AdEncryptionUtils.base64Decode(encodedHost);
    }

    @Nullable public final SYAdInitConfig getInitConfig() {
        return initConfig;
    }

}
