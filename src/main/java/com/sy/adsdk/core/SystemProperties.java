package com.sy.adsdk.core;

import android.content.Context;

import java.lang.reflect.Method;

/** System properties read through the platform's hidden accessor; and whether HMS Core is installed. */
public final class SystemProperties {
    public static String get(String key, String defaultValue) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static boolean hasHmsCore() {
        try {
            Context context = AppContextHolder.instance.getContext();
            if (context == null) {
                return false;
            }
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
