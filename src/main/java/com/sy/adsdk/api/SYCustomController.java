package com.sy.adsdk.api;

/**
 * The host's say over the device data the SDK may read. Everything is allowed unless the host
 * overrides it; where it refuses, the values it supplies are used instead.
 */
public abstract class SYCustomController {
    public boolean isCanUseLocation() { return true; }
    public SYLocation getSYLocation() { return null; }
    public boolean isCanUseOaid() { return true; }
    public String getOaid() { return null; }
    public boolean isCanUseAndroidId() { return true; }
    public String getAndroidId() { return null; }
    public boolean isCanUseWifiState() { return true; }
    public boolean isCanUsePhoneState() { return true; }
    public String getImei() { return null; }
}
