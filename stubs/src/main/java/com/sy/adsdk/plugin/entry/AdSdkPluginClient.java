/*
 * Stand-in for the ad SDK's plugin package (bizKey "syadv2"), whose entry class the SDK loads by
 * this name. The real package is outside code that can't be had. This one keeps what the host hands
 * it and, once ready, calls the host service back for the device id.
 */
package com.sy.adsdk.plugin.entry;

import android.content.Context;
import android.content.res.Resources;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.internal.IHostService;
import com.sy.adsdk.plugin.IAdPluginClient;

public class AdSdkPluginClient implements IAdPluginClient {
    public Context context;
    public SYAdInitConfig config;
    public int sdkVersionCode;
    public String pluginPath;
    public IHostService hostService;
    public Resources resources;
    public boolean ready;
    public boolean released;
    public String deviceId;

    @Override
    public void init(Context context, SYAdInitConfig config, int sdkVersionCode, String pluginPath, IHostService hostService) {
        this.context = context;
        this.config = config;
        this.sdkVersionCode = sdkVersionCode;
        this.pluginPath = pluginPath;
        this.hostService = hostService;
    }

    @Override
    public void onReady() {
        ready = true;
        deviceId = hostService.getDeviceId();
    }

    @Override
    public void setPluginResource(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void unInit() {
        released = true;
    }
}
