/*
 * Gathers device and OS facts (build fields, screen metrics, boot times, a boot id, a
 * data-directory timestamp, UI mode and SIM operator) and caches each in a field of this
 * singleton. Each getter returns its field unless it still holds its marker value (an empty
 * string, 0 or -1). Only then does it query the platform, a /proc file, a shell command or a
 * hidden class. Empty- and zero-marked values whose lookup fails, or yields the marker itself, are
 * queried again on the next call, while -1-marked ones store a fallback. Only the four getters
 * that touch files, processes or reflection are synchronized.
 */
package com.sy.adsdk.core

import android.Manifest
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.SystemClock
import android.system.Os
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

internal object OsInfo {
    /**
     * Exposed as a plain static field to Java; nothing in this object assigns it, so it stays 0
     * until something does.
     */
    @JvmField
    var density = 0f
    /**
     * Internal and writable, so a non-empty value set beforehand is returned by getOsVersion
     * instead of Build.VERSION.RELEASE.
     */
    internal var osVersion = ""
    private var uiModeTypeCache = -1
    fun getUiModeType(context: Context?): Int {
        if (uiModeTypeCache == -1) {
            // A null context gives a null manager, so 0 is cached for good and a later call with a
            // context still returns 0.
            val uiModeManager = context?.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            uiModeTypeCache =
                if (uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) 3 else 0
        }
        return uiModeTypeCache
    }

    private var brand = ""
    fun getBrand(): String {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND
        }
        return brand
    }
    private var model = ""
    fun getModel(): String {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL
        }
        return model
    }

    fun getOsVersion(): String {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE
        }
        return osVersion
    }

    private var bootTimeMillis = -1L

    @Synchronized
    fun getBootTime(): Long {
        try {
            // Returning inside the try lets a cached value skip the shell command entirely.
            if (bootTimeMillis > -1) {
                return bootTimeMillis
            }
            // Runs cat in a child process and reads its output; readLines blocks until the process
            // closes that output.
            val process = Runtime.getRuntime().exec("cat /proc/stat")
            val inputStream = process.inputStream
            InputStreamReader(inputStream).use { inputStreamReader ->
                BufferedReader(inputStreamReader).use { bufferedReader ->
                    bufferedReader.readLines().forEach {

                        // Only the btime line counts; it holds boot time in seconds, so "btime
                        // 1000" splits to [btime, 1000] and gives 1000000 ms.
                        if (it.startsWith("btime")) {
                            val items = it.split(" ")
                            if (items.size >= 2) {
                                // A non-numeric second field, such as an empty one left by doubled
                                // spaces, sets the value to -1 so the fallback below runs.
                                val startTime = items[1].toLongOrNull()
                                bootTimeMillis = if (startTime != null) {
                                    startTime * 1000
                                } else {
                                    -1L
                                }
                            }
                        }
                    }
                }

            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }

        // Used when /proc/stat fails or has no usable btime: wall clock minus time since boot,
        // e.g. 5000000 - 3000000 = 2000000 ms.
        if (bootTimeMillis == -1L) {
            bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        }
        return bootTimeMillis
    }

    private var buildTime = ""
    fun getBuildTime(): String {
        if (TextUtils.isEmpty(buildTime)) {
            buildTime = Build.TIME.toString()
        }
        return buildTime
    }

    private var bootInitTime = -1L

    @Synchronized
    fun getBootInitTime(): Long {
        try {
            if (bootInitTime > -1) {
                return bootInitTime
            }
            // SystemProperties is reached by reflection; a missing class or method, or a failed
            // cast, lands in the catch.
            val cls = Class.forName("android.os.SystemProperties")
            val getLong = cls.getMethod(
                "getLong",
                String::class.java, Long::class.javaPrimitiveType
            )
            // -1 is passed as the default, so an absent property comes back as -1 and the second
            // key is tried.
            var initTime = getLong.invoke(null, "sys.boot.init_time", -1L) as Long
            if (initTime == -1L) {
                initTime = getLong.invoke(null, "ro.runtime.firstboot", -1L) as Long
            }
            bootInitTime = initTime
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
        // Both keys absent or reflection failed: 0 is stored, so the reflection is not repeated.
        if (bootInitTime == -1L) {
            bootInitTime = 0L
        }
        return bootInitTime
    }


    /**
     * Empty means not yet read; if Os.stat fails it stays empty and the next call tries again.
     */
    private var dataDirTimestamp = ""

    @Synchronized
    fun getDataDirTimestamp(): String {
        if (TextUtils.isEmpty(dataDirTimestamp)) {
            try {
                val sdkInt = android.os.Build.VERSION.SDK_INT
                val ss = Os.stat("/data/data")
                // Below API 27 only whole seconds of the access time are used, with ".0" appended,
                // e.g. 1234 gives "1234.0".
                if (sdkInt < 27) {
                    dataDirTimestamp = ss.st_atime.toString() + ".0"
                } else {
                    // From API 27 the nanoseconds are appended as a plain number, e.g. tv_sec 1234
                    // and tv_nsec 500000000 give "1234.500000000".
                    dataDirTimestamp = ss.st_atim.tv_sec.toString() + "." + ss.st_atim.tv_nsec
                }
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }
        }
        return dataDirTimestamp
    }

    /**
     * 0 doubles as the unset marker, so a null context, which yields 0, is retried on later calls;
     * the first non-zero densityDpi is kept even if the display changes later.
     */
    private var screenDensity = 0
    fun getScreenDensity(context: Context?): Int {
        try {
            if (screenDensity == 0) {
                screenDensity = context?.resources?.displayMetrics?.densityDpi ?: 0
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
        return screenDensity
    }

    /**
     * Same caching as screenDensity, using heightPixels.
     */
    private var screenHeight = 0
    @JvmStatic
    fun getScreenHeight(context: Context?): Int {
        try {
            if (screenHeight == 0) {
                screenHeight = context?.resources?.displayMetrics?.heightPixels ?: 0
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
        return screenHeight
    }

    /**
     * Same caching as screenDensity, using widthPixels.
     */
    private var screenWidth = 0
    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        try {
            if (screenWidth == 0) {
                screenWidth = context?.resources?.displayMetrics?.widthPixels ?: 0
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
        return screenWidth
    }


    /**
     * Internal and writable; a non-empty value set beforehand is returned instead of
     * Build.MANUFACTURER.
     */
    internal var manufacturer = ""
    fun getManufacturer(): String {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER
        }
        return manufacturer
    }

    fun getSimOperatorType(context: Context?):Int{
        // 0 is both the unset marker and the result for no permission, an unlisted code or an
        // error, so these cases are looked up again on every call.
        if(simOperatorType==0){
            simOperatorType = try {
                // Without READ_PHONE_STATE granted, the TelephonyManager is never queried.
                if(context != null && PermissionChecker.checkPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    val operatorCode =
                        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator
                    // The groups below map the listed operator code strings to 1 to 4; any other
                    // string, including an empty one, maps to 0.
                    when (operatorCode) {
                        "46000","46002", "46004", "46007", "46008" ->{
                            1 // 中国移动
                        }
                        "46003", "46005","46011" ->{
                            3 // 中国电信
                        }
                        "46001", "46009", "46006" -> {
                            2 // 中国联通
                        }
                        "46020" -> {
                            4 // 中国铁通
                        }
                        else -> 0 // 未知
                    }
                }else
                 0 // 无权限
            } catch (e: Throwable) {
                // Any exception, including a failed TelephonyManager cast, becomes 0.
                0
            }
        }
        return simOperatorType
    }

    private var simOperatorType = 0
    /**
     * Empty means not yet read; it stays empty when the file is missing or unreadable, so it is
     * retried.
     */
    private var bootId = ""

    @Synchronized
    fun getBootIdValue(): String {
        if (TextUtils.isEmpty(bootId)) {
            try {
                val file = File("/proc/sys/kernel/random/boot_id")
                if (file.exists()) {
                    // Only the first line is kept, trimmed; an empty file makes readLine return
                    // null and trim throw, which the catch logs while bootId stays empty.
                    FileInputStream(file).use { fis ->
                        BufferedReader(InputStreamReader(fis, Charsets.UTF_8), 8 * 1024)
                            .use { bufferedReader ->
                                bootId = bufferedReader.readLine().trim()
                            }
                    }
                }
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }
        }
        return bootId
    }

    /**
     * The status bar's height from the system's dimension; 0 where there is none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        // getIdentifier returns 0 when the dimension is not defined, which the id > 0 check relies
        // on.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * A dp length in px at the screen's density.
     */
    @JvmStatic
    fun dp(value: Int): Float = value * android.content.res.Resources.getSystem().displayMetrics.density
}
