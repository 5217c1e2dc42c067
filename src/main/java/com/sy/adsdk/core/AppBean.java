package com.sy.adsdk.core;

/**
 * The app an ad promotes: what a download ad installs and its compliance details.
 */
public final class AppBean {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String updateTime;
    public String developer;
    public float score;
    public String privacyUrl;
    public String permissionUrl;
    public String iconUrl;
    public long appSize;
    public String description;
    public String introUrl;
    public String recordNumber;
    public String downloadUrl;

    // The compliance details as the views read them.
    public String getAppVersion() {
        return versionName;
    }

    public String getDescUrl() {
        return introUrl;
    }

    public String getAppFiling() {
        return recordNumber;
    }
}
