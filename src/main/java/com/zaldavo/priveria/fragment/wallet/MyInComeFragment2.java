/*
 * Builds the wallet and recharge screen: the coin count, the VIP rank, a promotional banner and
 * one page per supported payment method. onCreateView registers for EventBus, wires the views and
 * click handlers, then sends several server requests. Every response goes to the single shared
 * objectHttpListener, which branches on the request code in what. The payment-method response
 * fills strJson and array, which getFragments, initTabView and TabAdaper all read, so those only
 * run after that response arrives. Payment results arrive as EventBus events; update() posts to a
 * Handler that reloads the member list and coins; onDestroyView undoes the registrations.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.InComeBean;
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
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.RechargeDetailDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益
 */

public class MyInComeFragment2 extends Fragment implements UpdateVipInfoListener {

    private TextView curCount;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdaper personalTabAdaper;
    private WeChatPayCoinsFragment fragment;//充值选卡
    private TextView txtWifiPay;
    private LinearLayout showData;
    private RelativeLayout showNoData;
    private ProgressBar loadProcess;
    private TextView txtWeChatPay;
    private TextView txtAliPay;
    private Context mContext;
    private String pageflag;
    /**
     * Full text of the payment-method response (code 100). Each pay fragment built by TabAdaper
     * receives it; it stays empty until that response succeeds.
     */
    private String strJson = "";
    private LinearLayout popLay;
    private ImageView imageRank;
    private TextView vipRank;
    private LinearLayout vipContent;
    /**
     * Set by response 116 from its data coin and passed as the "coins" extra when the VIP row is
     * tapped; it is 0 until that response arrives.
     */
    private long currentcoins;

    private ImageView vBannerImg;
    private String bannerImg;
    private String bannerUrl;
    private TextView tvTips;

    /**
     * Index in the member list of the last entry with a non-zero due_time. -1 means no such entry
     * has been seen, and the rank image is then left untouched. It is not reset between responses.
     */
    private int vipType = -1;
    /**
     * The data.list array from response 100. Both the tab strip built in getFragments and the
     * pages built in TabAdaper iterate over it.
     */
    private JSONArray array;
    /**
     * Filled from detailUrl in response 100 when that key is present.
     */
    private String strDetailUrl = "";

    /**
     * Reused across member-list responses: it is created once, then cleared and refilled on each
     * later response.
     */
    private ArrayList<VipModel> vipModels;

    /**
     * The pageflag argument is read back in initViews. It is then passed to the pay fragments, the
     * pack-sale request and the recharge dialog.
     */
    public static MyInComeFragment2 newInstance(String arg) {
        MyInComeFragment2 fragment = new MyInComeFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("pageflag", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    private WifiPayFragment wifiFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so each recreated view
        // registers exactly once.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_my_income2, container, false);
        mContext = DBApplication.getInstance();
        // Views must be found before initEvent attaches listeners and before any response writes
        // into them, so the requests are sent last.
        initViews(view);
        initEvent();
        initCoins();
        getPayList();
        initVipData();

        // The pack-sale promotion is requested only when no user is cached, or when the cached
        // user's forcenewlogin is 0.
        if (StaticConstantClass.userInfoBean == null || StaticConstantClass.userInfoBean.getForcenewlogin() == 0) {
            getPacksaleInfo();
        }

        // Stored in a static field so other screens can call update(); it is cleared again in
        // onDestroyView.
        StaticConstantClass.updateVipInfoListener = this;
        PushAgent.getInstance(getActivity()).onAppStart();
        return view;
    }

    /**
     * If the fragment was created without arguments, pageflag stays null, and that null is what
     * later requests and fragments receive.
     */
    private void initViews(View view) {
        curCount = (TextView) view.findViewById(R.id.curCount);
        vBannerImg = (ImageView) view.findViewById(R.id.bannerImg);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        txtWifiPay = (TextView) view.findViewById(R.id.txtwifipay);
        showData = (LinearLayout) view.findViewById(R.id.showData);
        showNoData = (RelativeLayout) view.findViewById(R.id.showNoData);
        loadProcess = (ProgressBar) view.findViewById(R.id.loadProcess);
        imageRank = (ImageView) view.findViewById(R.id.imageRank);
        vipContent = (LinearLayout) view.findViewById(R.id.vipContent);
        popLay = (LinearLayout) view.findViewById(R.id.pop_lay);
        vipRank = (TextView) view.findViewById(R.id.vipRank);
        Bundle args = getArguments();
        if (args != null) {
            pageflag = args.getString("pageflag");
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

    /**
     * Subscribed to Object, so every posted event reaches this method and is routed by instanceof;
     * other types are ignored. ThreadMode.MAIN makes the toasts and dialogs safe to show here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object eventType) {
        if (eventType instanceof WIFILoginEvent) {
            int command = ((WIFILoginEvent) eventType).command;
            // For WIFILoginEvent, code 0 and any code not listed here do nothing. Only code 10
            // refreshes the balance.
            if (command == 0) {
            } else if (command == -1) {
                T.show(mContext, "抱歉！授权失败", 1);
            } else if (command == 10) {
                T.show(mContext, "支付成功", 1);
                initCoins();
            } else if (command == 11) {
                T.show(mContext, "抱歉！支付失败", 1);
            } else if (command == 12) {
                T.show(mContext, "订单取消", 1);
                MobclickAgent.onEvent(mContext, "100128");
            } else if (command == 13) {
                T.show(mContext, "抱歉！支付不支持", 1);
            }
        } else if (eventType instanceof WeixinPayEvent) {
            int command = ((WeixinPayEvent) eventType).command;
            if (command == 0) {
                initCoins();
                showRechargeSuccess();
            } else {
                showRechareFail();
            }
        } else if (eventType instanceof AliPayEvent) {
            int command = ((AliPayEvent) eventType).command;
            if (command == 0) {
                initCoins();
                showRechargeSuccess();
            } else {
                showRechareFail();
            }
        }
    }

    /**
     * 取得我的钱包余额
     */
    private void initCoins() {
        // userInfoBean may be null here; it is passed as is.
        CallServerUtil.getPayFound(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    /**
     * 获取支付方式
     */
    private void getPayList() {
        // Both branches make the same request; the else branch passes an explicit null when no
        // user is cached.
        if (StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getNewPayWay(getActivity(), StaticConstantClass.userInfoBean, 1, objectHttpListener);
        } else {
            CallServerUtil.getNewPayWay(getActivity(), null, 1, objectHttpListener);
        }
    }

    /**
     * 获取会员列表
     */
    private void initVipData() {
        CallServerUtil.getMemberList(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    private void getPacksaleInfo() {
        CallServerUtil.getPacksaleInfo(getActivity(), pageflag, objectHttpListener);
    }

    private void initEvent() {
        // Opens VipInfoActivity. The member extra is added only for a cached user; the coins extra
        // is always added, as 0 until response 116 has filled currentcoins.
        vipContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipInfoActivity.class);
                if (StaticConstantClass.userInfoBean != null) {
                    intent.putExtra("member", StaticConstantClass.userInfoBean.getMember());
                }

                intent.putExtra("coins", currentcoins);
                startActivity(intent);
            }
        });
        vBannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until response 100 has supplied a non-empty bannerUrl.
                if (!TextUtils.isEmpty(bannerUrl)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("weburl", bannerUrl);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 配置充值方式
     */
    private void getFragments() {
        // Builds the visual tab strip in popLay, one view per array entry whose id is 1, 2 or 4.
        // Other ids get no view, and an entry that fails to parse is skipped. Id 4 gets a tab view
        // here but no page in TabAdaper, so the strip and the pager can differ in count.
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    if (object.optInt("id") == 1) {
                        initTabView(R.drawable.wechat_img, object.getString("title"));
                    } else if (object.optInt("id") == 2) {
                        initTabView(R.drawable.alipay_img, object.getString("title"));
                    } else if (object.optInt("id") == 4) {
                        initTabView(R.drawable.pay_sft, object.getString("title"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Inflates one tab cell and appends it to popLay. The early return repeats the guard from
     * getFragments so that the width division below never divides by zero.
     */
    private void initTabView(int resourceId, String txt) {
        if (array == null || array.length() == 0) return;
        View adapter = View.inflate(mContext, R.layout.tab_pay_item, null);
        ImageView imageView = (ImageView) adapter.findViewById(R.id.iv_pay_wifi);
        TextView txtWifiPay = (TextView) adapter.findViewById(R.id.txtwifipay);
        LinearLayout wifiLinearLayout = (LinearLayout) adapter.findViewById(R.id.wifiLinearLayout);
        ViewGroup.LayoutParams layoutParams = wifiLinearLayout.getLayoutParams();
        // The width is split by the total number of array entries, including entries that got no
        // cell. Example: screenWidth 1080 with 3 entries gives 360 px per cell, even if only 2
        // cells are added. Integer division drops the remainder.
        layoutParams.width = StaticConstantClass.screenWidth / array.length();
        wifiLinearLayout.setLayoutParams(layoutParams);
        imageView.setImageResource(resourceId);
        txtWifiPay.setText(txt);
        popLay.addView(adapter);
    }

    /**
     * getChildFragmentManager needs an attached fragment, so a response that arrives after the
     * fragment is detached is dropped here. Any exception thrown while building the pager is
     * swallowed.
     */
    private void initAdapter() {
        try {
            if (isAdded()) {
            } else {
                return;
            }
            // A new adapter is built each time, so the pages reflect array at this moment.
            personalTabAdaper = new TabAdaper(getChildFragmentManager());

            viewPager.setAdapter(personalTabAdaper);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // setupWithViewPager rebuilds the TabLayout tabs from the adapter's page count; the
            // visible labels and icons come from popLay instead.
            tabLayout.setupWithViewPager(viewPager);

            viewPager.setCurrentItem(0);

        } catch (Exception e) {
        }

    }

    /**
     * Pager adapter whose page list is fixed when it is constructed.
     */
    class TabAdaper extends FragmentPagerAdapter {

        List<Fragment> fragmentList;

        /**
         * Id 1 becomes a WebViewFragment when the entry has a non-empty payUrl, and a
         * WeChatPayCoinsFragment otherwise. Id 2 becomes an AliPayCoinsFragment. Every other id
         * gets no page.
         */
        public TabAdaper(FragmentManager childFragmentManager) {
            super(childFragmentManager);
            fragmentList = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            if (object.optInt("id") == 1) {
                                if (TextUtils.isEmpty(object.optString("payUrl"))) {
                                    fragmentList.add(WeChatPayCoinsFragment.newInstance(1, strJson, "", pageflag));
                                } else {
                                    WebViewFragment webviewFragments = WebViewFragment.newInstance(object.optString("payUrl"));
                                    fragmentList.add(webviewFragments);
                                }
                            } else if (object.optInt("id") == 2) {
                                AliPayCoinsFragment aiPayCoinsFragment = AliPayCoinsFragment.newInstance(1, strJson, "", pageflag);
                                fragmentList.add(aiPayCoinsFragment);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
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
            } catch (NullPointerException nullPointerException) {

            }
        }
    }

    /**
     * Inserts a comma every three characters counted from the right. It reverses the characters,
     * inserts a comma before every fourth one, then reverses back. Trace for "1234567": the
     * reversed list is 7654321; a comma goes in at index 3 and again at index 7, which gives
     * 765,4321 and then 765,432,1; reversing yields "1,234,567". "123" stays "123", and an empty
     * string returns "".
     */
    private static String format(String str) {
        ArrayList<Character> list = new ArrayList<Character>();
        for (int i = 0; i < str.length(); i++) {
            list.add(str.charAt(i));
        }

        Collections.reverse(list);
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            // After an insert, index becomes -1 and is incremented to 0 on the same pass. The
            // comma itself is therefore not counted, and the next digit starts a new group.
            if (index == 3) {
                list.add(i, ',');
                index = -1;
            }

            index++;
        }
        Collections.reverse(list);

        String result = "";
        for (Character c : list) {
            result = result + c;
        }

        return result;
    }

    /**
     * Shared callback for every request in this screen; what carries the request code, and each
     * case parses one response shape.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            // Code 200 carries the member list. Because && binds tighter than ||, success means a
            // status of "success" or a code of 0.
            switch (what) {
                case 200:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            if (dataObject != null) {
                                if (vipModels == null) {
                                    vipModels = new ArrayList<>();
                                } else {
                                    vipModels.clear();
                                }
                                // data.list is parsed with fastjson into VipModel objects. A
                                // missing list key throws a JSONException, which shows the server
                                // msg instead.
                                vipModels.addAll(JSON.parseArray(dataObject.get("list").toString(), VipModel.class));
                                setVipInfo(vipModels);
                            }
                        } else {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 0);
                        }

                    } catch (JSONException e) {
                        // If the response also lacks msg, the second exception is swallowed and
                        // nothing is shown.
                        try {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 0);
                        } catch (JSONException e1) {
                        }
                    } finally {
                        // The progress bar is hidden whatever the outcome; onFailed does the same
                        // for code 200.
                        loadProcess.setVisibility(View.GONE);
                    }
                    break;

                case 100:
                    try {
                        // The payment-method response needs both status "success" and code 0,
                        // which is stricter than the other cases. A missing key throws, and the
                        // screen is left unchanged.
                        if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            strJson = jsonObject.toString();
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // getJSONObject and getJSONArray throw rather than return null. A
                            // missing data or list lands in the catch, so the null check below
                            // never sees null.
                            array = dataObject.getJSONArray("list");
                            if (dataObject != null) {
                                if (dataObject.has("detailUrl")) {
                                    strDetailUrl = dataObject.getString("detailUrl");
                                }

                                if (dataObject.has("tip")) {
                                    tvTips.setText(dataObject.getString("tip"));
                                }

                                if (dataObject.has("bannerImg")) {
                                    bannerImg = dataObject.getString("bannerImg");
                                }

                                if (dataObject.has("bannerUrl")) {
                                    bannerUrl = dataObject.getString("bannerUrl");
                                }

                                // bannerImg keeps its previous value if this response omits the
                                // key, so an earlier banner can still be shown.
                                if (!TextUtils.isEmpty(bannerImg)) {
                                    vBannerImg.setVisibility(View.VISIBLE);
                                    if (getActivity() != null) {
                                        Glide.with(getActivity()).load(bannerImg).centerCrop().into(vBannerImg);
                                    }
                                } else {
                                    vBannerImg.setVisibility(View.GONE);
                                }

                                // When the only method offered is titled Apple (any case) or has
                                // id 3, the no-data view is shown and neither the strip nor the
                                // pager is built.
                                if (array.length() == 1) {
                                    JSONObject packObject = array.getJSONObject(0);
                                    if (packObject.getString("title").equalsIgnoreCase("Apple") || packObject.getInt("id") == 3) {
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

                                // The strip is built first and the pager second; both read array,
                                // which was just set above.
                                getFragments();
                                initAdapter();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 139:
                    try {
                        // Code 139 is the pack-sale promotion. An id of 0 in the parsed bean means
                        // no promotion, and then no dialog is shown.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            if (dataObject.length() > 0) {
                                PackSaleInfoBean packSaleInfoBean = JSON.parseObject(dataObject.toString(), PackSaleInfoBean.class);
                                // The bean's fields are copied into a RechargeData, with an empty
                                // live_id and this fragment's pageflag, for RechargeDetailDialog.
                                if (packSaleInfoBean.id != 0) {
                                    RechargeData rechargeData = new RechargeData();
                                    rechargeData.awardImg = packSaleInfoBean.awardImg;
                                    rechargeData.activityPopImg = packSaleInfoBean.img;
                                    rechargeData.activityPopBtn = packSaleInfoBean.btn;
                                    rechargeData.activityTitle = packSaleInfoBean.title;
                                    rechargeData.id = packSaleInfoBean.id;
                                    rechargeData.live_id = "";
                                    rechargeData.pageflag = pageflag;
                                    rechargeData.integers = packSaleInfoBean.rechargeIds;
                                    RechargeDetailDialog rechargeDetailDialog = new RechargeDetailDialog(getActivity(), rechargeData);
                                    rechargeDetailDialog.show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 140:
                    // Code 140: getString and getInt throw if status or code is missing, so both
                    // keys must be present before the success test.
                    InComeBean incomeBean = null;
                    try {
                        String status = jsonObject.getString("status");
                        int code = jsonObject.getInt("code");
                        // Here either a status of "success" or a code of 0 counts as success.
                        if (status.equalsIgnoreCase("success") || code == 0) {
                            Object datas = jsonObject.get("data");
                            if (datas != null && datas instanceof JSONObject) {
                                incomeBean = JsonHelper.fromJsonToJava((JSONObject) datas, InComeBean.class);
                            }
                            // If data is not a JSON object, incomeBean is still null here. The
                            // resulting NullPointerException is caught below, and curCount keeps
                            // its old text.
                            curCount.setText(String.valueOf(incomeBean.getPop_num()));
                        } else {
                            // An invalid-login code is deliberately silent; every other failure
                            // code shows the generic toast.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            } else {
                                T.show(mContext, "获取收益数据失败!", Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 116:
                    try {
                        Log.e("TEST", "onSucceed: 获取钱包账户信息" + jsonObject);
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject obj = jsonObject.getJSONObject("data");
                            if (obj.length() > 0) {
                                PersonalPayBean personalPayBean = JSON.parseObject(obj.toString(), PersonalPayBean.class);
                                // This value is what the VIP row passes on as coins.
                                currentcoins = personalPayBean.getCoin();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 1111:
                    try {
                        // Code 1111 stores the returned user_token and chat_key, then reloads
                        // userInfoBean from preferences so later requests use the new token.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(mContext, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // An unavailable phone number or an invalid password clears the login
                            // through StaticConstantClass.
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
            // Every failed request shows the same network toast; only the member-list request
            // (200) also needs its progress bar hidden.
            if (what == 200) {
                loadProcess.setVisibility(View.GONE);
            }
            T.show(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT);
        }

    };

    /**
     * Picks the rank to display from the member list and sets its title and icon.
     */
    private void setVipInfo(List<VipModel> models) {
        if (models != null && models.size() > 0) {
            VipModel vipModel = null;
            for (int i = 0; i < models.size(); i++) {
                // Scans the whole list, so the last entry with a non-zero due_time wins. Example:
                // due_times [0, 5, 0] give vipType 1, the title of entry 1 and the silver icon.
                if (models.get(i).getDue_time() != 0) {
                    vipType = i;
                    vipModel = models.get(i);
                }
            }
            if (vipModel != null) {
                vipRank.setText(vipModel.getTitle());
            }
        }

        // Only index 1 maps to the silver icon; 0, 2 and any higher index all show the gold icon.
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
                    break;
            }
        }
    }


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Refresh requests from update() therefore run there.
     */
    private Handler updateVipInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The member list is reloaded before the coins, both through the shared listener.
            initVipData();
            initCoins();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register in onCreateView, so no events reach views that
        // have been destroyed.
        EventBus.getDefault().unregister(this);
        // The static listener is cleared only if it still points to this instance, so a newer
        // instance's registration is left alone.
        if (StaticConstantClass.updateVipInfoListener == this) {
            StaticConstantClass.updateVipInfoListener = null;
        }
        // Pending update messages are dropped, so no refresh requests run once the view is gone.
        updateVipInfoHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void update() {
        // Posting instead of calling the reloads directly lets callers on any thread trigger them;
        // they then run on the handler's thread.
        updateVipInfoHandler.sendMessage(Message.obtain());
    }

    // 充值成功提示
    private void showRechargeSuccess() {
        // The dialog needs an activity context, so nothing is shown while the fragment is
        // detached.
        if (getActivity() != null) {
            RechargeStatusDialog msgDialog = new RechargeStatusDialog.Builder(getActivity())
                    .setStatusImage(R.drawable.empty_rec_succeed)
                    .setRechargeStatus("充值成功")
                    .setInfo("开始你的土豪之路吧").create();
            if (msgDialog != null) {
                msgDialog.show();
            }
        }

    }

    // 充值失败
    private void showRechareFail() {
        // Same guard as the success dialog; every non-zero WeChat or Alipay result lands here.
        if (getActivity() != null) {
            RechargeStatusDialog msgDialog = new RechargeStatusDialog.Builder(getActivity())
                    .setStatusImage(R.drawable.empty_rec_defeat)
                    .setRechargeStatus("充值失败")
                    .setInfo("交易取消").create();
            if (msgDialog != null) {
                msgDialog.show();
            }
        }
    }
}
