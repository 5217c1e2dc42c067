/*
 * Interstitial ad contract built on BaseAd. show presents the ad in an Activity and reports
 * clicks, closing, progress, visibility changes, render success and errors through
 * InterstitialAdCallback.
 */
package com.raldador.templatesdk.ad.api;

import android.app.Activity;

import adsdk.BaseAd;

public interface InterstitialAd extends BaseAd {

    interface InterstitialAdCallback {
        void onAdClicked();

        void onAdClosed();

        void onAdProgress(int progress);

        void onAdVisibilityChanged(boolean visible);

        void onError(int code, String msg);

        void onRenderSuccess();
    }

    enum Template {
        rate9_16,
        rate1_1
    }

    Activity getActivity();

    void setOrientation(int orientation);

    void show(Activity activity, InterstitialAdCallback callback);
}
