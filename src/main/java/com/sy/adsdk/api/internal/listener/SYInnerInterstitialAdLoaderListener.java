package com.sy.adsdk.api.internal.listener;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYInterstitialAd;

/** A network loader's listener on one request of interstitial ads. */
public interface SYInnerInterstitialAdLoaderListener {
    void onInterstitialLoadSuccess(SYInterstitialAd ad);

    void onInterstitialLoadFail(AdError error);
}
