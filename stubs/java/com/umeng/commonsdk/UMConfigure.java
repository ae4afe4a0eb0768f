// Stand-in for the Umeng common SDK (com.umeng.commonsdk), which no registry serves (the served
// analytics 6.1.4 jar lacks it) and whose service can't be had here: keeps the configuration the
// app passes; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channelName, int type, String secret) {
        appKey = appkey;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
    }
}
