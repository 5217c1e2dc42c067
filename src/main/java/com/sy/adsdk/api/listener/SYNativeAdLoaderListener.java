package com.sy.adsdk.api.listener;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYNativeAd;

import java.util.List;

/** The host's listener on a load of native ads. */
public interface SYNativeAdLoaderListener {
    void onNativeLoadSuccess(List<SYNativeAd> ads);

    void onNativeLoadFail(AdError error);
}
