/*
 * Shows a gift picker dialog anchored to the bottom of the screen during a live session. Gifts
 * read from the local gift database are split into pages of eight, shown in a ViewPager with
 * indicator buttons. The chosen gift is reported to the target fragment through onActivityResult,
 * with a result code that depends on the gift's type. The balance shown comes from server
 * responses and local deductions, and a shortfall opens ShortcutPayFragment instead. Type 1 gifts
 * start a 30 second repeat-send countdown, type 2 gifts are throttled to one per 600 ms, and other
 * types go through SendRedFragment and a server request that closes the dialog. While open, the
 * fragment is the static VIP update listener in StaticConstantClass and refreshes the VIP badge
 * and balance when notified.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.ShortcutPayFragment;
import com.zaldavo.priveria.fragment.vipfragment.VipBaseFragment;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.UpdateVipInfoListener;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.GiftListItem;
import com.zaldavo.priveria.utils.GiftListView;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * livefragment-GiftFragment
 * 打开礼物界面
 */
public class GiftFragment extends DialogFragment implements AdapterView.OnItemClickListener, UpdateVipInfoListener {

    private GiftPagerAdapter giftPagerAdapter = null;     //礼物适配
    AnimationDrawable animationDrawable;     //动画
    private ViewPager viewPager;                   //显示礼物适配
    private LinearLayout indicator;                //显示礼物
    /**
     * Every gift read from the database, in query order; sortList slices it into pages.
     */
    private List<GiftListBean> giftListBeen = new ArrayList<>();
    /**
     * One prebuilt GiftListView per page, in the same order as giftList; the pager adapter returns
     * these exact objects.
     */
    private List<GiftListView> listviews = new ArrayList<>();
    /**
     * Per-page gift sublists of at most eight entries; its size is the page count reported to the
     * ViewPager.
     */
    private List<List<GiftListBean>> giftList = new ArrayList<>();
    private TextView myCoins;
    private Button sendBtn;
    private View view;
    private RelativeLayout doubleLay;
    private TextView doubleNum;
    /**
     * Balance shown in myCoins, set from server data and lowered locally; volatile because it is
     * written from listener callbacks as well as click handlers.
     */
    private volatile long coins;
    private Dialog dialog;
    /**
     * Seconds left in the repeat-send countdown; reset to 30 each time the countdown stops or
     * restarts.
     */
    private int timeNum = 30;
    /**
     * True while the countdown is running, so a second type 1 send does not post the runnable
     * twice.
     */
    private boolean isTimeStart = false;
    /**
     * index is the position last tapped in giftListView; indexed is the position tapped before it,
     * passed to refreshView so the old item can be cleared.
     */
    private int index, indexed;
    /**
     * Result of the last refreshView call; gates btn_send and the enabled state of the send
     * button.
     */
    private boolean isSelect;
    /**
     * Page whose item is currently selected; starts as the first page after initAdapter.
     */
    private GiftListView giftListView;
    private String live_id = "";
    private LinearLayout relPurse;
    private UserInfoBean userInfoBean;
    /**
     * Red packet amount returned by SendRedFragment, sent to the server by sendRedRequest.
     */
    private Long total;
    /**
     * Indicator button of the page currently shown, so its background can be reset when the page
     * changes.
     */
    private Button mPreSelectedBt;
    private DialogOPenListener mDialogOpenListener;

    /**
     * Id returned by the server for the last red packet sent, passed on to the target fragment
     * with result code 5.
     */
    private String strRedId = "";

    /**
     * Ticks once per second while the repeat-send layout is visible: the first post runs at once
     * and turns 30 into 29, so the send button reappears about 30 seconds later.
     */
    private Runnable timeRunable = new Runnable() {

        @Override
        public void run() {
            if (timeNum > 0) {
                timeNum -= 1;
                doubleNum.setText(String.valueOf(timeNum));
                // Reschedules itself only while time remains; the reset branch does not repost,
                // which ends the loop.
                handler.postDelayed(timeRunable, 1000);
            } else {
                // At zero, restores the normal send button and hides the repeat layout, ready for
                // the next type 1 gift.
                isTimeStart = false;
                timeNum = 30;
                doubleNum.setText(String.valueOf(timeNum));
                sendBtn.setVisibility(View.VISIBLE);
                doubleLay.setVisibility(View.GONE);
            }

        }
    };
    private LinearLayout vipLayout;
    private ImageView vipRank;
    private TextView vipInfo;
    private ArrayList<VipModel> vipModels;
    /**
     * -1 means no active VIP; 0, 1 and 2 pick the copper, silver and gold badges.
     */
    private int vipType = -1;

    /**
     * Packs the live id, the VIP model list and the current VIP type into the arguments read later
     * by initLiveId.
     */
    public static GiftFragment newInstance(String liveid, ArrayList<VipModel> data, int vip_type) {
        GiftFragment dailog = new GiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", liveid);
        bundle.putParcelableArrayList("data", data);
        bundle.putInt("vip_type", vip_type);
        dailog.setArguments(bundle);
        return dailog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The display width is used below to stretch the dialog across the full screen.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Registers this instance as the global VIP update listener so update() runs when VIP info
        // changes; onDismiss clears it again.
        StaticConstantClass.updateVipInfoListener = GiftFragment.this;
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gift, null);
        (dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle) {
            // Closing the dialog reports result code 3 to the target fragment, so a target
            // fragment must be set before the dialog is shown.
            @Override
            public void dismiss() {
                super.dismiss();
                getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 3, null);
            }

            // The back key reports the same result code 3 as dismiss.
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 3, null);
            }
        }).setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim amount of zero leaves the content behind the dialog undarkened.
        lp.dimAmount = 0f;
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        // initViews must run first, because initAdapter, initEvent and initLiveId all use the
        // views it looks up.
        initViews();
        initAdapter();
        initEvent();
        // Fetches the balance asynchronously; the response arrives in objectListener and fills
        // coins and myCoins.
        CallServerUtil.getPayFound(getActivity(), userInfoBean, objectListener);
        initLiveId();
        return dialog;
    }

    /**
     * Reads the arguments from newInstance and sets the VIP badge. A missing vip_type defaults to
     * 0, which shows the copper badge with the plain VIP label.
     */
    private void initLiveId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            live_id = bundle.getString("live_id");
            if (bundle != null) {
                vipModels = bundle.getParcelableArrayList("data");
                vipType = bundle.getInt("vip_type", 0);
                // Without an active VIP, the copper image is shown with a prompt to activate
                // instead of the VIP label.
                if (vipType == -1) {
                    vipRank.setImageResource(R.drawable.vip_s_cop);
                    vipInfo.setText("激活VIP");
                } else {
                    vipInfo.setText("VIP");
                    switch (vipType) {
                        case 0:
                            vipRank.setImageResource(R.drawable.vip_s_cop);
                            break;
                        case 1:
                            vipRank.setImageResource(R.drawable.vip_s_sil);
                            break;
                        case 2:
                            vipRank.setImageResource(R.drawable.vip_s_gold);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void initViews() {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        sendBtn = (Button) view.findViewById(R.id.btn_send);
        myCoins = (TextView) view.findViewById(R.id.tv_money);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
        doubleLay = (RelativeLayout) view.findViewById(R.id.double_lay);
        doubleNum = (TextView) view.findViewById(R.id.double_num);
        relPurse = (LinearLayout) view.findViewById(R.id.rel_purse);
        vipRank = (ImageView) view.findViewById(R.id.vipRank);
        vipInfo = (TextView) view.findViewById(R.id.vipInfo);
        vipLayout = (LinearLayout) view.findViewById(R.id.vipLayout);
        // Nothing is selected yet but sending is allowed; btn_send then uses index 0 of the first
        // page.
        isSelect = true;
        sendBtn.setEnabled(true);
    }

    private void initEvent() {
        // Records an analytics event before handling the send.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "100064");
                btn_send();
            }
        });
        // Repeat-send tap: sends the currently selected gift again with result code 1, or opens
        // the payment dialog if the balance is too low.
        doubleLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the item at index in the selected page, the same child btn_send used.
                GiftListItem view = (GiftListItem) giftListView.getChildAt(index);
                if (coins < view.getGiftListBean().getPrice()) {
                    judgeToMyCoinsView();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", view.getGiftListBean().getId());
                    getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 1, intent);
                    // Deducts the price locally and clamps at zero; for example, a balance of 30
                    // and a price of 50 give a displayed 0.
                    coins -= view.getGiftListBean().getPrice();
                    if (coins < 0) {
                        coins = 0;
                    }
                    myCoins.setText(String.valueOf(coins));
                }
                // Every tap, affordable or not, removes the pending tick and restarts the
                // countdown from 30, so repeated taps keep the layout open.
                handler.removeCallbacks(timeRunable);
                timeNum = 30;
                doubleNum.setText(String.valueOf(timeNum));
                isTimeStart = false;
                handler.post(timeRunable);

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Moves the highlight: the previous button gets gift_select and the newly shown page's
            // button gets gift_unselect, matching how initAdapter drew page 0.
            @Override
            public void onPageSelected(int arg0) {
                if (mPreSelectedBt != null) {
                    mPreSelectedBt.setBackgroundResource(R.drawable.gift_select);
                }
                Button currBt = (Button) indicator.getChildAt(arg0);
                currBt.setBackgroundResource(R.drawable.gift_unselect);
                mPreSelectedBt = currBt;

            }
        });
        // The purse area opens the payment dialog directly.
        relPurse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "100076");
                judgeToMyCoinsView();
            }
        });

        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "100105");
                // Opens the VIP dialog only while this fragment is attached; it shows in the
                // activity's manager with the current VIP data, balance and live id.
                if (GiftFragment.this.getFragmentManager() != null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    final VipBaseFragment vipBaseFragment = VipBaseFragment.newInstance(vipModels, vipType, true, coins, live_id);
                    vipBaseFragment.setCancelable(true);
                    // Clears a shared flag in StaticConstantClass before showing the VIP dialog.
                    StaticConstantClass.openTask = false;
                    vipBaseFragment.show(fm, "VipBaseFragment");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case StaticConstantClass.Gift_VIEW_OPEN:
                if (resultCode == 1) {
                    if (data != null) {
                        // A missing total reads as 0 and is still sent.
                        total = data.getLongExtra("total", 0);
                        sendRedRequest();
                    }

                }
                break;
        }
    }

    /**
     * 获取数据并更新Adapter
     */
    private void initAdapter() {
        // The database manager is a singleton that must be initialized with a context before
        // getInstance and openDatabase.
        GiftDBManger.initializeInstance(getActivity());
        GiftDBManger dbManager = GiftDBManger.getInstance();
        dbManager.openDatabase();
        giftListBeen = dbManager.query("all");
        if (giftListBeen != null && giftListBeen.size() > 0) {
            if (giftListBeen != null && giftListBeen.size() > 0) {
                // Eight gifts per page.
                int itemSize = 4 * 2;
                int page;
                // The page count is the ceiling of size over eight: 20 gifts give 19/8 + 1 = 3
                // pages, 16 give 15/8 + 1 = 2, and 8 or fewer give 1.
                if (giftListBeen.size() <= itemSize) {
                    page = 1;
                } else {
                    if (giftListBeen.size() % itemSize == 0) {
                        page = (giftListBeen.size() - 1) / itemSize + 1;
                    } else {
                        page = (giftListBeen.size() - 1) / itemSize + 1;
                    }
                }
                // Both lists are cleared so the page lists and page views stay aligned by index.
                giftList.clear();
                listviews.clear();
                for (int i = 0; i < page; i++) {
                    // Page i holds gifts from i * 8 onward; with 20 gifts, page 2 gets indices 16
                    // to 19.
                    List<GiftListBean> list = sortList(i * itemSize);
                    giftList.add(list);
                    GiftListView listView = new GiftListView(DBApplication.getInstance(), null, i, false, 0, 0, 0, 0);
                    // Every page reports clicks to this fragment's onItemClick.
                    listView.setOnItemClickListener(this);
                    listView.setListView(list);
                    listviews.add(listView);
                }
                //Indicators显示条件
                if (giftList.size() > 1) {
                    //设置indicator
                    Bitmap bmpFinish = BitmapFactory.decodeResource(getResources(), R.drawable.gift_unselect);
                    for (int i = 0; i < giftList.size(); i++) {
                        Button btn = new Button(getActivity());
                        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(
                                bmpFinish.getWidth(), bmpFinish.getHeight());
                        newParams.setMargins(0, 0, 20, 0);
                        btn.setLayoutParams(newParams);
                        // The first page's button starts as the current one, with the same
                        // background onPageSelected gives the shown page.
                        if (i == 0) {
                            btn.setBackgroundResource(R.drawable.gift_unselect);
                        } else {
                            btn.setBackgroundResource(R.drawable.gift_select);
                        }
                        indicator.addView(btn);
                    }
                    mPreSelectedBt = (Button) indicator.getChildAt(0);
                }
                showAdapter();
            }
        }
        // Defaults the selection to the first page, so a send before any tap uses that page's item
        // at index 0.
        if (listviews.size() > 0) {
            giftListView = listviews.get(0);
        }
    }


    /**
     * Replaces the balance with a value from outside; a value of zero is ignored and the old
     * balance stays.
     */
    public void updateCoin(long coin) {
        if (coin != 0) {
            coins = coin;
            myCoins.setText(String.valueOf(coins));
        }
    }

    /**
     * Deducts only when the balance covers the spend: with 50 coins, a spend of 80 leaves 50
     * unchanged, and a spend of 30 shows 20.
     */
    public void updateUserCoins(int spend_coin) {
        //当前礼物币是否足够
        //如果能刷新余额
        if (spend_coin <= coins) {
            coins -= spend_coin;
            myCoins.setText(String.valueOf(coins));
        }
    }


    /**
     * Creates and attaches the adapter once; later calls only notify it that the page lists
     * changed.
     */
    private void showAdapter() {
        if (giftPagerAdapter == null) {
            giftPagerAdapter = new GiftPagerAdapter();
            viewPager.setAdapter(giftPagerAdapter);
        } else {
            giftPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转至我的钻石页面
     */
    private void judgeToMyCoinsView() {
        // Removes any existing payment dialog in the same transaction that shows the new one, so
        // only one stays open.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("ShortcutPayFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        // Passes the current balance and live id to the payment dialog.
        ShortcutPayFragment dialog = ShortcutPayFragment.newInstance(coins, live_id, "1");
        dialog.show(ft, "ShortcutPayFragment");
    }

    /**
     * 跳转至发送红包页面
     */
    private void judgeToSendRedView() {
        // Uses the same remove-then-show pattern as the payment dialog.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("SendRedFragment");
        if (prev != null) {
            ft.remove(prev);
        }

        SendRedFragment dialog = SendRedFragment.newInstance(coins);
        // The target lets SendRedFragment return the chosen total through onActivityResult.
        dialog.setTargetFragment(GiftFragment.this, StaticConstantClass.Gift_VIEW_OPEN);
        dialog.show(ft, "SendRedFragment");
    }

    /**
     * Returns up to eight gifts starting at pos; past the end of the list it returns what remains,
     * and an empty list if pos is beyond the size.
     */
    private List<GiftListBean> sortList(int pos) {
        List<GiftListBean> sortList = new ArrayList<>();
        for (int i = pos; i < giftListBeen.size(); i++) {
            if (i < pos + 8) {
                sortList.add(giftListBeen.get(i));
            }
        }
        return sortList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Records the tapped position and page, then clears the selection images on every other
        // page so only one item looks selected.
        index = position;
        giftListView = (GiftListView) parent;
        for (int i = 0; i < listviews.size(); i++) {
            GiftListView gftListView = listviews.get(i);
            if (gftListView != giftListView) {
                gftListView.setUnSelectImg();
            }

        }
        // refreshView gets the new and previous positions and returns whether an item is now
        // selected; indexed is updated only afterwards so it keeps the previous position for the
        // call.
        isSelect = giftListView.refreshView(index, indexed);
        indexed = position;
        // Enabling or disabling the send button also cancels any running repeat countdown.
        checkBtnSend();
    }

    /**
     * Sends the selected gift: the balance is checked first, then the gift's type chooses between
     * repeat send, throttled send and the red packet flow.
     */
    void btn_send() {
        if (isSelect) {
            if (giftListView != null) {
                GiftListItem view = (GiftListItem) giftListView
                        .getChildAt(index);
                // If the balance is below the price, it logs an analytics event and opens the
                // payment dialog; nothing is sent.
                if (coins < view.getGiftListBean().getPrice()) {
                    MobclickAgent.onEvent(getActivity(), "100077");
                    judgeToMyCoinsView();
                } else {
                    if (view.getGiftListBean().getType() == 1) {
                        // The first type 1 send swaps the send button for the repeat layout and
                        // starts the countdown; it is not restarted while already running.
                        if (!isTimeStart) {
                            handler.post(timeRunable);
                            sendBtn.setVisibility(View.GONE);
                            doubleLay.setVisibility(View.VISIBLE);
                            isTimeStart = true;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("id", view.getGiftListBean().getId());
                    // Type 1 is reported with result code 1 and type 2 with result code 2, both
                    // carrying the gift id; btn_send itself leaves coins unchanged.
                    if (view.getGiftListBean().getType() == 1) {
                        getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 1, intent);
                    } else if (view.getGiftListBean().getType() == 2) {
                        // On the first type 2 send the reference time is now, so the elapsed time
                        // is 0 but firstClick is false and the send goes through.
                        if (systemClock == 0) {
                            systemClock = System.currentTimeMillis();
                        }
                        long nowTime = System.currentTimeMillis();
                        long time = nowTime - systemClock;
                        // 连续点击间隔不超过600ms时忽略
                        if (!firstClick || time > 600) {
                            firstClick = true;
                            systemClock = System.currentTimeMillis();
                        } else {
                            return;
                        }
                        getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 2, intent);
                    } else {
                        // Any type other than 1 or 2 opens the red packet dialog instead of
                        // notifying the target directly.
                        judgeToSendRedView();
                    }
                    System.gc();
                }

            }
        }

    }

    /**
     * Matches the send button to the selection result and, if the repeat layout is showing, stops
     * the countdown and restores the send button, so changing gifts cancels a repeat series.
     */
    private void checkBtnSend() {
        if (isSelect) {
            sendBtn.setClickable(true);
            sendBtn.setEnabled(true);
        } else {
            sendBtn.setClickable(false);
            sendBtn.setEnabled(false);
        }
        if (doubleLay.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(timeRunable);
            isTimeStart = false;
            timeNum = 30;
            doubleNum.setText(String.valueOf(timeNum));
            sendBtn.setVisibility(View.VISIBLE);
            doubleLay.setVisibility(View.GONE);
        }
    }

    /**
     * Time of the last accepted type 2 send; 0 until the first one.
     */
    private long systemClock = 0;
    private boolean firstClick = false;

    /**
     * 停止动画
     */

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (animationDrawable == null) {
                    return;
                }
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }

        }
    };


    /**
     * Pages are the prebuilt GiftListView objects, added to and removed from the container by
     * position, so each page keeps its selection state.
     */
    public class GiftPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows giftList, which is built in step with listviews.
            return giftList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listviews.get(position));
            return listviews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listviews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each key object returned by instantiateItem is the page view itself, so identity is
            // the match.
            return arg0 == arg1;
        }

    }

    @Override
    public void update() {
        initVipData();
        CallServerUtil.getPayFound(getActivity(), userInfoBean, objectListener);
    }

    private void initVipData() {
        CallServerUtil.getMemberList(getActivity(), userInfoBean, objectListener);
    }

    /**
     * Picks the highest index whose due time is nonzero: due times of 5, 0 and 9 give vipType 2.
     * If none is nonzero, vipType keeps its previous value.
     */
    private void setVipInfo(List<VipModel> vipModels) {
        if (vipModels != null && vipModels.size() > 0) {
            for (int i = 0; i < vipModels.size(); i++) {
                if (vipModels.get(i).getDue_time() != 0) {
                    vipType = i;
                }
            }
        }
        if (vipType == -1) {
            vipRank.setImageResource(R.drawable.vip_s_cop);
            vipInfo.setText("激活VIP");
        } else {
            vipInfo.setText("VIP");
            // Unlike initLiveId, any type other than 1 or 2 falls back to the copper badge.
            switch (vipType) {
                case 1:
                    vipRank.setImageResource(R.drawable.vip_s_sil);
                    break;
                case 2:
                    vipRank.setImageResource(R.drawable.vip_s_gold);
                    break;
                default:
                    vipRank.setImageResource(R.drawable.vip_s_cop);
                    break;
            }
            // Only an active VIP type is forwarded to the other global listener, telling it the
            // VIP info changed.
            if (StaticConstantClass.liveingUpdateVipInfoListener != null) {
                StaticConstantClass.liveingUpdateVipInfoListener.update();
            }
        }
    }

    private void sendRedRequest() {
        // The request carries the live id, the total from SendRedFragment and the current time;
        // the response is handled by the 121 case.
        if (userInfoBean != null) {
            CallServerUtil.getSendRedInfo(getActivity(), userInfoBean, live_id, total, System.currentTimeMillis(), objectListener);
        }
    }

    /**
     * One listener serves every request made here and branches on the request's what value. Every
     * case treats a response as successful when status is "success" or code is 0.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Intent intent;
            switch (what) {
                case 116:
                    try {
                        JSONObject obj = response.get();
                        // An empty data object leaves the balance unchanged; parse errors are only
                        // printed.
                        if ((obj.has("status") && obj.getString("status").equals("success")) || (obj.has("code") && obj.getInt("code") == 0)) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            // The data object is mapped to PersonalPayBean, and its coin value
                            // becomes both the balance and the label.
                            if (dataObj.length() > 0) {
                                PersonalPayBean personalPayBean = JSON.parseObject(dataObj.toString(), PersonalPayBean.class);
                                coins = personalPayBean.getCoin();
                                myCoins.setText(String.valueOf(personalPayBean.getCoin()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 121:
                    try {
                        JSONObject obj = response.get();
                        // A successful red packet response updates the balance label, keeps the
                        // returned id, closes the dialog and reports result code 5 with that id to
                        // the target fragment.
                        if ((obj.has("status") && obj.getString("status").equals("success")) || (obj.has("code") && obj.getInt("code") == 0)) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            if (dataObj != null) {
                                if (dataObj.has("coin")) {
                                    myCoins.setText(String.valueOf(dataObj.getLong("coin")));
                                }
                                if (dataObj.has("id")) {
                                    strRedId = dataObj.getString("id");
                                }
                                // Closing here also runs the overridden dismiss, so the target
                                // first gets result code 3 and then result code 5.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                intent = new Intent();
                                intent.putExtra("id", strRedId);

                                Log.e("TEST", "onSucceed: " + String.valueOf(getTargetFragment()));

                                getTargetFragment().onActivityResult(StaticConstantClass.Gift_VIEW_OPEN, 5, intent);

                            }
                        } else if (obj.has("code")) {
                            // Error code 10091 opens the payment dialog with a zero balance,
                            // replacing any one already open; other errors show the server's msg
                            // if present.
                            if (obj.getInt("code") == 10091) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("ShortcutPayFragment");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ShortcutPayFragment dialog = ShortcutPayFragment.newInstance(0, live_id, "1");
                                dialog.show(ft, "ShortcutPayFragment");
                            } else if (obj.has("msg")) {
                                T.show(getContext(), obj.getString("msg"), 1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 200:
                    // The response is read before the try block so the catch clause can still show
                    // its msg.
                    JSONObject obj = response.get();
                    try {
                        if ((obj.has("status") && obj.getString("status").equals("success")) || (obj.has("code") && obj.getInt("code") == 0)) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            if (dataObj != null) {
                                if (vipModels == null) {
                                    vipModels = new ArrayList<>();
                                } else {
                                    vipModels.clear();
                                }
                                // Rebuilds the VIP list in place from data.list, creating it if
                                // absent, and then updates the badge.
                                vipModels.addAll(JSON.parseArray(dataObj.get("list").toString(), VipModel.class));
                                setVipInfo(vipModels);
                            }
                        } else {
                            T.show(DBApplication.getInstance(), obj.getString("msg"), 0);
                        }
                    } catch (JSONException e) {
                        // If the success check or parsing fails, the server message is shown; if
                        // msg is missing too, nothing is shown.
                        try {
                            T.show(DBApplication.getInstance(), obj.getString("msg"), 0);
                        } catch (JSONException e1) {
                        }


                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * Stores the listener that onDismiss notifies with the value 4.
     */
    public void setDialogOpenListener(DialogOPenListener listener) {
        this.mDialogOpenListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the global VIP listener only if it still points to this instance, so another
        // instance that registered later stays registered.
        if (StaticConstantClass.updateVipInfoListener == GiftFragment.this) {
            StaticConstantClass.updateVipInfoListener = null;
        }
        if (mDialogOpenListener != null) {
            mDialogOpenListener.OpenDialog(4);
        }
    }
}
