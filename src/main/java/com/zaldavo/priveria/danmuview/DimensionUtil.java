package com.zaldavo.priveria.danmuview;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to pixel conversion for the bullet-comment views and the other layouts that size in code.
 */
public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
