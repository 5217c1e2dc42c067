package com.sy.adsdk.core;

import android.content.Context;

/** Whether every crash is recorded, or only those passing through SDK code (the config's clt_all_crash). */
public final class CrashPolicy {
    public static boolean isCaptureAll(Context context) {
        return NetworkMonitor.cltAllCrash;
    }
}
