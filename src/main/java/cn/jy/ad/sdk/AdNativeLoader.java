/*
 * Routes every ad request through one loadAd path. Each load method passes its own numeric type
 * code, and loadAd asks loaderSource for an ILoader, then forwards that code with a request built
 * from the AdCode and listener. Failures reach the listener through onError with distinct codes
 * for a missing source, a missing loader, or a throw while loading. The last delivered loader is
 * kept so destroy can release it.
 */
package cn.jy.ad.sdk;

import cn.jy.ad.sdk.jycfg.AdCode;
import cn.jy.ad.sdk.jyinter.AdViewErrorListener;
import cn.jy.ad.sdk.jyinter.ILoader;
import cn.jy.ad.sdk.jyinter.JyAdNative;

public class AdNativeLoader implements JyAdNative {

	/**
	 * Two-level callback: loadAd passes it an inner Callback, and that inner callback is later
	 * handed an ILoader, which may be null.
	 */
	public final Callback<Callback<ILoader>> loaderSource;
	/**
	 * Null until the first delivery, so destroy does nothing before then.
	 */
	public ILoader loader;

	public AdNativeLoader(Callback<Callback<ILoader>> loaderSource) {
		this.loaderSource = loaderSource;
	}

	@Override
	public void destroy() {
		if (loader != null) {
			loader.destroy();
		}
	}

	@Override
	public void loadSplashAd(final AdCode code, final JyAdNative.SplashAdLoadListener listener) {
		loadAd(4, code, listener);
	}

	@Override
	public void loadBannerAd(final AdCode code, JyAdNative.BannerAdLoadListener listener) {
		loadAd(8, code, listener);
	}

	@Override
	public void loadFeedAd(final AdCode code, JyAdNative.FeedAdLoadListener listener) {
		loadAd(32, code, listener);
	}

	@Override
	public void loadDrawVideoAd(final AdCode code, JyAdNative.DrawAdLoadListener listener) {
		loadAd(512, code, listener);
	}

	@Override
	public void loadInterstitialAd(final AdCode code, JyAdNative.InterstitialAdLoadListener listener) {
		loadAd(3, code, listener);
	}

	@Override
	public void loadRewardVideoAd(final AdCode code, JyAdNative.RewardVideoAdLoadListener listener) {
		loadAd(128, code, listener);
	}

	@Override
	public void loadFullScreenVideoAd(final AdCode code, JyAdNative.FullScreenVideoAdLoadListener listener) {
		loadAd(256, code, listener);
	}

	@Override
	public void loadNativeExpressAd(final AdCode code, JyAdNative.NativeExpressAdLoadListener listener) {
		loadAd(64, code, listener);
	}

	@Override
	public void getS2SBidToken(AdCode code, JyAdNative.AdS2STokenListener listener) {
		// The token request uses the same loading path as the ads, with its own type code.
		loadAd(10000, code, listener);
	}

	public final void loadAd(final int adType, final AdCode code, final AdViewErrorListener listener) {
		// A null source ends the request with error 10005, and with no call into any loader.
		if (loaderSource == null) {
			if (listener != null) {
				listener.onError(10005, "广告已经销毁");
			}
			return;
		}
		loaderSource.onResult(new Callback<ILoader>() {
			@Override
			public void onResult(ILoader ad) {
				// Assigned before the null check, so a null delivery also drops any earlier
				// loader.
				AdNativeLoader.this.loader = ad;
				if (ad != null) {
					try {
						ad.loadAd(adType, AdRequestBuilder.build(code, listener));
					} catch (Throwable tr) {
						// Any Throwable from building the request or loading is reported as 10004
						// with its message, then printed.
						if (listener != null) {
							listener.onError(10004, tr.getMessage());
						}
						tr.printStackTrace();
					}
				} else {
					if (listener != null) {
						listener.onError(10003, "加载广告失败，请检查初始化配置");
					}
				}
			}
		});
	}

}
