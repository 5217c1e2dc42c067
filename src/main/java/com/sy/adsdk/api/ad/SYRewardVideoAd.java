package com.sy.adsdk.api.ad;

import android.app.Activity;

/** A reward video ad: shown in its own activity; the reward arrives when the video has been watched. */
public interface SYRewardVideoAd extends ClientBiddingAd {
    void setAdInteractionListener(AdInteractionListener listener);

    void show(Activity activity);

    void destroy();

    interface AdInteractionListener {
        void onRewardAdShow(SYRewardVideoAd ad);

        void onRewardAdClick(SYRewardVideoAd ad);

        void onRewardAdClose(SYRewardVideoAd ad);

        void onRewardArrived(SYRewardVideoAd ad);

        void onVideoComplete();

        void onVideoError(SYRewardVideoAd ad, AdError error);
    }
}
