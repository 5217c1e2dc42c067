package com.sy.adsdk.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import errors.ThrowableFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes caller-annotated lines to a rolling file. Nothing is written unless enabled is true and
 * setup has created fileLog.
 */
public final class Logger {
    /**
     * 默认情况下日志是关闭的
     */
    public static boolean enabled;

    @Nullable
    public static Function1<? super Throwable, Unit> exceptionHandler;

    public static RollingFileWriter fileLog;

    public static final Logger INSTANCE = new Logger();

    /**
     * Frames before this index are never inspected. Changing how many calls sit between a public
     * log method and resolveCaller changes which frame is reported.
     */
    private static final int CALLER_SCAN_START_INDEX = 5;

    /**
     * Lightweight caller metadata extracted from the current stack trace.
     */
    public static final class CallerInfo {
        @NotNull
        public final String tag;
        @NotNull
        public final String className;
        @NotNull
        public final String methodName;
        public final int lineNumber;

        public CallerInfo(@NotNull String tag, @NotNull String className, @NotNull String methodName,
                int lineNumber) {
            this.tag = tag;
            this.className = className;
            this.methodName = methodName;
            this.lineNumber = lineNumber;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this != o) {
                if (o instanceof CallerInfo) {
                    CallerInfo other = (CallerInfo) o;
                    if (tag.equals(other.tag) && className.equals(other.className)
                            && methodName.equals(other.methodName) && lineNumber == other.lineNumber) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = (tag != null ? tag.hashCode() : 0) * 31;
            result = (result + (className != null ? className.hashCode() : 0)) * 31;
            return (result + (methodName != null ? methodName.hashCode() : 0)) * 31 + Integer.hashCode(lineNumber);
        }

        @Override
        @NotNull
        public String toString() {
            return "CallerInfo(tag=" + tag + ", className=" + className + ", methodName=" + methodName
                    + ", lineNumber=" + lineNumber + ")";
        }
    }

    public final void log(@NotNull String message) {
        logTagged("", message);
    }

    /**
     * Exceptions are swallowed here. Records are still dropped while logging is disabled, because
     * writeRecord checks the flag.
     */
    public final void logThrowable(@Nullable Throwable throwable) {
        try {
            writeRecord("", "", throwable);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Emits an automatically tagged record for an arbitrary string message.
     */
    public final void logTagged(@NotNull String tag, @NotNull String message) {
        if (enabled) {
            writeRecord(tag, message, null);
        }
    }

    /**
     * Writes an untagged record for a message.
     */
    public final void logRaw(@NotNull String message) {
        // This skips the outer enabled check, but writeRecord still drops the record while logging
        // is disabled.
        writeRecord("", message, null);
    }

    /**
     * Logs a message with optional throwable and exception-handler dispatch.
     * Bit 2 of the mask clears the throwable, bit 4 clears the dispatch flag.
     */
    public static void logWith(
            Logger logger,
            String message,
            Throwable throwable,
            boolean notifyException,
            int mask
    ) {
        if ((mask & 2) != 0) {
            throwable = null;
        }
        if ((mask & 4) != 0) {
            notifyException = false;
        }
        try {
            logger.writeRecord("", message, throwable);
            // The handler runs even when logging is disabled, as long as a throwable survives the
            // mask and notifyException is still set. Exceptions thrown by the handler are
            // swallowed.
            if (notifyException && throwable != null) {
                Function1<? super Throwable, Unit> handler = exceptionHandler;
                if (handler != null) {
                    handler.invoke(throwable);
                }
            }
        } catch (Throwable ignored) {
            // Ignored.
        }
    }

    public final void logTaggedRaw(@NotNull String tag, @NotNull String message) {
        writeRecord(tag, message, null);
    }

    /**
     * Initializes the external logging flag and optional log file writer.
     */
    public final void setup(boolean enabled, @NotNull Context context) {
        // Passing false does not clear fileLog. writeRecord simply ignores it while disabled.
        Logger.enabled = enabled;
        if (enabled) {
            File dir = context.getExternalFilesDir("syad" + "/log");
            // getExternalFilesDir can return null, for example when external storage is
            // unavailable. In that case the internal files directory is used.
            if (dir == null) {
                dir = new File(context.getFilesDir(), "syad" + "/log");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File temp = new File(dir, "syad.log");
            // The size argument is 3072 * 1024 = 3,145,728 bytes.
            fileLog = new RollingFileWriter(temp.getAbsolutePath(), 3072 * 1024L);
        }
    }

    /**
     * Resolves caller metadata from the current stack trace.
     */
    public final CallerInfo resolveCaller(String tag) {
        if (!enabled) {
            return new CallerInfo("SYAdUnknown", "Unknown", "Unknown", 0);
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // The first frame whose class does not match "LogUtils" is taken as the caller. If every
        // frame matches, the result is the same Unknown record as when logging is disabled.
        for (int i = CALLER_SCAN_START_INDEX; i < stackTrace.length; i++) {
            StackTraceElement elem = stackTrace[i];
            if (!TextMatcher.matches(elem.getClassName(), "LogUtils")) {
                String className = elem.getClassName();
                // lastIndexOf returns -1 for a class with no package, so substring(0) keeps the
                // whole name.
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                // An empty tag gives "SYAd". A tag "net" gives "SYAd_net".
                String callerTag = !"".equals(tag) ? "SYAd" + "_" + tag : "SYAd";
                return new CallerInfo(callerTag, simpleName, elem.getMethodName(), elem.getLineNumber());
            }
        }
        return new CallerInfo("SYAdUnknown", "Unknown", "Unknown", 0);
    }

    /**
     * Formats caller metadata and writes the composed line to the current sinks.
     */
    public final void writeRecord(String tag, String message, Throwable throwable) {
        // Any failure while writing is swallowed, so logging never throws into the caller.
        try {
            if (enabled) {
                CallerInfo caller = resolveCaller(tag);
                String callerTag = caller.tag;
                String fullMessage = "[" + caller.className + " " + caller.methodName + ":" + caller.lineNumber
                        + "] ▶ " + message;
                RollingFileWriter writer = fileLog;
                if (writer != null) {
                    if (!TextUtils.isEmpty(fullMessage)) {
                        writer.writeLine(formatCurrentTimestamp() + ", " + callerTag + ", " + fullMessage);
                    }
                    // The stack trace is written as a separate line with its own timestamp and the
                    // same tag.
                    if (throwable != null) {
                        writer.writeLine(formatCurrentTimestamp() + ", " + callerTag + ", "
                                + ThrowableFormat.stackTraceString(throwable));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private String formatCurrentTimestamp() {
        long now = System.currentTimeMillis();
        try {
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared
            // between threads. If formatting fails, the line is still written with an empty
            // timestamp.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date date = new Date();
            date.setTime(now);
            return sdf.format(date);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }
}
