package com.sy.adsdk.core;

import android.net.Uri;

import org.jetbrains.annotations.Nullable;

public final class DeepLinkChecker {
    public static final DeepLinkChecker INSTANCE = new DeepLinkChecker();

    static {
        ir.u1_2.u(new String[]{"hap", "mimarket", "hms", "oppomarket", "vivomarket"});
        ir.u1_2.u(new String[]{"__quickapp", "quickapp", "launchMode", "package", "ha_connect", "_miui_quickapp"});
    }

    /**
     * Compares the parsed scheme with "hap". Any throwable from parsing, such as one caused by a
     * null url, yields false instead of propagating.
     */
    public final boolean isHapScheme(@Nullable String url) {
        try {
            Uri uri = Uri.parse(url);
            return gs.g0_2.g(uri.getScheme(), "hap");
        } catch (Throwable th) {
            return false;
        }
    }
}
