/*
 * Turns an ad request's result into calls on the reward-video listener. onLoaded wraps the first
 * AdItem in RewardAdData, fills its extension data from the loader's ad config, and reports it
 * through onRewardLoadSuccess. An empty list reports ERROR_REQUEST_AD_EMPTY, and a throw before
 * success is flagged reports ERROR_REQUEST_UNKNOWN. onError forwards the request error as is.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.internal.listener.SYInnerRewardVideoAdLoaderListener;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RewardResponseCallback implements AdRequest.AdRequestCallback {
    public final RewardAdLoader loader;
    public final SYInnerRewardVideoAdLoaderListener listener;

    public RewardResponseCallback(RewardAdLoader loader, SYInnerRewardVideoAdLoaderListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onLoaded(@NotNull List<AdItem> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        boolean successReported = false;
        try {
            boolean isEmpty = response.isEmpty();
            if (isEmpty) {
                SYInnerRewardVideoAdLoaderListener failListener = listener;
                AdError adError = new AdError(AdError.ERROR_REQUEST_AD_EMPTY);
                failListener.onRewardLoadFail(adError);
                return;
            }
            final AdItem adItem = response.get(0);
            RewardAdData rewardAd = new RewardAdData(adItem);
            rewardAd.fillExt(loader.loadParams.getAdConfig());
            // This only logs that the item carries video; nothing is preloaded in this method.
            if (adItem.getVideoInfo() != null) {
                Logger.INSTANCE.log("预加载激励视频");
            }


            // Flagged before the call, so an exception from the listener's success handler is
            // logged without also sending a failure.
            successReported = true;
            listener.onRewardLoadSuccess(rewardAd);
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
            if (!successReported) {
                SYInnerRewardVideoAdLoaderListener failListener = listener;
                AdError adError = new AdError(AdError.ERROR_REQUEST_UNKNOWN);
                failListener.onRewardLoadFail(adError);
            }
        }
    }

    @Override
    public void onError(@NotNull AdError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        listener.onRewardLoadFail(error);
    }
}
