package com.tool.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zaldavo.priveria.utils.StaticConstantClass;

/**
 * The screen's display metrics, shared with StaticConstantClass (the same object, which
 * ui.MainActivity fills through StaticConstantClass.initDensity), and dp to px by them.
 */
public final class DConst {

    public static final DisplayMetrics dm = StaticConstantClass.dm;

    private DConst() {
    }

    public static void initDensity(Activity activity) {
        StaticConstantClass.initDensity(activity);
    }

    public static int getPx(int dp) {
        return (int) (dp * dm.density + 0.5f);
    }
}
