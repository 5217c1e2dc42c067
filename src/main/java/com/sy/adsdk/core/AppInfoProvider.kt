/*
 * Caches and serves package-manager facts about the host app and other installed packages: app
 * label, version name, process name, first install time, signatures, and a version code for one
 * fixed package on matching ROMs. The singleton keeps each value in a mutable field that is filled
 * by the first successful lookup and returned directly after that. Most lookups catch failures,
 * log them, and return an empty string, null or a marker value instead of throwing. getPackageInfo
 * is the shared lookup behind isPackageInstalled and getPackageVersionName.
 */
package com.sy.adsdk.core

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

object AppInfoProvider {
    /**
     * Exposes the object itself as a static field, so Java callers can write
     * AppInfoProvider.instance.
     */
    @JvmField val instance: AppInfoProvider = this

    // 应用版本名称缓存
    var versionName: String = ""

    // 应用名称缓存
    var appName: String = ""

    // 华为账号版本缓存
    var hwidVersion: String? = null

    // 首次安装时间缓存
    var firstInstallTime: Long = 0L

    // 当前进程名称缓存
    var processName = ""

    // Package信息缓存
    var packageInfoCache = ConcurrentHashMap<String, PackageInfo>()

    /**
     * 判断指定包名应用是否已安装
     */
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        // A null or empty name counts as not installed; otherwise a null PackageInfo also means
        // not installed, and getPackageInfo returns null for a null context or any lookup error.
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        return getPackageInfo(context, packageName!!) != null
    }

    fun getAppName(context: Context?): String {
        try {
            // Queries only while the cache is empty, so a label that resolves to an empty string
            // is looked up again on the next call; with a null context the current cache, possibly
            // empty, is returned.
            if (TextUtils.isEmpty(appName) && context != null) {
                val pm = context.packageManager
                // API 33 and above take the flags-object overload; older levels use the int-flags
                // overload.
                val info: ApplicationInfo = if (Build.VERSION.SDK_INT >= 33) {
                    pm.getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(0))
                } else {
                    pm.getApplicationInfo(context.packageName, 0)
                }
                appName = pm.getApplicationLabel(info).toString()
            }
            return appName
        } catch (t: Throwable) {
            // A failure returns an empty string without touching the cache, so the next call
            // retries.
            Logger.w(t)
            return ""
        }
    }

    fun getPackageName(context: Context?): String {
        return context?.packageName ?: ""
    }

    fun getVersionName(context: Context?): String {
        try {
            // Follows the same cache-on-first-success pattern as getAppName, reading versionName
            // from the host's own PackageInfo.
            if (TextUtils.isEmpty(versionName) && context != null) {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageInfo.versionName.toString()
            }
            return versionName
        } catch (t: Throwable) {
            Logger.w(t)
            return ""
        }
    }

    fun getProcessName(context: Context?): String {
        return try {
            // A non-empty cached name short-circuits; an empty one means no earlier call found a
            // match.
            if (processName.length > 0) {
                return processName
            }
            if (context == null) {
                return ""
            }
            val pid = android.os.Process.myPid()
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Scans running processes for the entry whose pid equals ours; if none matches,
            // processName stays empty and the next call scans again.
            for (appProcess in mActivityManager.runningAppProcesses) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName
                    break
                }
            }
            processName
        } catch (t: Throwable) {
            // Any exception during the scan returns the cache as it stands.
            processName
        }
    }

    /**
     * 获取华为账号版本号
     */
    fun getHwidVersionCode(context: Context?): String {
        // Returns an empty string for a null context, or when the current ROM name matches neither
        // the first RomInfo.HUAWEI entry nor the first RomInfo.HONOR entry.
        if (context == null || RomInfo.HUAWEI[0] != RomInfo.getCurrent().name && RomInfo.HONOR[0] != RomInfo.getCurrent().name) {
            return ""
        }
        // A cached value is reused; "0" is the marker stored after a failed lookup, so it maps
        // back to an empty string without querying again.
        if (!TextUtils.isEmpty(hwidVersion)) {
            return if (hwidVersion == "0") "" else hwidVersion ?: ""
        }

        try {
            val mPackageManager = context.packageManager
            val hmsPInfo: PackageInfo = if (Build.VERSION.SDK_INT >= 33) {
                mPackageManager.getPackageInfo("com.huawei.hwid", PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
            } else {
                mPackageManager.getPackageInfo("com.huawei.hwid", PackageManager.GET_META_DATA)
            }
            // From API P onward longVersionCode is read; earlier levels fall back to the int
            // versionCode.
            hwidVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                hmsPInfo.longVersionCode.toString()
            } else {
                hmsPInfo.versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.w(e)
        } catch (t: Throwable) {
            Logger.w(t)
        }

        // Stores "0" when nothing was found, so later calls skip the package lookup.
        if (TextUtils.isEmpty(hwidVersion)) {
            hwidVersion = "0"
        }
        return if (hwidVersion == "0") "" else hwidVersion ?: ""
    }

    /**
     * Returns the first signing certificate as its character string, or null when the package is
     * not found or lists no signatures; the context must be non-null.
     */
    fun getSignature(context: Context?, packageName: String): String? {
        try {
            val packageInfo: PackageInfo? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context!!.packageManager.getPackageInfo(packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNATURES.toLong()))
            } else {
                @Suppress("DEPRECATION")
                context!!.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            }
            @Suppress("DEPRECATION")
            val signatures = packageInfo?.signatures
            if (signatures != null && signatures.isNotEmpty()) {
                return signatures[0].toCharsString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 获取首次安装时间
     */
    fun getFirstInstallTime(context: Context?): Long {
        // 0 means not yet read, so only a successful read is cached; a failed read leaves 0, which
        // is returned and retried next time.
        if (firstInstallTime != 0L) {
            return firstInstallTime
        }
        // A null context with nothing cached returns -1, distinct from the 0 of a failed lookup.
        if (context == null) {
            return -1
        }

        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            firstInstallTime = packageInfo.firstInstallTime
        } catch (t: Throwable) {
            // Ignore
        }

        return firstInstallTime
    }

    /**
     * 获取指定包名应用的版本名称
     */
    fun getPackageVersionName(context: Context?, packageName: String?): String? {
        try {
            // A null or empty name returns an empty string before the cache is consulted.
            if (TextUtils.isEmpty(packageName)) {
                return ""
            }

            // Cached entries answer directly; versionName may itself be null, which is why the
            // return type is nullable.
            if (packageInfoCache.containsKey(packageName)) {
                val packageInfo = packageInfoCache[packageName]
                if (packageInfo != null) {
                    return packageInfo.versionName
                }
            }

            // On a miss the info is fetched and stored under the package name; a null result is
            // not cached, so a missing package is queried on every call.
            val packageInfo = getPackageInfo(context, packageName!!)
            if (packageInfo != null) {
                packageInfoCache[packageName] = packageInfo
                return packageInfo.versionName
            }
        } catch (t: Throwable) {
            Logger.w(t)
        }
        return ""
    }

    /**
     * 获取指定包名的PackageInfo信息
     */
    fun getPackageInfo(context: Context?, pkgName: String): PackageInfo? {
        // Uses no optional flags; any failure, including an unknown package, is logged and yields
        // null.
        if (context == null) {
            return null
        }
        try {
            val pm = context.packageManager
            return if (Build.VERSION.SDK_INT >= 33) {
                pm.getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(0))
            } else {
                pm.getPackageInfo(pkgName, 0)
            }
        } catch (t: Throwable) {
            Logger.w(t)
        }
        return null
    }
}
