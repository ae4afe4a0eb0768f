package com.tool.utils;

import android.content.Context;

/**
 * JSON text kept in the app's preferences, one preferences file per key (the names in SPName).
 */
public final class PreferencesUtil {

	private PreferencesUtil() {
	}

	public static String loadJSON(Context context, String key, String defValue) {
		return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void saveJSON(Context context, String key, String json) {
		context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, json).apply();
	}
}
