// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose service
// can't be had here: initialisation only; the app shows no map.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
