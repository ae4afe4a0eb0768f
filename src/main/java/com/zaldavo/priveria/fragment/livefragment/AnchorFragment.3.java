package com.zaldavo.priveria.fragment.livefragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.fragment.AttentionAndGiveGiftFragment;
import com.zaldavo.priveria.fragment.PerfectInformationFragment;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.GiftFileDownload;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.KeyboardHeightProvider;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.view.PkProgressView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.tools.NetUtil;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AnchorFragment extends Fragment implements  SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener,
        LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener,
        KeyboardHeightObserver {

    private String live_id = null;
    private String user_name = null;
    private String head_img = null;
    private String anchor_id = null;
    private String cover = null;
    private List<SocketMessageBean> commentBeanList = new ArrayList<>();
    private Context context;
    private int pop_num = 0;
    private boolean isFollow = false;
    private boolean isLiveOrLiveMgr = false;
    private int iUserCount = 0;
    private int user_id;
    private int hotRank;
    private int topRank;
    private int weekstar;
    private int showFlag;
    private View rootView;
    private TextView userId;
    private int set_name;
    private int SET_NAME_DELAY_TIME;
    private boolean currentIsLiveMgr = false;

    private RelativeLayout content_layout;
    private String strRockRoomId;
    private UpdateStreamPushReceiver updateStreamPushReceiver;
    private NetWorkChangeReceiver netWorkChangeReceiver;
    private boolean isFromStreamPush;
    GiftFileDownload giftFileDownload;
    Handler setNameHandler;
    Runnable setNameRun;

    private String toMemberId;

    private long rocketTime;   //当前火箭时间
    private String rocketContent;
    private Activity activityLive;
    private boolean mIsSoftKeyboardShowing;
    private boolean isOpenEmojj = false;
    private KeyboardHeightProvider keyboardHeightProvider;
    private LinearLayout quickGift;
    private GuideInfoBean guideInfoBean;
    private TimerTask UpdateTimerTask;
    private Timer updateTimer;
    private Handler animHandler;

    private String game_url;
    private int game_height;
    private PkProgressView pk_progress_view;
    private LiveMainMessageListern liveMainMessageListern;

    private String jsonData;

    /**
     * Stores the new data and redraws the pendant image right away, so callers need no separate
     * refresh.
     */
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
        showPandentImage();
    }

    private void setPkProgressLocation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pk_progress_view.getLayoutParams();
        // The bar sits just below a 4:3 area measured from screen width, plus 38dp. For example, a
        // width of 1080 gives 810px plus 38dp. This depends on screenWidth having been filled in
        // earlier in onCreateView.
        layoutParams.topMargin = StaticConstantClass.screenWidth*3/4 + DimensionUtil.dpToPx(getActivity(), 38);
        pk_progress_view.setLayoutParams(layoutParams);
    }

    private void perfectName(final int type) {
        // The key includes the user id, so each account gets its own once-per-day limit.
        boolean isSetNameToday = Utils.IsToday(MyShareperference.getLastPopSetNameTime(getActivity(), "set_name_time" + StaticConstantClass.userInfoBean.getUser_id()));

        // The time is saved before the delayed post, so later calls on the same day schedule
        // nothing. Only type 1 can trigger the prompt.
        if (type == 1 && !isSetNameToday) {
            MyShareperference.saveLastPopSetNameTime(getActivity(), "set_name_time" + StaticConstantClass.userInfoBean.getUser_id(), Utils.getTime());
            setNameHandler.postDelayed(setNameRun, SET_NAME_DELAY_TIME);
        }
    }
    private void popAttentionDialog() {

        MobclickAgent.onEvent(getActivity(), "100179");

        // When in landscape, leave full screen before the dialog opens.
        if (isHorizontalScreen) {
            if (liveMainMessageListern != null) liveMainMessageListern.packupFullScreen();
        }
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Any existing instance under this tag is removed in the same transaction, so at most
            // one stays attached.
            Fragment fragment = getFragmentManager().findFragmentByTag("AttentionAndGiveGiftFragment");
            if (fragment != null)
                transaction.remove(fragment);
            AttentionAndGiveGiftFragment f = AttentionAndGiveGiftFragment.newInstance(live_id, String.valueOf(user_id), isFromStreamPush, anchor_id, currentIsLiveMgr, vipModels, vipType, user_name, head_img);
            f.setTargetFragment(this, StaticConstantClass.PERSONAL_VIEW_OPEN);
            transaction.add(f, "AttentionAndGiveGiftFragment");
            // This commit does not throw if state has already been saved, but the change can then
            // be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    private void popSetNameDialog() {
        MobclickAgent.onEvent(getActivity(), "100178");

        if (isHorizontalScreen) {
            if (liveMainMessageListern != null)
                liveMainMessageListern.packupFullScreen();
        }
        try {
            PerfectInformationFragment pif = PerfectInformationFragment.newInstance(live_id);
            pif.setTargetFragment(this, StaticConstantClass.SET_NAME_VIEW_OPEN);
            // Exceptions are swallowed, for example when showing after state is saved. The prompt
            // is then silently skipped.
            pif.show(getFragmentManager(), null);
        } catch (Exception e) {
        }

    }
    public class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isWifiConnected = NetUtil.isWifiConnected();
                boolean isMobileConnected = NetUtil.isMobileConnected();
                // The toast shows only when mobile data is up and Wi-Fi is down.
                if (!isWifiConnected && isMobileConnected) {
                    T.showLong(context, "已切换4G/3G网络，可能会产生流量费用，土豪随意!");
                }
            }
        }
    }

    /**
     * Formats seconds as hh:mm:ss, e.g. 3725 gives 01:02:05. Hours are not capped, so 360000 gives
     * 100:00:00.
     */
    private String getStringTime(long cnt) {
        long hour = cnt / 3600;
        long minute = (cnt % 3600) / 60;
        long second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }
    /**
     * Hours are dropped, e.g. 3725 gives 02:05, not 62:05.
     */
    private  String getRocketTime(long cnt){
        long minute = (cnt % 3600) / 60;
        long second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    private int bottomY;
    private int topY;
    private int private_chat;  //允不允许私聊
    private String strStartTime;

    public static AnchorFragment newInstance(String cover, String anchor_id, String live_id,
                                             String user_name, int user_id, String user_head_img, int pop_num, boolean isFrom,
                                             boolean isFollow, boolean isLiveOrLiveMgr, int iUserCount,
                                             String game_url, int game_height, String jsondata,int redPacketCount, String rocketLiveId,
                                             long rocketTime, String rocketContent, int showflag, int private_chat, int setName, int weekstar) {
        AnchorFragment anchorFragment = new AnchorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("anchorid", anchor_id);
        bundle.putString("live_id", live_id);
        bundle.putString("name", user_name);
        bundle.putString("cover", cover);
        bundle.putInt("id", user_id);
        bundle.putString("headurl", user_head_img);
        bundle.putBoolean("isFrom", isFrom);
        bundle.putInt("pop_num", pop_num);
        bundle.putBoolean("isFollow", isFollow);
        bundle.putBoolean("isLiveOrLiveMgr", isLiveOrLiveMgr);
        bundle.putInt("usercount", iUserCount);
        bundle.putString("game_url", game_url);
        bundle.putInt("game_height", game_height);
        bundle.putSerializable("jsondata",jsondata);
        bundle.putInt("red_packet",redPacketCount);
        bundle.putString("rocket_live_id", rocketLiveId);
        bundle.putLong("rocket_time", rocketTime);
        bundle.putString("rocket_title", rocketContent);
        bundle.putInt("showflag", showflag);
        bundle.putInt("private_chat", private_chat);
        bundle.putInt("set_name", setName);
        bundle.putInt("weekstar", weekstar);
        anchorFragment.setArguments(bundle);
        return anchorFragment;
    }


    public class UpdateStreamPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1. Only command 0 is acted on.
            int CMD = intent.getIntExtra("command", -1);
            if (CMD == 0) {
                // The dialog is added only while pushing a stream and only if none is already
                // attached, so repeated broadcasts do not stack it.
                if (isFromStreamPush && getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    Fragment f = getFragmentManager().findFragmentByTag("NetWorkBadFragment");
                    if (f == null) {
                        NetWorkBadFragment f1 = NetWorkBadFragment.newInstance(live_id, StaticConstantClass.userInfoBean.getUser_token());
                        f1.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
                        transaction.add(f1, "NetWorkBadFragment");
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    private void registReceiver() {
        netWorkChangeReceiver = new NetWorkChangeReceiver();
        IntentFilter netWorkFilter = new IntentFilter();
        netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (context != null) {
            context.registerReceiver(netWorkChangeReceiver, netWorkFilter);
        }
        updateStreamPushReceiver = new UpdateStreamPushReceiver();
        IntentFilter updateStreamFilter = new IntentFilter();
        updateStreamFilter.addAction(StaticConstantClass.UPDATE_STREAM_PUSH);
        if (context != null) {
            context.registerReceiver(updateStreamPushReceiver, updateStreamFilter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so this stays in onCreate rather
        // than in view creation.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        activityLive = getActivity();
        registReceiver();
        keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        keyboardHeightProvider.start();

        // The screen size is read only when the shared static value is unset, and then kept for
        // every later user.
        if (StaticConstantClass.screenHeight <= 0 || StaticConstantClass.screenWidth <= 0) {
            if(activityLive != null) {
                StaticConstantClass.screenHeight = activityLive.getWindowManager()
                        .getDefaultDisplay().getHeight();
                StaticConstantClass.screenWidth = activityLive.getWindowManager()
                        .getDefaultDisplay().getWidth();
            }
        }
        rootView = inflater.inflate(R.layout.fragment_anchor, container, false);

        // These static hooks point at whichever fragment created its view most recently.
        StaticConstantClass.liveingUpdateVipInfoListener = this;
        StaticConstantClass.loadHeadUserListListener = this;
        StaticConstantClass.startScreenShotListener = this;
        StaticConstantClass.saveUserInfoListener = this;
        giftFileDownload = new GiftFileDownload(DBApplication.getInstance());
        Bundle args = getArguments();
        if (args != null) {
            // A value already in the field takes priority over the argument. The same applies
            // below to pop_num (kept unless 0) and to isFollow and isLiveOrLiveMgr (kept once
            // true).
            if(anchor_id == null) {
                anchor_id = args.getString("anchorid");
            }
            live_id = args.getString("live_id");
            user_name = args.getString("name");
            user_id = args.getInt("id");
            head_img = args.getString("headurl");
            cover = args.getString("cover");
            if (pop_num == 0) {
                pop_num = args.getInt("pop_num");
            }
            isFromStreamPush = args.getBoolean("isFrom");
            if (!isFollow) {
                isFollow = args.getBoolean("isFollow");
            }
            if (!isLiveOrLiveMgr) {
                isLiveOrLiveMgr = args.getBoolean("isLiveOrLiveMgr");
            }
            // With no cover argument, the avatar URL is used as the cover.
            if(cover == null) {
                cover = head_img;
            }
            iUserCount = args.getInt("usercount");
            game_url = args.getString("game_url");
            game_height = args.getInt("game_height");
            // Stored with putSerializable but still a String, so getString returns it.
            jsonData = args.getString("jsondata");
            // newInstance never puts hot_rank or top_rank, so when built that way both read as 0.
            hotRank = args.getInt("hot_rank", 0);
            topRank = args.getInt("top_rank", 0);
            strRockRoomId = args.getString("rocket_live_id", "");
            rocketTime = args.getLong("rocket_time", 0);
            // If the key is absent, the current field value is kept.
            rocketContent = args.getString("rocket_title", rocketContent);
            showFlag = args.getInt("showflag");
            private_chat = args.getInt("private_chat");
            set_name = args.getInt("set_name");
            weekstar = args.getInt("weekstar");
        }
        // This must come after user_id is read from the arguments.
        toMemberId = String.valueOf(user_id);
        if (StaticConstantClass.socketClient != null)
            StaticConstantClass.socketClient.setSocketRefreshListern(this);
        init();
        initAllStation(rootView);
        initUserInfo();
        initEvent();
        getGiftList();

        getLiveroomWeekstar();
        initVipData();

        userId.setText(iUserCount+"人");

        screenShotShare();
        topY = DimensionUtil.dpToPx(getContext(), 120);
        initLoadMore();
        // every five minutes, ask the handler to run its periodic task while pushing a stream
        if (isFromStreamPush) {
            UpdateTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = animHandler.obtainMessage();
                    message.what = 104;
                    animHandler.sendMessage(message);
                }
            };
            strStartTime = getWebsiteDatetime();
            updateTimer = new Timer();
            // The delay and period are both 300 000 ms, so the first run comes five minutes in,
            // not at once. The task runs on the Timer thread, so it only posts message 104 to
            // animHandler. animHandler must therefore be set before the first firing.
            updateTimer.schedule(UpdateTimerTask, 300 * 1000, (300 * 1000));
        }

        // The system notice from preferences is always the first entry, and it is added before the
        // adapter is built.
        SocketMessageBean socketMessageBean = new SocketMessageBean();
        socketMessageBean.setMsg_type("notice");
        socketMessageBean.setContent(MyShareperference.getSystemChat(context));
        commentBeanList.add(socketMessageBean);
        initCommentListAdapter();

        guideInfoBean = MyShareperference.getGuideInfo(context);

        // These shared counters restart at 0 for each new view.
        StaticConstantClass.bullertAllCount = 0;
        StaticConstantClass.bullertOverCount = 0;

        mIsSoftKeyboardShowing = false;
        getLiveGuardUserList();
        setPkProgressLocation();
        return rootView;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // bottomY is recorded even when the change is ignored in landscape.
        bottomY = quickGift.getTop();
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            return;
        }
        if (height > 0) {
            // A negative offset moves the content up by the keyboard height.
            softInputPop(-height);
        } else {
            hideInputPop();
        }
    }
    private void hideInputPop() {
        // While the emoji panel is open, the content stays raised after the keyboard hides.
        if(!isOpenEmojj)
            content_layout.clearAnimation();
    }
    private void softInputPop(int y) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, y);
        anim.setDuration(500);
        // fillAfter keeps the content at its shifted position until clearAnimation is called.
        anim.setFillAfter(true);
        content_layout.startAnimation(anim);
    }


    private boolean isHorizontalScreen;

    private ArrayList<VipModel> vipModels;
    /**
     * -1 means no VIP type has been set yet.
     */
    private int vipType = -1;
    private HttpListener<JSONObject> objectListener;

    private void initVipData() {
        CallServerUtil.getMemberList(getActivity(), StaticConstantClass.userInfoBean, objectListener);
    }

    /**
     * This is a blocking network call, and Android rejects network use on the main thread. An
     * IOException yields null, and so does data that cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement LiveMainMessageListern. Otherwise the attach fails with
        // a message naming the context.
        try {
            liveMainMessageListern = (LiveMainMessageListern) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement LiveMainMessageListern");
        }
    }
}
