package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.mediation.AdnBaseAdLoader;

import org.jetbrains.annotations.NotNull;

/**
 * Same shape as AdLoaderBase; only passes adConfig to AdnBaseAdLoader.
 */
public abstract class AdLoaderBaseExt extends AdnBaseAdLoader {

    public AdLoaderBaseExt(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
        gs.g0_2.p(adConfig, "adConfig");
    }
}
