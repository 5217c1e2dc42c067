package com.sy.adsdk.core

import android.content.Context
import android.text.TextUtils
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Writes caller-annotated lines to a rolling file. Nothing is written unless enabled is true and
 * setup has created fileLog.
 *
 * Callers reach it as `Logger.INSTANCE`, `Logger.instance`, `Logger.getInstance()` or statically;
 * every member is static on the JVM, so each of those forms lands here.
 */
object Logger {
    /**
     * 默认情况下日志是关闭的
     */
    @JvmField
    var enabled: Boolean = false

    @JvmField
    var exceptionHandler: ((Throwable) -> Unit)? = null

    @JvmField
    var fileLog: RollingFileWriter? = null

    @JvmField
    val instance: Logger = this

    /**
     * Frames before this index are never inspected. Changing how many calls sit between a public
     * log method and resolveCaller changes which frame is reported.
     */
    private const val CALLER_SCAN_START_INDEX = 5

    @JvmStatic
    fun getInstance(): Logger = this

    @JvmStatic
    val isEnabled: Boolean get() = enabled

    @JvmStatic
    val isDebug: Boolean get() = enabled

    @JvmStatic
    val debugEnabled: Boolean get() = enabled

    /**
     * Lightweight caller metadata extracted from the current stack trace.
     */
    data class CallerInfo(val tag: String, val className: String, val methodName: String, val lineNumber: Int)

    @JvmStatic
    fun log(message: String) {
        logTagged("", message)
    }

    @JvmStatic
    fun log(throwable: Throwable?) {
        logThrowable(throwable)
    }

    @JvmStatic
    fun logi(message: String) {
        logTagged("", message)
    }

    @JvmStatic
    fun d(message: String) {
        logTagged("", message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        logTagged(tag, message)
    }

    @JvmStatic
    fun d(throwable: Throwable?) {
        logThrowable(throwable)
    }

    @JvmStatic
    fun w(message: String) {
        logTagged("", message)
    }

    @JvmStatic
    fun w(throwable: Throwable?) {
        logThrowable(throwable)
    }

    /**
     * Exceptions are swallowed here. Records are still dropped while logging is disabled, because
     * writeRecord checks the flag.
     */
    @JvmStatic
    fun logThrowable(throwable: Throwable?) {
        try {
            writeRecord("", "", throwable)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Emits an automatically tagged record for an arbitrary string message.
     */
    @JvmStatic
    fun logTagged(tag: String, message: String) {
        if (enabled) {
            writeRecord(tag, message, null)
        }
    }

    /**
     * Writes an untagged record for a message.
     */
    @JvmStatic
    fun logRaw(message: String) {
        // This skips the outer enabled check, but writeRecord still drops the record while logging
        // is disabled.
        writeRecord("", message, null)
    }

    @JvmStatic
    fun logError(throwable: Throwable?) {
        logWith(this, "", throwable, false, 0)
    }

    @JvmStatic
    @JvmOverloads
    fun logError(message: String, throwable: Throwable?, notifyException: Boolean = false) {
        logWith(this, message, throwable, notifyException, 0)
    }

    /**
     * Logs a message with optional throwable and exception-handler dispatch.
     * Bit 2 of the mask clears the throwable, bit 4 clears the dispatch flag.
     */
    @JvmStatic
    fun logWith(logger: Logger, message: String, throwable: Throwable?, notifyException: Boolean, mask: Int) {
        val t = if (mask and 2 != 0) null else throwable
        val notify = if (mask and 4 != 0) false else notifyException
        try {
            logger.writeRecord("", message, t)
            // The handler runs even when logging is disabled, as long as a throwable survives the
            // mask and notifyException is still set. Exceptions thrown by the handler are
            // swallowed.
            if (notify && t != null) {
                exceptionHandler?.invoke(t)
            }
        } catch (ignored: Throwable) {
            // Ignored.
        }
    }

    @JvmStatic
    fun logTaggedRaw(tag: String, message: String) {
        writeRecord(tag, message, null)
    }

    /**
     * Initializes the external logging flag and optional log file writer.
     */
    @JvmStatic
    fun setup(enabled: Boolean, context: Context) {
        // Passing false does not clear fileLog. writeRecord simply ignores it while disabled.
        Logger.enabled = enabled
        if (enabled) {
            var dir = context.getExternalFilesDir("syad" + "/log")
            // getExternalFilesDir can return null, for example when external storage is
            // unavailable. In that case the internal files directory is used.
            if (dir == null) {
                dir = File(context.filesDir, "syad" + "/log")
            }
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val temp = File(dir, "syad.log")
            // The size argument is 3072 * 1024 = 3,145,728 bytes.
            fileLog = RollingFileWriter(temp.absolutePath, 3072 * 1024L)
        }
    }

    /**
     * Resolves caller metadata from the current stack trace.
     */
    @JvmStatic
    fun resolveCaller(tag: String): CallerInfo {
        if (!enabled) {
            return CallerInfo("SYAdUnknown", "Unknown", "Unknown", 0)
        }
        val stackTrace = Thread.currentThread().stackTrace
        // The first frame whose class neither matches "LogUtils" nor is Logger itself is taken as
        // the caller. If every frame matches, the result is the same Unknown record as when
        // logging is disabled.
        for (i in CALLER_SCAN_START_INDEX until stackTrace.size) {
            val elem = stackTrace[i]
            if (!elem.className.contains("LogUtils") && elem.className != Logger::class.java.name) {
                val className = elem.className
                // lastIndexOf returns -1 for a class with no package, so substring(0) keeps the
                // whole name.
                val simpleName = className.substring(className.lastIndexOf('.') + 1)
                // An empty tag gives "SYAd". A tag "net" gives "SYAd_net".
                val callerTag = if ("" != tag) "SYAd" + "_" + tag else "SYAd"
                return CallerInfo(callerTag, simpleName, elem.methodName, elem.lineNumber)
            }
        }
        return CallerInfo("SYAdUnknown", "Unknown", "Unknown", 0)
    }

    /**
     * Formats caller metadata and writes the composed line to the current sinks.
     */
    @JvmStatic
    fun writeRecord(tag: String, message: String, throwable: Throwable?) {
        // Any failure while writing is swallowed, so logging never throws into the caller.
        try {
            if (enabled) {
                val caller = resolveCaller(tag)
                val callerTag = caller.tag
                val fullMessage = "[" + caller.className + " " + caller.methodName + ":" + caller.lineNumber +
                        "] ▶ " + message
                val writer = fileLog
                if (writer != null) {
                    if (!TextUtils.isEmpty(fullMessage)) {
                        writer.writeLine(formatCurrentTimestamp() + ", " + callerTag + ", " + fullMessage)
                    }
                    // The stack trace is written as a separate line with its own timestamp and the
                    // same tag.
                    if (throwable != null) {
                        writer.writeLine(formatCurrentTimestamp() + ", " + callerTag + ", " +
                                throwable.stackTraceToString())
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    private fun formatCurrentTimestamp(): String {
        val now = System.currentTimeMillis()
        return try {
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared
            // between threads. If formatting fails, the line is still written with an empty
            // timestamp.
            val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val date = Date()
            date.time = now
            sdf.format(date)
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }
}
