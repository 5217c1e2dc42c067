/*
 * Adapts reward-video load results to an AdnAdLoaderCallback. A failure is forwarded as is, and a
 * loaded ad is passed on as a one-element list.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.ClientBiddingAd;
import com.sy.adsdk.api.ad.SYRewardVideoAd;
import com.sy.adsdk.api.internal.listener.SYInnerRewardVideoAdLoaderListener;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;

public final class RewardLoadCallbackAdapter implements SYInnerRewardVideoAdLoaderListener {
    public final AdnAdLoaderCallback callback;

    public RewardLoadCallbackAdapter(AdnAdLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRewardLoadFail(@NotNull AdError error) {
        this.callback.onLoadFail(error);
    }

    @Override
    public void onRewardLoadSuccess(@NotNull SYRewardVideoAd ad) {
        try {
            this.callback.onLoadSuccess(ArraysKt.asList(new ClientBiddingAd[]{ad}));
        } catch (Throwable throwable) {
            Logger.instance.logThrowable(throwable);
            // A throw from onLoadSuccess is logged and followed by onLoadFail, so the callback may
            // see both calls for one load.
            this.callback.onLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }
    }
}
