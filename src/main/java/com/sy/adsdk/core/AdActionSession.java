/*
 * Bundles one ad action's fixed inputs (an Android context, an integer action type and a business
 * key) with a start time and an integer-and-string callback that callers set later.
 */
package com.sy.adsdk.core;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * 该类表示广告动作的上下文会话，包含 Context 和业务参数
 */
public final class AdActionSession {

    public long startTime;
    @NotNull
    public final Context context;
    public final int actionType;
    @NotNull
    public final String bizKey;

    public Function2<? super Integer, ? super String, Unit> callback;

    public AdActionSession(@NotNull Context context, int actionType, @NotNull String bizKey) {

        this.context = context;
        this.actionType = actionType;
        this.bizKey = bizKey;

    }
}
