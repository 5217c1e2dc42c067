/*
 * Banner ad built from an AdItem. render lazily creates an ImageLeftBannerView, reports the load
 * start, binds this ad to the view and returns it, reusing the same view on later calls. destroy
 * drops the view, so the next render builds a fresh one.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.view.View;

import com.sy.adsdk.api.ad.SYBannerAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdInfo extends AbstractBiddingAd implements SYBannerAd {
   public AdInteractionListener adInteractionListener;
   public BannerAdView mAdView;

   public AdInfo(@NotNull AdItem source) {
      super(source);
   }

   @Override
   public void destroy() {
      try {
         super.destroy();
         this.mAdView = null;
         // The listener is cleared only when isDestroyAllowed is false; otherwise it survives
         // destroy.
         if (!this.isDestroyAllowed()) {
            this.adInteractionListener = null;
         }
      } catch (Throwable e) {
         Logger.instance.logThrowable(e);
      }

   }

   @Override
   @Nullable
   public View render(@NotNull Context context) {
      if (this.mAdView == null) {
         this.mAdView = new ImageLeftBannerView(context, null);
      }

      if (Logger.enabled) {
         Logger.instance.log("mAdView=" + this.mAdView);
      }

      // The two booleans report whether no listener is set and whether the view is missing at this
      // point. The remaining arguments are passed unchanged.
      AdEventReporter.reportLoadStart$default(AdEventReporter.instance, this.source, this.adInteractionListener == null, this.mAdView == null, null, 8);
      BannerAdView view = this.mAdView;
      // The ad is rebound on every render, including when an existing view is reused.
      if (view != null) {
         view.setData(this);
      }

      return this.mAdView;
   }

   @Override
   public void setAdInteractionListener(@NotNull AdInteractionListener listener) {
      this.adInteractionListener = listener;
   }
}
