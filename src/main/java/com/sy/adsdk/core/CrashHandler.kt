/*
 * Installs itself as the process-wide uncaught-exception handler and keeps the handler it
 * replaced. On a crash it writes an encrypted JSON report into a crash folder under the app's
 * files directory, then passes the exception on to that earlier handler. A CrashUploader reads
 * reports from the same folder and is asked to upload at construction and each time the app goes
 * to the background. Sixty seconds after construction, a scheduled check reinstalls this handler
 * if another one has taken its place, and shifts which handlers it forwards to. A per-thread flag
 * sends a crash raised during handling on the same thread straight to previousHandler.
 */
package com.sy.adsdk.core

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.sy.adsdk.api.internal.IAppLifecycle
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

class CrashHandler(var context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * This is the handler that uncaughtException forwards to after recording. It starts as
     * whatever was installed before this one, and scheduleHandlerReset can replace it.
     */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null
    var version = ""
    var reporter: CrashUploader? = null
    /**
     * Only scheduleHandlerReset sets this. It receives crashes thrown while this thread is already
     * handling one, so until the reset runs, such nested crashes are not forwarded.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * A ThreadLocal starts as null on each thread, so the `== true` test is false until a thread
     * first enters uncaughtException.
     */
    private val handling = ThreadLocal<Boolean>()

    init {
        reporter = CrashUploader()
        // The provider is a lambda, so the directory is resolved, and created if needed, each time
        // the uploader asks for it.
        reporter!!.setFileProvider { getCrashDir(this.context) }
        reporter!!.triggerUpload("init")
        // Capture the current default before replacing it. Reading it after the set would store
        // this object, and forwarding would loop back into itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)

        AppContextHolder.instance.addLifecycle(object : IAppLifecycle.Wrapper() {
            override fun onAppBackground(activityClear: Int, duration: Long) {
                reporter?.triggerUpload("onAppBackground")
            }

            override fun onAppForeground(activityClear: Int) {}
        })
        scheduleHandlerReset()
    }

    fun getCrashDir(context: Context): File {
        // The directory resolves to files/syad/crash. Both saveCrashReport and the uploader's
        // provider go through this method.
        val dir: File = File(context.getFilesDir(), "syad" + "/crash")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // A second crash on the same thread skips recording and goes to previousHandler.
        if (handling.get() == true) {
            previousHandler?.uncaughtException(thread, ex)
            return
        }
        handling.set(true)
        // Either every crash is recorded, or only those passing through SDK code
        val captureAll = CrashPolicy.isCaptureAll(context)
        // When captureAll is true, the stack scan is skipped. Otherwise a crash counts when any
        // frame's class name contains the SDK package prefix. Because atSdkCrash already folds in
        // captureAll, the next test is true exactly when atSdkCrash is.
        val atSdkCrash = captureAll || ex.getStackTrace().any { s -> s.className.contains("com.sy.adsdk") }
        if (captureAll || atSdkCrash) {
            try {
                val data = buildReport(ex, false)
                saveCrashReport(data)
            } catch (t: Throwable) {
                Logger.logThrowable(t)
            }
        }
        EventTracker.getInstance().checkDataAndUpload("crash", true)
        // If defaultHandler is null, the exception is not passed on from here.
        defaultHandler?.uncaughtException(thread, ex)
        // The flag is cleared only after forwarding returns, so crashes raised by defaultHandler
        // on this thread also count as nested.
        handling.set(false)
    }

    /**
     * This schedules a single check after the 60_000 delay, not a repeating one.
     */
    fun scheduleHandlerReset() {
        AdExecutors.scheduleTimeout({
            // Example: the original handler is H0 and another library installs H1 after init. The
            // check then sets previousHandler = H0 and defaultHandler = H1, and reinstalls this
            // handler. Crashes then go to H1, and nested ones go to H0.
            if (Thread.getDefaultUncaughtExceptionHandler() != this) {
                previousHandler = defaultHandler
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler(this)
            }
            }, 60_000
        )
    }

    /**
     * errorOnly only chooses the eventid. The result is a map of plain values and nested maps that
     * saveCrashReport turns into JSON.
     */
    fun buildReport(e: Throwable, errorOnly: Boolean): Map<String, Any?> {
        val eventId = if (errorOnly) "sdk_error" else "sdk_crash"
        // The manufacturer is cached in OsInfo the first time it is found empty.
        if (TextUtils.isEmpty(OsInfo.manufacturer)) {
            OsInfo.manufacturer = Build.MANUFACTURER
        }
        val monitor = NetworkMonitor.getInstance()
        // The monitor is refreshed so connType reflects the network state at crash time.
        monitor.refresh()
        val device = mapOf(
            "manuf" to OsInfo.manufacturer,
            "model" to OsInfo.getModel(),
            "brand" to OsInfo.getBrand(),
            "os_version" to OsInfo.getOsVersion(),
            "screen" to "${OsInfo.getScreenWidth(context)}x${OsInfo.getScreenHeight(context)}",
            "conn_type" to (if (TextUtils.isEmpty(monitor.connType)) "" else monitor.connType),
            "locale" to Locale.getDefault().toString(),
        )
        val app = mapOf(
            "app_name" to AppInfoProvider.getAppName(context),
            "app_version" to AppInfoProvider.getVersionName(context),
            "bundle_id" to AppInfoProvider.getPackageName(context),
        )
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // printStackTrace writes the full trace text, including the "Caused by" chain, into the
        // StringWriter.
        e.printStackTrace(pw)
        val exception = mapOf(
            "message" to e.message.orEmpty(),
            "stacktrace" to sw.toString(),
            "cause" to (e.cause?.toString() ?: ""),
        )
        var memoryInfo: MutableMap<String, Any?> = mutableMapOf()
        // This shadows the constructor's context. When AppContextHolder has none, memory_info stays an
        // empty map.
        val context = AppContextHolder.instance.getContext()
        if (context != null) {
            try {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val debugMem = am.getProcessMemoryInfo(intArrayOf(Process.myPid()))
                if (debugMem.isNotEmpty()) {
                    // totalPss is in kilobytes, so integer division by 1024 gives whole MB, e.g.
                    // 153600 -> "150MB".
                    val pss = debugMem[0].totalPss
                    memoryInfo.put("app_memory", "${(pss / 1024)}MB")
                }
                val mi: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
                am.getMemoryInfo(mi)
                // totalMem and availMem are in bytes: 4294967296 / 1048576 -> "4096MB".
                memoryInfo.put("sys_total_memory", "${mi.totalMem / (1024 * 1024)}MB")
                memoryInfo.put("sys_avail_memory", "${mi.availMem / (1024 * 1024)}MB")
            } catch (t: Throwable) {
                // memory info is optional; failures are ignored
            }
        }
        var deviceId: String? = DeviceId.deviceId
        // If the cached device id is empty, it falls back to the stored preference, or "" when
        // none exists, and writes the result back to the cache.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = (PrefsHelper.get(AppContextHolder.instance.getContext(), "deviceId", "") as String?) ?: ""
            DeviceId.deviceId = deviceId
        }
        // Keys are fixed strings, and absent values become "" or null rather than missing keys.
        val data = mapOf(
            "sessionid" to AppContextHolder.sessionId,
            "ts" to System.currentTimeMillis(),
            "device" to device,
            "app" to app,
            "exception" to exception,
            "memory_info" to memoryInfo,
            "deviceid" to deviceId,
            "eventid" to eventId,
            "foreground" to (if (AppContextHolder.instance.isMainProcess()) 1 else 0),
            "appid" to (AdInitConfigHolder.initConfig?.appId ?: ""),
            "oaid" to OaidHelper.getOaid(AppContextHolder.instance.getContext(), null),
            "dura" to AppContextHolder.lastActiveTime,
            "ver" to version,
            "plgver" to SessionHolder.pluginVersion,
        )
        return data
    }


    /**
     * This declares the checked exceptions for Java callers; Kotlin does not require it.
     */
    @Throws(IOException::class, JSONException::class)
    fun saveCrashReport(data: Map<String, Any?>) {
        val dir = getCrashDir(context)
        // The name uses the current millisecond, so two reports saved in the same millisecond
        // share a file and the later write replaces the earlier one.
        val file = File(dir, "crash_" + System.currentTimeMillis() + ".json")
        if (!file.exists()) file.createNewFile()

        // The whole report, including nested maps converted by JSONObject, is serialized to one
        // string and then encrypted into a hex string.
        val encrypted = AdEncryptionUtils.encryptToHex(JSONObject(data).toString(), "CRASH_ENCRYPTION_KEY_PLACEHOLDER")
        val json = JSONObject()
        // The file holds an envelope with a format version of 1 and the encrypted payload, written
        // with an indent of 2.
        json.put("crash_version", 1)
        json.put("crash_data", encrypted)

        file.writeText(json.toString(2))
    }
}
