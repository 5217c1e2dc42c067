package com.sy.adsdk.api.internal;

import android.content.Context;

import com.sy.adsdk.api.SYAdInitConfig;

import java.util.Map;

/**
 * What the plugin lends the host: a config request of its own and a remote opener for deep links.
 * Both stay null until the plugin sets them, and the SDK then uses its own paths.
 */
public final class AdPluginProxy {
    private static ConfigRequest configRequest;
    private static RemoteOpen remoteOpen;

    public static ConfigRequest getConfigRequest() { return configRequest; }
    public static void setConfigRequest(ConfigRequest request) { configRequest = request; }
    public static RemoteOpen getRemoteOpen() { return remoteOpen; }
    public static void setRemoteOpen(RemoteOpen open) { remoteOpen = open; }

    /** Fetches the ad config; the callback gets the server's answer text, or null with a code and message. */
    public interface ConfigRequest {
        void request(SYAdInitConfig config, boolean retryAllowed, AdCallback<Object> callback);
    }

    /** Opens an ad's deep link through the plugin. */
    public interface RemoteOpen {
        boolean open(Context context, String originData, boolean deeplink, Map<String, Object> options,
                AdCallback<Object> callback);

        boolean openOnly(Context context, String originData, boolean deeplink, Map<String, Object> options);
    }
}
