/*
 * Packs the caller's load parameters, this loader's ad code config and its requestId into a fresh
 * AdLoadParamsExt on every call. A SplashLoadListener wraps the callback so that splash outcomes
 * arrive in the mediation callback's form.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Requests splash ads through AdLoaderManager and reports the result to the given
 * AdnAdLoaderCallback.
 */
public final class AdxSplashLoader extends AdLoaderBase2 {
    public AdxSplashLoader(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(@NotNull SYAdLoadParams loadParams, @NotNull AdnAdLoaderCallback callback) {
        Logger logger = Logger.instance;
        if (Logger.enabled) {
            logger.log("MediationAdx splash loadAd");
        }
        AdLoadParamsExt adLoadParamsExt = new AdLoadParamsExt();
        adLoadParamsExt.setParams(loadParams);
        adLoadParamsExt.setAdConfig(getAdCodeConfig());
        // requestId is read when loadAd runs, so whatever value the field holds at that moment is
        // sent with the request.
        adLoadParamsExt.setRequestId(this.requestId);
        AdLoaderManager.getInstance().loadSplashAd(adLoadParamsExt, new SplashLoadListener(callback));
    }
}
