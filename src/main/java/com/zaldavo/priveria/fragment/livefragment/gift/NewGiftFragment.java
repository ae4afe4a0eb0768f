/*
 * Shows a bottom-anchored gift picker for a live room and hands the user's choice back to its
 * target fragment. The picker has four pages of gifts, a coin balance, a gift-count popup and an
 * optional guard progress bar. onCreateView wires the views, reads the arguments and stored
 * preferences, starts a balance request and builds the pages. The pages report picks through
 * select, and btn_send turns the current pick into an onActivityResult call on the target
 * fragment, with a result code for each kind of gift. Replies for balance, member list and red
 * packets all arrive in one shared listener keyed by request number, and the dialog puts itself in
 * static listener slots so other code can reach it.
 */
package com.zaldavo.priveria.fragment.livefragment.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.SelectGiftNumberListAdapter;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.fragment.ShortcutPayFragment;
import com.zaldavo.priveria.fragment.livefragment.SendRedFragment;
import com.zaldavo.priveria.fragment.vipfragment.VipBaseFragment;
import com.zaldavo.priveria.listern.ClearGiftSelectedStatusListener;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.SelectGiftListener;
import com.zaldavo.priveria.listern.UpdateVipInfoListener;
import com.zaldavo.priveria.model.GiftNumberModel;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.GiftListItem;
import com.zaldavo.priveria.utils.GiftListView;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three listener interfaces so the static slots set in onCreateView can route VIP
 * refreshes, gift picks and selection resets to this dialog.
 */
public class NewGiftFragment extends DialogFragment implements UpdateVipInfoListener, SelectGiftListener, ClearGiftSelectedStatusListener {

    private LinearLayout relPurse;
    private TextView sendBtn;
    private TextView myCoins;
    private TextView number;
    private ImageView status;
    private ImageView vipLayout;
    /**
     * Balance shown in myCoins; it is filled from server replies and passed to the pay, VIP and
     * red-packet dialogs.
     */
    private volatile long coins;
    private String live_id = "";
    private String strRedId = "";
    private ViewPager viewPager;
    private LinearLayout selectNum;
    private List<Fragment> fragmentList;
    private View view;
    private Dialog dialog;
    private Display display;
    private PopupWindow popupWindow;
    private int width100;
    private int maxWidth;
    private int totalWidth;
    private ArrayList<VipModel> vipModels;
    /**
     * Index of the last VIP entry with a non-zero due time (see setVipInfo); the -1 start is
     * replaced by the argument in initLiveId.
     */
    private int vipType = -1;
    /**
     * Current pager page, 0 to 3; page 3 is the backpack page, which skips the coin check and
     * sends stock gifts.
     */
    private int giftPageIndex = 0;
    /**
     * Child index of the pick in the current page's list, copied by getSelectedInfo; dismiss
     * reports a pick only while this is non-negative.
     */
    private int giftSelectIndex = 0;
    private boolean selectedStatus;
    private GiftListView giftListView;
    private int select_index = -1;
    private int select_page;
    /**
     * How many of the gift to send; it starts at 1 and is restored from the stored count in
     * initLiveId.
     */
    private int selectCount = 1;
    private List<GiftNumberModel> selectData;
    private int popupHeight;
    private int popupWidth;
    private LinearLayout grade_progress_layout;
    private LinearLayout progress_layout;
    private LinearLayout guard_knight1_layout;
    private LinearLayout guard_angel1_layout;
    private View progress_one_view;
    private TextView progress_tips_txt;
    private int room_flag;
    private int gid;
    private int guardScore;
    private int guardKnightScore;
    private int guardAngelScore;
    /**
     * Copied into every entry of the count popup; it is false for gift flag 3 and true for other
     * countable gifts.
     */
    private boolean showSpec = false;
    private GiftListBean selectedGift;
    private SelectGiftNumberListAdapter adapter;
    private ListView listView;
    private int last_room_flag;

    /**
     * Shorter factory that leaves out the guard values, so initLiveId reads them as 0, hides the
     * guard bar and opens the dialog on the first page.
     */
    public static NewGiftFragment newInstance(String live_id, ArrayList<VipModel> data, int vip_type, String giftNUmber, int selectedGiftId, int room_flag) {
        NewGiftFragment dialog = new NewGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", live_id);
        bundle.putParcelableArrayList("data", data);
        bundle.putInt("vip_type", vip_type);
        bundle.putString("gift_number", giftNUmber);
        bundle.putInt("giftId", selectedGiftId);
        bundle.putInt("room_flag", room_flag);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Full factory; isShowGiftNUmView true opens the dialog on the backpack page, and packgeGiftId
     * is handed back when the custom-count entry is chosen.
     */
    public static NewGiftFragment newInstance(String live_id, ArrayList<VipModel> data, int vip_type, String giftNUmber, int selectedGiftId, int room_flag, int gid, int guardScore, int guardKnightScore, int guardAngelScore,
                                              boolean isShowGiftNUmView, int packgeGiftId) {
        NewGiftFragment dialog = new NewGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", live_id);
        bundle.putParcelableArrayList("data", data);
        bundle.putInt("vip_type", vip_type);
        bundle.putString("gift_number", giftNUmber);
        bundle.putInt("giftId", selectedGiftId);
        bundle.putInt("room_flag", room_flag);
        bundle.putInt("gid", gid);
        bundle.putInt("guardScore", guardScore);
        bundle.putInt("guardKnightScore", guardKnightScore);
        bundle.putInt("guardAngelScore", guardAngelScore);
        bundle.putBoolean("isShowGiftNUmView", isShowGiftNUmView);
        bundle.putInt("packgeGiftId", packgeGiftId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        last_room_flag = MyShareperference.getShowFlag(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Anonymous Dialog so that each dismiss and back press reports to the target fragment with
        // result code 3.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle) {
            @Override
            public void dismiss() {
                super.dismiss();
                // A pick is reported only off the backpack page, with the gift id and count in the
                // Intent; otherwise a null Intent is sent. Because giftSelectIndex starts at 0,
                // closing before any pick still reports the gift id passed in.
                if (giftPageIndex != 3 && giftSelectIndex >= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("id", selectedGiftId);
                    intent.putExtra("sel_count", selectCount);
                    getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 3, intent);
                } else {
                    getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 3, null);
                }
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                // Same rule as dismiss, applied when the back key closes the dialog.
                if (giftPageIndex != 3 && giftSelectIndex >= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("id", selectedGiftId);
                    intent.putExtra("sel_count", selectCount);
                    getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 3, intent);
                } else {
                    getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 3, null);
                }

            }
        };
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // These static slots hold the most recently created gift dialog; only the VIP update hook
        // is reset, on dismiss.
        StaticConstantClass.updateVipInfoListener = this;
        StaticConstantClass.selectGiftListener = this;
        StaticConstantClass.clearGiftSelectedStatusListener = this;
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_new_gift, null);
        // initViews must run first, because initLiveId writes into the progress, number and count
        // views it finds.
        initViews();
        // Starts the balance request; its reply is handled in objectListener.
        CallServerUtil.getPayFound(getActivity(), StaticConstantClass.userInfoBean, objectListener);
        // Arguments are read before readGiftRecord and initAdapter, which depend on
        // isShowGiftNUmView and live_id.
        initLiveId();
        // Guide flags must be loaded before initAdapter, whose setUpTabTitles reads them.
        guideInfoBean = MyShareperference.getGuideInfo(getContext());
        readGiftRecord();
        initAdapter();
        // Listeners are attached after the pager is set up, so the initial setCurrentItem in
        // initAdapter does not reach the page listener.
        initEvent();
        return view;
    }

    /**
     * Gives each tab a custom view with its title, a pointer and a tip view. The pointer shows
     * only on select_type's tab, and the tip shows on tabs 1 to 3 while the matching guide flag is
     * still set.
     */
    private void setUpTabTitles() {
        for (int i = 0; i < mTitles.length; i++) {

            TabLayout.Tab tab = giftTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_gift_item);
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tabValue)).setText(mTitles[i]);
                    tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(View.GONE);
                    tab.getCustomView().findViewById(R.id.tabPointer).setVisibility(View.GONE);
                }
                if (i == select_type) {
                    tab.getCustomView().findViewById(R.id.tabPointer).setVisibility(View.VISIBLE);
                }
                if (i == 1 && guideInfoBean.isClickInterest()) {
                    tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
                }
                if (i == 2 && guideInfoBean.isClickFunction()) {
                    tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
                }
                if (i == 3 && guideInfoBean.isClickPack()) {
                    tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //打开背包礼物时默认选中背包页
    private void readGiftRecord() {
        if (isShowGiftNUmView) {
            select_type = 3;
        }
    }

    //获取礼物信息
    private GiftListBean getGiftInfo(int giftId) {
        // The manager is initialised with the application context before getInstance and opened
        // before the query.
        GiftDBManger.initializeInstance(DBApplication.getInstance());
        GiftDBManger giftDBManger = GiftDBManger.getInstance();
        giftDBManger.openDatabase();
        return giftDBManger.queryOneGift(giftId);
    }

    /**
     * Loads one category from the gift database into giftListBeen: 0 is all, 1 fun and 2 like; any
     * other type leaves the list as it was.
     */
    public void getGiftDataByType(int type) {
        GiftDBManger.initializeInstance(getActivity());
        GiftDBManger giftDBHelper = GiftDBManger.getInstance();
        giftDBHelper.openDatabase();
        switch (type) {
            case 0:
                giftListBeen = giftDBHelper.query("all");
                break;
            case 1:
                giftListBeen = giftDBHelper.query("fun");
                break;
            case 2:
                giftListBeen = giftDBHelper.query("like");
                break;
        }
    }

    /**
     * Page to open on: 0 by default and 3 when opened for the backpack, then kept in step by
     * onPageSelected.
     */
    private int select_type;

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so display is already set; pins the window to the bottom edge
        // at full display width with no dimming behind it.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.dimAmount = 0f;
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        p.x = 0;
        p.y = 0;
        p.width = display.getWidth();
        window.setAttributes(p);
    }

    private int selectedGiftId;
    private boolean isShowGiftNUmView;
    /**
     * Id of the last gift picked on any page (see select), sent back with the custom-count
     * request; the -1 start is replaced by the argument, which reads as 0 when absent.
     */
    private int packgeGiftId = -1;
    private String giftNumber;

    /**
     * Copies the factory arguments into fields, then sets up the guard bar, the stored gift count
     * and the count selector for the preselected gift.
     */
    private void initLiveId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            live_id = bundle.getString("live_id");
            vipModels = bundle.getParcelableArrayList("data");
            vipType = bundle.getInt("vip_type", 0);
            selectedGiftId = bundle.getInt("giftId", 1);
            room_flag = bundle.getInt("room_flag");
            gid = bundle.getInt("gid");
            guardScore = bundle.getInt("guardScore");
            guardKnightScore = bundle.getInt("guardKnightScore");
            guardAngelScore = bundle.getInt("guardAngelScore");
            isShowGiftNUmView = bundle.getBoolean("isShowGiftNUmView");
            packgeGiftId = bundle.getInt("packgeGiftId");
            // The count comes from preferences, where the count popup saves each preset the user
            // chooses.
            giftNumber = String.valueOf(MyShareperference.getGiftCustomerNumber(DBApplication.getInstance()));
        }

        // With gid 0 the guard bar is hidden and initprogress is skipped, and showUp uses its
        // lower popup offset.
        if (gid == 0) {
            grade_progress_layout.setVisibility(View.GONE);
        } else {
            grade_progress_layout.setVisibility(View.VISIBLE);
            initprogress();
        }


        // String.valueOf never yields null, so with arguments present this always parses; a stored
        // 99 sets selectCount to 99 and the label to "99".
        if (giftNumber != null && !giftNumber.equalsIgnoreCase("")) {
            selectCount = Integer.parseInt(giftNumber);
            number.setText(giftNumber);
        }

        // The preselected gift is looked up by id, so its price and flags are known before any
        // page reports a pick.
        GiftDBManger.initializeInstance(DBApplication.getInstance());
        GiftDBManger giftDBManger = GiftDBManger.getInstance();
        giftDBManger.openDatabase();

        selectedGift = giftDBManger.queryOneGift(selectedGiftId);
        if (selectedGift != null) {
            // Shows price times count; for example, price 10 and count 99 give "+990".
            progress_tips_txt.setText("+" + selectedGift.getPrice() * selectCount);
        }
        if (selectedGift != null) {
            // Gift flags 2 and 4 and type 3 hide the count selector and force a count of 1; flag 3
            // turns showSpec off, and any other gift turns it on.
            if (selectedGift.getGift_flag() == 2 || selectedGift.getGift_flag() == 4 || selectedGift.getType() == 3) {
                selectNum.setVisibility(View.GONE);
                selectCount = 1;
            } else if (selectedGift.getGift_flag() == 3) {
                showSpec = false;
            } else {
                showSpec = true;
            }
        }
    }

    /**
     * Lays out the guard bar in pixels. width100 is the length for the full angel score; the
     * knight marker sits at the knight's share of it and the angel marker at its end, each shifted
     * 10dp left.
     */
    private void initprogress() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress_layout.getLayoutParams();
        int paddingSize = DimensionUtil.dpToPx(getActivity(), 115);
        totalWidth = StaticConstantClass.screenWidth - paddingSize;

        width100 = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(getActivity(), 155);

        maxWidth = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(getActivity(), 135);


        // Uses integer arithmetic. With screen width 1080 and 3 px per dp, width100 is 1080 - 465
        // = 615, so a knight score of 500 out of an angel score of 1000 gives 307 and a left
        // margin of 277.
        int guard_knight_width = guardKnightScore * width100 / guardAngelScore;


        params.width = totalWidth;
        progress_layout.setLayoutParams(params);


        RelativeLayout.LayoutParams knight1Params = (RelativeLayout.LayoutParams) guard_knight1_layout.getLayoutParams();
        knight1Params.leftMargin = guard_knight_width - DimensionUtil.dpToPx(getActivity(), 10);
        guard_knight1_layout.setLayoutParams(knight1Params);

        RelativeLayout.LayoutParams knight2Params = (RelativeLayout.LayoutParams) guard_angel1_layout.getLayoutParams();
        knight2Params.leftMargin = width100 - DimensionUtil.dpToPx(getActivity(), 10);
        guard_angel1_layout.setLayoutParams(knight2Params);


        RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) progress_one_view.getLayoutParams();


        int progressWidth = 0;
        // Past the angel score the excess counts twice: a score of 1100 out of 1000 gives 676 + 61
        // = 737, which the cap at maxWidth (1080 - 405 = 675) cuts to 675.
        if (guardScore > guardAngelScore) {
            progressWidth = guardScore * width100 / guardAngelScore + (guardScore - guardAngelScore) * width100 / guardAngelScore;
        } else {
            progressWidth = guardScore * width100 / guardAngelScore;
        }

        paramsView.width = progressWidth > maxWidth ? maxWidth : progressWidth;
        progress_one_view.setLayoutParams(paramsView);
    }


    /**
     * Redraws the bar for a new score using width100 and maxWidth from initprogress; while gid is
     * 0 these stay 0 and the bar is hidden, and a zero angel score leaves the bar untouched.
     */
    public void updateProgress(int value) {
        RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) progress_one_view.getLayoutParams();

        int progressWidth = 0;
        if (guardAngelScore != 0) {
            if (value > guardAngelScore) {
                progressWidth = value * width100 / guardAngelScore + (value - guardAngelScore) * width100 / guardAngelScore;
            } else {
                progressWidth = value * width100 / guardAngelScore;
            }

            paramsView.width = progressWidth > maxWidth ? maxWidth : progressWidth;
            progress_one_view.setLayoutParams(paramsView);
        }
    }

    private void initViews() {
        giftTab = (TabLayout) view.findViewById(R.id.gift_tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        sendBtn = (TextView) view.findViewById(R.id.btn_send);
        relPurse = (LinearLayout) view.findViewById(R.id.rel_purse);
        myCoins = (TextView) view.findViewById(R.id.tv_money);
        selectNum = (LinearLayout) view.findViewById(R.id.selectNum);
        vipLayout = (ImageView) view.findViewById(R.id.vipLayout);
        sendBtn.setEnabled(true);
        number = (TextView) view.findViewById(R.id.number);
        status = (ImageView) view.findViewById(R.id.status);

        grade_progress_layout = (LinearLayout) view.findViewById(R.id.grade_progress_layout);
        progress_layout = (LinearLayout) view.findViewById(R.id.progress_layout);
        guard_knight1_layout = (LinearLayout) view.findViewById(R.id.guard_knight1_layout);
        guard_angel1_layout = (LinearLayout) view.findViewById(R.id.guard_angel1_layout);
        progress_one_view = view.findViewById(R.id.progress_one_view);
        progress_tips_txt = (TextView) view.findViewById(R.id.progress_tips_txt);
    }

    private TabLayout giftTab;

    /**
     * Attaches the click, page and tab handlers; it runs after initAdapter, so the page fragments
     * it queries already exist.
     */
    private void initEvent() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is allowed when any of the first three pages has a pick or the backpack
                // page is showing; btn_send then checks the current page's own state.
                if (allGiftFragment.getSelIndex() >= 0 || funGiftFragment.getSelIndex() >= 0 || likeGiftFragment.getSelIndex() >= 0 || giftPageIndex > 2) {
                    MobclickAgent.onEvent(getActivity(), "100064");
                    btn_send();
                }
            }
        });

        relPurse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "100076");
                // Type "2" marks a purse tap; btn_send uses "1" when the balance is short.
                judgeToMyCoinsView("2");
            }
        });

        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and saves the VIP guide flag on the first tap, then opens the VIP dialog
                // with the current list, level, balance and room id.
                guideInfoBean = MyShareperference.getGuideInfo(DBApplication.getInstance());
                if (guideInfoBean != null && guideInfoBean.isClickVip()) {
                    guideInfoBean.setClickVip(false);
                    MyShareperference.saveGuideInfo(getContext(), guideInfoBean);
                }
                MobclickAgent.onEvent(getContext(), "100105");
                // getFragmentManager is non-null only while this fragment is attached, which
                // guards the getActivity call below.
                if (getFragmentManager() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    VipBaseFragment dialog = VipBaseFragment.newInstance(vipModels, vipType, true, coins, live_id);
                    dialog.setCancelable(true);
                    StaticConstantClass.openTask = false;
                    dialog.show(fragmentManager, "VipBaseFragment");
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the backpack page sets the flag later sent with a custom-count request;
                // every page change clears the picks on all pages and shows the count selector
                // again.
                if (position == 3) {
                    isShowGiftNUmView = true;
                } else {
                    isShowGiftNUmView = false;
                }
                giftPageIndex = position;
                select_type = position;
                selectNum.setVisibility(View.VISIBLE);
                clear();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectNum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Entries are built once; the first tap creates the popup, which shows itself, and
                // later taps only reposition and reopen it.
                createData();
                if (popupWindow == null) {
                    createPopupWindow();
                } else {
                    showUp(selectNum);
                }
            }
        });

        giftTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab hides its tip by clearing and saving the matching guide flag;
                // tab 0 has no flag.
                tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(View.GONE);
                tab.getCustomView().findViewById(R.id.tabPointer).setVisibility(View.VISIBLE);
                int position = tab.getPosition();
                guideInfoBean = MyShareperference.getGuideInfo(DBApplication.getInstance());
                switch (position) {
                    case 1:
                        guideInfoBean.setClickInterest(false);
                        break;
                    case 2:
                        guideInfoBean.setClickFunction(false);
                        break;
                    case 3:
                        guideInfoBean.setClickPack(false);
                        break;
                }
                MyShareperference.saveGuideInfo(DBApplication.getInstance(), guideInfoBean);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tabPointer).setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds the count choices once: six preset counts and a last custom entry, whose position
     * createPopupWindow treats as the custom case. Later picks only rewrite each entry's show flag
     * in select.
     */
    private void createData() {
        if (selectData == null) {
            selectData = new ArrayList<>();
            GiftNumberModel giftNumberModel = new GiftNumberModel();
            giftNumberModel.text = "1";
            giftNumberModel.show = showSpec;
            selectData.add(giftNumberModel);

            GiftNumberModel giftNumberModel2 = new GiftNumberModel();
            giftNumberModel2.text = "99";
            giftNumberModel2.show = showSpec;
            selectData.add(giftNumberModel2);

            GiftNumberModel giftNumberModel3 = new GiftNumberModel();
            giftNumberModel3.text = "188";
            giftNumberModel3.show = showSpec;
            selectData.add(giftNumberModel3);

            GiftNumberModel giftNumberModel4 = new GiftNumberModel();
            giftNumberModel4.text = "520";
            giftNumberModel4.show = showSpec;
            selectData.add(giftNumberModel4);

            GiftNumberModel giftNumberModel5 = new GiftNumberModel();
            giftNumberModel5.text = "999";
            giftNumberModel5.show = showSpec;
            selectData.add(giftNumberModel5);

            GiftNumberModel giftNumberModel6 = new GiftNumberModel();
            giftNumberModel6.text = "1314";
            giftNumberModel6.show = showSpec;
            selectData.add(giftNumberModel6);

            GiftNumberModel giftNumberModel7 = new GiftNumberModel();
            giftNumberModel7.text = "自定义";
            giftNumberModel7.show = showSpec;
            selectData.add(giftNumberModel7);
        }
    }

    @Override
    public void clear() {
        // Null checks matter because the page fragments are created in initAdapter, while the
        // listener slot that reaches this method is set before that.
        if (allGiftFragment != null) {
            allGiftFragment.clearSelectStatus();
        }
        if (funGiftFragment != null) {
            funGiftFragment.clearSelectStatus();
        }
        if (likeGiftFragment != null) {
            likeGiftFragment.clearSelectStatus();
        }
        if (packageGiftFragment != null) {
            packageGiftFragment.clearSelectStatus();
        }
    }

    /**
     * Creates the count popup at 100dp by 195dp; it is focusable and takes outside touches, so a
     * tap elsewhere closes it.
     */
    private void createPopupWindow() {
        popupWindow = new PopupWindow(getActivity());
        View contentView = LayoutInflater.from(DBApplication.getInstance()).inflate(R.layout.select_gift_number, null);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        int width = DensityUtil.dip2px(DBApplication.getInstance(), 100);
        int height = DensityUtil.dip2px(DBApplication.getInstance(), 195);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置窗体的布局
        popupWindow.setContentView(contentView);

        // The size is read back after setWidth and setHeight so showUp can offset by the popup's
        // pixel size.
        popupHeight = popupWindow.getHeight();
        popupWidth = popupWindow.getWidth();
        adapter = new SelectGiftNumberListAdapter(DBApplication.getInstance(), selectData);
        listView.setAdapter(adapter);
        showUp(selectNum);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The last entry is the custom count. This dialog closes, which also reports
                // result 3 through the overridden dismiss, and the target gets OPEN_GIFT_NUMBER
                // with result 0, the backpack flag and the gift id.
                if (position == selectData.size() - 1) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("isShowGiftNUmView", isShowGiftNUmView);
                    intent.putExtra("packgeGiftId", packgeGiftId);
                    getTargetFragment().onActivityResult(StaticConstantClass.OPEN_GIFT_NUMBER, 0, intent);
                } else {
                    // Preset entries set the count, label and reward hint, and save the count to
                    // preferences so initLiveId restores it next time; for example, choosing 520
                    // for a price of 2 shows "+1040".
                    selectCount = Integer.parseInt(selectData.get(position).text);
                    number.setText(selectData.get(position).text);
                    progress_tips_txt.setText("+" + selectedGift.getPrice() * selectCount);
                    MyShareperference.saveGiftCustomerNumber(DBApplication.getInstance(), Integer.parseInt(selectData.get(position).text));
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The arrow points up again whenever the popup closes; showUp turns it down.
                status.setImageResource(R.drawable.gift_arr_up);
            }
        });
    }

    /**
     * Places the popup at an absolute screen position. x centres it over the anchor and then
     * shifts it 12px left; y is a fixed 220dp, or 270dp when the guard bar is shown, minus the
     * popup height.
     */
    public void showUp(View v) {
        final int location[] = new int[2];
        v.getLocationOnScreen(location);
        int xPos;
        int yPos = 0;
        if (gid == 0) {
            yPos = DensityUtil.dip2px(DBApplication.getInstance(), 220) - this.popupHeight;
        } else {
            yPos = DensityUtil.dip2px(DBApplication.getInstance(), 270) - this.popupHeight;
        }

        // With popupWidth 300 and an anchor 180 wide, the offset is 60 + 12 = 72, so the popup's
        // left edge sits 72px left of the anchor's.
        xPos = (this.popupWidth - v.getWidth()) / 2 + 12;

        final int x = xPos;
        final int y = yPos;
        // The position is computed now, but the popup is shown from a posted Runnable that runs
        // after the current click handling returns.
        v.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(v, android.view.Gravity.NO_GRAVITY, location[0] - x, y);
            }
        });
        status.setImageResource(R.drawable.gift_arr_down);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the red-packet dialog opened in judgeToSendRedView targets this fragment; its
        // result 1 carries the amount, which sendRedRequest sends, and the reply reaches
        // objectListener.
        if (requestCode == StaticConstantClass.Gift_VIEW_OPEN && resultCode == 1 && data != null) {
            total = data.getLongExtra("total", 0);
            sendRedRequest();
        }
    }

    /**
     * Has no super call, so nothing is written to outState for this dialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private MyTabFragmentPagerAdapter mMyTabFragmentPagerAdapter;
    private String[] mTitles;
    private AllGiftFragment allGiftFragment;
    private FunGiftFragment funGiftFragment;
    private LikeGiftFragment likeGiftFragment;
    private PackageGiftFragment packageGiftFragment;

    /**
     * Builds the four pages in the fixed order all, fun, function and backpack, which the indexes
     * 0 to 3 used throughout this class rely on.
     */
    private void initAdapter() {
        fragmentList = new ArrayList<>();
        mTitles = new String[]{"全部", "趣味", "功能", "背包"};
        allGiftFragment = AllGiftFragment.newInstance();
        fragmentList.add(allGiftFragment);
        funGiftFragment = FunGiftFragment.newInstance();
        fragmentList.add(funGiftFragment);
        likeGiftFragment = LikeGiftFragment.newInstance();
        fragmentList.add(likeGiftFragment);
        packageGiftFragment = PackageGiftFragment.newInstance(live_id);
        fragmentList.add(packageGiftFragment);
        mMyTabFragmentPagerAdapter = new MyTabFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(mMyTabFragmentPagerAdapter);
        giftTab.setupWithViewPager(viewPager);
        giftTab.setTabMode(TabLayout.MODE_FIXED);
        // A limit of 3 keeps the other three pages alive, so btn_send, clear and getSelectedInfo
        // reach created fragments.
        viewPager.setOffscreenPageLimit(3);
        // Tab views are customised after setupWithViewPager, which creates the tabs.
        setUpTabTitles();
        viewPager.setCurrentItem(select_type);
        // The page listener is not attached yet, so the start index is copied here instead of
        // through onPageSelected.
        giftPageIndex = viewPager.getCurrentItem();
    }

    /**
     * Serves the prebuilt page list; FragmentPagerAdapter calls getItem only for pages not already
     * held by the child fragment manager.
     */
    public class MyTabFragmentPagerAdapter extends FragmentPagerAdapter {
        //Tab页面列表
        private List<Fragment> fragments;

        public MyTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Throttle state for type-2 gifts in btn_send.
     */
    private long systemClock = 0;
    private boolean firstClick = false;

    @Override
    public void select(GiftListBean giftListBean) {
        if (giftListBean != null) {
            packgeGiftId = giftListBean.getId();
        }
        this.selectedGift = giftListBean;

        progress_tips_txt.setText("+" + selectedGift.getPrice() * selectCount);

        // Applies the same flag rules as initLiveId.
        if (this.selectedGift.getGift_flag() == 2 || this.selectedGift.getGift_flag() == 4 || selectedGift.getType() == 3) {
            selectNum.setVisibility(View.GONE);
            selectCount = 1;
        } else {
            if (giftListBean.getGift_flag() == 3) {
                showSpec = false;
            } else {
                showSpec = true;
            }
            createData();
            for (int i = 0; i < selectData.size(); i++) {
                selectData.get(i).show = showSpec;
            }
            selectNum.setVisibility(View.VISIBLE);
            // Restores the count from the label, which a restricted gift leaves untouched: with
            // "99" shown, picking a flag-2 gift sets the count to 1, and picking an ordinary gift
            // afterwards sets it back to 99.
            selectCount = Integer.parseInt(number.getText().toString());
        }


        // Backpack picks leave selectedGiftId alone, because btn_send takes the backpack gift from
        // its page.
        if (giftPageIndex != 3) {
            selectedGiftId = giftListBean.getId();
            getSelectedInfo(giftPageIndex);
        }
    }

    public void updateCoin(long coin) {
        // A value of 0 is ignored and leaves the shown balance as it was.
        if (coin != 0) {
            coins = coin;
            myCoins.setText(String.valueOf(coins));
        }
    }

    public void updateUserCoins(int needCoins) {
        // Deducts only when the balance covers the cost: 500 minus 120 shows 380, while a cost of
        // 600 changes nothing.
        if (needCoins <= coins) {
            coins = coins - needCoins;
            myCoins.setText(String.valueOf(coins));
        }
    }

    private GuideInfoBean guideInfoBean;

    /**
     * Replaces any open pay dialog in the same transaction, then shows a new one with the balance;
     * show commits the transaction.
     */
    private void judgeToMyCoinsView(String operateType) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("ShortcutPayFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ShortcutPayFragment dialog = ShortcutPayFragment.newInstance(coins, live_id, operateType);
        dialog.show(ft, "ShortcutPayFragment");
    }

    /**
     * Filled by getGiftDataByType.
     */
    private List<GiftListBean> giftListBeen = new ArrayList<>();


    /**
     * Copies the list view, pick flag and pick index from the page at this index; other indexes
     * leave the previous values.
     */
    public void getSelectedInfo(int page) {
        switch (page) {
            case 0:
                giftListView = allGiftFragment.getGiftListView();
                selectedStatus = allGiftFragment.getSelectStatus();
                giftSelectIndex = allGiftFragment.getSelectIndex();
                break;
            case 1:
                giftListView = funGiftFragment.getGiftListView();
                selectedStatus = funGiftFragment.getSelectStatus();
                giftSelectIndex = funGiftFragment.getSelectIndex();
                break;
            case 2:
                giftListView = likeGiftFragment.getGiftListView();
                selectedStatus = likeGiftFragment.getSelectStatus();
                giftSelectIndex = likeGiftFragment.getSelectIndex();
                break;
            case 3:
                giftListView = packageGiftFragment.getGiftListView();
                selectedStatus = packageGiftFragment.getSelectStatus();
                giftSelectIndex = packageGiftFragment.getSelectIndex();
                break;
        }
    }


    /**
     * Turns the current pick into a result for the target fragment: codes 1 and 6 for type-1
     * gifts, 2 for type-2 gifts, and any other type opens the red-packet dialog.
     */
    void btn_send() {
        if (giftPageIndex >= 0 && giftPageIndex <= fragmentList.size() - 1) {
            getSelectedInfo(giftPageIndex);
        }
        if (selectedStatus) {
            if (giftListView != null) {
                int count = selectCount;
                // The picked gift is found as the list child at the pick index.
                GiftListItem item = (GiftListItem) giftListView.getChildAt(giftSelectIndex);
                // Off the backpack page, a cost above the balance opens the pay dialog: with 1000
                // coins, price 20 and count 99, the cost of 1980 exceeds the balance.
                if (item != null && giftPageIndex != 3 && coins < item.getGiftListBean().getPrice() * count) {
                    MobclickAgent.onEvent(getActivity(), "100077");
                    judgeToMyCoinsView("1");
                } else {
                    Intent addIntent = new Intent();
                    if (item != null) {
                        selectedGiftId = item.getGiftListBean().getId();
                    }
                    addIntent.putExtra("id", selectedGiftId);
                    // Backpack sends check stock first; for example, 5 in stock with a count of 10
                    // shows a toast and stops. bid is added when non-zero, and is_packet marks the
                    // send.
                    if (giftPageIndex == 3) {
                        selectedGift = packageGiftFragment.getSelectedGift();
                        if (selectedGift != null) {
                            if (selectedGift.getNum() < count) {
                                T.show(DBApplication.getInstance(), "您背包内礼物数量不够哦!", 1);
                                return;
                            }
                            long bid = packageGiftFragment.getBid();
                            if (bid != 0) {
                                addIntent.putExtra("bid", bid);
                            }
                        }
                        addIntent.putExtra("is_packet", true);
                    }
                    if (item != null && item.getGiftListBean().getType() == 1) {
                        // For type 1, counts above 1 go out as result 6 with giftNum, and a single
                        // gift goes out as result 1.
                        if (count > 1) {
                            addIntent.putExtra("giftNum", count);
                            getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 6, addIntent);
                        } else {
                            getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 1, addIntent);
                        }
                    } else if (item != null && item.getGiftListBean().getType() == 2) {
                        // The window is measured from the last click that went through: clicks at
                        // 0, 300 and 600ms send only at 0 and 600.
                        if (systemClock == 0) {
                            systemClock = System.currentTimeMillis();
                        }
                        // 500毫秒内的重复点击不再发送
                        if (firstClick && (System.currentTimeMillis() - systemClock) <= 500) {
                            return;
                        }
                        firstClick = true;
                        systemClock = System.currentTimeMillis();
                        // Type 2 sends one at a time, whatever count is chosen.
                        addIntent.putExtra("giftNum", 1);
                        getTargetFragment();
                        getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 2, addIntent);
                    } else {
                        judgeToSendRedView();
                    }
                }
            }
        } else {
            T.show(DBApplication.getInstance(), "您还未选中礼物", 0);
        }
    }

    /**
     * The target is set so the red-packet dialog's result comes back to onActivityResult here with
     * request Gift_VIEW_OPEN.
     */
    private void judgeToSendRedView() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("SendRedFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        SendRedFragment dialog = SendRedFragment.newInstance(coins);
        dialog.setTargetFragment(this, StaticConstantClass.Gift_VIEW_OPEN);
        dialog.show(ft, "SendRedFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * VIP refresh hook from the static slot; it reloads the member list and the balance, both
     * answered in objectListener.
     */
    @Override
    public void update() {
        initVipData();
        CallServerUtil.getPayFound(getActivity(), StaticConstantClass.userInfoBean, objectListener);
    }

    /**
     * Reads the balance back from the label and returns 0 when the label is empty.
     */
    public long getCoins() {
        long coins = 0;
        // trim never returns null, so only the length test matters.
        if (myCoins.getText().toString().trim() != null && myCoins.getText().toString().trim().length() > 0) {
            coins = Long.parseLong(myCoins.getText().toString());
        }
        return coins;
    }

    private void initVipData() {
        CallServerUtil.getMemberList(getActivity(), StaticConstantClass.userInfoBean, objectListener);
    }

    /**
     * Picks the last entry with a non-zero due time: due times 0, t, 0, t2 give vipType 3, and
     * with none vipType keeps its value. The live room's listener is told either way.
     */
    private void setVipInfo(List<VipModel> vipModels) {
        if (vipModels != null && vipModels.size() > 0) {
            for (int i = 0; i < vipModels.size(); i++) {
                if (vipModels.get(i).getDue_time() != 0) {
                    vipType = i;
                }
            }
        }
        if (StaticConstantClass.liveingUpdateVipInfoListener != null) {
            StaticConstantClass.liveingUpdateVipInfoListener.update();
        }

    }

    /**
     * Single reply handler for every request this dialog starts, switched on the request number; a
     * reply counts as success when status is "success" or code is 0.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            switch (what) {
                // Balance reply: data carries the coin total for both the field and the label.
                case 116: {
                    try {
                        JSONObject responseObject = response.get();
                        if ((responseObject.has("status") && responseObject.getString("status").equals("success")) || (responseObject.has("code") && responseObject.getInt("code") == 0)) {
                            JSONObject obj = responseObject.getJSONObject("data");
                            if (obj != null && obj.length() > 0) {
                                PersonalPayBean payBean = JSON.parseObject(obj.toString(), PersonalPayBean.class);
                                coins = payBean.getCoin();
                                myCoins.setText(String.valueOf(payBean.getCoin()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Red-packet reply: it updates the label, keeps the packet id, closes this dialog
                // and reports result 5 with the id.
                case 121: {
                    try {
                        JSONObject responseObject = response.get();
                        if ((responseObject.has("status") && responseObject.getString("status").equals("success")) || (responseObject.has("code") && responseObject.getInt("code") == 0)) {
                            JSONObject object = responseObject.getJSONObject("data");
                            if (object != null) {
                                if (object.has("coin")) {
                                    myCoins.setText(String.valueOf(object.getLong("coin")));
                                }
                                if (object.has("id")) {
                                    strRedId = object.getString("id");
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent data = new Intent();
                                data.putExtra("id", strRedId);
                                getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 5, data);

                            }
                        } else if (responseObject.has("code")) {
                            int code = responseObject.getInt("code");
                            // Code 10091 opens the pay dialog with a zero balance and type "1";
                            // other codes show the server message when one is present.
                            if (code == 10091) {
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("ShortcutPayFragment");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ShortcutPayFragment dialog = ShortcutPayFragment.newInstance(0L, live_id, "1");
                                dialog.show(ft, "ShortcutPayFragment");
                            } else {
                                if (responseObject.has("msg")) {
                                    T.show(getContext(), responseObject.getString("msg"), 1);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Member-list reply: the list is reused and refilled in place, then vipType is
                // recomputed.
                case 200: {
                    try {
                        JSONObject responseObject = response.get();
                        if ((responseObject.has("status") && responseObject.getString("status").equals("success")) || (responseObject.has("code") && responseObject.getInt("code") == 0)) {
                            JSONObject object = responseObject.getJSONObject("data");
                            if (object != null) {
                                if (vipModels == null) {
                                    vipModels = new ArrayList<VipModel>();
                                } else {
                                    vipModels.clear();
                                }
                                vipModels.addAll(JSON.parseArray(object.get("list").toString(), VipModel.class));
                                setVipInfo(vipModels);
                            }
                        } else {
                            T.show(DBApplication.getInstance(), responseObject.getString("msg"), 0);
                        }
                    } catch (JSONException e) {
                        // On a parse error the server message is shown if it can be read;
                        // otherwise the failure is dropped.
                        try {
                            JSONObject responseObject = response.get();
                            T.show(DBApplication.getInstance(), responseObject.getString("msg"), 0);
                        } catch (JSONException e1) {
                        }
                    }
                }
                break;
            }
        }

        // Failed requests change nothing on screen.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * Sends the amount from the red-packet dialog with the current time; nothing is sent while
     * userInfoBean is null.
     */
    private void sendRedRequest() {
        if (StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getSendRedInfo(getActivity(), StaticConstantClass.userInfoBean, live_id, total, System.currentTimeMillis(), objectListener);
        }
    }

    /**
     * Boxed amount set in onActivityResult just before sendRedRequest reads it.
     */
    private Long total;

    private DialogOPenListener mDialogOpenListener;

    public void setDialogOpenListener(DialogOPenListener mDialogOpenListener) {
        this.mDialogOpenListener = mDialogOpenListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (StaticConstantClass.updateVipInfoListener == this) {
            StaticConstantClass.updateVipInfoListener = null;
        }
        if (mDialogOpenListener != null) {
            mDialogOpenListener.OpenDialog(4);
        }
    }
}
