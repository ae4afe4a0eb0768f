/*
 * Keeps the signed-in user's session as one process-wide UserInfo, stored as AES-encrypted JSON in
 * preferences under "user_info". getUserInfo restores it lazily, and the static accessors for ID,
 * token, VIP and chat key answer only while the static login flag is set. doLogin and autoLogin2
 * send a login request through PageLoader; on success the callback makes this instance the shared
 * one, and updateLoginDT stores the response, saves it and sets the flag. logout clears the
 * credentials and saves again, and updateUserBaseInfo caches a separately fetched profile in a
 * static field.
 */
package com.zaldavo.priveria.utils.data;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaldavo.priveria.Home2Activity;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.models.User;
import com.tool.utils.AESUtils;
import com.tool.utils.LogUtil;
import com.tool.utils.PreferencesUtil;
import com.tool.utils.SYSTools;
import com.tool.utils.Utils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class UserInfo {
	public TelUser telUser;
	public WXUser	wxUser;
	public WXUserInfo wxUserInfo;
	public User wbUserInfo;
	public Oauth2AccessToken wbUser;

	public LoginDT loginDT;
	/**
	 * Static, so Gson does not write it out; a session read back from storage counts as logged out
	 * until updateLoginDT runs again.
	 */
	private static boolean islogin = false;
	public static String device_token = "";

	private String securityLevel;
	private static UserInfo userInfo;

    private static UserBaseInfoDT userBaseInfoDT;
    private static GuestUserDT guestUserDT;

    private void printf(String mes){
		LogUtil.w(this.getClass(), mes);
	}

    public static void setUserInfo(UserInfo uif){
        userInfo = uif;
    }


	public static boolean isVIP(Context context){
		UserInfo uif;
		if(islogin){
			uif = getUserInfo(context);
			if(uif.loginDT != null){
				return uif.loginDT.isVIP();
			}
		}
		return false;
	}

	public static long getUserID(Context context){
		UserInfo uif;
		if(islogin) {
			uif = getUserInfo(context);
			return uif.loginDT != null ? uif.loginDT.user_id : 0;
		}else {
			return 0;
		}
	}

	public static String getUserToken(Context context){
		UserInfo uif;
		if(islogin) {
			uif = getUserInfo(context);
			return uif.loginDT != null ? uif.loginDT.user_token : null;
		}else{
			return null;
		}
	}

	public static String getChatKey(Context context){
		UserInfo uif = getUserInfo(context);
		// Picks the logged-in user's key, else the guest key set by updateGuestUserDT, else null.
		return islogin && uif.loginDT != null ? uif.loginDT.chat_key : guestUserDT != null? guestUserDT.chat_key : null;
	}

    public static boolean getIsLogin(Context context){
        UserInfo uif = getUserInfo(context);
        return uif != null && islogin == true;
    }

	/**
	 * Returns the cached instance if one exists; otherwise it decrypts and parses the stored JSON,
	 * caches the result and clears the login flag. When nothing usable is stored or parsing
	 * throws, it returns an empty UserInfo without caching it, so the next call reads storage
	 * again and gets a different object.
	 */
	public static UserInfo getUserInfo(Context context){
		UserInfo uif;
        if (userInfo != null){
        	uif = userInfo;
        }else {
			uif = null;
			try {
				String jStr = PreferencesUtil.loadJSON(context, "user_info", "");
				jStr = AESUtils.decrypt(jStr);
				if (Utils.isNotEmpty(jStr)) {
					Gson gson = new Gson();
					uif = gson.fromJson(jStr, UserInfo.class);
					userInfo = uif;
					islogin = false;
				}
			}catch(Exception e){
			}
			if(uif == null){
				uif = new UserInfo();
			}
		}
		return uif;
	}

	/**
	 * Only responses with code 0 are applied. A new LoginDT without a password keeps the saved
	 * one, which autoLogin2 needs to log in again. The method then saves, sets the flag and marks
	 * Home2Activity for refresh.
	 */
	public static void updateLoginDT(LoginDT loginDT, Context context){
		if(loginDT.code == 0) {
			UserInfo uif = getUserInfo(context);
			if(uif.loginDT != null){
				if(TextUtils.isEmpty(loginDT.password)){
					loginDT.password = uif.loginDT.password;
				}
			}
			uif.loginDT = loginDT;
			uif.saveSetting(context);
			islogin = true;
			// getUserInfo may have returned an uncached fresh instance, and this line makes it the
			// shared one.
			if(uif != userInfo){
				userInfo = uif;
			}
            Home2Activity.needRefresh = true;
		}
	}

    public static void updateGuestUserDT(GuestUserDT gDT){
        guestUserDT = gDT;
    }
    
    public static UserBaseInfoDT getUserBaseInfoDT(){
        return userBaseInfoDT;
    }
    
    public static String getUserHeaderUrl(){
    	return userBaseInfoDT == null? null : userBaseInfoDT.headimg;
	}

	public boolean isLogin(){
		return islogin;
	}

	/**
	 * Gson writes every instance field, including loginDT and telUser with their passwords. Any
	 * exception is swallowed, so a failed save leaves the previously stored value in place.
	 */
	public void saveSetting(Context context){
		try {
			Gson gson = new Gson();
			String jStr = gson.toJson(this);
			jStr = AESUtils.encrypt(jStr);
			PreferencesUtil.saveJSON(context, "user_info", jStr);
		}catch(Exception e){
		}
	}

	/**
	 * A password of 6 to 12 characters that is only digits or only letters rates low. One run of
	 * digits and one of letters, in either order, rates medium, and anything else rates high. For
	 * example "123456" is low, "abc123" is medium and "a1b2c3" is high because it alternates.
	 */
	public void updateSNSecurityLevel(String psw){
		Pattern lowerSN = Pattern.compile("[\\d]{6,12}|[a-zA-Z]{6,12}");
		Pattern middleSN = Pattern.compile("([\\d]+[a-zA-Z]+)|([a-zA-Z]+[\\d]+)");
		if(lowerSN.matcher(psw).matches()){
			securityLevel = "安全级别 低";
		}else{
			if(middleSN.matcher(psw).matches()){
				securityLevel = "安全级别 中";
			}else{
				securityLevel = "安全级别 高";
			}
		}
	}

    /**
     * The phone number in telUser is kept, but its password is dropped along with loginDT, so
     * autoLogin2 finds no credentials until the next manual login. The cleared state is saved
     * before the login screen starts.
     */
    public void logout(Context context){
		loginDT = null;
        if(telUser != null) {
            telUser.user_psw = null;
        }
		loginDT = null;
        islogin = false;
		UserInfo.this.saveSetting(context);
        Home2Activity.needRefresh = true;
        context.startActivity(LoginActivity.getLoginIntent(context));
    }

	/**
	 * Uses the login name and password in loginDT first, then the phone number and password in
	 * telUser; both go to the LoginByTEL endpoint. Returns true when a request was started, not
	 * when login succeeded.
	 */
	public boolean autoLogin2(final Context father, final PageLoader.LoginListener loginListener, boolean isbg){
		boolean isLogin = false;
		HashMap<String, String> requestMap = null;
		if(this.loginDT != null && !TextUtils.isEmpty(loginDT.password) && !TextUtils.isEmpty(loginDT.login_name)){
			requestMap = APIManager.getLoginNameLoginMap(loginDT.login_name, loginDT.password);
		}else{
			if(this.telUser != null && !TextUtils.isEmpty(this.telUser.user_psw) && !TextUtils.isEmpty(this.telUser.tel_no)) {
				requestMap = APIManager.getTELLoginMap(this.telUser.tel_no, this.telUser.user_psw);
			}
		}
		if(requestMap != null){
			isLogin = true;
			PageLoader pageLoader = new PageLoader(father, APIType.LoginByTEL, requestMap, LoginDT.class,
					new PageLoader.PageLoadListener() {
						@Override
						public void networkCallback(int state, BaseDT dt) {
							if(state == 200){
								if(dt.code == 0){
									// Sharing this instance first lets updateLoginDT read this
									// object's previous loginDT when it carries over the password.
									setUserInfo(UserInfo.this);
									updateLoginDT((LoginDT)dt, father);
									saveSetting(father);
									if(loginListener != null){
										loginListener.onLoginSuccess();
									}
									MainActivity.deviceSYN(father, null, 1,true);
								}else{
									if(loginListener != null){
										loginListener.onLoginFailed();
									}
								}
							}else if(state == -6){
								if(loginListener != null){
									loginListener.onCancel();
								}
							}else{
								if(loginListener != null){
									loginListener.onLoginFailed();
								}
							}
						}
					});
			if(isbg) {
				pageLoader.startBackgroundLoad();
			}else{
				// On a thread without a Looper, one is prepared and Looper.loop() blocks that
				// thread until the looper quits.
				if(Looper.myLooper() == null)
				{
					Looper.prepare();
					pageLoader.startLoad();
					Looper.loop();
				}else {
					pageLoader.startLoad();
				}
			}
		}

		return isLogin;
	}

	public boolean autoLogin(final Context father, final PageLoader.LoginListener loginListener, boolean isbg) {
		return false;
	}

	/**
	 * Unlike autoLogin2, a failure shows a dialog instead of calling onLoginFailed, and the phone
	 * number and password go into telUser only after success.
	 */
	public boolean doLogin(final Context father, final String tel, final String psw, final PageLoader.LoginListener loginListener, boolean isbg) {
		boolean isLogin = false;
		if(!Utils.isEmptyOrNull(tel) && !Utils.isEmptyOrNull(psw)){
			HashMap<String, String> requestMap = APIManager.getTELLoginMap(tel, psw);
			PageLoader pageLoader = new PageLoader(father, APIType.LoginByTEL, requestMap, LoginDT.class,
				new PageLoader.PageLoadListener() {
					@Override
					public void networkCallback(int state, BaseDT dt) {
						if(state == 200 && dt.code == 0){
							LoginDT loginDt = (LoginDT)dt;
							telUser = new UserInfo.TelUser();
							telUser.tel_no = tel;
							telUser.user_psw = psw;
							setUserInfo(UserInfo.this);
							updateLoginDT(loginDt, father);
							saveSetting(father);
							if(loginListener != null){
								loginListener.onLoginSuccess();
							}
							MainActivity.deviceSYN(father, null, 1,true);
						}else if(state == -6){
							if(loginListener != null){
								loginListener.onCancel();
							}
						}else{
							SYSTools.showInfoDia(father.getString(R.string.dialog_common_tit), father.getString(R.string.rsp_alert_login_failed), father);
						}

					}
				});
			// The missing-Looper case is checked before isbg, so on such a thread the load always
			// goes through startLoad and blocks in Looper.loop().
			if(Looper.myLooper() == null)
			{
				Looper.prepare();
				pageLoader.startLoad();
				Looper.loop();
			}else if(isbg){
				pageLoader.startBackgroundLoad();
			}else{
				pageLoader.startLoad();
			}
			isLogin = true;
		}
		return isLogin;
	}

	
	/********************************************************************
	*********************************************************************
		
		账号信息
	
	*********************************************************************
	********************************************************************/
    
    public static interface UserBaseInfoListener{
        public void onUpdated(UserBaseInfoDT userInfo);
    }

    /**
     * Uses the current user ID and token, which are 0 and null when nobody is logged in. Only a
     * response accepted by PageLoader.checkComError is cached for getUserBaseInfoDT and
     * getUserHeaderUrl and passed to the listener.
     */
    public static void updateUserBaseInfo(final Context context, final UserBaseInfoListener userBaseInfoListener) {
        HashMap<String, String> requestMap = APIManager.getUserIdMap(UserInfo.getUserID(context), UserInfo.getUserToken(context));
        PageLoader pageLoader = new PageLoader(context, APIType.GetUserInfo, requestMap, UserBaseInfoDT.class,
                new PageLoader.PageLoadListener(){
                    @Override
                    public void networkCallback(int state, BaseDT dt) {
                        if(PageLoader.checkComError(state, dt, context)){
                            UserBaseInfoDT infoDT = (UserBaseInfoDT)dt;
                            userBaseInfoDT = infoDT;
                            if(userBaseInfoListener != null){
                                userBaseInfoListener.onUpdated(infoDT);
                            }
                        }
                    }
                });
        pageLoader.formatUrlsKey(String.valueOf(UserInfo.getUserID(context)));
        pageLoader.startLoad();
    }


    public class TelUser{
        public String tel_no = "";
        public String user_psw = "";
    }

	public class WXUser{
		public String access_token;/**< “接口调用凭证”*/
		public int expires_in;/**< “access_token接口调用凭证超时时间，单位（秒）”*/
		public String refresh_token;/**< refresh_token用户刷新access_token*/
		public String openid;/**< “授权用户唯一标识”*/
		public String scope;/**< “用户授权的作用域，使用逗号（,）分隔”*/
		public String unionid;/**< 当且仅当该移动应用已获得该用户的userinfo授权时，才会出现该字段。*/
	}

	public class WXUserInfo{
		public String openid;/**< “普通用户的标识，对当前开发者帐号唯一”*/
		public String nickname;/**< 普通用户昵称*/
		public int sex;/**< “普通用户性别，1为男性，2为女性”*/
		public String province;/**< 普通用户个人资料填写的省份*/
		public String city;/**< 普通用户个人资料填写的城市*/
		public String country;/**< 国家，如中国为CN*/
		public String headimgurl;/**< 用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空。*/
		public String[] privilege;/**< “用户特权信息，json数组，如微信沃卡用户为（chinaunicom）*/
		public String unionid;/**< 用户统一标识。针对一个微信开放平台帐号下的应用，同一用户的unionid是唯一的。*/
	}

    
}
