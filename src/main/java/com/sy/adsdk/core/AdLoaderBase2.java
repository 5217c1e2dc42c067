/*
 * Abstract ad loader base that only passes its ad code configuration to the mediation loader
 * superclass.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.mediation.AdnBaseAdLoader;

import org.jetbrains.annotations.NotNull;

public abstract class AdLoaderBase2 extends AdnBaseAdLoader {
    public AdLoaderBase2(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
    }
}
