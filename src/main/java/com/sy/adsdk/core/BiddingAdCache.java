package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.ClientBiddingAd;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A slot's cache of bid ads: loaded ads wait here for the bid, and reusable winners wait in use
 * until their outcome is known.
 */
public interface BiddingAdCache {
    void addBiddingAds(@NotNull List<ClientBiddingAd> adList);

    @Nullable
    ClientBiddingAd pollBestAd();

    void putPendingUse(@Nullable ClientBiddingAd ad);

    void onAdUsed(@Nullable ClientBiddingAd ad, boolean used);
}
