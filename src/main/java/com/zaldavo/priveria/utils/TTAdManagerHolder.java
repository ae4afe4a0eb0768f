/*
 * Initialises the ad SDK at most once per process, guarded by a static flag inside a synchronized
 * method, using the app's label as its name.
 */
package com.zaldavo.priveria.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once per process (after the privacy terms are accepted).
 */
public class TTAdManagerHolder {

    private static final String APP_ID = "YOUR_TT_AD_APP_ID";
    private static boolean sInit;

    public static synchronized void init(Context context) {
        // A null context leaves sInit false, so a later call can still initialise.
        if (sInit || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        TTAdSdk.init(app, new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString())
                .build());
        // Set only after TTAdSdk.init returns, so if init throws, the next call tries again.
        sInit = true;
    }
}
