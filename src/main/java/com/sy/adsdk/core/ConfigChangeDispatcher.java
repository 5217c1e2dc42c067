/*
 * Fans Android's component callbacks out to the listener list held by AppContextHolder, so one
 * registration with the system reaches every listener. The list is read again on each callback, so
 * listeners added after registration are included.
 */
package com.sy.adsdk.core;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards system low-memory and configuration callbacks to every listener in
 * AppContextHolder.configListeners, in list order.
 */
public final class ConfigChangeDispatcher implements ComponentCallbacks {
   @Override
   public void onLowMemory() {
      for (AppContextHolder.ConfigurationListener listener : AppContextHolder.configListeners) {
         listener.onLowMemory();
      }

   }

   @Override
   public void onConfigurationChanged(@NotNull Configuration newConfig) {
      Intrinsics.checkNotNullParameter(newConfig, "newConfig");
      // Logs the whole configuration once, before any listener runs.
      Logger.INSTANCE.log("newConfig=" + newConfig);
      for (AppContextHolder.ConfigurationListener listener : AppContextHolder.configListeners) {
         listener.onConfigurationChanged(newConfig);
      }

   }
}
