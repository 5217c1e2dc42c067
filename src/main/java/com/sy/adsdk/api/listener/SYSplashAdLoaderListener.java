package com.sy.adsdk.api.listener;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYSplashAd;

/** The host's listener on a load of splash ads. */
public interface SYSplashAdLoaderListener {
    void onSplashLoadSuccess(SYSplashAd ad);

    void onSplashLoadFail(AdError error);
}
