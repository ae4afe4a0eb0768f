/*
 * Shows a bottom-anchored pay dialog with the user's coin balance, pay-way tabs and pages built
 * from a server list, and an optional promotion popup. Every network reply arrives at one shared
 * listener, which branches on the request code to fill the tab strip and pager, refresh the
 * balance, update the stored login token or open the promotion. The field array holds the last
 * pay-way list and must be set before getFragments, initTabView or TabAdaper run, which is why the
 * list branch sets it first. Payment results arrive as EventBus events, and a WeixinPayEvent or
 * AliPayEvent with command 0 sets flag so that the next balance reply closes the dialog. EventBus
 * registration happens in onCreateView and is undone in onDismiss, which also tells listeners that
 * the dialog closed.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PackSaleInfoBean;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.data.RechargeData;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.AliPayEvent;
import com.zaldavo.priveria.event.CgDissmissEvent;
import com.zaldavo.priveria.event.WIFILoginEvent;
import com.zaldavo.priveria.event.WeixinPayEvent;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.RechargeDetailDialog;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutPayFragment extends DialogFragment {

    /**
     * Balance shown in tvCoins. It is seeded from the "coins" argument in initCoins and replaced
     * by each balance reply in case 116.
     */
    private long coins;
    /**
     * Kept so the case-116 branch can dismiss this same Dialog after a payment.
     */
    private Dialog dialog;
    /**
     * Whole text of the last successful case-100 reply, handed to the pay pages that TabAdaper
     * builds. It stays empty until that reply arrives.
     */
    private String strJson = "";
    ///顶部Coins数
    private TextView tvCoins;
    ///我们Wifi支付图标
    private ImageView ivPayWifi;
    ///我们微信支付按钮
    private TextView txtWeChatPay;
    ///我们支付宝支付按钮
    private TextView txtAliPay;
    ///我们支付wifi支付按钮
    private TextView txtWifiPay;
    ///数据类
    private UserInfoBean userInfoBean;
    ///WifiFragmnet
    private WifiPayFragment wifiFragment;
    ///支付Tab
    private TabLayout tabLayout;
    ///支付主体
    private ViewPager viewPager;
    ///支付适配器
    private TabAdaper personalTabAdaper;

    /**
     * Child manager of this fragment, so the pay pages live inside the dialog. It is set in
     * onCreateView and used for every new TabAdaper.
     */
    private FragmentManager childFragMang;

    /**
     * Filled with the "qq" value of the case-100 reply when that key is present.
     */
    private TextView tvTips;

    private String live_id;
    private String pageflag;

    /**
     * Optional. When it is set, onDismiss calls OpenDialog(2) on it.
     */
    private DialogOPenListener mDialogOpenListener;

    private ImageView vBannerImg;
    /**
     * bannerImg and bannerUrl are only overwritten when a reply has those keys, so a value from an
     * earlier reply otherwise stays in place.
     */
    private String bannerImg;
    private String bannerUrl;

    /**
     * These arguments are only read in initCoins() from onStart(). Every onStart() sends the
     * pay-way request again and each new view sends the promotion request once, so a caller that
     * reopens the dialog gets fresh server data.
     */
    public static ShortcutPayFragment newInstance(long coins, String live_id, String pageflag) {
        ShortcutPayFragment fragment = new ShortcutPayFragment();
        Bundle args = new Bundle();
        args.putLong("coins", coins);
        args.putString("live_id", live_id);
        args.putString("pageflag", pageflag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is set here so the balance branch can later dismiss this Dialog.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        return dialog;
    }

    private Display display;
    private View view;
    /**
     * Pay-way list from data.list of the last successful case-100 reply. While it is null,
     * getFragments, initTabView and TabAdaper do nothing.
     */
    private JSONArray array;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on each view creation and unregistered in onDismiss. Between those points,
        // posted events reach onMessageEvent on the main thread.
        EventBus.getDefault().register(this);
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        this.display = wm.getDefaultDisplay();
        view = inflater.inflate(R.layout.activity_shortcutpay, container);
        // May be null when nothing is stored; initCoins then asks for pay ways with a null user.
        userInfoBean = MyShareperference.getUserInfo(getActivity());

        // Together with the full-width window params set in onStart, this makes the sheet span the
        // screen.
        view.setMinimumWidth(display.getWidth());
        initViews(view);
        initEvent();
        childFragMang = getChildFragmentManager();
        // Reset so each new view asks for the promotion once, however many times onStart runs.
        packSaleRequested = false;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Anchors the window to the bottom edge at full display width. display is set in
        // onCreateView, which runs before onStart.
        WindowManager.LayoutParams params =
                getDialog().getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = display.getWidth();
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        MobclickAgent.onEvent(getContext(), "210009");
        initCoins();
        // The promotion request is skipped when a stored user exists whose forcenewlogin is
        // non-zero, or when it was already sent for this view.
        if (!packSaleRequested && (StaticConstantClass.userInfoBean == null || StaticConstantClass.userInfoBean.getForcenewlogin() == 0)) {
            packSaleRequested = true;
            getPacksaleInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance each time the dialog returns to the foreground, so a balance that
        // changed while the fragment was paused is shown again.
        getCoins();
    }

    ///初始化控件代码
    private void initViews(View view) {
        vBannerImg = (ImageView) view.findViewById(R.id.bannerImg);
        pop_lay = (LinearLayout) view.findViewById(R.id.pop_lay);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tvCoins = (TextView) view.findViewById(R.id.tv_coins);
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        ivPayWifi = (ImageView) view.findViewById(R.id.iv_pay_wifi);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Takes every posted object, since the parameter type is Object, but acts only on the three
     * payment event types; anything else falls through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof WIFILoginEvent) {
            int command = ((WIFILoginEvent) object).command;
            switch (command) {
                // Only command 10 refreshes the balance, and it does not set flag, so the dialog
                // stays open after this kind of success. The other listed commands only show a
                // toast, and unknown commands do nothing.
                case -1:
                    ToastUtil.showShort("抱歉！授权失败");
                    break;
                case 10:
                    ToastUtil.showShort("支付成功");
                    getCoins();
                    MobclickAgent.onEvent(getContext(), "210010");
                    break;
                case 11:
                    ToastUtil.showShort("抱歉！支付失败");
                    break;
                case 12:
                    ToastUtil.showShort("订单取消");
                    break;
                case 13:
                    ToastUtil.showShort("抱歉！支付不支持");
                    break;
            }
        } else if (object instanceof WeixinPayEvent) {
            int command = ((WeixinPayEvent) object).command;
            switch (command) {
                // Command 0 is the only one handled. Setting flag before getCoins makes the next
                // balance reply dismiss the dialog, and this class never clears flag afterwards.
                case 0:
                    flag = true;
                    getCoins();
                    MobclickAgent.onEvent(getContext(), "210010");
                    break;
            }
        } else if (object instanceof AliPayEvent) {
            int command = ((AliPayEvent) object).command;
            switch (command) {
                case 0:
                    // Same as the WeixinPayEvent branch: set flag, then request a balance refresh,
                    // whose reply closes the dialog.
                    flag = true;
                    getCoins();
                    MobclickAgent.onEvent(getContext(), "210010");
                    break;
            }
        }
    }

    ///获取我们Coins数
    private void getCoins() {
        // Uses the user loaded in onCreateView, or the one refreshed by the token branch. The
        // reply goes to the shared objectHttpListener.
        CallServerUtil.getPayFound(getActivity(), userInfoBean, objectHttpListener);
    }

    ///获取活动弹窗信息
    private void getPacksaleInfo() {
        // Sent at most once per view from onStart. pageflag comes from the arguments that
        // initCoins read just before.
        CallServerUtil.getPacksaleInfo(getActivity(), pageflag, objectHttpListener);
    }

    ///初始化
    private void initCoins() {
        ///获取传递过来的值
        Bundle bundle = getArguments();
        // With no arguments, coins, live_id and pageflag keep their current values, which are 0
        // and null on a first start.
        if (bundle != null) {
            coins = bundle.getLong("coins");
            live_id = bundle.getString("live_id");
            pageflag = bundle.getString("pageflag");
        }
        tvCoins.setText(String.valueOf(coins));
        ////获取付款方式
        if (userInfoBean != null) {
            // Runs on every onStart, so the pay-way list is requested again each time the dialog
            // starts.
            CallServerUtil.getNewPayWay(getActivity(), userInfoBean, 2, objectHttpListener);
        } else {
            CallServerUtil.getNewPayWay(getActivity(), null, 2, objectHttpListener);
        }
    }


    /**
     * Set by a successful app payment event. Once it is true, the balance branch dismisses the
     * dialog.
     */
    private boolean flag = false;
    /**
     * Guards getPacksaleInfo so that onStart sends it only once per created view.
     */
    private boolean packSaleRequested = false;
    /**
     * Single listener for every request in this class; what tells the replies apart. Each branch
     * catches its own parse errors, so one bad reply leaves the current views unchanged and does
     * not stop later replies from being handled.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            JSONObject data;
            switch (what) {
                case 100:
                    try {
                        // Needs both status "success" and code 0. A missing key throws
                        // JSONException, which is caught below and leaves the tabs unchanged.
                        if (object.getString("status").equals("success") && object.getInt("code") == 0) {
                            data = object.getJSONObject("data");
                            // array is set before anything reads it, because getFragments,
                            // initTabView and TabAdaper all iterate it.
                            array = data.getJSONArray("list");
                            // The pay pages receive the full reply text, not just the data object.
                            strJson = object.toString();
                            if (data != null) {
                                if (data.has("qq")) {
                                    tvTips.setText(data.getString("qq"));
                                }
                                if(data.has("bannerImg")){
                                    bannerImg = data.getString("bannerImg");
                                }
                                if(data.has("bannerUrl")){
                                    bannerUrl = data.getString("bannerUrl");
                                }
                                // The banner shows only once some reply has supplied a non-empty
                                // image URL. Glide loads it only while the fragment is attached to
                                // an activity.
                                if(!TextUtils.isEmpty(bannerImg)){
                                    vBannerImg.setVisibility(View.VISIBLE);
                                    if (getActivity() != null) {
                                        Glide.with(getActivity()).load(bannerImg).centerCrop().into(vBannerImg);
                                    }
                                }else{
                                    vBannerImg.setVisibility(View.GONE);
                                }
                            }
                            // Earlier tab header views are removed from pop_lay before new ones
                            // are appended. The pages come from a new adapter each time.
                            pop_lay.removeAllViews();
                            // getFragments adds one header view per entry with id 1, 2 or 4, while
                            // the adapter below makes pages only for ids 1 and 2. For example, a
                            // list with ids [1, 4] gives two headers and one page.
                            getFragments();
                            personalTabAdaper = new TabAdaper(childFragMang);
                            viewPager.setAdapter(personalTabAdaper);
                            // setupWithViewPager builds tabLayout's tabs from the adapter's pages,
                            // so the tab count follows the page count, not the header views in
                            // pop_lay.
                            tabLayout.setupWithViewPager(viewPager);
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            viewPager.setCurrentItem(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 116:
                    try {
                        // Unlike case 100, either status "success" or code 0 is enough here.
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            data = object.getJSONObject("data");
                            // An empty data object leaves the balance as it is.
                            if (data.length() > 0) {
                                // fastjson maps the data fields onto PersonalPayBean, and getCoin
                                // gives the new balance.
                                PersonalPayBean payBean = JSON.parseObject(data.toString(), PersonalPayBean.class);
                                coins = payBean.getCoin();
                                tvCoins.setText(String.valueOf(payBean.getCoin()));
                                // Closes the dialog only after a successful app payment event has
                                // set flag. The refresh from onResume alone leaves the dialog
                                // open.
                                if (flag) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 136:
                    try {
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            object.getJSONObject("data");
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1111:
                    try {
                        // Success needs code 0 and status "success"; a missing status counts as no
                        // success.
                        if (object.has("code") && object.optString("status").equals("success") && object.getInt("code") == 0) {
                            // Stores the new user_token and chat_key, then reloads userInfoBean so
                            // that later balance and pay-way requests use them.
                            MyShareperference.updateUserToken(getActivity(), object.getString("user_token"), object.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(getActivity());
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            // Code 1 shows the server's msg text in a long toast.
                            T.show(getActivity(), object.getString("msg"), Toast.LENGTH_LONG);
                        } else if (object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // The two BaseDT codes hand off to clearLoginToLogin with the current
                            // user and the reply.
                            StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 139:
                    try {
                        // Uses the same loose success test as case 116.
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            if (jsonObject.length() > 0) {
                                PackSaleInfoBean infoBean = JSON.parseObject(jsonObject.toString(), PackSaleInfoBean.class);
                                // With id 0 nothing is shown. Otherwise the promotion fields, plus
                                // this dialog's live_id and pageflag, are copied into RechargeData
                                // and shown in a RechargeDetailDialog.
                                if (infoBean.id != 0) {
                                    RechargeData packPopData = new RechargeData();
                                    packPopData.awardImg = infoBean.awardImg;
                                    packPopData.activityPopImg = infoBean.img;
                                    packPopData.activityPopBtn = infoBean.btn;
                                    packPopData.activityTitle = infoBean.title;
                                    packPopData.id = infoBean.id;
                                    packPopData.live_id = live_id;
                                    packPopData.pageflag = pageflag;
                                    packPopData.integers = infoBean.rechargeIds;
                                    new RechargeDetailDialog(getActivity(), packPopData).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };
    private LinearLayout pop_lay;

    private void getFragments() {
        // Reads array as set by case 100. Entries whose id is not 1, 2 or 4 get no header, and a
        // malformed entry is skipped without stopping the loop.
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    if (jsonObject.optInt("id") == 1) {
                        initTabView(R.drawable.wechat_img, jsonObject.getString("title"));

                    } else if (jsonObject.optInt("id") == 2) {
                        initTabView(R.drawable.alipay_img, jsonObject.getString("title"));
                    } else if (jsonObject.optInt("id") == 4) {
                        initTabView(R.drawable.pay_sft, jsonObject.getString("title"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


/**
 * Inflates one tab header with the given icon and title and appends it to pop_lay. Any exception,
 * including a missing view in the layout, is swallowed, and that header is simply left out.
 */
private void initTabView(int id, String clinetName){
    try{
        if (array == null || array.length() == 0) return;
        View view = View.inflate(getContext(),R.layout.tab_pay_item,null);
        ImageView imageView = (ImageView)view.findViewById(R.id.iv_pay_wifi);
        TextView txtWifiPayTv = (TextView) view.findViewById(R.id.txtwifipay);
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.wifiLinearLayout);

        ViewGroup.LayoutParams paramsBtn = linearLayout.getLayoutParams();
        // The width is split by the whole list length, not by the number of headers added. With
        // screenWidth 1080 and three entries, each header is 360 wide, even if only two headers
        // are made.
        paramsBtn.width = StaticConstantClass.screenWidth/array.length();
        linearLayout.setLayoutParams(paramsBtn);
        imageView.setImageResource(id);
        txtWifiPayTv.setText(clinetName);
        pop_lay.addView(view);
    }catch (Exception e){

    }
}


    private void initEvent() {
        // Tapping the banner opens bannerUrl in WebViewActivity under the "weburl" extra. With no
        // URL, the tap does nothing.
        vBannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(bannerUrl)){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("weburl", bannerUrl);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be set before the dialog is dismissed in order to receive the close callback.
     */
    public void setDialogOpenListener(DialogOPenListener mDialogOpenListener) {
        this.mDialogOpenListener = mDialogOpenListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        // Close notifications go out in this order: the set listener with 2, then the shared
        // live-room listener in StaticConstantClass, then a CgDissmissEvent of type 2 on EventBus.
        if (mDialogOpenListener != null)
            mDialogOpenListener.OpenDialog(2);
        if (StaticConstantClass.livingRoomOpenTaskDialogListener != null)
            StaticConstantClass.livingRoomOpenTaskDialogListener.openTaskDialog();

        CgDissmissEvent event = new CgDissmissEvent();
        event.type = 2;
        // Posted after unregistering, so this fragment's own onMessageEvent does not receive it.
        EventBus.getDefault().post(event);
    }

    ///Tab适配器
    public class TabAdaper extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        TabAdaper(FragmentManager fm) {
            super(fm);
            if (array == null || array.length() <= 0) return;
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        if (jsonObject.optInt("id") == 1) {
                            // An id-1 entry with a payUrl becomes a web page for that URL instead
                            // of the native coin page. Both native page types receive 2, strJson,
                            // live_id and pageflag.
                            if(TextUtils.isEmpty(jsonObject.optString("payUrl"))){
                                fragments.add(WeChatPayCoinsFragment.newInstance(2, strJson, live_id, pageflag));
                            }else {
                                fragments.add(WebViewFragment.newInstance(jsonObject.optString("payUrl")));
                            }
                        } else if (jsonObject.optInt("id") == 2) {
                            //alifragment
                            fragments.add(AliPayCoinsFragment.newInstance(2, strJson, live_id, pageflag));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Fragment getItem(int i) {
            // Valid indexes run from 0 to getCount() minus 1, covering the pages made in the
            // constructor.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException thrown by the base finishUpdate is caught and dropped, so the
            // pager carries on.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
            }
        }
    }

}
