/*
 * Bridges an ad request's result to the feed loader's listener. onLoaded wraps the first AdItem in
 * a FeedExpressAdWrapper and fills its extension data from the loader's ad config. It then passes
 * the wrapper to onFeedLoadSuccess in a one-element mutable list. onError forwards the request
 * error unchanged.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYFeedExpressAd;
import com.sy.adsdk.api.internal.listener.SYInnerFeedExpressAdLoaderListener;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FeedResponseCallback implements AdRequest.AdRequestCallback {
    public final FeedAdLoader loader;
    public final SYInnerFeedExpressAdLoaderListener listener;

    public FeedResponseCallback(FeedAdLoader loader,SYInnerFeedExpressAdLoaderListener listener) {
        this.loader = loader;
        this.listener=listener;
    }

    /**
     * An empty list reports ERROR_REQUEST_AD_EMPTY. Any throw before onFeedLoadSuccess reports
     * ERROR_REQUEST_UNKNOWN.
     */
    @Override
    public void onLoaded(@NotNull List<AdItem> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        boolean successReported = false;
        try {
            boolean isEmpty = response.isEmpty();
            if (isEmpty) {
                SYInnerFeedExpressAdLoaderListener failListener = listener;
                AdError adError = new AdError(AdError.ERROR_REQUEST_AD_EMPTY);
                failListener.onFeedLoadFail(adError);
                return;
            }
            // Only the first item is used; the rest of the response is dropped.
            AdItem adItem = response.get(0);
            FeedExpressAdWrapper feedAd = new FeedExpressAdWrapper(adItem);
            feedAd.fillExt(loader.loadParams.getAdConfig());
            List feedAds = CollectionsKt.mutableListOf(new SYFeedExpressAd[]{feedAd});

            // Set before the call, so an exception thrown from the listener's success handler is
            // only logged and does not also report a failure for an ad that was already delivered.
            successReported = true;
            listener.onFeedLoadSuccess(feedAds);
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
            if (!successReported) {
                SYInnerFeedExpressAdLoaderListener failListener = listener;
                AdError adError = new AdError(AdError.ERROR_REQUEST_UNKNOWN);
                failListener.onFeedLoadFail(adError);
            }
        }


    }

    @Override
    public void onError(@NotNull AdError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        listener.onFeedLoadFail(error);
    }
}
