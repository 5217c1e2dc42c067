/*
 * Holds one ad request as public mutable fields: impressions, ids, device, app, geo and user info,
 * version, timestamp, test flag and counters, plus a string form for logging.
 */
package com.sy.adsdk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * <Pre>
 *<p>广告请求的实现</p>
 */
public final class AdRequest2 {

    public List<Impression> impressions;

    public String requestId;

    public int mediaId;

    public DeviceInfo2 device;

    public AppInfo app;

    public GeoInfo geo;

    public UserInfo user;

    public String version;

    public long timestamp;

    public boolean isTest;

    public String pluginVersion;

    public int requestCount;

    public int showCount;

    /**
     * The impression list starts empty rather than null, so callers can add to it directly and a
     * fresh request prints imp=[].
     */
    public AdRequest2() {
        this.impressions = new ArrayList<>();
    }

    /**
     * Sets the flag on the given request and returns the same value, so the call can sit inside a
     * condition; a null request throws NullPointerException.
     */
    public static boolean setTest(AdRequest2 request, boolean isTest) {
        request.isTest = isTest;
        return isTest;
    }

    @Override
    public String toString() {
        return "Request{" +
                "reqId=" + requestId +
                ", mid=" + mediaId +
                ", imp=" + impressions +
                ", device=" + device +
                ", app=" + app +
                ", geo=" + geo +
                ", user=" + user +
                ", v=" + version +
                ", ts=" + timestamp +
                ", isTest=" + isTest +
                ", plgv=" + pluginVersion +
                ", reqCount=" + requestCount +
                ", showCount=" + showCount +
                '}';
    }
}
