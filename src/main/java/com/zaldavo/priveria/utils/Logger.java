package com.zaldavo.priveria.utils;

import android.util.Log;

/**
 * Debug and error log lines. A null message is logged as "null" instead of throwing.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
