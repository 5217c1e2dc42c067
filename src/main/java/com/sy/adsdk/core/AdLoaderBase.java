package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.mediation.AdnBaseAdLoader;

import org.jetbrains.annotations.NotNull;

/**
 * Adds no behaviour; only passes adConfig to the AdnBaseAdLoader constructor.
 */
public abstract class AdLoaderBase extends AdnBaseAdLoader {

    public AdLoaderBase(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
        gs.g0_2.p(adConfig, "adConfig");
    }
}
