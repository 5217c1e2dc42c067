package cn.jy.ad.sdk.jyinter;

import cn.jy.ad.sdk.jycfg.AdCode;

/**
 * Loads each ad type for an AdCode. A listener gets the loaded ad (the bid token for getS2SBidToken) or an error.
 */
public interface JyAdNative {
	void destroy();

	void loadSplashAd(AdCode code, SplashAdLoadListener listener);

	void loadBannerAd(AdCode code, BannerAdLoadListener listener);

	void loadFeedAd(AdCode code, FeedAdLoadListener listener);

	void loadDrawVideoAd(AdCode code, DrawAdLoadListener listener);

	void loadInterstitialAd(AdCode code, InterstitialAdLoadListener listener);

	void loadRewardVideoAd(AdCode code, RewardVideoAdLoadListener listener);

	void loadFullScreenVideoAd(AdCode code, FullScreenVideoAdLoadListener listener);

	void loadNativeExpressAd(AdCode code, NativeExpressAdLoadListener listener);

	void getS2SBidToken(AdCode code, AdS2STokenListener listener);

	interface AdLoadListener extends AdViewErrorListener {
		void onAdLoad(Object ad);
	}

	interface SplashAdLoadListener extends AdLoadListener {
	}

	interface BannerAdLoadListener extends AdLoadListener {
	}

	interface FeedAdLoadListener extends AdLoadListener {
	}

	interface DrawAdLoadListener extends AdLoadListener {
	}

	interface InterstitialAdLoadListener extends AdLoadListener {
	}

	interface RewardVideoAdLoadListener extends AdLoadListener {
	}

	interface FullScreenVideoAdLoadListener extends AdLoadListener {
	}

	interface NativeExpressAdLoadListener extends AdLoadListener {
	}

	interface AdS2STokenListener extends AdLoadListener {
	}
}
