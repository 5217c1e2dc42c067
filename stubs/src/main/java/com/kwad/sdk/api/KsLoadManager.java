// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.KsLoadManager): loads one ad of each kind for a placement
// (posId) and reports it; a placement id that isn't positive fails.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (checkScene(scene, listener)) {
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        }
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (checkScene(scene, listener)) {
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        }
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (checkScene(scene, listener)) {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        }
    }

    private boolean checkScene(KsScene scene, ErrorListener listener) {
        if (scene.posId <= 0) {
            listener.onError(40003, "invalid posId");
            return false;
        }
        return true;
    }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoResult(List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }
}
