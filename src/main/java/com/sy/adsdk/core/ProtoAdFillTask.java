package com.sy.adsdk.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Keeps the protobuf ad's extra settings as the ad's received data, off the response thread.
 */
final class ProtoAdFillTask implements Function0<Unit> {
    public final AdResponse value;
    public final AdItem item;

    ProtoAdFillTask(AdResponse value, AdItem item) {
        this.value = value;
        this.item = item;
    }

    @Override
    public Unit invoke() {
        item.originData = value.extraJson;
        return Unit.INSTANCE;
    }
}
