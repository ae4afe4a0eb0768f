package com.zaldavo.priveria.fragment.livefragment;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.banner.BadgeImageBanner;
import com.zaldavo.priveria.data.GuardUserListBeen;
import com.zaldavo.priveria.data.LiveActBadge;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.fragment.BadgeDecFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.NewGiftFragment;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.AboutLiveMethod;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.GiftFileDownload;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.GuardHeadView;
import com.zaldavo.priveria.widget.FlashView;
import com.yolanda.nohttp.tools.NetUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live room overlay fragment. It handles the hot rank, badges, guard list, vehicle animations,
 * the quick-gift repeat sender and the network broadcasts.
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener,
        LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {

    private View rootView;

    private Context context;
    private boolean isHorizontalScreen;
    private boolean isHorizontalVisiable;

    private TextView tvListHotSort;
    private TextView tvListDescribe;
    private LinearLayout rlListHotMark;

    private RelativeLayout rlVerticalLive;
    private RelativeLayout chat_lay;
    private RelativeLayout rlAllGiftTips;

    private RelativeLayout rlRocketRoad;


    private boolean isFromStreamPush;

    private HttpListener<JSONObject> objectListener;
    private MyHotListFragment myHotListFragment;

    private List<LiveActBadge> badge;
    private BadgeImageBanner bannerBadgeShow;

    private RelativeLayout headRelative;

    private Activity activityLive;

    private GuardHeadView guard_head_view;

    private List<GuardUserListBeen> mGuardUserLists;

    private NewGiftFragment giftFragment = null;


    private LiveMainMessageListern liveMainMessageListern;

    private ImageView ivQuickMul;
    private ImageView ivQuickThousand;
    private ImageView ivQuickHundred;
    private ImageView ivQuickTen;
    private ImageView ivQuickOne;
    private LinearLayout showQuickNumber;
    private LinearLayout quickGift;
    private boolean isPressQuickGift;
    private int selectGiftId;
    /**
     * The repeating task that keeps sending the selected gift while the quick-gift button is held.
     */
    private QuickTimerTask quickTimerTask;
    /**
     * Number of gifts per send, capped at 9999 by the digit display.
     */
    private int sendQuickCount;

    private RelativeLayout rlVehicle;

    private int user_id;
    private String head_img = null;
    private long enterTime = 0L;

    /**
     * While set, incoming vehicle animations are dropped.
     */
    private boolean isPause;
    private void playVehicleAnimation(SocketMessageBean socketMessageBean) {
        // Vehicle animations are skipped entirely while paused, not queued.
        if (isPause) {
            return;
        }
        GiftFileDownload giftFileDownload = new GiftFileDownload(context);
        String flashPath = giftFileDownload.getVehicleFilePath(context, String.valueOf(socketMessageBean.getRid()));
        File flashFile = new File(flashPath);
        if (flashFile.exists()) {
            File[] files = flashFile.listFiles();
            // Needs at least two entries in the folder. If the first name contains a dot, the
            // second entry is taken instead.
            if (files.length > 1) {
                String fileAnyFile = files[0].getName();
                if (fileAnyFile.contains(".")) {
                    fileAnyFile = files[1].getName();
                }
                userVehicleAnimation(fileAnyFile, flashFile.getAbsolutePath(), fileAnyFile);

            }
        }
    }


    //播放座驾动画，已缓存的动画视图先从容器移除再重新加入
    void userVehicleAnimation(String flashName, String flashKey, String flashPath) {
        FlashView flashView;
        // Cached views are shared through a static map keyed by path. One is removed from the
        // container before being added again, so it is never added twice.
        if (StaticConstantClass.flashViews.containsKey(flashKey)) {
            flashView = StaticConstantClass.flashViews.get(flashKey);
            if (rlVehicle != null) {
                rlVehicle.removeView(flashView);
            }
        } else {
            // New keys are also recorded in the name list alongside the map.
            StaticConstantClass.flashNameList.add(flashKey);
            flashView = new FlashView(getActivity());
            StaticConstantClass.flashViews.put(flashKey, flashView);
        }
        flashView.reload(flashName, flashKey);
        flashView.play(flashPath, 1);
        if (rlVehicle != null) {
            rlVehicle.addView(flashView);
        }
    }

    /**
     * Balance used by the quick-gift sender when no gift panel exists.
     */
    private long currentCoins;

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support library's private child fragment manager so a reattached fragment
            // gets a new one instead of reusing the one tied to the old host. If the field is
            // renamed, the exception is rethrown and detaching crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void isScreenStatus(boolean isHorizontalScreen) {
        this.isHorizontalScreen = isHorizontalScreen;
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_live, null);
        // Landscape hides the whole vertical overlay. Portrait shows it again and restores the
        // head bar, chat and quick gift views, where they exist.
        if (isHorizontalScreen) {
            rlVerticalLive.setVisibility(View.GONE);
        } else {
            rlVerticalLive.setVisibility(View.VISIBLE);
            isHorizontalVisiable = true;
            if (headRelative != null) {
                headRelative.setVisibility(View.VISIBLE);
            }
            if (chat_lay != null) {
                chat_lay.setVisibility(View.VISIBLE);
            }
            if (quickGift != null) {
                quickGift.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showHotListSort(int hot_list, int rid) {
        if (rlListHotMark == null || tvListDescribe == null || tvListHotSort == null) {
            return;
        }
        // A nonzero recommendation rank takes priority over the hot rank. Ranks 1 to 3 each have a
        // label; any other positive rank hides the mark.
        if (rid > 0) {
            tvListHotSort.setVisibility(View.GONE);
            rlListHotMark.setVisibility(View.VISIBLE);
            switch (rid) {
                case 3:
                    tvListDescribe.setText("红人推荐(季)");
                    break;
                case 2:
                    tvListDescribe.setText("红人推荐(亚)");
                    break;
                case 1:
                    tvListDescribe.setText("红人推荐(冠)");
                    break;
                default:
                    rlListHotMark.setVisibility(View.GONE);
                    break;
            }
        } else if (hot_list > 0) {
            rlListHotMark.setVisibility(View.VISIBLE);
            tvListDescribe.setVisibility(View.VISIBLE);
            tvListDescribe.setText("热门");
            tvListHotSort.setVisibility(View.VISIBLE);
            int hot_level;
            // Hot ranks above 10 are not shown exactly: rank 15 appears as " NO.10+".
            if (hot_list > 10) {
                hot_level = 10;
                tvListHotSort.setText(" NO." + hot_level + "+");
            } else {
                hot_level = hot_list;
                tvListHotSort.setText(" NO." + hot_level);
            }


        } else {
            rlListHotMark.setVisibility(View.GONE);
        }

    }

    private void goToHotList() {
        // In full screen, the player leaves full screen before the hot list opens.
        if (isHorizontalScreen && liveMainMessageListern != null) {
            //退出全屏
            liveMainMessageListern.packupFullScreen();

        }
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Any open hot list dialog is removed first, so only one is ever shown.
            Fragment prev = getFragmentManager().findFragmentByTag("MyHotListFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            myHotListFragment = MyHotListFragment.newInstance(live_id, head_img);
            myHotListFragment.setTargetFragment(this, StaticConstantClass.TASK_VIEW);
            myHotListFragment.show(transaction, "MyHotListFragment");
            myHotListFragment.setDialogOpenListener(this);
        }
    }

    //调整全站礼物提示的位置
    private void initRoadPosition() {
        if (rlAllGiftTips == null || rlRocketRoad == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAllGiftTips.getLayoutParams();
        // Both visible gives a -35dp top margin and tips alone gives 18dp. When the tips are
        // hidden, the margins stay as they were.
        if (rlAllGiftTips.getVisibility() == View.VISIBLE && rlRocketRoad.getVisibility() == View.VISIBLE) {
            layoutParams.setMargins(0, DensityUtil.dip2px(context, -35), 0, 0);
        } else if (rlAllGiftTips.getVisibility() == View.VISIBLE && rlRocketRoad.getVisibility() == View.GONE) {
            layoutParams.setMargins(0, DensityUtil.dip2px(context, 18), 0, 0);
        }
        rlAllGiftTips.setLayoutParams(layoutParams);
    }

    class TimeReceiver extends BroadcastReceiver {

        private TextView time;

        public TimeReceiver(TextView view) {
            time = view;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The time tick broadcast arrives once a minute, so the elapsed time since entering
            // refreshes once a minute.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                if (time != null) {
                    time.setText(StaticConstantClass.getTime(enterTime));
                }
            }
        }
    }

    public class UpdateStreamPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only command 0 from a stream-push session opens the bad-network dialog. Repeated
            // broadcasts add no second copy while one with the tag exists.
            if (intent.getIntExtra("command", -1) == 0) {
                if (isFromStreamPush) {
                    if (getFragmentManager() != null) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("NetWorkBadFragment");
                        if (prev == null) {
                            NetWorkBadFragment netWorkBadFragment = NetWorkBadFragment.newInstance(live_id, StaticConstantClass.userInfoBean.getUser_token());
                            netWorkBadFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
                            transaction.add(netWorkBadFragment, "NetWorkBadFragment");
                            // The broadcast can arrive after state is saved, so the commit allows
                            // state loss.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        }
    }

    public class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isWiFi = NetUtil.isWifiConnected();
                boolean isNetConnected = NetUtil.isMobileConnected();
                // Warns only when Wi-Fi is off and mobile data is connected.
                if (!isWiFi && isNetConnected) {
                    T.showLong(context, "已切换4G/3G网络，可能会产生流量费用，土豪随意!");
                }
            }
        }
    }

    private void setBadgeShow() {
        if (bannerBadgeShow != null) {
            // With a single badge, the indicator colours are 0 (transparent), so no dots show.
            // Several badges get white dots. Auto-scroll stays off either way.
            if (badge != null && badge.size() == 1) {
                bannerBadgeShow.setIndicatorSelectColor(0);
                bannerBadgeShow.setIndicatorUnselectColor(0);
                bannerBadgeShow.setAutoScrollEnable(false);
            } else if (badge != null && badge.size() > 1) {
                bannerBadgeShow.setIndicatorSelectColor(Color.parseColor("#ffffff"));
                bannerBadgeShow.setIndicatorUnselectColor(Color.parseColor("#72ffffff"));
                bannerBadgeShow.setAutoScrollEnable(false);
            }
            // A null or empty list leaves the banner exactly as it was.
            if (badge != null && badge.size() > 0) {
                bannerBadgeShow.setVisibility(View.VISIBLE);
                bannerBadgeShow.setSource(badge).startScroll();
                bannerBadgeShow.setOnItemClickL(new BaseBanner.OnItemClickL() {
                    @Override
                    public void onItemClick(int position) {
                        // Guards against a click position beyond the current list, since the list
                        // field can be replaced.
                        if (badge != null && badge.size() > position) {
                            LiveActBadge liveActBadge = badge.get(position);
                            if (liveActBadge != null) {
                                lookBadgeInfo(liveActBadge.getTitle(), liveActBadge.getTip(), liveActBadge.getPop(), liveActBadge.getColor(), liveActBadge.getInnerImg());
                            }
                        }
                    }
                });
            }
        }

    }

    //查看图标不同的解释
    private void lookBadgeInfo(String title, String tip, String pop, String color, String innerImg) {
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Any earlier badge dialog is removed in the same transaction before the new one is
            // added.
            Fragment prev = getFragmentManager().findFragmentByTag("BadgeDecFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            BadgeDecFragment badgeDecFragment = BadgeDecFragment.newInstance(title, tip, pop, color, innerImg);
            badgeDecFragment.setTargetFragment(this, StaticConstantClass.PERSONAL_VIEW_OPEN);
            transaction.add(badgeDecFragment, "BadgeDecFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    private String live_id = null;

    @Override
    public void clickGiveGift() {

    }

    private class QuickTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on each timer tick. Once the press ends, the task cancels itself, so no further
            // sends follow.
            if (isPressQuickGift) {
                try {
                    GiftDBManger.initializeInstance(DBApplication.getInstance());
                    GiftDBManger giftDBManger = GiftDBManger.getInstance();
                    giftDBManger.openDatabase();
                    int sendCoins = giftDBManger.getOneCoins(selectGiftId);
                    // A gift priced at 0 coins is never sent.
                    if (sendCoins != 0) {
                        long currentCoins;
                        // The gift panel's balance is used when it exists; otherwise the balance
                        // kept in this fragment is used.
                        if (giftFragment == null) {
                            currentCoins = AnchorFragment.this.currentCoins;
                        } else {
                            currentCoins = giftFragment.getCoins();
                        }
                        // The check covers the whole batch, so a 10-coin gift sent 5 at a time
                        // needs at least 50 coins. Falling short stops the repeat and opens the
                        // top-up dialog with the current balance.
                        if (currentCoins < sendCoins * sendQuickCount) {
                            isPressQuickGift = false;
                            openShortCutPay(currentCoins);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", String.valueOf(selectGiftId));
                            // Reuses and checks an existing socket, or creates one first, so the
                            // emit below has a client to use.
                            if (StaticConstantClass.socketClient != null) {
                                StaticConstantClass.checkSocket(activityLive);
                            } else {
                                StaticConstantClass.initSocket(activityLive);
                            }
                            // The count is only sent when it is at least one; otherwise the server
                            // gets just the gift id.
                            if (sendQuickCount >=1) {
                                jsonObject.put("multi_num", sendQuickCount);
                            }
                            StaticConstantClass.socketClient.getmSocket().emit("send_gift", jsonObject.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                quickTimerTask.cancel();
            }
        }
    }

    private void setQuickGiftNum(int multiNum) {
        // A count of 1 hides the multiplier and all digits. Counts of 0 or less change nothing.
        if (multiNum == 1 && ivQuickMul != null) {
            ivQuickMul.setVisibility(View.GONE);
            showQuickNumber.setVisibility(View.GONE);
            ivQuickThousand.setImageDrawable(null);
            ivQuickHundred.setImageDrawable(null);
            ivQuickTen.setImageDrawable(null);
            ivQuickOne.setImageDrawable(null);
            AboutLiveMethod.releaseImageViewResouce(ivQuickThousand);
            AboutLiveMethod.releaseImageViewResouce(ivQuickHundred);
            AboutLiveMethod.releaseImageViewResouce(ivQuickTen);
            AboutLiveMethod.releaseImageViewResouce(ivQuickOne);
            ivQuickThousand.setVisibility(View.GONE);
            ivQuickHundred.setVisibility(View.GONE);
            ivQuickTen.setVisibility(View.GONE);
            ivQuickOne.setVisibility(View.GONE);
        } else if (multiNum > 0 && quickGift != null) {
            showQuickNumber.setVisibility(View.VISIBLE);
            if (ivQuickMul != null) {
                ivQuickMul.setVisibility(View.VISIBLE);
            }
            // Only four digit images exist, so counts are capped at 9999, and the stored send
            // count is capped with them.
            if (multiNum > 9999) {
                sendQuickCount = 9999;
                multiNum = 9999;
            }
            if (multiNum <= 9) {
                ivQuickThousand.setImageDrawable(null);
                ivQuickHundred.setImageDrawable(null);
                ivQuickTen.setImageDrawable(null);
                AboutLiveMethod.releaseImageViewResouce(ivQuickThousand);
                AboutLiveMethod.releaseImageViewResouce(ivQuickHundred);
                AboutLiveMethod.releaseImageViewResouce(ivQuickTen);
                ivQuickThousand.setVisibility(View.GONE);
                ivQuickHundred.setVisibility(View.GONE);
                ivQuickTen.setVisibility(View.GONE);
                ivQuickOne.setVisibility(View.VISIBLE);

            } else if (multiNum >= 10 && multiNum <= 99) {
                ivQuickThousand.setImageDrawable(null);
                ivQuickHundred.setImageDrawable(null);
                AboutLiveMethod.releaseImageViewResouce(ivQuickThousand);
                AboutLiveMethod.releaseImageViewResouce(ivQuickHundred);
                ivQuickThousand.setVisibility(View.GONE);
                ivQuickHundred.setVisibility(View.GONE);
                ivQuickTen.setVisibility(View.VISIBLE);
                ivQuickOne.setVisibility(View.VISIBLE);
            } else if (multiNum >= 100 && multiNum <= 999) {
                ivQuickThousand.setImageDrawable(null);
                AboutLiveMethod.releaseImageViewResouce(ivQuickThousand);
                ivQuickHundred.setVisibility(View.VISIBLE);
                ivQuickTen.setVisibility(View.VISIBLE);
                ivQuickOne.setVisibility(View.VISIBLE);
            } else {
                ivQuickThousand.setVisibility(View.VISIBLE);
                ivQuickHundred.setVisibility(View.VISIBLE);
                ivQuickTen.setVisibility(View.VISIBLE);
                ivQuickOne.setVisibility(View.VISIBLE);
            }
            // Splits the count into one image per digit, so 1234 shows 1, 2, 3, 4. The digit views
            // that aren't needed were already cleared and hidden above.
            if (multiNum > 999) {
                int thousand = (multiNum / 1000) % 10;
                ivQuickThousand.setImageResource(AboutLiveMethod.getQuickGiftPic(thousand));
            }
            if (multiNum > 99) {
                int hundred = (multiNum / 100) % 10;
                ivQuickHundred.setImageResource(AboutLiveMethod.getQuickGiftPic(hundred));
            }
            if (multiNum > 9) {
                int digit = (multiNum / 10) % 10;
                ivQuickTen.setImageResource(AboutLiveMethod.getQuickGiftPic(digit));
            }
            int single = multiNum % 10;
            ivQuickOne.setImageResource(AboutLiveMethod.getQuickGiftPic(single));
        }
    }

    @Override
    public void giftTips(String types, String count, String data) {

    }

    private void getAboutHot() {
        // The hot info request is sent only when a live id is known and not empty.
        if (live_id != null && live_id.length() > 0) {
            CallServerUtil.getHotTips(activityLive, live_id, objectListener);
        }

    }

    class GuardUserListAdapter extends RecyclerView.Adapter<GuardUserListAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = null;
            View view = null;
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_guard, parent, false);
            holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int p) {
            final GuardUserListBeen guardUserListBeen = mGuardUserLists.get(p);
            if (guardUserListBeen != null) {
                int gid = 0;
                // Guard levels 1 to 3 map to icons. Any other level leaves resource 0, which
                // clears the background.
                if (guardUserListBeen.gid == 1) {
                    gid = R.drawable.guard_com1;
                } else if (guardUserListBeen.gid == 2) {
                    gid = R.drawable.guard_knight1;
                } else if (guardUserListBeen.gid == 3) {
                    gid = R.drawable.guard_angel1;
                }
                holder.guard_icon_img.setBackgroundResource(gid);
                holder.guard_head_view.setImgData(43, guardUserListBeen.gid, guardUserListBeen.headimg);
                holder.username_txt.setText(guardUserListBeen.username);
                String goldNum = "";
                // Scores above 10000 are shown in units of ten thousand with one decimal, so 25000
                // becomes "2.5w". Exactly 10000 stays "10000".
                if (guardUserListBeen.score > 10000) {
                    goldNum = String.format("%.1f", ((float) guardUserListBeen.score / 10000)) + "w";
                } else {
                    goldNum = String.valueOf((int) guardUserListBeen.score);
                }
                holder.guard_score.setText(goldNum);
                holder.guard_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewPersonalActivity.class);
                        intent.putExtra("isclose", true);
                        intent.putExtra("user_id", String.valueOf(guardUserListBeen.user_id));
                        intent.putExtra("photo_num", 1);
                        context.startActivity(intent);
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mGuardUserLists == null ? 0 : mGuardUserLists.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout guard_item_layout;
            GuardHeadView guard_head_view;
            ImageView guard_icon_img;
            TextView username_txt;
            TextView guard_score;

            public MyViewHolder(View view) {
                super(view);
                guard_head_view = (GuardHeadView) view.findViewById(R.id.guard_head_view);
                guard_icon_img = (ImageView) view.findViewById(R.id.guard_icon_img);
                username_txt = (TextView) view.findViewById(R.id.username_txt);
                guard_score = (TextView) view.findViewById(R.id.guard_score);
                guard_item_layout = (LinearLayout) view.findViewById(R.id.guard_item_layout);
            }
        }
    }

}
