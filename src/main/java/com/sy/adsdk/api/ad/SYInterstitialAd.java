package com.sy.adsdk.api.ad;

import android.app.Activity;

/** An interstitial ad: shown in its own activity. */
public interface SYInterstitialAd extends ClientBiddingAd {
    void setAdInteractionListener(AdInteractionListener listener);

    void show(Activity activity);

    void destroy();

    interface AdInteractionListener {
        void onInterstitialAdShow(SYInterstitialAd ad);

        void onInterstitialAdClick(SYInterstitialAd ad);

        void onInterstitialAdClose(SYInterstitialAd ad);

        void onInterstitialAdRenderFail(SYInterstitialAd ad, AdError error);
    }
}
