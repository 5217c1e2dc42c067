package com.sy.adsdk.api.internal.listener;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYFeedExpressAd;

import java.util.List;

/** A network loader's listener on one request of feed ads. */
public interface SYInnerFeedExpressAdLoaderListener {
    void onFeedLoadSuccess(List<SYFeedExpressAd> ads);

    void onFeedLoadFail(AdError error);
}
