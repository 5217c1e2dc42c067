/*
 * Turns a load call for one of six ad formats into one ADX network request and sends its outcome
 * to the caller's listener. Each method checks its two arguments and pairs the params with a
 * format-specific loader. It then reads the SDK-wide config held statically by AdLoaderManager and
 * sends a request tagged with the params' request id, giving the response callback both the loader
 * and the listener. The config must be set before any load call, or request setup fails. Setup
 * errors are never rethrown: they are logged and reported to the listener as a load failure.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.internal.IAdxAdLoaderManager;
import com.sy.adsdk.api.internal.listener.SYInnerBannerAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerFeedExpressAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerInterstitialAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerNativeAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerRewardVideoAdLoaderListener;
import com.sy.adsdk.api.internal.listener.SYInnerSplashAdLoaderListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Starts ADX requests for each ad format. All six methods share one shape: they wrap the params in
 * a format-specific loader and build an AdRequest from the SDK init config and the loader's
 * params. The result goes to a callback that reports to the given listener. A change to one method
 * usually applies to all six.
 */
public final class AdxAdLoaderManagerImpl implements IAdxAdLoaderManager {

    @Override
    public void loadNativeAd(@NotNull AdLoadParamsExt params, @NotNull SYInnerNativeAdLoaderListener listener) {
        // These checks run outside the try block, so a null params or listener throws to the
        // caller instead of reaching the listener as a load failure.
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(listener, "listener");

        try {
            BasicAdLoader loader = new BasicAdLoader(params);
            SYAdInitConfig initConfig = AdLoaderManager.config;
            // Throws while AdLoaderManager.config is still null; the catch below turns that into
            // onNativeLoadFail with ERROR_REQUEST_UNKNOWN, so loading before the config is set
            // fails through the listener.
            Intrinsics.checkNotNullExpressionValue(initConfig, "AdLoaderManager.config");
            AdLoadParamsExt loaderParams = loader.loadParams;
            // The params' request id becomes the request's source id, and the outcome reaches the
            // listener through NativeResponseCallback, not through a return value. Only throwables
            // raised while sendRequest runs on this thread reach the catch below.
            new AdRequest(initConfig, loaderParams).setSourceId(loader.loadParams.getRequestId()).sendRequest(new NativeResponseCallback(loader, listener));
        } catch (Throwable t) {
            // Catches Errors as well as exceptions; whatever the cause, the caller sees the same
            // generic error code.
            Logger.instance.logThrowable(t);
            listener.onNativeLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }

    }

    @Override
    public void loadSplashAd(@NotNull AdLoadParamsExt params, @NotNull SYInnerSplashAdLoaderListener listener) {
        // Same flow as loadNativeAd, using SimpleAdLoader and SplashResponseCallback; setup
        // failures go to onSplashLoadFail.
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(listener, "listener");

        try {
            SimpleAdLoader loader = new SimpleAdLoader(params);
            SYAdInitConfig initConfig = AdLoaderManager.config;
            Intrinsics.checkNotNullExpressionValue(initConfig, "AdLoaderManager.config");
            AdLoadParamsExt loaderParams = loader.loadParams;
            new AdRequest(initConfig, loaderParams).setSourceId(loader.loadParams.getRequestId()).sendRequest(new SplashResponseCallback(loader, listener));
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
            listener.onSplashLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }

    }

    @Override
    public void loadInterstitialAd(@NotNull AdLoadParamsExt params, @NotNull SYInnerInterstitialAdLoaderListener listener) {
        // Same flow as loadNativeAd, using ExtAdLoader and InterstitialResponseCallback; setup
        // failures go to onInterstitialLoadFail.
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(listener, "listener");

        try {
            ExtAdLoader loader = new ExtAdLoader(params);
            SYAdInitConfig initConfig = AdLoaderManager.config;
            Intrinsics.checkNotNullExpressionValue(initConfig, "AdLoaderManager.config");
            AdLoadParamsExt loaderParams = loader.loadParams;
            new AdRequest(initConfig, loaderParams).setSourceId(loader.loadParams.getRequestId()).sendRequest(new InterstitialResponseCallback(loader, listener));
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
            listener.onInterstitialLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }

    }

    @Override
    public void loadRewardVideoAd(@NotNull AdLoadParamsExt params, @NotNull SYInnerRewardVideoAdLoaderListener listener) {
        // Same flow as loadNativeAd, using RewardAdLoader and RewardResponseCallback; setup
        // failures go to onRewardLoadFail.
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(listener, "listener");

        try {
            RewardAdLoader loader = new RewardAdLoader(params);
            SYAdInitConfig initConfig = AdLoaderManager.config;
            Intrinsics.checkNotNullExpressionValue(initConfig, "AdLoaderManager.config");
            AdLoadParamsExt loaderParams = loader.loadParams;
            new AdRequest(initConfig, loaderParams).setSourceId(loader.loadParams.getRequestId()).sendRequest(new RewardResponseCallback(loader, listener));
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
            listener.onRewardLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }

    }

    @Override
    public void loadFeedExpressAd(@NotNull AdLoadParamsExt params, @NotNull SYInnerFeedExpressAdLoaderListener listener) {
        // Same flow as loadNativeAd, using FeedAdLoader and FeedResponseCallback; setup failures
        // go to onFeedLoadFail.
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(listener, "listener");

        try {
            FeedAdLoader loader = new FeedAdLoader(params);
            SYAdInitConfig initConfig = AdLoaderManager.config;
            Intrinsics.checkNotNullExpressionValue(initConfig, "AdLoaderManager.config");
            AdLoadParamsExt loaderParams = loader.loadParams;
            new AdRequest(initConfig, loaderParams).setSourceId(loader.loadParams.getRequestId()).sendRequest(new FeedResponseCallback(loader, listener));
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
            listener.onFeedLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }

    }

    @Override
    public void loadBannerAd(@NotNull AdLoadParamsExt params, @NotNull SYInnerBannerAdLoaderListener listener) {
        // Same flow as loadNativeAd, using BannerLoader and BannerResponseCallback; setup failures
        // go to onBannerLoadFail.
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(listener, "listener");

        try {
            BannerLoader loader = new BannerLoader(params);
            SYAdInitConfig initConfig = AdLoaderManager.config;
            Intrinsics.checkNotNullExpressionValue(initConfig, "AdLoaderManager.config");
            AdLoadParamsExt loaderParams = loader.loadParams;
            new AdRequest(initConfig, loaderParams).setSourceId(loader.loadParams.getRequestId()).sendRequest(new BannerResponseCallback(loader, listener));
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
            listener.onBannerLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }

    }
}
