/*
 * Switches the status bar icons between dark and light through vendor window flags looked up by
 * reflection, then through the standard flag. Each method tries its vendor hook and catches any
 * failure, then still calls setStandardLightMode. On Android 6 and later both methods therefore
 * change the icons on any device, and the return value only reports the vendor hook. A null window
 * changes nothing and gives false.
 */
package com.zaldavo.priveria.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status bar icons (for light backgrounds). MIUI and Flyme have their own switches; both
 * methods also set the standard light-status-bar flag on Android 6 and later. Each returns
 * whether the vendor switch was found.
 */
public class SystemUtil {

    public static boolean miuiSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                // Reads MIUI's flag constant, then calls setExtraFlags(value, mask) with the flag
                // as mask, so only that bit changes: it is set when dark, cleared otherwise.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
                result = true;
            } catch (Exception e) {
                // Not MIUI.
            }
            setStandardLightMode(window, dark);
        }
        return result;
    }

    public static boolean flymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are private to LayoutParams, hence setAccessible; the flag field is
                // static, so it is read with getInt(null).
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: flags 0b0100 and bit 0b0001 give 0b0101 when dark and stay 0b0100 when
                // not.
                value = dark ? (value | bit) : (value & ~bit);
                meizuFlags.setInt(lp, value);
                // The attributes only take effect once the changed object is handed back with
                // setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // Not Flyme.
            }
            setStandardLightMode(window, dark);
        }
        return result;
    }

    private static void setStandardLightMode(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Dark adds the light-status-bar flag, which draws dark icons; light removes it, and
            // all other visibility flags are kept.
            flags = dark ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            decor.setSystemUiVisibility(flags);
        }
    }
}
