/*
 * Builds everything a request to the backend needs: the full URL, the parameter map for each
 * endpoint, the URL-encoded query string and the access_key and signature headers. Callers build a
 * map with one of the get…Map builders, pass that same map to getUrlParameter for the query and to
 * getRequestHeader for the headers, and join the query to a URL from getApiUrl. The signature is
 * computed over the raw map values, sorted by key, so the map must not change between those two
 * calls. BaseUrl and SocketIOUrl are shared static state that updateSandboxMode switches for the
 * whole process.
 */
package com.zaldavo.priveria.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.tool.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 跟 API 相关的辅助方法
 */
public final class APIManager {
	/**
	 * getLoginNameLoginMap uses this as the HMAC key, so the server receives a keyed hash of the
	 * password rather than the password itself.
	 */
	public static final String User_Salt = "USER_SALT_PLACEHOLDER";
	private static void printf(String info){
		LogUtil.w(APIManager.class,info);
	}

	/**
	 * Both production hosts are read from system properties once, at class initialisation, so a
	 * property set after this class has loaded has no effect.
	 */
	private static final String Production = System.getProperty("priveria.oldapi", "https://api.service.example/");
	private static final String Production_SocketIO = System.getProperty("priveria.oldchat", "https://msg.service.example/");
	private static final String SandBox = "https://api.test.service.example/";
	private static final String SandBox_SocketIO = "https://msg.test.service.example/";

	/*
	 * BaseUrl,SocketIOUrl: 默认为正式地址Production，updateSandboxMode 切换为测试地址SandBox
	 */
	private static String BaseUrl = Production;
	/**
	 * These two fields are mutable and shared by every caller, and updateSandboxMode is the only
	 * code in this class that changes them.
	 */
	private static String SocketIOUrl = Production_SocketIO;

	private static final String Access_key = "ACCESS_KEY_PLACEHOLDER";
	private static final String Access_Secret = "ACCESS_SECRET_PLACEHOLDER";

	/**
	 * The header is built once and the same instance goes into every header array returned by
	 * getRequestHeader.
	 */
	private static final Header AccessKeyHeader = new BasicHeader("access_key", Access_key);

	/** 传参的KEYS */
	enum RequestKeys {
		/**
		 * Each constant's name() is the literal parameter name sent to the server, so renaming a
		 * constant changes the request.
		 */
		user_phone, password, login_name, code, page, user_token, oldpassword, type, user_id, limit, search_key, modify_name, modify_value, newpassword, origin, nickname, openid, headurl, title, live_id, location, longitude, dimensions, canplayback, guest_user, device_token, live_ids, playback,link,img,e_id,token
	}

	/** 获取 API 基础网址 */
	private static String getBaseUrl() {
		return BaseUrl;
	}

	public static String getSocketIO() {
		return SocketIOUrl;
	}

	/**
	 * The switch runs one way: nothing in this class sets the production addresses back, and URLs
	 * built before the call keep the old host.
	 */
	public static void updateSandboxMode() {
		BaseUrl = SandBox;
		SocketIOUrl = SandBox_SocketIO;
	}

	/**
	 * 构建 API 网址
	 * 
	 * @param api
	 *            API 类型枚举
	 * @param keys
	 *            替换内容
	 */
	public static String getApiUrl(APIType api, String... keys) {
		// Up to three keys are formatted into the template, and any keys past the third are never
		// passed to it. For example, GetLiveVideo with key "42" gives BaseUrl plus
		// "lives/live/42". With null or no keys the template is appended unformatted, so a
		// template containing %s keeps it literally.
		if (null != keys && keys.length > 0) {
			if (keys.length == 1) {// lives/live/%s
				return getBaseUrl() + String.format(api.getApiUrl(), keys[0]);
			} else if (keys.length == 2) {
				return getBaseUrl() + String.format(api.getApiUrl(), keys[0], keys[1]);
			} else {
				return getBaseUrl() + String.format(api.getApiUrl(), keys[0], keys[1], keys[2]);
			}
		}
		return getBaseUrl() + api.getApiUrl();
	}

	/**
	 * The sorted copy is a new list, so the caller's map is left untouched.
	 */
	private static List<Map.Entry<String, String>> orderSignature(Map<String, String> signatureMap) {
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(signatureMap.entrySet());
		// 对所有key进行排序
		Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				// The comparator never returns 0. That does no harm here because keys taken from a
				// map's entry set are distinct.
				return (o1.getKey()).compareTo(o2.getKey()) > 0 ? 1 : -1;
			}
		});
		return infoIds;
	}

	/**
	 * 取得 signature 。调用API需要传递 `access_key` 和 `signature` 参数 <br>
	 * `signature` 为按 key 排序后的参数以 `key=value` 直接拼接成的字符串，
	 * 经 `HMAC-SHA1` 算法用 `Access-Secret` 作为 `KEY` 加密后的字符串 <br>
	 * 如,String signature = getSignature(signatureMap);
	 * 
	 * @param signatureMap
	 * @return signature
	 */
	public static String getSignature(Map<String, String> signatureMap) {
		// A null map yields an empty signature rather than an HMAC of the empty string.
		if (null == signatureMap)
			return "";
		List<Map.Entry<String, String>> infoIds = orderSignature(signatureMap);
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> item : infoIds) {
			// Pairs are joined with no separator between them. For example, {user_token=t, page=2}
			// sorts to page, user_token and becomes "page=2user_tokent".
			sb.append(item.getKey()).append("=").append(item.getValue());
		}
		// Values are signed as they sit in the map, before URL encoding, so live_ids is signed in
		// its joined form "1&live_ids=2".
		return getHmacSHA1(Access_Secret, sb.toString());
	}

	/**
	 * hmac_sha1加密，结果转十六进制后再做 BASE64
	 * 
	 * @param encryptKey
	 *            encryptKey
	 * @param encryptText
	 *            encryptText
	 * @return 加密后的内容，出错时为空字符串
	 */
	public static String getHmacSHA1(String encryptKey, String encryptText) {
		// Any failure while hashing falls through to the catch and returns this empty string
		// instead of throwing.
		String rtString = "";
		try {
			// 获取密钥
			SecretKeySpec signingKey = new SecretKeySpec(encryptKey.getBytes(), "HmacSHA1");

			// 获取实例
			Mac mac = Mac.getInstance("HmacSHA1");

			// 用给定密钥初始化 Mac 对象
			mac.init(signingKey);

			// 完成 Mac 运算
			byte[] rawHmac = mac.doFinal(encryptText.getBytes());
			// The 20-byte HMAC becomes 40 lowercase hex characters, and it is those ASCII
			// characters that are Base64-encoded, giving 56 characters.
			String hex = APIManager.byte2hex(rawHmac);
			rawHmac = hex.getBytes();
			byte[] encode = Base64.encode(rawHmac, 0);
			// Base64 flag 0 (DEFAULT) ends its output with a line break, so newlines are stripped
			// to keep the value usable in a header.
			rtString = new String(encode).replace("\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtString;
	}

	private static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (Integer.toHexString(b[n] & 0xFF));
			// toHexString drops a leading zero, so single-digit values are padded: byte 0x0A gives
			// "a", which is written as "0a".
			if (stmp.length() == 1)
				hs = (hs + "0" + stmp);
			else
				hs = (hs + stmp);
		}
		return hs;
	}
	
	public static String SHA_1(String string) {  
		// 空串或 null 原样返回
		if (string == null || "".equals(string.trim()))
			return string;
		MessageDigest sha1 = null;
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
			// 清空消息摘要.
			sha1.reset();

			// 将要被摘要的字符串的字节信息作为消息摘要的更新数据
			sha1.update(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 获得摘要的密文
		byte[] byteArray = sha1.digest();
		StringBuffer hexBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				hexBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				hexBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return hexBuff.toString();
	}  
	/**
	 * 生成请求参数
	 * 
	 * @return
	 */
	public static String getUrlParameter(Map<String, String> requestMap) {
		if (null == requestMap)
			return "";
		StringBuffer sb = new StringBuffer();
		// Pairs follow the HashMap's iteration order, not sorted order; only the signature needs
		// sorting.
		for (Map.Entry<String, String> entry : requestMap.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are encoded, with the single-argument URLEncoder.encode; keys are
			// appended as they are.
			String value = URLEncoder.encode(entry.getValue());
			// live_ids holds several ids joined as "1&live_ids=2" (addLiveIds): the joins stay as sent
			if (RequestKeys.live_ids.name().equals(entry.getKey()))
				value = value.replace(URLEncoder.encode("&" + entry.getKey() + "="), "&" + entry.getKey() + "=");
			sb.append(entry.getKey()).append("=").append(value);
		}
		return sb.toString();
	}

	public static Header[] getRequestHeader(Map<String, String> requestMap) {
		// Build the headers from the same map that getUrlParameter turned into the query, or the
		// signature will not match the parameters sent.
		return new Header[] { APIManager.AccessKeyHeader, new BasicHeader("signature", APIManager.getSignature(requestMap)) };
	}

	/**
	 * TEL登录请求参数 ?user_phone=&password=
	 * 
	 * @param tel
	 * @param passwordMD5
	 *            用户密码MD5
	 * @return
	 */
	public static HashMap<String, String> getTELLoginMap(String tel, String passwordMD5) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(RequestKeys.user_phone.name(), tel);
		map.put(RequestKeys.password.name(), passwordMD5);
		return map;
	}

	/**
	 * 用户名登录请求参数 ?login_name=&password=
	 * 
	 * @param login_name
	 * @param password
	 *            用户密码，以 User_Salt 做 HMAC-SHA1
	 * @return
	 */
	public static HashMap<String, String> getLoginNameLoginMap(String login_name, String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(RequestKeys.login_name.name(), login_name);
		// The password is sent as a hex-then-Base64 HMAC-SHA1 keyed with User_Salt, not as the MD5
		// that the other login builders expect callers to pass.
		String passwordMD5 = getHmacSHA1(APIManager.User_Salt, password);
		map.put(RequestKeys.password.name(), passwordMD5);
		return map;
	}

	/**
	 * TEL注册参数 ?=user_phone=&password=&code=
	 * 
	 * @param tel
	 * @param passwordMD5
	 *            用户密码MD5
	 * @param smsIDCode
	 *            GetSMSVerifyCode
	 * @return
	 */
	public static HashMap<String, String> getTELRegisterMap(String tel, String passwordMD5, String smsIDCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(RequestKeys.user_phone.name(), tel);
		map.put(RequestKeys.password.name(), passwordMD5);
		map.put(RequestKeys.code.name(), smsIDCode);
		return map;
	}

	/**
	 * 忘记密码参数 ?=user_phone=&newpassword=&code=
	 * 
	 * @param tel
	 * @param passwordMD5
	 *            用户密码MD5
	 * @param smsIDCode
	 *            GetSMSVerifyCode
	 * @return
	 */
	public static HashMap<String, String> getForgetPswMap(String tel, String passwordMD5, String smsIDCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(RequestKeys.user_phone.name(), tel);
		map.put(RequestKeys.newpassword.name(), passwordMD5);
		map.put(RequestKeys.code.name(), smsIDCode);
		return map;
	}

	/**
	 * 获取短信验证码 ?user_token=&user_phone=&type=
	 * 
	 * @param tel
	 * @param type
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getSendSMSCodeMap(String tel, int type, String userToken) {
		// Builders that start from getUserTokenMap omit user_token entirely when the token is
		// empty, so the same builder serves signed-in users and guests.
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.user_phone.name(), tel);
		map.put(RequestKeys.type.name(), String.valueOf(type));
		return map;
	}

	/**
	 * 修改密码 ?user_token=&oldpassword=&newpassword=
	 * 
	 * @param oldPassWordMD5
	 * @param newPasswordMD5
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getModifyPasswordMap(String oldPassWordMD5, String newPasswordMD5, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.oldpassword.name(), oldPassWordMD5);
		map.put(RequestKeys.newpassword.name(), newPasswordMD5);
		return map;
	}
	
	
	/**
	 * 设置回放 ?user_token=&live_ids=&playback=
	 * 
	 * @param liveIds
	 * @param playback
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getSetPlaybacMap(String[] liveIds,int playback, String userToken) {
		// When liveIds is null or empty, this map carries only the token and playback.
		HashMap<String, String> map = getLiveIdsMap(liveIds, userToken);
		map.put(RequestKeys.playback.name(), String.valueOf(playback));
		return map;
	}
	
	/**
	 * 直播视频id列表 ?user_token=&live_ids=
	 * 
	 * @param liveIds
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getLiveIdsMap(String[] liveIds, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		// Several ids go into the single live_ids value as one string, because a HashMap cannot
		// hold the same key twice.
		addLiveIds(liveIds, map);
		return map;
	}

	/**
	 * user_id requestMap
	 * 
	 * @param userId
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getUserIdMap(long userId, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.user_id.name(), String.valueOf(userId));
		return map;
	}

	/**
	 * ?user_token=
	 * 
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getUserTokenMap(String userToken) {
		HashMap<String, String> map = new HashMap<String, String>();
		addUserToken(map, userToken);
		return map;
	}
	
	public static HashMap<String, String> getGuestMap(String guest_user) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(RequestKeys.guest_user.name(), guest_user);
		return map;
	}
	/**
	 * lives/list ?user_token=&user_id=&page=&limit=
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param user_id
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getUserLiveVideoHisMap(int pageNo, int pageSize,long user_id,String userToken) {
		HashMap<String, String> map = getUserIdMap(user_id, userToken);
		map.put(RequestKeys.page.name(), String.valueOf(pageNo));
		// A pageSize of zero or less leaves limit out of the map, so the server's default page
		// size applies. The other paged builders follow the same rule, except getMessageListMap,
		// which always sends limit.
		if (pageSize > 0) {
			map.put(RequestKeys.limit.name(), String.valueOf(pageSize));
		}
		return map;
	}

	/**
	 * fanlist ?user_token=&user_id=&page=&limit=
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param user_id
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getFansMap(int pageNo, int pageSize, long user_id,String userToken) {
		HashMap<String, String> map = getUserIdMap(user_id, userToken);
		map.put(RequestKeys.page.name(), String.valueOf(pageNo));
		if (pageSize > 0) {
			map.put(RequestKeys.limit.name(), String.valueOf(pageSize));
		}
		return map;
	}
	
	/**
	 * 获取topic的主播列表
	 * ?user_token=&page=&limit=
	 *   
	 * @param page 页面
	 * @param pageSize 每页大小
	 * @param user_token user_token
	 */
	public static HashMap<String, String> getTopicVideoListMap(int page, int pageSize,String user_token) {
		HashMap<String, String> map = getUserTokenMap(user_token);
		map.put(RequestKeys.page.name(), String.valueOf(page));
		if (pageSize > 0) {
			map.put(RequestKeys.limit.name(), String.valueOf(pageSize));
		}
		return map;
	}
	
	/**
	 * 最近访问记录 ?user_token=&page=&limit=
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getLivesWatchHisMap(int pageNo, int pageSize, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.page.name(), String.valueOf(pageNo));
		if (pageSize > 0) {
			map.put(RequestKeys.limit.name(), String.valueOf(pageSize));
		}
		return map;
	}

	/**
	 * account/search/user ?user_token=&page=&search_key=&limit=
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param searchKey
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getSearchUserMap(int pageNo, int pageSize, String searchKey, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.page.name(), String.valueOf(pageNo));
		map.put(RequestKeys.search_key.name(), searchKey);
		if (pageSize > 0) {
			map.put(RequestKeys.limit.name(), String.valueOf(pageSize));
		}
		return map;
	}

	/**
	 * message/list ?user_token=&page=&limit=
	 * 
	 * @param userToken
	 * @param pageNo
	 * @param limit
	 * @return
	 */
	public static HashMap<String, String> getMessageListMap(String userToken, int pageNo, int limit) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.page.name(), String.valueOf(pageNo));
		map.put(RequestKeys.limit.name(), String.valueOf(limit));
		return map;
	}

	/**
	 * ?user_token=&page=
	 * 
	 * @param pageNo
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getLiveVideoListMap(int pageNo, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.page.name(), String.valueOf(pageNo));
		return map;
	}

	/**
	 * account/set ?user_token=&modify_name=&modify_value=
	 * 
	 * @param modify_name
	 * @param modify_value
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getModifyUserInfoMap(String modify_name, String modify_value, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.modify_name.name(), modify_name);
		map.put(RequestKeys.modify_value.name(), modify_value);
		return map;
	}

	/**
	 * login/external ?type=&origin=&nickname=&headurl=&token=&openid=
	 * 
	 * @param type
	 * @param origin
	 * @param nickname
	 * @param headurl
	 * @param token
	 * @param openid
	 * @return
	 */
	public static HashMap<String, String> getLoginExternalMap(String type, String origin, String nickname, String headurl, String token, String openid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(RequestKeys.type.name(), type);
		map.put(RequestKeys.origin.name(), origin);
		map.put(RequestKeys.nickname.name(), nickname);
		map.put(RequestKeys.headurl.name(), headurl);
		map.put(RequestKeys.token.name(), token);
		map.put(RequestKeys.openid.name(), openid);
		return map;
	}

	/**
	 * lives/start
	 * user_token、live_id
	 * 
	 * @param title
	 * @param live_id
	 * @param location
	 * @param longitude
	 * @param dimensions
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getStartLivingMap(String title, String live_id, String location, String longitude, String dimensions, String userToken) {
		HashMap<String, String> map = getUpdateLocationMap(live_id, location, longitude, dimensions, userToken);
		// Empty or null optional fields are left out rather than sent as empty values.
		if (Utils.isNotEmpty(title))
			map.put(RequestKeys.title.name(), title);

		return map;
	}

	/**
	 * user_token、live_id
	 * 
	 * @param live_id
	 * @param location
	 * @param longitude
	 * @param dimensions
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getUpdateLocationMap(String live_id, String location, String longitude, String dimensions, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		// live_id is always put in the map. String.valueOf turns a null live_id into the text
		// "null" instead of dropping the key.
		map.put(RequestKeys.live_id.name(), String.valueOf(live_id));
		if (Utils.isNotEmpty(location))
			map.put(RequestKeys.location.name(), location);
		if (Utils.isNotEmpty(longitude))
			map.put(RequestKeys.longitude.name(), longitude);
		if (Utils.isNotEmpty(dimensions))
			map.put(RequestKeys.dimensions.name(), dimensions);

		return map;
	}

	/**
	 * lives/end ?user_token=&live_id=&canplayback=
	 * 
	 * @param live_id
	 * @param canplayback
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getStopLivingMap(String live_id, int canplayback, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.live_id.name(), String.valueOf(live_id));
		// Only a value of 2 is sent as 2; every other value, including 0, is sent as 1.
		map.put(RequestKeys.canplayback.name(), String.valueOf(canplayback == 2 ? 2 : 1));
		return map;
	}

	public static HashMap<String, String> getUpVoteMap(String live_id, String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.live_id.name(), String.valueOf(live_id));
		// getGetLiveVideoMap reuses this builder, so both requests carry the same parameters.
		return map;
	}

	/**
	 * account/device ?user_id=&device_token=&type=
	 * @param user_id
	 * @param device_token
	 * @param type
	 * @return
	 */
	public static HashMap<String, String> getDeviceSYNMap(long user_id, String device_token, int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(RequestKeys.user_id.name(), String.valueOf(user_id));
		map.put(RequestKeys.device_token.name(), device_token);
		map.put(RequestKeys.type.name(), String.valueOf(type));

		return map;
	}
	/**
	 * ?user_token=&user_id=&type=
	 * @param user_id
	 * @param type
     * @param user_token
     * @return
     */
	public static HashMap<String, String> getReportMap(long user_id, int type, String user_token) {
		HashMap<String, String> map = getUserTokenMap(user_token);
		map.put(RequestKeys.user_id.name(), String.valueOf(user_id));
		map.put(RequestKeys.type.name(), String.valueOf(type));
		return map;
	}

	public static HashMap<String, String> getGetLiveVideoMap(String live_id, String user_token) {
		// A different endpoint takes the same token plus live_id parameters, so this delegates to
		// getUpVoteMap.
		return getUpVoteMap(live_id, user_token);
	}

	public static HashMap<String, String> getMostPopularChartMap(int pageNo, String userToken) {
		return getLiveVideoListMap(pageNo, userToken);
	}

	public static void addUserToken(HashMap<String, String> requestMap, String userToken) {
		// A null or empty token leaves the key out, so user_token is never sent empty.
		if (com.tool.utils.Utils.isNotEmpty(userToken))
			requestMap.put(RequestKeys.user_token.name(), userToken);
	}

	private static void addLiveIds(String[] liveIds, HashMap<String, String> map) {
		if (null != liveIds && liveIds.length > 0) {
			// Ids are chained as the first id followed by "&live_ids=" plus each later id. For
			// example, {"1","2","3"} gives "1&live_ids=2&live_ids=3", which getUrlParameter turns
			// into repeated query keys.
			String liveIdsStr = liveIds[0];
			for (int i = 1; i < liveIds.length; i++) {
				liveIdsStr += "&" + RequestKeys.live_ids.name() + "=" + liveIds[i];
			}
			map.put(RequestKeys.live_ids.name(), liveIdsStr);
		}
	}
	
	/**
	 * ?user_token=&live_id=&page=&limit=
	 * @param pageNo
	 * @param pageSize
	 * @param live_id
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getExhibitListMap(int pageNo, int pageSize,String live_id,String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		// live_id is always sent, as an empty string when the caller has none, so the key is never
		// left out of the query.
		map.put(RequestKeys.live_id.name(), TextUtils.isEmpty(live_id)?"":live_id);
		map.put(RequestKeys.page.name(), String.valueOf(pageNo));
		if (pageSize > 0) {
			map.put(RequestKeys.limit.name(), String.valueOf(pageSize));
		}
		return map;
	}
	
	/**
	 *  ?=user_token=&title=&link=&img=
	 * @param title
	 * @param link
	 * @param img
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getExhibitAddMap(String title, String link, String img,String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.title.name(), title);
		map.put(RequestKeys.link.name(), link);
		// img is optional and is omitted when empty, while title and link are always put in the
		// map, even if null.
		if(!TextUtils.isEmpty(img))
		map.put(RequestKeys.img.name(), img);
		return map;
	}
	/**
	 * ?=user_token=&title=&e_id=&link=&img=
	 * @param title
	 * @param e_id
	 * @param link
	 * @param img
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getExhibitEditMap(String title,long e_id, String link, String img,String userToken) {
		// Editing sends the same fields as adding, plus the e_id of the entry being changed.
		HashMap<String, String> map = getExhibitAddMap(title,link,img,userToken);
		map.put(RequestKeys.e_id.name(), String.valueOf(e_id));
		return map;
	}
	
	/**
	 * ?user_token=&e_id=
	 * @param e_id
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getExhibitDelMap(long e_id,String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.e_id.name(), String.valueOf(e_id));
		return map;
	}
	/**
	 * ?=user_token=&e_id=&live_id=
	 * @param e_id
	 * @param live_id
	 * @param userToken
	 * @return
	 */
	public static HashMap<String, String> getExhibitLiveAddMap(long e_id,String live_id,String userToken) {
		HashMap<String, String> map = getUserTokenMap(userToken);
		map.put(RequestKeys.e_id.name(), String.valueOf(e_id));
		// As in the list builder, a missing live_id is sent as an empty value rather than dropped.
		map.put(RequestKeys.live_id.name(), TextUtils.isEmpty(live_id)?"":live_id);
		return map;
	}
	
	
}
