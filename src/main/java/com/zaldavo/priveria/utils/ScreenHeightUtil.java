package com.zaldavo.priveria.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Detects tall "full screen" phones (18:9 and longer), whose layouts need the full-screen
 * variants.
 */
public class ScreenHeightUtil {

    /**
     * Long side over short side of the real display; 1.97 and above counts as full screen
     * (2160x1080 is 2.0, 1920x1080 is 1.78).
     */
    public static boolean isAllScreenDevice(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float width = Math.min(point.x, point.y);
        float height = Math.max(point.x, point.y);
        if (width <= 0) {
            return false;
        }
        return height / width >= 1.97f;
    }
}
