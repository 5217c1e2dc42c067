/*
 * Loads a banner ad for the mediation layer. loadAd packs the caller's parameters, this loader's
 * ad-code config and its request id into an AdLoadParamsExt and hands it to the shared
 * AdLoaderManager. The manager's asynchronous result reaches a private listener that forwards it
 * to the AdnAdLoaderCallback.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.ClientBiddingAd;
import com.sy.adsdk.api.ad.SYBannerAd;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.internal.listener.SYInnerBannerAdLoaderListener;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * MediationAdLoader 的 Banner 实现：
 * - 通过 AdLoaderManager 加载 Banner 广告；
 * - 把异步结果转换为统一的 AdnAdLoaderCallback 返回；
 */
public final class BannerAdLoader extends MediationAdLoader {

    public BannerAdLoader(@NotNull AdCodeConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(@NotNull SYAdLoadParams loadParams, @NotNull AdnAdLoaderCallback callback) {
        if (Logger.enabled) {
            Logger.INSTANCE.log("MediationAdx bannerexpress loadAd");
        }

        AdLoadParamsExt loadParamsExt = new AdLoadParamsExt();
        loadParamsExt.setParams(loadParams);
        loadParamsExt.setAdConfig(getAdCodeConfig());
        // requestId comes from the MediationAdLoader superclass, so the request carries whatever
        // value that field holds when loadAd runs.
        loadParamsExt.setRequestId(requestId);

        AdLoaderManager.getInstance().loadBannerAd(loadParamsExt, new BannerLoadListener(callback));

    }


    private static final class BannerLoadListener implements SYInnerBannerAdLoaderListener {
        private final AdnAdLoaderCallback callback;

        BannerLoadListener(AdnAdLoaderCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onBannerLoadFail(@NotNull AdError error) {
            this.callback.onLoadFail(error);
        }

        @Override
        public void onBannerLoadSuccess(@NotNull SYBannerAd ad) {
            try {
                // A success is passed on as a one-element mutable list; if the callback throws
                // here, the error is logged and the same callback then receives onLoadFail with
                // ERROR_REQUEST_UNKNOWN.
                this.callback.onLoadSuccess(CollectionsKt.mutableListOf(new ClientBiddingAd[]{ad}));
            } catch (Throwable e) {
                Logger.INSTANCE.logThrowable(e);
                AdError adError = new AdError(AdError.ERROR_REQUEST_UNKNOWN);
                this.callback.onLoadFail(adError);
            }

        }
    }
}
