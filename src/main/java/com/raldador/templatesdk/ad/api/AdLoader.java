/*
 * Contract for loading splash, banner, interstitial and native ads. Each load method takes a
 * Component config and its own callback. That callback's onAdLoaded hands back the ad object for
 * that kind, and onError gives a numeric code and a message.
 */
package com.raldador.templatesdk.ad.api;

import adsdk.BiddingAdCache;
import adsdk.Component;
import adsdk.SlotPolicy;
import adsdk.SplashAd;

public interface AdLoader {

    interface BannerLoadCallback {
        void onAdLoaded(BiddingAdCache ad);
        void onError(int code, String msg);
    }

    interface SplashLoadCallback {
        void onAdLoaded(SplashAd ad);
        void onError(int code, String msg);
    }

    interface InterstitialLoadCallback {
        void onAdLoaded(InterstitialAd ad);
        void onError(int code, String msg);
    }

    interface NativeLoadCallback {
        void onAdLoaded(SlotPolicy ad);
        void onError(int code, String msg);
    }

    void loadSplashAd(Component config, SplashLoadCallback callback);
    void loadBannerAd(Component config, BannerLoadCallback callback);
    /**
     * Only interstitial loads also take a Template, which picks one of the rate9_16 or rate1_1
     * variants.
     */
    void loadInterstitialAd(Component config, InterstitialAd.Template template, InterstitialLoadCallback callback);
    void loadNativeAd(Component config, NativeLoadCallback listener);
}
