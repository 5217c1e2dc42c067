/*
 * LayoutInflater factory that builds views whose tag names are dotted class names loaded from a
 * plugin ClassLoader, and otherwise defers to an optional delegate factory. A dotted name is
 * loaded, checked to be a View subclass and instantiated through its public (Context,
 * AttributeSet) constructor. That constructor is cached by class name, so later inflations skip
 * the reflective lookup. The three-argument onCreateView calls the four-argument one with a null
 * parent. Failures are logged and become a null return, which lets LayoutInflater fall back to its
 * own view creation.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginLayoutFactory implements LayoutInflater.Factory2 {

    @Nullable
    public LayoutInflater.Factory2 delegate;
    @NotNull
    public ClassLoader pluginClassLoader;
    /**
     * Concurrent map, but every write also happens inside the synchronized getViewConstructor.
     */
    public final Map<String, Constructor<? extends View>> constructorCache;
    /**
     * The constructor signature LayoutInflater uses for views declared in XML.
     */
    public final Class<?>[] constructorParamTypes;

    public PluginLayoutFactory(@Nullable LayoutInflater.Factory2 delegate, @NotNull ClassLoader pluginClassLoader) {
        Intrinsics.checkNotNullParameter(pluginClassLoader, "pluginClassLoader");
        this.delegate = delegate;
        this.pluginClassLoader = pluginClassLoader;
        this.constructorCache = new ConcurrentHashMap<>();
        this.constructorParamTypes = new Class<?>[]{Context.class, AttributeSet.class};
    }

    /**
     * 创建插件自定义 View。
     */
    public final View createPluginView(String name, Context context, AttributeSet attrs) {
        try {
            // asSubclass throws ClassCastException for a class that is not a View; the Throwable
            // handler below logs it and returns null.
            Class<? extends View> viewClass = this.pluginClassLoader.loadClass(name).asSubclass(View.class);
            Intrinsics.checkNotNullExpressionValue(viewClass, "pluginClassLoader.loadCl…ss.java\n                )");
            Constructor<? extends View> constructor = this.getViewConstructor(viewClass);
            return (View) constructor.newInstance(context, attrs);
        } catch (ClassNotFoundException e) {
            // A class the plugin loader cannot find is logged and yields null, so onCreateView
            // moves on to the delegate.
            Logger.instance.logThrowable(e);
            return null;
        } catch (Throwable e) {
            Logger.logError("Error creating plugin view: " + name, e);
            return null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable View parent, @NotNull String name,
                             @NotNull Context context, @NotNull AttributeSet attrs) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        try {
            // Names without a dot, such as TextView, never reach the plugin loader.
            if (StringsKt.contains(name, ".", false)) {
                View pluginView = this.createPluginView(name, context, attrs);
                if (pluginView != null) {
                    return pluginView;
                }
            }

            // Reached when the name has no dot or the plugin view could not be created. With no
            // delegate, the method returns null.
            LayoutInflater.Factory2 delegate = this.delegate;
            if (delegate != null) {
                return delegate.onCreateView(parent, name, context, attrs);
            }
        } catch (Throwable th) {
            Logger.logError("Error creating view: " + name, th);
        }
        return null;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull String name, @NotNull Context context, @NotNull AttributeSet attrs) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        return this.onCreateView((View) null, name, context, attrs);
    }

    /**
     * Synchronized, so one thread's lookup and insert cannot interleave with another's. A missing
     * constructor throws NoSuchMethodException to createPluginView, where it is logged.
     */
    public final synchronized Constructor<? extends View> getViewConstructor(Class<? extends View> clazz) throws NoSuchMethodException {
        Constructor<? extends View> constructor = this.constructorCache.get(clazz.getName());
        if (constructor == null) {
            Class<?>[] paramTypes = this.constructorParamTypes;
            // getConstructor finds only public constructors, so a view class without a public
            // (Context, AttributeSet) constructor fails here.
            constructor = clazz.getConstructor(Arrays.copyOf(paramTypes, paramTypes.length));
            constructor.setAccessible(true);
            Map<String, Constructor<? extends View>> cache = this.constructorCache;
            String className = clazz.getName();
            Intrinsics.checkNotNullExpressionValue(className, "clazz.name");
            cache.put(className, constructor);
        }

        return constructor;
    }
}
