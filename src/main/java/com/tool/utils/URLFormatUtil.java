/*
 * Builds and parses request URLs and headers for the app's HTTP calls. initUrlSeting must run
 * first. It fills the static version, device and channel fields from the package info,
 * DeviceInfoUtils and a string resource, and sets the user agent in NetworkManager; until then the
 * fields keep their defaults. getURLWithParams, addCommonHeader and addPublicParams then attach
 * the same eight shared values as query pairs, headers or name-value pairs. The other static
 * helpers split URLs and file paths into domain, path, name, suffix and parameters, and touch no
 * shared state.
 */
package com.tool.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tool.network.NetworkManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * ********************************************************<br>
 * 网络连接地址组织 提供集中式的URL地址组织类，一律采用配置化的通用URL地址
 * 
 */
public final class URLFormatUtil {
	/** URL签名种子 */
	private static final String SEED = "REPLACE_WITH_URL_SIGN_SEED_VALUE";
	/** 版本编码 */
	private static String versionCode = "0";

	/** 版本名称 1.0.0 */
	private static String version = "";
	/** 设备类型 */
	private static String devType = "Android";
	/** 设备号 */
	private static String devId = "";
	/** 渠道号 */
	private static String channel = "";
	/** 标识 激活或者需要启动的客户端类型 */
	private static String sourceType = "client";
	/** IMEI序列号 */
	private static String imei = "";
	/** 设备名称 */
	private static String sjid = "";

	/** 手机系统版本号，android是16类似形式 */
	private static String sdk_code = "";

	/** 是否已经初始化基础参数 */
	private static boolean isinit = false;

	/**
	 * 获取域名
	 * 
	 * @param url
	 * @return
	 */
	public static String getDomain(String url) {
		String domain = "";
		if (null != url && !"".equals(url)) {
			domain = url.replaceAll("http://", "");
			if (domain.indexOf('/') >= 0) {
				domain = domain.substring(0, domain.indexOf('/'));
			}
		}
		return domain;
	}

	/**
	 * 去掉域名的URL
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlNoDomain(String url) {
		String domain = "";
		if (null != url && !"".equals(url)) {
			domain = url.replaceAll("http://", "");
			domain = domain.substring(domain.indexOf('/') + 1);
		}
		return domain;
	}

	/**
	 * 获取文件名称（不含路径和后缀）
	 * 
	 * @param url
	 *            文件名称，带路径
	 * @return
	 */
	public static String getFileTitle(String url) {
		String name = "";
		if (null != url && !"".equals(url)) {
			int start = url.lastIndexOf("/");
			int end = url.lastIndexOf(".");
			// A dot at or before the last '/' belongs to a folder, so the name runs to the end.
			// "d/n.tar.gz" gives "n.tar" and "a.b/c" gives "c". With no '/', start is -1 and the
			// name begins at 0.
			if (end <= start) {
				end = url.length();
			}
			name = url.substring(start + 1, end);
		}
		return name;
	}

	/**
	 * 获取文件后缀名
	 * 
	 * @param url
	 *            文件名称
	 * @return
	 */
	public static String getFileType(String url) {
		String name = "";
		if (null != url && !"".equals(url)) {
			int start = url.lastIndexOf(".");
			// With no dot, lastIndexOf gives -1 and the whole input is returned; "a/b.png" gives
			// "png".
			name = url.substring(start + 1, url.length());
		}
		return name;
	}

	/**
	 * Returns the MD5 digest of the string's bytes, encoded in the platform default charset, as 32
	 * lowercase hex characters.
	 */
	private static String getMD5(String str) throws UnsupportedEncodingException {
		StringBuffer md5StrBuff = new StringBuffer();

		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		for (int i = 0; i < byteArray.length; i++) {
			// toHexString drops leading zeros, so a byte below 0x10 gets a '0' in front; 0x0a
			// becomes "0a", which keeps two characters per byte.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}

		return md5StrBuff.toString();
	}

	/**
	 * 初始化产品设置信息
	 * 
	 * @param context
	 * @param stringID_UserAgent
	 *            渠道号的字符串资源ID
	 */
	public static boolean initUrlSeting(Context context, int stringID_UserAgent) {
		// Runs on every call, before the isinit check. DeviceInfoUtils only fills its values once,
		// and an exception from it leaves isinit false, so a later call tries again.
		DeviceInfoUtils.initDeviceInfo(context);
		if (isinit) {
			return isinit;
		} else {
			// initVersion must run before the user agent string is built from version.
			initVersion(context);
			sjid = DeviceInfoUtils.getDeviceName();
			imei = DeviceInfoUtils.getIMEI();
			channel = context.getString(stringID_UserAgent);
			devId = DeviceInfoUtils.getUUID();
			sdk_code = String.valueOf(Build.VERSION.SDK_INT);
			NetworkManager.USER_AGENT_STR = "PRIVERIA/" + version;
			// Set last, so an exception in any step above, such as an unknown string resource ID
			// in getString, leaves the fields to be filled again on the next call.
			isinit = true;
			return isinit;
		}
	}

	/**
	 * 检测并追加参数，主要用于get params拼 结参数序列的时候。
	 * 
	 * @param basurl
	 * @return
	 */
	private static String checkAndAddParams(String basurl) {
		// Each check is a plain substring test for "&name" ("&version=" for version, so that
		// "&versionCode" does not count). A parameter placed right after '?' is not seen.
		if (-1 == basurl.indexOf("&version=")) {
			basurl += "&version=" + version;
		}
		if (-1 == basurl.indexOf("&versionCode")) {
			basurl += "&versionCode=" + versionCode;
		}
		if (-1 == basurl.indexOf("&devType")) {
			basurl += "&devType=" + devType;
		}
		if (-1 == basurl.indexOf("&devId")) {
			basurl += "&devId=" + devId;
		}
		if (-1 == basurl.indexOf("&channel")) {
			basurl += "&channel=" + channel;
		}
		if (-1 == basurl.indexOf("&sourceType")) {
			basurl += "&sourceType=" + sourceType;
		}
		if (-1 == basurl.indexOf("&imei")) {
			basurl += "&imei=" + imei;
		}
		if (-1 == basurl.indexOf("&sjid")) {
			basurl += "&sjid=" + sjid;
		}
		return basurl;
	}

	/**
	 * 检测并追加公共参数，放入到header的时候。
	 * 
	 * @param httpMethod
	 */
	private static void checkAndAddParams(HttpUriRequest httpMethod) {
		// addHeader appends instead of replacing, so calling this twice on one request sends each
		// header twice.
		httpMethod.addHeader("version", version);
		httpMethod.addHeader("versionCode", versionCode);
		httpMethod.addHeader("devType", devType);
		httpMethod.addHeader("devId", devId);
		httpMethod.addHeader("channel", channel);
		httpMethod.addHeader("sourceType", sourceType);
		httpMethod.addHeader("imei", imei);
		httpMethod.addHeader("sjid", sjid);
	}

	/**
	 * 追加公共参数
	 * 
	 * @param params
	 */
	public static void addPublicParams(List<NameValuePair> params) {
		// Appends without checking for names already in the list, so a list that already holds
		// "version" ends up with two entries of that name.
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("versionCode", versionCode));
		params.add(new BasicNameValuePair("devType", devType));
		params.add(new BasicNameValuePair("devId", devId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("sourceType", sourceType));
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("sjid", sjid));
	}

	/** 获取版本名称 */
	public static String getVersion() {
		return version;
	}

	/** 获取版本编码 */
	public static int getVerCode() {
		// versionCode holds the digits of an int set by initVersion, or "0" before it runs, so the
		// parse yields that number.
		return Integer.parseInt(versionCode);
	}

	/** 获取版本编码 */
	public static String getVerCodeStr() {
		return versionCode;
	}

	/** 初始化版本参数 */
	private static void initVersion(Context ctxt) {
		PackageManager pm = null;
		PackageInfo pi = null;
		try {
			pm = ctxt.getPackageManager();
			pi = pm.getPackageInfo(ctxt.getPackageName(), 0);
			versionCode = pi.versionCode + "";
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, the version falls back to code "1" and name "1.0.0".
			versionCode = "1";
			version = "1.0.0";
		}
	}

	public static boolean isInitUrlSeting() {
		return isinit;
	}

	/**
	 * 通过基础的url地址，获取带公共参数的url
	 * 
	 * @return
	 */
	public static String getURLWithParams(String baseUrl) {
		String result = baseUrl;
		result = checkUrlParams(result);
		result = checkAndAddParams(result);
		LogUtil.e("==getURLWithParams== ", "=>" + result);
		return result;
	}

	/**
	 * 给要请求的HTTP，添加通用的处理
	 * 
	 * @param method
	 * @param customHeader
	 * @return
	 */
	public static HttpUriRequest addCommonHeader(HttpUriRequest method, Header[] customHeader) {
		if (null != method) {
			// 追加公共参数到Header
			checkAndAddParams(method);
		}
		if (null != customHeader) {
			// Custom headers come after the shared ones. Because addHeader appends, a custom
			// header with a shared name is sent alongside that header, not in its place.
			addHeaders(method, customHeader);
		}
		return method;
	}

	/**
	 * 追加自定义Header参数
	 * 
	 * @param method
	 * @param headers
	 */
	public static void addHeaders(HttpUriRequest method, Header[] headers) {
		if (null != headers && headers.length > 0) {
			for (Header header : headers) {
				method.addHeader(header);
			}
		}
	}

	/**
	 * 检测URL的参数结构处理后返回
	 * 
	 * @param url
	 *            URL地址
	 * @return 处理后的URL地址
	 */
	public static String checkUrlParams(String url) {
		// Makes sure a '?' is followed by at least one pair by adding "y=b" when there is none.
		// "a" and "a?" both become "a?y=b", while "a?x=1" is unchanged.
		if (url.indexOf("?") < 0) {
			url += "?y=b";
		} else if (url.endsWith("?")) {
			url += "y=b";
		}
		return url;
	}

	/**
	 * Appends a "bm" parameter. Its value is the MD5 of the URL, hashed again with 8 characters of
	 * SEED taken at a random offset and cut to 30 hex characters, followed by the offset written
	 * as two characters.
	 */
	private static String getUrlBM(String url) {
		String bm1 = "";
		String verify = "";
		String pwdSeed = SEED;
		// Masking with MAX_VALUE clears the sign bit so the remainder is never negative. The
		// offset then lies below SEED length minus 16, which leaves more than the 8 characters
		// read after it.
		int offset = (new Random().nextInt() & Integer.MAX_VALUE) % (pwdSeed.length() - 16);
		try {
			bm1 = getMD5(url);
			bm1 = getMD5(pwdSeed.substring(offset, offset + 8) + bm1);
			bm1 = bm1.substring(0, bm1.length() - 2);
			// offset / 16 and offset % 16 each become one character: '0' to '9' for values below
			// 10, and letters from 'a' upward otherwise. Offset 27 gives "1b".
			if (offset / 16 < 10) {
				verify += (char) (offset / 16 + 0x30);
			} else {
				verify += (char) (offset / 16 - 10 + 'a');
			}
			if (offset % 16 < 10) {
				verify += (char) (offset % 16 + 0x30);
			} else {
				verify += (char) (offset % 16 - 10 + 'a');
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url + "&bm=" + bm1 + verify;
	}

	/**
	 * Gets url params. 获取url参数
	 * 
	 * @param orgUrl
	 *            原地址
	 * @param name
	 *            the name
	 * @return the url params
	 */
	public static String getUrlParams(String orgUrl, String name) {
		// The trailing "&" gives the last pair a terminator. The name must start the string or
		// follow '&' or '?', and the first match wins. For "a?x=1&y=2" and "y" the result is "2";
		// if absent, null.
		String url = orgUrl + "&";
		name = name + "=";
		int start = url.indexOf(name);
		while (start > 0 && url.charAt(start - 1) != '&' && url.charAt(start - 1) != '?') {
			start = url.indexOf(name, start + 1);
		}
		if (start < 0) {
			return null;
		}
		start += name.length();
		return url.substring(start, url.indexOf('&', start));
	}

	/**
	 * * 解析出url参数中的键值对<br>
	 * * 如"index.jsp?Action=del&id=123"，解析出Action:del,id:123存入map中
	 * 
	 * @param URL
	 *            url地址
	 * @return url请求参数部分
	 */
	public static Map<String, String> getUrlParameters(String URL) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		String[] arrSplit = null;
		// TruncateUrlPage lowercases the whole URL, so keys and values come back in lowercase:
		// "index.jsp?Action=del&id=123" gives action=del and id=123.
		String strUrlParam = TruncateUrlPage(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		// 每个键值为一组
		arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = null;
			// Only the text between the first and second '=' is kept as the value, so "a=b=c" maps
			// a to "b". "k=" splits to just "k" and is stored with an empty value. A later
			// duplicate key overwrites an earlier one.
			arrSplitEqual = strSplit.split("[=]");
			// 解析出键值
			if (arrSplitEqual.length > 1) {
				// 正确解析
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else {
				// An empty segment, such as the one between "&&", is skipped.
				if (!"".equals(arrSplitEqual[0])) {
					// 只有参数没有值，值记为空串
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}

	/**
	 * 去掉url中的路径，留下请求参数部分
	 * 
	 * @param strURL
	 *            url地址
	 * @return url请求参数部分
	 */
	private static String TruncateUrlPage(String strURL) {
		// Returns only the text between the first and second '?'. "a?" splits to one element and
		// gives null, as does a URL with no '?'.
		strURL = strURL.trim().toLowerCase();
		String[] arrSplit = strURL.split("[?]");
		if (strURL.length() > 1 && arrSplit != null && arrSplit.length > 1 && arrSplit[1] != null) {
			return arrSplit[1];
		} else {
			return null;
		}
	}
}
