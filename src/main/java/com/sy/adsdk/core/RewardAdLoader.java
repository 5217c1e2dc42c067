/*
 * Reward-video loader that only hands its AdLoadParamsExt to BaseAdLoader; RewardResponseCallback
 * reads the ad config from its loadParams.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import com.sy.adsdk.api.internal.AdLoadParamsExt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RewardAdLoader extends  BaseAdLoader{

    public RewardAdLoader(@NotNull AdLoadParamsExt loadParams) {
        super(loadParams);
        Intrinsics.checkNotNullParameter(loadParams, "loadParams");
    }
}
