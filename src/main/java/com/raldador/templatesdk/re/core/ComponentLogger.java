/*
 * Gates Android log output by one shared static level. Each log method returns early unless the
 * level reaches its threshold, writes "<null>" for a null message, and prefixes the text with the
 * simple class name of its caller, taken from the stack frame just above itself.
 */
package com.raldador.templatesdk.re.core;

import android.util.Log;

import debug.DebugSwitch;

/*
*   日志器管理工具
* */
public final class ComponentLogger {

	/**
	 * The order matters: a method logs only when level's ordinal is at or past its own threshold,
	 * so DEBUG also lets ERROR and INFO messages through.
	 */
	public enum LogLevel { OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE, ALL }

	/**
	 * Starts at OFF, so nothing is written until setLevel raises it.
	 */
	public static LogLevel level = LogLevel.OFF;

	public static void setLevel(LogLevel levelIn) {
		level = levelIn;
		// Any level but OFF turns DebugSwitch.enabled on; setting OFF later leaves that flag as it
		// is.
		if (levelIn.compareTo(LogLevel.OFF) != 0)
			DebugSwitch.enabled = true;
	}

	/**
	 * Keeps the text after the last dot, so "a.b.Foo" gives "Foo"; with no dot lastIndexOf is -1
	 * and the whole name is kept.
	 */
	public static String getSimpleName(String name) {
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static void logError(Object obj) {
		if (level.compareTo(LogLevel.ERROR) < 0) return;
		if (obj == null) obj = "<null>";
		Log.e("YTNativeEvolution", getSimpleName(new Throwable().getStackTrace()[1].getClassName()) + ": " + obj.toString());
	}

	public static void logInfo(Object obj) {
		if (level.compareTo(LogLevel.INFO) < 0) return;
		if (obj == null) obj = "<null>";
		Log.i("YTNativeEvolution", getSimpleName(new Throwable().getStackTrace()[1].getClassName()) + ": " + obj.toString());
	}

	public static void logDebug(Object obj) {
		if (level.compareTo(LogLevel.DEBUG) < 0) return;
		if (obj == null) obj = "<null>";
		Log.d("YTNativeEvolution", getSimpleName(new Throwable().getStackTrace()[1].getClassName()) + ": " + obj.toString());
	}
}
