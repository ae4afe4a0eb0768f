/*
 * Shows the user's wallet: coin balance, VIP rank, a banner, and the recharge payment methods as
 * header tabs over a pager of payment pages. onCreateView registers for EventBus payment results
 * and starts server requests through CallServerUtil. Every request reports to the same
 * objectHttpListener, which branches on the request code. The pay-method reply (code 100) stores
 * the method list in array, which getFragments, initTabView and TabAdaper read afterwards, so tabs
 * and pages are built only once that reply has arrived. Payment events refresh the balance and
 * show a status dialog. A static listener slot lets other screens ask, through a Handler, for VIP
 * and balance to be reloaded.
 */
package com.zaldavo.priveria.fragment.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PackSaleInfoBean;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.data.RechargeData;
import com.zaldavo.priveria.dialog.RechargeStatusDialog;
import com.zaldavo.priveria.event.AliPayEvent;
import com.zaldavo.priveria.event.WIFILoginEvent;
import com.zaldavo.priveria.event.WeixinPayEvent;
import com.zaldavo.priveria.fragment.AliPayCoinsFragment;
import com.zaldavo.priveria.fragment.WeChatPayCoinsFragment;
import com.zaldavo.priveria.fragment.WebViewFragment;
import com.zaldavo.priveria.fragment.WifiPayFragment;
import com.zaldavo.priveria.listern.UpdateVipInfoListener;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.VipInfoActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.RechargeDetailDialog;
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

/**
 * Registers itself in StaticConstantClass.updateVipInfoListener while its view exists, so update()
 * can be called from elsewhere to reload VIP data and balance.
 */
public class MyCoinsFragment extends Fragment implements UpdateVipInfoListener {

    private WeChatPayCoinsFragment fragment;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView txtLeave;
    private TextView txtWeChatPay;
    private TextView txtAliPay;
    private TextView tvTips;
    private TextView txtWifiPay;

    private LinearLayout showData;
    private RelativeLayout showNoData;
    private ProgressBar loadProcess;
    private LinearLayout popLay;

    private WifiPayFragment wifiFragment;

    private ImageView imageRank;
    private LinearLayout vipContent;

    private TextView vipRank;
    /**
     * Created on the first VIP reply and cleared and refilled on each later one, so it always
     * mirrors the latest server list.
     */
    private ArrayList<VipModel> vipModels; //vip 列表
    /**
     * Balance from the most recent wallet reply (code 116); handed to VipInfoActivity when the VIP
     * row is clicked.
     */
    private long currentcoins;
    private TabAdaper personalTabAdaper;
    private Context mContext;
    /**
     * Pay-method list from the code 100 reply; null until that reply arrives, so the tab and page
     * builders return early or build nothing before then.
     */
    private JSONArray array;
    /**
     * Full text of the code 100 reply, passed unchanged to each native WeChat and AliPay page so
     * they can read the same data.
     */
    private String strJson = "";

    //vip 类型
    private int vipType = -1;
    private String strDetailUrl = "";
    private ImageView vBannerImg;
    /**
     * Opened in a web view when the banner is clicked; a click does nothing while it is empty or
     * null.
     */
    private String bannerUrl;
    private String bannerImg;

    /**
     * Read from the arguments in initViews and forwarded to the pack-sale request, the payment
     * pages and the recharge dialog.
     */
    private String pageflag;

    public MyCoinsFragment() {
    }

    public static MyCoinsFragment newInstance(String param) {
        // The param is stored under "pageflag", the key initViews reads back, so both must keep
        // the same spelling.
        MyCoinsFragment fragment = new MyCoinsFragment();
        Bundle args = new Bundle();
        args.putString("pageflag", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Paired with the unregister in onDestroyView, so each view creation registers once;
        // EventBus throws if an already registered subscriber registers again.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_my_coins, container, false);
        // The application context outlives the activity; it is used for toasts and for inflating
        // tab views that are later added to popLay.
        mContext = DBApplication.getInstance();
        // initViews must run before the requests below because it fills pageflag, which
        // getPacksaleInfo sends.
        initViews(view);
        initEvent();

        //初始化余额数据
        initCoins();
        getPayList();
        initVipData();

        // The pack-sale request is sent only when there is no user info or when its forcenewlogin
        // flag is 0.
        if (StaticConstantClass.userInfoBean == null || StaticConstantClass.userInfoBean.getForcenewlogin() == 0) {
            getPacksaleInfo();
        }

        // Cleared in onDestroyView only if it still points here, so a newer instance's
        // registration survives this one's teardown.
        StaticConstantClass.updateVipInfoListener = this;
        PushAgent.getInstance(getActivity()).onAppStart();
        return view;
    }

    private void initViews(View view) {

        vBannerImg = view.findViewById(R.id.bannerImg);
        txtLeave = view.findViewById(R.id.txtLeave);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        txtWifiPay = (TextView) view.findViewById(R.id.txtwifipay);

        showData = view.findViewById(R.id.showData);
        showNoData = view.findViewById(R.id.showNoData);
        loadProcess = view.findViewById(R.id.loadProcess);
        imageRank = view.findViewById(R.id.imageRank);
        vipContent = view.findViewById(R.id.vipContent);
        popLay = view.findViewById(R.id.pop_lay);

        vipRank = view.findViewById(R.id.vipRank);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageflag = bundle.getString("pageflag");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object message) {
        // The wallet keeps its other pages alive too: only the page showing answers a payment.
        if (!getUserVisibleHint()) {
            return;
        }

        // WIFILoginEvent codes: 10 means success and reloads the balance, 11 failure, 12 cancel
        // (also sent as an analytics event), -1 authorisation failure and 13 unsupported; 0 and
        // any other value are ignored.
        if (message instanceof WIFILoginEvent) {
            int command = ((WIFILoginEvent) message).command;
            if (command == 0) {

            } else if (command == 10) {
                T.show(mContext, "支付成功", 1);
                initCoins();
            } else if (command == 11) {
                T.show(mContext, "抱歉！支付失败", 1);
            } else if (command == 12) {

                T.show(mContext, "订单取消", 1);
                MobclickAgent.onEvent(mContext, "100128");
            } else if (command == -1) {
                T.show(mContext, "抱歉！授权失败", 1);
            } else if (command == 13) {
                T.show(mContext, "抱歉！支付不支持", 1);
            }
        } else if (message instanceof WeixinPayEvent) {
            // For WeChat, only command 0 counts as success (reload balance and show the success
            // dialog); every other value shows the failure dialog.
            int command = ((WeixinPayEvent) message).command;
            if (command == 0) {
                initCoins();
                showRechargeSuccess();

            } else {
                showRechareFail();
            }

        } else if (message instanceof AliPayEvent) {

            // Same rule as WeChat: 0 is success and anything else is failure.
            int command = ((AliPayEvent) message).command;
            if (command == 0) {
                initCoins();
                showRechargeSuccess();

            } else {
                showRechareFail();
            }
        }
    }

    /**
     * 余额
     */
    private void initCoins() {
        //获取钱包账户信息
        CallServerUtil.getPayFound(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    /**
     * 获取充值方式
     **/
    private void getPayList() {
        // When there is no user, the else branch sends null for the user; both branches ask for
        // pay-method type 1.
        if (StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getNewPayWay(getActivity(), StaticConstantClass.userInfoBean, 1, objectHttpListener);

        } else {
            CallServerUtil.getNewPayWay(getActivity(), null, 1, objectHttpListener);
        }
    }

    /**
     * VIP 信息
     */
    private void initVipData() {
        CallServerUtil.getMemberList(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    private void getPacksaleInfo() {
        // Sends the pageflag taken from the arguments; it is null when the fragment was created
        // without newInstance.
        CallServerUtil.getPacksaleInfo(getActivity(), pageflag, objectHttpListener);
    }

    private void initEvent() {
        vipContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VipInfoActivity.class);
                // A user who is not logged in opens the VIP screen without the member extra, but
                // still with the current balance.
                if (StaticConstantClass.userInfoBean != null) {
                    intent.putExtra("member", StaticConstantClass.userInfoBean.getMember());
                }
                intent.putExtra("coins", currentcoins);
                startActivity(intent);
            }
        });
        vBannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a banner image that has no target URL.
                if (!TextUtils.isEmpty(bannerUrl)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("weburl", bannerUrl);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 根据充值方式生成标签
     **/
    private void getFragments() {
        // Adds one header view per pay method with id 1 (WeChat), 2 (AliPay) or 4; other ids get
        // no header. Headers appear in the list order.
        if (array == null || array.length() == 0) {
            return;
        }
        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            try {
                object = array.getJSONObject(i);
                if (object == null) continue;
                if (object.optInt("id") == 1) {//微信
                    initTabView(R.drawable.wechat_img, object.getString("title"));
                } else if (object.optInt("id") == 2) {//支付宝
                    initTabView(R.drawable.alipay_img, object.getString("title"));
                } else if (object.optInt("id") == 4) {
                    initTabView(R.drawable.pay_sft, object.getString("title"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds its page list once, in the constructor, from array. A new adapter is needed whenever
     * the pay-method list changes. Page order follows the list order and includes only ids 1 and
     * 2.
     */
    class TabAdaper extends FragmentPagerAdapter {

        List<Fragment> fragmentList = new ArrayList<>();

        public TabAdaper(FragmentManager fm) {
            super(fm);
            if (array != null && array.length() > 0) {
                JSONObject object;

                for (int i = 0; i < array.length(); i++) {

                    try {
                        object = array.getJSONObject(i);
                        if (object == null) {
                            continue;
                        }

                        if (object.optInt("id") == 1) {

                            // An id 1 entry with a non-empty payUrl, for example a hosted checkout
                            // page, becomes a WebViewFragment on that URL; without one it uses the
                            // native WeChat page.
                            if (TextUtils.isEmpty(object.optString("payUrl"))) {
                                fragmentList.add(WeChatPayCoinsFragment.newInstance(1, strJson, "", pageflag));
                            } else {
                                WebViewFragment fragment = WebViewFragment.newInstance(object.optString("payUrl"));
                                fragmentList.add(fragment);
                            }

                        } else if (object.optInt("id") == 2) {
                            fragmentList.add(AliPayCoinsFragment.newInstance(1, strJson, "", pageflag));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // position comes from the pager and is always below getCount, which is the size of
            // this same list.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) { //添加try catch 捕获异常。
            }
        }
    }

    //初始化tab
    private void initTabView(int imgId, String txt) {

        // Returning here on an empty list also keeps the width division below from dividing by
        // zero.
        if (array == null || array.length() == 0) {
            return;
        }

        View view = View.inflate(mContext, R.layout.tab_pay_item, null);
        ImageView tabImg = (ImageView) view.findViewById(R.id.iv_pay_wifi);
        TextView tabTxt = (TextView) view.findViewById(R.id.txtwifipay);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.wifiLinearLayout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();

        // Width is the screen width divided by the full list length, counting entries that get no
        // header; for example 1080 px with 3 entries gives 360 px per tab.
        params.width = StaticConstantClass.screenWidth / array.length();
        layout.setLayoutParams(params);

        tabImg.setImageResource(imgId);
        tabTxt.setText(txt);
        // Appended to popLay, so headers appear in the order getFragments calls this.
        popLay.addView(view);
    }

    private void initAdapter() {

        try {

            // The reply can arrive after the fragment has left its activity, and
            // getChildFragmentManager throws if the fragment is not attached.
            if (!isAdded()) {
                return;
            }

            // The child manager makes the payment pages belong to this fragment, so they follow
            // its lifecycle.
            personalTabAdaper = new TabAdaper(getChildFragmentManager());
            viewPager.setAdapter(personalTabAdaper);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // setupWithViewPager creates tabs from the adapter's pages; MODE_FIXED spreads them
            // evenly instead of scrolling.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(0);
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register in onCreateView, so a destroyed view no longer
        // receives payment events.
        EventBus.getDefault().unregister(this);
        if (StaticConstantClass.updateVipInfoListener == this) {
            StaticConstantClass.updateVipInfoListener = null;
        }
    }

    /**
     * Shared by all requests from this fragment; the what code passed to onSucceed selects the
     * branch.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            JSONObject jsonObject = response.get();

            switch (what) {

                case 100:

                    try {
                        //充值方式
                        if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {

                            strJson = jsonObject.toString();
                            JSONObject jsonData = jsonObject.getJSONObject("data");

                            array = jsonData.getJSONArray("list");

                            if (jsonData != null) {
                                if (jsonData.has("detailUrl")) {
                                    strDetailUrl = jsonData.getString("detailUrl");
                                }
                                if (jsonData.has("tip")) {
                                    tvTips.setText(jsonData.getString("tip"));
                                }

                                if (jsonData.has("bannerImg")) {
                                    bannerImg = jsonData.getString("bannerImg");
                                }

                                if (jsonData.has("bannerUrl")) {
                                    bannerUrl = jsonData.getString("bannerUrl");
                                }

                                // bannerImg keeps its earlier value if a later reply lacks the
                                // key, so the banner may stay visible.
                                if (!TextUtils.isEmpty(bannerImg)) {
                                    vBannerImg.setVisibility(View.VISIBLE);
                                    if (getActivity() != null) {
                                        Glide.with(getActivity()).load(bannerImg).centerCrop().into(vBannerImg);
                                    }
                                } else {
                                    vBannerImg.setVisibility(View.GONE);
                                }

                                //只有苹果支付时显示无数据
                                if (array.length() == 1) {
                                    JSONObject object = array.getJSONObject(0);
                                    // A lone entry titled Apple (any case), or with id 3, counts
                                    // as having no usable method: the no-data view is shown and
                                    // returning skips building tabs and pages.
                                    if (object.getString("title").equalsIgnoreCase("Apple") || object.getInt("id") == 3) {
                                        showNoData.setVisibility(View.VISIBLE);
                                        showData.setVisibility(View.GONE);
                                        return;
                                    }
                                }

                                showNoData.setVisibility(View.GONE);
                                showData.setVisibility(View.VISIBLE);
                                if (popLay != null && tabLayout != null) {
                                    popLay.setVisibility(View.VISIBLE);
                                    tabLayout.setVisibility(View.VISIBLE);
                                }
                                // Headers are added before the pager is set up; both read the
                                // array that was just stored.
                                getFragments();
                                initAdapter();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 116:

                    try {
                        Log.e("TEST", "onSucceed: 获取钱包账户信息" + jsonObject);

                        // Because && binds tighter than ||, either a "success" status or code 0 is
                        // enough; for example status "fail" with code 0 is still accepted.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject jsonObj = jsonObject.getJSONObject("data");
                            // An empty data object leaves both the shown balance and currentcoins
                            // unchanged.
                            if (jsonObj.length() > 0) {
                                PersonalPayBean bean = JSON.parseObject(jsonObj.toString(), PersonalPayBean.class);
                                currentcoins = bean.getCoin();
                                txtLeave.setText(String.valueOf(currentcoins));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 200:
                    try {

                        //vip 列表
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {

                            // getJSONObject throws when data is missing, which sends control to
                            // the catch that shows the server message.
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (object != null) {
                                if (vipModels == null) {
                                    vipModels = new ArrayList<>();
                                } else {
                                    vipModels.clear();
                                }
                                // The whole list is replaced with the parsed "list" array, then
                                // the rank is redrawn from it.
                                vipModels.addAll(JSON.parseArray(object.get("list").toString(), VipModel.class));
                                setVipInfo(vipModels);
                            }
                        } else {
                            // Rejected replies show the server's msg text.
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 0);
                        }
                    } catch (JSONException e) {

                        try {
                            // The inner catch covers replies that have no msg field, so a
                            // malformed reply shows nothing.
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 0);
                        } catch (JSONException e1) {

                        }
                    } finally {
                        // The progress bar is hidden whatever the outcome, including parse
                        // failures.
                        loadProcess.setVisibility(View.GONE);
                    }

                    break;

                case 139:

                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject jsonObj = jsonObject.getJSONObject("data");
                            if (jsonObj.length() > 0) {
                                PackSaleInfoBean bean = JSON.parseObject(jsonObj.toString(), PackSaleInfoBean.class);
                                // An id of 0 means there is no sale to show; otherwise the sale
                                // fields are copied into a RechargeData with an empty live_id and
                                // the current pageflag.
                                if (bean.id != 0) {
                                    RechargeData data = new RechargeData();
                                    data.awardImg = bean.awardImg;
                                    data.activityPopImg = bean.img;
                                    data.activityPopBtn = bean.btn;
                                    data.activityTitle = bean.title;
                                    data.id = bean.id;
                                    data.live_id = "";
                                    data.pageflag = pageflag;
                                    data.integers = bean.rechargeIds;
                                    new RechargeDetailDialog(getActivity(), data).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1111:
                    try {
                        // Code 0 with a "success" status saves the new user token and chat key,
                        // then reloads the shared user info from preferences. Code 1 shows the
                        // server message. The phone-unavailable or invalid-password codes clear
                        // the login and go back to login.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));

                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());

                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(mContext, jsonObject.getString("msg"), 1);

                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            //用户token失效，重新登陆
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only the VIP request (code 200) hides the progress bar on failure; every failure
            // shows the network error toast.
            if (what == 200) {
                loadProcess.setVisibility(View.GONE);
            }
            T.show(mContext, "网络异常，请稍后重试", 0);
        }
    };


    //设置 vip 信息
    private void setVipInfo(List<VipModel> models) {

        if (models != null && models.size() > 0) {

            VipModel vipModel = null;
            // Scans every model and keeps the last one with a non-zero due time; for example due
            // times [0, 5, 7] give vipType 2 and the third title. If none match, vipType keeps its
            // previous value.
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getDue_time() != 0) {
                    vipType = i;
                    vipModel = models.get(i);
                }
            }
            if (vipModel != null) {
                vipRank.setText(vipModel.getTitle());
            }
        }

        // Index 1 shows the silver badge and every other index shows gold; -1 leaves the image
        // untouched.
        if (vipType >= 0) {
            switch (vipType) {
                case 0:
                    imageRank.setImageResource(R.drawable.dre_gold_vip);
                    break;
                case 1:
                    imageRank.setImageResource(R.drawable.dre_silver_vip);
                    break;
                case 2:
                    imageRank.setImageResource(R.drawable.dre_gold_vip);
                    break;
                default:
                    imageRank.setImageResource(R.drawable.dre_gold_vip);
            }
        }
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that creates
     * the fragment, whichever thread calls update().
     */
    private Handler updateVipInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initVipData();
            initCoins();
        }
    };

    @Override
    public void update() {
        // Posts a message instead of reloading directly, so the reload runs on the handler's
        // thread.
        updateVipInfoHandler.sendMessage(Message.obtain());
    }

    //显示充值成功
    private void showRechargeSuccess() {
        // Payment events can arrive after the fragment is detached; the dialog needs an activity,
        // so nothing is shown then.
        if (getActivity() == null) {
            return;
        }
        RechargeStatusDialog rechargeStatusDialog = new RechargeStatusDialog.Builder(getActivity())
                .setStatusImage(R.drawable.empty_rec_succeed)
                .setRechargeStatus("充值成功").setInfo("开始你的土豪之路吧").create();

        if (rechargeStatusDialog != null)
            rechargeStatusDialog.show();
    }

    //显示充值失败
    private void showRechareFail() {
        // Same detached-fragment guard as for the success dialog.
        if (getActivity() == null) {
            return;
        }

        RechargeStatusDialog rechargeStatusDialog = new RechargeStatusDialog.Builder(getActivity())
                .setStatusImage(R.drawable.empty_rec_defeat)
                .setRechargeStatus("充值失败").setInfo("交易取消").create();

        if (rechargeStatusDialog != null)
            rechargeStatusDialog.show();
    }
}
