// Stand-in for the wkvideoplayer library (com.android.tedcoder.wkvideoplayer), which no registry
// serves: converts density-independent pixels to pixels.
package com.android.tedcoder.wkvideoplayer.util;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
