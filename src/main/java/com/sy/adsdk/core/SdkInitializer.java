/*
 * Kotlin Function0 that finishes SDK setup for an Application from its init config. invoke records
 * the screen density once and starts the download manager with the config's notification setting.
 * It then stores the application context and LocationManager in LocationCache. Once the SDK is
 * marked started, it schedules a location request on the UI thread. Any throw is logged, and
 * invoke returns null rather than Unit.
 */
package com.sy.adsdk.core;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.SYLocation;
import com.sy.adsdk.core.download.SYDownloadManager;

import java.lang.ref.SoftReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class SdkInitializer implements Function0<Unit> {
   public final Application application;
   public final SYAdInitConfig config;

   public SdkInitializer(Application application, SYAdInitConfig config) {
      this.application = application;
      this.config = config;
   }

   @Override
   public Unit invoke() {
      try {
         if (this.application.getResources().getDisplayMetrics() != null) {
            float density = this.application.getResources().getDisplayMetrics().density;
            Logger.instance.log("density=" + density);
            // Density is stored only the first time; a non-zero value already in OsInfo is kept.
            if (OsInfo.density == 0.0F) {
               OsInfo.density = density;
            }
         }

         // The config is built with the constructor's stock arguments, and only allowShowNotify is
         // then taken from the init config.
         DownloadConfig downloadConfig = new DownloadConfig(0, null, 0, 0L, false, 0, false, 127);
         downloadConfig.allowShowNotify = this.config.getAllowShowNotify();
         SYDownloadManager.Companion.getInstance().init(this.application, downloadConfig);
         Context context = this.application;
         // A SoftReference keeps LocationCache from holding the application strongly.
         LocationCache.contextReference = new SoftReference<>(context);
         // "location" is the value of Context.LOCATION_SERVICE.
         LocationCache.locationManager = (LocationManager) context.getSystemService("location");
         Function1<SYLocation, Unit> locationCallback = EmptyLocationCallbackKt.getEmptyLocationCallback();
         // request a location update at most once every 10 minutes
         if (AdInitConfigHolder.sdkStarted && System.currentTimeMillis() - LocationCache.lastRequestTime >= 600000) {
            // The timestamp is set before the action is posted, so a second invoke within the
            // interval skips the request even if the posted action fails.
            LocationCache.lastRequestTime = System.currentTimeMillis();
            try {
               AdExecutors.INSTANCE.runOnUi(new LocationStartAction(locationCallback));
            } catch (Throwable e) {
               Logger.instance.logThrowable(e);
            }
         }
      } catch (Throwable e) {
         Logger.instance.logThrowable(e);
      }

      return null;
   }
}
