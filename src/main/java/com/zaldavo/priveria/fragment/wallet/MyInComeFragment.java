/*
 * Shows the user's income and lets them link a WeChat account so they can withdraw. When its view
 * is created the fragment registers on EventBus and requests income data; every server response
 * goes to one listener, which branches on the request code: 140 for income, 110 for WeChat binding
 * and 1111 for re-login. Tapping the withdraw row starts WeChat authorization, and a success
 * event's code is sent to the binding request. A re-login refreshes the saved token and then asks
 * for the income again.
 */
package com.zaldavo.priveria.fragment.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;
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

/**
 * 我的收益
 */
public class MyInComeFragment extends Fragment {

    /**
     * Set in onAttach and used as the context for server calls and for creating the WeChat API.
     */
    private Activity activity;
    private Context mContext;
    private UserInfoBean userInfoBean;
    private TitleLayout headTitle; //标题栏
    private TextView curCount,tvExchangeSilverBean; //银币（收益）
    private LinearLayout getCrash;
    private TextView txtCrahNumber; //体现额度
    private EditText editCrahText; //提现文字
    /**
     * Set once the first WeChat auth code is sent for binding, so later success events are
     * ignored; a failed bind request clears it again.
     */
    private boolean firstLoad = false;

    /**
     * Arguments are an empty bundle; the fragment reads none of them.
     */
    public static MyInComeFragment newInstance() {
        MyInComeFragment fragment = new MyInComeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other context throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_income, container, false);
        // Paired with unregister in onDestroyView, so each view lifetime registers exactly once;
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        // Must run before the request, because it loads the userInfoBean that the request sends.
        initView(view);
        CallServerUtil.getUserInCome(activity,userInfoBean, objectHttpListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        // Application context, used for toasts and shared preferences so they don't depend on the
        // activity.
        mContext = DBApplication.getInstance();
        headTitle = (TitleLayout)view.findViewById(R.id.headTitle);
        curCount= (TextView) view.findViewById(R.id.curCount); //银币（收益）
        txtCrahNumber = (TextView) view.findViewById(R.id.txtCrahNumber);
        editCrahText= (EditText) view.findViewById(R.id.editCrahText);
        getCrash = (LinearLayout) view.findViewById(R.id.getCrash); //申请提现
        // User info comes from shared preferences and is reloaded after a successful re-login.
        userInfoBean=MyShareperference.getUserInfo(mContext);
        tvExchangeSilverBean=(TextView)view.findViewById(R.id.tvExchangeSilverBean);
        //点击事件
        getCrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启授权登录页面
                loginWeiXin();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof WeixinCodeFailEvent) {
            T.show(mContext,"取消授权",Toast.LENGTH_SHORT);
        } else if (object instanceof WeixinCodeSuccessEvent) {
            if(firstLoad)
                return;
            firstLoad = true;
            WeixinCodeSuccessEvent event = (WeixinCodeSuccessEvent)object;
            String code = event.weixin_code;
            CallServerUtil.BindWx(activity,userInfoBean,code,objectHttpListener);
        }
    }

    /**
     * Returns null until an income response has been parsed into mInComeBean.
     */
    public String getIncomeUrl(){
        if(mInComeBean != null)
            return mInComeBean.getDetailUrl();
        return null;
    }

    /**
     * 微信授权登录相关
     */
    private void loginWeiXin() {
        // The WeChat API is created lazily and kept in a static field, so later taps reuse the
        // same registered instance.
        if (StaticConstantClass.api == null) {
            StaticConstantClass.api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID",true);
            StaticConstantClass.api.registerApp("YOUR_WX_APP_ID");
        }

        // Without the WeChat client no auth request is sent; the user only sees a toast.
        if (!StaticConstantClass.api.isWXAppInstalled()) {
            T.show(mContext,"请先安装微信客户端！", Toast.LENGTH_LONG);
            return;
        }

        getCode();
    }

    private void getCode() {
        // The reply is handled only through onMessageEvent, so this method returns right after
        // sending.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        StaticConstantClass.api.sendReq(req);
    }

    private InComeBean mInComeBean;

    /**
     * One listener serves all three requests, and the what code picks the branch; it also writes
     * firstLoad and mInComeBean.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            JSONObject json = response.get();
            switch (what) {
                case 1111://重新登录
                    try {
                        // Re-login counts as successful only when status is success and code is 0.
                        // The new token and chat key are saved, user info is reloaded and the
                        // income request is repeated with it.
                        if (json.has("code") && json.optString("status").equals("success") && json.getInt("code") == 0) {
                            MyShareperference.updateUserToken(mContext,json.getString("user_token"), json.getString("chat_key"));
                            userInfoBean=MyShareperference.getUserInfo(mContext);
                            CallServerUtil.getUserInCome(activity,userInfoBean, objectHttpListener);
                        }else if(json.has("code") && json.getInt("code") == 1){
                            T.show(mContext, json.getString("msg"), Toast.LENGTH_LONG);
                        }else if(json.has("code") && (json.getInt("code") == BaseDT.Code_TEL_Not_Available || json.getInt("code") == BaseDT.Code_Password_Invalid)){
                            // An unavailable phone number or an invalid password clears the stored
                            // login instead of retrying.
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, json);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 140://收益数据
                    try {
                        final String status = json.getString("status");
                        final int code = json.getInt("code");
                        // This is an error only when both tests fail. For example, status "fail"
                        // with code 0 still goes to the data branch, and so does status "success"
                        // with code 5.
                        if (!status.equalsIgnoreCase("success") && code != 0) {
                            if(json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                                // The re-login request gets this same listener, so its reply comes
                                // back through onSucceed.
                                MyShareperference.loginAgain(activity, userInfoBean, objectHttpListener);
                            }else
                                T.show(mContext, "获取收益数据失败!", Toast.LENGTH_SHORT);

                            return;
                        }else{
                            Object dataObject = json.get("data");
                            // If data is missing or not an object, mInComeBean keeps its previous
                            // value.
                            if (dataObject != null && dataObject instanceof JSONObject) {
                                mInComeBean = JsonHelper.fromJsonToJava((JSONObject) dataObject, InComeBean.class);
                            }
                            String cash = String.valueOf(mInComeBean.getPop_num());
                            curCount.setText(cash);
                            // A wxAuth value of 1 hides the withdraw row; any other value shows
                            // it.
                            if(mInComeBean.getWxAuth() == 1) {
                                getCrash.setVisibility(View.GONE);
                            } else {
                                getCrash.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 110://绑定微信
                    try {
                        final String status = json.getString("status");
                        final int code = json.getInt("code");
                        // Unlike the income check, either test alone is enough here: success
                        // status or code 0 hides the row.
                        if (status.equalsIgnoreCase("success") || code == 0) {
                            getCrash.setVisibility(View.GONE);
                        }else{
                            // Clearing the flag lets the next WeChat success event send a new bind
                            // request.
                            firstLoad = false;
                            if (code == 1){
                                // The server message is shown only when it is non-empty.
                                if(json.getString("msg").length() > 0){
                                    T.show(mContext,json.getString("msg"),Toast.LENGTH_LONG);
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed bind request also clears the flag so the user can retry; other failed
            // requests give no feedback.
            if (what == 110) {
                firstLoad = false;
            }
        }
    };
}
