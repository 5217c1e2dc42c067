package com.sy.adsdk.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Keeps the ad as received, off the response thread.
 */
public final class AdFillTask implements Function0<Unit> {
    public final AdItem item;
    public final JSONObject value;

    public AdFillTask(AdItem item, JSONObject value) {
        this.item = item;
        this.value = value;
    }

    @Override
    public Unit invoke() {
        item.originData = value.toString();
        return Unit.INSTANCE;
    }
}
