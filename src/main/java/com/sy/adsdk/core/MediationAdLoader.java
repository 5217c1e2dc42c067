/*
 * Abstract base that forwards the ad code configuration to AdnBaseAdLoader; the null check runs
 * only after the super call, since Java requires super first.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.mediation.AdnBaseAdLoader;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class MediationAdLoader extends AdnBaseAdLoader {
    public MediationAdLoader(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
        Intrinsics.checkNotNullParameter(adConfig, "adConfig");
    }
}
