package com.zaldavo.priveria.utils;

/**
 * Values sent in every request header. StaticConstantClass.initServerHead fills the device ones
 * (version, device id, screen size, network) once the phone-state permission is granted; until
 * then they keep the defaults below.
 */
public class Constant {

    /**
     * Tag for the player's log lines.
     */
    public static final String LOGGER_TAG = "PRIVERIA_PLAYER";

    /**
     * Distribution channel, sent as the "channel" header and to analytics.
     */
    public static String CHANNEL_STRING = "official";

    /**
     * Key suffix of the "first launch" flag; raising it shows the guide again after an update.
     */
    public static final String GUIDE_VERSION = "1";

    /**
     * App versionName.
     */
    public static String APP_VERSION = "";

    /**
     * Device id (see StaticConstantClass.getImei).
     */
    public static String DEVICE_IMIE = "";

    /**
     * Device model.
     */
    public static String DEVICE_TYPE = "";

    /**
     * Android release.
     */
    public static String SYSTEM_VERSION = "";

    /**
     * Screen size as "width*height".
     */
    public static String RATE_SIZE = "";

    /**
     * "2" Wi-Fi, "1" mobile, "0" unknown.
     */
    public static String NETWORK_TYPE = "0";

    /**
     * Platform flag sent as the "pflag" header; "1" is the Android client.
     */
    public static String p_flag = "1";
}
