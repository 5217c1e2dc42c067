/*
 * Receives load results from a network loader on behalf of one AdLoadTask and feeds them back into
 * that task. Every result, success or failure, increments the task's response counter and then
 * asks the task to try bidding.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.ClientBiddingAd;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class AdnLoadCallback implements AdnAdLoaderCallback {
    public final AdLoadTask owner;

    public AdnLoadCallback(AdLoadTask adLoadTask) {
        this.owner = adLoadTask;
    }

    @Override
    public void onLoadSuccess(@NotNull ClientBiddingAd ad) {
        // The single ad is wrapped in a one-element list so both success paths share the list
        // overload.
        onLoadSuccess(CollectionsKt.mutableListOf(new ClientBiddingAd[]{ad}));
    }

    @Override
    public void onLoadFail(@NotNull AdError error) {
        Logger.instance.logTagged(this.owner.logTag, "adn广告加载失败, error=" + error);
        // The error is stored before the counter increments and tryBid runs, so tryBid can see it.
        // A later failure overwrites an earlier one.
        this.owner.adError = error;
        this.owner.bidResponseCount.incrementAndGet();
        this.owner.tryBid(false);
    }

    @Override
    public void onLoadSuccess(@NotNull List<ClientBiddingAd> ads) {
        Logger logger = Logger.instance;
        if (Logger.enabled) {
            logger.logTagged(this.owner.logTag, "adn广告加载成功");
        }
        this.owner.bidResponseCount.incrementAndGet();
        // Ads are cached before tryBid runs, so the bid attempt can include them.
        this.owner.cache.addBiddingAds(ads);
        this.owner.tryBid(false);
    }
}
