package com.zaldavo.priveria.services;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service helpers for the push service.
 */
public class Helper {

    /**
     * Whether a service of the given class name runs in this app now.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
