/*
 * Feed-express loader for the mediation layer. loadAd packs the caller's load params, this
 * loader's ad code config and its inherited request id into an AdLoadParamsExt. It hands that to
 * the shared AdLoaderManager, with a FeedExpressListener that passes the outcome to the given
 * callback.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import org.jetbrains.annotations.NotNull;

public final class FeedExpressLoader extends AdLoaderBase {

    public FeedExpressLoader(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(@NotNull SYAdLoadParams loadParams, @NotNull AdnAdLoaderCallback callback) {
        if (Logger.enabled) {
            Logger.instance.log("MediationAdx feedexpress loadAd");
        }
        AdLoadParamsExt adLoadParamsExt = new AdLoadParamsExt();
        adLoadParamsExt.setParams(loadParams);
        adLoadParamsExt.setAdConfig(getAdCodeConfig());
        adLoadParamsExt.setRequestId(requestId);
        // The result comes back only through the listener, which calls either onLoadSuccess or
        // onLoadFail on the callback.
        AdLoaderManager.getInstance().loadFeedExpressAd(adLoadParamsExt, new FeedExpressListener(callback));
    }
}
