package com.sy.adsdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * The installed plugin package's ApplicationInfo and the Resources read from its file.
 */
public final class PluginPackageInfo {
    public ApplicationInfo applicationInfo;
    public Resources resources;

    public PluginPackageInfo(String pluginPath, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(pluginPath, 0);
            if (info != null && info.applicationInfo != null) {
                applicationInfo = info.applicationInfo;
                applicationInfo.sourceDir = pluginPath;
                applicationInfo.publicSourceDir = pluginPath;
                resources = pm.getResourcesForApplication(applicationInfo);
            }
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
        }
    }
}
