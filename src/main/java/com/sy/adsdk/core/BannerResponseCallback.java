/*
 * Bridges an ad request to a banner loader listener. The first returned AdItem becomes an AdInfo,
 * extended with the loader's ad config, and is reported as a success. An empty list, a request
 * error or a throw before success is reported as a load failure.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.internal.listener.SYInnerBannerAdLoaderListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BannerResponseCallback implements AdRequest.AdRequestCallback {
    public final BannerLoader loader;
    public final SYInnerBannerAdLoaderListener listener;

    public BannerResponseCallback(BannerLoader loader, SYInnerBannerAdLoaderListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onLoaded(@NotNull List<AdItem> response) {
        boolean successReported = false;
        try {
            if (response.isEmpty()) {
                this.listener.onBannerLoadFail(new AdError(AdError.ERROR_REQUEST_AD_EMPTY));
            } else {
                // Only the first item is used; any further items in the response are dropped.
                AdItem adItem = response.get(0);
                AdInfo ad = new AdInfo(adItem);
                // fillExt runs before success is flagged, so a throw here still yields
                // ERROR_REQUEST_UNKNOWN.
                ad.fillExt(this.loader.loadParams.getAdConfig());
                successReported = true;
                this.listener.onBannerLoadSuccess(ad);
            }
        } catch (Throwable e) {
            // A throw from onBannerLoadSuccess is only logged; no failure follows a reported success.
            Logger.instance.logThrowable(e);
            if (!successReported) {
                this.listener.onBannerLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
            }
        }
    }

    @Override
    public void onError(@NotNull AdError error) {
        this.listener.onBannerLoadFail(error);
    }
}
