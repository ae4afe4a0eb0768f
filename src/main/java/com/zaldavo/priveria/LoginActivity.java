/*
 * Runs the sign-in screen in two ways: phone and password through UserInfo.doLogin, or third-party
 * authorization (Weibo SSO, WeChat OAuth, or a browser flow started by qbBeginOauth). Each
 * third-party path stores its tokens and profile in UserInfo and then calls the app server's
 * LoginExternal API through PageLoader. Every successful path sets loginListenerRunnable to
 * Success and finishes. The outcome is reported to the static listener from
 * setFatherLoginListener, posted from onDestroy. The WeChat result comes back as a new intent
 * carrying a LoginAction extra plus the static wxAuthResp, which onResume reads.
 */
package com.zaldavo.priveria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaldavo.priveria.ui.PriveriaBrowserRL;
import com.zaldavo.priveria.ui.LoginInputItem;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.CommonLoader;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LoginDT;
import com.zaldavo.priveria.utils.data.QBaoLoginWeburlDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.weibo_weixin_sdk.openapi.UsersAPI;
import com.zaldavo.priveria.weibo_weixin_sdk.openapi.models.User;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tool.utils.SYSTools;
import com.tool.utils.Utils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends RootActivity {
    /**
     * wxGetAccessToken reads this and sends its token field as the code parameter; when it is
     * null, the WXAuthSuccess path does nothing.
     */
    public static SendAuth.Resp wxAuthResp;
    /**
     * Static so it outlives a single instance; onDestroy moves it into loginListenerRunnable and
     * clears it, so each registered listener is notified at most once.
     */
    private static PageLoader.LoginListener fatherLoginListener;
    /**
     * Records how the screen ended; its constructor starts it at Cancel, so closing without any
     * attempt reports onCancel.
     */
    private LoginListenerRunnable loginListenerRunnable = new LoginListenerRunnable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read the extras of the newest intent; with the
        // flags from getLoginIntent, a running instance gets here instead of being recreated.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getLoginAction yields none when the intent has no LoginAction extra, so ordinary
        // launches skip the switch.
        LoginAction loginAction = LoginAction.getLoginAction(getIntent());
        printf("LoginAction = " + loginAction.name());
        if (loginAction != LoginAction.none){
            switch (loginAction){
                // An authorization failure is ignored here: no message is shown and the screen
                // stays open.
                case WXAuthFailed:
                {
                    break;
                }
                case WXAuthSuccess:
                {
                    wxGetAccessToken();
                    break;
                }

                default:
                    return;
            }

        }

    }

    /**
     * 微博 SSO 授权的回调需要交给 SsoHandler 处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mSsoHandler is assigned only in wbSendOauth, so results are forwarded only after a Weibo
        // authorization has begun.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @ViewById
    Toolbar toolbar;

    @ViewById
    LoginInputItem phone_no_et;
    @ViewById
    LoginInputItem password_et;

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    /**
     * Runs after the views are injected: it sets up the toolbar, configures both input rows, and
     * prefills the phone number from the saved user.
     */
    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        toolbar.setTitle(getString(R.string.login));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone_no_et.initContent(this.getString(R.string.login_phone_hint), R.drawable.login_phone_icon, InputType.TYPE_CLASS_PHONE, null);
        password_et.initContent(this.getString(R.string.login_password_hint), R.drawable.login_password_icon, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);
        // Finishing input in the password field starts the same login as tapping the login button.
        password_et.setInputDownListener(new LoginInputItem.InputDownListener() {
            @Override
            public void inputDown() {
                login_tv();
            }
        }, 6);
        UserInfo ui = UserInfo.getUserInfo(this.getActivity());
        // When a phone number was saved from an earlier login, it is filled in and focus moves to
        // the password, which is the only field left to type.
        if (ui.telUser != null && Utils.isNotEmpty(ui.telUser.tel_no)) {
            phone_no_et.setInputText(ui.telUser.tel_no);
            password_et.requestFocus();
        }
    }

    /**
     * Returns true after closing on Home/Up; any other item gets the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; Home/Up closes this screen.
        Boolean flag = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Click
    void register_tv() {
        SYSTools.showInfoBox("register_tv", this);
        Intent intent = new Intent(this, RegisterActivity_.class);
        startActivity(intent);
    }

    @Click
    void login_tv() {
        // Both checks must pass; because && short-circuits, the password is not checked when the
        // phone number is rejected.
        if (phone_no_et.checkTelInput() && password_et.checkPasswordInput()) {
            String tel = phone_no_et.getInputContent();
            // doLogin gets the value from getInputSHA1Password, not the raw text typed in the
            // field.
            String psw = password_et.getInputSHA1Password();
            UserInfo ui = UserInfo.getUserInfo(this);
            // Only success finishes the screen; failure and cancel just record the outcome, which
            // is reported once the user closes the screen later.
            ui.doLogin(this, tel, psw, new PageLoader.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    loginListenerRunnable.type = LoginListenerRunnable.Success;
                    finish();
                }

                @Override
                public void onLoginFailed() {
                    loginListenerRunnable.type = LoginListenerRunnable.Failed;
                }

                @Override
                public void onCancel() {
                    loginListenerRunnable.type = LoginListenerRunnable.Cancel;
                }
            }, false);
        }
    }

    @Click
    void forgot_ps_tv() {
        SYSTools.showInfoBox("forgot_ps_tv", this);
        Intent intent = new Intent(this, ForgotPasswordActivity_.class);
        startActivity(intent);
    }

    @Click
    void weichat_login_iv() {
        UserInfo ui = UserInfo.getUserInfo(this);
        // With no stored WeChat tokens, full authorization starts; otherwise the stored refresh
        // token is tried first, and wxRefreshAccessToken falls back to authorization or clears
        // wxUser.
        if (ui.wxUser == null) {
            wxSendOauth();
        } else {
            wxRefreshAccessToken();
        }
    }

    @Click
    void sina_login_iv() {
        wbSendOauth();
    }

    @Click
    void qianbao_login_iv() {
        qbBeginOauth();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP means that when an instance is already in the task, the activities
     * above it are closed and that instance receives onNewIntent instead of a new one being
     * created.
     */
    public static Intent getLoginIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is handed over and the static field is cleared before posting, so a second
        // destroy cannot report again. For example, after a failed password login followed by
        // Back, type is Failed and onLoginFailed runs about 100 ms after destruction, on
        // PageLoader.phander.
        if (fatherLoginListener != null) {
            this.loginListenerRunnable.listener = fatherLoginListener;
            fatherLoginListener = null;
            PageLoader.phander.postDelayed(loginListenerRunnable, 100);
        }

    }

    /**
     * Overwrites any earlier listener; only the last one registered before onDestroy is notified.
     */
    public static void setFatherLoginListener(PageLoader.LoginListener listener) {
        fatherLoginListener = listener;
    }

    /**
     * Non-static inner class, so it keeps a reference to the activity until the posted run
     * completes.
     */
    class LoginListenerRunnable implements Runnable {
        static final int Success = 0;
        static final int Cancel = 1;
        static final int Failed = 2;
        public int type;
        public PageLoader.LoginListener listener;

        public LoginListenerRunnable() {
            this.type = Cancel;
        }

        @Override
        public void run() {
            // Without a listener nothing happens; a type other than the three constants is also
            // ignored by the switch.
            if (listener != null) {
                switch (type) {
                    case Success:
                        listener.onLoginSuccess();
                        break;
                    case Cancel:
                        listener.onCancel();
                        break;
                    case Failed:
                        listener.onLoginFailed();
                        break;

                }
            }
        }
    }


    /**
     * Weibo SDK state. mSsoHandler is kept as a field because onActivityResult must forward the
     * SSO result to the same handler that started it.
     */
    public AuthInfo mAuthInfo;
    public SsoHandler mSsoHandler;
    public UsersAPI mUsersAPI;

    /**
     * Weibo chain: authorize, then onComplete parses and stores the token, then wbGetUserInfo
     * fetches the profile, then wbLogin performs the server login.
     */
    private void wbSendOauth() {
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // 从 Bundle 中解析 Token
                Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                if (mAccessToken.isSessionValid()) {
                    //获取用户信息
                    UserInfo ui = UserInfo.getUserInfo(getActivity());
                    // The token is saved before the profile request because wbLogin reads
                    // wbUser.getToken() back from the stored UserInfo.
                    ui.wbUser = mAccessToken;
                    ui.saveSetting(getActivity());
                    wbGetUserInfo(mAccessToken);

                } else {
                    // When the session is invalid, any returned code value is appended to the
                    // failure message and logged.
                    String code = values.getString("code");
                    String message = "failed";
                    printf("code:" + code);
                    if (!TextUtils.isEmpty(code)) {
                        message = message + "\nObtained the code: " + code;
                    }
                    SYSTools.showInfoBox("微博登录失败！" + message, getActivity());
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                SYSTools.showInfoBox("微博登录失败！", getActivity());
            }

            @Override
            public void onCancel() {
                SYSTools.showInfoBox("微博登录被取消！", getActivity());
            }
        });

    }

    private void wbGetUserInfo(final Oauth2AccessToken mAccessToken) {
        // A modal, non-cancelable dialog blocks the screen during the profile request; both
        // callbacks dismiss it before doing anything else.
        final ProgressDialog myDialog = new ProgressDialog(this);
        myDialog.setTitle(getString(R.string.network_load_data));
        myDialog.setMessage(getString(R.string.network_loading));
        myDialog.setIndeterminate(true);
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        mUsersAPI = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
        mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
            @Override
            public void onComplete(String response) {
                myDialog.dismiss();
                // An empty response counts as failure; otherwise the parsed User is saved and
                // passed on to the server login.
                if (!TextUtils.isEmpty(response)) {
                    User wbUserInfo = User.parse(response);
                    UserInfo ui = UserInfo.getUserInfo(getActivity());
                    ui.wbUserInfo = wbUserInfo;
                    ui.saveSetting(getActivity());
                    wbLogin(wbUserInfo);
                } else {
                    SYSTools.showInfoBox("微博登录失败登录失败（wxLogin）", getActivity());
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                myDialog.dismiss();
                SYSTools.showInfoBox("微博登录失败登录失败（wxLogin）", getActivity());
            }
        });
    }

    /**
     * Sends the Weibo screen name, avatar URL, stored access token and idstr as an external login
     * of type "weibo" from "app"; a null profile does nothing.
     */
    public void wbLogin(User wbUserInfo) {
        if (wbUserInfo != null) {
            HashMap<String, String> getmap = APIManager.getLoginExternalMap("weibo", "app", wbUserInfo.screen_name, wbUserInfo.profile_image_url, UserInfo.getUserInfo(getActivity()).wbUser.getToken(), wbUserInfo.idstr);
            PageLoader pl = new PageLoader(getActivity(), APIType.LoginExternal, getmap, LoginDT.class, new PageLoader.PageLoadListener() {
                @Override
                public void networkCallback(int code, BaseDT object) {
                    // A true result from checkComError is the success path: the returned LoginDT
                    // is stored, the device sync runs, the outcome becomes Success, and finish
                    // triggers the report in onDestroy.
                    if (PageLoader.checkComError(code, object, getActivity(), R.string.rsp_alert_login_failed)) {
                        UserInfo.updateLoginDT((LoginDT) object, getActivity());
                        MainActivity.deviceSYN(getActivity(), null, 1,true);
                        loginListenerRunnable.type = LoginListenerRunnable.Success;
                        finish();
                    } else {
                        SYSTools.showInfoBox("微博登录失败登录失败（wbLogin）", getActivity());
                    }
                }
            });
            pl.startLoad();
        }
    }

    public void wbShare() {
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The result of registering with the Weibo client is only logged and does not change what
        // follows.
        boolean isRegisterAppSuccess = mWeiboShareAPI.registerApp();// 将应用注册到微博客户端
        printf("mWeiboShareAPI.registerApp() = " + isRegisterAppSuccess);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = "分享你眼中的世界";

        weiboMessage.textObject = textObject;
    }

    /**
     * Requests WeChat authorization with the snsapi_userinfo scope that the later /sns/userinfo
     * call needs. The response is handled outside this method; it returns through a new intent
     * marked WXAuthSuccess or WXAuthFailed.
     */
    public void wxSendOauth() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.transaction = "db_wxOauth";
        // The state value is an MD5 of a fixed string, so it is the same on every request.
        req.state = Utils.md5("db_wx_sdk/Android");
        api.sendReq(req);
    }

    /**
     * Exchanges the authorization code for tokens. Only HTTP 200 with a non-null Gson result is
     * stored and followed by wxGetUserInfo; a non-200 code, a null result or any exception leaves
     * flag false and shows the failure box.
     */
    private void wxGetAccessToken() {
        if (wxAuthResp != null) {
            String getURL = "https://api.weixin.qq.com/sns/oauth2/access_token";
            getURL += "?appid=" + "YOUR_WX_APP_ID";
            getURL += "&secret=" + "YOUR_WX_APP_SECRET";
            getURL += "&code=" + wxAuthResp.token;
            getURL += "&grant_type=authorization_code";

            CommonLoader cl = new CommonLoader(getActivity(), getURL, new CommonLoader.CommonLoadListener() {
                @Override
                public void networkCallback(int code, String dataStr) {
                    Boolean flag = false;
                    if (code == 200) {
                        try {
                            Gson gson = new Gson();
                            UserInfo.WXUser wxUser = gson.fromJson(dataStr, UserInfo.WXUser.class);
                            if (wxUser != null) {
                                UserInfo uif = UserInfo.getUserInfo(getActivity());
                                uif.wxUser = wxUser;
                                uif.saveSetting(getActivity());
                                wxGetUserInfo();
                                flag = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!flag) {
                        SYSTools.showInfoBox("微信登录失败（wxGetAccessToken）", getActivity());
                    }
                }
            });
            cl.startLoad();
        }
    }

    /**
     * Reads wxUser.refresh_token directly, so it assumes wxUser is non-null, which
     * weichat_login_iv checks before calling.
     */
    private void wxRefreshAccessToken() {
        String getURL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
        getURL += "?appid=" + "YOUR_WX_APP_ID";
        getURL += "&grant_type=refresh_token";
        getURL += "&refresh_token=" + UserInfo.getUserInfo(this).wxUser.refresh_token;

        CommonLoader cl = new CommonLoader(getActivity(), getURL, new CommonLoader.CommonLoadListener() {
            @Override
            public void networkCallback(int code, String dataStr) {
                if (code == 200) {
                    try {
                        // Error bodies are recognized by the substring "errcode". Only 40030
                        // restarts authorization; any other errcode falls through to the clearing
                        // code below.
                        if (dataStr.contains("errcode")) {
                            JSONObject jobj = new JSONObject(dataStr);
                            int errcode = jobj.getInt("errcode");
                            // 40030: refresh_token 无效，重新授权
                            if (errcode == 40030) {
                                wxSendOauth();
                                return;
                            }
                        } else {
                            Gson gson = new Gson();
                            UserInfo.WXUser wxUser = gson.fromJson(dataStr, UserInfo.WXUser.class);
                            if (wxUser != null) {
                                UserInfo uif = UserInfo.getUserInfo(getActivity());
                                // The unionid from the previously stored WXUser is copied onto the
                                // refreshed object, so wxLogin still has an id to send after the
                                // replacement.
                                wxUser.unionid = uif.wxUser.unionid;
                                uif.wxUser = wxUser;
                                uif.saveSetting(getActivity());
                                wxGetUserInfo();
                                return;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a non-200 code, any errcode other than 40030, a null parse result or
                // a caught parse exception; clearing wxUser makes the next WeChat tap start full
                // authorization.
                UserInfo uif = UserInfo.getUserInfo(getActivity());
                uif.wxUser = null;
                uif.saveSetting(getActivity());
                SYSTools.showInfoBox("微信登录失败（wxRefreshAccessToken）", getActivity());
            }
        });
        cl.startLoad();
    }

    /**
     * Fetches the WeChat profile; it silently does nothing unless a stored access_token and openid
     * are both non-empty.
     */
    private void wxGetUserInfo() {
        UserInfo.WXUser wxUser = UserInfo.getUserInfo(this).wxUser;
        if (wxUser != null && !TextUtils.isEmpty(wxUser.access_token) && !TextUtils.isEmpty(wxUser.openid)) {
            String getURL = "https://api.weixin.qq.com/sns/userinfo";
            getURL += "?access_token=" + wxUser.access_token;
            getURL += "&openid=" + wxUser.openid;
            CommonLoader cl = new CommonLoader(getActivity(), getURL, new CommonLoader.CommonLoadListener() {
                @Override
                public void networkCallback(int code, String dataStr) {
                    Boolean flag = false;
                    try {

                        // A response containing "errcode" is treated like a failed request even
                        // with HTTP 200.
                        if (code == 200 && !dataStr.contains("errcode")) {
                            Gson gson = new Gson();
                            UserInfo.WXUserInfo wxUserInfo = gson.fromJson(dataStr, UserInfo.WXUserInfo.class);
                            if (wxUserInfo != null) {
                                UserInfo uif = UserInfo.getUserInfo(getActivity());
                                uif.wxUserInfo = wxUserInfo;
                                uif.saveSetting(getActivity());
                                wxLogin(wxUserInfo);
                                flag = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!flag) {
                        SYSTools.showInfoBox("微信登录失败（wxGetUserInfo）", getActivity());
                    }
                }
            });
            cl.startLoad();
        }
    }

    /**
     * Sends the WeChat nickname, avatar URL and unionid as an external login of type "weixin",
     * with null in the token position; a null profile does nothing.
     */
    public void wxLogin(UserInfo.WXUserInfo wxUserInfo) {
        if (wxUserInfo != null) {
            HashMap<String, String> getmap = APIManager.getLoginExternalMap("weixin", "app", wxUserInfo.nickname, wxUserInfo.headimgurl, null, wxUserInfo.unionid);
            PageLoader pl = new PageLoader(getActivity(), APIType.LoginExternal, getmap, LoginDT.class, new PageLoader.PageLoadListener() {
                @Override
                public void networkCallback(int code, BaseDT object) {
                    if (PageLoader.checkComError(code, object, getActivity(), R.string.rsp_alert_login_failed)) {
                        UserInfo.updateLoginDT((LoginDT) object, getActivity());
                        MainActivity.deviceSYN(getActivity(), null, 1,true);
                        loginListenerRunnable.type = LoginListenerRunnable.Success;
                        finish();
                    } else {
                        SYSTools.showInfoBox("微信登录失败（wxLogin）", getActivity());
                    }
                }
            });
            pl.startLoad();
        }

    }

    /**
     * Fetches a login URL using the current user token, opens it in the in-app browser, and
     * handles the string the browser passes back when it closes.
     */
    private void qbBeginOauth() {
        //获得授权URl
        HashMap<String, String> getmap = APIManager.getUserTokenMap(UserInfo.getUserToken(getActivity()));
        PageLoader pageLoader = new PageLoader(getActivity(), APIType.QBaoWebOauth, getmap, QBaoLoginWeburlDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int code, BaseDT object) {
                if (PageLoader.checkComError(code, object, getActivity(), R.string.rsp_alert_network_failed)) {
                    final QBaoLoginWeburlDT qBaoLoginDT = (QBaoLoginWeburlDT) object;
                    PriveriaBrowserActivity.startPriveriaBrowser(LoginActivity.this, qBaoLoginDT.data.loginUrl, new PriveriaBrowserRL.BrowserBackListener() {
                        @Override
                        public void onBrowserBack(String jsonStr) {
                            try {
                                LoginDT qbUser = null;
                                // The browser returns "uc" when the user cancels; any other value
                                // is parsed as a LoginDT JSON body.
                                if ("uc".equals(jsonStr)) {
                                    //user click cancel
                                    SYSTools.showInfoBox("您取消了钱宝登录!", getActivity());
                                } else {
                                    Gson gson = new Gson();
                                    qbUser = gson.fromJson(jsonStr, LoginDT.class);
                                    // The code is fixed at 200, so only the parsed body decides
                                    // success; on success the flow matches wbLogin: store, sync,
                                    // mark Success, finish.
                                    if (PageLoader.checkComError(200, qbUser, getActivity(), R.string.rsp_alert_qb_oauth_failed)) {
                                        UserInfo.updateLoginDT(qbUser, getActivity());
                                        MainActivity.deviceSYN(getActivity(), null, 1,true);
                                        loginListenerRunnable.type = LoginListenerRunnable.Success;
                                        finish();
                                    }
                                }
                            } catch (Exception e) {
                                SYSTools.showInfoBox("钱宝授权登录失败,请您重试!", getActivity());
                            }
                        }
                    });
                }
            }
        });
        pageLoader.startLoad();
    }

    /**
     * Carried in an intent extra by its name; none stands for an intent without the extra.
     */
    public enum LoginAction {
        WXAuthSuccess,
        WXAuthFailed,
        none;


        /**
         * The extra key is the enum's simple class name and the value is the constant's name().
         */
        public static Intent putIntent(Intent intent, LoginAction loginAction) {
            intent.putExtra(LoginAction.class.getSimpleName(), loginAction.name());
            return intent;
        }

        public static LoginAction getLoginAction(Intent intent) {
            String actionName = intent.getStringExtra(LoginAction.class.getSimpleName());
            if (TextUtils.isEmpty(actionName)) {
                return none;
            } else {
                // valueOf throws IllegalArgumentException for a non-empty name that matches no
                // constant; a missing or empty extra returns none instead.
                return LoginAction.valueOf(actionName);
            }
        }
    }
}
