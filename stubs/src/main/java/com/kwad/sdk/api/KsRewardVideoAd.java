// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.KsRewardVideoAd): showing it plays the user's whole pass
// (video start, clicked, video end, reward verified, page dismissed).
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.Map;

public class KsRewardVideoAd {
    private final double ecpm = KsAdSDK.ecpm;
    private RewardAdInteractionListener listener;

    public double getECPM() {
        return ecpm;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        listener.onVideoPlayStart();
        listener.onAdClicked();
        listener.onVideoPlayEnd();
        listener.onRewardVerify();
        listener.onPageDismiss();
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extra);

        void onRewardStepVerify(int rewardStep, int rewardTotal);

        void onExtraRewardVerify(int rewardType);
    }
}
