package com.zaldavo.priveria.fragment.livefragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaldavo.priveria.adapter.CommentListAdapter;
import com.zaldavo.priveria.adapter.LiveTopHeadAdapter;
import com.zaldavo.priveria.banner.BadgeImageBanner;
import com.zaldavo.priveria.danmuview.GDanMuView;
import com.zaldavo.priveria.data.GiftsBeen;
import com.zaldavo.priveria.data.GuardUserBeen;
import com.zaldavo.priveria.data.GuardUserListBeen;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.LiveActBadge;
import com.zaldavo.priveria.data.LiveActPendant;
import com.zaldavo.priveria.data.LiveDrawItem;
import com.zaldavo.priveria.data.LuckGiftMessageBean;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.data.TopUsersBeen;
import com.zaldavo.priveria.fragment.ShortcutPayFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.NewGiftFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.WinDetailFragment;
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
import com.zaldavo.priveria.screenshot.ScreenShotListenManager;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.praise.PeriscopeLayout;
import com.zaldavo.priveria.utils.GiftFileDownload;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.KeyboardHeightProvider;
import com.zaldavo.priveria.utils.NoScrollViewPager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.GiftRainView;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.zaldavo.priveria.view.GuardHeadView;
import com.zaldavo.priveria.view.MarqueeText;
import com.zaldavo.priveria.view.PkProgressView;
import com.zaldavo.priveria.view.PkTipsView;
import com.zaldavo.priveria.view.VerticalViewPager;
import com.zaldavo.priveria.widget.GiftManager;
import com.zaldavo.priveria.widget.PendentView;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.tools.NetUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live-room fragment that takes socket updates, dialog, task, screenshot and keyboard-height
 * callbacks through the listener interfaces it implements.
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener,
        DialogOPenListener,LivingRoomOpenTaskDialogListener,LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {
    private static final String TAG = "AnchorFragment";

    /**
     * Type names for live-room messages. The string values are what must match, not the constant
     * names; for example, SYSTEM_MES carries "tip".
     */
    private static final String UPVOTE = "upvote";
    private static final String CHAT = "chat";
    private static final String SEND_GIFT = "send_gift";
    private static final String FOLLOW = "follow";
    private static final String UPDATE_MANAGER = "manager_update";
    private static final String FORBID = "forbid";
    private static final String SEND_PACKET = "send_packet";
    private static final String SEND_BULLET = "send_bullet";
    private static final String SEND_WHISPER = "send_whisper";
    private static final String RECHARGE = "recharge";
    private static final String LOTTERY_PACKET = "lottery_packet";
    private static final String LOTTERY_BEAN = "lottery_bean";
    private static final String PACKETEND = "packetend";
    private static final String UPDATE_GIFT = "gift_update";
    private static final String SEND_BEAN = "send_bean";
    private static final String LIVE_PAUSE= "live_pause";
    private static final String LIVE_RECOVEY= "live_recovery";
    private static final String LIVE_BAN= "live_ban";
    private static final String ENDLIVE = "live_end";
    private static final String SHARE_NOTICE = "live_share";

    private static final String NOTICE_PUSH = "notice_push";

    private static final String SYSMSG_NOTICE = "sysmsg_notice";
    private static final String PENDANT_NOTICE = "pendant_notice";
    private static final String SYSTEM_MES = "tip";
    private static final String NOTICE = "notice";// 系统消息
    private static final String MEMBER_NOTICE = "member_notice";// 用户信息
    private static final String LOGIN_NOTICE = "login_notice";
    private static final String TASK_NOTICE = "task_notice";
    private static final String LOGIN = "login";
    private static final String LOGOUT = "logout";
    private static final String GIFT_NOTICE= "gift_notice";
    private static final String GUARD_NOTICE= "guard_notice";
    private static final String CRIME_NOTICE= "crime_notice";
    private static final String WIN_NOTICE = "win_notice";
    private static final String SKIN_NOTICE= "skin_notice"; //主题皮肤
    private static final String ROCKET_NOTICE= "rocket_notice";//火箭
    private static final String TOP_NOTICE = "top_notice";//置顶公告
    private static final String REBANG_NOTICE = "rebang_notice";//热榜
    private static final String TOPUSER_NOTICE = "topuser_notice";//高排
    private static final String REMEN_NOTICE = "remen_notice";//热门

    //PK
    private static final String PK_CLOSE = "pk_close";
    /**
     * PK message types: invite, refuse and cancel come before a match; ready, start, update, end
     * and close follow it.
     */
    private static final String PK_START = "pk_start";
    private static final String PK_READY= "pk_ready";
    private static final String PK_UPDATE = "pk_update";
    private static final String PK_INVITE = "pk_invite";
    private static final String PK_END = "pk_end";
    private static final String PK_REFUSE = "pk_refuse";
    private static final String PK_CANCEL = "pk_cancel";

    //中奖推送
    private static final String WIN_PUSH = "win_push";

    /**
     * Public request code, so the host's onActivityResult can recognise the screen-capture
     * permission result. It must not clash with other request codes routed to the same
     * onActivityResult.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 0;

    private Activity activityLive;

    private int topY;
    private int bottomY;

    private ArrayList<VipModel> vipModels;
    private List<LiveDrawItem> liveDrawItemList;

    private VerticalViewPager verticalViewPager;
    private NoScrollViewPager drawViewpager;

    private List<Drawable[]> drawables;
    private RelativeLayout rlAllGiftTips;

    private RelativeLayout rlLuckGift;
    private int luckGiftWidth = 0;
    private RelativeLayout rlListInfo;
    private LinearLayout llShowLeftProgress;
    private RelativeLayout rlIconWindow;
    private RelativeLayout rlIconTask;
    private RelativeLayout rlIconCut;
    private ImageView ivRedPacketSendUser;
    private RelativeLayout rlRedSendTips;
    private TextView tvListBefore;
    private TextView tvListAfter;
    private TextView tvListBeforeBak;
    private TextView tvListAfterBak;
    private LinearLayout rlListHotMark;
    private RelativeLayout rlFlash;
    private TextView tvListHotSort;
    private RelativeLayout rlInterest;
    private View viewAllStation;
    private ImageView ivStationBg;
    private RelativeLayout rlVehicle;
    private AnimationDrawable allStationAnimDrawable = null;
    private int iLightNum = 0;
    private RelativeLayout rlGiftTips;
    private TextView tvGiftTipsContent;
    private TextView tvGiftTipsTitle;
    private TextView tvRedPacketSendUser;
    private TextView tvRedPacketRoadContent;
    private TextView tvListDescribe;
    private int stationInfoWidth = 0;
    private int listInfoWidth = 0;
    private RelativeLayout selectGiftRelative;
    private ImageView selectGiftImage;
    private int selectedGiftId;
    private int selectGiftId;
    private RelativeLayout rlRocketRoad;
    private HorizontalScrollView hsvAllRoad;
    private LinearLayout llAllRoad;
    /**
     * A global layout listener stays attached to its ViewTreeObserver until it is removed, and it
     * keeps this fragment reachable while attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private boolean mIsSoftKeyboardShowing;

    private RelativeLayout vip_rl_user_show;
    private ImageView vip_bg_image;

    private RecyclerView userHeadRecylerView;
    private LiveTopHeadAdapter liveTopHeadAdapter;
    private int hotRank;
    private int topRank;
    private TextView tvLuckGift;
    private ImageView ivGiftTips;
    private ImageView ivStationLight;
    /**
     * Final with no initializer, so Java requires every constructor to assign it. It is created
     * once per fragment instance and never replaced.
     */
    final Handler handlerLight;
    private ImageView ivLuckymoney;
    private ImageView ivStationHead;
    private ImageView ivStationHeadReceive;
    private GradeViewLayout gvlGrade;
    private GradeViewLayout gvlGradeReceive;
    private TextView tvLuckymoneyNum;
    private TextView tvStationInfo;

    private TextView tvStationInfoReceive;

    private ImageView ivListHead;

    private GradeViewLayout gvlListGrade;
    private ImageView ivStationHeadBak;
    private GradeViewLayout gvlGradeBak;
    private TextView tvStationInfoBak;
    private ImageView ivListHeadBak;
    private GradeViewLayout gvlListGradeBak;
    private ImageView ivStationHeadReceiveBak;
    private GradeViewLayout gvlGradeReceiveBak;
    private TextView tvStationInfoReceiveBak;

    private ImageView ivStationHeadVip;
    private ImageView ivStationHeadReceiveVip;
    private ImageView ivListHeadVip;
    private ImageView ivStationHeadBakVip;
    private ImageView ivStationHeadReceiveBakVip;
    private ImageView ivListHeadBakVip;

    private CommentListAdapter commentListAdapter=null;
    private String live_id=null;
    private String user_name=null;
    private String head_img=null;
    private String anchor_id=null;
    private String cover=null;
    /**
     * These lists start empty rather than null, so they can be added to and sized before any
     * message has arrived.
     */
    private List<SocketMessageBean> commentBeanList = new ArrayList<>();
    private int pop_num=0;

    private List<SocketMessageBean> giftList = new ArrayList<>();
    private List<SocketMessageBean> giftCommentList = new ArrayList<>();
    private List<SocketMessageBean> luxuryGiftList = new ArrayList<>();

    private View rootView;
    private ImageView headImg;
    private PeriscopeLayout periscopeLayout;
    private TextView anchorId, userId;
    private MarqueeText userName;
    //关注
    private TextView followBtn;
    private PopupHumanFragment popupHumanFragment;
    private ImageView pauseBg;
    private long enterTime=0;
    private long gameId;
    private ImageView chatBtn, shareBtn, playerPauseBg;
    private ImageView close;
    private ListView commentList;
    private RecyclerView guard_listview;
    private RelativeLayout rootLay;
    private ImageView chatPrivate;
    private ImageView pauseBgTop;
    private ImageView interceptallview;
    private LinearLayout rlUserShow;
    private RelativeLayout.LayoutParams rl_user_showParams;
    private RelativeLayout.LayoutParams frameParams;

    private GiftDBManger giftDBManger = null;

    private MarqueeText mtRocketContent;

    private TextView popularText, newCommentNote;
    private ImageView ivIsLive;
    private LinearLayout rlIsLive;

    private TextView tvUserItem;

    private View viewArrow;

    private View viewHot;

    private RelativeLayout rlStationInfo;
    private PkProgressView pk_progress_view;
    private LuckGiftMessageBean luckGiftMessageBean;

    private boolean isUserTouchCommentList = false;
    private int newCommentNum = 0;

    private boolean isFollow = false;
    private RelativeLayout content_layout;
    private TextView context_txt;
    private int user_id;
    private int currentClickUserId;
    private int set_name;
    private int private_chat;
    private TextView vipInfo;
    private NewGiftFragment giftFragment = null;
    private LiveFollowFragment liveFollowFragment = null;
    private PopupWindow popupWindow;
    private WinDetailFragment winDetailFragment;

    private SoftInputFragment softInputFragment;
    private MyTaskFragment myTaskFragment;
    private MyHotListFragment myHotListFragment;

    private LinearLayout showQuickNumber;

    private RelativeLayout rlVerticalLive;
    private ImageView ivPopMore;
    private ImageView first_img;

    private LinearLayout pkguestanchor_layout;
    private MarqueeText pkguestanchor_id;
    private PkTipsView pk_tips_view;

    private GiftRainView grvLuckyMoney;

    private ImageView showTime;

    private boolean isLiveOrLiveMgr = false;

    private ShortcutPayFragment shortcutPayFragment;
    private Context context;
    private int iUserCount = 0;
    private boolean isPraise = false;
    private ArrayList<String> listUserData = new ArrayList<>();

    private AnimationDrawable animationDrawable = null;

    private boolean isPause;
    private RelativeLayout bottomLay;
    private LinearLayout quickGift;
    private ObjectAnimator scaleQuickGift;
    /**
     * A java.util.Timer runs its tasks on its own background thread. That thread stays alive until
     * cancel() is called. View updates made from it throw, so UI work has to be posted to the main
     * thread.
     */
    private Timer quickTimer;
    private QuickTimerTask quickTimerTask;
    private boolean isPressQuickGift;

    private RelativeLayout enterLayout;

    private ScreenShareFragment screenShareFragment;
    private TextView total_guard_txt;
    private LinearLayout total_guard_layout;
    private RelativeLayout enter_guard_layout;
    private TextView empty_guard_txt;
    private LinearLayout empty_guard_layout;
    private GuardHeadView guard_head_view;

    private RelativeLayout chat_lay;

    private LinearLayout guard_list_layout, giftLayParent;

    private ImageView ivQuickHundred;
    private ImageView ivQuickMul;
    private ImageView ivQuickOne;
    private ImageView ivQuickTen;
    private ImageView ivQuickThousand;

    private TranslateAnimation enterAnimation;
    private RelativeLayout headRelative;
    private RelativeLayout redPacketRecord;
    private ImageView pkStartBtn;
        private TranslateAnimation translateAnimation;
    private JSONArray arrayGift = null;
    private String strUserId = "";
    private String strLuckyMoneyId = "";
    private ImageView down_point_img;
    private ImageView star_ico_img;
    private  GuardUserBeen mGuardUserBeen;
    private List<HashMap<String, Integer>> listRedRecord = null;
    private boolean isClose = true;
    private boolean currentIsLiveMgr = false;
    private RelativeLayout pauseLay;
    private int redLoadDelay = 0, redPlayTime = 0, silverLoadDelay = 0, silverPlayTime = 0;
    private int showFlag ;
    private boolean horizontalAdd;
    private boolean isRealWidth;
    private int realWidth;


    private boolean isHorizontalVisiable;
    private boolean isHorizontalScreen;
    private TextView tvHotTipsContent;
    private RelativeLayout hot_tips_layout;

    private TextView tvHotTipsTitle;
    private TextView tvHotTipsHot;
    private TextView tvHotTipsSend;

    private GiftManager mGiftManager;
    private RelativeLayout rlLucyMoney;
    private LinearLayout llShowRightProgress;
    private TextView tvRocketTime;

    private ScaleAnimation vipScaleAnimation;
    private boolean firstLoad;
    /**
     * Each of these Timers owns a thread, and one left uncancelled outlives the fragment.
     */
    private Timer hiddenRedPacketTimer;
    private Timer showPacketTimer;
    private Timer leavingTimer;
    private Timer updateTimer;
    private TimerTask UpdateTimerTask;
    private AnimationDrawable animationDrawablePause;
    private boolean danmuFlag = true;
    private PendentView landscapePendant;
    private PendentView normalPendant;
    private GDanMuView danmuOne;
    private GDanMuView danmuTwo;


    private List<TopUsersBeen> topUsersBeens;

    Handler attentionHandler;
    Handler badgeHandler;

    private String strRoomId = "";

    private int startIndex;

    GiftFileDownload giftFileDownload;

    private  int weekstar;

    private List<LiveActBadge> badge;

    private List<GuardUserListBeen> mGuardUserLists;


    private List<LiveActPendant> pendant;

    private BadgeImageBanner bannerBadgeShow;

    Runnable runnableLight;

    private long currentCoins;
    private long leftPendantId;
    private long rightPendantId;
    private int sendQuickCount;
    private Handler handlerGiftClear;
    private Runnable runGiftClear;
    private Handler handlerStation;
    private Runnable runnableStation;
    private Handler handlerTipsShow;
    private Runnable runnableTipsShow;

    private boolean isFromTask = false;
    private boolean isTaskInfo = false;
    private boolean isOpenEmojj = false;
    private boolean isOpenTask = false;
    private long rocketTime;

    private int rainType = 1;
    private int vipType = -1;

    private List<GiftsBeen> giftsBeens;

    private String pkToken;
    private boolean isPking;
    private String mPkId;
    private String game_url;
    private String strGameName;
    private boolean isSendRain;
    private String rocketContent;
    private String strRockRoomId;
    private boolean isFromStreamPush;

    private String sendRedPacketHeadUrl;
    private String sendRedPacketUserName;

    private GuideInfoBean guideInfoBean;
    private int game_height;
    private boolean openKeyBoard;

    private boolean isPkFromMe; //是否是我发起PK

    private int forward;
    /**
     * Holding the bitmap in a field keeps its pixel memory in use until this reference is cleared.
     */
    private Bitmap bitmapQRCode = null;
    private boolean useCache = true;

    private Timer giftTimer;
    private TimerTask giftTask;
    private PopupWindow pwIcon = null;
    private View viewPop = null;

    private String Mc_Coins;
    private String jsonData;
    private String strNowTime;
    private String strStartTime;
    private String toMemberId;
    private String toMemeberUserName;
    private boolean lastLoginNotice;
    private boolean lastUpVote;
    private KeyboardHeightProvider keyboardHeightProvider;
    private LiveMainMessageListern liveMainMessageListern;
    /**
     * The receivers are kept as fields so the same instance can be unregistered later.
     * Unregistering an instance that was never registered throws IllegalArgumentException.
     */
    private NetWorkChangeReceiver netWorkChangeReceiver;
    private UpdateStreamPushReceiver updateStreamPushReceiver;
    private Request<JSONObject> requestLeft;
    private Request<JSONObject> requestRight;
    private ScreenShotListenManager manager = null;
    private MediaProjectionManager mediaProjectionManager = null;
    private boolean isBtnShare = true;
    /**
     * Final with no initializer, like handlerLight, so every constructor must assign it once.
     */
    private final int SHOW_USER_SIZE;

//命新名字接口时间延迟
    private int SET_NAME_DELAY_TIME;
    private int ATTENTION_DELAY_TIME;
    private Map map;
    Handler setNameHandler;
    Runnable setNameRun;
    Runnable attentionRun;

    private CommentListAdapter.CommentListAdapterClick commentListAdapterClick;
    private Handler animHandler;
    private Handler showVipUserHandler;
    private Runnable giftCommentDelay;
    private Runnable timeRunable;
    private Runnable rocketTimeRun;
    private Handler showImageHandle;
    private Runnable listUserComeDelay;
    private HttpListener<JSONObject> objectListener;
    private Handler deleteHandler;
    private HttpListener<JSONObject> objectHttpListener;
    private int showCount;
    private Handler countDownHandler;
    private Handler showRedPacketHandler;
    private Handler hiddenRedPacketHandler;
    private Handler openTaskDialogHandler;

    /**
     * A non-static inner class, so it holds a reference to this fragment and reads live_id and
     * isFromStreamPush at the moment the broadcast arrives.
     */
    public class UpdateStreamPushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The command comes as an int extra. A missing extra reads as -1 and matches no case,
            // so only command 0 does anything.
            switch (intent.getIntExtra("command",-1)) {
                case 0:
                    // Only an anchor pushing its own stream reacts. getFragmentManager() returns
                    // null once the fragment is detached, so this check keeps a late broadcast
                    // from reaching a null manager.
                    if(isFromStreamPush && getFragmentManager()!=null) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // The tag lookup stops repeated broadcasts from stacking several copies of
                        // the dialog. The tag here must stay the same as the one passed to add()
                        // below.
                        if(getFragmentManager().findFragmentByTag("NetWorkBadFragment")==null) {
                            // The dialog gets the room id and the current user's token as they are
                            // when the broadcast arrives.
                            NetWorkBadFragment netWorkBadFragment = NetWorkBadFragment.newInstance(live_id, StaticConstantClass.userInfoBean.getUser_token());
                            // With this fragment as target and SOFT_VIEW as request code, the
                            // dialog can report back to this fragment, which can tell the result
                            // apart by that code.
                            netWorkBadFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
                            transaction.add(netWorkBadFragment, "NetWorkBadFragment");
                            // A broadcast can arrive after the activity has saved its state. In
                            // that case commit() would throw IllegalStateException, while this
                            // call goes ahead and accepts that the dialog may be missing after a
                            // restore.
                            transaction.commitAllowingStateLoss();
                        }
                    }

                    break;

            }

        }
    }

    /**
     * Warns about mobile data use on connectivity changes. It never stops or restarts the stream.
     */
    public class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action delivered to this receiver is ignored.
            if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isWifiConnected = NetUtil.isWifiConnected();
                boolean isMobileConnected = NetUtil.isMobileConnected();
                // The warning appears only when Wi-Fi is down and mobile data is up; with no
                // network at all nothing is shown. It repeats on every connectivity broadcast in
                // that state, because nothing records that the user was already warned.
                if (!isWifiConnected && isMobileConnected) {
                    //N3G状态下弹出提示框
                    T.showLong(context,"已切换4G/3G网络，可能会产生流量费用，土豪随意!");
                }
            }
        }
    }

}
