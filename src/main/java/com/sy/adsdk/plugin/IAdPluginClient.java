package com.sy.adsdk.plugin;

import android.content.Context;
import android.content.res.Resources;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.internal.IHostService;

/**
 * The entry a plugin package implements; PluginManager2 creates it from the package's entry class
 * and hands it the host service.
 */
public interface IAdPluginClient {
    void init(Context context, SYAdInitConfig config, int sdkVersionCode, String pluginPath, IHostService hostService);

    void onReady();

    void setPluginResource(Resources resources);

    void unInit();
}
