/*
 * Abstract native base that adds nothing to AdnBaseAdLoader except a null check on the
 * AdCodeConfig it receives.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.mediation.AdnBaseAdLoader;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class NativeAdLoaderBase extends AdnBaseAdLoader {
    public NativeAdLoaderBase(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
        Intrinsics.checkNotNullParameter(adConfig, "adConfig");
    }
}
