/*
 * A two-step phone login screen: the first panel takes a phone number and, once it is valid, fades
 * out to a second panel where the user types an SMS code. Sending a code starts a 60-second
 * TimeCount countdown shown in timerInfo. The shared flag isTimeend gates resending and tells the
 * back, login and teardown paths whether that timer has to be cancelled. UI steps are deferred
 * through updateUIHandler by message code, and both requests (code request tagged 0, login tagged
 * 1) report to objectHttpListener, which stores the user and finishes on success, or resets the
 * timer and code boxes on rejection.
 */
package com.zaldavo.priveria.login;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.NewLoginRewardEvent;
import com.zaldavo.priveria.event.PhoneLoginSucceedEvent;
import com.zaldavo.priveria.event.RefreshFollowEvent;
import com.zaldavo.priveria.event.RefreshLiveDataEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.BaseActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.widget.IdentifyingCodeView;
import com.zaldavo.priveria.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.tools.NetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {

    /**
     * Holds the activity itself; hideKeyboard and every toast use it as their Context.
     */
    private Context context = this;
    /**
     * Kept in a field only so onDestroy can cancel the panel transition if it is still running.
     */
    private AnimatorSet animationSet;
    private ImageView backBtn;
    private TitleLayout titleLayout;
    private LinearLayout phoneLoginFirst;
    private LinearLayout phoneLoginSecond;
    private TextView inputNumber;
    private EditText numberEdit;
    private TextView sendCodeBtn;//发送验证码
    private TextView bundBtn;//登陆绑定
    private ImageView loginClearIv;//清除号码
    private ScrollView scrollView;//防止键盘挡住内容
    /**
     * Created lazily and set back to null whenever a countdown finishes or is cancelled, so every
     * start site checks for null and builds a fresh 60 s / 1 s timer.
     */
    private TimeCount time;
    private TextView timerInfo;
    /**
     * True while no countdown runs; start paths set it false, and onFinish, login and rejection
     * set it back to true.
     */
    private boolean isTimeend = true;
    private IdentifyingCodeView identifyingCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        PushAgent.getInstance(context).onAppStart();
        // initViews must run first, because initEvent attaches listeners to the views it looks up.
        initViews();
        initEvent();
    }

    private void initViews() {
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        titleLayout = (TitleLayout)findViewById(R.id.phone_login_title);
        identifyingCodeView = (IdentifyingCodeView)findViewById(R.id.validCodeView);
        phoneLoginFirst = (LinearLayout)findViewById(R.id.phoneLoginFirst);
        phoneLoginSecond = (LinearLayout)findViewById(R.id.phoneLoginSecond);
        inputNumber = (TextView)findViewById(R.id.inputNumber);
        timerInfo = (TextView)findViewById(R.id.timerInfo);
        numberEdit = (EditText)findViewById(R.id.editPhone);
        sendCodeBtn = (TextView)findViewById(R.id.send_code);
        bundBtn = (TextView)findViewById(R.id.bund_phone);
        loginClearIv = (ImageView)findViewById(R.id.iv_login_clear);
        // The back image comes from the TitleLayout, which is why initEvent null-checks it before
        // adding a listener.
        backBtn = titleLayout.getBackImage();
        titleLayout.getTitleText().setText("");
    }

    private void initEvent() {
        if(backBtn!= null){
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A running countdown is stopped before leaving, so it does not keep updating
                    // timerInfo after finish().
                    if(!isTimeend){
                        time.cancel();
                        isTimeend = true;
                    }

                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        identifyingCodeView.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                identifyingCodeView.getTextContent().length();
            }

            @Override
            public void deleteContent() {
                // When a delete leaves a single character, the code view is made focusable and
                // asked for focus again.
                if(identifyingCodeView.getTextContent().length()==1){
                    identifyingCodeView.setFocusable(true);
                    identifyingCodeView.requestFocus();
                }
            }
        });

        numberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 2 scrolls the ScrollView to its bottom; it is posted with a 500 ms delay
                // instead of running inside the click.
                Message msg = Message.obtain();
                msg.what = 2;
                updateUIHandler.sendMessageDelayed(msg,500);
            }
        });

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (empty, format via checkPhoneNumber, network), and only the
                // first one that fails shows its toast.
                if(numberEdit.getText().toString().trim().length()==0){
                    T.show(context,"请输入手机号码！",0);
                }else if(!checkPhoneNumber(numberEdit.getText().toString().trim())){
                    T.show(context,"请输入正确格式的手机号码！",0);
                }else if(!NetUtil.isNetworkAvailable()){
                    T.show(context,"当前网络状态不可用,请前往设置!",0);
                }else{
                    hideKeyboard(numberEdit);
                    MobclickAgent.onEvent(PhoneLoginActivity.this,"100024");

                    // Message 3 switches panels and calls sendCode 500 ms later, while the
                    // countdown below starts at once, before the request is sent.
                    Message msg = Message.obtain();
                    msg.what = 3;
                    updateUIHandler.sendMessageDelayed(msg,500);

                    // time is null on first use and after any finish or cancel, so this builds a
                    // new 60,000 ms timer ticking every 1,000 ms.
                    if(time == null){
                        time = new TimeCount(60 * 1000, 1000);
                    }
                    time.start();
                    isTimeend = false;
                    T.show(context,"验证码获取中！",0);
                }
            }
        });

        bundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here: the number's format and the code's length are
                // not checked again before PhoneNumberLogin.
                if(numberEdit.getText().toString().trim().length()<=0){
                    T.show(context,"请输入手机号码！",0);
                }else if(identifyingCodeView.getTextContent().length()==0){
                    T.show(context,"请输入验证码！",0);
                }else{
                    PhoneNumberLogin();
                }
            }
        });

        timerInfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Taps are ignored while a countdown runs, so a resend is only possible after
                // onFinish or a login attempt has set isTimeend back to true.
                if(!isTimeend){
                    return;
                }

                if(time == null){
                    time = new TimeCount(60 * 1000, 1000);
                }
                time.start();
                isTimeend = false;
                T.show(context,"验证码获取中！",0);
                // Unlike the first send, a resend calls sendCode directly, with no delay and no
                // panel change.
                sendCode();
            }
        });

        loginClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberEdit.setText("");
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View v)
    {
        if (context != null) {
            // Hides whichever soft keyboard is attached to the window token of the given view.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     * Dispatches on msg.what: 1 starts the timer and sends a code, 2 scrolls, 3 shows the code
     * panel; any other value does nothing.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Same steps as the resend click: start the timer, mark it running, toast, then
                // request the code.
                case 1://获取验证码
                    if(time == null){
                        time = new TimeCount(60 * 1000, 1000);
                    }
                    time.start();
                    isTimeend = false;
                    T.show(context,"验证码获取中！",0);
                    sendCode();
                    break;
                case 2://软键盘盖住输入内容，滚动到ScrollView最底部
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case 3:
                    showNextViewAnimation();
                    // The number is read again from numberEdit here, so the label shows the
                    // field's content as it is 500 ms after the tap.
                    inputNumber.setText("已发送验证码至" + numberEdit.getText().toString().trim());
                    sendCode();
                    // Focus moves to the code boxes right after the request, so the user can type
                    // the code without tapping.
                    identifyingCodeView.setFocusable(true);
                    identifyingCodeView.requestFocus();
                    break;
            }
        }
    };

    /**
     * 倒计时
     * 参数1：总时间长度
     * 参数2：走格时间
     */
    class TimeCount extends CountDownTimer {
        /**
         * Every new TimeCount resets timerInfo to grey; onFinish and the reset paths switch it to
         * the red resend colour.
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timerInfo.setTextColor(Color.parseColor("#777777"));
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The outer time field refers to this same instance; nulling it makes the next start
            // build a new timer.
            if(time != null){
                time.cancel();
                time = null;
            }
            timerInfo.setText("重新发送验证码");
            timerInfo.setTextColor(Color.parseColor("#f60549"));
            isTimeend = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates the seconds: with 59,400 ms left the label reads 59秒后重发.
            timerInfo.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    /**
     * Cross-fades the two panels in parallel: the first goes from alpha 1 to 0 and the second from
     * 0 to 1. Visibility changes only when each animation ends, with the first becoming GONE and
     * the second VISIBLE.
     */
    private void showNextViewAnimation() {

        float alphaOne = 1.0f;
        float alphaTwo = 0.0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(phoneLoginFirst,"alpha",new float[]{alphaOne,alphaTwo});
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE takes the first panel out of the layout, so the second panel takes its
                // place.
                phoneLoginFirst.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        ObjectAnimator animatorSecond = ObjectAnimator.ofFloat(phoneLoginSecond,"alpha",new float[]{alphaTwo,alphaOne});
        animatorSecond.setDuration(500);
        animatorSecond.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                phoneLoginSecond.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animationSet = new AnimatorSet();
        // The set's duration is applied to both child animators; here it matches their own 500 ms.
        animationSet.setDuration(500);
        animationSet.playTogether(animator, animatorSecond);
        animationSet.start();
    }

    /**
     * Stops any running countdown and restores the red resend label before posting, so a resend is
     * possible as soon as the login is under way.
     */
    private void PhoneNumberLogin(){
        if (!isTimeend) {
            time.cancel();
            time = null;
            timerInfo.setText("重新发送验证码");
            timerInfo.setTextColor(Color.parseColor("#f60549"));
            isTimeend = true;
        }
        // Each parameter is added both to the POST body and to a map. That map is passed to
        // StaticConstantClass.serverhead, which returns the request that is actually sent.
        Request<JSONObject> phoneNumLoginRequest = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.LoginMobile, RequestMethod.POST);
        Map<String, String> phoneNumLoginHeads = new HashMap<>();
        phoneNumLoginHeads.put("user_phone", numberEdit.getText().toString().trim());
        phoneNumLoginRequest.add("user_phone", numberEdit.getText().toString().trim());
        phoneNumLoginHeads.put("code", identifyingCodeView.getTextContent().trim());
        phoneNumLoginRequest.add("code", identifyingCodeView.getTextContent().trim());

        // The device's MAC and Android ID from Utils go out with the number and code.
        String mac = Utils.getMac(context);
        String aid = Utils.getAndroidId(context);
        phoneNumLoginHeads.put("mac", mac);
        phoneNumLoginRequest.add("mac", mac);
        phoneNumLoginHeads.put("aid", aid);
        phoneNumLoginRequest.add("aid", aid);
        // The request returned by serverhead replaces the local one, so the map must be complete
        // before this call.
        phoneNumLoginRequest =  StaticConstantClass.serverhead(phoneNumLoginRequest,phoneNumLoginHeads);
        // The tag 1 marks this as the login request; objectHttpListener branches on it.
        CallServer.getRequestInstance().add(this, 1, phoneNumLoginRequest,objectHttpListener, true, false);
    }

    private void sendCode() {
        // Requests an SMS code for the number in the field, with a fixed type of 1; no method is
        // given, so NoHttp's default is used.
        Request<JSONObject> mobileRequest = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.GetSMSVerifyCode);
        Map<String, String> mobileHeads = new HashMap<String, String>();
        mobileHeads.put("user_phone", numberEdit.getText().toString().trim());
        mobileRequest.add("user_phone", numberEdit.getText().toString().trim());

        mobileHeads.put("type", "1");
        mobileRequest.add("type", "1");
        mobileRequest =  StaticConstantClass.serverhead(mobileRequest,mobileHeads);
        // The tag 0 marks the code request: onSucceed does nothing for it, and onFailed only logs
        // an analytics event.
        CallServer.getRequestInstance().add(this, 0, mobileRequest, objectHttpListener, true, false);
    }

    private boolean checkPhoneNumber(String phoneNum){
        // Requires exactly 11 digits, starting with 1 and then a digit from 3 to 9. For example,
        // 13812345678 matches, 12812345678 fails on its second digit, and the 10-digit 1381234567
        // fails on length.
        String reg = "^[1][3456789][0-9]{9}$";//匹配电话号码
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(phoneNum);
        return  m.matches();
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // The body is read outside the try block, but every use of it is inside the try, so a
            // missing body ends up in the catch like any other error.
            JSONObject respose = response.get();

            if (what == 1) {
                try {
                    // Either a status of success or a code of 0 counts as an accepted login.
                    if (( respose.has("status") && respose.getString("status").equals("success")) || (respose.has("code") && respose.getInt("code") == 0)) {
                        // The result 1 marks a successful login, while the back paths return
                        // RESULT_OK, which is -1.
                        setResult(1);
                        // The password from the response is passed through
                        // StaticConstantClass.getPhoneHmacSHA1 with a fixed key string before it
                        // is stored.
                        String strPassword = StaticConstantClass.getPhoneHmacSHA1("HMAC_KEY_PLACEHOLDER", respose.getString("password"));
                        UserInfoBean info = new UserInfoBean();
                        info.setChar_key(respose.getString("chat_key"));// 用户私聊key
                        // getString, getLong, getBoolean and getInt throw when a key is missing or
                        // has the wrong type, so these fields are required. Only member, rank and
                        // gender are optional: rank and gender default to 0, and member is left
                        // unset.
                        info.setUser_id(respose.getLong("user_id"));// 用户id
                        info.setM_pw_need(respose.getBoolean("m_pw_need")); // 是否需要修改密码
                        info.setPassword(strPassword); // 用户密码
                        info.setHead_img(respose.getString("head_img")); // 用户头像
                        info.setLogin_name(respose.getString("login_name")); // 用户登录名
                        info.setUser_name(respose.getString("user_name")); // 用户名称
                        info.setUser_token(respose.getString("user_token")); // 用户token
                        info.setUserstate(respose.getInt("userstate"));
                        info.setNew_login_reward(respose.getInt("new_login_reward"));
                        info.setForcenewlogin(respose.getInt("forcenewlogin"));
                        if (respose.has("member")) {
                            info.setMember(respose.getInt("member"));
                        }
                        if (respose.has("rank")) {
                            info.setRank(respose.getInt("rank"));
                        }else{
                            info.setRank(0);
                        }
                        if (respose.has("gender")) {
                            info.setGender(respose.getInt("gender"));
                        }else{
                            info.setGender(0);
                        }
                        // The user is saved to preferences and set as the static userInfoBean
                        // before any event is posted, so subscribers that read it already see the
                        // new user.
                        MyShareperference.saveUserInfo(PhoneLoginActivity.this, info);  // 保存登陆信息
                        StaticConstantClass.userInfoBean = info;
                        EventBus.getDefault().post(new RefreshFollowEvent());
                        EventBus.getDefault().post(new RefreshLiveDataEvent());  // 刷新直播页面
                        // 登陆后，更新一下deviceToken
                        CallServerUtil.setDeviceToken(PhoneLoginActivity.this, info, StaticConstantClass.device_token, MyShareperference.getLiveNotice(PhoneLoginActivity.this) ? 1 : 2, null);
                        // The reward event is posted only when new_login_reward is exactly 1.
                        if (info.getNew_login_reward() == 1) { // 查看是否提示登陆奖励
                            EventBus.getDefault().post(new NewLoginRewardEvent());
                        }
                        EventBus.getDefault().post(new RefreshMyEvent());

                        MobclickAgent.onProfileSignIn("PHONE", String.valueOf(info.getUser_id()));
                        ToastUtil.showShort("登录成功");
                        EventBus.getDefault().post(new PhoneLoginSucceedEvent());
                        finish();

                    } else {
                        // The server message is shown only when it is present and not empty.
                        if (respose.has("msg") && respose.getString("msg").length() > 0) {
                            T.show(context, respose.getString("msg"), 1000);
                        }
                        // On a rejected login the timer is stopped, the red resend label restored
                        // and the code boxes cleared, so the user can type again or ask for a new
                        // code.
                        if(time != null){
                            time.cancel();
                            time = null;
                        }
                        timerInfo.setText("重新发送验证码");
                        timerInfo.setTextColor(Color.parseColor("#f60549"));

                        isTimeend = true;
                        identifyingCodeView.clearAllText();
                    }

                    // This event is logged for both accepted and rejected responses, but it is
                    // skipped when an exception was thrown earlier in the try block.
                    MobclickAgent.onEvent(context, "100156");
                    StaticConstantClass.sendDevstat("100156");

                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures only log analytics events, one per request tag, with no change to the UI.
            if (what == 0) {
                MobclickAgent.onEvent(context, "100151");
                StaticConstantClass.sendDevstat("100151");
            }
            if (what == 1) {
                MobclickAgent.onEvent(context, "100150");
                StaticConstantClass.sendDevstat("100150");
            }
        }
    };

    /**
     * Unlike the title back button, this path does not cancel the countdown; onDestroy does that
     * when the activity is torn down.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    protected void onResume() {
        super.onResume();
        // The Umeng session is tracked through the paired onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed messages 2 and 3, so they never run against a destroyed
        // activity; the timer and the animation are cancelled for the same reason.
        updateUIHandler.removeCallbacksAndMessages(null);
        if(time != null){
            time.cancel();
            time = null;
        }
        if (animationSet != null) {
            animationSet.cancel();
            animationSet = null;
        }
    }
}
