/*
 * Adapter that forwards feed-express load results from the inner loader to a mediation
 * AdnAdLoaderCallback. A failure on the success path is reported as a load failure.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYFeedExpressAd;
import com.sy.adsdk.api.internal.listener.SYInnerFeedExpressAdLoaderListener;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FeedExpressListener implements SYInnerFeedExpressAdLoaderListener {

    public final AdnAdLoaderCallback callback;

    public FeedExpressListener(AdnAdLoaderCallback callback) {
        this.callback = callback;

    }

    @Override
    public void onFeedLoadFail(@NotNull AdError adError) {
        callback.onLoadFail(adError);
    }

    @Override
    public void onFeedLoadSuccess(@NotNull List<SYFeedExpressAd> adList) {
        // The ads are copied into a new list before being passed on. If the copy or the callback
        // throws, the error is logged and onLoadFail receives an unknown-request error, even if
        // onLoadSuccess has already run.
        try {
            ArrayList arrayList2 = new ArrayList();
            arrayList2.addAll(adList);
            callback.onLoadSuccess(arrayList2);
        } catch (Throwable tz) {
            Logger.instance.logThrowable(tz);
            callback.onLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
        }

    }
}
