/*
 * Shows the user's income figure and binds a WeChat account through WeChat authorization, showing
 * or hiding the getCrash row according to the bind state. onCreate asks for income data, and one
 * shared listener handles code 140 (income data), 110 (bind result) and 1111 (token refresh,
 * followed by a repeated income request). Tapping getCrash sends a SendAuth request, and the
 * WeixinCodeSuccessEvent or WeixinCodeFailEvent it leads to arrives in onMessageEvent. There, the
 * bindRequested flag lets only one code reach BindWx at a time. The right title text opens
 * PayDetailsActivity with the token and the detail URL.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.InComeBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.WeixinCodeFailEvent;
import com.zaldavo.priveria.event.WeixinCodeSuccessEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.TitleLayout;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInComeActivity extends BaseActivity {


    private TitleLayout headTitle;
    private TextView curCount;
    private TextView txtCrahNumber;
    private EditText editCrahText;
    private UserInfoBean userInfoBean;
    private Activity activity;
    private RelativeLayout getCrash;
    private Context mContext;
    private InComeBean mInComeBean;
    /**
     * Set when a bind request goes out and cleared when the request fails or the server answers
     * an error code. Until then, further auth codes are ignored.
     */
    private boolean bindRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_in_come);
        // Paired with unregister in onDestroy, so auth events reach this screen only while it is
        // alive.
        EventBus.getDefault().register(this);
        activity = this;
        // initView must come first, because it loads the userInfoBean that the income request
        // sends.
        initView();
        CallServerUtil.getUserInCome(MyInComeActivity.this, userInfoBean, objectHttpListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            JSONObject object = response.get();
            switch (what) {
                case 140:
                    try {
                        // getString and getInt throw when "status" or "code" is missing; the catch
                        // then leaves the screen unchanged.
                        String status = object.getString("status");
                        int code = object.getInt("code");
                        if (status.equalsIgnoreCase("success") || code == 0) {
                            Object data = object.get("data");
                            // mInComeBean is replaced only when data is a JSON object; otherwise
                            // the earlier value is used below.
                            if (data != null && data instanceof JSONObject) {
                                mInComeBean = JsonHelper.fromJsonToJava((JSONObject) data, InComeBean.class);
                            }
                            curCount.setText(String.valueOf(mInComeBean.getPop_num()));
                            // A wxAuth of 1 hides the getCrash row, and any other value shows it.
                            if (mInComeBean.getWxAuth()==1){
                                getCrash.setVisibility(View.GONE);
                            }else {
                                getCrash.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                // Passes this same listener, so the re-login reply also returns to
                                // onSucceed.
                                MyShareperference.loginAgain(activity,userInfoBean,this);
                            }else {
                                T.show(mContext, "获取收益数据失败!", 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 110:
                    try {
                        String status = object.getString("status");
                        int code = object.getInt("code");
                        if (status.equalsIgnoreCase("success") || code == 0) {
                            // After a successful bind, bindRequested stays true, so later auth
                            // codes are ignored for the life of this activity.
                            getCrash.setVisibility(View.GONE);
                        } else if (code == 1) {
                            if (object.getString("msg").length() > 0) {
                                T.show(mContext, object.getString("msg"), 1);
                            }
                            // Clearing the flag on an error code lets the next auth code start a
                            // new bind attempt.
                            bindRequested = false;
                        } else {
                            bindRequested = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        // The new token and chat_key are stored and the user is reloaded before
                        // the income request is repeated with them.
                        if (object.has("code") && object.optString("status").equals("success") && object.getInt("code") == 0) {
                            MyShareperference.updateUserToken(MyInComeActivity.this, object.getString("user_token"), object.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(MyInComeActivity.this);
                            CallServerUtil.getUserInCome(MyInComeActivity.this, userInfoBean, objectHttpListener);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            T.show(mContext, object.getString("msg"), 1);
                        } else if (object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only a failed bind resets the flag; other failures are ignored.
            if (what == 110) {
                bindRequested = false;
            }

        }
    };

    private void initView() {
        this.mContext = this;
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        curCount = (TextView) findViewById(R.id.curCount);
        txtCrahNumber = (TextView) findViewById(R.id.txtCrahNumber);
        editCrahText = (EditText) findViewById(R.id.editCrahText);
        getCrash = (RelativeLayout) findViewById(R.id.getCrash);
        userInfoBean = MyShareperference.getUserInfo(mContext);

        headTitle.getRightText().setVisibility(View.VISIBLE);
        headTitle.getRightText().setText("明细");
        headTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no user is stored, because the token is passed along.
                if (userInfoBean == null) {
                    return;
                }
                Intent intent = new Intent(MyInComeActivity.this, PayDetailsActivity.class);
                intent.putExtra("type", "income");
                intent.putExtra("token", userInfoBean.getUser_token());
                // An empty URL is sent when the income data has not loaded yet.
                intent.putExtra("url", mInComeBean == null ? "" : mInComeBean.getDetailUrl());
                startActivity(intent);
            }
        });

        getCrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWeiXin();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof WeixinCodeFailEvent) {
            T.show(mContext, "取消授权", 0);
            hideInputType();
        } else if (object instanceof WeixinCodeSuccessEvent) {
            // The first code starts BindWx. Duplicate codes that arrive while the request is
            // pending, or after a success, are dropped.
            if (!bindRequested) {
                bindRequested = true;
                String weixin_code = ((WeixinCodeSuccessEvent) object).weixin_code;
                CallServerUtil.BindWx(MyInComeActivity.this, userInfoBean, weixin_code, objectHttpListener);
            }
        }
    }

    //隐藏软键盘
    private void hideInputType() {
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void loginWeiXin() {
        // The shared API is created and registered on first use, unless another screen has already
        // set it.
        if (StaticConstantClass.api == null) {
            StaticConstantClass.api = WXAPIFactory.createWXAPI(MyInComeActivity.this, "YOUR_WEIXIN_APP_ID", true);
            StaticConstantClass.api.registerApp("YOUR_WEIXIN_APP_ID");
        }
        // Returns early with a toast when the WeChat app is missing, so no auth request is sent.
        if (!StaticConstantClass.api.isWXAppInstalled()) {
            T.show(mContext, "请先安装微信客户端！", 1);
            return;
        } else {
            getCode();
        }
    }

    private void getCode() {
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info access, and the state string is sent back with the auth
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        StaticConstantClass.api.sendReq(req);
    }
}
