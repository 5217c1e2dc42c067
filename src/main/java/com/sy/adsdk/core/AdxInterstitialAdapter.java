/*
 * Turns a mediation interstitial request into an AdLoaderManager load. loadAd packs the caller's
 * params, this adapter's ad code config and its request id into an AdLoadParamsExt.
 * InterstitialLoadListener then reports the result back through the mediation callback.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Bridges a mediation interstitial load to AdLoaderManager. The caller's callback is wrapped so
 * results arrive in AdnAdLoaderCallback form.
 */
public final class AdxInterstitialAdapter extends AdLoaderBaseExt {
   public AdxInterstitialAdapter(@NotNull AdCodeConfig adConfig) {
      super(adConfig);
   }

   @Override
   public void loadAd(@NotNull SYAdLoadParams loadParams, @NotNull AdnAdLoaderCallback callback) {
      if (Logger.enabled) {
         Logger.instance.log("MediationAdx interstitial loadAd");
      }

      AdLoadParamsExt ext = new AdLoadParamsExt();
      ext.setParams(loadParams);
      ext.setAdConfig(this.getAdCodeConfig());
      // The request id from the base class is copied as it stands when loadAd is called.
      ext.setRequestId(this.requestId);
      AdLoaderManager.getInstance().loadInterstitialAd(ext, new InterstitialLoadListener(callback));
   }
}
