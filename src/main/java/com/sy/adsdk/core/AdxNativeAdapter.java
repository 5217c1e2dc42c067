/*
 * Native counterpart of the interstitial adapter. loadAd builds an AdLoadParamsExt from the
 * caller's params, this adapter's ad code config and its request id, starts a native load through
 * AdLoaderManager, and relays the results to the mediation callback through NativeLoadListener.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import org.jetbrains.annotations.NotNull;

public final class AdxNativeAdapter extends BannerAdLoaderBase {
   public AdxNativeAdapter(@NotNull AdCodeConfig adConfig) {
      super(adConfig);
   }

   @Override
   public void loadAd(@NotNull SYAdLoadParams loadParams, @NotNull AdnAdLoaderCallback callback) {
      if (Logger.enabled) {
         Logger.instance.log("MediationAdx native loadAd");
      }

      AdLoadParamsExt ext = new AdLoadParamsExt();
      ext.setParams(loadParams);
      ext.setAdConfig(this.getAdCodeConfig());
      ext.setRequestId(this.requestId);
      AdLoaderManager.getInstance().loadNativeAd(ext, new NativeLoadListener(callback));
   }
}
