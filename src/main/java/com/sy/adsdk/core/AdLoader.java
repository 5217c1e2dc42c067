package com.sy.adsdk.core;

/** One way of getting the device's OAID: whether it is there, and the request. */
public interface AdLoader {
    boolean isAvailable();

    void requestOaid(AdLoadCallback2 callback);
}
