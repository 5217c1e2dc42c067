/*
 * Serves a mediation reward-video load by building AdLoadParamsExt from the caller's params, this
 * loader's ad code config and its requestId. It then starts the reward load through
 * AdLoaderManager, and RewardLoadCallbackAdapter carries the outcome back to the mediation
 * callback.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import org.jetbrains.annotations.NotNull;

public final class MediationAdxRewardLoader extends MediationAdLoader {
    public MediationAdxRewardLoader(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(@NotNull SYAdLoadParams loadParams, @NotNull AdnAdLoaderCallback callback) {
        if (Logger.enabled) {
            Logger.instance.log("MediationAdx reward loadAd");
        }

        AdLoadParamsExt params = new AdLoadParamsExt();
        params.setParams(loadParams);
        params.setAdConfig(this.getAdCodeConfig());
        params.setRequestId(this.requestId);
        AdLoaderManager.getInstance().loadRewardVideoAd(params, new RewardLoadCallbackAdapter(callback));
    }
}
