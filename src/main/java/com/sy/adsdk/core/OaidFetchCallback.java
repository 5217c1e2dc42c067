/*
 * Completes a fetch that DeviceInfo.getOaid started through OaidHelper. A non-empty OAID is cached
 * in DeviceInfo and in preferences and handed to DeviceId.userCallback; the in-flight flags are
 * then reset and the queued callers answered. startTime serves only to log how long the fetch
 * took.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.text.TextUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class OaidFetchCallback implements OaidResultListener<String> {
   public final long startTime;
   public final Context context;

   public OaidFetchCallback(long startTime, Context context) {
      this.startTime = startTime;
      this.context = context;
   }

   @Override
   public void onOaidResult(@Nullable String oaid) {
      Logger logger = Logger.INSTANCE;
      if (Logger.enabled) {
         logger.log("onResultCall oaid=" + oaid + ", cost=" + (System.currentTimeMillis() - this.startTime));
      }

      try {
         if (!TextUtils.isEmpty(oaid)) {
            DeviceInfo.oaid = oaid;
            Context context = this.context;
            String currentAndroidId = DeviceInfo.androidId;
            Intrinsics.checkNotNull(oaid);
            PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_oaid", oaid, (String)null, false, 24);
            Function1 userCallback = DeviceId.userCallback;
            if (userCallback != null) {
               Unit unit = (Unit)userCallback.invoke(oaid);
            }
         }

         // Flags are cleared even for an empty result, so later getOaid calls return "" without
         // fetching again.
         DeviceInfo.oaidRequesting.compareAndSet(true, false);
         DeviceInfo.oaidReady.compareAndSet(false, true);
      } catch (Throwable e) {
         Logger.INSTANCE.logThrowable(e);
      }

      // Queued callbacks get DeviceInfo.oaid, which stays empty if the fetch returned nothing;
      // clearing the queue afterwards keeps a later fetch from answering them again.
      for (StringCallback callback : DeviceInfo.oaidCallbacks) {
         callback.onResult(DeviceInfo.oaid);
      }

      DeviceInfo.oaidCallbacks.clear();
   }
}
