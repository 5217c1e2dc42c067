package com.sy.adsdk.api.internal;

import com.sy.adsdk.api.internal.listener.SYInnerBannerAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerFeedExpressAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerInterstitialAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerNativeAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerRewardVideoAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerSplashAdLoaderListener;

/** Requests the SDK's own (ADX) ads of each type. */
public interface IAdxAdLoaderManager {
    void loadSplashAd(AdLoadParamsExt params, SYInnerSplashAdLoaderListener listener);

    void loadInterstitialAd(AdLoadParamsExt params, SYInnerInterstitialAdLoaderListener listener);

    void loadBannerAd(AdLoadParamsExt params, SYInnerBannerAdLoaderListener listener);

    void loadRewardVideoAd(AdLoadParamsExt params, SYInnerRewardVideoAdLoaderListener listener);

    void loadNativeAd(AdLoadParamsExt params, SYInnerNativeAdLoaderListener listener);

    void loadFeedExpressAd(AdLoadParamsExt params, SYInnerFeedExpressAdLoaderListener listener);
}
