/*
 * Singleton that checks whether a URL uses the hap scheme.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;

import org.jetbrains.annotations.Nullable;

public final class DeepLinkChecker {
    public static final DeepLinkChecker INSTANCE = new DeepLinkChecker();

    static {
        kotlin.collections.SetsKt.setOf(new String[]{"hap", "mimarket", "hms", "oppomarket", "vivomarket"});
        kotlin.collections.SetsKt.setOf(new String[]{"__quickapp", "quickapp", "launchMode", "package", "ha_connect", "_miui_quickapp"});
    }

    public final boolean isHapScheme(@Nullable String url) {
        try {
            Uri uri = Uri.parse(url);
            return Intrinsics.areEqual(uri.getScheme(), "hap");
        } catch (Throwable th) {
            return false;
        }
    }
}
