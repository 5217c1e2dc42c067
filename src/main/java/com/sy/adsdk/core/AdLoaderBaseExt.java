/*
 * Second abstract loader base with the same shape: it passes its AdCodeConfig to AdnBaseAdLoader,
 * then rejects null through the Kotlin intrinsic check.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.mediation.AdnBaseAdLoader;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class AdLoaderBaseExt extends AdnBaseAdLoader {

    public AdLoaderBaseExt(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
        Intrinsics.checkNotNullParameter(adConfig, "adConfig");
    }
}
