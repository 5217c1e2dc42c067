package com.sy.adsdk.core;

/**
 * Keeps the protobuf ad's extra settings as the ad's received data, off the response thread.
 */
final class ProtoAdFillTask implements Runnable {
    public final AdResponse value;
    public final AdItem item;

    ProtoAdFillTask(AdResponse value, AdItem item) {
        this.value = value;
        this.item = item;
    }

    @Override
    public void run() {
        item.originData = value.extraJson;
    }
}
