package com.tool.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

/**
 * 设备信息<br>
 * 提供设备编码 IMEI, IMSI, MAC, DeviceName, deviceSN, UUID
 * 
 */
public class DeviceInfoUtils {

	/** 模拟器设备序列号 */
	private static final String DEV_NAME_NONE = "EMU123456";
	/** 模拟器IMEI */
	private static final String IMEI_NONE = "111111111111111";
	/** 模拟器IMSI */
	private static final String IMSI_NONE = "123456789";
	/** 模拟器无线网卡MAC */
	private static final String MAC_NONE = "00:00:00:00:00:00";

	/** 手机串号，IMEI */
	private String IMEI;

	/** 手机IMSI串号 */
	private String IMSI;

	/**
	 * 手机网卡MAC地址，有不同的产品手机可能能取不到MAC地址，这样就统一成00:00:00:00:00:00。<br>
	 * 如果没有无线网卡，该字段也将被填充为00:00:00:00:00:00
	 */
	private String MAC;

	/** 设备名称，对于手机来说就是设备型号，空格替换为下划线 */
	private String DEV_NAME;
	/** 设备名称2，原始设备型号，SM-N900系列统一为SM-N900+ */
	private String DEV_NAME2;
	/** 设备序列号 */
	private String DEV_ID;

	/**
	 * 设备UUID。<br>
	 * new UUID(IMEI.hashCode(), MAC.hashCode() << 32 | DEV_ID.hashCode())
	 */
	private String DEV_UUID;

	/**
	 * Set once by initDeviceInfo. While it is null, each getter returns its placeholder constant,
	 * and getUUID returns a new random value on every call.
	 */
	private static DeviceInfoUtils instance = null;

	/**
	 * 初始化<br>
	 * 只会初始化一次，之后的调用直接返回。
	 * 
	 * @param context
	 */
	public static void initDeviceInfo(Context context) {
		// Only the first successful call fills the fields. Later calls return at once and ignore the Context
		// passed in.
		if (null == instance) {
			instance = new DeviceInfoUtils();
			try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// DEV_NAME is the model with spaces turned into underscores. DEV_NAME2 keeps the
			// spaces, but any model containing "SM-N900" becomes one value, e.g. "SM-N9005" gives
			// "SM-N900+".
			instance.DEV_NAME2 = Build.MODEL;
			if (Utils.isNotEmpty(instance.DEV_NAME2)) {
				instance.DEV_NAME = instance.DEV_NAME2.replaceAll(" ", "_");
				if (instance.DEV_NAME2.indexOf("SM-N900") >= 0) {
					instance.DEV_NAME2 = "SM-N900+";
				}
			} else {
				instance.DEV_NAME2 = instance.DEV_NAME = DEV_NAME_NONE;
			}
			// This must come after DEV_NAME is set, because an empty serial falls back to
			// DEV_NAME.
			instance.DEV_ID = Build.SERIAL;
			if (Utils.isEmptyOrNull(instance.DEV_ID)) {
				instance.DEV_ID = instance.DEV_NAME;
			}
			// getSubscriberId 获取IMSI
			instance.IMSI = tm.getSubscriberId();
			if (Utils.isEmptyOrNull(instance.IMSI)) {
				instance.IMSI = IMSI_NONE;
			}

			// getDeviceId 获取IMEI
			instance.IMEI = tm.getDeviceId();
			// An all-zero IMEI is treated the same as a missing one.
			if (null == instance.IMEI || "".equals(instance.IMEI) || "000000000000000".equals(instance.IMEI)) {
				instance.IMEI = IMEI_NONE;
			} else {
				// A longer id is cut to its first 18 characters.
				if (instance.IMEI.length() > 18) {
					instance.IMEI = instance.IMEI.substring(0, 18);
				}
			}

			// MAC地址
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (null != wifi) {
				instance.MAC = wifi.getConnectionInfo().getMacAddress();
			}
			// Covers both a missing Wi-Fi service and a null or empty address.
			if (Utils.isEmptyOrNull(instance.MAC)) {
				instance.MAC = MAC_NONE;
			}

			// The high 64 bits are the IMEI hash widened to long. The low 64 bits are the MAC hash
			// shifted into the upper half, ORed with the DEV_ID hash masked to the lower half (a
			// negative hash would otherwise fill the upper half with ones). The cast must come
			// before the shift, since an int shifted by 32 is unchanged. The same inputs give the
			// same UUID on every run.
			instance.DEV_UUID = new UUID(instance.IMEI.hashCode(), ((long) instance.MAC.hashCode()) << 32 | (instance.DEV_ID.hashCode() & 0xFFFFFFFFL)).toString();

			// Every field is non-null here, so the hashCode calls cannot throw.
			StringBuilder sb = new StringBuilder();
			sb.append("\ninitDeviceInfo:");
			sb.append("\ninstance.IMEI = ").append(instance.IMEI);
			sb.append("\ninstance.IMEI.hashCode = ").append(instance.IMEI.hashCode());
			sb.append("\ninstance.IMSI = ").append(instance.IMSI);
			sb.append("\ninstance.IMSI.hashCode = ").append(instance.IMSI.hashCode());
			sb.append("\ninstance.MAC = ").append(instance.MAC);
			sb.append("\ninstance.MAC.hashCode = ").append(instance.MAC.hashCode());
			sb.append("\ninstance.DEV_ID = ").append(instance.DEV_ID);
			sb.append("\ninstance.DEV_ID.hashCode = ").append(instance.DEV_ID.hashCode());
			sb.append("\ninstance.DEV_NANE = ").append(instance.DEV_NAME);
			sb.append("\ninstance.DEV_NANE.hashCode = ").append(instance.DEV_NAME.hashCode());
			Log.e("initDeviceInfo", sb.toString());
			Log.e("UUID ", instance.DEV_UUID);
			} catch (RuntimeException e) {
				instance = null;
				throw e;
			}
		}
	}

	/**
	 * 获取IMEI，从TelephonyManager.getDeviceId()获取。<br>
	 * IMEI : International(Identity) Mobile Equipment
	 * Identity，国际移动设备身份码的缩写，国际移动装备辨识码，用于辨别每一台独立的手机等移动通信设备，相当于移动电话的身份证。<br>
	 * 裁剪为18位，如果获取失败，将为111111111111111<br>
	 * 请确认在调用本方法前调用了静态方法DeviceInfoUtils.<br>
	 * initDeviceInfo(Context)，并确认没有错误
	 * 
	 * @return IMEI
	 */
	public static String getIMEI() {
		return null == instance ? IMEI_NONE : instance.IMEI;
	}

	/**
	 * 获取IMSI，从TelephonyManager.getSubscriberId()获取<br>
	 * IMSI : international mobile subscriber identity<br>
	 * IMSI是国际移动用户识别码的简称(International Mobile Subscriber
	 * Identity)IMSI共有15位，其结构如下:<br>
	 * MCC+MNC+MIN<br>
	 * MCC：Mobile Country Code，移动国家码，共3位，中国为460；<br>
	 * MNC:Mobile Network Code，移动网络码，共2位<br>
	 * 在中国，移动的代码为00和02，联通的代码为01,电信的代码为03<br>
	 * 合起来就是：<br>
	 * 46000 46002 46007 是中国移动的；46001 46006 是中国联通的；46003是中国电信的。<br>
	 * MIN：Mobile Subscriber Identification Number，移动用户识别码，共10位，<br>
	 * 其结构是H0H1H2H3H4 ABCD， 其中 H0H1H2H3H4 是 HLR 识别码, ABCD 是 此 HLR
	 * 识别下的移动用户识别码。<br>
	 * 如果获取失败, 将为 123456789
	 * 
	 * @return IMSI
	 */
	public static String getIMSI() {
		return null == instance ? IMSI_NONE : instance.IMSI;
	}

	/**
	 * 获取 MAC物理（网卡）地址<br>
	 * 因为不同的产品手机可能取不到 MAC 地址，这里统一默认填充 00:00:00:00:00:00<br>
	 * 如果没有无线网卡，该字段也将被填充为 00:00:00:00:00:00
	 * 
	 * @return MAC 物理（网卡）地址
	 */
	public static String getMAC() {
		return null == instance ? MAC_NONE : instance.MAC;
	}

	/**
	 * 设备名称，从Build.MODEL获取，一般就是设备型号。<br>
	 * 尝试获取，如果获取失败或空，则为EMU123456
	 * 
	 * @return 设备名称
	 */
	public static String getDeviceName() {
		return null == instance ? DEV_NAME_NONE : instance.DEV_NAME;
	}

	/**
	 * Model name with SM-N900 variants merged. Falls back to DEV_NAME_NONE before init.
	 */
	public static String getDeviceName2() {
		return null == instance ? DEV_NAME_NONE : instance.DEV_NAME2;
	}

	/**
	 * 设备序列号，从Build.SERIAL获取，获取失败时使用设备名称
	 * 
	 * @return 设备序列号
	 */
	public static String getDeviceSN() {
		return null == instance ? DEV_NAME_NONE : instance.DEV_ID;
	}

	/**
	 * Stable only after initDeviceInfo. Before that, each call gives a different id.
	 */
	public static String getUUID() {
		return null == instance ? UUID.randomUUID().toString() : instance.DEV_UUID;
	}
}
