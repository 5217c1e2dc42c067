package com.sy.adsdk.api.internal.listener;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYSplashAd;

/** A network loader's listener on one request of splash ads. */
public interface SYInnerSplashAdLoaderListener {
    void onSplashLoadSuccess(SYSplashAd ad);

    void onSplashLoadFail(AdError error);
}
