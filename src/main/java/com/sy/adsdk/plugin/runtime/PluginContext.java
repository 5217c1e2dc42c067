/*
 * Lets plugin code run on top of the host's context while taking its resources, assets,
 * application info and classes from a PluginManager2 record. The constructor strips theme wrappers
 * from the host context and hands the bare base context, plus the theme resource id read by
 * reflection, to the superclass. Resource-like lookups prefer the plugin record and fall back to
 * the superclass. The layout inflater is cloned once and given a factory built with the plugin
 * class loader, activity starts set the extras class loader, and getApplicationContext caches the
 * first PluginApplication it obtains.
 */
package com.sy.adsdk.plugin.runtime;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.sy.adsdk.core.Logger;
import com.sy.adsdk.core.PluginContextCache;
import com.sy.adsdk.core.PluginManager2;
import com.sy.adsdk.core.PluginLayoutFactory;
import com.sy.adsdk.core.ReflectionFields;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.util.Map;

public class PluginContext extends PluginContextBase {
    /**
     * 当前插件的 ClassLoader（构造时取自 pluginRecord.getClassLoader()）
     */
    public ClassLoader pluginClassLoader;

    /**
     * 宿主传入的原始 Context（可能是 Application/Activity/Service 等）
     */
    public Context originContext;

    public PluginManager2 pluginRecord;

    public LayoutInflater inflater;

    public PluginApplication cachedApplication;

    public PluginContext() {
    }

    /**
     * Follows getBaseContext through any number of nested ContextThemeWrapper layers and returns
     * the first context that is not one; a context that is not a wrapper comes back unchanged.
     */
    public static Context getContextWithoutTheme(Context originContext) {
        Context context = originContext;
        while (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Obtain theme resource id for a given context
     */
    public static int getThemeResourceId(Context originContext) {
        // Stays 0 when the context is not a ContextThemeWrapper or when the reflective read fails.
        int theme = 0;
        if (originContext instanceof ContextThemeWrapper) {
            try {
                Map<String, Field> fieldCache = ReflectionFields.fieldCache;
                Field mThemeResourceField = ReflectionFields.findField(originContext.getClass(), "mThemeResource");
                Object value = null;
                if (mThemeResourceField != null) {
                    if (!mThemeResourceField.isAccessible()) {
                        mThemeResourceField.setAccessible(true);
                    }
                    try {
                        value = mThemeResourceField.get(originContext);
                    } catch (IllegalAccessException e) {
                        Logger.instance.logThrowable(e);
                    }
                }
                // If the field was not found, value is still null and unboxing it throws
                // NullPointerException, which the outer catch logs, so the result stays 0.
                theme = (Integer) value;
            } catch (Throwable e) {
                Logger.instance.logThrowable(e);
            }
        }
        return theme;
    }

    public PluginContext(Context originContext, PluginManager2 pluginRecord, boolean a) {
        // The theme is split off here, so the superclass gets the unwrapped base context and the
        // theme id as separate arguments.
        super(getContextWithoutTheme(originContext), getThemeResourceId(originContext));
        this.originContext = originContext;
        this.pluginRecord = pluginRecord;
        // pluginRecord must be non-null on this path; the null checks in the getters matter only
        // for an instance made with the no-argument constructor.
        this.pluginClassLoader = this.pluginRecord.getClassLoader();
    }

    @Override
    public String getPluginTag() {
        if (this.pluginRecord == null) {
            return null;
        }
        // For example, a bizKey of "x" gives "AdPlugin_x".
        return "AdPlugin_" + this.pluginRecord.bizKey;
    }


    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        return super.bindService(intent, conn, flags);
    }

    @Override
    public Context getApplicationContext() {
        if (cachedApplication != null) {
            return cachedApplication;
        }
        if (Logger.enabled) {
            Logger.instance.log("context1=" + this.originContext + ", context.getApplicationContext()=" +
                    originContext.getApplicationContext());
        }
        // A host context that is already a PluginApplication is cached and returned without
        // wrapping.
        if (originContext instanceof PluginApplication) {
            cachedApplication = (PluginApplication) originContext;
            return originContext;
        }
        // The host's application context is wrapped for this bizKey. Only a PluginApplication
        // result is cached, so any other result is wrapped again on every call.
        Context context = PluginContextCache.provider.wrapContext(originContext.getApplicationContext(), pluginRecord.bizKey);
        if (Logger.enabled) {
            Logger.instance.log("context2=" + context);
        }
        if (context instanceof PluginApplication) {
            cachedApplication = (PluginApplication) context;
        }
        return context;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        // The plugin's own ApplicationInfo wins when the record holds one; otherwise the
        // superclass answers.
        if (pluginRecord != null && pluginRecord.resourceHolder != null &&
                pluginRecord.resourceHolder.applicationInfo != null) {
            if (pluginRecord.resourceHolder != null) {
                return pluginRecord.resourceHolder.applicationInfo;
            } else {
                return null;
            }
        }
        return super.getApplicationInfo();
    }

    @Override
    public AssetManager getAssets() {
        if (pluginRecord != null && pluginRecord.getResources() != null) {
            return pluginRecord.getResources().getAssets();
        }
        return super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Unlike the other overrides this has no null check, so it throws on an instance with no
        // pluginRecord.
        return pluginRecord.getClassLoader();
    }

    public Context getOriginContext() {
        return originContext;
    }

    @Override
    public PackageManager getPackageManager() {
        // The host's package manager is used, so package queries go through the host rather than
        // the plugin.
        return originContext != null ? originContext.getPackageManager() : super.getPackageManager();
    }

    @Override
    public String getPackageName() {
        // Follows getApplicationInfo, so this is the plugin's package name whenever the plugin's
        // ApplicationInfo is present.
        return getApplicationInfo().packageName;
    }

    @Override
    public Resources getResources() {
        if (pluginRecord != null && pluginRecord.getResources() != null) {
            return pluginRecord.getResources();
        }
        return super.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Built on the first request and reused afterwards, so every caller shares one
            // inflater.
            if (inflater == null) {
                LayoutInflater inflater1 = (LayoutInflater) super.getSystemService(name);
                // Cloning into this context makes inflated views get this context's plugin
                // resources rather than the host's.
                LayoutInflater inflater2 = inflater1.cloneInContext(this);
                ClassLoader classLoader = getClassLoader();
                Intrinsics.checkNotNullParameter(classLoader, "pluginClassLoader");
                if (Logger.enabled) {
                    Logger.instance.log("inflater=" + inflater2 + ", pluginClassLoader=" + classLoader);
                }
                if (inflater2 != null) {
                    // The new factory is given the clone's existing Factory2 and the plugin class
                    // loader, so layout tags can be resolved against plugin classes.
                    inflater2.setFactory2(new PluginLayoutFactory(inflater2.getFactory2(), classLoader));
                }
                inflater = inflater2;
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Extras are unparcelled with the plugin class loader, so Parcelable or Serializable
        // classes from the plugin can be read back.
        intent.setExtrasClassLoader(pluginClassLoader);
        super.startActivity(intent, options);
    }

    @TargetApi(16)
    public void superStartActivity(Intent intent, Bundle options) {
        // Starts the activity without setting the extras class loader.
        super.startActivity(intent, options);
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }
}
