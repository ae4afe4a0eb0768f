/*
 * Shows the three VIP membership tiers as swipeable tabs and lets the user buy or renew the tier
 * on the current page. onCreate loads the stored user, binds the views and wires the controls,
 * then requests the tier list, and may also request package-sale info. One HttpListener handles
 * every reply and branches on its what tag. The tier-list reply fills vipModels, builds the pager
 * and picks the starting page from the incoming member level. After that, each page change sets
 * vipModel, which drives the price, due date and button text that purchase replies update.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PackSaleInfoBean;
import com.zaldavo.priveria.data.RechargeData;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.vipfragment.VipCropInfoFragment;
import com.zaldavo.priveria.fragment.vipfragment.VipGoldlInfoFragment;
import com.zaldavo.priveria.fragment.vipfragment.VipSilInfoFragment;
import com.zaldavo.priveria.fragment.vipfragment.dialog.CustomerMsgDialog;
import com.zaldavo.priveria.fragment.vipfragment.dialog.OpenSuccessDialog;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoActivity extends BaseActivity {
    /**
     * The activity itself, held as a Context; getPacksaleInfo casts it back to Activity.
     */
    private Context context = VipInfoActivity.this;
    private ImageView back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private UserInfoBean userInfoBean;
    private VipTabAdapter vipTabAdapter;
    /**
     * Tab labels indexed by pager position; setUpTabTitles walks all three, matching the three
     * fragments VipTabAdapter builds.
     */
    private String[] titles = {"青铜", "白银", "黄金"};
    private TextView vipDate;
    private TextView vipOpen;
    /**
     * 1-based tier level from the intent; the pager page is member - 1, so member 2 opens page 1.
     */
    private int member;
    /**
     * Balance taken from the intent, shown unchanged in the insufficient-balance dialog.
     */
    private long coins;
    /**
     * Tier models in pager order, filled by the tier-list reply; null until that reply arrives.
     */
    private ArrayList<VipModel> vipModels;
    private ProgressBar loadProcess;
    /**
     * Model for the visible page; while it is null, the purchase button does nothing.
     */
    private VipModel vipModel;
    private CustomerMsgDialog customerMsgDialog;
    private TextView vipLaw;
    private TextView vip_price_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_vip_info);
        // Read from shared preferences here and re-read after a token refresh, so purchase and
        // list requests use current credentials.
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        initViews();
        initEvent();
        // initViews must run first, because the list reply reads member and viewPager when it
        // arrives.
        initVipData();
        // The null check short-circuits, so getForcenewlogin is only called on a non-null static
        // user.
        if (StaticConstantClass.userInfoBean == null || StaticConstantClass.userInfoBean.getForcenewlogin() == 0) {
            getPacksaleInfo();
        }
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        loadProcess = (ProgressBar) findViewById(R.id.loadProcess);
        vipDate = (TextView) findViewById(R.id.vipDate);
        vipOpen = (TextView) findViewById(R.id.vipOpen);
        vip_price_bottom = (TextView) findViewById(R.id.vip_price_bottom);
        vipLaw = (TextView) findViewById(R.id.vipLaw);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Later reset to 2 when the adapter is attached; with three pages, either value keeps
        // every page alive.
        viewPager.setOffscreenPageLimit(3);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing member extra defaults to 1, the first tier; coins keeps its field default
            // of 0 when there is no intent.
            member = intent.getIntExtra("member", 1);
            coins = intent.getLongExtra("coins", 0);
        } else {
            member = 1;
        }
    }

    private void getPacksaleInfo() {
        // The page flag "5" sent here is the same value the package-sale branch puts into
        // RechargeData.pageflag.
        CallServerUtil.getPacksaleInfo((Activity) context, "5", objectHttpListener);
    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vipOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase needs both a stored user and a selected tier; if either is missing
                // the tap is ignored without feedback.
                if (userInfoBean != null) {
                    MobclickAgent.onEvent(VipInfoActivity.this, "100087");
                    if (vipModel != null) {
                        // Sends the selected tier's mid as a string with an empty fourth argument;
                        // the reply arrives at objectHttpListener.
                        CallServerUtil.buyMember(VipInfoActivity.this, userInfoBean, String.valueOf(vipModel.getMid()), "", objectHttpListener);
                    }
                }
            }
        });
        vipLaw.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(VipInfoActivity.this, WebViewActivity.class);
                intent.putExtra("weburl", "http://vip-terms.example/20170921/tiaokuan.html");
                startActivity(intent);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps vipModel in step with the visible page, so the price, the button and the
                // next purchase all refer to that tier.
                vipModel = vipModels.get(position);
                initTabInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A due_time of 0 means the tier is not yet opened; any other value is an expiry in seconds.
     * Does nothing while vipModel is null.
     */
    private void initTabInfo() {
        if (vipModel != null) {
            if (vipModel.getDue_time() == 0) {
                showUnOpenVipView();
            } else {
                showOpenVipView(vipModel.getDue_time());
            }
            vip_price_bottom.setText(vipModel.getPrice() + " 逗米/月");
        }
    }

    private void showUnOpenVipView() {
        vipDate.setVisibility(View.GONE);
        vipOpen.setText("立即开通");
    }

    private void showOpenVipView(long duetime) {
        vipDate.setVisibility(View.VISIBLE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The server time is in seconds; times 1000 gives milliseconds, so 1,500,000,000 becomes
        // 1,500,000,000,000. It is formatted in the device's default time zone.
        String date = sdf.format(duetime * 1000);
        vipDate.setText("到期时间：" + date);
        vipOpen.setText("立即续费");
    }

    /**
     * Must run after setupWithViewPager has created the tabs; getTabAt returns null for a missing
     * index, and that tab is skipped.
     */
    private void setUpTabTitles() {
        for (int i = 0; i < titles.length;
             i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.vip_tab_style);
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab);
                if (tabTextView != null) {
                    tabTextView.setText(titles[i]);
                }
            }
        }
    }

    private void initVipData() {
        CallServerUtil.getMemberList(this, userInfoBean, objectHttpListener);
    }

    /**
     * Shared by every request in this screen; the what value tells the replies apart, and a tag
     * with no case is ignored.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 100:
                    try {
                        // && binds tighter than ||, so success is either status "success" or code
                        // 0; a reply with neither goes to the error branches.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            if (dataObject != null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String date = sdf.format(dataObject.getLong("due_time") * 1000);
                                // The tier bought is taken from the current page, not from the
                                // reply, and only that page's model gets the new due_time. A later
                                // page switch therefore shows the renew state.
                                int page = viewPager.getCurrentItem();
                                String vipMsg = "恭喜您成为青铜VIP会员";
                                int img = R.drawable.dialog_bronze_card;
                                switch (page) {
                                    case 0:
                                        vipMsg = "恭喜您成为青铜VIP会员";
                                        img = R.drawable.dialog_bronze_card;
                                        vipModels.get(0).setDue_time(dataObject.getLong("due_time"));
                                        break;
                                    case 1:
                                        vipMsg = "恭喜您成为白银VIP会员";
                                        img = R.drawable.dialog_silver_card;
                                        vipModels.get(1).setDue_time(dataObject.getLong("due_time"));
                                        break;
                                    case 2:
                                        vipMsg = "恭喜您成为黄金VIP会员";
                                        img = R.drawable.dialog_gold_card;
                                        vipModels.get(2).setDue_time(dataObject.getLong("due_time"));
                                        break;
                                }
                                final OpenSuccessDialog dialog = new OpenSuccessDialog.Builder(VipInfoActivity.this).setVipImage(img).setVipMsg(vipMsg).setDate(date).create();
                                if (dialog != null && !isFinishing()) {
                                    dialog.show();
                                }
                                // Closes the success dialog after 3000 ms, but only if it is still
                                // showing and the activity is not finishing.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }, 3000);
                                // Updates the date and button text at once, without waiting for a
                                // page change.
                                showOpenVipView(dataObject.getLong("due_time"));
                                // The local member flag is the tier bought (pages 0-2 are tiers 1-3).
                                MyShareperference.updateUserMember(DBApplication.getInstance(), page + 1);

                            }


                        } else {
                            // This code builds a dialog carrying the intent's coins; its button
                            // closes the dialog and opens MyNewALiCoinsActivity.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 10091) {//点币不足
                                customerMsgDialog = new CustomerMsgDialog.Builder(VipInfoActivity.this).setCoins(coins).setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (customerMsgDialog != null) {
                                            customerMsgDialog.dismiss();
                                        }
                                        Intent intent = new Intent(VipInfoActivity.this, MyNewALiCoinsActivity.class);
                                        startActivity(intent);
                                    }
                                }).create();
                                if (customerMsgDialog != null && !isFinishing()) {
                                    customerMsgDialog.show();
                                }
                            } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                // The re-login request uses this same listener, so its reply comes
                                // back through onSucceed.
                                MyShareperference.loginAgain(VipInfoActivity.this, userInfoBean, objectHttpListener);
                            } else {
                                // Only code 1 shows the server message; other codes give no
                                // feedback.
                                if (jsonObject.getInt("code") == 1) {
                                    T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // If parsing fails, the server's msg is toasted instead; if msg is missing
                        // too, the second exception is swallowed and nothing is shown.
                        try {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {
                        }
                    }
                    break;
                case 200:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            if (jsonObject1 != null && !isFinishing()) {
                                // Reusing and clearing the list keeps a repeated reply from
                                // appending duplicate tiers.
                                if (vipModels == null) {
                                    vipModels = new ArrayList<>();
                                } else {
                                    vipModels.clear();
                                }
                                // The list is parsed with fastjson from the data object's list
                                // field, in server order, which is also pager order.
                                vipModels.addAll(JSON.parseArray(jsonObject1.get("list").toString(), VipModel.class));
                                // A new adapter is built on each reply from the first three
                                // models, so it needs at least three entries.
                                vipTabAdapter = new VipTabAdapter(getSupportFragmentManager());
                                viewPager.setAdapter(vipTabAdapter);
                                viewPager.setCurrentItem(member - 1);
                                viewPager.setOffscreenPageLimit(2);
                                tabLayout.setupWithViewPager(viewPager);
                                setUpTabTitles();
                                // A member below 1 is raised to 1 before indexing, so 0 selects
                                // the first tier's model.
                                if (member < 1) {
                                    member = 1;
                                }
                                vipModel = vipModels.get(member - 1);
                                initTabInfo();
                            }
                        } else {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        }

                    } catch (JSONException e) {
                        try {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {
                        }
                    } finally {
                        // The spinner is hidden on every outcome of this reply, including JSON
                        // errors.
                        loadProcess.setVisibility(View.GONE);
                    }
                    break;
                case 1111:
                    try {
                        // Unlike the other branches, success here needs status "success" and code
                        // 0 together. A missing status counts as no success.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success")
                                && jsonObject.getInt("code") == 0) {
                            // Stores the new user_token and chat_key, then re-reads the user so
                            // later requests carry them.
                            MyShareperference.updateUserToken(VipInfoActivity.this, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(VipInfoActivity.this);
                        } else if (jsonObject.has("code")
                                && jsonObject.getInt("code") == 1) {
                            T.show(VipInfoActivity.this.context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(VipInfoActivity.this, userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 139:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // An empty data object, or an id of 0, means there is no offer to
                            // show.
                            if (data.length() > 0) {
                                PackSaleInfoBean bean = JSON.parseObject(data.toString(), PackSaleInfoBean.class);
                                if (bean.id != 0) {
                                    if (!VipInfoActivity.this.isFinishing()) {
                                        // Copies the offer into RechargeData; live_id is empty and
                                        // pageflag matches the "5" sent in getPacksaleInfo.
                                        RechargeData packinfo = new RechargeData();
                                        packinfo.awardImg = bean.awardImg;
                                        packinfo.activityPopImg = bean.img;
                                        packinfo.activityPopBtn = bean.btn;
                                        packinfo.activityTitle = bean.title;
                                        packinfo.id = bean.id;
                                        packinfo.live_id = "";
                                        packinfo.pageflag = "5";
                                        packinfo.integers = bean.rechargeIds;
                                        RechargeDetailDialog rechargeDetailDialog = new RechargeDetailDialog(VipInfoActivity.this, packinfo);
                                        rechargeDetailDialog.show();
                                    }
                                }
                            }
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only a failed purchase (tag 100) is reported; other failures are silent, so the
            // spinner stays visible if the list request fails.
            if (what == 100) {
                T.show(DBApplication.getInstance(), "开通/续费会员失败," + "请您关闭重试!", Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Builds its three tier fragments once, from vipModels entries 0 to 2, in tab order.
     */
    class VipTabAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList;

        public VipTabAdapter(FragmentManager fm) {
            super(fm);
            fragmentList = new ArrayList<>();
            fragmentList.add(VipCropInfoFragment.newInstance(vipModels.get(0)));
            fragmentList.add(VipSilInfoFragment.newInstance(vipModels.get(1)));
            fragmentList.add(VipGoldlInfoFragment.newInstance(vipModels.get(2)));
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
            // Any exception from the superclass's finishUpdate is swallowed.
            try {
                super.finishUpdate(container);
            } catch (Exception e) {
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session calls are paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
