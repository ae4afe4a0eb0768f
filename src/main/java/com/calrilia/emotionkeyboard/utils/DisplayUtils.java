package com.calrilia.emotionkeyboard.utils;

import android.content.Context;

/**
 * Converts sizes between dp and pixels for the screen's density.
 */
public class DisplayUtils {

    /**
     * dp to whole pixels, rounded to nearest.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
