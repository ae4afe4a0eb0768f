// Stand-in for Android-ObservableScrollView (com.ksoichiro.observablescrollview): clamping.
package com.ksoichiro.observablescrollview;

public final class ScrollUtils {

    private ScrollUtils() {
    }

    /** value limited to minValue..maxValue. */
    public static float getFloat(float value, float minValue, float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }
}
