package com.sy.adsdk.api.internal;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.listener.SYBannerAdLoaderListener;
import com.sy.adsdk.api.listener.SYFeedExpressAdLoaderListener;
import com.sy.adsdk.api.listener.SYInterstitialAdLoaderListener;
import com.sy.adsdk.api.listener.SYNativeAdLoaderListener;
import com.sy.adsdk.api.listener.SYRewardVideoAdLoaderListener;
import com.sy.adsdk.api.listener.SYSplashAdLoaderListener;

/** The host's entry to loading ads of each type. */
public interface SYAdManager {
    void loadSplashAd(SYAdLoadParams params, SYSplashAdLoaderListener listener);

    void loadInterstitialAd(SYAdLoadParams params, SYInterstitialAdLoaderListener listener);

    void loadBannerAd(SYAdLoadParams params, SYBannerAdLoaderListener listener);

    void loadRewardAd(SYAdLoadParams params, SYRewardVideoAdLoaderListener listener);

    void loadNativeAd(SYAdLoadParams params, SYNativeAdLoaderListener listener);

    void loadFeedExpressAd(SYAdLoadParams params, SYFeedExpressAdLoaderListener listener);
}
