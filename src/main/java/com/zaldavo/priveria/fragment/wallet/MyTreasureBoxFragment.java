/*
 * Shows the user's wallet: bean balances, VIP tier, an optional banner, and a tab pager of payment
 * pages built from a payment-method list sent by the server. Creating the view binds the widgets
 * and then sends several requests: account balances, payment list, VIP list and, in some cases, a
 * promotional pack. All of their replies return to one shared listener, which fills in the views.
 * Payment results arrive later as EventBus events; a success reloads the balances. Other code can
 * also ask for a reload through the static updateVipInfoListener, which this fragment sets to
 * itself while its view exists.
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
import com.zaldavo.priveria.ui.CouponActivity;
import com.zaldavo.priveria.ui.ExchangeSilverBeanActivity;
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
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTreasureBoxFragment extends Fragment implements UpdateVipInfoListener {

    /**
     * Tapping the banner opens bannerUrl in a WebViewActivity, but only when the payment-list
     * reply supplied a non-empty URL.
     */
    private ImageView vBannerImg;
    private TextView tv_treasureBox_goldBean;
    private TextView tv_treasureBox_silverBean;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView tvTips;
    private LinearLayout popLay;
    /**
     * Built once per payment-list reply from the array held at that moment; later changes to array
     * do not reach an existing adapter.
     */
    private TabAdaper personalTabAdaper;
    private WeChatPayCoinsFragment fragment;
    private Context mContext;
    private TextView txtWeChatPay;
    private TextView txtAliPay;
    private WifiPayFragment wifiFragment;
    private TextView txtWifiPay;
    /**
     * Raw text of the whole successful payment-list reply. It is passed as-is to each WeChat and
     * Alipay page, so those pages read their own options from it.
     */
    private String strJson = "";  // 支付方式列表
    private LinearLayout showData;
    private RelativeLayout showNoData;
    private ProgressBar loadProcess;
    private ImageView imageRank;
    private LinearLayout vipContent;
    /**
     * Reused between VIP replies: it is cleared and refilled rather than replaced.
     */
    private ArrayList<VipModel> vipModels;
    private TextView vipRank;
    /**
     * Index in the VIP list of the last model with a non-zero due time. It stays -1 until one is
     * found, and it keeps its old value if a later reply has none.
     */
    private int vipType = -1;
    /**
     * Coin count from the latest account reply. It is 0 until that reply arrives, and it is sent
     * to VipInfoActivity when the VIP area is tapped.
     */
    private long currentcoins;
    private TextView tvExchangeSilverBean;
    private TextView tvCoupons;

    /**
     * The "list" array from the payment-list reply. It drives the tab views, their widths and the
     * pager pages, and it is null until that reply succeeds.
     */
    private JSONArray array;
    private String strDetailUrl = "";
    private String pageflag;

    /**
     * Only an ExchangeSilverBeanActivity started with request 0 and finished with result 1
     * triggers a balance reload in onActivityResult.
     */
    private final int REQUEST_CODE = 0;
    private final int RESULT_CODE = 1;

    /**
     * The pageflag set here is read back in initViews. It is then sent with the promotion request
     * and handed to every pay page and to the promotion dialog.
     */
    public static MyTreasureBoxFragment newInstance(String pageflag) {
        MyTreasureBoxFragment fragment = new MyTreasureBoxFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pageflag", pageflag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_treasure_box, container, false);
        // The application context is kept for toasts and tab inflation. Dialogs and Glide use
        // getActivity() instead, because they need a live activity.
        mContext = DBApplication.getInstance();
        // Must run before the requests below, because each reply writes straight into these views.
        initViews(view);
        initEvent();
        initCoins();
        getPayList();  // 获取支付方式列表
        initVipData();
        // The promotion pack is asked for only when there is no logged-in user bean, or when that
        // bean's getForcenewlogin() is 0.
        if (StaticConstantClass.userInfoBean == null || StaticConstantClass.userInfoBean.getForcenewlogin() == 0) {
            getPacksaleInfo();
        }
        // Lets other code call update() to reload the VIP and coin data; onDestroyView clears it
        // again.
        StaticConstantClass.updateVipInfoListener = this;
        PushAgent.getInstance(getActivity()).onAppStart();
        return view;
    }

    private void initViews(View view) {
        vBannerImg = view.findViewById(R.id.bannerImg);
        tv_treasureBox_goldBean = view.findViewById(R.id.tv_treasureBox_goldBean);
        tv_treasureBox_silverBean = view.findViewById(R.id.tv_treasureBox_silverBean);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        tvTips = view.findViewById(R.id.tv_tips);
        txtWifiPay = view.findViewById(R.id.txtwifipay);
        showData = view.findViewById(R.id.showData);
        showNoData = view.findViewById(R.id.showNoData);
        loadProcess = view.findViewById(R.id.loadProcess);
        imageRank = view.findViewById(R.id.imageRank);
        vipContent = view.findViewById(R.id.vipContent);
        popLay = view.findViewById(R.id.pop_lay);
        tvExchangeSilverBean = view.findViewById(R.id.tvExchangeSilverBean);
        tvCoupons = view.findViewById(R.id.tvCoupons);
        // Started for a result so that a completed exchange comes back through onActivityResult
        // and reloads the balances.
        tvExchangeSilverBean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExchangeSilverBeanActivity.class);
                startActivityForResult(intent,REQUEST_CODE);

            }
        });
        tvCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CouponActivity.class);
                startActivity(intent);
            }
        });
        vipRank = view.findViewById(R.id.vipRank);
        // Arguments can be absent when the fragment is built without newInstance; pageflag then
        // stays null and is sent as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageflag = bundle.getString("pageflag");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && RESULT_CODE == resultCode) {
           initCoins();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // The wallet keeps its other pages alive too: only the page showing answers a payment.
        if (!getUserVisibleHint()) {
            return;
        }

        if (event instanceof WIFILoginEvent) {
            int command = ((WIFILoginEvent) event).command;
            // Command 0 and any command not listed do nothing. Only 10 reloads the balances; -1
            // and 11 to 13 just show a toast.
            switch (command) {
                case 0:
                    break;
                case -1:
                    T.show(mContext, "抱歉！授权失败", 1);
                    break;
                case 10:
                    T.show(mContext, "支付成功", 1);
                    initCoins();
                    break;
                case 11:
                    T.show(mContext, "抱歉！支付失败", 1);
                    break;
                case 12:
                    T.show(mContext, "订单取消", 1);
                    MobclickAgent.onEvent(mContext, "100128");
                    break;
                case 13:
                    T.show(mContext, "抱歉！支付不支持", 1);
                    break;
            }
        }

        if (event instanceof WeixinPayEvent) {
            int command = ((WeixinPayEvent) event).command;
            // For WeChat and Alipay, only command 0 counts as success; any other value, including
            // ones not yet defined, shows the failure dialog.
            if (command == 0) {
                initCoins();
                showRechargeSuccess();

            } else {
                showRechareFail();
            }
        }

        if (event instanceof AliPayEvent) {
            int command = ((AliPayEvent) event).command;
            if (command == 0) {
                initCoins();
                showRechargeSuccess();
            } else {
                showRechareFail();
            }
        }
    }

    /**
     * 获取账户信息：金币、金豆、银豆
     */
    private void initCoins() {
        // The reply comes back to objectHttpListener, which fills both bean counters and
        // currentcoins. It is called again after each successful payment and each exchange.
        CallServerUtil.getPayFound(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    private void getPayList() {  //获取支付方式列表
        // With no logged-in user the list is still requested, with a null user bean passed on.
        if (StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getNewPayWay(getActivity(), StaticConstantClass.userInfoBean, 1, objectHttpListener);
        } else {
            CallServerUtil.getNewPayWay(getActivity(), null, 1, objectHttpListener);
        }

    }

    private void initVipData() {
        // The spinner loadProcess is hidden only when this request ends, whether it succeeds,
        // fails, or throws inside the reply handler.
        CallServerUtil.getMemberList(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    private void getPacksaleInfo() {
        CallServerUtil.getPacksaleInfo(getActivity(), pageflag, objectHttpListener);
    }

    private void initEvent() {
        // The member extra is added only when a user bean exists; currentcoins is sent either way.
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
                if (!TextUtils.isEmpty(bannerUrl)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("weburl", bannerUrl);
                    startActivity(intent);
                }
            }
        });

    }


    private void getFragments() {
        /**
         * 1:微信支付
         * 2:支付宝支付
         */

        if (array == null || array.length() == 0) {
            return;
        }
        // Entries with id 1, 2 or 4 each get a tab view, and any other id is skipped. A
        // JSONException on one entry, such as a missing title, skips only that entry.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    if (object.optInt("id") == 1) {  // 微信
                        initTabView(R.drawable.wechat_img, object.getString("title"));
                    } else if (object.optInt("id") == 2) {  // 支付宝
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
     * 初始化支付方式标签视图
     */
    private void initTabView(int resId, String strText) {
        // Guards the division below, which uses the full list length.
        if (array == null || array.length() == 0) {
            return;
        }

        View view = View.inflate(mContext, R.layout.tab_pay_item, null);
        ImageView iv_pay_wifi = (ImageView) view.findViewById(R.id.iv_pay_wifi);
        TextView txtwifipay = (TextView) view.findViewById(R.id.txtwifipay);
        LinearLayout wifiLinearLayout = view.findViewById(R.id.wifiLinearLayout);
        ViewGroup.LayoutParams layoutParams = wifiLinearLayout.getLayoutParams();
        // Each tab gets an equal share of the screen width, counted over all list entries, even
        // those with no tab. For example, a screen width of 1080 and three entries gives 360
        // pixels per tab.
        layoutParams.width = StaticConstantClass.screenWidth / array.length();
        wifiLinearLayout.setLayoutParams(layoutParams);
        iv_pay_wifi.setImageResource(resId);
        txtwifipay.setText(strText);
        // Views are appended to popLay in list order.
        popLay.addView(view);
    }

    private void initAdapter() {
        try {
            // getChildFragmentManager throws when the fragment is not attached, so a reply that
            // arrives after detach only skips building the pager.
            if (!isAdded()) {
                return;
            }
            personalTabAdaper = new TabAdaper(this.getChildFragmentManager());
            viewPager.setAdapter(personalTabAdaper);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // The tab labels come from the adapter's page titles, and TabAdaper does not override
            // getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(0);
        } catch (Exception e) {
        }
    }

    private String bannerImg;
    private String bannerUrl;
    /**
     * One listener serves every request, and the what code picks the branch: 100 pay list, 116
     * account, 200 VIP list, 1111 token, 139 promotion. A failed request shows a toast.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Each branch reads fields of this object directly; a branch that meets a missing
            // field throws inside its own try block and leaves the views as they were.
            JSONObject object = response.get();
            switch (what) {
                case 100:
                    try {
                        // Both parts must hold here: status must be "success" and code must be 0.
                        // This is stricter than the account, VIP and promotion branches.
                        if (object.getString("status").equals("success") && object.getInt("code") == 0) {
                            strJson = object.toString();
                            JSONObject jsonObject = object.getJSONObject("data");
                            // The list is read before the null check below. A missing "list"
                            // throws, and the catch leaves array and the views as they were.
                            array = jsonObject.getJSONArray("list"); // 支付方式
                            if (jsonObject != null) {
                                if (jsonObject.has("detailUrl")) {
                                    strDetailUrl = jsonObject.getString("detailUrl");
                                }

                                if (jsonObject.has("tip")) {
                                    tvTips.setText(jsonObject.getString("tip"));
                                }
                                // A reply without bannerImg keeps the value from the previous
                                // reply, so the old banner stays shown.
                                if (jsonObject.has("bannerImg")) {
                                    bannerImg = jsonObject.getString("bannerImg");
                                }

                                if (jsonObject.has("bannerUrl")) {
                                    bannerUrl = jsonObject.getString("bannerUrl");
                                }
                                if (!TextUtils.isEmpty(bannerImg)) {
                                    vBannerImg.setVisibility(View.VISIBLE);
                                    if (getActivity() != null) {
                                        Glide.with(getActivity())
                                                .load(bannerImg)
                                                .centerCrop()
                                                .into(vBannerImg);
                                    }
                                } else {
                                    vBannerImg.setVisibility(View.GONE);
                                }

                                // A list whose only entry is titled Apple (any case) or has id 3
                                // shows the no-data view and returns before any tab or page is
                                // built. For example, [{id:3,title:"X"}] shows no-data, while two
                                // entries always reach the pager.
                                if (array.length() == 1) {
                                    JSONObject objectItem = array.getJSONObject(0);
                                    if (objectItem.getString("title").equalsIgnoreCase("Apple") || objectItem.getInt("id") == 3) {
                                        showNoData.setVisibility(View.VISIBLE);
                                        showData.setVisibility(View.GONE);
                                        return;
                                    }
                                }
                                showNoData.setVisibility(View.GONE);
                                showData.setVisibility(View.VISIBLE);

                                if (popLay != null && tabLayout != null){
                                    popLay.setVisibility(View.VISIBLE);
                                    tabLayout.setVisibility(View.VISIBLE);
                                }
                                // Tab views must be added before the pager is built; both read the
                                // array that was just stored.
                                getFragments();
                                initAdapter();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 116: {  // 获取账户信息
                    try {
                        Log.e("TEST", "onSucceed: 获取钱包账户信息" + object);
                        // The && parts bind tighter than ||, so either a "success" status or code
                        // 0 is enough. A reply with status "fail" and code 0 still passes.
                        if (object.has("status") && object.getString("status").equals("success") || object.has("code") && object.getInt("code") == 0) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            // An empty data object leaves the counters and currentcoins unchanged.
                            if (jsonObject.length() > 0) {
                                PersonalPayBean payBean = JSON.parseObject(jsonObject.toString(), PersonalPayBean.class);
                                currentcoins = payBean.getCoin();
                                // The bean counts are turned into text and grouped with commas by
                                // format, so 1234567 shows as 1,234,567.
                                tv_treasureBox_goldBean.setText(format(payBean.getGold_bean() + ""));
                                tv_treasureBox_silverBean.setText(format(payBean.getSilver_bean() + ""));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 200: {  // 获取VIP详情
                    try {
                        // As with the account reply, either a "success" status or code 0 is enough
                        // to accept it.
                        if (object.has("status") && object.getString("status").equals("success")
                                || object.has("code") && object.getInt("code") == 0) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            if (jsonObject != null) {
                                if (vipModels == null) {
                                    vipModels = new ArrayList<>();
                                } else {
                                    vipModels.clear();
                                }
                                // fastjson turns the "list" value into VipModel objects. If "list"
                                // is missing, get throws, and the catch below shows the reply's
                                // msg instead.
                                vipModels.addAll(JSON.parseArray(jsonObject.get("list").toString(), VipModel.class));
                                setVipInfo(vipModels);
                            }
                        } else {
                            T.show(DBApplication.getInstance(), object.getString("msg"), 0);
                        }
                    } catch (JSONException e) {
                        // Falls back to the server's msg; if that is missing too, the error is
                        // dropped with no toast.
                        try {
                            T.show(DBApplication.getInstance(), object.getString("msg"), 0);
                        } catch (JSONException ex) {
                        }
                    } finally {
                        // Runs on every path, so the spinner never stays visible after a VIP
                        // reply.
                        loadProcess.setVisibility(View.GONE);
                    }
                }
                break;
                case 1111: { // 更新用户token
                    try {
                        // Here status "success", code 0 and a present code are all required. A
                        // reply with code 0 but another status matches none of the branches and
                        // does nothing.
                        if ((object.has("code") && object.optString("status").equals("success")) && object.getInt("code") == 0) {
                            MyShareperference.updateUserToken(getActivity(), object.getString("user_token"), object.getString("chat_key"));
                            // Reloads the static user bean from preferences right after the token
                            // is saved there, so the rest of the app reads the new token.
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
                        } else if ((object.has("code") && object.getInt("code") == 1)) {
                            T.show(mContext, object.getString("msg"), 1);
                        } else if ((object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid))) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 139: {  // 获取礼包促销信息

                    try {
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            JSONObject jsondata = object.getJSONObject("data");
                            // An empty data object means no promotion is shown.
                            if (jsondata.length() > 0) {
                                PackSaleInfoBean packSaleInfoBean = JSON.parseObject(jsondata.toString(), PackSaleInfoBean.class);
                                // A pack id of 0 means no promotion, so no dialog is built.
                                if (packSaleInfoBean.id != 0) {
                                    RechargeData rechargeData = new RechargeData();
                                    rechargeData.awardImg = packSaleInfoBean.awardImg;

                                    rechargeData.activityPopImg = packSaleInfoBean.img;
                                    rechargeData.activityPopBtn = packSaleInfoBean.btn;
                                    rechargeData.activityTitle = packSaleInfoBean.title;
                                    rechargeData.id = packSaleInfoBean.id;
                                    // No live room is tied to a wallet purchase, so live_id is
                                    // left empty and pageflag marks where the request came from.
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
                }
                break;

            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only a failed VIP request hides the spinner, since that is the only request that
            // owns it. Every failure shows the same network toast.
            if (what == 200) {
                loadProcess.setVisibility(View.GONE);
            }
            T.show(mContext, "网络异常，请稍后重试", 0);
        }
    };

    /**
     * Groups the characters of a number string in threes from the right. It reverses the
     * characters, inserts a comma after every third one, then reverses back.
     */
    private static String format(String str) {
        String result = "";

        ArrayList<Character> list = new ArrayList<Character>();

        for (int i = 0; i < str.length(); i++) {
            list.add(str.charAt(i));
        }


        Collections.reverse(list);  //反转


        // The list grows as commas are inserted, so the size check is read again on each pass.
        // Setting j to -1 makes the next character count as 0.
        for (int i = 0, j = 0; i < list.size(); i++, j++) {  //插入逗号
            if (j == 3) {
                // Tracing "1234567": reversed it is 7654321. A comma goes in at index 3, giving
                // 765,4321, then at index 7, giving 765,432,1. Reversed back, that is 1,234,567.
                // Strings of three characters or fewer get no comma.
                list.add(i, ',');//每隔三位插入一个逗号

                j = -1;
            }
        }


        Collections.reverse(list);//再反转

        for (Character c : list) {

            // Builds the result by plain string concatenation, one character at a time.
            result += c;//集合转换成字符串

        }


        return result;


    }

    /**
     * 页面刷新
     *
     * @param vipModels
     */
    private void setVipInfo(List<VipModel> vipModels) {
        VipModel models = null;
        if (vipModels != null && vipModels.size() > 0) {
            for (int i = 0; i < vipModels.size(); i++) {
                if (vipModels.get(i).getDue_time() == 0) {
                    continue;
                } else {
                    vipType = i;
                    models = vipModels.get(i);
                }
            }
            if (models != null) {
                vipRank.setText(models.getTitle());
            }
        }
        // Index 0 and index 2 or higher show the gold icon, and index 1 shows silver. If no model
        // has a due time, vipType keeps its previous value and the icon is redrawn from it.
        if (vipType >= 0) {
            switch (vipType) {
                case 0:
                    imageRank.setImageResource(R.drawable.dre_gold_vip);
                    break;
                case 1:
                    imageRank.setImageResource(R.drawable.dre_silver_vip);
                    break;
                case 2:
                default:
                    imageRank.setImageResource(R.drawable.dre_gold_vip);
                    break;
            }
        }

    }

    /**
     * One page per list entry with id 1 or 2, in list order. Id 4 gets a tab view in popLay but no
     * page, so the pages and the popLay tabs can differ in number.
     */
    class TabAdaper extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public TabAdaper(FragmentManager fm) {
            super(fm);

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject != null) {// 支付方式
                            if (jsonObject.optInt("id") == 1) {
                                // WeChat uses the built-in coin page when the entry has no payUrl,
                                // and a web page loading that URL when it has one.
                                if (TextUtils.isEmpty(jsonObject.optString("payUrl"))) {
                                    fragmentList.add(WeChatPayCoinsFragment.newInstance(1, strJson, "", pageflag));
                                } else {
                                    WebViewFragment webViewFragment = WebViewFragment.newInstance(jsonObject.optString("payUrl"));
                                    fragmentList.add(webViewFragment);
                                }

                            } else if (jsonObject.optInt("id") == 2) {
                                // 支付宝
                                AliPayCoinsFragment aliPayCoinsFragment = AliPayCoinsFragment.newInstance(1, strJson, "", pageflag);
                                fragmentList.add(aliPayCoinsFragment);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, not in onDestroy, matches the register in onCreateView, so a view
        // created again can register once more.
        EventBus.getDefault().unregister(this);
        // The listener is cleared only if it still points at this instance, so a newer instance
        // that has since registered itself keeps its registration.
        if (StaticConstantClass.updateVipInfoListener == this) {
            StaticConstantClass.updateVipInfoListener = null;
        }
    }

    /**
     * 重新更新VIP信息和账户信息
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
        // Each call posts its own message, so several quick calls each reload the VIP list and the
        // balances.
        updateVipInfoHandler.sendMessage(Message.obtain());
    }


    private void showRechargeSuccess() {
        // Both dialogs need a live activity; with none attached, the result is simply not shown.
        if (getActivity() != null) {
            RechargeStatusDialog.Builder build = new RechargeStatusDialog.Builder(getActivity())
                    .setStatusImage(R.drawable.empty_rec_succeed)
                    .setRechargeStatus("充值成功")
                    .setInfo("开始你的土豪之路吧");
            RechargeStatusDialog rechargeStatusDialog = build.create();
            // The builder's create is checked for null before show, so a dialog that could not be
            // built is skipped.
            if (rechargeStatusDialog != null) {
                rechargeStatusDialog.show();
            }
        }
    }

    private void showRechareFail() {
        if (getActivity() != null) {
            RechargeStatusDialog.Builder build = new RechargeStatusDialog.Builder(getActivity())
                    .setStatusImage(R.drawable.empty_rec_defeat)
                    .setRechargeStatus("充值失败")
                    .setInfo("交易取消");
            RechargeStatusDialog rechargeStatusDialog = build.create();
            if (rechargeStatusDialog != null) {
                rechargeStatusDialog.show();
            }
        }
    }
}
