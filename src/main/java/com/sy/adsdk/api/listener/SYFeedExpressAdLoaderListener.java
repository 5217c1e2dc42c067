package com.sy.adsdk.api.listener;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYFeedExpressAd;

import java.util.List;

/** The host's listener on a load of feed ads. */
public interface SYFeedExpressAdLoaderListener {
    void onFeedLoadSuccess(List<SYFeedExpressAd> ads);

    void onFeedLoadFail(AdError error);
}
