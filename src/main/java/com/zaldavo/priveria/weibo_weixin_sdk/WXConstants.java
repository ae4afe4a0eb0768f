/*
 * Holds the WeChat app ID used by WXAppRegister, the app secret, and the base URLs of the WeChat
 * OAuth endpoints for getting, refreshing and checking an access token and for fetching user info;
 * each URL ends in "?" so callers append the query string.
 */
package com.zaldavo.priveria.weibo_weixin_sdk;

public class WXConstants {
	/**
	 * 微信应用ID
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * 微信应用secret
	 */
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	/**
	 *用ID和secret拼装的URL用来获取access_token
	 */
	public static final String getaccess_tokenURL = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	/**
	 * 获取微信access_token失效后用来刷新 
	 */
	public static final String refreshaccess_token = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
	/**
	 * 这个URL用来检测access_token是否有效
	 */
	public static final String checkaccess_token = "https://api.weixin.qq.com/sns/auth?";
	/**
	 * 拼装这个URL来获取用户的信息
	 */
	public static final String getuserinfoURL = "https://api.weixin.qq.com/sns/userinfo?";

	
}
