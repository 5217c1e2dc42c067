package com.sy.adsdk.core;

import org.json.JSONObject;

/**
 * Keeps the ad as received, off the response thread.
 */
public final class AdFillTask implements Runnable {
    public final AdItem item;
    public final JSONObject value;

    public AdFillTask(AdItem item, JSONObject value) {
        this.item = item;
        this.value = value;
    }

    @Override
    public void run() {
        item.originData = value.toString();
    }
}
