package com.zaldavo.priveria.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    // ---- the older screens' text, time and file helpers; times are epoch seconds, lengths seconds ----

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /** A length as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getStringMinutes(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A length in words: "1小时5分", or "5分" under an hour. */
    public static String getStringMinutes2(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60;
        return h > 0 ? h + "小时" + m + "分" : m + "分";
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String getStringDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time * 1000));
    }

    /** "MM-dd HH:mm". */
    public static String getStringDate2(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(time * 1000));
    }

    /** "HH:mm". */
    public static String getStringHour(long time) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time * 1000));
    }

    /** The text with each occurrence of key in the app's purple. */
    public static CharSequence setKeyWordPurple(String text, String key) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (key != null && key.length() > 0) {
            for (int at = span.toString().indexOf(key); at >= 0; at = span.toString().indexOf(key, at + key.length())) {
                span.setSpan(new ForegroundColorSpan(0xFF9C27B0), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** Where the cropped face picture is kept before it is uploaded. */
    public static File getFacePhotoFile(Context context) {
        return new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "face.jpg");
    }

    /** Where the camera puts a new photo. */
    public static File getPhotoFile(Context context) {
        return new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "photo.jpg");
    }

    public static String readAssetString(Context context, String name) {
        return com.tool.utils.Utils.readAssetString(context, name);
    }
}
