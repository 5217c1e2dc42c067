/*
 * Adapts native load results to an AdnAdLoaderCallback. The loaded ads are copied into a list of
 * ClientBiddingAd, and a failure is passed through unchanged.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.ClientBiddingAd;
import com.sy.adsdk.api.ad.SYNativeAd;
import com.sy.adsdk.api.internal.listener.SYInnerNativeAdLoaderListener;
import com.sy.adsdk.api.mediation.AdnAdLoaderCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class NativeLoadListener implements SYInnerNativeAdLoaderListener {
   public final AdnAdLoaderCallback callback;

   public NativeLoadListener(AdnAdLoaderCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onNativeLoadSuccess(@NotNull List<SYNativeAd> adList) {
      try {
         // Copying into a new list changes the element type from SYNativeAd to ClientBiddingAd
         // without a cast. An empty input list is passed on as an empty success.
         ArrayList<ClientBiddingAd> data = new ArrayList<>();
         data.addAll(adList);
         this.callback.onLoadSuccess(data);
      } catch (Throwable e) {
         Logger.instance.logThrowable(e);
         // Reached when onLoadSuccess itself throws, so the callback may get a failure after it
         // has already seen a success.
         this.callback.onLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
      }

   }

   @Override
   public void onNativeLoadFail(@NotNull AdError error) {
      this.callback.onLoadFail(error);
   }
}
