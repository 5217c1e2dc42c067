/*
 * Turns an ad request's response into an interstitial load result for an inner loader listener.
 * Only the first AdItem is used. Its image is preloaded, an InterstitialAdImpl is built and filled
 * with the loader's ad config, and the listener gets a success call. An empty list, an error
 * thrown before success, or a request error each become onInterstitialLoadFail.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.internal.listener.SYInnerInterstitialAdLoaderListener;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class InterstitialResponseCallback implements AdRequest.AdRequestCallback {
    public final ExtAdLoader loader;
    public final SYInnerInterstitialAdLoaderListener listener;

    public InterstitialResponseCallback(ExtAdLoader loader, SYInnerInterstitialAdLoaderListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onLoaded(@NotNull List<AdItem> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        boolean successReported = false;
        try {
            // An empty list is reported as ERROR_REQUEST_AD_EMPTY before any item is read.
            if (response.isEmpty()) {
                listener.onInterstitialLoadFail(new AdError(AdError.ERROR_REQUEST_AD_EMPTY));
                return;
            }
            AdItem source = response.get(0);
            InterstitialAdImpl ad = new InterstitialAdImpl(source);
            ImageLoader.loadBitmap(AppContextHolder.instance.getContext(), source.getImageUrl(), 0, null);
            ad.fillExt(loader.loadParams.getAdConfig());
            // Set before the success callback, so an exception thrown by the listener is logged
            // without a second, failure callback.
            successReported = true;
            listener.onInterstitialLoadSuccess(ad);
        } catch (Throwable e) {
            Logger logger = Logger.instance;
            logger.logThrowable(e);
            if (!successReported) {
                listener.onInterstitialLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
            }
        }
    }

    @Override
    public void onError(@NotNull AdError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        listener.onInterstitialLoadFail(error);
    }
}
