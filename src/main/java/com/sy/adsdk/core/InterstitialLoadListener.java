/*
 * Adapts interstitial load results to an AdnAdLoaderCallback. A loaded ad is passed on as a
 * one-element list, and a failure is passed through unchanged.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.ClientBiddingAd;
import com.sy.adsdk.api.ad.SYInterstitialAd;
import com.sy.adsdk.api.internal.listener.SYInnerInterstitialAdLoaderListener;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;

public final class InterstitialLoadListener implements SYInnerInterstitialAdLoaderListener {
   public final AdnAdLoaderCallback callback;

   public InterstitialLoadListener(AdnAdLoaderCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onInterstitialLoadSuccess(@NotNull SYInterstitialAd ad) {
      try {
         // If onLoadSuccess itself throws, the callback also gets onLoadFail with
         // ERROR_REQUEST_UNKNOWN, so it can see both a success and a failure for one load.
         this.callback.onLoadSuccess(ArraysKt.asList(new ClientBiddingAd[]{ad}));
      } catch (Throwable e) {
         Logger.instance.logThrowable(e);
         this.callback.onLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
      }

   }

   @Override
   public void onInterstitialLoadFail(@NotNull AdError error) {
      this.callback.onLoadFail(error);
   }
}
