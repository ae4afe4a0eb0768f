package com.zaldavo.priveria.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Device identifiers sent with sign-in and update requests ("mac" and "aid"), and the stored
 * times behind the once-a-day prompts.
 */
public class Utils {

    /**
     * Now, as the millisecond text the once-a-day prompts store.
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Whether a time stored by getTime falls on today's date; null, "0" or unreadable text is not
     * today.
     */
    public static boolean IsToday(String time) {
        long millis;
        try {
            millis = Long.parseLong(time);
        } catch (Exception e) {
            return false;
        }
        if (millis <= 0) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The Wi-Fi MAC address in upper-case "AA:BB:..." form. Newer systems hide it behind
     * 02:00:00:00:00:00; the wlan0 interface is tried then. Returns "" when neither gives one.
     */
    public static String getMac(Context context) {
        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
            }
        } catch (Exception e) {
            mac = null;
        }
        if (mac == null || mac.length() == 0 || "02:00:00:00:00:00".equals(mac)) {
            mac = getMacFromInterface();
        }
        return mac == null ? "" : mac.toUpperCase();
    }

    private static String getMacFromInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when the system gives none.
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
