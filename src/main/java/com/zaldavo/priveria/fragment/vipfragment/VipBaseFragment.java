/*
 * Shows a bottom-anchored dialog where the user views the VIP tiers, one pager page each, and buys
 * or renews the selected tier. The tier list, starting page, live-room flag, coin balance and live
 * id arrive through the arguments and are read once in initViews. Each page change replaces
 * vipModel and redraws the price and due-date area through initTabInfo. The purchase, pack-sale
 * and re-login requests all report to the single objectHttpListener, which branches on the request
 * code. Dismissing the dialog posts a coin refresh event and, inside a live room, can reopen the
 * task dialog.
 */
package com.zaldavo.priveria.fragment.vipfragment;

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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PackSaleInfoBean;
import com.zaldavo.priveria.data.RechargeData;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.RefreshCoinsEvent;
import com.zaldavo.priveria.fragment.vipfragment.dialog.CustomerMsgDialog;
import com.zaldavo.priveria.fragment.vipfragment.dialog.OpenSuccessDialog;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.RechargeDetailDialog;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipBaseFragment extends DialogFragment {
    private CustomerMsgDialog customerMsgDialog;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tier list from the arguments; the adapter reads entries 0 to 2 and the page listener indexes
     * it by page position.
     */
    private ArrayList<VipModel> data;
    private Dialog dialog;
    private Display display;
    /**
     * Page to show first, read from the arguments with 0 as default.
     */
    private int index;
    private TextView vipDate;
    private TextView vip_price;
    private TextView vipOpen;
    private TextView vipLaw;
    private View view;
    /**
     * Tier of the visible page; both the open button and initTabInfo read it, so it must follow
     * page changes.
     */
    private VipModel vipModel;
    /**
     * Loaded from preferences in onCreateView and reloaded after a token refresh in case 1111; the
     * open button does nothing while it is null.
     */
    private UserInfoBean userInfoBean;
    private VipFragmentsAdapter vipFragmentsAdapter;
    /**
     * Decides whether live_id is sent with the purchase and whether onDismiss may reopen the
     * live-room task dialog.
     */
    private boolean living;
    /**
     * Shown only in the recharge prompt that appears for code 10091.
     */
    private long coins;
    private String live_id;
    private VipCopFragment vipCopFragment;
    private VipSilFragment vipSilFragment;
    private VipGoldFragment vipGoldFragment;
    /**
     * Packs every value into the arguments bundle, because the framework recreates fragments
     * through the empty constructor and only the arguments carry over.
     */
    public static VipBaseFragment newInstance(ArrayList<VipModel> data, int index, boolean living, long coins,String live_id) {

        VipBaseFragment fragment = new VipBaseFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("data", data);

        bundle.putInt("index", index);

        bundle.putBoolean("living", living);

        bundle.putLong("coins", coins);

        bundle.putString("live_id",live_id);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Kept in a field because onStart needs the same instance to adjust its window.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);

        return dialog;

    }



    @Override

    public void onStart() {

        super.onStart();

        // onStart runs after onCreateView, so display is set by now; a dim amount of 0 leaves the
        // screen behind the dialog undimmed.
        android.view.WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();

        wl.dimAmount = 0.0f;

        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);

        wl.x = 0;

        wl.y = 0;

        // Full display width with bottom gravity and zero offsets makes the dialog a sheet pinned
        // to the bottom edge.
        wl.width = display.getWidth();

        window.setAttributes(wl);

    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        @SuppressWarnings("deprecation")

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        // Stored for onStart, which sizes the dialog window from it.
        display = wm.getDefaultDisplay();

        // Inflated without a parent because the dialog hosts the returned view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.vip_base_dialog_style,null);

        userInfoBean = MyShareperference.getUserInfo(getActivity());

        // Set on every creation; onDismiss needs this flag to be true, together with living,
        // before it reopens the task dialog.
        StaticConstantClass.openTask = true;

        initViews();

        // The pack-sale offer is requested only when there is no cached user or that user's
        // forcenewlogin is 0.
        if(StaticConstantClass.userInfoBean == null || StaticConstantClass.userInfoBean.getForcenewlogin() == 0){

            getPacksaleInfo();

        }

        return view;

    }



    private void initViews(){

        tabLayout = view.findViewById(R.id.tabLayout);

        viewPager = view.findViewById(R.id.vip_view_pager);

        vipDate = view.findViewById(R.id.vipDate);

        vipOpen = view.findViewById(R.id.vipOpen);

        vip_price = view.findViewById(R.id.vip_price);

        vipLaw = view.findViewById(R.id.vipLaw);

        Bundle bundle = getArguments();

        if (bundle != null) {

            data = bundle.getParcelableArrayList("data");

            index = bundle.getInt("index", 0);

            living = bundle.getBoolean("living", false);

            coins = bundle.getLong("coins", 0);

            live_id = bundle.getString("live_id");

            // The pager is built only for a non-empty list, and the adapter then reads three
            // entries, so the list needs at least three.
            if (data != null && data.size() > 0) {

                vipFragmentsAdapter = new VipFragmentsAdapter(getChildFragmentManager(), data);

                viewPager.setAdapter(vipFragmentsAdapter);

                viewPager.setCurrentItem(index);

                tabLayout.setupWithViewPager(viewPager);

                if (index < 0) {

                    index = 0;

                }

                // Sets the tier for the starting page; later pages are set by onPageSelected.
                vipModel = data.get(index);

                initTabInfo();

            }

        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



            }



            @Override

            public void onPageSelected(int position) {

                // Sends one analytics event per tab for positions 0 to 2; any other position sends
                // none.
                if(position == 0){

                    MobclickAgent.onEvent(getActivity(),"100106");

                }else if(position == 1){

                    MobclickAgent.onEvent(getActivity(),"100107");

                }else if(position == 2){

                    MobclickAgent.onEvent(getActivity(),"100108");

                }

                // Keeps vipModel on the visible page so that a purchase buys the tier being shown.
                vipModel = data.get(position);

                initTabInfo();

            }



            @Override

            public void onPageScrollStateChanged(int state) {



            }

        });



        vipOpen.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Nothing is sent unless both a user and a tier are present.
                if(userInfoBean != null){

                    if(vipModel != null){

                    if(!living) {

                        MobclickAgent.onEvent(getActivity(), "100097");

                    }

                    // Outside a live room the live id is sent as an empty string, inside it the
                    // room id goes with the purchase; the reply arrives as request code 100.
                    if(!living) {

                        CallServerUtil.buyMember(getActivity(), userInfoBean,String.valueOf(vipModel.getMid()),"" ,objectHttpListener);

                    }else{

                        CallServerUtil.buyMember(getActivity(), userInfoBean,String.valueOf(vipModel.getMid()),live_id ,objectHttpListener);

                    }

                    }

                }

            }

        });



        vipLaw.setOnClickListener(new NoDoubleClickListener() {

            @Override

            protected void onNoDoubleClick(View view) {

                // Opens the terms page in WebViewActivity, passing the address as the "weburl"
                // extra.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);

                intent.putExtra("weburl","http://terms.example/tiaokuan.html");

                startActivity(intent);

            }

        });



    }



    /**
     * A due_time of 0 counts as not subscribed to this tier, so the button offers to open it; any
     * other value shows the expiry date and offers renewal. The price gets a per-month suffix.
     */
    private void initTabInfo(){

        if(vipModel != null){

            if (vipModel.getDue_time() == 0) {

                showUnOpenVipView();

            } else {

                showOpenVipView(vipModel.getDue_time());

            }

            vip_price.setText(vipModel.getPrice() + " 逗米/月");

        }

    }



    private void showUnOpenVipView() {

        vipDate.setVisibility(View.GONE);

        vipOpen.setText("立即开通");

    }



    private void showOpenVipView(long dueTime) {

        vipDate.setVisibility(View.VISIBLE);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // due_time is in seconds while Date takes milliseconds, hence the factor of 1000; the date
        // uses the default locale and time zone.
        String date = formatter.format(new Date(dueTime * 1000L));

        vipDate.setText("到期时间：" + date);

        vipOpen.setText("立即续费");

    }



    private void getPacksaleInfo(){

        // Page flag "5" matches the pageflag set on RechargeData in case 139; the reply arrives as
        // request code 139.
        CallServerUtil.getPacksaleInfo(getActivity(),"5",objectHttpListener);

    }



    /**
     * Always holds exactly three pages, bronze, silver and gold in that order, whatever the size
     * of the list. Building it also fills the outer class's three child-fragment fields.
     */
    class VipFragmentsAdapter extends FragmentPagerAdapter{



        List<Fragment> fragmentList = new ArrayList<>();

        private String[] mTitle = {"青铜","白银","黄金"};

        List<VipModel> data;

        public VipFragmentsAdapter(FragmentManager fm, List<VipModel> data) {

            super(fm);

            this.data = data;

            // Reads entries 0, 1 and 2, so a list with fewer than three entries cannot be used
            // here.
            vipCopFragment = VipCopFragment.newInstance(this.data.get(0));

            fragmentList.add(vipCopFragment);

            vipSilFragment = VipSilFragment.newInstance(this.data.get(1));

            fragmentList.add(vipSilFragment);

            vipGoldFragment = VipGoldFragment.newInstance(this.data.get(2));

            fragmentList.add(vipGoldFragment);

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

        public CharSequence getPageTitle(int position) {

            // The titles are indexed by position, which matches the three fixed pages.
            return mTitle[position];

        }

        public void finishUpdate(ViewGroup container) {

            try {

                super.finishUpdate(container);

            } catch (NullPointerException nullPointerException) {

            }

        }

    }



    /**
     * One listener serves the purchase, pack-sale and re-login requests, so the what code is the
     * only way to tell their replies apart.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {

        @Override

        public void onSucceed(int what, Response<JSONObject> response) {

            JSONObject jsonObject = response.get();

            switch (what) {

                case 100://buyMember()

                    try {

                        // A reply counts as success when status is "success" or code is 0; if
                        // status is present but not a string, JSONException sends control to the
                        // catch block, which shows msg.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {

                            JSONObject data = jsonObject.getJSONObject("data");

                            if (data != null) {

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                                String date = formatter.format(new Date(data.getLong("due_time") * 1000L));

                                String vipMsg = "恭喜您成为青铜VIP会员";

                                int vipImg = R.drawable.dialog_bronze_card;

                                // The tier name and card image come from the visible page, not
                                // from the reply; any page other than 1 or 2 gets the bronze
                                // texts.
                                switch (viewPager.getCurrentItem()){

                                    case 0:

                                        vipMsg = "恭喜您成为青铜VIP会员";

                                        vipImg = R.drawable.dialog_bronze_card;

                                        break;

                                    case 1:

                                        vipMsg = "恭喜您成为白银VIP会员";

                                        vipImg = R.drawable.dialog_silver_card;

                                        break;

                                    case 2:

                                        vipMsg = "恭喜您成为黄金VIP会员";

                                        vipImg = R.drawable.dialog_gold_card;

                                        break;

                                    default:

                                        vipMsg = "恭喜您成为青铜VIP会员";

                                        vipImg = R.drawable.dialog_bronze_card;

                                        break;

                                }

                                final  OpenSuccessDialog dialog = new OpenSuccessDialog.Builder(getActivity())

                                        .setVipImage(vipImg)

                                        .setVipMsg(vipMsg)

                                        .setDate(date)

                                        .create();

                                if(dialog!=null){

                                    dialog.show();

                                }

                                // Closes the confirmation dialog by itself 3000 ms after it is
                                // shown.
                                Timer timer = new Timer();

                                timer.schedule(new TimerTask() {

                                    @Override

                                    public void run() {

                                        if(dialog!=null&&dialog.isShowing()){

                                            dialog.dismiss();

                                        }

                                    }

                                }, 3000);



                                // Switches the due-date area to the renewal state using the new
                                // due_time.
                                showOpenVipView(data.getLong("due_time"));

                                // The member level is the page index plus one: buying on the gold
                                // page (index 2) stores 3, both in memory and in preferences.
                                StaticConstantClass.userInfoBean.setMember(viewPager.getCurrentItem() + 1);

                                MyShareperference.updateUserMember(getActivity(),viewPager.getCurrentItem() + 1);

                            }

                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == 10091){

                            // For code 10091 a prompt shows the coin balance; its positive button
                            // closes the prompt and opens MyNewALiCoinsActivity.
                            customerMsgDialog = new CustomerMsgDialog.Builder(getActivity())

                            .setCoins(coins)

                            .setPositiveButton("立即充值", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialogInterface, int i) {

                                    if(customerMsgDialog != null){

                                        customerMsgDialog.dismiss();

                                    }

                                    Intent intent = new Intent(getActivity(),MyNewALiCoinsActivity.class);

                                    startActivity(intent);

                                }

                            }).create();

                            if(customerMsgDialog != null){

                                customerMsgDialog.show();

                            }



                        }else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {

                            // Logs in again with the stored user; the reply comes back to this
                            // same listener.
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);

                        }else if (jsonObject.getInt("code") == 1) {

                            // This branch calls getInt without checking has, so a reply without
                            // code throws JSONException and ends up in the catch block below.
                            T.show(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_LONG);

                        }

                    } catch (JSONException e) {

                        try {

                            // Falls back to showing the server's msg; if msg is missing as well,
                            // nothing is shown.
                            T.show(getActivity(),jsonObject.getString("msg"),Toast.LENGTH_SHORT);

                        } catch (JSONException e1) {

                        }

                    }



                    break;

                case 139://getPacksaleInfo()

                    try{

                        if((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {

                            JSONObject data = jsonObject.getJSONObject("data");

                            // An empty data object means there is no offer; after parsing, an id
                            // of 0 also shows no dialog.
                            if(data.length()>0) {

                                PackSaleInfoBean packSaleInfoBean = JSON.parseObject(data.toString(), PackSaleInfoBean.class);

                                if(packSaleInfoBean.id!=0) {

                                    // Copies the offer into RechargeData together with the current
                                    // live id and page flag "5" for the recharge dialog.
                                    RechargeData rechargeData = new RechargeData();

                                    rechargeData.awardImg = packSaleInfoBean.awardImg;

                                    rechargeData.activityPopImg = packSaleInfoBean.img;

                                    rechargeData.activityPopBtn = packSaleInfoBean.btn;

                                    rechargeData.activityTitle = packSaleInfoBean.title;

                                    rechargeData.id = packSaleInfoBean.id;

                                    rechargeData.live_id = live_id;

                                    rechargeData.pageflag = "5";

                                    rechargeData.integers = packSaleInfoBean.rechargeIds;

                                    RechargeDetailDialog rechargeDetailDialog = new RechargeDetailDialog(getActivity(), rechargeData);

                                    rechargeDetailDialog.show();

                                }

                            }

                        }

                    }catch(Exception ex){

                        ex.printStackTrace();

                    }

                    break;

                case 1111:

                    try {

                        // Requires a code field, status "success" and code 0; optString returns an
                        // empty string when status is missing, so that check cannot throw.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {

                            // Stores the new user_token and chat_key, then reloads userInfoBean so
                            // that later purchases send the fresh token.
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"),jsonObject.getString("chat_key"));

                            userInfoBean = MyShareperference.getUserInfo(getActivity());

                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {

                            T.show(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_LONG);

                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {

                            // For these two login error codes, clearLoginToLogin receives the user
                            // and the reply.
                            StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, jsonObject);

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                    break;

            }



        }



        @Override

        public void onFailed(int what, Response<JSONObject> response) {

            // Only a failed purchase is reported to the user; failures of other requests are
            // silent.
            switch (what) {

                case 100:

                    T.show(getActivity(), "开通/续费会员失败,请您关闭重试!", Toast.LENGTH_LONG);

                    break;

            }



        }

    };


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whether or not a purchase took place, so subscribers can
        // reload the coin balance.
        EventBus.getDefault().post(new RefreshCoinsEvent());
        if(living){
            // Inside a live room the task dialog is reopened only if openTask is still true and a
            // listener is registered.
            if(StaticConstantClass.openTask &&StaticConstantClass.livingRoomOpenTaskDialogListener!=null) {
                StaticConstantClass.livingRoomOpenTaskDialogListener.openTaskDialog();
            }
        }
    }
}
