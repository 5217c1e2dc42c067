package com.sy.adsdk.api.mediation;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.ClientBiddingAd;

import java.util.List;

/** What a network loader answers: one ad, several, or an error. */
public interface AdnAdLoaderCallback {
    void onLoadSuccess(ClientBiddingAd ad);

    void onLoadSuccess(List<ClientBiddingAd> ads);

    void onLoadFail(AdError error);
}
