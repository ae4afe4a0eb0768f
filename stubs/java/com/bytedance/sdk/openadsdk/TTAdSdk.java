// Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), which no registry serves
// and whose service can't be had here: start-up of the ad SDK; it keeps the configuration, and
// as there is no ad service no ad is ever served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }
}
