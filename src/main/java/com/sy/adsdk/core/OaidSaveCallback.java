/*
 * Finishes the background refresh that DeviceInfo.getOaid starts when the stored OAID is all
 * zeros; it replaces the cached and stored value unless the new value is all zeros again.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class OaidSaveCallback implements OaidResultListener<String> {
   public final Context context;

   public OaidSaveCallback(Context context) {
      this.context = context;
   }

   @Override
   public void onOaidResult(@Nullable String oaid) {
      try {
         if (!TextUtils.equals((CharSequence)"00000000-0000-0000-0000-000000000000", (CharSequence)oaid)) {
            DeviceInfo.oaid = oaid;
            Context context = this.context;
            String currentAndroidId = DeviceInfo.androidId;
            Intrinsics.checkNotNull(oaid);
            PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_oaid", oaid, (String)null, false, 24);
         }
      } catch (Throwable e) {
         Logger.INSTANCE.logThrowable(e);
      }

      // Cleared whatever the outcome, so a later call that still sees the all-zero value can start
      // another refresh.
      DeviceInfo.oaidResetPending.compareAndSet(true, false);
   }
}
