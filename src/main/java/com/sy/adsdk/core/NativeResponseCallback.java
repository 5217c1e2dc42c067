/*
 * Turns a raw ad response into a native ad for an SYInnerNativeAdLoaderListener. onLoaded uses
 * only the first AdItem: it wraps it in an AdxNativeAd, fills it from the loader's ad config and
 * reports it as a one-element list. An empty response, or a throw before success is reported,
 * becomes a failure, and onError passes errors straight through.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYNativeAd;
import com.sy.adsdk.api.internal.listener.SYInnerNativeAdLoaderListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;

public final class NativeResponseCallback implements AdRequest.AdRequestCallback {
   public final BasicAdLoader loader;
   public final SYInnerNativeAdLoaderListener listener;

   public NativeResponseCallback(BasicAdLoader loader, SYInnerNativeAdLoaderListener listener) {
      this.loader = loader;
      this.listener = listener;
   }

   @Override
   public void onLoaded(@NotNull List<AdItem> response) {
      boolean successReported = false;
      try {
         // An empty response is reported as ERROR_REQUEST_AD_EMPTY rather than as an unknown
         // error.
         if (response.isEmpty()) {
            this.listener.onNativeLoadFail(new AdError(AdError.ERROR_REQUEST_AD_EMPTY));
            return;
         }

         // Items after the first are ignored, so a response of three items still yields one ad.
         AdItem adInfo = response.get(0);
         AdxNativeAd nativeAd = new AdxNativeAd(adInfo);
         nativeAd.fillExt(this.loader.loadParams.getAdConfig());
         // The flag is set just before the listener call, so the catch can tell a failure while
         // building the ad from a throw inside the listener.
         successReported = true;
         this.listener.onNativeLoadSuccess(ArraysKt.asList(new SYNativeAd[]{nativeAd}));
      } catch (Throwable e) {
         // A throw from onNativeLoadSuccess is only logged; no failure follows a reported success.
         Logger.instance.logThrowable(e);
         if (!successReported) {
            this.listener.onNativeLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
         }
      }

   }

   @Override
   public void onError(@NotNull AdError error) {
      this.listener.onNativeLoadFail(error);
   }
}
