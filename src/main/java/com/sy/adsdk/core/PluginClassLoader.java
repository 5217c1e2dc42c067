/*
 * Loads classes from a plugin dex path first and falls back to the host application's loader. Its
 * parent is the parent of the system class loader, so normal delegation reaches only platform
 * classes, and host copies of the same class names do not shadow plugin classes.
 */
package com.sy.adsdk.core;

import dalvik.system.DexClassLoader;

import java.net.URL;
import java.util.Enumeration;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginClassLoader extends DexClassLoader {
    /**
     * Fallback loader used by findClass; it holds the loader that loaded this class.
     */
    public ClassLoader hostLoader = PluginClassLoader.class.getClassLoader();

    public PluginClassLoader(@NotNull String dexPath, @Nullable String optimizedDirectory, @Nullable String librarySearchPath, @NotNull ClassLoader hostLoader) {
        super(dexPath, optimizedDirectory, librarySearchPath, ClassLoader.getSystemClassLoader().getParent());
        Intrinsics.checkNotNullParameter(dexPath, "dexPath");
        Intrinsics.checkNotNullParameter(hostLoader, "hostLoader");
    }

    @Override
    @NotNull
    public Class<?> findClass(@Nullable String name) throws ClassNotFoundException {
        try {
            Class<?> cls = super.findClass(name);
            if (cls != null) {
                return cls;
            }

        } catch (Throwable th) {

        }
        ClassLoader classLoader = this.hostLoader;
        Intrinsics.checkNotNull(classLoader);
        Class<?> cls = classLoader.loadClass(name);

        Intrinsics.checkNotNullExpressionValue(cls, "cls");
        return cls;
    }

    @Override
    @NotNull
    public URL findResource(@Nullable String name) {
        URL findResource = super.findResource(name);
        if (findResource != null) {
            Intrinsics.checkNotNullExpressionValue(findResource, "super.findResource(name)");
        }
        return findResource;
    }

    @Override
    @NotNull
    public Enumeration<URL> findResources(@Nullable String name) {
        Enumeration<URL> findResources = super.findResources(name);
        Intrinsics.checkNotNullExpressionValue(findResources, "super.findResources(name)");
        return findResources;
    }

    @Override
    @NotNull
    public Package getPackage(@Nullable String name) {
        Package packageR = super.getPackage(name);
        Intrinsics.checkNotNullExpressionValue(packageR, "super.getPackage(name)");
        return packageR;
    }

}
