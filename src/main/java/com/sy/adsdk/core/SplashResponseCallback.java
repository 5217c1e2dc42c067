/*
 * Turns a raw ad response into a splash ad for an SYInnerSplashAdLoaderListener. onLoaded takes
 * the first AdItem, starts loading its image through ImageLoader and fills the ad from the
 * loader's config. It posts an InitTask to the UI thread when an app context exists, and then
 * reports success. An empty response, or a throw before success is reported, becomes a failure,
 * and onError passes errors straight through.
 */
package com.sy.adsdk.core;

import android.content.Context;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.internal.listener.SYInnerSplashAdLoaderListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SplashResponseCallback implements AdRequest.AdRequestCallback {
   public final SimpleAdLoader loader;
   public final SYInnerSplashAdLoaderListener listener;

   public SplashResponseCallback(SimpleAdLoader loader, SYInnerSplashAdLoaderListener listener) {
      this.loader = loader;
      this.listener = listener;
   }

   @Override
   public void onLoaded(@NotNull List<AdItem> response) {
      boolean successReported = false;
      try {
         if (response.isEmpty()) {
            this.listener.onSplashLoadFail(new AdError(AdError.ERROR_REQUEST_AD_EMPTY));
            return;
         }

         // Items after the first are ignored, as in the native path.
         AdItem adInfo = response.get(0);
         AdxSplashAd splashAd = new AdxSplashAd(adInfo);
         AppContextHolder sdkContext = AppContextHolder.instance;
         // The ad's image is requested before success is reported, using the same app context that
         // is checked below.
         ImageLoader.loadBitmap(sdkContext.getContext(), adInfo.getImageUrl(), 0, null);
         splashAd.fillExt(this.loader.loadParams.getAdConfig());
         Context context = sdkContext.getContext();
         // Without an app context the InitTask is skipped, but success is still reported.
         if (context != null) {
            AdExecutors.INSTANCE.runOnUi(new InitTask(splashAd, context));
         }

         // The flag is set just before the listener call, so the catch reports a failure only for
         // errors that happen while building the ad.
         successReported = true;
         this.listener.onSplashLoadSuccess(splashAd);
      } catch (Throwable e) {
         // A throw from onSplashLoadSuccess is only logged; no failure follows a reported success.
         Logger.instance.logThrowable(e);
         if (!successReported) {
            this.listener.onSplashLoadFail(new AdError(AdError.ERROR_REQUEST_UNKNOWN));
         }
      }

   }

   @Override
   public void onError(@NotNull AdError error) {
      this.listener.onSplashLoadFail(error);
   }
}
