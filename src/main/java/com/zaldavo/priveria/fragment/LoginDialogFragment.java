/*
 * Shows a sign-in dialog that offers Weibo, QQ, WeChat and phone login, and also handles a WiFi
 * authorization code. Each button logs analytics events, then starts the platform SDK or the phone
 * login activity. Outcomes come back through SDK listeners or through EventBus events handled in
 * onMessageEvent, which is only delivered between onStart and onStop. A third-party token or code
 * is then posted to the app server. Every server reply goes to objectListener, which picks a
 * branch by its what value and calls saveUserInfo. saveUserInfo stores the user, posts refresh
 * events and dismisses the dialog. The shared state is the analytics type, the progress bar, the
 * Weibo token and handler, and the static QQ instance.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.NewLoginRewardEvent;
import com.zaldavo.priveria.event.RefreshLiveDataEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.event.WIFILoginEvent;
import com.zaldavo.priveria.event.WeixinCodeFailEvent;
import com.zaldavo.priveria.event.WeixinCodeSuccessEvent;
import com.zaldavo.priveria.login.PhoneLoginActivity;
import com.zaldavo.priveria.login.QQ.BaseUiListener;
import com.zaldavo.priveria.login.sina.AccessTokenKeeper;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.Utils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Dialog and keeps the host Activity, because startActivityForResult and runOnUiThread are
 * called on it and a plain Context would not do.
 */
public class LoginDialogFragment extends Dialog {
    private static final String TAG = LoginDialogFragment.class.getSimpleName();
    private Oauth2AccessToken mAccessToken;
    private UsersAPI mUsersAPI;
    private ImageView ivSinaLogin;
    private ImageView ivQQLogin;
    private ImageView weixinLogin;
    private ImageView phoneLogin;
    private ProgressBar operationBar;
    private Activity mContext;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    /**
     * Set in onCreate from curSelectLoginStyle and sent as the type key of every analytics map; if
     * the style is not 1, 2 or 3 it keeps its previous value, which is the empty string on first
     * creation.
     */
    String type="";
    private ImageView close_img;
    private ImageView dialog_login_img_bg;
    /**
     * Holds the code from the last WIFILoginEvent whose command was 0; it is sent by
     * CallServerUtil.loginFromWifi.
     */
    private String mAuthCode;

    /**
     * Both public constructors use the SignInDialogStyle theme.
     */
    public LoginDialogFragment(Activity context) {
        super(context, R.style.SignInDialogStyle);
        this.mContext = context;
    }

    public LoginDialogFragment(Activity contex, int index) {
        super(contex, R.style.SignInDialogStyle);
        this.mContext = contex;

    }

    /**
     * Unlike the public constructors, this passes no theme, so Dialog's default theme applies.
     */
    protected LoginDialogFragment(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        // The same event id is sent both to the analytics SDK and to
        // StaticConstantClass.sendDevstat; later success and failure events follow the same
        // pattern.
        MobclickAgent.onEvent(mContext, "100137");
        StaticConstantClass.sendDevstat("100137");
        // mTencent is static, so this assignment replaces the instance shared by every dialog;
        // loginQQ depends on onCreate having run first.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        ivSinaLogin = (ImageView) findViewById(R.id.iv_sina_login);
        // Weibo, QQ and WeChat use NoDoubleClickListener, while the phone and close buttons use
        // plain click listeners.
        ivSinaLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(mContext, "100022");
                HashMap<String,String> loginMap=new HashMap<>();
                loginMap.put("style","dialog");
                loginMap.put("type",type);
                loginMap.put("way","wb");
                // Event 210012 records which button was tapped, using the way codes wb, qq, wx and
                // cp. The success event 210013 reuses the same style, type and way keys.
                MobclickAgent.onEvent(mContext, "210012",loginMap);
                weibo();
            }
        });

        ivQQLogin = (ImageView) findViewById(R.id.iv_qq_login);
        ivQQLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(mContext, "100020");
                HashMap<String,String> loginMap=new HashMap<>();
                loginMap.put("style","dialog");
                loginMap.put("type",type);
                loginMap.put("way","qq");
                MobclickAgent.onEvent(mContext, "210012",loginMap);
                loginQQ();
            }
        });

        weixinLogin = (ImageView) findViewById(R.id.weixin);
        weixinLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The button is disabled before the WeChat request; it is re-enabled when WeChat is
                // not installed or the code request fails.
                weixinLogin.setEnabled(false);
                MobclickAgent.onEvent(mContext, "100021");
                HashMap<String,String> loginMap=new HashMap<>();
                loginMap.put("style","dialog");
                loginMap.put("type",type);
                loginMap.put("way","wx");
                MobclickAgent.onEvent(mContext, "210012",loginMap);
                loginWeiXin();
            }
        });


        phoneLogin = (ImageView) findViewById(R.id.phone);
        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "100023");
                HashMap<String,String> loginMap=new HashMap<>();
                loginMap.put("style","dialog");
                loginMap.put("type",type);
                loginMap.put("way","cp");
                MobclickAgent.onEvent(mContext, "210012",loginMap);
                Intent intent = new Intent(mContext, PhoneLoginActivity.class);
                // Phone login runs as a separate activity started from the host Activity. Its
                // outcome is handled in onMessageEvent when a LoginResultEvent arrives with the
                // PHONE_LOGIN request code.
                mContext.startActivityForResult(intent, StaticConstantClass.PHONE_LOGIN);
            }
        });
        // The bar is shown while a server login request is running and hidden in each success,
        // failure and cancel path below.
        operationBar = (ProgressBar) findViewById(R.id.operationBar);

        close_img = (ImageView) findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from dismiss is swallowed here, as it is at every other dismiss
                // call in this class.
                try {
                    dismiss();
                }catch (Exception e){}
            }
        });
        String loginImgUrl = null;
        // For example, style 2 loads popLoginImg and sets type to pop. A value outside 1 to 3
        // leaves loginImgUrl null.
        switch (StaticConstantClass.curSelectLoginStyle){
            case 1:
                loginImgUrl = StaticConstantClass.optionsBeen.forceLoginImg;
                type = "force";
                break;
            case 2:
                //弹窗
                loginImgUrl = StaticConstantClass.optionsBeen.popLoginImg;
                type = "pop";
                break;
            case 3:
                //点击
                loginImgUrl = StaticConstantClass.optionsBeen.clickLoginImg;
                type = "click";
                break;
        }
        HashMap<String,String> loginPageMap=new HashMap<>();
        loginPageMap.put("style","dialog");
        loginPageMap.put("type",type);
        // Event 210011 is sent once per onCreate, after type is known, so the page-view event
        // carries the same type as the later button events.
        MobclickAgent.onEvent(mContext, "210011",loginPageMap);

        dialog_login_img_bg = (ImageView) findViewById(R.id.dialog_login_img_bg);
        // DiskCacheStrategy.NONE skips Glide's disk cache for this background, so the image is
        // fetched again on each dialog creation. The bundled drawable shows until the load
        // finishes.
        Glide.with(mContext).load(loginImgUrl).placeholder(R.drawable.dialog_login_bg).diskCacheStrategy(DiskCacheStrategy.NONE).
                into(dialog_login_img_bg);
    }

    /**
     * Builds the Weibo AuthInfo with its redirect URL and scopes, then starts SSO authorization.
     * The result reaches AuthListener. mSsoHandler is kept in a field so onMessageEvent can pass
     * activity results to authorizeCallBack.
     */
    private void weibo() {
        mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(mContext, mAuthInfo);
        // This stored token is replaced in AuthListener.onComplete before any use in this class.
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Receives every object posted to the default EventBus on the main thread while the dialog is
     * registered, and chooses a branch by instanceof. Unrecognized types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if(event instanceof LoginResultEvent){
            LoginResultEvent loginResultEvent= (LoginResultEvent) event;
            int requestCode = loginResultEvent.requestCode;
            int resultCode = loginResultEvent.resultCode;
            Intent data = loginResultEvent.data;
            if (requestCode == StaticConstantClass.PHONE_LOGIN) {
                // Result code 1 counts as phone login success: the bar is hidden, event 210013 is
                // logged with way cp, and the dialog closes. Code -1 only hides the bar and logs.
                // Other codes do nothing in this branch.
                if (resultCode == 1) {
                    operationBar.setVisibility(View.GONE);
                    HashMap<String,String> loginMap=new HashMap<>();
                    loginMap.put("style","dialog");
                    loginMap.put("type",type);
                    loginMap.put("way","cp");
                    MobclickAgent.onEvent(mContext, "210013",loginMap);
                    try {
                        dismiss();
                    }catch (Exception e){}
                } else if (resultCode == -1) {
                    operationBar.setVisibility(View.GONE);
                    MobclickAgent.onEvent(mContext, "100116");
                }
            }
            // Every LoginResultEvent is forwarded here whatever its request code, once weibo() has
            // created the handler. This lets a Weibo SSO activity result complete AuthListener.
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            // QQ login request codes
            if (requestCode == 11101 ||
                    requestCode == 10102) {
                // Hands the QQ result data to the Tencent SDK, which then calls qqLoginListener.
                Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
            }
        }else if(event instanceof WIFILoginEvent){
            WIFILoginEvent wifiLoginEvent= (WIFILoginEvent) event;
            int cmdResult = wifiLoginEvent.command;
            // Command 0 carries an auth code, which is sent to the server with the bar shown until
            // objectListener answers. Command -1 hides the bar and logs an event, and any other
            // command only hides the bar.
            if (cmdResult == 0) {
                String authCode = wifiLoginEvent.mAuthCode;
                mAuthCode=authCode;
                operationBar.setVisibility(View.VISIBLE);
                CallServerUtil.loginFromWifi(mContext, mAuthCode, objectListener);
            } else if (cmdResult == -1) {
                operationBar.setVisibility(View.GONE);
                MobclickAgent.onEvent(mContext, "100115");
            } else {
                operationBar.setVisibility(View.GONE);
            }
        }else if(event instanceof WeixinCodeSuccessEvent){
            // The WeChat authorization code is exchanged for a login by the server, and the reply
            // reaches objectListener.
            String weixin_code = ((WeixinCodeSuccessEvent) event).weixin_code;
            operationBar.setVisibility(View.VISIBLE);
            CallServerUtil.loginFromWX(mContext, weixin_code, objectListener);
        }else if(event instanceof WeixinCodeFailEvent){
            operationBar.setVisibility(View.GONE);
            weixinLogin.setEnabled(true);
            // Fail code 0 and every other code are logged under different event ids. In both cases
            // the WeChat button has already been re-enabled above so the user can try again.
            int fail_code = ((WeixinCodeFailEvent) event).code;
            switch (fail_code) {
                case 0:
                    MobclickAgent.onEvent(mContext, "100113");
                    break;
                default:
                    MobclickAgent.onEvent(mContext, "100146");
                    StaticConstantClass.sendDevstat("100146");
                    break;
            }
        }
    }

    private void loginfromWifi() {
    }


    /**
     * doComplete receives QQ's JSON reply, and initOpenidAndToken sends its token fields to the
     * server. onError and onCancel hide the bar before delegating to BaseUiListener.
     */
    IUiListener qqLoginListener = new BaseUiListener(mContext) {
        @Override
        protected void doComplete(JSONObject values) {
            //qq登录成功
            MobclickAgent.onEvent(mContext, "100153");
            StaticConstantClass.sendDevstat("100153");
            initOpenidAndToken(values);
        }

        @Override
        public void onError(UiError e) {
            //qq登录失败
            operationBar.setVisibility(View.GONE);
            MobclickAgent.onEvent(mContext, "100147");
            StaticConstantClass.sendDevstat("100147");
            super.onError(e);
        }

        @Override
        public void onCancel() {
            //取消了
            operationBar.setVisibility(View.GONE);
            MobclickAgent.onEvent(mContext, "100112");
            super.onCancel();
        }
    };

    /**
     * Receives the Weibo SSO outcome. A valid token is persisted and used to fetch the user
     * profile through mListener, and the server login starts only after that profile arrives.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(final Bundle values) {
            // Moves the work to the UI thread because it changes operationBar and shows toasts.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 从 Bundle 中解析 Token
                    mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    if (mAccessToken.isSessionValid()) {
                        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                        if (mAccessToken.isSessionValid()) {
                            operationBar.setVisibility(View.GONE);
                            AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                            // The token is written and read back, so the UsersAPI uses the stored
                            // copy.
                            mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
                            mUsersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
                            long uid = Long.parseLong(mAccessToken.getUid());
                            // Requests the profile of the authorized uid, and the JSON reply goes
                            // to mListener.onComplete.
                            mUsersAPI.show(uid, mListener);
                        }
                    } else {
                        operationBar.setVisibility(View.GONE);
                        // The SDK error code, if present, goes on a new line of the toast. For
                        // example, code 5 gives the failure text, a newline, and then 5.
                        String code = values.getString("code");
                        String message = mContext.getString(R.string.weibosdk_demo_toast_auth_failed);
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\n" + code;
                        }
                        T.show(mContext, message, Toast.LENGTH_LONG);
                    }

                }
            });
        }

        /**
         * Cancel and exception only hide the bar and log events. No toast is shown and no server
         * call is made.
         */
        @Override
        public void onCancel() {
            operationBar.setVisibility(View.GONE);
            MobclickAgent.onEvent(mContext, "100114");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            operationBar.setVisibility(View.GONE);
            MobclickAgent.onEvent(mContext, "100148");
            StaticConstantClass.sendDevstat("100148");
        }
    }

    /**
     * Handles the Weibo profile reply. An empty response is ignored. A reply that User.parse
     * cannot read is shown raw in a toast. Otherwise the access token and the user's idstr go to
     * handleDiSanFangResult.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user == null) {
                    T.show(mContext, response, Toast.LENGTH_LONG);
                    return;
                }
                MobclickAgent.onEvent(mContext, "100154");
                StaticConstantClass.sendDevstat("100154");
                handleDiSanFangResult(mAccessToken.getToken(), user.idstr);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            operationBar.setVisibility(View.GONE);
            // Turns the SDK error message into an ErrorInfo, and its text is shown as a long
            // toast.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            T.show(mContext, info.toString(), Toast.LENGTH_LONG);
        }
    };

    private static Tencent mTencent;

    /**
     * An existing valid session is logged out first, so login starts from a cleared session
     * instead of the previous one. Both branches report to qqLoginListener.
     */
    private void loginQQ() {
        //判断是否是以前已经登录过了
        if (!mTencent.isSessionValid()) {
            mTencent.login(mContext, "all", qqLoginListener);
        } else {
            mTencent.logout(mContext);
            mTencent.login(mContext, "all", qqLoginListener);
        }
    }

    /**
     * 用QQ返回的 token 和 openid 登录服务器
     *
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // access_token, expires_in and openid are all required. If getString throws on a missing
        // key, the exception is swallowed before the bar is shown, so no request is sent.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            operationBar.setVisibility(View.VISIBLE);
            // Sends the QQ credentials to the server, and the reply is handled by objectListener.
            CallServerUtil.loginByQQ(mContext, openId, token, expires, objectListener);
        } catch (Exception e) {
        }
    }

    /**
     * 微信登录
     */

    private void loginWeiXin() {
        // The WeChat API object is static and shared. It is created and registered only on first
        // use, and later logins reuse it.
        if (StaticConstantClass.api == null) {
            StaticConstantClass.api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            StaticConstantClass.api.registerApp("YOUR_WECHAT_APP_ID");
        }
        boolean isInstalled = StaticConstantClass.api.isWXAppInstalled();
        if (!isInstalled) {
            operationBar.setVisibility(View.GONE);
            //没有安装
            T.show(mContext, "请先安装微信客户端！", Toast.LENGTH_LONG);
            weixinLogin.setEnabled(true);
        } else {
            getCode();
        }
    }

    /**
     * Sends a SendAuth request with the snsapi_userinfo scope and a fixed state string. Nothing is
     * returned here. onMessageEvent sends a WeixinCodeSuccessEvent's code to the server and
     * handles a WeixinCodeFailEvent.
     */
    private void getCode() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        StaticConstantClass.api.sendReq(req);
    }


    /**
     * Logs in to the app server with a Weibo token. It POSTs to SandBox plus LoginExternal with
     * access_token, uid, mac and aid, and adds live_id only when a live room id is set. The
     * request is queued with what 0, so the reply takes case 0 of objectListener.
     */
    private void handleDiSanFangResult(String token, String uid) {
        operationBar.setVisibility(View.VISIBLE);

        Request request = null;
        Map<String, String> map = null;
        map = new HashMap<>();
        request = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.LoginExternal, RequestMethod.POST);
        String mac = Utils.getMac(mContext);
        String aid = Utils.getAndroidId(mContext);

        map.put("access_token", token);
        // Each parameter goes into both the map and the request, because serverhead receives the
        // map together with the request it builds headers for. Adding a parameter to only one of
        // them makes the two disagree.
        request.add("access_token", token);

        map.put("uid", uid);
        request.add("uid", uid);

        map.put("mac", mac);
        request.add("mac", mac);

        map.put("aid", aid);
        request.add("aid", aid);
        //当前观看的直播间id
        if (!TextUtils.isEmpty(StaticConstantClass.curLiveId)) {
            map.put("live_id", StaticConstantClass.curLiveId);
            request.add("live_id", StaticConstantClass.curLiveId);
        }
        // serverhead returns the request that is actually queued, so its result replaces the local
        // variable.
        request = StaticConstantClass.serverhead(request, map);
        CallServer.getRequestInstance().add(mContext, 0, request, objectListener, false, false);
    }

    /**
     * One listener serves every server call here, including the device-token request sent from
     * saveUserInfo. Each branch hides the bar first. A what not listed does nothing more.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            operationBar.setVisibility(View.GONE);
            HashMap<String,String> loginMap=new HashMap<>();
            switch (what) {
                // what 0 comes from handleDiSanFangResult. The other what values come from the
                // CallServerUtil login requests that share this listener, and each one passes its
                // platform name on to saveUserInfo.
                case 0:
                    loginMap.put("style","dialog");
                    loginMap.put("type",type);
                    loginMap.put("way","wb");
                    MobclickAgent.onEvent(mContext, "210013",loginMap);
                    saveUserInfo(jsonObject, "WEIBO");
                    break;
                case 101:
                    MobclickAgent.onEvent(mContext, "100152");
                    StaticConstantClass.sendDevstat("100152");
                    loginMap.put("style","dialog");
                    loginMap.put("type",type);
                    loginMap.put("way","wx");
                    MobclickAgent.onEvent(mContext, "210013",loginMap);
                    saveUserInfo(jsonObject, "WECHAT");
                    break;
                case 280:
                    loginMap.put("style","dialog");
                    loginMap.put("type",type);
                    loginMap.put("way","qq");
                    MobclickAgent.onEvent(mContext, "210013",loginMap);
                    saveUserInfo(jsonObject, "QQ");
                    break;
                case 303:
                    MobclickAgent.onEvent(mContext, "100155");
                    StaticConstantClass.sendDevstat("100155");
                    loginMap.put("style","dialog");
                    loginMap.put("type",type);
                    loginMap.put("way","wifi");
                    MobclickAgent.onEvent(mContext, "210013",loginMap);
                    saveUserInfo(jsonObject, "WIFI");
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            if (operationBar != null) {
                operationBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * A reply counts as success only when code is 0 and status equals success, ignoring case.
     * Required fields are read with getX, so a missing one throws JSONException. That exception is
     * swallowed, nothing is stored and the dialog stays open. The finally block hides the bar in
     * every case.
     */
    private void saveUserInfo(JSONObject jsonObject, String sourcePlatForm) {
        Log.w(TAG, "login response code=" + jsonObject.optInt("code"));
        try {
            if (jsonObject.getInt("code") == 0 && jsonObject.getString("status").equalsIgnoreCase("success")) {
                //数据储存到本地,并且发给服务器device_token
                String pwdSHA1 = StaticConstantClass.getPhoneHmacSHA1("USER_PASS_HMAC_KEY", jsonObject.getString("password"));
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setChar_key(jsonObject.getString("chat_key"));
                userInfoBean.setUser_id(jsonObject.getLong("user_id"));
                userInfoBean.setM_pw_need(jsonObject.getBoolean("m_pw_need"));
                userInfoBean.setPassword(pwdSHA1);
                userInfoBean.setHead_img(jsonObject.getString("head_img"));
                userInfoBean.setLogin_name(jsonObject.getString("login_name"));
                userInfoBean.setUser_name(jsonObject.getString("user_name"));
                userInfoBean.setUser_token(jsonObject.getString("user_token"));
                userInfoBean.setUserstate(jsonObject.getInt("userstate"));
                userInfoBean.setMember(jsonObject.getInt("member"));
                userInfoBean.setAnchorId(jsonObject.getLong("anchorId"));
                userInfoBean.setForcenewlogin(jsonObject.getInt("forcenewlogin"));
                // new_login_reward is optional and defaults to 0, so a missing value never
                // triggers the reward event. A missing rank or gender is stored as 0.
                userInfoBean.setNew_login_reward(jsonObject.optInt("new_login_reward"));
                if(jsonObject.has("rank")){
                    userInfoBean.setRank(jsonObject.getInt("rank"));
                }else{
                    userInfoBean.setRank(0);
                }

                if(jsonObject.has("gender")){
                    userInfoBean.setGender(jsonObject.getInt("gender"));
                }else{
                    userInfoBean.setGender(0);
                }
                // The user is saved to preferences and to the static field before the events below
                // are posted. Any handler that reads those stores while handling the events
                // therefore sees the new user.
                MyShareperference.saveUserInfo(mContext, userInfoBean);
                StaticConstantClass.userInfoBean = userInfoBean;
                // The live-notice preference is sent as 1 when on and 2 when off. The reply
                // arrives at objectListener like the logins.
                CallServerUtil.setDeviceToken(mContext, userInfoBean, StaticConstantClass.device_token, MyShareperference.getLiveNotice(mContext) ? 1 : 2, objectListener);

                EventBus.getDefault().post(new RefreshLiveDataEvent());

                if (userInfoBean.getNew_login_reward() == 1) {
                    EventBus.getDefault().post(new NewLoginRewardEvent());
                }
                EventBus.getDefault().post(new RefreshMyEvent());

                //统计数据
                MobclickAgent.onProfileSignIn(sourcePlatForm, String.valueOf(userInfoBean.getUser_id()));
                try {
                    dismiss();
                }catch (Exception e){}
                ToastUtil.showShort("登录成功");
            } else {
                MobclickAgent.onEvent(mContext, "100117");
                // On a rejected login the server's msg is shown. If msg is missing, the
                // JSONException is swallowed and only the bar is hidden.
                T.show(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
        } finally {
            operationBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the app label looked up by its resource id. If the package lookup fails, it logs the
     * stack trace and returns an empty string.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Registration in onStart and unregistration in onStop must stay paired. EventBus throws
        // if the same subscriber registers twice, and events posted while the dialog is stopped
        // are not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

    }
}
