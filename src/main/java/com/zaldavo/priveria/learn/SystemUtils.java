/*
 * Reports whether any process in ActivityManager's running app process list has a name exactly
 * equal to the given package name.
 */
package com.zaldavo.priveria.learn;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    public static boolean isAPPALive(Context context, String packageName) {
        boolean isAPPRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        // The first matching name stops the loop; no match, or an empty list, returns false.
        for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfoList) {
            if (packageName.equals(processInfo.processName)) {
                isAPPRunning = true;
                break;
            }
        }
        return isAPPRunning;
    }

}
