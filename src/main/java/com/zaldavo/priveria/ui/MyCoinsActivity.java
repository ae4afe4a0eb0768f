/*
 * Shows the user's coin balance and a list of purchase options, and starts a WeChat payment when
 * an option is tapped. onCreate sends two requests, and their replies arrive at one shared
 * listener that switches on the request code. The same listener also receives payment and
 * token-refresh replies. Code 135 fills the option list, 116 updates the balance, 136 builds and
 * sends a PayReq, and 1111 stores a refreshed token and then repeats the options request. A
 * WeixinPayEvent with command 0 on the event bus fetches the balance again, and leaving the screen
 * returns the latest balance as a result with code 11.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.MyCoinsListAdapter;
import com.zaldavo.priveria.data.PayCoinBean;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.WeixinPayEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoinsActivity extends BaseActivity {
    private Context context = this;
    private Activity activity;
    private ImageView backBtn;
    private TextView coins;
    private ListView listView;
    private UserInfoBean userInfoBean;
    private List<PayCoinBean> payCoinBeen;
    private MyCoinsListAdapter myCoinsListAdapter;
    /**
     * Index of the tapped option within the content list of the first PayCoinBean; it is set just
     * before each payment request is sent.
     */
    private int currentItem = 0;
    /**
     * Balance shown on screen and returned on exit. It starts from the "coin" extra and is
     * replaced by every balance reply that carries data.
     */
    private long currentcoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coins);
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events
        // while the activity is alive.
        EventBus.getDefault().register(this);
        activity = this;
        PushAgent.getInstance(context).onAppStart();
        // Read before any request goes out, because every request sends it; the 1111 branch
        // replaces it after a token refresh.
        userInfoBean = MyShareperference.getUserInfo(context);
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra returns 0 when the extra is absent, and the int widens into the long
            // field.
            currentcoins = intent.getIntExtra("coin",0);
        }
        // initViews must run before initEvent, which uses backBtn, and before the listener writes
        // to coins or listView.
        initViews();
        initEvent();
        initData();
        initCoins();
        // Sets up the WeChat API that case 136 later reaches through StaticConstantClass.api.
        StaticConstantClass.initWeiXin(context);
    }

    private void initViews() {
        backBtn = (ImageView) findViewById(R.id.back);
        coins = (TextView) findViewById(R.id.my_coin);
        listView = (ListView) findViewById(R.id.listview);
        // Shows the passed-in balance at once, until the balance reply replaces it.
        coins.setText(String.valueOf(currentcoins));
    }

    private void initData() {
        CallServerUtil.getPay(MyCoinsActivity.this, userInfoBean, objectHttpListener);
    }

    private void initCoins() {
        CallServerUtil.getPayFound(MyCoinsActivity.this, userInfoBean, objectHttpListener);
    }

    private void initEvent() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so that the caller receives the current
                // balance.
                sendCoinsToMyFragment();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super.onBackPressed() finishes the activity, so the system back
        // key returns the same balance as the back arrow.
        sendCoinsToMyFragment();
        super.onBackPressed();
    }

    private void initAdapter() {
        // The adapter is built once, on the first options reply. Later replies refill payCoinBeen
        // and only call notifyDataSetChanged.
        if (myCoinsListAdapter == null) {
            // Needs at least one PayCoinBean: an empty data array makes get(0) throw, the catch in
            // case 135 absorbs it, and the list stays empty.
            myCoinsListAdapter = new MyCoinsListAdapter(context, payCoinBeen.get(0).getContent(), myCoinsListAdapterClick);
            listView.setAdapter(myCoinsListAdapter);
        } else {
            myCoinsListAdapter.notifyDataSetChanged();
        }
    }

    private MyCoinsListAdapter.MyCoinsListAdapterClick myCoinsListAdapterClick = new MyCoinsListAdapter.MyCoinsListAdapterClick() {
        @Override
        public void onClick(int position) { //开始付款
            currentItem = position;
            // The price is sent as text; for example, a price of 6 is sent as "6". The reply comes
            // back through the same listener.
            CallServerUtil.payWeixin(MyCoinsActivity.this,userInfoBean,String.valueOf(payCoinBeen.get(0).getContent().get(currentItem).getPrice()),"",objectHttpListener);
        }
    };

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            switch (what) {
                case 1111:
                    try {
                        // A missing "status" counts as no success. After a
                        // refresh only the options request is repeated. Codes 30001/30002 send the
                        // user back to login.
                        if (object.has("code") && object.optString("status").equals("success") && object.getInt("code") == 0) {
                            // Both user_token and chat_key are stored, then the user is read back
                            // so that the repeated request carries the new token.
                            MyShareperference.updateUserToken(MyCoinsActivity.this, object.getString("user_token"), object.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(MyCoinsActivity.this);
                            initData();
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            T.show(context, object.getString("msg"), 1);
                        } else if (object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 135:
                    try {
                        // Either condition is enough; for example, {"status":"fail","code":0}
                        // still counts as success.
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            // The existing list is cleared and refilled rather than replaced, so
                            // any reference held elsewhere sees the new items.
                            if (payCoinBeen == null) {
                                payCoinBeen = new ArrayList<>();
                            } else {
                                payCoinBeen.clear();
                            }
                            payCoinBeen.addAll(JSON.parseArray(jsonArray.toString(), PayCoinBean.class));
                            initAdapter();
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // This listener is passed along, so the re-login reply also comes back
                            // through onSucceed.
                            MyShareperference.loginAgain(activity,userInfoBean,objectHttpListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 116:
                    try {
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            // An empty data object leaves both the shown balance and currentcoins
                            // unchanged.
                            if (jsonObject.length()>0){
                                PersonalPayBean bean = JSON.parseObject(jsonObject.toString(),PersonalPayBean.class);
                                // Stored in the field as well, so the result returned on exit
                                // matches the screen.
                                currentcoins = bean.getCoin();
                                coins.setText(String.valueOf(bean.getCoin()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 136: //微信支付
                    try {
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            // Each of the seven fields is read with getString, which throws when a
                            // key is missing. The empty catch then drops the payment without any
                            // message.
                            JSONObject obj = object.getJSONObject("data");
                            String appid = obj.getString("appid");
                            String noncestr = obj.getString("noncestr");
                            String pack = obj.getString("package");
                            String partnerid = obj.getString("partnerid");
                            String prepayid = obj.getString("prepayid");
                            String sign = obj.getString("sign");
                            String timestamp = obj.getString("timestamp");
                            PayReq req = new PayReq();
                            req.appId = appid;
                            req.partnerId = partnerid;
                            req.prepayId = prepayid;
                            req.packageValue = pack;
                            req.nonceStr = noncestr;
                            req.timeStamp = timestamp;
                            req.sign = sign;
                            // sendReq returns false when the request cannot be handed to WeChat;
                            // only then is the toast shown.
                            if(!StaticConstantClass.api.sendReq(req)){
                                T.show(MyCoinsActivity.this,"请求发送失败，请检查是否安装微信",1000);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent session tracking needs onResume and onPause called in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        // Every posted object arrives here. Only a WeixinPayEvent with command 0 fetches the
        // balance again; other commands are ignored.
        if (object instanceof WeixinPayEvent) {
            if (((WeixinPayEvent)object).command == 0){
                initCoins();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void sendCoinsToMyFragment(){
        Intent intent = new Intent();
        // The long balance is put under the same "coin" key that onCreate reads.
        intent.putExtra("coin",currentcoins);
        setResult(11,intent);
    }
}
