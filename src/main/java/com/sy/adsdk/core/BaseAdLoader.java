/*
 * Base type for ad loaders. The default load only checks that params and callback are non-null and
 * never invokes the callback, so any result must come from a subclass.
 */
package com.sy.adsdk.core;

import android.content.Context;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.internal.AdLoadParamsExt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseAdLoader {
    /** The request's params, config and request id; null for the slot loader. */
    public final AdLoadParamsExt loadParams;

    public BaseAdLoader() {
        this.loadParams = null;
    }

    public BaseAdLoader(@NotNull AdLoadParamsExt loadParams) {
        this.loadParams = loadParams;
    }

    public void load(@Nullable Context context, @NotNull SYAdLoadParams params, int i, @NotNull BiddingAdListener callback) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(callback, "callback");
    }
}
