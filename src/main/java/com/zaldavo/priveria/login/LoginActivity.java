/*
 * Sign-in screen offering Weibo, QQ, WeChat and phone login, plus a password-free wifi login
 * driven by events. Each third-party flow first gets a token or code from that platform's SDK,
 * then sends it to the app server. Every server reply comes back to objectListener, which uses the
 * request code `what` to pick a platform label and hands the JSON to saveUserInfo. saveUserInfo
 * stores the user, posts refresh events and closes the screen. The flows share the operationBar
 * spinner, the analytics `type` tag and static state in StaticConstantClass. EventBus carries the
 * wifi, WeChat and phone results into onMessageEvent.
 */
package com.zaldavo.priveria.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.NewLoginRewardEvent;
import com.zaldavo.priveria.event.PhoneLoginSucceedEvent;
import com.zaldavo.priveria.event.RefreshFollowEvent;
import com.zaldavo.priveria.event.RefreshLiveDataEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.event.WIFILoginEvent;
import com.zaldavo.priveria.event.WeixinCodeFailEvent;
import com.zaldavo.priveria.event.WeixinCodeSuccessEvent;
import com.zaldavo.priveria.login.QQ.BaseUiListener;
import com.zaldavo.priveria.login.sina.AccessTokenKeeper;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.TermActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.Constant;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.PageLoader;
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

public class LoginActivity extends Activity {
    private ImageView ivSinaLogin, ivQQLogin;
    private LinearLayout weixinLogin, phoneLogin;
    private Activity mContext;
    /**
     * Static, so every instance shares it; each onCreate replaces it with a fresh Tencent
     * instance, and loginQQ uses whichever was created last.
     */
    private static Tencent mTencent;
    /**
     * Holds the code from the latest WIFILoginEvent with command 0; it is sent to the server at
     * once.
     */
    private String mAuthCode;
    private ProgressBar operationBar;
    private ImageView login_bg, close_img;
    private TextView id_rule_text;
    /**
     * Set from the "isFromWelcome" extra. It picks the layout and the background image, and
     * decides whether a successful login opens MainActivity.
     */
    private boolean isFromWelcome = false;

    /**
     * 封装了 "access_token"，"expires_in"，"refresh_token"，
     * 并提供了他们的管理功能
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * 注意：SsoHandler仅当sdk支持sso时有效
     */
    private SsoHandler mSsoHandler;
    private UsersAPI mUsersAPI;
    private AuthInfo mAuthInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the window starts without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DBApplication.addActivity(this);
        StaticConstantClass.umengKeepConnect(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as false, which gives the normal layout.
            isFromWelcome = intent.getBooleanExtra("isFromWelcome", false);

        }


        if (isFromWelcome) {
            setContentView(R.layout.activity_login_bg);
        } else {
            setContentView(R.layout.activity_login);
        }
        // Registered before any login can begin, so every event posted by the SDK callbacks
        // reaches onMessageEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mContext = this;
        MobclickAgent.onEvent(mContext, "100137");
        StaticConstantClass.sendDevstat("100137");
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", mContext);

        login_bg = (ImageView) findViewById(R.id.login_bg);
        String  url=null;
        // 1: 强制登录, 2: 弹窗登录, 3: 点击登录
        switch (StaticConstantClass.curSelectLoginStyle) {
            case StaticConstantClass.FORCE_LOGIN:
                 url = StaticConstantClass.optionsBeen.forceLoginImg;
                type="force";
                break;
            case StaticConstantClass.POP_LOGIN:
                 url = StaticConstantClass.optionsBeen.popLoginImg;
                type="pop";
                break;
            case StaticConstantClass.CLICK_LOGIN:
                 url = StaticConstantClass.optionsBeen.clickLoginImg;
                type="click";
                break;

        }


        // Every analytics map in this class carries style "full" plus this `type`; the button
        // handlers add a "way" key naming the platform.
        Map<String,String> map =new HashMap<>();
        map.put("style","full");
        map.put("type",type);
        MobclickAgent.onEvent(mContext,"210011",map);

        // The welcome path uses the bundled drawable; the other path loads the style url.
        // DiskCacheStrategy.NONE keeps Glide from writing either image to its disk cache.
        if (isFromWelcome){
            Glide.with(mContext).load(R.drawable.bg_log_in).placeholder(R.drawable.bg_log_in).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(login_bg);
        }else {
            Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(login_bg);

        }


        ivSinaLogin = (ImageView) findViewById(R.id.iv_sina_login);
        // Each login button logs its click with a "way" tag ("wb", "qq", "wx", "cp") and then
        // starts that platform's flow.
        ivSinaLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(android.view.View v) {
                MobclickAgent.onEvent(mContext, "100022");
                Map<String,String> map =new HashMap<>();
                map.put("style","full");
                map.put("type",type);
                map.put("way","wb");
                MobclickAgent.onEvent(mContext,"210012",map);
                weibo();
            }
        });

        ivQQLogin = (ImageView) findViewById(R.id.iv_qq_login);
        ivQQLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(android.view.View v) {
                MobclickAgent.onEvent(mContext, "100020");
                Map<String,String> map =new HashMap<>();
                map.put("style","full");
                map.put("type",type);
                map.put("way","qq");
                MobclickAgent.onEvent(mContext,"210012",map);
                loginQQ();
            }
        });

        weixinLogin = (LinearLayout) findViewById(R.id.weixin);
        weixinLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(android.view.View v) {
                // The WeChat button is disabled while the request is in progress. onResume turns
                // it back on, and so does loginWeiXin when WeChat is not installed.
                weixinLogin.setEnabled(false);
                MobclickAgent.onEvent(mContext, "100021");
                Map<String,String> map =new HashMap<>();
                map.put("style","full");
                map.put("type",type);
                map.put("way","wx");
                MobclickAgent.onEvent(mContext,"210012",map);
                loginWeiXin();
            }
        });

        phoneLogin = (LinearLayout) findViewById(R.id.phone);
        // Phone login runs in PhoneLoginActivity, started for result with PHONE_LOGIN so that
        // onActivityResult can match the reply.
        phoneLogin.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                MobclickAgent.onEvent(mContext, "100023");
                Map<String,String> map =new HashMap<>();
                map.put("style","full");
                map.put("type",type);
                map.put("way","cp");
                MobclickAgent.onEvent(mContext,"210012",map);
                Intent intent = new Intent(mContext, PhoneLoginActivity.class);
                mContext.startActivityForResult(intent, StaticConstantClass.PHONE_LOGIN);
            }
        });
        operationBar = (ProgressBar) findViewById(R.id.operationBar);
        close_img = (ImageView) findViewById(R.id.close_img);
        close_img.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        // On the first launch for this GUIDE_VERSION the close button is hidden and the flag is
        // cleared, so later launches take the first branch. From then on the button is hidden only
        // while optionsBeen.forceLogin is 1.
        boolean firstLaunch = MyShareperference.isFirstLaunch(this, Constant.GUIDE_VERSION);
        if (!firstLaunch) {
            if (StaticConstantClass.optionsBeen.forceLogin == 1) {
                close_img.setVisibility(View.INVISIBLE);
            } else {
                close_img.setVisibility(View.VISIBLE);
            }

        } else {
            MyShareperference.setFirstLaunch(this, Constant.GUIDE_VERSION, false);
            close_img.setVisibility(View.INVISIBLE);
        }

        id_rule_text = (TextView) findViewById(R.id.id_rule_text);
        id_rule_text.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(android.view.View v) {
                mContext.startActivity(new Intent(mContext,TermActivity.class));
            }
        });
    }

    /**
     * Takes every event type on the main thread and dispatches with instanceof; events that match
     * no branch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {
        if (o instanceof WIFILoginEvent) {//免密登陆
            WIFILoginEvent event = (WIFILoginEvent) o;
            int command = event.command;
            // Command 0 carries an auth code and starts the server login. -1 only logs and hides
            // the spinner; any other value just hides it.
            switch (command) {
                case 0: {
                    mAuthCode = event.mAuthCode;
                    operationBar.setVisibility(android.view.View.VISIBLE);
                    CallServerUtil.loginFromWifi(mContext, mAuthCode, objectListener);
                }
                break;
                case -1: {
                    operationBar.setVisibility(android.view.View.GONE);
                    MobclickAgent.onEvent(mContext, "100115");
                }
                break;
                default: {
                    operationBar.setVisibility(android.view.View.GONE);
                }
                break;
            }

        } else if (o instanceof WeixinCodeSuccessEvent) {//微信登陆
            // The WeChat authorization code arrives by event after getCode's request. Its server
            // reply reaches objectListener.
            String weixin_code = ((WeixinCodeSuccessEvent) o).weixin_code;
            operationBar.setVisibility(android.view.View.VISIBLE);
            CallServerUtil.loginFromWX(mContext, weixin_code, objectListener);
        } else if (o instanceof WeixinCodeFailEvent) {//微信登陆
            operationBar.setVisibility(android.view.View.GONE);
            int code = ((WeixinCodeFailEvent) o).code;
            // Code 0 is logged under its own id; -1 and every other value are logged and reported
            // the same way.
            switch (code) {
                case 0:
                    MobclickAgent.onEvent(mContext, "100113");
                    break;
                case -1:
                    MobclickAgent.onEvent(mContext, "100146");
                    StaticConstantClass.sendDevstat("100146");
                    break;
                default:
                    MobclickAgent.onEvent(mContext, "100146");
                    StaticConstantClass.sendDevstat("100146");
            }
        } else if (o instanceof RefreshMyEvent) {
            // saveUserInfo posts RefreshMyEvent itself, so this branch closes the screen after
            // this screen's own login as well as one completed elsewhere.
            finish();
        } else if (o instanceof PhoneLoginSucceedEvent) {
            // A phone login success only does something here when the screen was opened from the
            // welcome flow. It then registers the device token, opens MainActivity and closes this
            // screen.
            if (isFromWelcome) {
                // The live-notice preference is sent as 1 when on and 2 when off.
                CallServerUtil.setDeviceToken(this, StaticConstantClass.userInfoBean, StaticConstantClass.device_token, MyShareperference.getLiveNotice(this) ? 1 : 2, objectListener);
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on the stack instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                Map<String,String> map =new HashMap<>();
                map.put("style","full");
                map.put("type",type);
                map.put("way","cp");
                MobclickAgent.onEvent(mContext,"210013",map);
                finish();
            }
        }
    }

    /**
     * Starts as "" and is set in onCreate before any click handler can read it. Every analytics
     * map in this class includes it.
     */
    String type="";
    /**
     * 微博授权登陆
     */
    private void weibo() {
        // 创建微博实例
         mAuthInfo = new AuthInfo(mContext, "WEIBO_APP_KEY_PLACEHOLDER", "https://api.weibo.com/oauth2/default.html",
                 "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // authorize may finish through onActivityResult, which forwards to
        // mSsoHandler.authorizeCallBack, and from there AuthListener is called. The token read on
        // the next line is replaced in AuthListener.onComplete.
        mSsoHandler = new SsoHandler(mContext, mAuthInfo);
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        mSsoHandler.authorize(new AuthListener());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful phone result only hides the spinner and logs; the user data is stored
        // elsewhere.
        if (requestCode == StaticConstantClass.PHONE_LOGIN) {//手机号登陆
            if (resultCode == RESULT_OK) {
                operationBar.setVisibility(android.view.View.GONE);
                MobclickAgent.onEvent(mContext, "100116");
            }
        }

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Once weibo() has run, every result is forwarded here, including results for other
            // request codes.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // QQ 登录与 AppBar 的请求码
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }

    /**
     * qq 登陆相关＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
     */

    private void loginQQ() {
        // A valid old session is logged out first, so both branches ask QQ for a new token with
        // scope "all".
        if (!mTencent.isSessionValid()) {
            mTencent.login(mContext, "all", qqLoginListener);
        } else {
            mTencent.logout(mContext);
            mTencent.login(mContext, "all", qqLoginListener);
        }
    }

    /**
     * Success passes the QQ JSON to initOpenidAndToken. Error and cancel hide the spinner and log
     * before the BaseUiListener handling runs.
     */
    IUiListener qqLoginListener = new BaseUiListener(mContext) {
        @Override
        protected void doComplete(org.json.JSONObject values) {
            MobclickAgent.onEvent(mContext, "100153");
            StaticConstantClass.sendDevstat("100153");
            initOpenidAndToken(values);
        }

        @Override
        public void onError(UiError e) {
            operationBar.setVisibility(android.view.View.GONE);
            MobclickAgent.onEvent(mContext, "100147");
            StaticConstantClass.sendDevstat("100147");
            super.onError(e);

        }

        @Override
        public void onCancel() {
            operationBar.setVisibility(android.view.View.GONE);
            MobclickAgent.onEvent(mContext, "100112");
            super.onCancel();
        }
    };


    /**
     * Reads access_token, expires_in and openid. If any key is missing, getString throws before
     * the spinner is shown, so no server request is made.
     */
    public void initOpenidAndToken(org.json.JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            operationBar.setVisibility(android.view.View.VISIBLE);
            // The server reply arrives in objectListener.onSucceed, which routes it to the QQ
            // branch.
            CallServerUtil.loginByQQ(mContext, openId, token, expires, objectListener);

        } catch (Exception e) {
        }
    }

    /**
     * qq 登陆相关＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
     */

    /**
     * 微信登陆相关＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
     */
    private void loginWeiXin() {
        // Creates the shared WeChat API once and registers the app id; later calls from any screen
        // reuse StaticConstantClass.api.
        if (StaticConstantClass.api == null) {
            StaticConstantClass.api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", true);
            StaticConstantClass.api.registerApp("WX_APP_ID_PLACEHOLDER");
        }
        // If WeChat is missing, the spinner and the button are reset, because no code event will
        // ever come back.
        if (!StaticConstantClass.api.isWXAppInstalled()) {
            operationBar.setVisibility(android.view.View.GONE);
            T.show(mContext, "请先安装微信客户端！", 1);
            weixinLogin.setEnabled(true);
            return;
        }
        getCode();
    }


    /**
     * Sends an auth request with scope "snsapi_userinfo" and a fixed state. The outcome comes back
     * later as a WeixinCodeSuccessEvent or WeixinCodeFailEvent.
     */
    private void getCode() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        StaticConstantClass.api.sendReq(req);
    }

    /**
     * 微信登陆相关＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
     */


    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Hides the spinner first, then picks the platform label from `what`: 303 wifi, 280
            // QQ, 101 WeChat, 0 Weibo. Any other `what`, such as the reply to setDeviceToken if
            // its code is not listed, only hides the spinner.
            JSONObject jsonObject = response.get();
            operationBar.setVisibility(android.view.View.GONE);
            Map<String, String> map = new HashMap<>();
            switch (what) {
                case 303://wifi登录处理
                {
                    MobclickAgent.onEvent(mContext, "100155");
                    StaticConstantClass.sendDevstat("100155");
                    map.put("style", "full");
                    map.put("type", type);
                    map.put("way", "wifi");
                    MobclickAgent.onEvent(mContext, "210013", map);
                    saveUserInfo(jsonObject, "WIFI");

                }
                break;
                case 280://QQ 登录处理
                {
                    map.put("style", "full");
                    map.put("type", type);
                    map.put("way", "qq");
                    MobclickAgent.onEvent(mContext, "210013", map);
                    saveUserInfo(jsonObject, "QQ");
                }
                break;
                case 101://微信登录处理
                {
                    MobclickAgent.onEvent(mContext, "100152");
                    StaticConstantClass.sendDevstat("100152");
                    map.put("style", "full");
                    map.put("type", type);
                    map.put("way", "wx");
                    MobclickAgent.onEvent(mContext, "210013", map);

                    saveUserInfo(jsonObject, "WECHAT");
                }
                break;
                case 0: {//weibo 登录处理
                    map.put("style", "full");
                    map.put("type", type);
                    map.put("way", "wb");
                    MobclickAgent.onEvent(mContext, "210013", map);
                    saveUserInfo(jsonObject, "WEIBO");
                }
                break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures only hide the spinner; the screen stays open for another try.
            if (operationBar != null) {
                operationBar.setVisibility(android.view.View.GONE);
            }
        }
    };


    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(final Bundle values) {
            // The SDK callback may run on another thread, so the work moves to the UI thread,
            // where the spinner and toasts can be touched.
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    // 从 Bundle 中解析 Token
                    mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    // A valid token is saved with AccessTokenKeeper and read back. Its uid is then
                    // used to fetch the Weibo user, and mListener receives the result.
                    if (mAccessToken.isSessionValid()) {
                        operationBar.setVisibility(android.view.View.GONE);
                        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
                        mUsersAPI = new UsersAPI(mContext, "WEIBO_APP_KEY_PLACEHOLDER", mAccessToken);
                        // Long.parseLong throws on a uid that is not numeric, so the uid must be a
                        // decimal number.
                        long uid = Long.parseLong(mAccessToken.getUid());
                        mUsersAPI.show(uid, mListener);
                    } else {
                        operationBar.setVisibility(android.view.View.GONE);
                        // 以下几种情况，您会收到 Code：
                        // 1. 当您未在平台上注册的应用程序的包名与签名时；
                        // 2. 当您注册的应用程序包名与签名不正确时；
                        // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                        String code = values.getString("code");
                        String message = mContext.getString(R.string.weibosdk_demo_toast_auth_failed);
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code: " + code;
                        }
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            // Cancel and SDK errors hide the spinner and log an event; nothing else is sent.
            operationBar.setVisibility(android.view.View.GONE);
            MobclickAgent.onEvent(mContext, "100114");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            operationBar.setVisibility(android.view.View.GONE);
            MobclickAgent.onEvent(mContext, "100148");
            StaticConstantClass.sendDevstat("100148");
        }
    }

    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty reply is ignored. A reply that User.parse cannot read is shown as it is,
            // and the flow stops. Otherwise the Weibo token and the user's idstr go to the app
            // server.
            if (!TextUtils.isEmpty(response)) {
                {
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
        }

        @Override
        public void onWeiboException(WeiboException e) {
            operationBar.setVisibility(android.view.View.GONE);
            // The exception message is parsed into an ErrorInfo before it is shown.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            T.show(mContext, info.toString(), Toast.LENGTH_LONG);
        }
    };

    /**
     * Posts the Weibo token and uid to SandBox + LoginExternal, with the device's mac and android
     * id. Each value goes into the request and also into `params`, which serverhead uses to build
     * the request that is sent.
     */
    private void handleDiSanFangResult(String token, String weiboId) {
        operationBar.setVisibility(android.view.View.VISIBLE);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.LoginExternal, RequestMethod.POST);
        Map<String, String> params = new HashMap<String, String>();
        String mac = Utils.getMac(mContext);
        String android_id = Utils.getAndroidId(mContext);
        params.put("access_token", token);
        request.add("access_token", token);
        params.put("uid", weiboId);
        request.add("uid", weiboId);
        params.put("mac", mac);
        request.add("mac", mac);
        params.put("aid", android_id);
        request.add("aid", android_id);
        // live_id is sent only when a current live id is set.
        if (!TextUtils.isEmpty(StaticConstantClass.curLiveId)) {
            params.put("live_id", StaticConstantClass.curLiveId);
            request.add("live_id", StaticConstantClass.curLiveId);

        }
        request = StaticConstantClass.serverhead(request, params);
        // Sent with `what` 0, so objectListener.onSucceed treats the reply as a Weibo login.
        CallServer.getRequestInstance().add(mContext, 0, request, objectListener, false, false);
    }

    /**
     * A login counts as successful only if code is 0 and status equals "success", ignoring case.
     * Required keys are read with getXxx, so a missing one throws JSONException before anything is
     * stored. The finally block hides the spinner on every path.
     */
    private void saveUserInfo(JSONObject jsonObject, String platform) {
        try {
            int code = jsonObject.getInt("code");
            if (code == 0 && jsonObject.getString("status").equalsIgnoreCase("success")) {
                String ignorePwd = jsonObject.getString("password");
                // The stored password is the result of getPhoneHmacSHA1 applied to the server's
                // "password" value, not that value itself.
                String pwd = StaticConstantClass.getPhoneHmacSHA1("HMAC_KEY_PLACEHOLDER", ignorePwd);
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setChar_key(jsonObject.getString("chat_key"));
                userInfoBean.setUser_id(jsonObject.getLong("user_id"));
                userInfoBean.setM_pw_need(jsonObject.getBoolean("m_pw_need"));
                userInfoBean.setPassword(pwd);
                userInfoBean.setHead_img(jsonObject.getString("head_img"));
                userInfoBean.setLogin_name(jsonObject.getString("login_name"));
                userInfoBean.setUser_name(jsonObject.getString("user_name"));
                userInfoBean.setUser_token(jsonObject.getString("user_token"));
                userInfoBean.setUserstate(jsonObject.getInt("userstate"));
                userInfoBean.setMember(jsonObject.getInt("member"));
                userInfoBean.setAnchorId(jsonObject.getLong("anchorId"));
                // optInt turns a missing new_login_reward into 0, so the reward event below is
                // skipped.
                userInfoBean.setNew_login_reward(jsonObject.optInt("new_login_reward"));
                userInfoBean.setForcenewlogin(jsonObject.getInt("forcenewlogin"));
                // rank and gender are optional and default to 0 when absent.
                if (jsonObject.has("rank")) {
                    userInfoBean.setRank(jsonObject.getInt("rank"));
                } else {
                    userInfoBean.setRank(0);
                }
                if (jsonObject.has("gender")) {
                    userInfoBean.setGender(jsonObject.getInt("gender"));
                } else {
                    userInfoBean.setGender(0);
                }
                // The user is saved and made current before any refresh event is posted, so
                // listeners see the new login.
                MyShareperference.saveUserInfo(mContext, userInfoBean);
                StaticConstantClass.userInfoBean = userInfoBean;
                // From the welcome flow the app goes on to MainActivity; otherwise this screen
                // only closes and the screen below it shows again.
                if (isFromWelcome){
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }


                EventBus.getDefault().post(new RefreshFollowEvent());
                // The device-token reply also lands in objectListener, so it must not use one of
                // the login `what` codes.
                CallServerUtil.setDeviceToken(mContext, userInfoBean, StaticConstantClass.device_token,
                        MyShareperference.getLiveNotice(mContext) ? 1 : 2, objectListener);
                EventBus.getDefault().post(new RefreshLiveDataEvent());
               // NewLoginRewardEvent is posted only when new_login_reward is exactly 1.
               if (userInfoBean.getNew_login_reward()==1){
                   EventBus.getDefault().post(new NewLoginRewardEvent());
               }

                EventBus.getDefault().post(new RefreshMyEvent());
                // Links the analytics profile to the platform label and the numeric user id.
                MobclickAgent.onProfileSignIn(platform, String.valueOf(userInfoBean.getUser_id()));
                ToastUtil.showShort("登录成功");
                finish();

            } else {
                // The failure path shows the server's "msg". If that key is missing, it throws
                // into the empty catch, and nothing is shown.
                MobclickAgent.onEvent(mContext, "100117");
                T.show(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
        } finally {
            operationBar.setVisibility(android.view.View.GONE);
        }
    }


    /**
     * Reads the label resource id of this app's own package and resolves it to a string. If the
     * package lookup fails, it returns "".
     */
    public static String getAppName(Context context) {
        String name;
        try {
            PackageInfo packg = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packg.applicationInfo.labelRes;
            name = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            name = "";
        }
        return name;
    }


    private void loginfromWifi() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // The older screens' loader waits for word that the login closed; this screen does not
        // log in their API, so it is told "cancelled".
        if (fatherLoginListener != null) {
            // The listener is cleared from the static field before it is called, so each one is
            // told at most once and is not kept after this screen closes.
            PageLoader.LoginListener listener = fatherLoginListener;
            fatherLoginListener = null;
            listener.onCancel();
        }
    }

    /** The older screens' way to this login (PageLoader, BaseDT, UserInfo and their screens). */
    private static PageLoader.LoginListener fatherLoginListener;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an open LoginActivity. No isFromWelcome extra is set, so
     * the normal layout opens.
     */
    public static Intent getLoginIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Static, so only one listener is held across all instances; a later call replaces an earlier
     * one.
     */
    public static void setFatherLoginListener(PageLoader.LoginListener listener) {
        fatherLoginListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the WeChat button back on when returning from the WeChat app or from any other
        // screen.
        weixinLogin.setEnabled(true);
        MobclickAgent.onResume(this);
        // The chat socket is checked only when a user is signed in.
        if (StaticConstantClass.userInfoBean != null) {
            StaticConstantClass.checkChatSocket(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the back press and asks for no transition animation before the default back
        // handling closes the screen.
        MobclickAgent.onEvent(this, "100135");
        StaticConstantClass.sendDevstat("100135");
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }
}
