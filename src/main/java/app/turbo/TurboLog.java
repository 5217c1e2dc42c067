/*
 * Static logging helpers over Android's Log class; d, i and e write only while debugEnabled is
 * true, and the tag-taking i, w, t and v and logSilent have empty bodies, so their input is
 * dropped.
 */
package app.turbo;

import android.util.Log;

public class TurboLog {

    /**
     * Shared tag for the one-argument methods. Because it is public and mutable, callers can retag
     * all later output.
     */
    public static String tag = "Turbo";
    public static boolean debugEnabled;

    public static void d(String s) {
        if (debugEnabled) {
            Log.d(tag, s);
        }
    }

    /**
     * 自定义标签来进行分组
     */
    public static void d(String tag, String log) {
        // Uses the caller's tag instead of the shared one, under the same debugEnabled gate.
        if (debugEnabled) {
            Log.d(tag, log);
        }
    }

    public static void i(String s) {
        if (debugEnabled) {
            Log.i(tag, s);
        }
    }

    public static void i(String tag, String log) {
    }

    public static void w(String tag, String log) {
    }

    public static void e(String log) {
        if (debugEnabled) {
            Log.e(tag, log);
        }
    }

    public static void t(String tag, String log) {
    }

    public static void v(String tag, String log) {
    }

    public static void logInfo(String log) {
        d(log);
    }

    public static void logError(String log) {
        e(log);
    }

    public static void logSilent(String tag, String log) {
    }

}
