/*
 * Runs the gift panel of a live room: a tab strip and pager over four gift fragments (all, fun,
 * function, bag), a coin balance, a quantity popup, a guard progress bar and a VIP entry. The
 * constructor registers with EventBus, installs itself as the static VIP listener, inflates the
 * layout and opens the gift database. setFragment must run before initData, setGiftData or any
 * click, because they all go through mFragment, and the first setGiftData builds the pager and
 * listeners just once. Selections arrive through select(), quantities through the popup or
 * setGiftNum, and btn_send turns them into a pay dialog, a send action passed to
 * mFragment.doSendGiftEvent, or a red-bag dialog. Every network reply goes to the one shared
 * objectListener, which branches on the request code; unRegisterEventBus and closeGiftDB release
 * what the constructor took.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.SelectGiftNumberListAdapter;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.PackSaleInfoBean;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.data.RechargeData;
import com.zaldavo.priveria.event.DefultGiftDataEvent;
import com.zaldavo.priveria.event.RefreshCoinsEvent;
import com.zaldavo.priveria.event.SendRedBagEvent;
import com.zaldavo.priveria.event.UpdateNewUserGiftNumEvent;
import com.zaldavo.priveria.fragment.ShortcutPayFragment;
import com.zaldavo.priveria.fragment.livefragment.AnchorFragment;
import com.zaldavo.priveria.fragment.livefragment.SendRedFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.AllGiftFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.FunGiftFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.LikeGiftFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.PackageGiftFragment;
import com.zaldavo.priveria.fragment.vipfragment.VipBaseFragment;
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
import com.zaldavo.priveria.widget.RechargeDetailDialog;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdateVipInfoListener, so update() runs whenever code holding
 * StaticConstantClass.updateVipInfoListener calls it; the constructor stores this instance there.
 */
public class NewGiftView extends LinearLayout implements UpdateVipInfoListener {
    private TabLayout giftTab;
    /**
     * Pages are added in a fixed order, so page index 3 means the bag everywhere in this class: in
     * the send check, the touch handler, select() and btn_send.
     */
    private PendentViewPager viewPager;

    private String[] mTitles;
    private List<Fragment> fragmentList;

    private TextView sendBtn;
    private TextView myCoins;
    private LinearLayout relPurse;
    private LinearLayout selectNum;
    private ImageView vipLayout;

    private AllGiftFragment allGiftFragment;
    private FunGiftFragment funGiftFragment;
    private LikeGiftFragment likeGiftFragment;
    private PackageGiftFragment packageGiftFragment;

    private Context mContext;
    private String live_id = "";//直播间ID
    /**
     * Red-bag id taken from a successful red-bag reply and forwarded to the fragment as the "id"
     * extra.
     */
    private String strRedId = "";
    /**
     * Index into vipModels of the last model with a nonzero due time, as set by setVipInfo; -1
     * until one is found or a caller supplies a type.
     */
    private int vipType = -1;
    private ArrayList<VipModel> vipModels;
    /**
     * Balance shown in myCoins. It is written by updateCoin, updateUserCoins and several reply
     * branches, and read by the affordability check in btn_send and by the dialogs opened here.
     */
    private volatile long coins;
    private AnchorFragment mFragment;
    /**
     * Current pager page. onPageSelected and initAdapter keep it in sync, and it picks which
     * fragment btn_send reads from.
     */
    private int giftPageIndex = 0;
    /**
     * Index of the selected child inside giftListView, copied from the current fragment by
     * getSelectedInfo; btn_send passes it to getChildAt.
     */
    private int giftSelectIndex = 0;
    private MyTabFragmentPagerAdapter mMyTabFragmentPagerAdapter;
    private GiftListView giftListView;
    private LinearLayout new_gift_layout;

    private ListView listView;
    private TextView number;
    private ImageView status;
    private SelectGiftNumberListAdapter adapter;
    /**
     * Created on the first quantity click and reused after that, so later clicks only show it
     * again.
     */
    private PopupWindow popupWindow;
    private int popupHeight, popupWidth;
    /**
     * Quantity options built once by createData; the last entry must stay the custom one, because
     * the item click handler treats the last position as custom entry.
     */
    private List<GiftNumberModel> selectData;
    /**
     * Gift whose price feeds the "+N" tip; select() keeps the previous gift when the new one has
     * gift_tag 3.
     */
    private GiftListBean selectedGift;
    private LinearLayout grade_progress_layout, progress_layout, guard_knight1_layout, guard_angel1_layout;
    private View progress_one_view;
    private TextView progress_tips_txt;

    /**
     * isLoaded guards the one-time adapter and listener setup in setGiftData; selectedStatus is
     * the current fragment's selection flag, copied by getSelectedInfo.
     */
    private boolean isLoaded, selectedStatus;
    /**
     * gid 0 hides the guard bar. select_type is the page to open and the tab that gets the
     * pointer, set by page changes and DefultGiftDataEvent.
     */
    private int gid, select_type, select_page, select_index = -1;
    /**
     * Scores for the guard bar; guardAngelScore is the full-scale value and must be nonzero for
     * the bar to be laid out.
     */
    private int guardScore, guardKnightScore, guardAngelScore;
    private String giftNumber;
    private GiftDBManger giftDBManger;
    /**
     * Pixel widths computed by initprogress and reused by updateProgress; they stay 0 until
     * initprogress has run.
     */
    private int totalWidth, width100, maxWidth;
    /**
     * Id sent as the "id" extra; it is also compared with AnchorFragment.animatnewGiftId at the
     * end of btn_send.
     */
    private int selectedGiftId;
    private List<GiftListBean> giftListBeen = new ArrayList<>();
    /**
     * Red-bag amount from the last SendRedBagEvent; it must be set before sendRedRequest reads it.
     */
    private Long total;
    /**
     * Quantity multiplied by the price for the tip and the balance check; forced to 1 for gifts
     * that hide the quantity picker.
     */
    private int selectCount = 1;
    /**
     * Show flag copied onto every quantity option; it is false only for gift_flag 3.
     */
    private boolean showSpec = false;
    private GuideInfoBean guideInfoBean;

    public NewGiftView(Context context) {
        this(context, null);
    }

    public NewGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewGiftView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration must be undone with unRegisterEventBus, or the bus keeps this view and
        // keeps delivering events to it.
        EventBus.getDefault().register(this);
        guideInfoBean = MyShareperference.getGuideInfo(getContext());
        // A static slot, so the most recently built NewGiftView is the one that receives update()
        // calls.
        StaticConstantClass.updateVipInfoListener = this;
        mContext = context;
        initView();
        // The database opened here stays open until closeGiftDB; setGiftData queries it for the
        // preselected gift.
        GiftDBManger.initializeInstance(DBApplication.getInstance());
        giftDBManger = GiftDBManger.getInstance();
        giftDBManger.openDatabase();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_new_gift, this);
        giftTab = (TabLayout) findViewById(R.id.gift_tab);
        viewPager = (PendentViewPager) findViewById(R.id.viewpager);
        sendBtn = (TextView) findViewById(R.id.btn_send);
        relPurse = (LinearLayout) findViewById(R.id.rel_purse);
        myCoins = (TextView) findViewById(R.id.tv_money);
        selectNum = (LinearLayout) findViewById(R.id.selectNum);
        vipLayout = (ImageView) findViewById(R.id.vipLayout);

        sendBtn.setEnabled(true);

        number = (TextView) findViewById(R.id.number);
        status = (ImageView) findViewById(R.id.status);

        grade_progress_layout = (LinearLayout) findViewById(R.id.grade_progress_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        guard_knight1_layout = (LinearLayout) findViewById(R.id.guard_knight1_layout);
        guard_angel1_layout = (LinearLayout) findViewById(R.id.guard_angel1_layout);
        progress_one_view = findViewById(R.id.progress_one_view);
        progress_tips_txt = findViewById(R.id.progress_tips_txt);

        new_gift_layout = findViewById(R.id.new_gift_layout);
    }

    public void setFragment(AnchorFragment mFragment) {
        this.mFragment = mFragment;
    }

    public void initData() {
        // Requests the balance with the global user info; the reply is handled asynchronously in
        // objectListener, which updates coins and myCoins.
        CallServerUtil.getPayFound(mFragment.getActivity(), StaticConstantClass.userInfoBean, objectListener);
    }

    private void getPacksaleInfo() {
        // Only reached from update(); any reply goes through objectListener, which may open a
        // RechargeDetailDialog.
        CallServerUtil.getPacksaleInfo(mFragment.getActivity(), "3", objectListener);
    }

    /**
     * Called once, from the first setGiftData, because every listener here is added rather than
     * replaced and a second call would stack them.
     */
    private void initEvent() {
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send goes ahead only if one of the first three pages has a selection index
                // of 0 or more, or the bag page is showing; otherwise the click does nothing and
                // shows no message.
                if (allGiftFragment.getSelIndex() >= 0 || funGiftFragment.getSelIndex() >= 0 || likeGiftFragment.getSelIndex() >= 0 || giftPageIndex > 2) {
                    MobclickAgent.onEvent(mContext, "100064");
                    btn_send();
                }
            }
        });

        relPurse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "100076");
                // "2" is passed as the dialog's button mode; the path for too few coins in
                // btn_send passes "1" instead.
                judgeToMyCoinsView("2");
            }
        });

        vipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP request is asynchronous, so the dialog below opens with the vipModels
                // and vipType already held, not with this reply.
                initVipData();

                guideInfoBean = MyShareperference.getGuideInfo(DBApplication.getInstance());
                // Clears the saved VIP hint flag after the first tap so the hint is not shown
                // again.
                if (guideInfoBean != null && guideInfoBean.isClickVip()) {
                    guideInfoBean.setClickVip(false);
                    MyShareperference.saveGuideInfo(getContext(), guideInfoBean);
                }

                MobclickAgent.onEvent(getContext(), "100105");

                // getFragmentManager can be null when the host fragment is detached, in which case
                // the dialog is skipped.
                if (mFragment.getFragmentManager() != null) {
                    FragmentManager fragmentManager = mFragment.getFragmentManager();
                    VipBaseFragment vipBaseFragment = VipBaseFragment.newInstance(vipModels, vipType, true, coins, live_id);
                    vipBaseFragment.setCancelable(true);
                    StaticConstantClass.openTask=false;
                    vipBaseFragment.show(fragmentManager, "VipBaseFragment");
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also updates select_type and shows the quantity picker again, undoing a hide
                // left by the previous gift.
                giftPageIndex = position;
                select_type = position;
                selectNum.setVisibility(VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectNum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Makes sure selectData exists before the popup's adapter is given it; the first
                // click builds the popup, which shows itself, and later clicks only show it.
                createData();
                if (popupWindow == null) {
                    createPopupWindow();
                } else {
                    showUp(selectNum);
                }
            }
        });

        giftTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Depends on the custom tab view set in setUpTabTitles, so the tabs must have been
                // built before a selection arrives.
                tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(GONE);
                tab.getCustomView().findViewById(R.id.tabPointer).setVisibility(View.VISIBLE);
                int index = tab.getPosition();
                guideInfoBean = MyShareperference.getGuideInfo(DBApplication.getInstance());
                // Tab 1 clears the interest hint, tab 2 the function hint and tab 3 the pack hint;
                // tab 0 has no hint. The bean is reloaded first so changes saved elsewhere are not
                // overwritten.
                switch (index) {
                    case 1:
                        guideInfoBean.setClickInterest(false);
                        break;
                    case 2:
                        guideInfoBean.setClickFunction(false);
                        break;
                    case 3:
                        guideInfoBean.setClickPack(false);
                        break;
                    default:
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

        // Any touch on this area reports close action 3 to the host. The intent with id and
        // sel_count is attached only off the bag page and when giftSelectIndex is 0 or more.
        // Returning false leaves the touch unconsumed.
        new_gift_layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (giftPageIndex != 3) {//不是背包页
                    if (giftSelectIndex >= 0) {
                        Intent intent = new Intent();
                        intent.putExtra("id", selectedGiftId);
                        intent.putExtra("sel_count", selectCount);
                        mFragment.doSendGiftEvent(StaticConstantClass.Gift_VIEW_OPEN, 3, intent);
                    } else {
                        mFragment.doSendGiftEvent(StaticConstantClass.Gift_VIEW_OPEN, 3, null);
                    }
                } else {
                    mFragment.doSendGiftEvent(StaticConstantClass.Gift_VIEW_OPEN, 3, null);
                }
                // Tells the host the panel is now closed, after the close action has been sent.
                mFragment.giftViewIsOpen(false);
                return false;
            }
        });
    }

    public void initAdapter() {
        // The order of the add calls fixes the page indices 0 to 3 that the rest of the class
        // relies on.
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
        // The child fragment manager of the host fragment ties the gift pages to that fragment's
        // lifecycle.
        mMyTabFragmentPagerAdapter = new MyTabFragmentPagerAdapter(mFragment.getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(mMyTabFragmentPagerAdapter);

        giftTab.setupWithViewPager(viewPager);
        giftTab.setTabMode(TabLayout.MODE_FIXED);
        // A limit of 3 keeps all four pages alive, so getSelectIndex and getGiftListView on any
        // fragment return live state even when that page is off screen.
        viewPager.setOffscreenPageLimit(3);

        setUpTabTitles();
        // Opens the page chosen by a DefultGiftDataEvent received before this point, or page 0.
        viewPager.setCurrentItem(select_type);

        // Read back from the pager so giftPageIndex matches the page actually shown, even if
        // select_type was out of range.
        giftPageIndex = viewPager.getCurrentItem();
    }

    private void setUpTabTitles() {
        // Builds each tab's custom view, puts the pointer on select_type, and shows the hint badge
        // on tabs 1 to 3 whose guide flag is still set.
        for (int i = 0; i < mTitles.length; i++) {
            TabLayout.Tab tab = giftTab.getTabAt(i);
            if (tab == null) continue;
            tab.setCustomView(R.layout.tab_gift_item);
            if (tab.getCustomView() != null) {
                TextView tvTitle = tab.getCustomView().findViewById(R.id.tabValue);
                tvTitle.setText(mTitles[i]);
                tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(GONE);
                tab.getCustomView().findViewById(R.id.tabPointer).setVisibility(GONE);
            }
            // Unlike the block above, these lines do not check getCustomView for null; they rely
            // on setCustomView having worked.
            if (i == select_type) {
                tab.getCustomView().findViewById(R.id.tabPointer).setVisibility(View.VISIBLE);
            }
            if (i == 1 && guideInfoBean.isClickInterest()) {
                tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(VISIBLE);
            }
            if (i == 2 && guideInfoBean.isClickFunction()) {
                tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(VISIBLE);
            }
            if (i == 3 && guideInfoBean.isClickPack()) {
                tab.getCustomView().findViewById(R.id.tv_tip).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Receives every posted event on the main thread and acts on only four types; any other event
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof DefultGiftDataEvent) {
            setDefultGiftIndex((DefultGiftDataEvent) object);
        } else if (object instanceof SendRedBagEvent) {
            SendRedBagEvent event = (SendRedBagEvent) object;
            // total is stored before the request because sendRedRequest reads the field, not the
            // event.
            total = event.total;
            sendRedRequest();
        } else if (object instanceof RefreshCoinsEvent) {
            // A coin refresh event just repeats the balance request.
            initData();
        } else if (object instanceof UpdateNewUserGiftNumEvent) {
            if (allGiftFragment != null) {
                allGiftFragment.updateNewUserGift();
            }
        }
    }

    /**
     * Call after setFragment. If selectedGift is looked up, its record id replaces giftId; with a
     * price of 10 and a saved quantity of 99 the tip reads "+990".
     */
    public void setGiftData(String live_id, int giftId) {
        try {
            this.live_id = live_id;
            selectedGiftId = giftId;
            giftNumber = String.valueOf(MyShareperference.getGiftCustomerNumber(DBApplication.getInstance()));
            if (!TextUtils.isEmpty(giftNumber)) {
                // parseInt throws on a non-numeric saved value, which jumps to the empty catch and
                // skips the rest of the method, including the adapter setup.
                selectCount = Integer.parseInt(giftNumber);
                number.setText(giftNumber);
            }
            selectedGift = giftDBManger.queryOneGift(selectedGiftId);
            if (selectedGift != null) {
                selectedGiftId = selectedGift.getId();
                progress_tips_txt.setText("+" + (selectedGift.getPrice() * selectCount));
            }
            if (selectedGift != null) {
                // gift_flag 2, gift_flag 4 or type 3 hides the picker and fixes the count at 1;
                // otherwise showSpec is false for gift_flag 3 and true for any other flag.
                if (selectedGift.getGift_flag() == 2 || selectedGift.getGift_flag() == 4 || selectedGift.getType() == 3) {
                    // 此类礼物不需要选择数量
                    selectNum.setVisibility(View.GONE);
                    selectCount = 1;
                } else {
                    if (selectedGift.getGift_flag() == 3) {//特殊处理
                        showSpec = false;
                    } else {
                        showSpec = true;
                    }
                }
            }
            // The first call builds the pager and listeners. Later calls go back to page 0 and
            // reload the first three pages; the bag page is refreshed only through refreshBagGift.
            if (!isLoaded) {
                isLoaded = true;
                initAdapter();
                initEvent();
            } else {
                viewPager.setCurrentItem(0);
                allGiftFragment.loadNewData(selectedGiftId);
                funGiftFragment.loadNewData();
                likeGiftFragment.loadNewData();
            }
        } catch (Exception e) {
        }
    }

    /**
     * gid 0 hides the guard bar; any other gid shows it and lays it out with the scores stored
     * just above.
     */
    public void setGuardData(int gid, int guardScore, int guardKnightScore, int guardAngelScore) {
        this.gid = gid;
        this.guardScore = guardScore;
        this.guardKnightScore = guardKnightScore;
        this.guardAngelScore = guardAngelScore;
        if (this.gid == 0) {
            grade_progress_layout.setVisibility(GONE);
        } else {
            grade_progress_layout.setVisibility(VISIBLE);
            initprogress();
        }
    }

    /**
     * The list is kept by reference, and a later VIP-list reply clears and refills this same list
     * object.
     */
    public void setVipModelsAndType(ArrayList<VipModel> models, int type) {
        this.vipModels = models;
        this.vipType = type;
    }

    @Override
    public void update() {
        initVipData();
        CallServerUtil.getPayFound(mFragment.getActivity(), StaticConstantClass.userInfoBean, objectListener);
        if (StaticConstantClass.userInfoBean == null || StaticConstantClass.userInfoBean.getForcenewlogin() == 0) {
            getPacksaleInfo();
        }
    }

    /**
     * Each fragment is null-checked because this can run before initAdapter has created them.
     */
    public void clear() {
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
     * Null input is ignored. The parseInt below throws if the quantity label is not numeric, and
     * the empty catch then skips the rest, including the selection snapshot.
     */
    public void select(GiftListBean giftListBean) {
        if (giftListBean == null) {
            return;
        }
        try {
            // A gift with gift_tag 3 does not replace selectedGift here, though off the bag page
            // its id still becomes selectedGiftId below.
            if (giftListBean.getGift_tag() != 3) {
                selectedGiftId = giftListBean.getId();
                selectedGift = giftListBean;
            }
            if (selectedGift != null) {
                progress_tips_txt.setText("+" + (selectedGift.getPrice() * selectCount));
            }
            if (giftListBean.getGift_flag() == 2 || giftListBean.getGift_flag() == 4 || giftListBean.getType() == 3) {
                // 此类礼物不需要选择数量
                selectNum.setVisibility(View.GONE);
                selectCount = 1;
            } else {
                if (giftListBean.getGift_flag() == 3) {//特殊处理
                    showSpec = false;
                } else {
                    showSpec = true;
                }
                // 其他礼物显示选择数量
                createData();
                // createData builds the options only once, so the current showSpec has to be
                // copied onto every cached option each time.
                for (int i = 0; i < selectData.size(); i++) {
                    selectData.get(i).show = showSpec;
                }
                selectNum.setVisibility(VISIBLE);
                // The count comes back from the label, so a quantity chosen earlier carries over
                // to the newly selected gift.
                selectCount = Integer.parseInt(number.getText().toString());
            }
            // The bag page is skipped here; btn_send reads its selection at send time instead.
            if (giftPageIndex != 3) {
                selectedGiftId = giftListBean.getId();
                getSelectedInfo(giftPageIndex);
            }
        } catch (Exception e) {
        }
    }

    // 获取选择信息
    public void getSelectedInfo(int type) {
        // Copies the list view, selection flag and selected index from the fragment on page type;
        // any other value leaves the previous copies in place.
        switch (type) {
            case 0:// 全部
                giftListView = allGiftFragment.getGiftListView();
                selectedStatus = allGiftFragment.getSelectStatus();
                giftSelectIndex = allGiftFragment.getSelectIndex();
                break;
            case 1:// 趣味
                giftListView = funGiftFragment.getGiftListView();
                selectedStatus = funGiftFragment.getSelectStatus();
                giftSelectIndex = funGiftFragment.getSelectIndex();
                break;
            case 2:// 功能
                giftListView = likeGiftFragment.getGiftListView();
                selectedStatus = likeGiftFragment.getSelectStatus();
                giftSelectIndex = likeGiftFragment.getSelectIndex();
                break;
            case 3:// 背包
                giftListView = packageGiftFragment.getGiftListView();
                selectedStatus = packageGiftFragment.getSelectStatus();
                giftSelectIndex = packageGiftFragment.getSelectIndex();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the stored balance and the label in one step so the two stay equal.
     */
    public void updateCoin(long coins) {
        this.coins = coins;
        myCoins.setText(String.valueOf(this.coins));
    }

    /**
     * Deducts only when affordable: with coins 100 a price of 30 leaves 70, and a price of 150
     * leaves 100 unchanged.
     */
    public void updateUserCoins(int price) {
        if (price <= coins) {
            coins = coins - price;
            myCoins.setText(String.valueOf(this.coins));
        }
    }

    /**
     * Any existing pay dialog is removed in the same transaction that shows the new one, so only
     * one copy is attached under the tag.
     */
    private void judgeToMyCoinsView(String btnShow) {
        FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
        Fragment fragment = mFragment.getFragmentManager().findFragmentByTag("ShortcutPayFragment");
        if (fragment != null) {
            ft.remove(fragment);
        }
        DialogFragment dialogFragment = ShortcutPayFragment.newInstance(coins, live_id, btnShow);
        dialogFragment.show(ft, "ShortcutPayFragment");
    }

    /**
     * Refreshes the selection, then does one of four things: opens the pay dialog, blocks a bag
     * send when stock is short, sends through the host with an action code, or opens the red-bag
     * dialog.
     */
    void btn_send() {
        if (giftPageIndex >= 0 && giftPageIndex <= fragmentList.size() - 1) {
            getSelectedInfo(giftPageIndex);
        }
        if (selectedStatus) {
            if (giftListView != null) {
                int giftCount = selectCount;
                // ViewGroup.getChildAt returns null for an index outside the children, for example
                // -1, so item can be null.
                GiftListItem item = (GiftListItem) giftListView.getChildAt(giftSelectIndex);
                // The balance check is skipped on the bag page. Example: coins 500, price 10,
                // count 99 gives 990, which is more than 500, so the pay dialog opens instead of a
                // send.
                if (item != null && giftPageIndex != 3 && coins < item.getGiftListBean().getPrice() * giftCount) {
                    MobclickAgent.onEvent(mContext, "100077");
                    judgeToMyCoinsView("1");
                } else {
                    Intent intent = new Intent();
                    if (item != null) {
                        selectedGiftId = item.getGiftListBean().getId();
                    }
                    intent.putExtra("id", selectedGiftId);
                    // 背包
                    if (giftPageIndex == 3) {
                        // Bag sends need enough stock: with num 5 and count 99 a toast is shown
                        // and the method returns, skipping the hide check at the end. The bag id
                        // is added only when it is nonzero.
                        selectedGift = packageGiftFragment.getSelectedGift();
                        if (selectedGift != null) {
                            if (selectedGift.getNum() < giftCount) {
                                T.show(DBApplication.getInstance(), "您背包内礼物数量不够哦!", Toast.LENGTH_LONG);
                                return;
                            }
                            long bid = packageGiftFragment.getBid();
                            if (bid != 0) {
                                intent.putExtra("bid", bid);
                            }
                        }
                        // Marks the intent as a bag send whether or not a bag gift was found.
                        intent.putExtra("is_packet", true);
                    }
                    // Type 1 sends action 6 with giftNum when count is above 1, or action 1
                    // otherwise. Type 2 always sends a count of 1 with action 2. Any other type,
                    // or a null item, opens the red-bag dialog.
                    if (item != null && item.getGiftListBean().getType() == 1) {
                        if (giftCount > 1) {
                            intent.putExtra("giftNum", giftCount);
                            mFragment.doSendGiftEvent(StaticConstantClass.Gift_VIEW_OPEN, 6, intent);
                        } else {
                            mFragment.doSendGiftEvent(StaticConstantClass.Gift_VIEW_OPEN, 1, intent);
                        }
                    } else if (item != null && item.getGiftListBean().getType() == 2) {
                        // Trace: on the first click systemClock is 0, so it is set to now, the
                        // difference is about 0 and firstClick is false, so the send goes through.
                        // A second click within 500 ms returns early; a click after 500 ms sends
                        // again.
                        if (systemClock == 0) {
                            systemClock = System.currentTimeMillis();
                        }
                        long timeDifference = System.currentTimeMillis() - systemClock;
                        if (firstClick && timeDifference <= 500) return;
                        firstClick = true;
                        systemClock = System.currentTimeMillis();
                        intent.putExtra("giftNum", 1);
                        mFragment.doSendGiftEvent(StaticConstantClass.Gift_VIEW_OPEN, 2, intent);
                    } else {
                        judgeToSendRedView();
                    }
                }
            }
        } else {
            T.show(DBApplication.getInstance(), "您还未选中礼物", Toast.LENGTH_SHORT);
        }
        // Choosing the gift whose id equals AnchorFragment.animatnewGiftId also hides this view,
        // whichever branch ran above, unless an early return was taken.
        if (selectedGiftId == AnchorFragment.animatnewGiftId) {
            setVisibility(GONE);
        }
    }

    /**
     * The target fragment and request code let SendRedFragment return its result to the host
     * fragment; any old copy is removed in the same transaction first.
     */
    private void judgeToSendRedView() {
        FragmentTransaction manager = mFragment.getFragmentManager().beginTransaction();
        Fragment oldFragment = mFragment.getFragmentManager().findFragmentByTag("SendRedFragment");
        if (oldFragment != null) {
            manager.remove(oldFragment);
        }
        DialogFragment sendRedFragment = SendRedFragment.newInstance(coins);
        sendRedFragment.setTargetFragment(mFragment, StaticConstantClass.Gift_VIEW_OPEN);
        sendRedFragment.show(manager, "SendRedFragment");
    }

    // 防双击判断
    private boolean firstClick = false;
    /**
     * Time of the last accepted type-2 send, used by the 500 ms double-click guard in btn_send.
     */
    private long systemClock = 0;

    public long getCoins() {
        // Reads the label rather than the coins field: empty text gives 0, and text that is not
        // numeric makes Long.parseLong throw NumberFormatException.
        return myCoins.getText().toString().trim() != null && myCoins.getText().toString().trim().length() > 0 ? Long.parseLong(myCoins.getText().toString().trim()) : 0;
    }

    /**
     * Shared by every request this view makes; onSucceed branches on the request code. A reply
     * counts as successful when status is "success" or code is 0.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            switch (what) {
                case 200:
                    JSONObject result = response.get();
                    try {
                        if ((result.has("status") && result.getString("status").equals("success")) || (result.has("code") && result.getInt("code") == 0)) {
                            // A successful VIP list replaces the contents of vipModels rather than
                            // the list object, then setVipInfo picks the active type.
                            JSONObject object = result.getJSONObject("data");
                            if (object != null) {
                                if (vipModels == null) {
                                    vipModels = new ArrayList<>();
                                } else {
                                    vipModels.clear();
                                }
                                vipModels.addAll(JSON.parseArray(object.get("list").toString(), VipModel.class));
                                setVipInfo(vipModels);
                            }
                        } else {
                            T.show(DBApplication.getInstance(), result.getString("msg"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        // A JSON error from the parsing above falls back to showing the reply's
                        // msg, if it has one.
                        try {
                            T.show(DBApplication.getInstance(), result.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {

                        }
                    }
                    break;
                // Opens a RechargeDetailDialog only when data is non-empty and the parsed id is
                // nonzero; live_id is left empty and pageflag is set to "3".
                case 139:
                    try {
                        JSONObject object = response.get();
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            JSONObject dataJSON = object.getJSONObject("data");
                            if (dataJSON.length() > 0) {
                                PackSaleInfoBean packSaleInfoBean = JSON.parseObject(dataJSON.toString(), PackSaleInfoBean.class);
                                if (packSaleInfoBean.id != 0) {
                                    RechargeData rechargeData = new RechargeData();
                                    rechargeData.awardImg = packSaleInfoBean.awardImg;
                                    rechargeData.activityPopImg = packSaleInfoBean.img;
                                    rechargeData.activityPopBtn = packSaleInfoBean.btn;
                                    rechargeData.activityTitle = packSaleInfoBean.title;
                                    rechargeData.id = packSaleInfoBean.id;
                                    rechargeData.live_id = "";
                                    rechargeData.pageflag = "3";
                                    rechargeData.integers = packSaleInfoBean.rechargeIds;
                                    new RechargeDetailDialog(mFragment.getActivity(), rechargeData).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // On success the returned coin updates both the field and the label, the id is
                // kept, the panel hides itself, and the id goes to the host with action 5.
                case 121:
                    try {
                        JSONObject object = response.get();
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            JSONObject dataJSON = object.getJSONObject("data");
                            if (dataJSON != null) {
                                if (dataJSON.has("coin")) {
                                    coins = dataJSON.getLong("coin");
                                    myCoins.setText(String.valueOf(dataJSON.getLong("coin")));
                                }
                                if (dataJSON.has("id")) {
                                    strRedId = dataJSON.getString("id");
                                }
                                setVisibility(GONE);
                                Intent intent = new Intent();
                                intent.putExtra("id", strRedId);
                                mFragment.doSendGiftEvent(StaticConstantClass.Gift_VIEW_OPEN, 5, intent);
                            }
                        } else if (object.has("code")) {
                            if (object.getInt("code") == 10091) {//余额不足
                                FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
                                Fragment fragment = mFragment.getFragmentManager().findFragmentByTag("ShortcutPayFragment");
                                if (fragment != null) {
                                    ft.remove(fragment);
                                }
                                DialogFragment dialogFragment = ShortcutPayFragment.newInstance(0, live_id, "1");
                                dialogFragment.show(ft, "ShortcutPayFragment");
                            } else {
                                if (object.has("msg")) {
                                    T.show(getContext(), object.getString("msg"), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A successful reply sets the balance from PersonalPayBean's coin, as long as data
                // is non-empty.
                case 116:
                    try {
                        JSONObject object = response.get();
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            JSONObject dataJSON = object.getJSONObject("data");
                            if (dataJSON.length() > 0) {
                                PersonalPayBean payBean = JSON.parseObject(dataJSON.toString(), PersonalPayBean.class);
                                coins = payBean.getCoin();
                                myCoins.setText(String.valueOf(payBean.getCoin()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // A failed request changes nothing here; the balance and VIP data keep their last values.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    /**
     * The VIP list reply comes back through objectListener and is parsed into vipModels.
     */
    private void initVipData() {
        // 请求VIP信息
        CallServerUtil.getMemberList(mFragment.getActivity(), StaticConstantClass.userInfoBean, objectListener);
    }

    /**
     * The last index with a nonzero due time wins: due times [5, 0, 9] give vipType 2. If none is
     * nonzero, vipType keeps its old value. The static live-room listener is notified either way.
     */
    private void setVipInfo(List<VipModel> vipModels) {
        //按到期时间确定vip类型
        if (vipModels != null && vipModels.size() > 0) {
            for (int i = 0; i < vipModels.size(); i++) {
                if (vipModels.get(i).getDue_time() != 0) {
                    vipType = i;
                }
            }
        }
        if (StaticConstantClass.liveingUpdateVipInfoListener != null)
            StaticConstantClass.liveingUpdateVipInfoListener.update();
    }

    /**
     * Nothing is sent without user info. The amount comes from the last SendRedBagEvent, and the
     * current time is passed with the request.
     */
    private void sendRedRequest() {
        if (StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getSendRedInfo(mFragment.getActivity(), StaticConstantClass.userInfoBean, live_id, total, System.currentTimeMillis(), objectListener);
        }
    }

    /**
     * Serves the prebuilt fragments by position; the list is the same object as fragmentList, so
     * its order gives the page order.
     */
    public class MyTabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments; // 每个Fragment对应一个Page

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
     * Builds seven options once: six fixed counts, then the custom entry, which must stay last.
     * Each option takes the showSpec value current at build time.
     */
    private void createData() {
        if (selectData == null) {
            selectData = new ArrayList<GiftNumberModel>();
            GiftNumberModel number = new GiftNumberModel();
            number.text = "1";
            number.show = showSpec;
            selectData.add(number);
            number = new GiftNumberModel();
            number.text = "99";
            number.show = showSpec;
            selectData.add(number);
            number = new GiftNumberModel();
            number.text = "188";
            number.show = showSpec;
            selectData.add(number);
            number = new GiftNumberModel();
            number.text = "520";
            number.show = showSpec;
            selectData.add(number);
            number = new GiftNumberModel();
            number.text = "999";
            number.show = showSpec;
            selectData.add(number);
            number = new GiftNumberModel();
            number.text = "1314";
            number.show = showSpec;
            selectData.add(number);
            number = new GiftNumberModel();
            String strScNumber;
            strScNumber = "自定义";
            number.text = strScNumber;
            number.show = showSpec;
            selectData.add(number);
        }
    }

    /**
     * The popup has a fixed size of 100 by 195 dp and closes on an outside touch; the new popup
     * shows itself straight away.
     */
    private void createPopupWindow() {
        popupWindow = new PopupWindow(mContext);
        View view = LayoutInflater.from(DBApplication.getInstance()).inflate(R.layout.select_gift_number, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 点其他地方消失
        popupWindow.setOutsideTouchable(true);
        int width = DensityUtil.dip2px(DBApplication.getInstance(), 100);
        int height = DensityUtil.dip2px(DBApplication.getInstance(), 195);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(view);

        // popupWidth is read by showUp to centre the popup over the anchor.
        popupHeight = popupWindow.getHeight();
        popupWidth = popupWindow.getWidth(); // 获取弹出框的宽度值

        adapter = new SelectGiftNumberListAdapter(DBApplication.getInstance(), selectData);
        listView.setAdapter(adapter);

        showUp(selectNum);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The last position asks the host to open custom quantity entry. Any other
                // position parses its text as the count, updates the label and tip, and saves it
                // as the default for setGiftData.
                if (position == selectData.size() - 1) {
                    Intent intent = new Intent();
                    mFragment.doSendGiftEvent(StaticConstantClass.OPEN_GIFT_NUMBER, 0, intent);
                } else {
                    selectCount = Integer.parseInt(selectData.get(position).text);
                    number.setText(selectData.get(position).text);
                    if (selectedGift != null) {
                        progress_tips_txt.setText("+" + (selectedGift.getPrice() * selectCount));
                    }
                    MyShareperference.saveGiftCustomerNumber(DBApplication.getInstance(), Integer.parseInt(selectData.get(position).text));
                }
            }
        });
        // Puts the arrow back to up once the popup closes, matching the down arrow set in showUp.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                status.setImageResource(R.drawable.gift_arr_up);
            }
        });
    }

    //弹出数量选择框
    public void showUp(View v) {
        // Example: popupWidth 300 and anchor width 200 give margin 62, so an anchor at x 500 puts
        // the popup at x 438. y is the screen height minus 225 dp, whatever the anchor's height.
        int[] location1 = new int[2];
        v.getLocationOnScreen(location1);
        int top1 = StaticConstantClass.screenHeight - DensityUtil.dip2px(DBApplication.getInstance(), 225);
        int margin = (popupWidth - v.getWidth()) / 2 + 12;
        final int[] location = location1;
        final int xPos = margin;
        final int yPos = top1;
        // Showing is posted to the anchor's message queue, so it runs after the current click
        // handling; popupWindow must already exist when this runs.
        v.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - xPos, yPos);
            }
        });
        status.setImageResource(R.drawable.gift_arr_down);
    }

    /**
     * Returns early when guardAngelScore is 0, because every width below divides by it.
     */
    private void initprogress() {
        if (guardAngelScore == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progress_layout.getLayoutParams();
        // width100 is where the angel marker sits, maxWidth is 20 dp wider and caps the fill, and
        // totalWidth sizes the whole track.
        totalWidth = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(mContext, 115);
        width100 = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(mContext, 155);
        maxWidth = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(mContext, 135);
        // Example: knight 300, angel 1000, width100 900 puts the knight marker at 270 px minus 10
        // dp; the angel marker sits at width100 minus 10 dp.
        int maxmagin = guardKnightScore * width100 / guardAngelScore;

        layoutParams.width = totalWidth;
        progress_layout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) guard_knight1_layout.getLayoutParams();
        layoutParams2.leftMargin = maxmagin - DimensionUtil.dpToPx(mContext, 10);
        guard_knight1_layout.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) guard_angel1_layout.getLayoutParams();
        layoutParams3.leftMargin = width100 - DimensionUtil.dpToPx(mContext, 10);
        guard_angel1_layout.setLayoutParams(layoutParams3);

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) progress_one_view.getLayoutParams();
        // Example with width100 900 and angel 1000: score 500 fills 450. Score 1200 fills 1080
        // plus 180 = 1260, but is capped at maxWidth. Integer division truncates.
        if (guardScore > guardAngelScore) {
            layoutParams4.width =(guardScore * width100 / guardAngelScore + (guardScore - guardAngelScore) * width100 / guardAngelScore)>maxWidth?maxWidth: guardScore * width100 / guardAngelScore + (guardScore - guardAngelScore) * width100 / guardAngelScore;
        } else {
            layoutParams4.width = (guardScore * width100 / guardAngelScore)>maxWidth?maxWidth: guardScore * width100 / guardAngelScore;
        }
        progress_one_view.setLayoutParams(layoutParams4);
    }

    /**
     * Uses the same formula and widths as initprogress; if initprogress has never run the widths
     * are 0, so the fill is 0. It does nothing while guardAngelScore is 0.
     */
    public void updateProgress(int score) {
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) progress_one_view.getLayoutParams();
        if(guardAngelScore!=0) {
            if (score > guardAngelScore) {
                layoutParams4.width =(score * width100 / guardAngelScore + (score - guardAngelScore) * width100 / guardAngelScore)>maxWidth?maxWidth: score * width100 / guardAngelScore + (score - guardAngelScore) * width100 / guardAngelScore;
            } else {
                layoutParams4.width = (score * width100 / guardAngelScore)>maxWidth?maxWidth: score * width100 / guardAngelScore;
            }
            progress_one_view.setLayoutParams(layoutParams4);
        }
    }

    /**
     * Matches openDatabase in the constructor; call it once the panel is no longer used.
     */
    public void closeGiftDB() {
        if (giftDBManger != null) {
            giftDBManger.closeDatabase();

        }
    }

    /**
     * Empty text is ignored; non-numeric text makes parseInt throw. Unlike a popup choice, this
     * count is not saved as the default.
     */
    public void setGiftNum(String giftNUm) {
        if (!TextUtils.isEmpty(giftNUm)) {
            selectCount = Integer.parseInt(giftNUm);
            number.setText(giftNUm);
            if (selectedGift != null) {
                progress_tips_txt.setText("+" + (selectedGift.getPrice() * selectCount));
            }
        }
    }

    //背包更新礼物
    public void refreshBagGift(String live_id) {
        // live_id is updated even when the bag fragment does not exist yet, so initAdapter later
        // passes it to PackageGiftFragment.
        this.live_id = live_id;
        if (packageGiftFragment != null) {
            packageGiftFragment.refreshBagGift(live_id);
        }
    }

    /**
     * A hidden quantity also forces the count to 1. select_type takes effect at the next
     * initAdapter or tab setup, not on a pager that is already built.
     */
    public void setDefultGiftIndex(DefultGiftDataEvent giftDataEvent) {
        if (!giftDataEvent.showNumTxt) {
            selectNum.setVisibility(View.GONE);
            selectCount = 1;
        }
        select_type = giftDataEvent.sel_type;
        select_page = giftDataEvent.sel_page;
        select_index = giftDataEvent.sel_index;
    }

    /**
     * Must be called when the view is discarded, to balance the registration in the constructor.
     */
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
