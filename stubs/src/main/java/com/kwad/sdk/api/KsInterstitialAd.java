// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.KsInterstitialAd): showing it plays the user's whole pass
// (shown, video start, clicked, video end, page dismissed).
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd {
    private final double ecpm = KsAdSDK.ecpm;
    private AdInteractionListener listener;

    public double getECPM() {
        return ecpm;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        listener.onAdShow();
        listener.onVideoPlayStart();
        listener.onAdClicked();
        listener.onVideoPlayEnd();
        listener.onPageDismiss();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
