package com.sy.adsdk.api.ad;

import android.view.ViewGroup;

/** A splash ad: shown into the host's container. */
public interface SYSplashAd extends ClientBiddingAd {
    void setAdInteractionListener(AdInteractionListener listener);

    void showSplashView(ViewGroup group);

    void showFullSplashView(ViewGroup group);

    void destroy();

    interface AdInteractionListener {
        void onSplashAdShow(SYSplashAd ad);

        void onSplashAdClick(SYSplashAd ad);

        void onSplashAdClose(SYSplashAd ad);

        void onSplashAdShowFail(SYSplashAd ad, AdError error);
    }
}
