package com.tool.utils;

import android.util.Log;

/**
 * Log lines tagged with a class's simple name or a given tag.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void w(Class<?> cls, String msg) {
		w(cls.getSimpleName(), msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(Class<?> cls, String msg) {
		e(cls.getSimpleName(), msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
