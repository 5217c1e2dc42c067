/*
 * Abstract ad loader base that only forwards a non-null AdCodeConfig to AdnBaseAdLoader and adds
 * no state or behaviour of its own.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.mediation.AdnBaseAdLoader;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class AdLoaderBase extends AdnBaseAdLoader {

    public AdLoaderBase(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
        Intrinsics.checkNotNullParameter(adConfig, "adConfig");
    }
}
