package com.sy.adsdk.api.internal.listener;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYNativeAd;

import java.util.List;

/** A network loader's listener on one request of native ads. */
public interface SYInnerNativeAdLoaderListener {
    void onNativeLoadSuccess(List<SYNativeAd> ads);

    void onNativeLoadFail(AdError error);
}
