/*
 * Hands out a Context bound to a named plugin for a given object and caches it in a static map of
 * weak references. The cache key is the bizKey followed by the object's identity hash, so each
 * object gets its own entry for each plugin. An object that already is a PluginContext or
 * PluginApplication is returned as is. An Application is wrapped in a PluginApplication over a
 * PluginContext, and any other Context is wrapped in a PluginContext. If the plugin is not
 * registered, null is returned and nothing is cached.
 */
package com.sy.adsdk.core;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.sy.adsdk.plugin.runtime.PluginApplication;
import com.sy.adsdk.plugin.runtime.PluginContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginContextCache {
   public static final PluginContextCache.PluginContextProvider provider = new PluginContextCache.PluginContextProvider();
   /**
    * Entries hold weak references, so a cached wrapper can be collected once nothing else holds
    * it, and the next lookup then rebuilds it.
    */
   public static HashMap<String, WeakReference<Context>> contextCache = new HashMap<>();

   public static final class PluginContextProvider {
      @Nullable
      public final Context wrapContext(@NotNull Object obj, @NotNull String bizKey) {
         // For example, bizKey "ads" and identity hash 12345 give the key "ads12345".
         String cacheKey = bizKey + System.identityHashCode(obj);
         PluginManager2 plugin = PluginManager.instance.getPlugin(bizKey);
         if (plugin == null) {
            return null;
         } else {
            // A hit counts only while the referent is alive. A cleared reference falls through and
            // the entry is replaced below.
            if (PluginContextCache.contextCache.containsKey(cacheKey)) {
               WeakReference<Context> ref = PluginContextCache.contextCache.get(cacheKey);
               Context cached = ref == null ? null : ref.get();
               if (cached != null) {
                  return cached;
               }
            }

            ContextWrapper wrapper;
            if (obj instanceof PluginContext) {
               PluginContextCache.contextCache.put(cacheKey, new WeakReference<>((Context) obj));
               return (Context)obj;
            } else if (obj instanceof PluginApplication) {
               PluginContextCache.contextCache.put(cacheKey, new WeakReference<>((Context) obj));
               return (Context)obj;
            } else if (obj instanceof Application) {
               // An Application is wrapped twice: a PluginContext over it, placed inside a
               // PluginApplication that also holds the original.
               wrapper = new PluginApplication((Application)obj, new PluginContext((Context)obj, plugin, true));
            } else if (obj instanceof Context) {
               wrapper = new PluginContext((Context)obj, plugin, true);
            } else {
               // An object that is not a Context gives a null result, and a reference to null is
               // still stored under its key.
               wrapper = null;
            }

            PluginContextCache.contextCache.put(cacheKey, new WeakReference<>(wrapper));
            return wrapper;
         }
      }
   }
}
