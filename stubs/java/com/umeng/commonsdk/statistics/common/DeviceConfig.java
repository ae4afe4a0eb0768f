// Stand-in for the Umeng common SDK (com.umeng.commonsdk), which no registry serves (the served
// analytics 6.1.4 jar lacks it): device facts; the general device id is this device's ANDROID_ID.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
