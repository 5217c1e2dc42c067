/*
 * Finds the version code of the device's app store app. It picks candidate store package names
 * from Build.MANUFACTURER and takes the first one that is installed. That PackageInfo is cached in
 * static fields, so the package scan runs at most once per process.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

public final class MarketVersionHelper {
    public static final MarketVersionHelper INSTANCE = new MarketVersionHelper();

    public static PackageInfo sMarketInfo;
    /**
     * Set before the scan starts, so a device with no matching store returns 0 on later calls
     * without scanning again.
     */
    public static boolean sMarketInfoChecked;

    public final long getMarketVersionCode(@Nullable Context context) {
        try {
            PackageInfo packageInfo = sMarketInfo;
            if (packageInfo != null) {
                // getLongVersionCode exists from API 28 on; older releases only expose the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= 28) {
                    return ((PackageInfo) packageInfo).getLongVersionCode();
                } else {
                    return ((PackageInfo) packageInfo).versionCode;
                }
            } else if (sMarketInfoChecked) {
                return 0L;
            } else {
                sMarketInfoChecked = true;
                // Order matters because the first candidate that returns a PackageInfo wins. For
                // example, on HONOR the com.hihonor.appmarket package is tried before
                // com.huawei.appmarket.
                for (String packageName : getMarketPackageNames()) {
                    PackageInfo packageInfo2 = AppInfoProvider.instance.getPackageInfo(context, packageName);
                    if (packageInfo2 != null) {
                        sMarketInfo = packageInfo2;
                        break;
                    }
                }
                PackageInfo packageInfo3 = sMarketInfo;
                if (packageInfo3 == null) {
                    return 0L;
                }
                if (Logger.enabled) {
                    Logger.instance.log("sMarketInfo version= " + (sMarketInfo != null ? sMarketInfo.versionName : null) + ", pkgname=" + (sMarketInfo != null ? sMarketInfo.packageName : null));
                }
                if (Build.VERSION.SDK_INT >= 28) {
                    return ((PackageInfo) packageInfo3).getLongVersionCode();
                } else {
                    return ((PackageInfo) packageInfo3).versionCode;
                }
            }
        } catch (Throwable th) {
            // Any failure, including one inside the package lookup, returns 0, the same value as
            // no store found.
            Logger.instance.logThrowable(th);
            return 0L;
        }
    }

    /**
     * Manufacturer names are compared ignoring case, so "vivo" matches "VIVO" and returns both
     * vivo store names. OPPO, realme and OnePlus share the heytap and oppo names, and any
     * unmatched maker falls back to com.android.vending.
     */
    public final String[] getMarketPackageNames() {
        String str = Build.MANUFACTURER;
        return StringsKt.equals(str, "HONOR", true) ? new String[]{"com.hihonor.appmarket", "com.huawei.appmarket"} : StringsKt.equals(str, "HUAWEI", true) ? new String[]{"com.huawei.appmarket"} : (StringsKt.equals(str, "Xiaomi", true) || StringsKt.equals(str, "redmin", true)) ? new String[]{"com.xiaomi.market"} : StringsKt.equals(str, "VIVO", true) ? new String[]{"com.bbk.appstore", "com.vivo.appstore"} : !(StringsKt.equals(str, "OPPO", true) || StringsKt.equals(str, "realme", true) || StringsKt.equals(str, "OnePlus", true)) ? StringsKt.equals(str, "samsung", true) ? new String[]{"com.sec.android.app.samsungapps"} : StringsKt.equals(str, "meizu", true) ? new String[]{"com.meizu.mstore"} : new String[]{"com.android.vending"} : new String[]{"com.heytap.market", "com.oppo.market"};
    }
}
