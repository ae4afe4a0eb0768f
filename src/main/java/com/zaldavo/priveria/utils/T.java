package com.zaldavo.priveria.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;

/**
 * Toast helpers. The duration is passed to Toast as is: Toast.LENGTH_LONG (1) shows long, any
 * other value short. The application context is used, so a closing screen does not leak.
 */
public class T {

    public static void show(Context context, CharSequence message, int duration) {
        Toast toast = make(context, message, duration);
        if (toast != null) {
            toast.show();
        }
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showCenter(Context context, CharSequence message, int duration) {
        Toast toast = make(context, message, duration);
        if (toast != null) {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private static Toast make(Context context, CharSequence message, int duration) {
        Context ctx = context != null ? context.getApplicationContext() : DBApplication.getInstance();
        if (ctx == null || message == null) {
            return null;
        }
        return Toast.makeText(ctx, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
