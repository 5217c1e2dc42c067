/*
 * Forwards splash loader events to a mediation AdnAdLoaderCallback. A loaded splash ad is passed
 * on as a one-element list of bidding ads.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.ClientBiddingAd;
import com.sy.adsdk.api.ad.SYSplashAd;
import com.sy.adsdk.api.internal.listener.SYInnerSplashAdLoaderListener;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import org.jetbrains.annotations.NotNull;

public final class SplashLoadListener implements SYInnerSplashAdLoaderListener {

    public final AdnAdLoaderCallback callback;

    public SplashLoadListener(AdnAdLoaderCallback adnAdLoaderCallback) {
        this.callback = adnAdLoaderCallback;
    }

    @Override
    public void onSplashLoadFail(@NotNull AdError error) {
        this.callback.onLoadFail(error);
    }

    @Override
    public void onSplashLoadSuccess(@NotNull SYSplashAd ad) {
        try {
            // If the callback throws while handling success, the error is logged and turned into a
            // load failure. The callback can therefore receive a success call followed by a fail
            // call for the same load.
            this.callback.onLoadSuccess(kotlin.collections.CollectionsKt.mutableListOf(new ClientBiddingAd[]{ad}));
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
            this.callback.onLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }
    }
}
