/*
 * Checks by reflection whether OkHttp is on the classpath and caches the answer in static fields.
 * It also reads OkHttp's version string for logging.
 */
package com.sy.adsdk.core;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpClientHolder {
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();

    public static OkHttpClient okHttpClient;

    /**
     * Null until the first check runs, then TRUE or FALSE for the life of the process.
     */
    public static Boolean okHttpAvailable;

    /**
     * Read on every call rather than cached, so clearing it turns OkHttp use off even after a
     * successful check.
     */
    public static boolean enabled = true;

    /**
     * Any Throwable during the class lookups, such as a missing class, is logged and recorded as
     * FALSE. The final return then reads the stored value.
     */
    public final boolean isOkHttpAvailable() {
        try {
            Boolean bool = okHttpAvailable;
            if (bool != null) {
                return bool.booleanValue() && enabled;
            }
            Class<?> cls = Class.forName("okhttp3.OkHttpClient");
            Class<?> cls3 = Class.forName("okhttp3.ResponseBody");
            if (Logger.enabled) {
                Logger.instance.log("okhttp version=" + getOkHttpVersion());
            }
            Logger.instance.log("found okhttp clientCls=" + cls + ", requestCls=" + Request.class + ", okResponseCls=" + cls3);
            okHttpAvailable = Boolean.TRUE;
        } catch (Throwable th) {
            Logger.instance.logThrowable(th);
            okHttpAvailable = Boolean.FALSE;
        }
        Boolean bool2 = okHttpAvailable;
        if (bool2 != null) {
            return bool2.booleanValue() && enabled;
        }
        return false;
    }

    /**
     * Tries three reflective lookups in turn: a VERSION field, a userAgent() method, then a
     * userAgent field. It returns an empty string if all three fail.
     */
    public final String getOkHttpVersion() {
        try {
            return (String) Class.forName("okhttp3.OkHttp").getDeclaredField("VERSION").get(null);
        } catch (Throwable th) {
            try {
                return (String) Class.forName("okhttp3.internal.Version").getDeclaredMethod("userAgent").invoke(null);
            } catch (Throwable th2) {
                try {
                    return (String) Class.forName("okhttp3.internal.Version").getDeclaredField("userAgent").get(null);
                } catch (Throwable th3) {
                    return "";
                }
            }
        }
    }

}
