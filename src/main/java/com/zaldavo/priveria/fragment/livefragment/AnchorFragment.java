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
import com.zaldavo.priveria.data.LiveActivityBeen;
import com.zaldavo.priveria.data.LiveInfoBeen;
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
import com.zaldavo.priveria.utils.data.BaseDT;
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
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.LivePlayInfoBeen;
import com.zaldavo.priveria.data.LiveUsersTopBeen;
import com.zaldavo.priveria.event.ChangePlearEvent;
import com.zaldavo.priveria.event.PkEndEvent;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.widget.FlashView;
import com.zaldavo.priveria.widget.GiftModel;
import com.yolanda.nohttp.rest.Response;
import java.util.concurrent.ConcurrentSkipListMap;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.fragment.AttentionAndGiveGiftFragment;
import com.zaldavo.priveria.fragment.PerfectInformationFragment;
import com.zaldavo.priveria.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.zaldavo.priveria.ui.WebViewActivity;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.widget.AbsListView;
import com.zaldavo.priveria.fragment.PkFriendDialog;
import com.zaldavo.priveria.listern.DanMuClickListener;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.widget.GiftAnimationUtil;
import com.zaldavo.priveria.widget.LiveToolsDialog;
import android.animation.ValueAnimator;
import android.os.Build;
import com.zaldavo.priveria.event.AgoraRecoveryEvent;
import com.zaldavo.priveria.event.CancelPkEvent;
import com.zaldavo.priveria.event.ChangeCameraEvent;
import com.zaldavo.priveria.event.ClickUserInfoEvent;
import com.zaldavo.priveria.event.FirstRechargeEvent;
import com.zaldavo.priveria.event.FlashEndEvent;
import com.zaldavo.priveria.event.GiftTipsEvent;
import com.zaldavo.priveria.event.GuardNumEvent;
import com.zaldavo.priveria.event.LiveRoomPeoplesClickEvent;
import com.zaldavo.priveria.event.LiveRoomTopHeadEvent;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.OpenBuauyEvent;
import com.zaldavo.priveria.event.OpenLiveDataEvent;
import com.zaldavo.priveria.event.OpenManageEvent;
import com.zaldavo.priveria.event.PkCountDownEndEvent;
import com.zaldavo.priveria.event.PkShowReadyEvent;
import com.zaldavo.priveria.event.PkToUserDataEvent;
import com.zaldavo.priveria.event.RefusePkEvent;
import com.zaldavo.priveria.event.ShowGiftFragmentEvent;
import com.zaldavo.priveria.event.ShowOtherAnthorNameEvent;
import com.zaldavo.priveria.event.ShowUserInfoEvent;
import com.zaldavo.priveria.event.StartPkEvent;
import com.zaldavo.priveria.event.UpdateLiveRoomTopHeadEvent;
import com.zaldavo.priveria.event.WeekStarStatusEvent;
import com.zaldavo.priveria.fragment.FirstRechargeFragment;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import java.lang.reflect.Field;
import java.util.Iterator;
import com.zaldavo.priveria.data.AllStationMessageBean;
import com.zaldavo.priveria.data.LiveHeadListBean;
import com.zaldavo.priveria.event.SkinEvent;
import com.zaldavo.priveria.fragment.BuyGuardSuccessFragment;
import com.zaldavo.priveria.fragment.PkStartDailog;
import com.zaldavo.priveria.fragment.RefusedPkDialog;
import com.zaldavo.priveria.model.PillowTalkModel;
import com.zaldavo.priveria.widget.AnchorWarnDialog;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.utils.AgoraUtil;
import com.zaldavo.priveria.utils.AnimationUtil;
import com.zaldavo.priveria.utils.KSYStreamerUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.support.v4.content.ContextCompat;
import android.view.animation.AnimationSet;
import com.zaldavo.priveria.widget.CurLiveRoomDataDialog;
import jp.wasabeef.glide.transformations.BlurTransformation;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.graphics.Canvas;
import android.view.animation.LinearInterpolator;
import com.zaldavo.priveria.screenshot.QRCode;
import com.zaldavo.priveria.utils.AboutLiveMethod;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.widget.ProgressBar;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.fragment.DialogLiveRoomPeoples;
import com.zaldavo.priveria.fragment.livefragment.gift.InputGiftNumberFragment;
import com.zaldavo.priveria.fragment.vipfragment.VipBaseFragment;
import com.zaldavo.priveria.fragment.BadgeDecFragment;
import com.zaldavo.priveria.ui.NewPersonalActivity;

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


    private Activity activityLive ;
	private int topY, bottomY;

    private ArrayList<VipModel> vipModels;
    private List<LiveDrawItem> liveDrawItemList;

    private VerticalViewPager verticalViewPager;
    private NoScrollViewPager drawViewpager;

    private List<Drawable[]> drawables;

    private RelativeLayout rlLuckGift;
    private int luckGiftWidth = 0;
    private RelativeLayout rlListInfo;
    private RelativeLayout rlIconTask;
    private RelativeLayout rlIconWindow, rlIconCut;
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
    private TextView tvRedPacketSendUser, tvRedPacketRoadContent;
    private TextView tvListDescribe;
    private int stationInfoWidth = 0;
    private int listInfoWidth = 0;
    private ImageView selectGiftImage;
    private int selectedGiftId;
    private int selectGiftId;
    private RelativeLayout redPacketRecord, selectGiftRelative, rlAllGiftTips, rlRocketRoad;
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
    final Handler handlerLight = new Handler();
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
	private CommentListAdapter commentListAdapter = null;

    /**
     * room_id，直播唯一标示
     */
    private String live_id = null;
    private String user_name = null;
    private String head_img = null;
    private String anchor_id = null;
    private String cover = null;

    /** 评论列表数据 */
    private List<SocketMessageBean> commentBeanList = new ArrayList<SocketMessageBean>();
    private int pop_num = 0;

    private List<SocketMessageBean> giftList = new ArrayList<>();

    /**
     * 待加入评论列表的礼物消息
     */
    private List<SocketMessageBean> giftCommentList = new ArrayList<SocketMessageBean>();
    private List<SocketMessageBean> luxuryGiftList = new ArrayList<>();

    private View rootView;
    private PeriscopeLayout periscopeLayout;
    private TextView anchorId, userId;
    private MarqueeText userName;
    //关注
    private TextView followBtn;
    private PopupHumanFragment popupHumanFragment;
    /**
     * 直播已进行的秒数
     */
    private long enterTime = 0L;
    private long gameId;
    private TranslateAnimation enterAnimation;
    /**
     * VIP进场提示离场定时器
     */
    private Timer leavingTimer;
    private ListView commentList;
    private RecyclerView guard_listview;
    private RelativeLayout rootLay;
    private ImageView pauseBg, playerPauseBg, pauseBgTop;
    private LinearLayout rlUserShow;
    private RelativeLayout.LayoutParams rl_user_showParams;
    private RelativeLayout.LayoutParams frameParams;

    private GiftDBManger giftDBManger = null;

    private MarqueeText mtRocketContent;

    private TextView popularText, newCommentNote;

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

    private ImageView headImg, shareBtn, chatBtn, close, chatPrivate,
            ivIsLive, interceptallview, first_img, ivPopMore;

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



	private ArrayList<String> listUserData = new ArrayList<String>();

    private AnimationDrawable animationDrawable = null;
    private boolean isFromStreamPush, isPause;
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
    private boolean isPressQuickGift = false;

    private RelativeLayout enterLayout;

    private ScreenShareFragment screenShareFragment;
    private TextView total_guard_txt;
    private LinearLayout rlIsLive, total_guard_layout;
    private RelativeLayout enter_guard_layout;
    private TextView empty_guard_txt;
    private LinearLayout empty_guard_layout;
    private GuardHeadView guard_head_view;

    private LinearLayout guard_list_layout, giftLayParent;

    private ImageView ivQuickHundred;
    private ImageView ivQuickMul;
    private ImageView ivQuickOne;
    private ImageView ivQuickTen;
    private ImageView ivQuickThousand;  //本地数据库管理

	private RelativeLayout chat_lay,headRelative;
        private TranslateAnimation translateAnimation;
    private JSONArray arrayGift = null;
    private String strUserId = "";
    private String strLuckyMoneyId = "";
    private ImageView down_point_img;


    private ImageView pkStartBtn, star_ico_img;
    private  GuardUserBeen mGuardUserBeen;
    private List<HashMap<String, Integer>> listRedRecord = null;
    private boolean isClose = true;
    private boolean currentIsLiveMgr = false;
    private RelativeLayout pauseLay;
    private int redLoadDelay = 0, redPlayTime = 0, silverLoadDelay = 0, silverPlayTime = 0;
    /**
     * 横屏和竖屏显示控制：1为竖屏，否则为横屏
     */
    private int showFlag = 1;
    private boolean horizontalAdd = true;
    private boolean isRealWidth = false;
    private int realWidth = 0;
    private boolean isHorizontalVisiable = true;
    private boolean isHorizontalScreen = false;
    private TextView tvHotTipsContent;
    private RelativeLayout hot_tips_layout;

    private TextView tvHotTipsTitle;
    private TextView tvHotTipsHot;
    private TextView tvHotTipsSend;

    private GiftManager mGiftManager;
    private RelativeLayout rlLucyMoney;

    private LinearLayout llShowLeftProgress, llShowRightProgress;
    private TextView tvRocketTime;

    private ScaleAnimation vipScaleAnimation;

    private boolean firstLoad = true;
    /**
     * Each of these Timers owns a thread, and one left uncancelled outlives the fragment.
     */
    private Timer hiddenRedPacketTimer;
    private Timer showPacketTimer;
    private Timer updateTimer;
    private TimerTask UpdateTimerTask;
    private AnimationDrawable animationDrawablePause;
    private boolean danmuFlag = true;


    /**
     * 竖屏和横屏的挂件
     */
    private  PendentView normalPendant,landscapePendant;

    /*切换视频，清屏用到的东西*/
    private GDanMuView danmuOne, danmuTwo;
    private List<TopUsersBeen> topUsersBeens = new ArrayList<>();
    Handler attentionHandler = new Handler();
    /**
     * Handlers created in field initializers bind to the Looper of the thread that constructs the
     * fragment, so their messages run on that thread.
     */
    Handler badgeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                setBadgeShow();
            }
        }
    };

    private String strRoomId = "";
    private int startIndex = -1;

    GiftFileDownload giftFileDownload;

    private  int weekstar;

    private List<LiveActBadge> badge;

    private List<GuardUserListBeen> mGuardUserLists;

    /**
     * 挂件数据
     */
    private List<LiveActPendant> pendant ;

    private BadgeImageBanner bannerBadgeShow;
    Runnable runnableLight = new Runnable() {
        @Override
        public void run() {
            // Four flashes 4 s apart: the runs with iLightNum 0 to 3 each call allRoadLightShow
            // and reschedule. The fifth run, 16 s after the first, resets the counter to 0 and
            // stops.
            if(iLightNum > 3){
                iLightNum = 0;
                handlerLight.removeCallbacks(runnableLight);
            }else{
                iLightNum ++;
                allRoadLightShow();
                handlerLight.postDelayed(runnableLight,4000);
            }

        }
    };
    private long currentCoins = 0L;
    private long leftPendantId = -1L;
    private long rightPendantId = -1L;
    private int sendQuickCount = 1;
    private Handler handlerGiftClear;
    private Runnable runGiftClear;
    private Handler handlerStation;
    private Runnable runnableStation;
    private Handler handlerTipsShow;
    private Runnable runnableTipsShow;

    private boolean isFromTask = false, isTaskInfo = false;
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

    /**pk的游戏名称**/
    private String strGameName = "";
    private boolean isSendRain = false;
    private String rocketContent;
    /**
     * 轨道房间ID
     */
    private String strRockRoomId = "";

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
    private String sendRedPacketHeadUrl, sendRedPacketUserName, Mc_Coins;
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

    private final int SHOW_USER_SIZE = 10;

    //点击立即设置弹出框的延迟间隔
    private int SET_NAME_DELAY_TIME = 10000;
    //关注弹出框的延迟间隔
    private int ATTENTION_DELAY_TIME = 20000;
    /**
     * ConcurrentSkipListMap keeps keys sorted and allows concurrent access. It rejects null keys
     * and values, and all keys must be comparable with each other.
     */
    private Map map = new ConcurrentSkipListMap<>();
    Handler setNameHandler = new Handler();

    Runnable setNameRun = new Runnable() {
        @Override
        public void run() {
           //弹出输入框
            popSetNameDialog();
            // Clears any other pending post of this runnable, so the dialog is not opened twice.
            setNameHandler.removeCallbacks(setNameRun);
        }
    };

    Runnable attentionRun = new Runnable() {
        @Override
        public void run() {
            // While a panel is open the dialog is skipped, and the runnable is not posted again
            // here.
            if(!hasPanelOpen()){
                //弹出关注框
                isPopAttentionDialog();
                attentionHandler.removeCallbacks(attentionRun);
            }
        }
    };

    private CommentListAdapter.CommentListAdapterClick commentListAdapterClick = new CommentListAdapter.CommentListAdapterClick() {
        @Override
        public void onClick(String strUserId) {
            // Clicks are ignored during a red-packet rain or when the user id is empty.
            if(!isSendRain && strUserId != null && strUserId.length() > 0) {
                initUserData(strUserId);
            }
        }

        @Override
        public void onClickInfo(String strUserId, String strUserName, boolean isFromComment) {
            if(!isSendRain && strUserId != null && strUserId.length() > 0) {
                if(!isFromComment){
                    goToWinDetail();
                }else{
                    // An empty name keeps the previously chosen private-chat target.
                    if(strUserName != null && !strUserName.equalsIgnoreCase("")){
                        toMemeberUserName = strUserName;
                    }
                    openPillowTalkFragment();
                }
            }
        }

        @Override
        public void guardotifyrRenew() {
            if (StaticConstantClass.userInfoBean != null) {
                CallServerUtil.getGuardnotifyrenew(getActivity(), StaticConstantClass.userInfoBean, objectListener);
            }
        }

        @Override
        public void showRenewDialog() {
        }
    };

    private Handler animHandler = new Handler(){

        @Override
        public void handleMessage(final Message msg) {
            if(msg.what == -2){
                openGiftNumberFragment();
            }else if(msg.what == -3){
                // The typed count is saved; the gift panel opens again with it.
                clickGiveGift();
            }else if(msg.what == -1){
                if(msg.getData() != null){
                    openSoftInPut();
                }

            }else if(msg.what == 4){
                SocketMessageBean socketMessageBean = (SocketMessageBean) msg.obj;
                GiftModel mode = new GiftModel();
                // giftDBManger is filled by init() on first use. gift_id must parse as an int,
                // otherwise Integer.parseInt throws.
                if(giftDBManger == null){
                    init();
                }
                mode.setGiftName(giftDBManger.getOneTitle(Integer.parseInt(socketMessageBean.getGift_id())));
                mode.setGiftPic(giftDBManger.getOneImageUrl(Integer.parseInt(socketMessageBean.getGift_id())));
                mode.setSendUserPic(socketMessageBean.getImage_head_icon_url());
                mode.setSendUserName(socketMessageBean.getNick_name());
                mode.setSendUserId(socketMessageBean.getUser_id()+"");
                mode.setGiftId(socketMessageBean.getGift_id());
                mode.setGiftCount(socketMessageBean.getSend_num());
                mode.setSendGiftTime(System.currentTimeMillis());
                mode.setMember(socketMessageBean.getMember());
                mode.setWin_num(socketMessageBean.getWin_num());
                mode.setMulti_num(socketMessageBean.getMulti_num());
                // Gifts whose room_id differs from the current live_id are dropped after the model
                // is built.
                if(live_id.equals(socketMessageBean.getRoom_id())){
                    sendSmallGift(mode);
                }

            }else if(msg.what == 100){
                if(listUserData != null && listUserData.size() > 0){
                    // The head of listUserData is the entry currently on screen. It is dropped
                    // here and the next one, if any, is shown. When the list empties, the
                    // background and text are hidden.
                    listUserData.remove(0);

                    if(listUserData.size() > 0){
                        tvUserItem.setVisibility(View.VISIBLE);
                        rlUserShow.setBackgroundResource(R.drawable.comment_in_bg);
                        tvUserItem.setText(listUserData.get(0));
                    }else{
                        rlUserShow.setBackground(null);
                        tvUserItem.setVisibility(View.INVISIBLE);
                    }
                }
            }else if(msg.what == 101){
                // Shows the current head without removing it, so it stays until a 100 message
                // advances the list.
                if(listUserData.size() > 0){
                    tvUserItem.setVisibility(View.VISIBLE);
                    rlUserShow.setBackgroundResource(R.drawable.comment_in_bg);
                    tvUserItem.setText(listUserData.get(0));
                }else{
                    rlUserShow.setBackground(null);
                    tvUserItem.setVisibility(View.INVISIBLE);
                }
            }
            else if(msg.what == 102){
                // msg.obj must render as an integer viewer count, otherwise parseInt throws.
                iUserCount = Integer.parseInt(msg.obj.toString());
                userId.setVisibility(View.VISIBLE);
                userId.setText("观众"+iUserCount);
            }else if(msg.what == 1000){
                bitmapQRCode = (Bitmap) msg.obj;
                // The QR bitmap is kept for the capture that follows the permission request.
                isTaskInfo = false;
                requestCapturePermission();
            }
            else if(msg.what == 103){
                 periscopeLayout.addHeart();
            }else if(msg.what == 104){
                strNowTime = getWebsiteDatetime();
                long min = (updateDateTime(strNowTime,strStartTime))/1000;
                // The elapsed seconds only ever move forward: the server-derived value replaces
                // the local counter only when it is larger. Example: a difference of 125000 ms
                // gives 125, which replaces a counter at 120; a value of 118 leaves 120 in place.
                if(min > enterTime){
                    enterTime = min;
                }
                if (userName != null){
                    userName.setText(getStringTime(enterTime));
                }

            }else if(msg.what == 202){
                // Slides the VIP entry banner from the right screen edge to 10 dp from the left
                // over 1 s. fillAfter keeps it at the end position until the exit animation
                // starts.
                int start = DensityUtil.dip2px(context, 10f);
                enterAnimation = new TranslateAnimation(StaticConstantClass.screenWidth, start, 0f, 0f);
                enterAnimation.setDuration(1000);
                enterAnimation.setFillAfter(true);
                enterLayout.startAnimation(enterAnimation);
                enterAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        enterLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        enterLayout.clearAnimation();
                        if (leavingTimer != null) {
                            leavingTimer.cancel();
                        }
                        leavingTimer = new Timer();
                        // TimerTask runs on a background thread, so the exit animation is handed
                        // to showVipUserHandler rather than touching views here. The VIP banner
                        // stays in place 2.5 s before sliding out.
                        leavingTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                Message message = Message.obtain();
                                message.what = 999;
                                showVipUserHandler.sendMessage(message);
                            }
                        }, 2500);

                        // Repeat count 6 means seven plays of 500 ms, 3.5 s in all, scaling from
                        // 0.8 to 1.2 about the view centre.
                        vipScaleAnimation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,ScaleAnimation.RELATIVE_TO_SELF,0.5f, ScaleAnimation.RELATIVE_TO_SELF,0.5f);
                        vipScaleAnimation.setDuration(500);
                        vipScaleAnimation.setRepeatMode(Animation.RESTART);
                        vipScaleAnimation.setRepeatCount(6);
                    }
                });
                enterAnimation.startNow();
            }
        }

    };

    private Handler showVipUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int start = DensityUtil.dip2px(context, 10f);
            int end = -StaticConstantClass.screenWidth;
            // Slides the banner from 10 dp to one screen width off the left edge over 500 ms and
            // hides it at the end. The message content is not examined.
            TranslateAnimation translateAnimation = new TranslateAnimation(start, end, 0f, 0f);
            translateAnimation.setDuration(500);
            enterLayout.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    enterLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            translateAnimation.startNow();
        }
    };


    private Runnable giftCommentDelay = new Runnable() {
        @Override
        public void run() {
            // Drains the queued gift messages into the comment list one item per 300 ms. The head
            // is appended before it is removed, and the runnable reposts itself only while items
            // remain.
            if (commentBeanList != null && giftCommentList != null && giftCommentList.size() > 0) {
                commentBeanList.add(giftCommentList.get(0));
                initCommentListAdapter();
                giftCommentList.remove(0);
            }

            if (giftCommentList.size() > 0) {
                animHandler.postDelayed(giftCommentDelay, 300);
            }
        }
    };
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            // Advances the live duration by one second and always reschedules itself, so it keeps
            // ticking until its callbacks are removed from animHandler. The label is refreshed
            // here only for stream-push sessions.
            enterTime = enterTime + 1;
                animHandler.postDelayed(timeRunable, 1000);
            if (isFromStreamPush) {
                userName.setText(getStringTime(enterTime));
            }
        }
    };

    private Runnable rocketTimeRun = new Runnable() {
        @Override
        public void run() {
            // Decremented before the check, so a countdown started at 3 shows 2 and 1 a second
            // apart. On the third tick it hides the rocket road and stops rescheduling.
            rocketTime = rocketTime -1;
            if(rocketTime>0){
                tvRocketTime .setText(getRocketTime(rocketTime));
                animHandler.postDelayed(rocketTimeRun, 1000);
            }else{
              if(rlRocketRoad !=null &&  rlRocketRoad.getVisibility() == View.VISIBLE){
                  rlRocketRoad.setVisibility(View.GONE);
                  initRoadPosition();
              }
            }
        }
    };

    private Handler showImageHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // showFlag 1 shows the portrait pendant and hides the landscape one; any other value
            // does the reverse. Both are fed the same drawables and pendant data.
            if(showFlag == 1){//竖屏显示
                if(normalPendant !=null){
                    normalPendant.setVisibility(View.VISIBLE);
                    landscapePendant.setVisibility(View.GONE);
                    normalPendant.setListDrawables(drawables);
                    normalPendant.setSource(pendant).startScroll();
                }
            }else{
                if(landscapePendant !=null){
                    normalPendant.setVisibility(View.GONE);

                    landscapePendant.setVisibility(View.VISIBLE);
                    landscapePendant.setListDrawables(drawables);
                    landscapePendant.setSource(pendant).startScroll();
                }
            }

        }

    };

    /**
     * 显示下一条进场用户
     */
    private Runnable listUserComeDelay = new Runnable() {
        @Override
        public void run() {
            Message message = animHandler.obtainMessage();
            message.what = 100;
            animHandler.sendMessage(message);
        }
    };

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            switch (what) {
                case 200:
                    JSONObject vObject = response.get();
                    try {
                        // Either a "success" status or code 0 is enough here, since && binds
                        // tighter than ||. The checks in objectHttpListener require both.
                        if (vObject.has("status") && vObject.getString("status").equals("success") ||
                                vObject.has("code") && vObject.getInt("code") == 0
                                ) {
                            JSONObject obGift = vObject.getJSONObject("data");
                            if (obGift != null) {
                                if (vipModels == null) {
                                    vipModels = new ArrayList<>();
                                } else {
                                    vipModels.clear();
                                }
                                vipModels.addAll(JSON.parseArray(obGift.get("list").toString(), VipModel.class));

                                setVipInfo(vipModels);
                            }

                        } else {
                            T.show(DBApplication.getInstance(), vObject.getString("msg"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        try {
                            T.show(DBApplication.getInstance(), vObject.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case 128:
                    JSONObject jObj = response.get();
                    try {
                        if (jObj.has("status") && jObj.getString("status").equals("success") ||
                                jObj.has("code") && jObj.getInt("code") == 0) {
                            ToastUtil.showShort("通知成功");
                        }
                    } catch (JSONException e) {
                        try {
                            T.show(DBApplication.getInstance(), jObj.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {
                        }
                    }
                    break;
                case 122:
                    JSONObject jsonObject = response.get();
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj != null) {
                                mGuardUserBeen = JSON.parseObject(dataObj.toString(), GuardUserBeen.class);
                                mGuardUserLists = mGuardUserBeen.guard_list;
                                total_guard_txt.setText(context.getResources().getString(R.string.live_total_guard, mGuardUserBeen.guard_count));
                                // An absent data object and an empty guard list both show the
                                // empty layout.
                                if (mGuardUserLists != null && mGuardUserLists.size() > 0) {
                                    guard_list_layout.setVisibility(View.VISIBLE);
                                    empty_guard_layout.setVisibility(View.GONE);
                                    GuardUserListAdapter mGuardUserListAdapter = new GuardUserListAdapter();
                                    guard_listview.setAdapter(mGuardUserListAdapter);
                                } else {
                                    guard_list_layout.setVisibility(View.GONE);
                                    empty_guard_layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                guard_list_layout.setVisibility(View.GONE);
                                empty_guard_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 231:
                    JSONObject obTaskObj = response.get();
                    try {
                        if (obTaskObj.has("status") && obTaskObj.getString("status").equals("success") ||
                                obTaskObj.has("code") && obTaskObj.getInt("code") == 0) {
                            if (obTaskObj.has("data")) {
                                JSONObject jObjData = obTaskObj.getJSONObject("data");
                                if (jObjData != null && jObjData.has("tip")) {
                                    View arrow = viewArrow;
                                }
                            }
                        } else {
                            T.show(DBApplication.getInstance(), obTaskObj.getString("msg"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        try {
                            T.show(DBApplication.getInstance(), obTaskObj.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {
                        }
                    }
                    break;
                case 240:
                    addShowInfo(response, 0);
                    break;
                case 241:
                    addShowInfo(response, 1);
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            //请求失败
            if(what == 128){
                // Only request 128 reports a failure to the user, using the server's msg.
                JSONObject jObj = response.get();

                if (jObj != null) {
                    ToastUtil.showShort(jObj.optString("msg"));
                }
            }
        }
    };


    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (rlInterest != null && rlInterest.getChildCount() > 0) {
                    rlInterest.removeAllViews();
                }
                // A flash view is removed and its bitmap cleared only when its name is no longer
                // in flashNameList. A name still listed keeps its view. The interest layer is
                // emptied regardless.
                if (StaticConstantClass.flashViews.containsKey(msg.obj)) {
                    FlashView flashView = StaticConstantClass.flashViews.get(msg.obj);
                    if (!StaticConstantClass.flashNameList.contains(msg.obj)) {
                        if (flashView != null ) {
                            flashView.setVisibility(View.GONE);
                            rlFlash.removeView(flashView);
                            flashView.clearBitmap();
                        }
                        StaticConstantClass.flashViews.remove(msg.obj);
                    }
                }
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
            System.gc();
        }
    };



    /**
     * HTTP接口返回处理：礼物、直播信息、token、点赞、榜单和PK
     * */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jObject = response.get();
            switch (what) {
                case 132:
                    try {
                        // getString throws JSONException when "status" is absent, so such a
                        // response falls into the catch and is ignored.
                        if (jObject.getString("status").equals("success") && jObject.getInt("code") == 0) {

                            JSONObject data = jObject.optJSONObject("data");
                            if(data == null || data.length() == 0){
                                return;
                            }
                            LiveUsersTopBeen hisBeen = JSON.parseObject(data.toString(),LiveUsersTopBeen.class);
                            if(hisBeen != null){
                                topUsersBeens = hisBeen.top_users;
                                iUserCount = hisBeen.user_num;
                                // The head list is applied only when the response belongs to the
                                // room now shown. topUsersBeens and iUserCount are updated either
                                // way.
                                if(!TextUtils.isEmpty(live_id) && live_id.equals(hisBeen.live_id)){
                                    liveTopHeadAdapter.setTopHeadData(topUsersBeens);
                                }

                            }

                        } else {
                            // Code 10001 means the token has expired, and loginAgain is asked to
                            // refresh it.
                            if (jObject.has("code") && jObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean,
                                        objectHttpListener);
                            }
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 111:
                    // The follow from the room's button: the button goes once the server has it.
                    try {
                        if (jObject.getString("status").equals("success") && jObject.getInt("code") == 0) {
                            updateFollow(true);
                        } else if (jObject.has("code") && jObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 131://判断是否点赞成功
                    try {
                        if (jObject.getString("status").equals("success") && jObject.getInt("code") == 0) {
                            isPraise = true;
                        } else {
                            if (jObject.has("code") && jObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean,
                                        objectListener);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //获取礼物列表
                case 141:
                    try {
                        if (jObject.getString("status").equals("success") && jObject.getInt("code") == 0) {
                            if(jObject.has("data")){
                                arrayGift = jObject.getJSONArray("data");

                            }
                        }else{//token过期，需要重新登录
                            if (jObject.has("code") && jObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean,
                                        objectListener);
                            }
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 142:
                    try {
                        if (jObject.getString("status").equals("success")
                                && jObject.getInt("code") == 0) {
                            JSONObject jsonObject = jObject.optJSONObject("data");
                            giftsBeens = JSON.parseArray(jsonObject.optString("gifts"), GiftsBeen.class);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 145:
                    //取消PK挑战
                    try {
                        if (jObject.has("code") && jObject.getInt("code") == 0) {
                            pk_tips_view.cancelTimer();
                            pk_tips_view.setVisibility(View.GONE);
                            isPking = false;
                            pkStartBtn.setImageResource(R.drawable.pk_start_btn);
                            // The tag on pkStartBtn carries the PK state: true means no PK is
                            // running and the start image shows, false means a PK is running and
                            // the end image shows. Cases 145 to 148 keep tag, image and isPking in
                            // step.
                            pkStartBtn.setTag(true);
                            ToastUtil.showShort("您取消了PK挑战");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 继续执行结束PK的处理
                case 146:
                    //结束PK
                    try {
                        // Reached both for a 146 response and by falling through from case 145,
                        // which has no break. After a successful 145 the tag is already true, so
                        // this block closes the progress view but does not post PkEndEvent. Only
                        // ending a running PK (tag false) posts it. The tag must hold a Boolean
                        // here, otherwise the cast throws and the catch below takes it.
                        if (jObject.has("code") && jObject.optInt("code") == 0) {
                            pk_progress_view.close();
                            pkStartBtn.setImageResource(R.drawable.pk_start_btn);
                            isPking = false;
                            if (!(Boolean) pkStartBtn.getTag()) {
                                pkStartBtn.setTag(true);
                                EventBus.getDefault().post(new PkEndEvent());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 147:
                    //发起者取消
                    try {
                        if (jObject.has("code") && jObject.getInt("code") == 0) {
                            pk_tips_view.cancelTimer();
                            pk_tips_view.setVisibility(View.GONE);
                            pkStartBtn.setImageResource(R.drawable.pk_start_btn);
                            pkStartBtn.setTag(true);
                            isPking = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 148:
                    //被发起者同意
                    try {
                        if (jObject.has("code") && jObject.getInt("code") == 0) {
                            JSONObject data = jObject.optJSONObject("data");
                            mPkId = data.optString("pkId");
                            pkToken = data.optString("pkToken");
                            pk_tips_view.cancelTimer();
                            pk_tips_view.setVisibility(View.GONE);
                            pkStartBtn.setImageResource(R.drawable.pk_end_btn);
                            pkStartBtn.setTag(false);
                            isPking = true;
                            // The event carrying pkId, pkToken and user_id is posted only when
                            // this side did not start the PK.
                            if (!isPkFromMe) {
                                ChangePlearEvent event = new ChangePlearEvent();
                                event.pkid = mPkId;
                                event.pkToken = pkToken;
                                event.userid = user_id;
                                EventBus.getDefault().post(event);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //更新单个礼物信息
                case 101:
                    try {
                        if(jObject.getString("status").equals("success") && jObject.getInt("code") == 0 && jObject.has("data")){
                            GiftFileDownload downLoadFile = new GiftFileDownload(context);
                            //更新本地数据库
                            GiftDBManger.initializeInstance(context);
                            GiftDBManger giftDB = GiftDBManger.getInstance();
                            giftDB.openDatabase();

                            GiftListBean giftListBean = JSON.parseObject(jObject.get("data").toString(),GiftListBean.class);
                            //礼物上架：新增或更新
                            if(giftListBean.getStatus() == 1){

                                //查询当前id所对应的礼物gif
                                GiftListBean listBean = giftDB.queryOneGift(giftListBean.getId());
                                // Within status 1, a gift missing locally is saved and downloaded.
                                // An existing one is replaced only when the server version is
                                // newer; an equal or older version leaves the local row and file
                                // alone. Replacement removes the row and the stored file before
                                // saving and downloading again.
                                ArrayList<GiftListBean> giftListBeen = new ArrayList<>();
                                if(listBean == null){
                                    giftListBeen.add(giftListBean);
                                    //添加数据到数据库
                                    giftDB.saveInfos(giftListBeen);
                                    //下载新增的礼物gif
                                    downLoadFile.checkNeedDownloadFile(giftListBeen);
                                }else {
                                    //判断请求到的礼物版本和本地数据是否一致
                                    if(giftListBean.getVersion() > listBean.getVersion()){
                                        //删除该条数据库
                                        giftDB.deleteInfos(giftListBean.getId());
                                        //删除已存的文件
                                        String path = downLoadFile.getGiftFilePath(context, String.valueOf(giftListBean.getId()));
                                        downLoadFile.deleteOldFile(context,path);
                                        giftListBeen.add(giftListBean);
                                        //添加数据库
                                        giftDB.saveInfos(giftListBeen);
                                        //下载新增的礼物gif
                                        downLoadFile.checkNeedDownloadFile(giftListBeen);
                                    }

                                }
                            }else if(giftListBean.getStatus() == 0){
                                //删除本地数据
                                giftDB.deleteInfos(giftListBean.getId());
                                //删除已存的文件
                                String path = downLoadFile.getGiftFilePath(context, String.valueOf(giftListBean.getId()));
                                // Status 0 takes the gift off: the row is deleted above and its
                                // stored file here.
                                downLoadFile.deleteOldFile(context,path);
                            }

                            long total_version = giftListBean.getTotal_version();
                            // The stored total gift version only moves forward. Example: with 5
                            // stored, a response of 7 stores 7 and a response of 4 keeps 5.
                            if(total_version > MyShareperference.getGiftVersion(context)){
                                MyShareperference.updataGiftVersion(context,total_version);
                            }


                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 134:
                    //初始化直播信息
                    try {
                        if (jObject.getString("status").equals("success") && jObject.getInt("code") == 0) {
                            LivePlayInfoBeen myLive = JSON.parseObject(jObject.optJSONObject("data").toString(),LivePlayInfoBeen.class);

                            setLivePlayInfo(myLive);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    //更新用户token，存入本地
                    try {
                        if (jObject.has("code") && jObject.optString("status").equals("success") && jObject.getInt("code") == 0) {

                            MyShareperference.updateUserToken(context, jObject.getString("user_token"),jObject.getString("chat_key"));

                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(activityLive);//更新之后重新赋值
                            getLiveUsersTop();//获取排行榜
                        } else if (jObject.has("code") && jObject.getInt("code") == 1) {
                            //错误提示
                            T.show(getActivity(), jObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jObject.has("code") && (jObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // Codes 30001 and 30002 clear the stored login and send the user back
                            // to log in.
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };
    /**
     * 红包倒计时
     */
    private int showCount = 3;

    /**
     * 红包倒计时：0时显示红包，1、2时切换倒计时图片
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // At 0 the countdown timer stops, the counter resets to 3 for the next packet,
                    // and the packet is shown.
                    if (showPacketTimer != null) {
                        showPacketTimer.cancel();
                    }
                    if (rlIsLive != null && rlIsLive.getVisibility() == View.VISIBLE) {
                        rlIsLive.setVisibility(View.GONE);
                    }
                    showCount = 3;
                    showIsLiveRed(sendRedPacketUserName, sendRedPacketHeadUrl, Mc_Coins);
                    break;
                case 1:
                    showTime.setImageResource(R.drawable.red_packet_one);
                    break;
                case 2:
                    showTime.setImageResource(R.drawable.red_packet_two);
                    break;
            }
        }
    };

    /**
     * 显示红包记录，60秒后隐藏
     */
    private Handler showRedPacketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketRecord.setVisibility(View.VISIBLE);
            // A new record cancels the pending hide, so each show restarts the full 60 s window.
            if (hiddenRedPacketTimer != null) {
                hiddenRedPacketTimer.cancel();
            }
            hiddenRedPacketTimer = new Timer();
            hiddenRedPacketTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hiddenRedPacketHandler.sendMessage(Message.obtain());
                }
            }, 60000);
            // The quick-gift bar is shown only when the session is not a stream push.
            if (!isFromStreamPush) {
                quickGift.setVisibility(View.VISIBLE);
            }
        }
    };

    private Handler hiddenRedPacketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            redPacketRecord.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    private Handler openTaskDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goToTask();
        }
    };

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

    public AnchorFragment() {
        // 字段在声明处初始化
    }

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
        if (StaticConstantClass.userInfoBean == null) {
            return;
        }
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

    /** Gift ids from the room's activity data: the gift that must be updated and the combo gift. */
    public static int forcenewGiftId;
    public static int animatnewGiftId;

    /**
     * The viewer's room: the host screen passes the user and the room, and the room's data
     * follows through setLiveInfoData.
     */
    public static AnchorFragment newInstance(int userid, String live_id, int showFlag) {
        AnchorFragment anchorFragment = new AnchorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", userid);
        bundle.putString("live_id", live_id);
        bundle.putInt("showflag", showFlag);
        anchorFragment.setArguments(bundle);
        return anchorFragment;
    }

    /**
     * The room's data, from the viewer's host screen once its reply is in: shown through
     * initDataInfo once the view is there, else kept in the arguments onCreateView reads.
     */
    public void setLiveInfoData(LiveInfoBeen liveInfoBeen) {
        if (getView() != null) {
            initDataInfo(liveInfoBeen.getAnchorId(), liveInfoBeen.getLiveId(), liveInfoBeen.getUserName(),
                    liveInfoBeen.getHeadImg(), liveInfoBeen.getUserId(), pop_num, false, liveInfoBeen.getFollow() == 1,
                    isLiveOrLiveMgr, iUserCount, liveInfoBeen.getCover(), 0, strRockRoomId, rocketTime, rocketContent,
                    private_chat, liveInfoBeen.getShowFlag(), set_name);
            return;
        }
        Bundle args = getArguments();
        args.putString("anchorid", liveInfoBeen.getAnchorId());
        args.putString("live_id", liveInfoBeen.getLiveId());
        args.putInt("id", liveInfoBeen.getUserId());
        args.putString("name", liveInfoBeen.getUserName());
        args.putString("headurl", liveInfoBeen.getHeadImg());
        args.putString("cover", liveInfoBeen.getCover());
        args.putInt("showflag", liveInfoBeen.getShowFlag());
        args.putBoolean("isFollow", liveInfoBeen.getFollow() == 1);
    }

    /**
     * The room's extras: the gift ids, its place on the hot list and whether it shows the week star
     * (kept in the arguments onCreateView reads until the view is there).
     */
    public void setLiveActivityData(LiveActivityBeen liveActivityBeen) {
        forcenewGiftId = liveActivityBeen.forcenewGiftId;
        animatnewGiftId = liveActivityBeen.animatnewGiftId;
        hotRank = liveActivityBeen.getHotRank();
        topRank = liveActivityBeen.getTopRank();
        weekstar = liveActivityBeen.getWeekStar();
        if (getView() == null) {
            getArguments().putInt("hot_rank", hotRank);
            getArguments().putInt("top_rank", topRank);
            getArguments().putInt("weekstar", weekstar);
            return;
        }
        showHotListSort(hotRank, topRank);
        WeekStarStatusEvent weekStarStatusEvent = new WeekStarStatusEvent();
        weekStarStatusEvent.weekStar = weekstar;
        EventBus.getDefault().post(weekStarStatusEvent);
    }

    /** True while the gift panel is shown; with close set, it is dismissed too. */
    public boolean giftViewIsOpen(boolean close) {
        if (giftFragment != null && giftFragment.isAdded()) {
            if (close) {
                giftFragment.dismiss();
            }
            return true;
        }
        return false;
    }

    /** The gift panel's results (Gift_VIEW_OPEN codes), as onActivityResult takes them. */
    public void doSendGiftEvent(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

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
        // EventBus throws if the same subscriber registers twice, so view creation registers again
        // only when it is not already registered.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        activityLive = getActivity();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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
            // setLiveActivityData puts hot_rank and top_rank while the view is not there yet.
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

    private void initVipData() {
        CallServerUtil.getMemberList(getActivity(), StaticConstantClass.userInfoBean, objectListener);
    }

    /**
     * This is a blocking network call, and Android rejects network use on the main thread. An
     * IOException yields null, and so does data that cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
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

    /**
     * Requires rootView and context to be set already. Every lookup goes through rootView, and
     * GiftManager and the marquee width use context.
     */
    private void initViews() {
        chat_lay = (RelativeLayout) rootView.findViewById(R.id.chat_lay);

        rootLay = (RelativeLayout) rootView.findViewById(R.id.fragment_live);
        headImg = (ImageView) rootView.findViewById(R.id.head_live_img);
        userName = (MarqueeText) rootView.findViewById(R.id.name);
        userId = (TextView) rootView.findViewById(R.id.id);
        userHeadRecylerView = (RecyclerView) rootView.findViewById(R.id.head_list);
        pauseBg = (ImageView) rootView.findViewById(R.id.pause_bg);
        pauseBgTop = (ImageView) rootView.findViewById(R.id.pause_bg_top);
        playerPauseBg = (ImageView) rootView.findViewById(R.id.player_pause_bg);
        pauseLay = (RelativeLayout) rootView.findViewById(R.id.pause_lay);
        anchorId = (TextView) rootView.findViewById(R.id.anchorId);
        bottomLay = (RelativeLayout) rootView.findViewById(R.id.bottom_lay);
        chatBtn = (ImageView) rootView.findViewById(R.id.chat_layout);
        pkStartBtn = (ImageView) rootView.findViewById(R.id.pk_start_btn);
        commentList = (ListView) rootView.findViewById(R.id.list_view);
        // Transcript mode ALWAYS_SCROLL keeps the comment list pinned to the newest entry whenever
        // data changes, even if the user had scrolled up.
        commentList.setDivider(null);
        commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        newCommentNote = (TextView) rootView.findViewById(R.id.new_comment);
        giftLayParent = (LinearLayout) rootView.findViewById(R.id.gift_lay_parent);
        danmuOne = (GDanMuView) rootView.findViewById(R.id.danmu_one);
        danmuTwo = (GDanMuView) rootView.findViewById(R.id.danmu_two);
        first_img = (ImageView) rootView.findViewById(R.id.first_img);
        headRelative = (RelativeLayout) rootView.findViewById(R.id.headRelativeController);
        enterLayout = (RelativeLayout) rootView.findViewById(R.id.enterLayout);
        vip_rl_user_show = (RelativeLayout) rootView.findViewById(R.id.vip_rl_user_show);
        enter_guard_layout = (RelativeLayout) rootView.findViewById(R.id.enter_guard_layout);
        context_txt = (TextView) rootView.findViewById(R.id.context_txt);
        guard_head_view = (GuardHeadView) rootView.findViewById(R.id.guard_head_view);
        vip_bg_image = (ImageView) rootView.findViewById(R.id.vip_bg_image);
        vipInfo = (TextView) rootView.findViewById(R.id.vipInfo);
        showQuickNumber = (LinearLayout) rootView.findViewById(R.id.showQuickNumber);
        quickGift = (LinearLayout) rootView.findViewById(R.id.quickGift);
        selectGiftRelative = (RelativeLayout) rootView.findViewById(R.id.selectGiftRelative);
        selectGiftImage = (ImageView) rootView.findViewById(R.id.selectGiftImage);
        chatPrivate = (ImageView) rootView.findViewById(R.id.chat_private);
        close = (ImageView) rootView.findViewById(R.id.close);
        popularText = (TextView) rootView.findViewById(R.id.popular_lay);
        followBtn = (TextView) rootView.findViewById(R.id.follow);
        shareBtn = (ImageView) rootView.findViewById(R.id.share);
        periscopeLayout = (PeriscopeLayout) rootView.findViewById(R.id.praise);
        pauseLay.setVisibility(View.GONE);

        rlUserShow = (LinearLayout) rootView.findViewById(R.id.rl_user_show);
        tvUserItem = (TextView) rootView.findViewById(R.id.tv_user_item);
        tvUserItem.setVisibility(View.GONE);
        rlUserShow.setBackground(null);
        rlFlash = (RelativeLayout) rootView.findViewById(R.id.rl_flash);
        // Must follow the lookup of giftLayParent above, or GiftManager would receive a null
        // parent.
        mGiftManager = new GiftManager(context, giftLayParent);
        grvLuckyMoney = (GiftRainView) rootView.findViewById(R.id.grv_luckymoney);
        ivLuckymoney = (ImageView) rootView.findViewById(R.id.iv_luckymoney);
        tvLuckymoneyNum = (TextView) rootView.findViewById(R.id.tv_luckymoney_num);
        rlLucyMoney = (RelativeLayout) rootView.findViewById(R.id.rl_lucy_money);
        ivIsLive = (ImageView) rootView.findViewById(R.id.iv_isLive);
        rlIsLive = (LinearLayout) rootView.findViewById(R.id.rl_isLive);

        tvRedPacketRoadContent = (TextView) rootView.findViewById(R.id.tv_red_packet_road_content);
        ivRedPacketSendUser = (ImageView) rootView.findViewById(R.id.iv_red_packet_send_user);
        tvRedPacketSendUser = (TextView) rootView.findViewById(R.id.tv_red_packet_send_user);
        rlRedSendTips = (RelativeLayout) rootView.findViewById(R.id.rl_red_send_tips);
        rlAllGiftTips = (RelativeLayout) rootView.findViewById(R.id.rl_all_gift_tips);
        content_layout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        ivPopMore = (ImageView) rootView.findViewById(R.id.iv_pop_more);
        rlGiftTips = (RelativeLayout) rootView.findViewById(R.id.rl_gift_tips);
        ivGiftTips = (ImageView) rootView.findViewById(R.id.iv_gift_tips);
        tvGiftTipsTitle = (TextView) rootView.findViewById(R.id.tv_gift_tips_title);
        tvGiftTipsContent = (TextView) rootView.findViewById(R.id.tv_gift_tips_content);
        tvLuckGift = (TextView) rootView.findViewById(R.id.tv_luck_gift);
        rlLuckGift = (RelativeLayout) rootView.findViewById(R.id.rl_luck_gift);
        ivQuickThousand = (ImageView) rootView.findViewById(R.id.iv_quick_thousand);
        ivQuickHundred = (ImageView) rootView.findViewById(R.id.iv_quick_hundred);
        ivQuickTen = (ImageView) rootView.findViewById(R.id.iv_quick_ten);
        ivQuickOne = (ImageView) rootView.findViewById(R.id.iv_quick_one);
        ivQuickMul = (ImageView) rootView.findViewById(R.id.iv_quick_mul);
        rlListHotMark = (LinearLayout) rootView.findViewById(R.id.rl_list_hot_mark);
        tvListDescribe = (TextView) rootView.findViewById(R.id.tv_list_describe);
        tvListHotSort = (TextView) rootView.findViewById(R.id.tv_list_hot_sort);
        // A horizontal, non-reversed layout, so the overlap offsets below stack heads left to
        // right.
        userHeadRecylerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // 头像互相重叠，最后一个除外
        userHeadRecylerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (liveTopHeadAdapter != null) {
                    // The existing comment covers the intent. Each item except the last gets a
                    // right offset of minus 10 dp, so the next head is drawn 10 dp over it; at
                    // density 3 that is 30 px of overlap. Before the adapter is assigned in init,
                    // no offset is applied.
                    if (parent.getChildPosition(view) != liveTopHeadAdapter.getItemCount() - 1) {
                        outRect.right = -DimensionUtil.dpToPx(DBApplication.getInstance(), 10);
                    }
                }
            }
        });
        //关注
        rlInterest = (RelativeLayout) rootView.findViewById(R.id.rl_interest);

        redPacketRecord = (RelativeLayout) rootView.findViewById(R.id.redPacketRecord);

        showTime = (ImageView) rootView.findViewById(R.id.showTime);
        rlRocketRoad = (RelativeLayout) rootView.findViewById(R.id.rl_rocket_road);
        tvRocketTime = (TextView) rootView.findViewById(R.id.tv_rocket_time);
        mtRocketContent = (MarqueeText) rootView.findViewById(R.id.mt_rocket_content);
        // The rocket marquee may use the screen width less 150 dp. For example, 1080 px at density
        // 3 leaves 1080 - 450 = 630 px.
        mtRocketContent.setMaxWidth(StaticConstantClass.screenWidth - DimensionUtil.dpToPx(context, 150));
        rlVerticalLive = (RelativeLayout) rootView.findViewById(R.id.rl_vertical_live);
        rlVehicle = (RelativeLayout) rootView.findViewById(R.id.rl_vehicle);
        bannerBadgeShow = (BadgeImageBanner) rootView.findViewById(R.id.banner_badge_show);
        landscapePendant = (PendentView) rootView.findViewById(R.id.landscape_pendant);
        star_ico_img = (ImageView) rootView.findViewById(R.id.star_ico_img);
        normalPendant = (PendentView) rootView.findViewById(R.id.pendant_viewpager);
        interceptallview = (ImageView) rootView.findViewById(R.id.interceptallview);

        total_guard_layout = (LinearLayout) rootView.findViewById(R.id.total_guard_layout);
        down_point_img = (ImageView) rootView.findViewById(R.id.down_point_img);
        guard_listview = (RecyclerView) rootView.findViewById(R.id.guard_listview);
        // The guard list uses a plain vertical LinearLayoutManager, unlike the wrap-content
        // manager used for the head list.
        guard_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        total_guard_txt = (TextView) rootView.findViewById(R.id.total_guard_txt);
        guard_list_layout = (LinearLayout) rootView.findViewById(R.id.guard_list_layout);
        empty_guard_layout = (LinearLayout) rootView.findViewById(R.id.empty_guard_layout);
        empty_guard_txt = (TextView) rootView.findViewById(R.id.empty_guard_txt);

        pk_tips_view = (PkTipsView) rootView.findViewById(R.id.pk_tips_view);
        pk_progress_view = (PkProgressView) rootView.findViewById(R.id.pk_progress_view);
        pkguestanchor_id = (MarqueeText) rootView.findViewById(R.id.pkguestanchor_id);
        pkguestanchor_layout = (LinearLayout) rootView.findViewById(R.id.pkguestanchor_layout);
    }

    /**
     * Runs initViews before anything that touches a view. The null check on giftDBManger means the
     * database is initialized and opened only once per fragment instance, even if init runs again.
     */
    private void init() {
        if (giftDBManger == null) {
            GiftDBManger.initializeInstance(context);
            giftDBManger = GiftDBManger.getInstance();
            giftDBManger.openDatabase();
        }
        initViews();
        // Placeholder text for an empty guard list. It is set here because the view only exists
        // after initViews.
        empty_guard_txt.setText("暂无守护");
        //如果是直播，禁用一些功能
        if (isFromStreamPush) {
            selectGiftRelative.setVisibility(View.GONE);
            disableSomeButton();
            pkStartBtn.setVisibility(View.VISIBLE);
        } else {
            // The cast binds to density alone, so density is truncated before the multiply: 2.75
            // becomes 2, giving 2 * 10 * 8 = 160 px. A density below 1 truncates to 0, which is
            // why the dip2px fallback of 80 dp exists.
            if ((int) StaticConstantClass.dm.density * 10 * 8 > 0) {
                userName.setMaxWidth((int) StaticConstantClass.dm.density * 10 * 8);
            } else {
                userName.setMaxWidth(DensityUtil.dip2px(context, 80.0F));
            }
        }
        // The quick gift bar is shown only to viewers. The broadcaster's branch above hides gift
        // selection instead.
        if (!isFromStreamPush) {
            quickGift.setVisibility(View.VISIBLE);
        }
        // Creating the adapter here is what enables the overlap in the item decoration, which
        // checks liveTopHeadAdapter for null.
        liveTopHeadAdapter = new LiveTopHeadAdapter(getActivity());
        userHeadRecylerView.setAdapter(liveTopHeadAdapter);
        // This needs rocketContent and strRockRoomId to be non-null whenever rocketTime is
        // non-zero, because equals is called on them directly. Init reads these fields, so
        // initDataInfo must have set them before it runs.
        if (rocketTime != 0 && !rocketContent.equals("") && !strRockRoomId.equals("")) {
            if (rlRocketRoad != null) {
                rlRocketRoad.setVisibility(View.VISIBLE);
                if (mtRocketContent != null) {
                    mtRocketContent.setText(rocketContent);
                }
                if (tvRocketTime != null) {
                    tvRocketTime.setText(getRocketTime(rocketTime));
                    // Any pending tick is removed before posting, so repeated init calls leave
                    // only one countdown runnable queued. The first tick follows one second after
                    // the text is set.
                    if (animHandler != null && rocketTimeRun != null) {
                        animHandler.removeCallbacks(rocketTimeRun);
                    }
                    animHandler.postDelayed(rocketTimeRun, 1000);
                }
                initRoadPosition();
            }
        }

    }

    /**
     * Stores the room and anchor state that init and the listeners read later. The reserved
     * argument is not kept. toMemberId is the decimal text of useId, e.g. 1234 becomes "1234".
     */
    public void initDataInfo(String anchorId1, String roomId, String userName, String headImg,
                             int useId, int popularityNums, boolean isFromStreamPush, boolean isFollow,
                             boolean isLiveOrLiveMgr, int iUserCount, String cover, int reserved,
                             String strRockRoomId, long rocketTime, String rocketContent, int privateChat,
                             int showFlag, int set_name) {
        anchor_id = anchorId1;
        live_id = roomId;
        user_name = userName;
        head_img = headImg;
        pop_num = popularityNums;
        user_id = useId;
        this.isFromStreamPush = isFromStreamPush;
        this.isFollow = isFollow;
        this.isLiveOrLiveMgr = isLiveOrLiveMgr;
        this.iUserCount = iUserCount;
        this.cover = cover;
        private_chat = privateChat;
        this.set_name = set_name;
        this.strRockRoomId = strRockRoomId;
        this.rocketTime = rocketTime;
        this.rocketContent = rocketContent;
        toMemberId = String.valueOf(useId);
        this.showFlag = showFlag;
        // Called last so that it sees every field assigned above.
        initUserInfo();
    }

    /**
     * A null or empty room id does nothing. Otherwise the shared socket is reused when one exists,
     * or created first, and then live_login is emitted with room_id and notice "1".
     */
    public void initSocket(String liveRoomId) {
        if (liveRoomId != null && liveRoomId.length() > 0) {
            if (StaticConstantClass.socketClient != null) {
                StaticConstantClass.checkSocket(activityLive);
            } else {
                StaticConstantClass.initSocket(activityLive);
            }
            // Any exception while building the JSON or emitting is dropped without logging. The
            // room join then simply does not happen, and callers get no signal of it.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("room_id", liveRoomId);
                jsonObject.put("notice", "1");
                Logger.d("DBDBDB", "initSocket-------->live_login");
                StaticConstantClass.socketClient.getmSocket().emit("live_login", jsonObject);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Does nothing without a non-empty live_id. It reuses an existing socket client through
     * checkSocket, otherwise creates one, then emits "live_relogin" with the room id. Any
     * exception from the emit, including a still-null client, is swallowed.
     */
    public void reinitSocket() {
        if (live_id != null && live_id.length() > 0) {
            if (StaticConstantClass.socketClient != null) {
                Logger.d("DBDBDB", "reinitSocket-------->checkSocket");
                StaticConstantClass.checkSocket(activityLive);
            } else {
                Logger.d("DBDBDB", "reinitSocket-------->initSocket");
                StaticConstantClass.initSocket(activityLive);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("room_id", live_id);
                Logger.d("DBDBDB", "reinitSocket-------->live_relogin");
                StaticConstantClass.socketClient.getmSocket().emit("live_relogin", jsonObject);
            } catch (Exception e) {

            }
        }
    }

    public void disableSomeButton() {
        this.followBtn.setVisibility(View.GONE);
    }

    /**
     * Cancels pending set-name and follow-prompt runnables first, so a repeated call never leaves
     * two queued. The follow prompt is reposted near the end after ATTENTION_DELAY_TIME.
     */
    private void initUserInfo() {
        setNameHandler.removeCallbacks(setNameRun);
        attentionHandler.removeCallbacks(attentionRun);
        // The recharge icon shows only for viewers, not the streaming side, and only when
        // liveRechargeStatus is 1.
        if (StaticConstantClass.liveRechargeStatus == 1 && !isFromStreamPush) {
            first_img.setVisibility(View.VISIBLE);
            if (StaticConstantClass.liveRechargeIcon != null) {
                Glide.with(getActivity()).load(StaticConstantClass.liveRechargeIcon).into(first_img);
            }
        } else {
            first_img.setVisibility(View.GONE);
        }
        showHotListSort(hotRank, topRank);
        if (rlRedSendTips != null && rlRedSendTips.getVisibility() == View.VISIBLE) {
            rlRedSendTips.setVisibility(View.GONE);
        }
        int headDefault = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance())
                .load(head_img)
                .placeholder(headDefault)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(headImg);
        // On the streaming side, these two views are reset to zero placeholders for the viewer
        // count and the elapsed time.
        if (isFromStreamPush) {
            this.userId.setVisibility(View.VISIBLE);
            this.userId.setText("0人");
            this.userName.setText("00:00:00");
        }
        animHandler.removeCallbacks(timeRunable);
        animHandler.postDelayed(timeRunable, 1000);
        if (anchor_id != null && anchor_id.length() > 0) {
            anchorId.setText("逗播ID:" + anchor_id);
            anchorId.setVisibility(View.VISIBLE);
        } else {
            anchorId.setVisibility(View.GONE);
        }
        // These calls re-apply the cached field values to the freshly bound views.
        updatePopNum(pop_num);
        updateChatPrivate(private_chat);
        updateFollow(isFollow);
        perfectName(set_name);
        attentionHandler.postDelayed(attentionRun, ATTENTION_DELAY_TIME);
        isPraise = false;
        if (commentList != null && commentList.getVisibility() == View.INVISIBLE) {
            commentList.setVisibility(View.VISIBLE);
        }
        setJsonData(jsonData);
        if (weekstar == 1) {
            star_ico_img.setVisibility(View.VISIBLE);
        } else {
            star_ico_img.setVisibility(View.GONE);
        }
    }

    /**
     * True when any panel fragment is found by tag, or when a held panel reference is still added.
     * It is false when the fragment is detached from a manager.
     */
    private boolean hasPanelOpen() {

        if (getFragmentManager() != null) {
            Fragment innerFragment = getFragmentManager().findFragmentByTag("GiftFragment");
            Fragment softInputFragment = getFragmentManager().findFragmentByTag("SoftInputFragment");
            Fragment personalFragment = getFragmentManager().findFragmentByTag("PersonalFragment");
            Fragment popupHumanFragment = getFragmentManager().findFragmentByTag("PopupHumanFragment");
            Fragment myHotListFragment = getFragmentManager().findFragmentByTag("MyHotListFragment");
            Fragment fragment = getFragmentManager().findFragmentByTag("GameFragment");
            Fragment myTaskFragment = getFragmentManager().findFragmentByTag("MyTaskFragment");
            Fragment screenShareFragment = getFragmentManager().findFragmentByTag("ScreenShareFragment");
            Fragment shortcutPayFragment = getFragmentManager().findFragmentByTag("ShortcutPayFragment");
            Fragment perfectInformationFragment = getFragmentManager().findFragmentByTag("PerfectInformationFragment");
            if (innerFragment != null || softInputFragment != null || personalFragment != null || popupHumanFragment != null || myHotListFragment != null || fragment != null || myTaskFragment != null || screenShareFragment!= null || shortcutPayFragment != null || perfectInformationFragment != null) {
                return true;
            }
        } else {
            return false;
        }
        return ((giftFragment != null && giftFragment.isAdded()) ||
                (softInputFragment != null && softInputFragment.isAdded()) ||
                (AnchorFragment.this.popupHumanFragment != null && AnchorFragment.this.popupHumanFragment.isAdded())
                || (myHotListFragment != null && AnchorFragment.this.myHotListFragment.isAdded())
                || (myTaskFragment != null && AnchorFragment.this.myTaskFragment.isAdded())
                || (screenShareFragment != null && AnchorFragment.this.screenShareFragment.isAdded())
                || (shortcutPayFragment != null && AnchorFragment.this.shortcutPayFragment.isAdded()));
    }

    /**
     * Shows the follow prompt at most three times per day per logged-in user, and never while
     * already following. The counters are stored under keys suffixed with the user id. Example: if
     * today's count is 2, the prompt shows and 3 is saved, and the next call the same day shows
     * nothing.
     */
    private void isPopAttentionDialog() {
        if (StaticConstantClass.userInfoBean == null) {
            return;
        }
        String pop_attention_time = MyShareperference.getPopAttentionTime(getActivity(), "pop_attention_time" + StaticConstantClass.userInfoBean.getUser_id());
        int pop_attention_num = MyShareperference.getPopAttentionNum(getActivity(), "pop_attention_num" + StaticConstantClass.userInfoBean.getUser_id());
        boolean isToday = Utils.IsToday(pop_attention_time);
        // A same-day count of 3 or more falls into this branch but does nothing, because the inner
        // check needs a new day.
        if (!isToday || pop_attention_num >= 3) {
            // On a new day the count restarts at 1. If the user already follows, nothing is saved
            // and the old date stays.
            if (!isToday && !isFollow) {
                String time = Utils.getTime();
                MyShareperference.savePopAttentionTime(getActivity(), "pop_attention_time" + StaticConstantClass.userInfoBean.getUser_id(), time);
                MyShareperference.savePopAttentionNum(getActivity(), "pop_attention_num" + StaticConstantClass.userInfoBean.getUser_id(), 1);
                popAttentionDialog();
            }
        } else {
            if (!isFollow) {
                String time = Utils.getTime();
                MyShareperference.savePopAttentionTime(getActivity(), "pop_attention_time" + StaticConstantClass.userInfoBean.getUser_id(), time);
                MyShareperference.savePopAttentionNum(getActivity(), "pop_attention_num" + StaticConstantClass.userInfoBean.getUser_id(), pop_attention_num + 1);
                popAttentionDialog();
            }
        }
    }

    //    刷新大小框
    private void setPlayerSize(int orientation) {
        // The layout params are fetched once and then mutated in place on every later call.
        if (frameParams == null) {
            frameParams = (RelativeLayout.LayoutParams) chat_lay.getLayoutParams();
        }
        if (rl_user_showParams == null) {
            rl_user_showParams = (RelativeLayout.LayoutParams) rlUserShow.getLayoutParams();
        }
        if (orientation == 2) {
            if (context != null) {
                // Orientation 2 sizes the video at 16:9 of the screen width, otherwise 4:3.
                // Example: a width of 1080 gives 607 (integer division) or 810. The dp fallbacks
                // apply only when the screen width is still 0.
                int videoH = StaticConstantClass.screenWidth * 9 / 16;
                if (videoH <= 0) {
                    videoH = DimensionUtil.dpToPx(context, 211);
                }
                int titleBarWidth = DimensionUtil.dpToPx(context, 45);
                // The chat area takes what is left below the video, the 128dp top block and the
                // 45dp bar. Example: height 1920 at density 3 gives 1920 - 384 - 607 - 135 = 794.
                int chatH = StaticConstantClass.screenHeight - DimensionUtil.dpToPx(context, 128) - videoH - titleBarWidth;
                frameParams.height = chatH;
                chat_lay.setLayoutParams(frameParams);
                // The anchor info bar starts right under the video, so its top margin is the 128dp
                // block plus the video height.
                int userH = DimensionUtil.dpToPx(context, 128) + videoH;
                rl_user_showParams.topMargin = userH;
                rlUserShow.setLayoutParams(rl_user_showParams);
            }
        } else {
            if (context != null) {
                int videoH = StaticConstantClass.screenWidth * 3 / 4;
                if (videoH <= 0) {
                    videoH = DimensionUtil.dpToPx(context, 281);
                }
                int titleBarWidth = DimensionUtil.dpToPx(context, 45);
                int chatH = StaticConstantClass.screenHeight - DimensionUtil.dpToPx(context, 128) - videoH - titleBarWidth;
                frameParams.height = chatH;
                chat_lay.setLayoutParams(frameParams);
                int userH = DimensionUtil.dpToPx(context, 128) + videoH;
                rl_user_showParams.topMargin = userH;
            }
        }
    }

    /**
     * Applies the stored room JSON only when status is "success" and code is 0. Keys that are
     * absent keep their previous field values.
     */
    private void showPandentImage() {
        if (jsonData != null && jsonData.length() > 0) {
            try {
                final JSONObject jsonObject = new JSONObject(jsonData);
                if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
                    if (jsonObject.has("rocket_live_id")) {
                        strRockRoomId = jsonObject.getString("rocket_live_id");
                    }
                    if (jsonObject.has("rocket_time")) {
                        rocketTime = jsonObject.getLong("rocket_time");
                    }
                    if (jsonObject.has("rocket_title")) {
                        rocketContent = jsonObject.getString("rocket_title");
                    }
                    if (jsonObject.has("show_flag")) {
                        showFlag = jsonObject.getInt("show_flag");
                    }

                    if (landscapePendant != null) {
                        if (showFlag == 2 || showFlag == 3) {
                            landscapePendant.setVisibility(View.VISIBLE);
                        } else {
                            landscapePendant.setVisibility(View.GONE);
                        }
                    }


                    // The rocket bar needs all three of a non-zero time, a non-empty title and a
                    // non-empty room id.
                    if (rocketTime != 0 && !rocketContent.equals("") && !strRockRoomId.equals("")) {
                        if (rlRocketRoad != null) {
                            rlRocketRoad.setVisibility(View.VISIBLE);
                            if (mtRocketContent != null) {
                                mtRocketContent.setText(rocketContent);
                            }
                            if (tvRocketTime != null) {
                                tvRocketTime.setText(getRocketTime(rocketTime));
                                // Any pending countdown tick is removed before reposting, so only
                                // one tick chain runs.
                                if (animHandler != null && rocketTimeRun != null) {
                                    animHandler.removeCallbacks(rocketTimeRun);
                                }
                                animHandler.postDelayed(rocketTimeRun, 1000);
                            }
                            initRoadPosition();
                        }
                    }
                    if (jsonObject.has("live_status")) {
                        int liveStatus = jsonObject.getInt("live_status");
                        if (liveStatus == 2) {
                            showPauseGif(true);
                        }
                    }
                    if (jsonObject.has("user_num")) {
                        // The viewer count is handed to animHandler as message 102 instead of
                        // being set here.
                        Message message = animHandler.obtainMessage();
                        message.what = 102;
                        message.obj = jsonObject.getInt("user_num");
                        animHandler.sendMessage(message);
                    }
                    // The streaming side is never treated as a live manager. For viewers, any
                    // is_live_mgr value other than "0" (ignoring case) counts.
                    if (isFromStreamPush) {
                        currentIsLiveMgr = false;
                    } else {
                        if (jsonObject.has("is_live_mgr")) {
                            String strIsLiveMgr = jsonObject.getString("is_live_mgr");
                            currentIsLiveMgr = !strIsLiveMgr.equalsIgnoreCase("0");
                        }
                    }

                    // Pendant parsing runs on a worker thread. A missing "pendant" key throws
                    // JSONException, which is only logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String strPandent = jsonObject.getString("pendant");
                                pendant = JSON.parseArray(strPandent, LiveActPendant.class);
                                animHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPandent();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    if (jsonObject.has("badge")) {
                        String badge = jsonObject.getString("badge");
                        if (this.badge == null) {
                            this.badge = new ArrayList<>();
                        } else {
                            this.badge.clear();
                        }
                        this.badge = JSON.parseArray(badge, LiveActBadge.class);
                        // keep at most three badges
                        if (this.badge != null && this.badge.size() > 3) {
                            // Removes from the end so the indexes still to be visited stay valid.
                            for (int i = this.badge.size() - 1; i >= 0; i--) {
                                if (i >= 3) {
                                    this.badge.remove(i);
                                }
                            }
                        }

                        if (this.badge != null && this.badge.size() > 0) {
                            setBadge();
                        }
                    }
                    // Ranks change only when present and are redrawn even if both were absent.
                    if (jsonObject.has("top_rank")) {
                        topRank = jsonObject.getInt("top_rank");
                    }
                    if (jsonObject.has("hot_rank")) {
                        hotRank = jsonObject.getInt("hot_rank");
                    }
                    showHotListSort(hotRank, topRank);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the banner view does not exist yet, this retries through badgeHandler message 1 after 200
     * ms.
     */
    private void setBadge() {
        if (bannerBadgeShow == null) {
            Message message = new Message();
            message.what = 1;
            badgeHandler.sendMessageDelayed(message, 200);
        } else {
            setBadgeShow();
        }
    }

    /**
     * showFlag 1 uses the normal pendant view; any other value uses the landscape one. A null or
     * empty list hides both.
     */
    private void showPandent() {
        if (pendant != null && pendant.size() > 0) {
            if (showFlag == 1) {
                if (normalPendant != null) {
                    normalPendant.setVisibility(View.VISIBLE);
                    landscapePendant.setVisibility(View.GONE);
                    setPendentDataToView(normalPendant);
                }
            } else {
                if (landscapePendant != null) {
                    normalPendant.setVisibility(View.GONE);
                    landscapePendant.setVisibility(View.VISIBLE);
                    setPendentDataToView(landscapePendant);
                }
            }
            // Downloads every image of every pendant off the main thread, one Drawable array per
            // pendant in list order. It then posts an empty message to showImageHandle.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (pendant != null && pendant.size() > 0) {
                        drawables = new ArrayList<>();
                        for (int i = 0; i < pendant.size(); i++) {
                            List<String> drawable = pendant.get(i).getImg();
                            Drawable[] ss = new Drawable[drawable.size()];
                            for (int j = 0; j < drawable.size(); j++) {
                                Bitmap bitmap = getBitmapFromURL(drawable.get(j).toString());
                                BitmapDrawable bd = new BitmapDrawable(bitmap);
                                ss[j] = bd;
                            }
                            drawables.add(ss);
                        }
                        showImageHandle.sendMessage(Message.obtain());
                    }

                }
            }).start();
        } else {
            normalPendant.setVisibility(View.GONE);
            landscapePendant.setVisibility(View.GONE);
        }
    }


    private void setPendentDataToView(PendentView pendentView) {
        // A single pendant gets colour 0 (fully transparent) indicators, so no dots are visible.
        // Several pendants get white for the selected dot and 60% black for the others.
        if (pendant != null && pendant.size() == 1) {
            pendentView.setIndicatorSelectColor(0);
            pendentView.setIndicatorUnselectColor(0);
            pendentView.setAutoScrollEnable(false);
        } else if (pendant != null && pendant.size() > 1) {
            pendentView.setIndicatorSelectColor(Color.parseColor("#ffffff"));
            pendentView.setIndicatorUnselectColor(Color.parseColor("#99000000"));
            pendentView.setAutoScrollEnable(false);
        }

        if (pendant != null && pendant.size() > 0) {
            pendentView.setSource(pendant).startScroll();
            pendentView.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(int position) {
                    // Re-checks the bounds because the pendant list can be replaced after the
                    // click listener was set.
                    if (pendant != null && pendant.size() > position) {
                        if (pendant.get(position) != null && !TextUtils.isEmpty(pendant.get(position).getUrl())) {
                            int height = pendant.get(position).getHeight();
                            // A height of 0 opens the url in WebViewActivity. Any other height
                            // opens it in a GameFragment of that height, tagged "GameFragment" so
                            // hasPanelOpen sees it.
                            if (height == 0) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("weburl", pendant.get(position).getUrl());
                                startActivity(intent);
                            } else {
                                if (getFragmentManager() != null) {
                                    FragmentTransaction gameFragment = getFragmentManager().beginTransaction();
                                    Fragment fragment = GameFragment.newInstance(pendant.get(position).getUrl(), height);
                                    gameFragment.add(fragment, "GameFragment");
                                    // commitAllowingStateLoss lets the click work even after the
                                    // activity state has been saved, where commit would throw.
                                    gameFragment.commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the user card for strUserId, first leaving full screen when horizontal.
     */
    private void initUserData(String strUserId) {
        if (isHorizontalScreen) {
            if (liveMainMessageListern != null) {
                liveMainMessageListern.packupFullScreen();
            }
        }
        this.strUserId = strUserId;
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Any existing PersonalFragment is removed in the same transaction, so only one card
            // is shown at a time.
            Fragment prev = getFragmentManager().findFragmentByTag("PersonalFragment");
            if (prev != null) {
                ft.remove(prev);
            }
            PersonalFragment personalFragment = PersonalFragment.newInstance(live_id, this.strUserId, isFromStreamPush, anchor_id, currentIsLiveMgr, vipModels, vipType);
            // The target fragment and the PERSONAL_VIEW_OPEN request code route the card's result
            // back to this fragment.
            personalFragment.setTargetFragment(this, StaticConstantClass.PERSONAL_VIEW_OPEN);
            ft.add(personalFragment, "PersonalFragment");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The value is stored even before the view exists, so initUserInfo can show it later.
     */
    public void updatePopNum(int popNum) {
        pop_num = popNum;
        if (popularText != null) {
            popularText.setVisibility(View.VISIBLE);
            popularText.setText(String.valueOf(pop_num));
        }
    }

    /**
     * 0 hides the icon with INVISIBLE, which keeps its layout space; any other value shows it. The
     * value is not stored.
     */
    public void updateChatPrivate(int privateChat) {
        if (chatPrivate != null) {
            if (privateChat == 0) {
                chatPrivate.setVisibility(View.INVISIBLE);
            } else {
                chatPrivate.setVisibility(View.VISIBLE);
            }

        }
    }



/*
* 更新主播ID
* */
	public void updateAnchorId(String anchor_id) {
		this.anchor_id = anchor_id;
		// The field is kept even when the view is absent or the ID is empty; the label is set only
		// for a non-empty ID with an existing view.
		if (anchor_id != null && anchor_id.length() > 0 && anchorId != null) {
			anchorId.setText("逗播ID:" + anchor_id);
		}
	}


	/*
* 更新关注状态
* */
	public void updateFollow(boolean isFollow) {
		this.isFollow = isFollow;
		if (followBtn != null) {
			if (isFollow) {
				followBtn.setVisibility(View.GONE);
			} else {
				// Restore full opacity before showing the button.
				followBtn.setAlpha(1f);
				followBtn.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * 外部类更新是否为主播
	 */
	public void updateIsLiveMgr(boolean isLiveOrLiveMgr) {
		this.isLiveOrLiveMgr = isLiveOrLiveMgr;

	}



	public void getLiveUsersTop() {
		CallServerUtil.getLiveUsersTop(activityLive, live_id, objectHttpListener);
	}



	private void initListUserAdapter() {
		// Each call posts another listUserComeDelay after 1500 ms (500 * 3), and message 101 goes
		// out at once only when exactly one entry is held.
		animHandler.postDelayed(listUserComeDelay, 500 * 3);
		if (listUserData.size() == 1) {
			Message msg = animHandler.obtainMessage();
			msg.what = 101;
			animHandler.sendMessage(msg);
		}

	}


	/**
	 * 刷新评论列表
	 */
	private void initCommentListAdapter() {
		// The adapter is built once, over commentBeanList itself, so later calls just notify it;
		// commentList must already exist on the first call.
		if (commentListAdapter == null) {
			commentListAdapter = new CommentListAdapter(context, commentBeanList, giftDBManger, commentListAdapterClick);
			commentList.setAdapter(commentListAdapter);
		} else {
			commentListAdapter.notifyDataSetChanged();
		}
		// New comments are counted only while the user is touching the list; the note shows the
		// count only when bottomLay is visible, though the count still grows otherwise.
		if (isUserTouchCommentList) {
			newCommentNum++;
			if (newCommentNum > 0) {
				if (bottomLay.getVisibility() == View.VISIBLE) {
					if (newCommentNote.getVisibility() == View.GONE) {
						newCommentNote.setVisibility(View.VISIBLE);
					}
					newCommentNote.setText(String.valueOf(newCommentNum) + "条新消息 >");
				}

			}
		}
	}


    /**
     * Every view field used here must already be bound, and liveMainMessageListern set, before
     * this runs. Otherwise the first listener call on a null field throws.
     */
    private void initEvent() {
        grvLuckyMoney.setOnClickView(new GiftRainView.ViewOnClick() {
            @Override
            public void onClick(int rotateNum, int gift_x, int gift_y) {

                // rainType picks the socket event: 1 sends "lottery_packet" and only when not from
                // stream push, 2 sends "lottery_bean" in both cases; any other value does nothing.
                if (rainType == 1) {
                    try {
                        if (!isFromStreamPush) {
                            grvLuckyMoney.setGiftRotate(rotateNum);
                            JSONObject object = new JSONObject();
                            object.put("id", strLuckyMoneyId);
                            // With no socket client the gift is still rotated, but nothing is sent
                            // and no record is kept.
                            if (StaticConstantClass.socketClient != null) {
                                StaticConstantClass.checkSocket(activityLive);
                                StaticConstantClass.socketClient.getmSocket();

                                StaticConstantClass.socketClient.getmSocket().emit("lottery_packet", object.toString());

                                // The list is created on the first hit and grows by one map per
                                // tap. Each map holds the rotation and the tap point, and repeated
                                // taps are all kept.
                                if (listRedRecord == null) {
                                    listRedRecord = new ArrayList<HashMap<String, Integer>>();
                                }

                                HashMap<String, Integer> tempMap = new HashMap<String, Integer>();
                                tempMap.put("rainnum", rotateNum);
                                tempMap.put("rainx", gift_x);
                                tempMap.put("rainy", gift_y);
                                listRedRecord.add(tempMap);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (rainType == 2) {
                    try {
                        grvLuckyMoney.setGiftRotate(rotateNum);
                        JSONObject object = new JSONObject();
                        object.put("id", strLuckyMoneyId);
                        if (StaticConstantClass.socketClient != null) {
                            StaticConstantClass.checkSocket(activityLive);
                            StaticConstantClass.socketClient.getmSocket();

                            StaticConstantClass.socketClient.getmSocket().emit("lottery_bean", object.toString());
                            if (listRedRecord == null) {
                                listRedRecord = new ArrayList<HashMap<String, Integer>>();
                            }
                            HashMap<String, Integer> tempMap = new HashMap<String, Integer>();
                            tempMap.put("rainnum", rotateNum);
                            tempMap.put("rainx", gift_x);
                            tempMap.put("rainy", gift_y);
                            listRedRecord.add(tempMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });

        ivIsLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlIsLive != null) {
                    if (rlIsLive.getVisibility() == View.VISIBLE)
                        rlIsLive.setVisibility(View.GONE);
                }
                // A cancelled Timer cannot be scheduled again, so any later use of showPacketTimer
                // needs a new Timer.
                if (showPacketTimer != null)
                    showPacketTimer.cancel();
                showIsLiveRed(sendRedPacketUserName, sendRedPacketHeadUrl, Mc_Coins);
            }
        });

        // Jumps to the last row and restores ALWAYS_SCROLL, so that later comments keep the list
        // pinned to the bottom again.
        newCommentNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserTouchCommentList = false;
                newCommentNum = 0;
                newCommentNote.setVisibility(View.GONE);
                // Selecting the last index and setting ALWAYS_SCROLL go together; a selection
                // alone is undone by the next NORMAL-mode update only if the user had scrolled
                // away.
                commentList.setSelection(commentList.getCount() - 1);
                commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });

        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //当停止滚动时才判断
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Only when all three hold is auto-scroll turned off and the list marked as
                    // held by the user. Any other idle state turns ALWAYS_SCROLL back on and
                    // clears the unread count and note.
                    if (commentList.getFirstVisiblePosition() > 0 && commentList.getY() <= 0 && isListViewReachBottomEdge()) {
                        commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        isUserTouchCommentList = true;
                    } else {
                        commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        isUserTouchCommentList = false;
                        newCommentNum = 0;
                        newCommentNote.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This runs on every scroll callback. An empty list counts as at the bottom, since
                // -1 from getLastVisiblePosition equals getCount() - 1 = -1.
                if (commentList.getLastVisiblePosition() == (commentList.getCount() - 1)) {
                    //已经滚动到最底部
                    isUserTouchCommentList = false;
                    newCommentNum = 0;
                    newCommentNote.setVisibility(View.GONE);
                }

            }
        });

        headImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                initUserData(String.valueOf(user_id));
            }
        });

        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "100065");
                openSoftInPut();
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticConstantClass.needShowLoginDialog(activityLive)) return;

                // The animator leaves alpha at 0 after 500 ms, whatever the follow request
                // returns.
                ObjectAnimator animatorFollowBtn = ObjectAnimator.ofFloat(followBtn, "alpha", 1f, 0f);
                animatorFollowBtn.setDuration(500);
                animatorFollowBtn.start();

                MobclickAgent.onEvent(context, "100067");
                CallServerUtil.followUser(activityLive, StaticConstantClass.userInfoBean, live_id, String.valueOf(user_id), objectHttpListener);

            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing isTaskInfo before the share view opens marks this open as not coming
                // from the task info path.
                isTaskInfo = false;
                liveMainMessageListern.openShareView();

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("DBDBDB", "close-------->close");
                // During a PK, close only asks to end the PK and does not close the room. Like
                // the PK button further down, it reports through objectHttpListener.
                if (isPking) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("确定结束此次PK");
                    builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CallServerUtil.pkStop(getActivity(), mPkId, objectHttpListener);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {

                    // map is cleared only inside the giftTimer branch, so it is left as is when
                    // that timer was never started. Timer and task are cancelled and nulled before
                    // messageClose so that later null checks see them as stopped.
                    if (isClose) {
                        if (giftTimer != null) {
                            giftTimer.cancel();
                            giftTimer = null;
                            map.clear();
                        }
                        if (giftTask != null) {
                            giftTask.cancel();
                            giftTask = null;
                        }
                        liveMainMessageListern.messageClose();
                    }
                }
            }
        });

        rootView.findViewById(R.id.showPopularLay).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                liveMainMessageListern.isNeedToRefresh(true);
                openPopupHuman();
            }
        });

        ivPopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing any fragment under the same tag in the same transaction keeps at most
                // one of them shown. commitAllowingStateLoss still commits after state is saved,
                // but the change can be lost if the activity is restored.
                if (getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("LiveToolsDialog");
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    LiveToolsDialog newFragment = LiveToolsDialog.newInstance();
                    newFragment.setTargetFragment(AnchorFragment.this, 0);
                    transaction.add(newFragment, "LiveToolsDialog");
                    transaction.commitAllowingStateLoss();
                }

            }
        });

        danmuOne.setDanMuClickListener(new DanMuClickListener() {
            @Override
            public void onClick(SocketMessageBean bean) {
                if ("" + bean.getUser_id() != null) {
                    // Only a positive user id opens the profile.
                    if (bean.getUser_id() + 0 > 0) {
                        initUserData("" + bean.getUser_id());
                    }
                }
            }
        });

        danmuTwo.setDanMuClickListener(new DanMuClickListener() {
            @Override
            public void onClick(SocketMessageBean bean) {
                // No positive check is made here: String.valueOf of the id is never empty, so
                // every id, 0 included, reaches initUserData.
                if (String.valueOf(bean.getUser_id()).length() > 0) {
                    initUserData("" + bean.getUser_id());
                }
            }
        });


        selectGiftRelative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so no click listener on this view ever
                // fires. A press restarts the one shared scale animator and swaps any earlier
                // QuickTimerTask for a new one on a single Timer, so only one repeating task is
                // queued at a time. It runs at once and then every 150 ms, so a press held for 1 s
                // gives about 7 runs (0, 150, ... 900 ms) on the Timer's own thread, not the UI
                // thread.
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        if (scaleQuickGift == null) {
                            scaleQuickGift = GiftAnimationUtil.scaleQuickGift(selectGiftRelative);
                        } else {
                            scaleQuickGift.cancel();
                            selectGiftRelative.clearAnimation();
                        }
                        scaleQuickGift.start();

                        isPressQuickGift = true;
                        if (quickTimer == null) {
                            quickTimer = new Timer();
                        }
                        if (quickTimerTask != null) {
                            quickTimerTask.cancel();
                        }

                        quickTimerTask = new QuickTimerTask();
                        quickTimer.schedule(quickTimerTask, 0, 150);
                        break;
                    // Up and cancel only clear isPressQuickGift; the scheduled task is not
                    // cancelled here.
                    case MotionEvent.ACTION_UP:
                        isPressQuickGift = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isPressQuickGift = false;
                }
                return true;
            }
        });

        redPacketRecord.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("RedPacketFragment");
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    // PERSONAL_VIEW_OPEN is passed as the request code, so results come back to
                    // this fragment as its target.
                    RedPackageFragment newFragment = RedPackageFragment.newInstance(user_name, live_id);
                    newFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.PERSONAL_VIEW_OPEN);
                    transaction.add(newFragment, "RedPacketFragment");
                    transaction.commitAllowingStateLoss();
                }

            }
        });

        tvLuckGift.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // forward 1 jumps only to a non-empty room that is not this live_id, and only when
                // not from stream push. strRoomId is then cleared, so a second tap does nothing
                // until a new room id is set.
                if (forward == 1) {
                    if (strRoomId != null && strRoomId.length() > 0 && liveMainMessageListern != null && !strRoomId.equals(live_id)) {
                        if (!isFromStreamPush) {
                            liveMainMessageListern.callBackValue(strRoomId, 0);
                            if (rlAllGiftTips != null) {
                                if (rlAllGiftTips.getVisibility() == View.VISIBLE)
                                    rlAllGiftTips.setVisibility(View.GONE);
                            }
                            strRoomId = "";
                        }
                    }
                } else if (forward == 2) {
                    if (strGameName != null && strGameName.length() > 0) {
                        if (!isFromStreamPush) {

                        }
                    }

                }
            }
        });

        chatPrivate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // From stream push the private chat always opens. Otherwise only members
                // (getMember() > 0) get it, others get openVip(0), and isTaskInfo is reset only on
                // this path.
                if (isFromStreamPush) {
                    openPillowTalkFragment();
                } else {
                    if (StaticConstantClass.userInfoBean.getMember() > 0) {
                        openPillowTalkFragment();
                    } else {
                        openVip(0);
                    }
                    isTaskInfo = false;
                }
            }
        });


        rlListHotMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHotList();
            }
        });


        rlRocketRoad.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Same rule as the gift tip: switching to a non-empty room other than live_id, and
                // only when not from stream push. After that the id is cleared so the jump happens
                // once.
                if (strRockRoomId != null && strRockRoomId.length() > 0 && liveMainMessageListern != null && !strRockRoomId.equals(live_id)) {
                    if (!isFromStreamPush) {
                        liveMainMessageListern.callBackValue(strRockRoomId, 0);
                        if (rlAllGiftTips != null) {
                            if (rlAllGiftTips.getVisibility() == View.VISIBLE)
                                rlAllGiftTips.setVisibility(View.GONE);
                        }
                        strRockRoomId = "";
                    }
                }
            }
        });

        first_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFirstRechargeDialog(false);
            }
        });


        star_ico_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("LiveWeekstarFragmentDialog");
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    // The week star dialog gets the current giftsBeens list and this user_id as a
                    // string.
                    LiveWeekstarFragmentDialog newFragment = LiveWeekstarFragmentDialog.newInstance(giftsBeens, String.valueOf(user_id));
                    newFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.WEEKSTAR_OPEN);
                    transaction.add(newFragment, "LiveWeekstarFragmentDialog");
                    transaction.commitAllowingStateLoss();
                }
            }
        });

        interceptallview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLiveGuardView();
            }
        });

        total_guard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the guard view. A tap while it is visible opens
                // LiveGuardMeFragment on the activity's manager and then hides it. Tapping
                // interceptallview only hides it.
                if (interceptallview.getVisibility() == View.GONE) {
                    showLiveGuardView();
                } else {
                    if (interceptallview.getVisibility() == View.VISIBLE && getFragmentManager() != null && getActivity() != null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        LiveGuardMeFragment liveGuardMeFragment = LiveGuardMeFragment.newInstance(user_id, user_name);
                        liveGuardMeFragment.show(fragmentManager, "LiveGuardMeFragment");
                    }
                    hideLiveGuardView();
                }

            }
        });
        //连接好友
        pkStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible PK tip blocks both starting and ending a PK until it is handled.
                if (pk_tips_view.getVisibility() == View.VISIBLE) {
                    ToastUtil.showShort("你有未处理的PK信息");
                } else {
                    if (isPking) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("确定结束此次PK");
                        builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                CallServerUtil.pkStop(getActivity(), mPkId, objectHttpListener);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();

                    } else {
                        // Not in a PK: opens the friend picker for this live_id with
                        // PK_FRIENDS_OPEN as its request code.
                        if (getFragmentManager() != null) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            Fragment prev = getFragmentManager().findFragmentByTag("PkFriendDialog");
                            if (prev != null) {
                                transaction.remove(prev);
                            }
                            PkFriendDialog newFragment = PkFriendDialog.newInstance(live_id);
                            newFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.PK_FRIENDS_OPEN);
                            transaction.add(newFragment, "PkFriendDialog");
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        });

    }

    private void showLiveGuardView() {
        interceptallview.setVisibility(View.VISIBLE);
        down_point_img.setVisibility(View.GONE);
        int guardUserListSize;
        // The guard list grows by one 101dp row per guard but never past three rows. For example,
        // two guards animate from 58dp to 202dp, and five guards stop at 303dp. An empty list
        // animates to a height of 0. mGuardUserLists must be non-null here.
        if (mGuardUserLists.size() <= 3) {
            guardUserListSize = mGuardUserLists.size();
        } else {
            guardUserListSize = 3;
        }
        performAnim(DimensionUtil.dpToPx(context, 58), DimensionUtil.dpToPx(context, 101) * guardUserListSize);
    }

    private void performAnim( int start, int end) {

        // Drives the RecyclerView height directly, frame by frame, for 200ms. Each step rewrites
        // the layout params and calls requestLayout so the new height takes effect.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Any exception thrown while resizing is swallowed, so a failed frame is skipped
                // and the animation keeps running.
                try {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    guard_listview.getLayoutParams().height = currentValue;
                    guard_listview.requestLayout();
                } catch (Exception e) {
                }
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }


    private void hideLiveGuardView() {
        interceptallview.setVisibility(View.GONE);
        down_point_img.setVisibility(View.VISIBLE);
        int guardUserListSize;
        if (mGuardUserLists == null || mGuardUserLists.size() <= 3) {
            guardUserListSize = mGuardUserLists == null ? 0 : mGuardUserLists.size();
        } else {
            guardUserListSize = 3;
        }
        // Collapses from 100dp per visible guard, capped at three rows, back to the 58dp resting
        // height that showLiveGuardView starts from.
        performAnim(DimensionUtil.dpToPx(context, 100) * guardUserListSize, DimensionUtil.dpToPx(context, 58));
    }


    private void getLiveGuardUserList() {
        // The guard list is requested only once user info is loaded. The reply is delivered to
        // objectListener.
        if (StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getGuardUserlist(getActivity(), String.valueOf(StaticConstantClass.userInfoBean.getUser_id()),
                    StaticConstantClass.userInfoBean, objectListener);
        }
    }


    private void openBuyGuard() {
        // Nothing opens while the fragment is detached. The dialog is shown through the activity's
        // fragment manager, not this fragment's child manager.
        if (null == getFragmentManager() || null == getActivity()) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        BuyGuardFragment.newInstance(user_id, user_name).show(manager, "BuyGuardFragment");
    }

    private void openGuardRenew() {
        if (null == getFragmentManager() || null == getActivity()) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        GuardRenewFragemnt.newInstance(user_id, user_name).show(manager, "GuardRenewFragemnt");
    }

    public void setViewPager(NoScrollViewPager drawViewpager, VerticalViewPager verticalViewPager) {
        this.drawViewpager = drawViewpager;
        this.verticalViewPager = verticalViewPager;
    }

    private void popFirstRechargeDialog(boolean isNewUser) {
        if (null != getFragmentManager()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // An existing dialog with the same tag is removed in the same transaction, so at most
            // one first-recharge dialog is attached at a time.
            Fragment prevFrag = getFragmentManager().findFragmentByTag("FirstRechargeFragment");
            if (null != prevFrag) {
                ft.remove(prevFrag);
            }

            FirstRechargeFragment firstRechargeFragment = FirstRechargeFragment.newInstance(isNewUser);
            // The target fragment lets the dialog reach back to this fragment, using request code
            // 0.
            firstRechargeFragment.setTargetFragment(AnchorFragment.this, 0);
            ft.add(firstRechargeFragment, "FirstRechargeFragment");
            // This commit is allowed even after the activity has saved its state. The dialog is
            // then simply not part of the restored state.
            ft.commitAllowingStateLoss();
        }
    }

    public boolean isListViewReachBottomEdge() {
        boolean result = false;
        // Returns true only when at least one row lies below the last visible position. It returns
        // false once the final row is visible.
        if (commentList.getLastVisiblePosition() < (commentList.getCount() - 1)) {
            result = true;
        }
        return result;
    }

    private void sendSmallGift(GiftModel giftModel) {
        int sendGiftCount = giftModel.getGiftCount();
        // Gifts with a count of zero or less are dropped instead of being queued.
        if (sendGiftCount > 0) {
            mGiftManager.addGiftData(giftModel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mGiftManager) {
            mGiftManager.cleanAll();
        }
        // The receiver is nulled after unregistering, so a later pass through this block will not
        // unregister it a second time.
        if (null != netWorkChangeReceiver) {
            context.unregisterReceiver(netWorkChangeReceiver);
            netWorkChangeReceiver = null;
        }
        // The QR bitmap is recycled here, so it must not be drawn after destruction.
        if (null != bitmapQRCode) {
            bitmapQRCode.recycle();
        }
        if (null != manager) {
            manager.stopListen();
        }

        tryRecycleAnimationDrawable(animationDrawablePause);
        tryRecycleAnimationDrawable(animationDrawable);

        if (null != updateTimer) {
            updateTimer.cancel();
        }
        if (null != danmuOne) {
            danmuOne.clearDanMu();
        }
        if (null != handlerStation) {
            if (null != runnableStation) {
                handlerStation.removeCallbacks(runnableStation);
            }
        }

        // Clearing with a null token drops every pending message and runnable on these handlers,
        // so none of them can touch views after destruction.
        if (null != showRedPacketHandler) {
            showRedPacketHandler.removeCallbacksAndMessages(null);
        }

        if (null != hiddenRedPacketHandler) {
            hiddenRedPacketHandler.removeCallbacksAndMessages(null);
        }

        if (null != requestLeft) {
            requestLeft.cancel();
        }
        if (null != requestRight) {
            requestRight.cancel();
        }
        if (null != handlerGiftClear) {
            if (null != runGiftClear) {
                handlerGiftClear.removeCallbacks(runGiftClear);
            }
        }
        // These static slots would otherwise keep pointing at this destroyed fragment after it is
        // gone; a slot that a newer room's fragment has taken over stays with it.
        if (StaticConstantClass.liveingUpdateVipInfoListener == this) {
            StaticConstantClass.liveingUpdateVipInfoListener = null;
        }
        if (StaticConstantClass.loadHeadUserListListener == this) {
            StaticConstantClass.loadHeadUserListListener = null;
        }
        if (StaticConstantClass.startScreenShotListener == this) {
            StaticConstantClass.startScreenShotListener = null;
        }
        if (StaticConstantClass.livingRoomOpenTaskDialogListener == this) {
            StaticConstantClass.livingRoomOpenTaskDialogListener = null;
        }
        if (StaticConstantClass.saveUserInfoListener == this) {
            StaticConstantClass.saveUserInfoListener = null;
        }
        if (null != myTaskFragment) {
            myTaskFragment.setDialogOpenListener(null);
        }
        if (null != StaticConstantClass.socketClient) {
            StaticConstantClass.socketClient.setSocketRefreshListern(null);
        }

        // 移除系统布局变化监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activityLive.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        } else {
            activityLive.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
        // The gift dialog is dismissed only while it is still attached.
        if (null != giftFragment) {
            if (giftFragment.isAdded()) {
                giftFragment.dismiss();
            }
        }

        if (null != deleteHandler) {
            deleteHandler.removeCallbacksAndMessages(null);
        }

        if (null != badgeHandler) {
            badgeHandler.removeCallbacksAndMessages(null);
        }

        // The task and its Timer are cancelled separately. Cancelling the task stops its future
        // runs, and cancelling the timer ends the timer thread.
        if (null != quickTimerTask) {
            quickTimerTask.cancel();
        }
        if (null != quickTimer) {
            quickTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof WeekStarStatusEvent) {
            WeekStarStatusEvent weekStarStaus = (WeekStarStatusEvent) event;
            // Only the value 1 shows the star icon. Every other value hides it.
            if (weekStarStaus.weekStar == 1) {
                star_ico_img.setVisibility(View.VISIBLE);
            } else {
                star_ico_img.setVisibility(View.GONE);
            }
        } else if (event instanceof GuardNumEvent) {
            GuardNumEvent guardNumEvent = (GuardNumEvent) event;
            // The guard notice is added only for the current user's own guard events with a
            // positive count. It then appears as a synthetic comment row, and the adapter is
            // rebuilt. userInfoBean must be set.
            if (StaticConstantClass.userInfoBean.getUser_id() == guardNumEvent.user_id && guardNumEvent.guard_num > 0) {
                SocketMessageBean socketMessageBean = new SocketMessageBean();
                socketMessageBean.setMsg_type("anchor_guard_notification");
                socketMessageBean.setGuard_num(guardNumEvent.guard_num);
                commentBeanList.add(socketMessageBean);
                initCommentListAdapter();
            }
        } else if (event instanceof GiftTipsEvent) {
            GiftTipsEvent giftTipsEvent = (GiftTipsEvent) event;
            String img = giftTipsEvent.img;
            String title = giftTipsEvent.title;
            String intro = giftTipsEvent.intro;
            if (null != rlGiftTips) {
                rlGiftTips.setVisibility(View.VISIBLE);
            }
            if (null != ivGiftTips) {
                Glide.with(DBApplication.getInstance()).load(img).dontAnimate().into(ivGiftTips);
            }
            if (null != tvGiftTipsTitle) {
                tvGiftTipsTitle.setText(title);
            }
            if (null != tvGiftTipsContent) {
                tvGiftTipsContent.setText(intro);
            }
            // Any pending hide is cancelled before a new one is scheduled, so the newest tip
            // always stays up for a full 3 seconds. For example, tips at 0s and 2s leave the panel
            // visible until 5s.
            if (null == handlerTipsShow) {
                handlerTipsShow = new Handler();
            } else {
                // handlerTipsShow is created lazily on the first tip and reused for later ones.
                handlerTipsShow.removeCallbacks(runnableTipsShow);
            }
            runnableTipsShow = new Runnable() {
                @Override
                public void run() {
                    if (null != rlGiftTips) {
                        rlGiftTips.setVisibility(View.GONE);
                        handlerTipsShow.removeCallbacks(runnableTipsShow);
                    }
                }
            };
            handlerTipsShow.postDelayed(runnableTipsShow, 3000);
        } else if (event instanceof ClickUserInfoEvent) {
            // Profile clicks are ignored while isSendRain is set.
            if (isSendRain) {
                return;
            }
            ClickUserInfoEvent click = (ClickUserInfoEvent) event;
            String userId = click.userId;
            if (TextUtils.isEmpty(userId))
                return;
            initUserData(userId);

        } else if (event instanceof FlashEndEvent) {
            // If deleteHandler is null, the resulting exception is caught and logged, and nothing
            // is sent.
            try {
                Message message = Message.obtain();
                message.obj = ((FlashEndEvent) event).flashname;
                deleteHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof ChangeCameraEvent) {
            if (liveMainMessageListern != null)
                liveMainMessageListern.changeCamera();
        } else if (event instanceof OpenBuauyEvent) {
            if (null == getFragmentManager())
                return;
            // The bottom bar is hidden while beauty settings are opened.
            liveMainMessageListern.setBeautiful();
            bottomLay.setVisibility(View.GONE);
        } else if (event instanceof OpenLiveDataEvent) {
            getLivePlayInfo();
        } else if (event instanceof OpenManageEvent) {
            final String url = CallServerUtil.SandBox_Share + "mylivemanager";
            if (getFragmentManager() == null)
                return;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(GameFragment.newInstance(url, 300), "GameFragment");
            ft.commitAllowingStateLoss();
        } else if (event instanceof LiveRoomTopHeadEvent) {
            openLiveRoomPeoples();
        } else if (event instanceof LiveRoomPeoplesClickEvent) {
            LiveRoomPeoplesClickEvent peoplesClickEvent = (LiveRoomPeoplesClickEvent) event;
            // The numeric id is turned into a string to match the other initUserData callers.
            initUserData(peoplesClickEvent.user_id + "");
        } else if (event instanceof ShowGiftFragmentEvent) {
            clickGiveGift();
        } else if (event instanceof FirstRechargeEvent) {
            openShortCutPay(currentCoins);
        } else if (event instanceof LoginResultEvent) {
            getLiveUsersTop();
        } else if (event instanceof UpdateLiveRoomTopHeadEvent) {
            UpdateLiveRoomTopHeadEvent socketMsg = (UpdateLiveRoomTopHeadEvent) event;
            liveTopHeadAdapter.setTopHeadData(socketMsg.topUsersBeens);
        } else if (event instanceof PkToUserDataEvent) {
            // This marks the PK as started from this side. The id and token are kept for the later
            // PK calls.
            isPkFromMe = true;
            isPking = true;
            PkToUserDataEvent pkToUserDataEvent = (PkToUserDataEvent) event;
            mPkId = pkToUserDataEvent.socketMessageBean.getPk_id();
            pkToken = pkToUserDataEvent.socketMessageBean.getPkToken();
            pk_tips_view.setVisibility(View.VISIBLE);
            pk_tips_view.setPkData(pkToUserDataEvent.socketMessageBean);
        } else if (event instanceof CancelPkEvent) {
            // A cancel or refusal clears isPkFromMe but leaves isPking unchanged. In this code,
            // isPking is reset only when the PK countdown ends.
            isPkFromMe = false;
            CancelPkEvent cancelPkEvent = (CancelPkEvent) event;
            pkCancel(cancelPkEvent.pkId);
        } else if (event instanceof RefusePkEvent) {
            isPkFromMe = false;
            RefusePkEvent refusePkEvent = (RefusePkEvent) event;
            pkRefuse(refusePkEvent.pkId);
        } else if (event instanceof StartPkEvent) {
            // isPking and mPkId are set before the accept request goes out, so they hold even
            // while the call is pending.
            isPking = true;
            StartPkEvent startPkEvent = (StartPkEvent) event;
            mPkId = startPkEvent.pkId;
            pkAccept(startPkEvent.pkId);
        } else if (event instanceof PkShowReadyEvent) {
            PkShowReadyEvent pkShowReadyEvent = (PkShowReadyEvent) event;
            pk_progress_view.setVisibility(View.VISIBLE);
            pk_progress_view.setCountDown(1, pkShowReadyEvent.expire_time);
        } else if (event instanceof AgoraRecoveryEvent) {

        } else if (event instanceof ShowOtherAnthorNameEvent) {
            ShowOtherAnthorNameEvent otherAnthorNameEvent = (ShowOtherAnthorNameEvent) event;
            // An empty name hides the guest anchor bar. A non-empty one shows it and rebinds the
            // click target to this event's user id.
            if (!TextUtils.isEmpty(otherAnthorNameEvent.name)) {
                pkguestanchor_layout.setVisibility(View.VISIBLE);
                if (null != pkguestanchor_id) {
                    pkguestanchor_id.setText(otherAnthorNameEvent.name);
                    // The user id is captured per event, so each click opens whichever guest was
                    // announced last.
                    final String pkuserid = otherAnthorNameEvent.userid;
                    pkguestanchor_id.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(pkuserid)) {
                                initUserData(pkuserid);
                            }
                        }
                    });
                }
            } else {
                pkguestanchor_layout.setVisibility(View.GONE);
            }
        } else if (event instanceof PkCountDownEndEvent) {
            isPking = false;
        } else if (event instanceof ShowUserInfoEvent) {
            String userid = ((ShowUserInfoEvent) event).userid;
            if (!TextUtils.isEmpty(userid)) {
                initUserData(userid);
            }
        }
    }

    /**
     * The PK calls and getLivePlayInfo all report back through the same objectHttpListener.
     */
    public void pkCancel(String pkId) {
        CallServerUtil.pkCancel(activityLive, pkId, objectHttpListener);
    }

    public void pkRefuse(String pkId) {
        CallServerUtil.pkRefuse(activityLive, pkId, objectHttpListener);
    }

    public void pkAccept(String pkId) {
        CallServerUtil.pkAccept(activityLive, pkId, live_id, objectHttpListener);
    }

    public void getLivePlayInfo() {
        CallServerUtil.getLivePlayInfo(activityLive, live_id, objectHttpListener);
    }





    @
            Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        keyboardHeightProvider.close();

        // Fields are nulled after unregistering so a repeated call does not unregister the same
        // receiver twice.
        if (netWorkChangeReceiver != null) {
            context.unregisterReceiver(netWorkChangeReceiver);
            netWorkChangeReceiver = null;
        }

        if (updateStreamPushReceiver != null) {
            context.unregisterReceiver(updateStreamPushReceiver);
            updateStreamPushReceiver = null;
        }

        // This clears the support Fragment's private child manager field so the next attach builds
        // a fresh one. If the field is absent, this becomes a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is re-attached on every resume.
        keyboardHeightProvider.setKeyboardHeightObserver(this);

        // Pending danmaku are cleared so items queued before the pause are not replayed.
        if (danmuOne != null) {
            danmuOne.clearDanMu();
        }

        if (danmuTwo != null) {
            danmuTwo.clearDanMu();
        }
        isPause = false;

    }

    /**
     * 显示底部view
     */
    public void showBottomView() {
        bottomLay.setVisibility(View.VISIBLE);

    }

    private void setVipInfo(List<VipModel> vipInfoList) {
        // -1 means no active VIP. The last index with a nonzero due time wins. For example, due
        // times [5, 0, 9] give 2, and [0, 0] gives -1.
        vipType = -1;
        if (vipInfoList != null && vipInfoList.size() > 0) {
            for (int i = 0; i < vipInfoList.size(); i++) {
                if (vipInfoList.get(i).getDue_time() != 0) {
                    vipType = i;
                }
            }

        }
    }

    /**
     * 开启定时器的地方
     */

    private void startTimer() {
        // Timer and task are created once, so repeated calls never schedule a second task.
        if (giftTimer == null) {
            giftTimer = new Timer();
        }
        if (giftTask == null) {
            giftTask = new TimerTask() {
                @Override
                public void run() {  // 每次需要执行的代码放到这里面
                    if (map.size() > 0) {
                        Iterator iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, SocketMessageBean> entry = (Map.Entry<String, SocketMessageBean>) iterator.next();
                            String key = entry.getKey();
                            SocketMessageBean value = entry.getValue();
                            // The count rises by one per tick. An entry starting at 0 reaches 4
                            // and is flushed on the fifth tick.
                            if (value.getCalculateCount() > 3) {//说明已经三秒了
                                // The task runs on the Timer thread, so list and adapter changes
                                // are posted to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentBeanList.add(value);
                                        initCommentListAdapter();

                                    }
                                });
                                Logger.d("Send_num", "remove---->" + key);
                                map.remove(key);
                            } else {//叠加数据
                                int tmp = value.getCalculateCount();
                                Logger.d("Send_num", "count---->" + tmp);
                                value.setCalculateCount(tmp + 1);
                            }
                        }
                    }

                }
            };
            // The first run is immediate, then it repeats every 1000 ms.
            giftTimer.schedule(giftTask, 0, 1000);
        }
    }

    @Override
    public void updateUI(JSONObject data) {

        if (data.length() > 0) {
            try {
                // Every branch below reads from this bean. A message with no msg_type makes the
                // String switch throw, and the catch at the end swallows it.
                SocketMessageBean beanSocket = JSON.parseObject(data.toString(), SocketMessageBean.class);
                // Most branches act only when room_id is non-empty and equals live_id. tip,
                // send_bean, gift_update, gift_notice, top_notice, manager_update, forbid,
                // notice_push, win_push, win_notice, lottery_bean and recharge apply without that
                // room check.
                switch (beanSocket.getMsg_type()) {
                    case "login"://有人进入直播间
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {

                            LiveHeadListBean bean = new LiveHeadListBean();
                            bean.setHeadimg(beanSocket.getImage_head_icon_url());
                            bean.setUsername(beanSocket.getNick_name());
                            bean.setUser_id(beanSocket.getUser_id());

                            bean.setFlag(beanSocket.getFlag());
                            bean.setMember(beanSocket.getMember());
                            bean.setOrder(beanSocket.getOrder());
                            bean.setContent(beanSocket.getContent());
                            bean.setRid(beanSocket.getRid());
                            bean.setGid(beanSocket.getGid());
                            bean.setImage_head_icon_url(beanSocket.getImage_head_icon_url());


                            // The server's current count replaces iUserCount rather than adding to
                            // it. A non-numeric value throws, and the branch stops before the list
                            // or VIP updates.
                            iUserCount = Integer.parseInt(beanSocket.getCur_user_num());
                            userId.setVisibility(View.VISIBLE);
                            userId.setText("观众" + StaticConstantClass.getUnitString(iUserCount));

                            // Visitors with a rank, guard or membership get the VIP entrance
                            // animation instead of a plain line in the visitor list.
                            if (bean.getRid() > 0 || bean.getGid() > 0 || bean.getMember() > 0) {
                                showVipAnimation(bean);
                            } else {
                                listUserData.add(bean.getUsername() + " " + bean.getContent());
                                initListUserAdapter();
                            }

                            // This check is separate from the VIP check, so a visitor with rid > 0
                            // gets both the VIP animation and the vehicle.
                            if (beanSocket.getRid() > 0) {
                                playVehicleAnimation(beanSocket);
                            }
                        }
                        break;
                    case "member_notice":
                        if (beanSocket.getRoom_id().equalsIgnoreCase(live_id)) {

                            LiveHeadListBean bean = new LiveHeadListBean();
                            bean.setHeadimg(beanSocket.getImage_head_icon_url());
                            bean.setUsername(beanSocket.getNick_name());
                            bean.setUser_id(beanSocket.getUser_id());
                            bean.setMember(beanSocket.getMember());
                        }
                        break;
                    case "login_notice": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {

                            // While lastLoginNotice is set, the newest entry is overwritten
                            // instead of appended, so back-to-back login notices collapse into one
                            // line. This needs the list to hold at least one entry.
                            if (lastLoginNotice) {
                                commentBeanList.set(commentBeanList.size() - 1, beanSocket);
                            } else {
                                commentBeanList.add(beanSocket);
                            }
                            initCommentListAdapter();
                            updateMsgType(data.getString("msg_type"));
                        }

                    }
                    break;
                    case "logout":
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            //自己退出不需要刷新
                            if (null == StaticConstantClass.userInfoBean || StaticConstantClass.userInfoBean.getUser_id() != beanSocket.getUser_id()) {
                                iUserCount = Integer.parseInt(beanSocket.getCur_user_num());
                            }
                        }
                        break;
                    case "send_gift"://有人送礼物
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {

                            // The compound assignment updates the field first and passes the new
                            // total. Example: pop_num 100 with mc_coin "20" stores and shows 120.
                            // A non-numeric mc_coin throws before anything else in this branch
                            // runs.
                            updatePopNum(pop_num += Integer.parseInt(beanSocket.getMc_coin()));
                            updateMsgType("send_gift");
                            // The timer starts only when the map holds no entry, so the first
                            // pending gift starts it.
                            if (map.size() == 0) {
                                startTimer();
                            }
                            // One map entry per sender and gift id. The key joins the user id and
                            // the gift id string with no separator.
                            String key = beanSocket.getUser_id() + beanSocket.getGift_id();
                            if (!map.containsKey(key)) {//如果不包含某个用户的礼物 添加
                                map.put(key, beanSocket);
                            } else {
                                // Combo rule: a send_num no larger than the stored entry's
                                // calculated count ends the stored combo. That entry moves into
                                // the comment list and the new message takes its key. A larger
                                // send_num continues the combo: the stored entry's count restarts
                                // at 0 and takes the new send_num.
                                int count = ((SocketMessageBean) map.get(key)).getCalculateCount();
                                if (beanSocket.getSend_num() <= count) {
                                    if (null != commentBeanList) {
                                        commentBeanList.add((SocketMessageBean) map.get(key));
                                    }
                                    map.remove(key);
                                    initCommentListAdapter();
                                    map.put(key, beanSocket);
                                } else {
                                    ((SocketMessageBean) map.get(key)).setCalculateCount(0);
                                    ((SocketMessageBean) map.get(key)).setSend_num(beanSocket.getSend_num());
                                }
                            }
                            // Paused means this returns from the whole of updateUI, not just from
                            // the switch. Popularity and the combo map are already updated by this
                            // point, but no comment line and no animation follow.
                            if (isPause) {
                                return;
                            }
                            String strGiftId = beanSocket.getGift_id();
                            // gift_id must be numeric, or parseInt throws here.
                            GiftListBean beanGift = giftDBManger.queryOneGift(Integer.parseInt(strGiftId));

                            // The gift is not in the local database. If a gift array is cached,
                            // this shows its title (empty when not found), then an update notice,
                            // then asks the server for the gift. With no cached array nothing is
                            // shown. Either way no animation plays.
                            if (beanGift == null) {//数据库查询不到，请求网络获取
                                //获取礼物Title并发送消息
                                if (arrayGift != null && arrayGift.length() > 0) {
                                    String giftTitle = "";
                                    // The first entry whose id matches wins. giftTitle stays empty
                                    // when no id matches.
                                    for (int i = 0; i < arrayGift.length(); i++) {
                                        JSONObject jsonGift = arrayGift.getJSONObject(i);
                                        if (jsonGift.getString("id").equals(strGiftId)) {
                                            giftTitle = jsonGift.getString("title");

                                            break;
                                        }
                                    }
                                    beanSocket.setContent(giftTitle);
                                    commentBeanList.add(beanSocket);
                                    initCommentListAdapter();

                                    SocketMessageBean beanNew = new SocketMessageBean();
                                    beanNew.setMsg_type("notice_update");
                                    beanNew.setContent("礼物特效无法显示，请更新版本");
                                    commentBeanList.add(beanNew);
                                    initCommentListAdapter();

                                    //发送请求获取礼物
                                    CallServerUtil.getGiftInfoById(activityLive, strGiftId, objectHttpListener);
                                }
                                break;
                            }

                            // Type 1 plays the normal animation and type 2 is queued as a luxury
                            // gift. Any other type does only the popularity and combo bookkeeping
                            // above.
                            if (beanGift.getType() == 1) {
                                // 动画效果
                                if (live_id.equals(beanSocket.getRoom_id())) {
                                    Message message = animHandler.obtainMessage();
                                    message.what = 4;
                                    message.obj = beanSocket;
                                    animHandler.sendMessage(message);
                                    int anim = 0;
                                    // Only multipliers 99, 188, 520, 999 and 1314 pick a flash
                                    // animation named by that number. Any other multiplier leaves
                                    // anim at 0 and skips it, as does a gift_flag of 3.
                                    switch (beanSocket.getMulti_num()) {
                                        case 99:
                                            anim = 99;
                                            break;
                                        case 188:
                                            anim = 188;
                                            break;
                                        case 520:
                                            anim = 520;
                                            break;
                                        case 999:
                                            anim = 999;
                                            break;
                                        case 1314:
                                            anim = 1314;
                                            break;
                                    }
                                    if (anim != 0 && beanGift.getGift_flag() != 3) {
                                        initFlashAnimation("" + anim, beanSocket.getNick_name() + beanGift.getSlogan(), beanSocket.getImage_head_icon_url(), beanGift.getGift_flag(), strGiftId, true);
                                    }
                                }
                            } else if (beanGift.getType() == 2) {//豪华礼物
                                // The luxury gift goes into both queues. Its flash is keyed by
                                // gift id rather than by multiplier, and the last argument is
                                // false instead of true.
                                if (live_id.equals(beanSocket.getRoom_id())) {
                                    luxuryGiftList.add(beanSocket);
                                    giftList.add(beanSocket);
                                    Message message = animHandler.obtainMessage();
                                    message.what = 4;
                                    message.obj = beanSocket;
                                    animHandler.sendMessage(message);

                                    initFlashAnimation(beanSocket.getGift_id(), beanSocket.getNick_name() + beanGift.getSlogan(),
                                            beanSocket.getImage_head_icon_url(), beanGift.getGift_flag(), strGiftId, false);
                                }
                            }
                        }
                        break;
                    case "tip":
                        String strText = beanSocket.getContent();
                        T.show(context, strText, Toast.LENGTH_SHORT);
                        break;
                    case "send_bullet":
                        //同步弹幕
                        if (live_id.equals(beanSocket.getRoom_id())) {
                            showBullte(beanSocket);
                        }
                        break;
                    case "send_packet":
                        //发了一个红包雨
                        grvLuckyMoney.setRainType(1);
                        grvLuckyMoney.clearList();
                        grvLuckyMoney.setImages();
                        grvLuckyMoney.setSpeed(100);
                        if (isPause) {
                            return;
                        }
                        rainType = 1;
                        if (grvLuckyMoney != null && grvLuckyMoney.getVisibility() == View.GONE) {
                            grvLuckyMoney.setVisibility(View.VISIBLE);
                        }
                        // The room check comes after the rain view is already made visible.
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            // Missing keys keep the values left by the previous rain.
                            if (data.has("packet_id"))
                                strLuckyMoneyId = data.getString("packet_id");
                            if (data.has("delay"))
                                redLoadDelay = data.getInt("delay");
                            if (data.has("play"))
                                redPlayTime = data.getInt("play");
                            sendRedPacketUserName = beanSocket.getNick_name();
                            sendRedPacketHeadUrl = beanSocket.getImage_head_icon_url();
                            Mc_Coins = beanSocket.getMc_coin();
                            updatePopNum(pop_num += Integer.parseInt(beanSocket.getMc_coin()));


                            redRoadShow(beanSocket.getNick_name(), beanSocket.getImage_head_icon_url(), "的红包雨即将到来");
                            startRain();

                            beanSocket.setNick_name(beanSocket.getNick_name());
                            // The type is rewritten so the comment list shows it as a red packet
                            // line with the coin total.
                            beanSocket.setMsg_type("send_gift_red_package");
                            beanSocket.setContent("红包，共收到" + beanSocket.getMc_coin() + "逗票。快感谢他吧！");
                            commentBeanList.add(beanSocket);
                            initCommentListAdapter();

                            // These delays are measured on the Looper of the thread that calls
                            // updateUI, so this must run on a thread with a Looper. The outer
                            // delay is taken from redLoadDelay when it is posted. The inner delay
                            // reads redPlayTime only when the outer task runs, so a later rain
                            // message can change it. Example: delay 3 and play 10 start the rain
                            // at 3 s and stop it at 13 s.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Rain starts only if the tips banner is still visible when
                                    // the load delay ends.
                                    if (rlRedSendTips != null && rlRedSendTips.getVisibility() == View.VISIBLE) {
                                        isSendRain = true;
                                        if (showPacketTimer != null) {
                                            // showCount is set to 3 only when a countdown timer
                                            // was running.
                                            showCount = 3;
                                            showPacketTimer.cancel();
                                            showPacketTimer = null;
                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (listRedRecord != null && listRedRecord.size() > 0) {
                                                    for (int i = 0; i < listRedRecord.size(); i++) {
                                                        // Each stored catch is reported with "0" coins.
                                                        // Every record must hold rainnum, rainx and rainy,
                                                        // or unboxing a missing value throws.
                                                        RedResult(listRedRecord.get(i).get("rainnum"), listRedRecord.get(i).get("rainx"), listRedRecord.get(i).get("rainy"), "0");
                                                    }
                                                }
                                                isSendRain = false;
                                                stopRain();
                                            }
                                        }, redPlayTime * 1000);
                                    }
                                }
                            }, redLoadDelay * 1000);
                        }
                        break;
                    case "send_bean":

                        //发了一场逗票雨
                        grvLuckyMoney.setRainType(2);
                        grvLuckyMoney.clearList();
                        grvLuckyMoney.setImages();
                        grvLuckyMoney.setSpeed(100);
                        if (isPause) {
                            return;
                        }
                        rainType = 2;
                        if (grvLuckyMoney != null && grvLuckyMoney.getVisibility() == View.GONE) {
                            grvLuckyMoney.setVisibility(View.VISIBLE);
                        }
                        // Bean rain stores its timing in both the red and silver fields. The tasks
                        // below use the red ones.
                        if (data.has("bean_id"))
                            strLuckyMoneyId = data.getString("bean_id");
                        if (data.has("delay")) {
                            redLoadDelay = data.getInt("delay");
                            silverLoadDelay = data.getInt("delay");
                        }
                        if (data.has("play")) {
                            redPlayTime = data.getInt("play");
                            silverPlayTime = data.getInt("play");
                        }
                        redRoadShow("", "", beanSocket.getContent());
                        startRain();
                        // The outer delay is fixed now. The inner task reads redPlayTime when it
                        // fires, and that field is shared with send_packet.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rlRedSendTips != null && rlRedSendTips.getVisibility() == View.VISIBLE) {
                                    isSendRain = true;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listRedRecord != null && listRedRecord.size() > 0) {
                                                for (int i = 0; i < listRedRecord.size(); i++) {
                                                    RedResult(listRedRecord.get(i).get("rainnum"), listRedRecord.get(i).get("rainx"), listRedRecord.get(i).get("rainy"), "0");
                                                }
                                            }
                                            isSendRain = false;
                                            stopRain();
                                        }
                                    }, redPlayTime * 1000);
                                }
                            }
                        }, redLoadDelay * 1000);
                        // The banner hide is posted 3 seconds out, independently of the rain delay
                        // and play time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                redRoadHide();
                            }
                        }, 3000);
                        break;
                    case "upvote": {
                        //人气点赞
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            periscopeLayout.addHeart();
                            // Same collapsing rule as login notices, driven by lastUpVote.
                            if (lastUpVote) {
                                commentBeanList.set(commentBeanList.size() - 1, beanSocket);
                            } else {
                                commentBeanList.add(beanSocket);
                            }
                            initCommentListAdapter();
                            updateMsgType(data.getString("msg_type"));
                        }
                    }
                    break;
                    case "recharge":
                        if (getActivity() != null) {
                            // Opens quick payment with an amount of 0.
                            openShortCutPay(0L);
                        }
                        break;
                    case "gift_update":
                        String strGiftId = beanSocket.getGift_id();
                        CallServerUtil.getGiftInfoById(activityLive, strGiftId, objectHttpListener);
                        break;
                    case "gift_notice": {
                        AllStationMessageBean allBean = JSON.parseObject(data.toString(), AllStationMessageBean.class);
                        if (allBean != null) {
                            allStationAnimation();
                            allRoadShow(allBean);
                            allRoadLightShow();
                            // The light counter restarts before each 4 second post of
                            // runnableLight.
                            iLightNum = 0;
                            handlerLight.postDelayed(runnableLight, 4000);
                        }
                    }
                    break;
                    case "manager_update":

                        // Only a change aimed at this user counts. A flag of 0 revokes manager
                        // status and any other value grants it.
                        if (beanSocket.getMc_user_id() == user_id) {
                            int flag = beanSocket.getFlag();
                            if (flag == 0)//取消管理员
                                currentIsLiveMgr = false;
                            else//任命管理员
                                currentIsLiveMgr = true;
                        }
                        break;
                    case "top_notice": {
                        AllStationMessageBean allMessageBean = JSON.parseObject(data.toString(), AllStationMessageBean.class);
                        if (allMessageBean != null) {
                            allStationAnimation();
                            listAllRoadShow(allMessageBean);
                            allRoadLightShow();
                            iLightNum = 0;
                            handlerLight.postDelayed(runnableLight, 4000);
                        }
                    }
                    break;
                    case "follow":
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            commentBeanList.add(beanSocket);
                            initCommentListAdapter();
                            updateMsgType(data.getString("msg_type"));
                        }
                        break;
                    case "chat":
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            commentBeanList.add(beanSocket);
                            initCommentListAdapter();
                            updateMsgType(data.getString("msg_type"));
                        }
                        break;
                    case "live_share":
                        if (beanSocket.getRoom_id().equalsIgnoreCase(live_id)) {
                            commentBeanList.add(beanSocket);
                            initCommentListAdapter();
                            updateMsgType(data.getString("msg_type"));
                        }
                        break;
                    case "notice": {

                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            // The type is rewritten so the list shows it as a room notice line.
                            beanSocket.setMsg_type("notice_in");
                            commentBeanList.add(beanSocket);
                            initCommentListAdapter();
                            updateMsgType(data.getString("msg_type"));
                        }
                    }
                    break;
                    case "live_end"://结束直播
                        // The second argument is true when the follow button is absent or not
                        // visible.
                        liveMainMessageListern.endLive(beanSocket, followBtn == null || followBtn.getVisibility() != View.VISIBLE);
                        //关闭评论的dialog
                        if (null != popupWindow) {
                            popupWindow.dismiss();
                        }
                        if (null != softInputFragment) {
                            softInputFragment.dismiss();
                        }
                        break;
                    case "live_pause"://暂停直播
                        showPauseGif(false);
                        break;
                    case "live_recovery"://恢复直播
                        startAgain();
                        break;
                    case "live_ban"://封号
                        liveMainMessageListern.isLiveBan(beanSocket, followBtn == null || followBtn.getVisibility() != View.VISIBLE);
                        break;
                    case "forbid": {//禁言
                        commentBeanList.add(beanSocket);
                        initCommentListAdapter();
                        updateMsgType(data.getString("msg_type"));
                    }
                    break;
                    case "notice_push":

                        luckGiftMessageBean = JSON.parseObject(data.toString(), LuckGiftMessageBean.class);
                        // notice_push and win_push share the same road and differ only in the
                        // flag: false here, true for a win.
                        luckGiftRoad(luckGiftMessageBean, false);
                        break;
                    case "win_push":
                        luckGiftMessageBean = JSON.parseObject(data.toString(), LuckGiftMessageBean.class);
                        luckGiftRoad(luckGiftMessageBean, true);
                        break;
                    case "send_whisper":

                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            /**
                             * 枕边密语
                             */
                            commentBeanList.add(beanSocket);
                            initCommentListAdapter();
                            updateMsgType(data.getString("msg_type"));

                            //本地缓存，方便查看
                            PillowTalkModel pillowTalkModel = null;
                            // This local manager shadows the field. The singleton is initialised
                            // before each save.
                            GiftDBManger.initializeInstance(DBApplication.getInstance());
                            GiftDBManger giftDBManger = GiftDBManger.getInstance();
                            if (giftDBManger != null) {
                                //数据库打开
                                giftDBManger.openDatabase();
                                pillowTalkModel = new PillowTalkModel();
                                // from_user must parse as a long. If it does not, the comment line
                                // above is already shown and only the cache save and listener call
                                // are lost.
                                pillowTalkModel.setFrom_user(Long.parseLong(beanSocket.getFrom_user()));
                                pillowTalkModel.setFrom_rank(beanSocket.getFrom_rank());
                                pillowTalkModel.setFrom_member(beanSocket.getFrom_member());
                                pillowTalkModel.setFrom_headimage(beanSocket.getFrom_headimage());
                                pillowTalkModel.setFrom_nick_name(beanSocket.getFrom_nick_name());
                                pillowTalkModel.setTo_user(beanSocket.getTo_user());
                                pillowTalkModel.setTo_rank(beanSocket.getTo_rank());
                                pillowTalkModel.setTo_member(beanSocket.getTo_member());
                                pillowTalkModel.setTo_headimage(beanSocket.getTo_headimage());
                                pillowTalkModel.setTo_nick_name(beanSocket.getTo_nick_name());
                                pillowTalkModel.setRoom_id(beanSocket.getRoom_id());
                                pillowTalkModel.setContent(beanSocket.getContent());
                                giftDBManger.saveTalkInfo(pillowTalkModel);
                            }
                            // The listener is told only when a model was built and saved.
                            if (null != pillowTalkModel && StaticConstantClass.updatePillowDataListener != null) {
                                StaticConstantClass.updatePillowDataListener.update(pillowTalkModel);
                            }
                        }
                        break;
                    case "remen_notice": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            hotRank = beanSocket.getRemen_rank();
                            topRank = beanSocket.getTop_rank();
                            showHotListSort(hotRank, topRank);
                        }
                    }
                    break;
                    case "rebang_notice": {//消息能否显示要根据是否是本房间
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            strRoomId = beanSocket.getRoom_id();
                            hotListRoad(beanSocket.getContent());
                        }
                    }
                    break;
                    case "rocket_notice": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {

                            // A missing rocket view ends handling of this notice here.
                            if (rlRocketRoad == null)
                                break;

                            strRockRoomId = beanSocket.getRoom_id();
                            rlRocketRoad.setVisibility(View.VISIBLE);
                            if (tvRocketTime != null) {
                                // Countdown in seconds, so 600 shows as "10:00". Any earlier
                                // countdown callback is removed before reposting, so only one
                                // countdown chain runs.
                                rocketTime = 600;    //10 minutes
                                tvRocketTime.setText("10:00");

                                if (animHandler != null) {
                                    if (rocketTimeRun != null)
                                        animHandler.removeCallbacks(rocketTimeRun);
                                }
                                animHandler.postDelayed(rocketTimeRun, 1000);
                            }
                            if (mtRocketContent != null)
                                mtRocketContent.setText(beanSocket.getContent());
                            initRoadPosition();
                        }
                    }
                    break;
                    case "sysmsg_notice": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            commentBeanList.add(beanSocket);
                            initCommentListAdapter();
                            updateMsgType(data.getString("msg_type"));
                        }
                    }
                    break;
                    case "win_notice": {//中奖信息
                        luckGiftMessageBean = JSON.parseObject(data.toString(), LuckGiftMessageBean.class);
                        SocketMessageBean bean = new SocketMessageBean();
                        // Only the winner sees the link text. Everyone else gets an empty content.
                        if (luckGiftMessageBean != null && StaticConstantClass.userInfoBean != null && StaticConstantClass.userInfoBean.getUser_id() == luckGiftMessageBean.getWin_user()) {
                            bean.setContent("点击查看中奖明细 >>");
                        } else {
                            bean.setContent("");
                        }
                        bean.setMsg_type("luck_gift");
                        bean.setUser_id(luckGiftMessageBean.getWin_user());
                        // The line reads f_content, then the gift title from the database, then
                        // t_content.
                        bean.setNick_name(luckGiftMessageBean.getF_content() + giftDBManger.getOneTitle(luckGiftMessageBean.getGift_id()) + luckGiftMessageBean.getT_content());
                        commentBeanList.add(bean);
                        initCommentListAdapter();
                        updateMsgType(data.getString("msg_type"));

                    }
                    break;
                    case "lottery_bean": {//送豆返点

                        // The coin is kept as a decimal string. A zero return adds no comment line
                        // but still uses up the oldest rain record, because records are consumed
                        // first in, first out.
                        if (data.has("coin")) {
                            beanSocket.setMc_coin(String.valueOf(data.getLong("coin")));
                            if (!beanSocket.getMc_coin().equals("0")) {
                                commentBeanList.add(beanSocket);
                                initCommentListAdapter();
                                updateMsgType(data.getString("msg_type"));
                            }
                            if (listRedRecord != null && listRedRecord.size() > 0) {
                                RedResult(listRedRecord.get(0).get("rainnum"), listRedRecord.get(0).get("rainx"), listRedRecord.get(0).get("rainy"), beanSocket.getMc_coin());
                                listRedRecord.remove(0);
                            }
                        }
                    }
                    break;
                    case "lottery_packet": {//发红包返点
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            if (data.has("coin")) {
                                beanSocket.setMc_coin(String.valueOf(data.getLong("coin")));
                                if (!beanSocket.getMc_coin().equals("0")) {
                                    commentBeanList.add(beanSocket);
                                    initCommentListAdapter();
                                    updateMsgType(data.getString("msg_type"));
                                }
                                // Only the current user's own packet return uses up a rain record.
                                if (listRedRecord != null && listRedRecord.size() > 0 && StaticConstantClass.userInfoBean.getUser_id() == beanSocket.getUser_id()) {
                                    //判断自己是否抢到红包
                                    RedResult(listRedRecord.get(0).get("rainnum"), listRedRecord.get(0).get("rainx"), listRedRecord.get(0).get("rainy"), beanSocket.getMc_coin());
                                    listRedRecord.remove(0);
                                }
                            }
                        }
                    }
                    break;
                    case "skin_notice": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            SkinEvent eventbus = new SkinEvent();
                            eventbus.skin_imgs = beanSocket.getSkin_imgs();
                            EventBus.getDefault().post(eventbus);
                        }

                    }
                    break;

                    case "topuser_notice": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            liveTopHeadAdapter.setTopHeadData(beanSocket.getUserlist());
                        }
                    }
                    break;
                    case "guard_notice":

                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            // Types 1 and 4 show the guard purchase dialog, and type 3 reloads the
                            // guard list.
                            if (beanSocket.getType() == 1 || beanSocket.getType() == 4) {
                                if (getFragmentManager() != null && getActivity() != null) {
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    BuyGuardSuccessFragment guardSuccessFragment = BuyGuardSuccessFragment
                                            .newInstance(beanSocket.getGid(),
                                                    beanSocket.getContent(),
                                                    beanSocket.getImage_head_icon_url(),
                                                    "");
                                    guardSuccessFragment.show(fm, "BuyGuardSuccessFragment");
                                }
                            }
                            if (beanSocket.getType() == 3) {
                                getLiveGuardUserList();
                            }
                            if (beanSocket.getUser_id() == StaticConstantClass.userInfoBean.getUser_id()) {
                                // Only the current user's own type 1 or 2 guard event adds a
                                // comment line.
                                if (beanSocket.getType() == 1 || beanSocket.getType() == 2) {
                                    commentBeanList.add(beanSocket);
                                    initCommentListAdapter();
                                    updateMsgType(data.getString("msg_type"));
                                }

                            }


                        }
                        break;
                    case "crime_notice": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            new AnchorWarnDialog(getContext(), beanSocket.getTitle(), beanSocket.getContent(), beanSocket.getUrl()).show();
                        }
                        break;
                    }
                    case "pk_ready": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            Logger.d("PK_START", "-------->pk_ready");
                            // The invite tips close once the PK is ready.
                            pk_tips_view.cancelTimer();
                            pk_tips_view.setVisibility(View.GONE);
                            isPking = true;
                            pkStartBtn.setImageResource(R.drawable.pk_end_btn);
                            // A tag of false marks the button as the end button. pk_close checks
                            // this tag before posting PkEndEvent.
                            pkStartBtn.setTag(false);
                            mPkId = beanSocket.getPk_id();

                            ShowOtherAnthorNameEvent eventbus = new ShowOtherAnthorNameEvent();
                            eventbus.name = beanSocket.getRight_nickname();
                            eventbus.userid = beanSocket.getRight_userid();
                            EventBus.getDefault().post(eventbus);

                            // Only the side that started the PK posts the player change with its
                            // token.
                            if (isPkFromMe) {
                                ChangePlearEvent event = new ChangePlearEvent();
                                event.pkid = mPkId;
                                event.pkToken = pkToken;
                                event.userid = beanSocket.getLeft_userid();
                                EventBus.getDefault().post(event);
                            }
                            PkShowReadyEvent pk_eventbus = new PkShowReadyEvent();
                            pk_eventbus.expire_time = beanSocket.getExpire_time();
                            EventBus.getDefault().post(pk_eventbus);

                            resumeCommand(1);

                            // The friend dialog is removed and the start dialog added in one
                            // transaction. commitAllowingStateLoss lets this run after state is
                            // saved, but the change may be lost if the activity is restored.
                            if (getFragmentManager() != null) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment prev = getFragmentManager().findFragmentByTag("PkFriendDialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                PkStartDailog dialog = PkStartDailog.newInstance(beanSocket.getLeft_userid(), beanSocket.getLeft_nickname(), beanSocket.getLeft_headimg()
                                        , beanSocket.getRight_userid(), beanSocket.getRight_nickname(), beanSocket.getRight_headimg(), beanSocket.getExpire_time());
                                dialog.setTargetFragment(this, StaticConstantClass.REFUSED_PK_OPEN);
                                ft.add(dialog, "PkStartDailog");
                                ft.commitAllowingStateLoss();
                            }
                        }
                    }
                    break;
                    case "pk_update": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            Logger.d("PK_START", "-------->pk_update");
                            pk_progress_view.setGrade(beanSocket.getLeft_score(), beanSocket.getRight_score(), beanSocket.getLeft_devote(), beanSocket.getRight_devote());
                        }
                    }
                    break;
                    case "pk_start": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            Logger.d("PK_START", "-------->pk_start");
                            pk_progress_view.setCountDown(2, beanSocket.getExpire_time());
                        }
                    }
                    break;
                    case "pk_end": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            Logger.d("PK_START", "-------->pk_end");
                            pk_progress_view.setCountDown(3, beanSocket.getExpire_time());
                            int left_score = beanSocket.getLeft_score();
                            int right_score = beanSocket.getRight_score();
                            // Left win is 1, right win is 3, a tie stays 2. Example: 5 to 3 gives
                            // 1 and 3 to 5 gives 3.
                            int win_status = 2;
                            if (left_score > right_score)
                                win_status = 1;
                            else if (left_score < right_score)
                                win_status = 3;
                            pk_progress_view.setWinStatus(win_status);

                            // The type is rewritten so the comment list shows it as a PK result
                            // line.
                            beanSocket.setMsg_type("pk_status");
                            commentBeanList.add(beanSocket);
                            initCommentListAdapter();
                            updateMsgType("pk_status");
                        }
                    }
                    break;
                    case "pk_close": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            Logger.d("PK_START", "-------->pk_close");
                            isPkFromMe = false;

                            pk_progress_view.close();

                            if (pkguestanchor_layout != null)
                                pkguestanchor_layout.setVisibility(View.GONE);

                            pkToken = "";
                            mPkId = "";
                            isPking = false;
                            pkStartBtn.setImageResource(R.drawable.pk_start_btn);
                            // PkEndEvent is posted only when the ready state left the tag false.
                            // Resetting the tag to true keeps a repeated pk_close from posting it
                            // again.
                            if (!((boolean) pkStartBtn.getTag())) {
                                pkStartBtn.setTag(true);
                                EventBus.getDefault().post(new PkEndEvent());
                            }

                            // Empty name and id clear the other anchor's name.
                            ShowOtherAnthorNameEvent eventbus = new ShowOtherAnthorNameEvent();
                            eventbus.name = "";
                            eventbus.userid = "";
                            EventBus.getDefault().post(eventbus);

                            resumeCommand(2);
                        }
                    }
                    break;
                    case "pk_invite": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            pk_tips_view.setVisibility(View.VISIBLE);
                            pk_tips_view.setPkData(beanSocket);
                        }
                    }
                    break;
                    case "pk_refuse": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            isPkFromMe = false;

                            pk_tips_view.cancelTimer();
                            pk_tips_view.setVisibility(View.GONE);
                            isPking = false;
                            if (getFragmentManager() != null) {
                                // The friend dialog is replaced by the refusal dialog in one
                                // transaction that tolerates saved state.
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment prev = getFragmentManager().findFragmentByTag("PkFriendDialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                RefusedPkDialog dialog = RefusedPkDialog.newInstance(beanSocket.getTo_headimg(), beanSocket.getContent());
                                dialog.setTargetFragment(this, StaticConstantClass.REFUSED_PK_OPEN);
                                ft.add(dialog, "RefusedPkDialog");
                                ft.commitAllowingStateLoss();
                            }
                        }
                    }
                    break;
                    case "pk_cancel": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            isPkFromMe = false;

                            pk_tips_view.cancelTimer();
                            pk_tips_view.setVisibility(View.GONE);
                            isPking = false;
                            ToastUtil.showShort("对方取消了PK挑战");
                        }
                    }
                    break;
                    case "pendant_notice": {
                        if (beanSocket.getRoom_id() != null && beanSocket.getRoom_id().length() > 0 && beanSocket.getRoom_id().equals(live_id)) {
                            // Progress goes to the left or right pendant by id. Any other pendant
                            // id is ignored.
                            if (beanSocket.getPendant_id() == leftPendantId)
                                updatePendantPro(data, llShowLeftProgress);
                            else if (beanSocket.getPendant_id() == rightPendantId)
                                updatePendantPro(data, llShowRightProgress);
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateCoins(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("coin")) {
            try {
                // has() guards the missing key. getInt still throws JSONException when "coin" is
                // not numeric, and then the coins are not updated.
                updateUserCoins(jsonObject.getInt("coin"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bagSuccess(JSONObject jsonObject) {
        // Any failure here, such as a missing "multi_num" or "gift_id", is swallowed, and the bag
        // count is simply not updated.
        if (jsonObject != null) {
            try {
                int multiNum = jsonObject.getInt("multi_num");
                String giftId = jsonObject.getString("gift_id");
                // The listener is static and may not be registered, so the update is skipped when
                // it is null.
                if (StaticConstantClass.updateBagGiftNumberListener != null) {
                    StaticConstantClass.updateBagGiftNumberListener.update(multiNum, giftId);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Records whether the latest message was a login notice or an upvote. At most one flag is
     * true. msgType must be non-null, or equals throws.
     */
    private void updateMsgType(String msgType) {
        if (msgType.equals("login_notice")) {
            lastLoginNotice = true;
        } else {
            lastLoginNotice = false;
        }
        if (msgType.equals("upvote")) {
            lastUpVote = true;
        } else {
            lastUpVote = false;
        }
    }

    public void resetLiveMainView(){
        rootLay.setY(0);
    }

    /**
     * Moves the main layout up by y pixels. For example, y = 300 puts its top at -300, and
     * resetLiveMainView puts it back at 0.
     */
    public void removeLiveMainView(int y){
        rootLay.setY(-y);
    }

    /**
     * 关闭直播的时候调用此方法
     */
    public void closeSomeData(String live_id) {
        if(isPkFromMe) {
            isPkFromMe = false;
        }
        if(pkguestanchor_layout != null) {
            pkguestanchor_layout.setVisibility(View.GONE);
        }
        if(pk_progress_view != null) {
            pk_progress_view.close();
        }

        if (giftTimer != null) {
            giftTimer.cancel();
            giftTimer = null;
            // map is cleared only when a gift timer existed, so it must be non-null whenever
            // giftTimer is.
            map.clear();
        }
        if(giftTask != null) {
            giftTask.cancel();
            giftTask = null;
        }
        guard_list_layout.setVisibility(View.GONE);
        empty_guard_layout.setVisibility(View.GONE);
        hotRank = 0;
        topRank = 0;
        if(rlListHotMark != null) {
            rlListHotMark.setVisibility(View.GONE);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        viewArrow = null;

        firstLoad = true;
        // firstLoad is set true and startIndex to -1 so the next room's first load is treated as a
        // fresh start.
        startIndex = -1;
        enterLayout.setVisibility(View.GONE);
        enterLayout.clearAnimation();
        // Only message 999 is removed from showVipUserHandler. Other messages queued on it are
        // left as they are.
        showVipUserHandler.removeMessages(999);
        if (leavingTimer != null) {
            leavingTimer.cancel();
        }
        if (hiddenRedPacketTimer != null) {
            hiddenRedPacketTimer.cancel();
        }
        if(redPacketRecord.getVisibility() == View.VISIBLE) {
            redPacketRecord.setVisibility(View.GONE);
        }
        if (showRedPacketHandler != null) {
            showRedPacketHandler.removeCallbacksAndMessages(null);
        }
        if (hiddenRedPacketHandler != null) {
            hiddenRedPacketHandler.removeCallbacksAndMessages(null);
        }
        // The quick gift counter restarts at 1, and the displayed number is set to match.
        sendQuickCount = 1;
        setQuickGiftNum(1);
        this.live_id = live_id;
        if(newCommentNote!=null){
            newCommentNote.setVisibility(View.GONE);
        }

        if (StaticConstantClass.socketClient != null) {
            // checkSocket runs before the emit so that live_logout goes through the client that
            // checkSocket has just checked.
            StaticConstantClass.checkSocket(activityLive);
            Logger.d("DBDBDB","closeSomeData------->live_logout");
            StaticConstantClass.socketClient.getmSocket().emit("live_logout");
        }

        if (giftFragment != null && giftFragment.isAdded()) {
            giftFragment.dismiss();
        }
        if (liveFollowFragment != null && liveFollowFragment.isAdded()) {
            liveFollowFragment.dismiss();
        }
        if (commentBeanList != null) {
            commentBeanList.clear();
            if (commentListAdapter != null) {
                // The adapter is rebound and notified after the list is cleared, so the ListView
                // drops the old rows before the reference is released.
                commentList.setAdapter(commentListAdapter);
                commentListAdapter.notifyDataSetChanged();
                commentListAdapter = null;
            }
        }
        if(llShowLeftProgress != null) {
            llShowLeftProgress.removeAllViews();
        }
        if(llShowRightProgress != null) {
            llShowRightProgress.removeAllViews();
        }

        if (commentList != null && commentList.getVisibility() == View.VISIBLE) {
            commentList.setVisibility(View.INVISIBLE);
        }
        if (requestLeft != null) {
            requestLeft.cancel();
        }
        if(requestRight != null) {
            requestRight.cancel();
        }
        // -1 marks that neither side has a pendant loaded, after the pending pendant requests are
        // cancelled.
        leftPendantId = -1;
        rightPendantId = -1;

        // The pending gift comment callback is removed only when the queue had items. An empty
        // queue leaves any posted giftCommentDelay in place.
        if(giftCommentList != null && giftCommentList.size() > 0) {
            giftCommentList.clear();
            animHandler.removeCallbacks(giftCommentDelay);
        }
        if(handlerStation != null && runnableStation != null) {
            handlerStation.removeCallbacks(runnableStation);
        }
        if(animationDrawable != null) {
            if(animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        if(mGiftManager != null) {
            mGiftManager.cleanAll();
        }
        if(luxuryGiftList.size() > 0) {
            luxuryGiftList.clear();
        }
        isPraise = false;
        if(pauseLay.getVisibility() == View.VISIBLE) {
            pauseLay.setVisibility(View.GONE);
        }
        if(rlFlash != null) {
            rlFlash.removeAllViews();
        }
        if(rlInterest != null) {
            rlInterest.removeAllViews();
        }
        if(rlVehicle != null) {
            rlVehicle.removeAllViews();
        }
        if(handlerGiftClear != null && runGiftClear != null) {
            handlerGiftClear.removeCallbacks(runGiftClear);
        }
        if(landscapePendant != null) {
            landscapePendant.setVisibility(View.GONE);
        }
        if(normalPendant != null) {
            normalPendant.setVisibility(View.GONE);
        }
        if(landscapePendant != null) {
            landscapePendant.setVisibility(View.GONE);
        }
        if(rlAllGiftTips != null) {
            if(rlAllGiftTips.getVisibility() == View.VISIBLE) {
                rlAllGiftTips.setVisibility(View.GONE);
            }
        }
        if(rlListInfo != null) {
            rlListInfo.clearAnimation();
        }
        if(ivStationLight != null) {
            ivStationLight.clearAnimation();
            ivStationLight.setVisibility(View.GONE);
        }
        if(danmuOne != null) {
            danmuOne.clearDanMu();
            danmuOne.setVisibility(View.GONE);
        }
        if(danmuTwo != null) {
            danmuTwo.clearDanMu();
            danmuTwo.setVisibility(View.GONE);
        }
        if(rlRocketRoad != null) {
            rlRocketRoad.setVisibility(View.GONE);
        }
        rocketTime = 0;

        if (rlRedSendTips != null && rlRedSendTips.getVisibility() == View.VISIBLE) {

            if(listRedRecord != null) {
                if(listRedRecord.size() > 0) {
                    listRedRecord.clear();
                }
            }
            // getFragmentManager() returns null once the fragment is detached, so the receive-red
            // fragment is only removed while attached.
            if(getFragmentManager() != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment fragmentReceive = getFragmentManager().findFragmentByTag("ReceiveRedFragment");

                if (fragmentReceive != null) {
                    ft.remove(fragmentReceive);
                    // commitAllowingStateLoss lets this run even after the host has saved its
                    // state, where commit() would throw IllegalStateException.
                    ft.commitAllowingStateLoss();
                }
            }
            // Both the delayed and the immediate stop are called on the red packet rain before its
            // layout is hidden.
            grvLuckyMoney.stopRainDely();
            grvLuckyMoney.stopRainNow();

            rlRedSendTips.setVisibility(View.GONE);
        }
        isSendRain = false;
        pop_num = 0;
        newCommentNum = 0;

        enterTime = 0;
        isUserTouchCommentList = false;

        if(bitmapQRCode != null) {
            // A recycled bitmap cannot be drawn again, so the field is nulled to keep it from
            // being reused.
            bitmapQRCode.recycle();
            bitmapQRCode = null;
        }
        if(rlGiftTips != null) {
            rlGiftTips.setVisibility(View.GONE);
        }
        if(handlerTipsShow != null && runnableTipsShow != null) {
            handlerTipsShow.removeCallbacks(runnableTipsShow);
        }
        if(userHeadRecylerView != null) {
            userHeadRecylerView.setVisibility(View.GONE);
        }
        if(userId != null) {
            userId.setVisibility(View.GONE);
        }

        // The system chat notice becomes the only entry in the fresh comment list, so a new room
        // always opens with exactly one row.
        SocketMessageBean bean = new SocketMessageBean();
        bean.setMsg_type("notice");
        bean.setContent(MyShareperference.getSystemChat(context));
        if(commentBeanList != null) {
            commentBeanList.clear();
        }
        commentBeanList.add(bean);
        initCommentListAdapter();
        // These last steps must follow the clearing above. Otherwise the system notice would be
        // wiped and the new room would start with old comments.
        initSocket(live_id);

        // Orientation flags return to their portrait defaults, with the horizontal views marked
        // visible and not yet added.
        isHorizontalScreen = false;
        isHorizontalVisiable = true;
        horizontalAdd = false;
        showFlag = 1;
        if(badge != null) {
            badge.clear();
        }
        if(bannerBadgeShow != null) {
            bannerBadgeShow.setVisibility(View.GONE);
        }

        isRealWidth = false;
        realWidth = 0;
        isPressQuickGift = false;
        if(quickTimerTask != null) {
            quickTimerTask.cancel();
        }
        lastLoginNotice = false;
        lastUpVote = false;
        strGameName = "";

    }

    /**
     * Smaller teardown than closeSomeData. It logs out of the room and closes dialogs, but does
     * not reset views or reconnect the socket.
     */
    public void destroyLive() {
        if (StaticConstantClass.socketClient != null) {
            StaticConstantClass.checkSocket(activityLive);
            Logger.d("DBDBDB","destroyLive------->live_logout");
            StaticConstantClass.socketClient.getmSocket().emit("live_logout");
        }
        // Each dialog is dismissed only while it is attached.
        if (giftFragment != null && giftFragment.isAdded()) {
            giftFragment.dismissAllowingStateLoss();
        }
        if (liveFollowFragment != null && liveFollowFragment.isAdded()) {
            liveFollowFragment.dismiss();
        }
        if(giftCommentList != null && giftCommentList.size() > 0) {
            giftCommentList.clear();
            animHandler.removeCallbacks(giftCommentDelay);
        }

        pop_num = 0;
        newCommentNum = 0;

        enterTime = 0;
        isUserTouchCommentList = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接受dialog fragment 传值
        if (StaticConstantClass.socketClient != null && StaticConstantClass.socketClient.socketRefreshListern == null) {
            StaticConstantClass.socketClient.setSocketRefreshListern(this);
        }
        if (requestCode == StaticConstantClass.Gift_VIEW_OPEN) {
            if (resultCode == 1) {
                if (data != null) {
                    try {
                        int giftId = data.getIntExtra("id", 0);
                        int multiNum = data.getIntExtra("giftNum", 1);
                        long ownerId = data.getLongExtra("bid", 0);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", String.valueOf(giftId));
                        jsonObject.put("multi_num", String.valueOf(multiNum));
                        // bid is sent only when nonzero, so the key is absent for id 0.
                        if (ownerId != 0) {
                            jsonObject.put("bid", String.valueOf(ownerId));
                        }
                        // Packet gifts are sent without changing the quick-gift selection or
                        // count.
                        boolean b = data.getBooleanExtra("is_packet", false);
                        if (!b) {
                            selectGiftId = giftId;
                            sendQuickCount = multiNum;

                            setQuickGiftNum(multiNum);
                        }
                        if (StaticConstantClass.socketClient != null) {
                            StaticConstantClass.checkSocket(activityLive);
                            StaticConstantClass.socketClient.getmSocket().emit("send_gift", jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == 2) {
                if (data != null) {
                    try {
                        int giftId = data.getIntExtra("id", 0);
                        int multiNum = data.getIntExtra("giftNum", 1);
                        long ownerId = data.getLongExtra("bid", 0);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", String.valueOf(giftId));
                        jsonObject.put("multi_num", String.valueOf(multiNum));
                        if (ownerId != 0) {
                            jsonObject.put("bid", String.valueOf(ownerId));
                        }
                        boolean b = data.getBooleanExtra("is_packet", false);
                        if (!b) {
                            selectGiftId = giftId;
                            sendQuickCount = multiNum;

                            setQuickGiftNum(multiNum);
                        }
                        if (StaticConstantClass.socketClient != null) {
                            StaticConstantClass.checkSocket(activityLive);
                            StaticConstantClass.socketClient.getmSocket().emit("send_gift", jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == 3) {
                // The gift view was closed, so the hidden views are restored. The quick-gift
                // button stays hidden for stream-push rooms, and the new-comment note returns only
                // while the user was scrolling the comments.
                bottomLay.setVisibility(View.VISIBLE);
                rlUserShow.setVisibility(View.VISIBLE);
                periscopeLayout.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
                if (!isFromStreamPush) {
                    quickGift.setVisibility(View.VISIBLE);
                }
                if (isUserTouchCommentList) {
                    newCommentNote.setVisibility(View.VISIBLE);
                }
                isClose = true;
            } else if (resultCode == 4) {
                //礼物版本请求不一致
                SocketMessageBean bean = new SocketMessageBean();
                bean.setMsg_type("notice_update");
                bean.setContent("礼物特效无法显示，请更新版本");

                commentBeanList.add(bean);
                initCommentListAdapter();
            } else if (resultCode == 5) {
                strLuckyMoneyId = data.getStringExtra("id");
            } else if (resultCode == 6) {
                if (data != null) {
                    try {
                        int giftId = data.getIntExtra("id", 0);
                        int multiNum = data.getIntExtra("giftNum", 1);
                        long ownerId = data.getLongExtra("bid", 0);

                        // Unlike result codes 1 and 2, this branch puts multi_num and bid as
                        // numbers, not strings, and ignores any exception.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", String.valueOf(giftId));
                        jsonObject.put("multi_num", multiNum);
                        if (ownerId != 0) {
                            jsonObject.put("bid", ownerId);
                        }
                        boolean b = data.getBooleanExtra("is_packet", false);
                        if (!b) {
                            selectGiftId = giftId;
                            sendQuickCount = multiNum;

                            setQuickGiftNum(multiNum);
                        }
                        if (StaticConstantClass.socketClient != null) {
                            StaticConstantClass.checkSocket(activityLive);
                            StaticConstantClass.socketClient.getmSocket().emit("send_gift", jsonObject.toString());
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } else if (requestCode == StaticConstantClass.LIVE_FOLLOW) {
            if (resultCode == 1) {
                followBtn.setVisibility(View.GONE);
                isFollow = true;
            }
        } else if (requestCode == StaticConstantClass.SOFT_VIEW) {
            if (resultCode == 1) {
                if (data != null) {
                    // The keyboard height defaults to 0 when the extra is missing.
                    int height = data.getIntExtra("height", 0);
                    removeLiveMainView(height);
                }
            } else if (resultCode == 2) {
                resetLiveMainView();
            } else if (resultCode == 3) {
                bottomLay.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == StaticConstantClass.PERSONAL_VIEW_OPEN) {
            if (resultCode == 1) {
                isFollow = true;
                followBtn.setVisibility(View.GONE);
            } else if (resultCode == 2) {
                isFollow = false;
                followBtn.setAlpha(1);
                followBtn.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // Request code 0 is the screen-capture consent result. When it is cancelled or has no
            // data, isBtnShare goes back to true and nothing is captured.
            if (resultCode != Activity.RESULT_OK || data == null) {
                isBtnShare = true;
                return;
            }
            isBtnShare = false;
            final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            // The reader is the same size as the virtual display, in RGBA_8888, and holds at most
            // one image, which the delayed task acquires and closes.
            final ImageReader imageReader = ImageReader.newInstance(
                    StaticConstantClass.screenWidth,
                    StaticConstantClass.screenHeight,
                    PixelFormat.RGBA_8888,
                    1
            );
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            // AUTO_MIRROR fills the virtual display with the default display's content, so the
            // capture is the current screen at the real densityDpi read just above.
            final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay(
                    "screen-mirror",
                    StaticConstantClass.screenWidth,
                    StaticConstantClass.screenHeight,
                    dm.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(),
                    null,
                    null
            );

            // Reads the frame 500 ms after the virtual display is created, giving it time to
            // render into the reader's surface before acquireLatestImage is called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    Image image = imageReader.acquireLatestImage();
                    int width = image.getWidth();
                    int height = image.getHeight();
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows in plane 0 can be longer than width * pixelStride bytes. For example,
                    // width 1080, pixelStride 4 and rowStride 4352 give rowPadding 32, so the
                    // padded bitmap is 1088 pixels wide.
                    int rowPadding = rowStride - pixelStride * width;
                    bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    // Crops the padding columns back off, so the saved bitmap is exactly width x
                    // height.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

                    // Locale.US keeps the digits ASCII. Names are unique only to the second, so
                    // two captures in the same second share a file name.
                    String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
                    String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getContext().getPackageName() + "/cut_share/";
                    saveBitmap(bitmap, filePath, name);
                    // Closes the image only after its pixels are copied out of the plane buffer.
                    image.close();
                    virtualDisplay.release();
                    imageReader.close();
                    mediaProjection.stop();
                }
            }, 500);
        } else if (requestCode == StaticConstantClass.TASK_VIEW) {
            // Any task-view result marks the flow as task-driven, which later sends the user back
            // to the task view after the keyboard closes.
            isFromTask = true;
            if (resultCode == 3) {
                //充值
                if (getActivity() != null) {
                    openShortCutPay(0);
                }
            } else if (resultCode == 4) {
                openSoftInPut();
            } else if (resultCode == 5) {
                openVip(0);
            } else if (resultCode == 6) {
                openVip(1);
            } else if (resultCode == 7) {
                openVip(2);
            } else if (resultCode == 8) {
                //分享
                isTaskInfo = false;
                liveMainMessageListern.openShareView();
            }
        } else if (requestCode == StaticConstantClass.OPEN_EMOJJ_VIEW) {
            // resultCode is used as a pixel distance here, not a status. For example, 600 moves
            // the chat, user, gift and quick-gift views up by 600 px.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, resultCode * (-1));
            anim.setDuration(500);
            // Fill-after keeps the views lifted until the CLOSE_EMOJJ_VIEW branch calls
            // clearAnimation.
            anim.setFillAfter(true);
            chat_lay.startAnimation(anim);
            rlUserShow.startAnimation(anim);
            giftLayParent.startAnimation(anim);
            quickGift.startAnimation(anim);
            if (redPacketRecord.getVisibility() == View.VISIBLE) {
                redPacketRecord.startAnimation(anim);
            }
            openKeyBoard = true;
            enterLayout.setVisibility(View.GONE);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    headRelative.setVisibility(View.GONE);
                    headRelative.setAnimation(AnimationUtil.moveToViewHeadBottom());

                    // Removes any existing EmojjSoftInputFragment first, so only one is attached
                    // under the tag. Its results return through the SOFT_VIEW branch because of
                    // the target request code.
                    if (getFragmentManager() != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment fragment = getFragmentManager().findFragmentByTag("EmojjSoftInputFragment");
                        if (fragment != null) {
                            ft.remove(fragment);
                        }
                        if (isFromTask) {
                            isOpenEmojj = true;
                        }
                        isTaskInfo = false;
                        EmojjSoftInputFragment mEmojjSoftInputFragment = EmojjSoftInputFragment.newInstance(isFromStreamPush);
                        mEmojjSoftInputFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
                        ft.add(mEmojjSoftInputFragment, "EmojjSoftInputFragment");
                        // Allows state loss because this runs from an animation callback, which
                        // can fire after the host state is saved.
                        ft.commitAllowingStateLoss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (requestCode == StaticConstantClass.CLOSE_EMOJJ_VIEW) {
            // Clearing the animations drops the fill-after offset and puts the views back in
            // place.
            chat_lay.clearAnimation();
            rlUserShow.clearAnimation();
            giftLayParent.clearAnimation();
            quickGift.clearAnimation();
            if (redPacketRecord.getVisibility() == View.VISIBLE) {
                redPacketRecord.clearAnimation();
            }
            headRelative.setVisibility(View.VISIBLE);
            headRelative.setAnimation(AnimationUtil.moveToViewHeadLocation());
            openKeyBoard = false;
            if (data != null) {
                String editText = data.getStringExtra("input");
                Message message = Message.obtain();
                message.what = -1;
                Bundle bundle = new Bundle();
                bundle.putString("input", editText);
                message.setData(bundle);
                // Typed text is not applied here. It is posted to animHandler as what -1 with a
                // 200 ms delay, matching the -2 and -3 gift-number messages below.
                animHandler.sendMessageDelayed(message, 200);
            }

            isOpenEmojj = false;
            // Goes back to the task view only when the keyboard was opened from a task result.
            if (isFromTask) {
                goToTask();
            }
        } else if (requestCode == StaticConstantClass.OPEN_GIFT_NUMBER) {
            Message message = Message.obtain();
            message.what = -2;
            animHandler.sendMessageDelayed(message, 200);
        } else if (requestCode == StaticConstantClass.CLOSE_GIFT_NUMBER) {
            if (data != null) {
                String editText = data.getStringExtra("gift_number");
                Message message = Message.obtain();
                message.what = -3;
                Bundle bundle = new Bundle();
                bundle.putString("gift_number", editText);
                message.setData(bundle);
                animHandler.sendMessageDelayed(message, 200);
            }
        }
    }

    private void showVipAnimation(final LiveHeadListBean liveHeadListBean) {
        // A positive gid shows the guard entry layout instead of the member badge. A gid outside 1
        // to 3 keeps the previous background on context_txt.
        if (liveHeadListBean.getGid() > 0) {
            vip_rl_user_show.setVisibility(View.GONE);
            enter_guard_layout.setVisibility(View.VISIBLE);
            switch (liveHeadListBean.getGid()) {
                case 1:
                    context_txt.setBackgroundResource(R.drawable.enter_orange);
                    break;
                case 2:
                    context_txt.setBackgroundResource(R.drawable.enter_blue);
                    break;
                case 3:
                    context_txt.setBackgroundResource(R.drawable.enter_violet);
                    break;
            }
            guard_head_view.setImgData(30, liveHeadListBean.getGid(), liveHeadListBean.getImage_head_icon_url());
            context_txt.setText(liveHeadListBean.getUsername() + " " + liveHeadListBean.getContent());

        } else {
            vip_rl_user_show.setVisibility(View.VISIBLE);
            enter_guard_layout.setVisibility(View.GONE);
            // member 3, 2 and 1 pick the gold, silver and bronze badges. Any other value uses the
            // plain entry background.
            switch (liveHeadListBean.getMember()) {
                case 3://金牌
                    vip_bg_image.setBackgroundResource(R.drawable.new_live_gold_vip);
                    break;
                case 2://银牌
                    vip_bg_image.setBackgroundResource(R.drawable.new_live_silver_vip);
                    break;
                case 1://铜牌
                    vip_bg_image.setBackgroundResource(R.drawable.new_live_bronze_vip);
                    break;
                default:
                    vip_bg_image.setBackgroundResource(R.drawable.auto_enter);
                    break;
            }
            vipInfo.setText(liveHeadListBean.getUsername() + " " + liveHeadListBean.getContent());
        }

        // Message 202 carries the member level in arg1 and is sent for both guard and member
        // entries.
        final Message msg = animHandler.obtainMessage();
        msg.what = 202;
        msg.arg1 = liveHeadListBean.getMember();
        animHandler.sendMessage(msg);

        // The click listener is replaced on each call, so tapping opens the profile of the most
        // recent entrant.
        enterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveHeadListBean.getMember() > 0) {
                    MobclickAgent.onEvent(context, "100111");
                }
                currentClickUserId = liveHeadListBean.getUser_id();
                initUserData(String.valueOf(currentClickUserId));
            }
        });
    }

    public void addPraise() {
        // Checks an existing socket, or creates one when none exists, before any praise handling.
        if (StaticConstantClass.socketClient != null) {
            StaticConstantClass.checkSocket(activityLive);
        } else {
            StaticConstantClass.initSocket(activityLive);
        }

        // Only the local heart animation plays when a praise was already counted, when no user is
        // logged in, or when the viewer's own user id equals user_id. Otherwise an upvote request
        // is sent.
        if (isPraise || StaticConstantClass.userInfoBean == null || user_id == StaticConstantClass.userInfoBean.getUser_id()) {
            if (periscopeLayout != null) {
                periscopeLayout.addHeart();
            }
        } else {
            initPriaise();
        }
    }

    public void initPriaise() {
        String url = "https://api.live-app.example/lives/upvote";
        Request request = NoHttp.createJsonObjectRequest(url, RequestMethod.GET);
        Map<String, String> map = new HashMap<>();
        if (StaticConstantClass.userInfoBean != null) {
            map.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // live_id starts as null and is added to both the request and the map as it is.
        map.put("live_id", live_id);
        request.add("live_id", live_id);
        // The same token and live_id values go into the map given to serverhead along with the
        // request.
        request = StaticConstantClass.serverhead(request, map);
        CallServer.getRequestInstance().add(activityLive, 131, request, objectHttpListener, true, false);
    }

    public void pauseCommand() {
        // Both commands are emitted only when a socket client already exists, with no new socket
        // created.
        if (StaticConstantClass.socketClient != null) {
            StaticConstantClass.checkSocket(activityLive);
            StaticConstantClass.socketClient.getmSocket().emit("live_pause");
        }
    }

    /**
     * Values other than 1 and 2 send size "{0,0}". For example, 720 x 1280 becomes the string
     * "{720,1280}", not a JSON array.
     */
    public void resumeCommand(int streamingType) {// 1: Agora, 2: KSY streamer
        if (StaticConstantClass.socketClient != null) {
            StaticConstantClass.checkSocket(activityLive);
            int streamerWidth = 0;
            int streamerHeight = 0;
            if (streamingType == 1) {
                streamerWidth = AgoraUtil.mStreamerWidth;
                streamerHeight = AgoraUtil.mStreamerHeight;
            } else if (streamingType == 2) {
                streamerWidth = KSYStreamerUtil.mStreamerWidth;
                streamerHeight = KSYStreamerUtil.mStreamerHeight;
            }
            String size = "{" + streamerWidth + "," + streamerHeight + "}";

            JSONObject recoveryObject = new JSONObject();
            try {
                recoveryObject.put("state", streamingType);
                recoveryObject.put("size", size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StaticConstantClass.socketClient.getmSocket().emit("live_recovery", recoveryObject.toString());
        }
    }

    public void startAgain() {
        // Acts only while the pause overlay is visible. It clears the three pause images and drops
        // the frame animation before telling the listener the pause has ended.
        if (pauseLay != null && pauseLay.getVisibility() == View.VISIBLE) {
            pauseLay.setVisibility(View.GONE);
            playerPauseBg.setImageDrawable(null);
            pauseBg.setImageDrawable(null);
            if (animationDrawablePause != null) {
                animationDrawablePause = null;
            }
            pauseBgTop.setImageDrawable(null);
            liveMainMessageListern.isShowPause(false);
        }
    }

    public void showPauseGif(boolean isFlag) {
        // The listener is told about the pause before any check, even when the layout is already
        // showing or the context is gone.
        liveMainMessageListern.isShowPause(true);
        if (pauseLay != null) {
            // Returns when the layout is already visible, so a repeated call does not reload the
            // blur or add frames.
            if (pauseLay.getVisibility() == View.VISIBLE) {
                return;
            }
            if (context == null) {
                return;
            }
            pauseLay.setVisibility(View.VISIBLE);
        }
        if(playerPauseBg != null)
            playerPauseBg.setImageResource(R.drawable.player_leave);

        if (cover != null && pauseBg != null) {
            if (isFlag) {
                if (context == null) {
                    context = getActivity();
                }
                // Only showFlag 1 blurs the cover URL. Any other value blurs the bundled
                // background. Both use radius 20.
                if (showFlag != 1) {
                    Glide.with(DBApplication.getInstance()).load(R.drawable.live_main_bg).dontAnimate().bitmapTransform(
                            new BlurTransformation(DBApplication.getInstance(), 20)).crossFade(10).into(pauseBg);
                } else {
                    Glide.with(DBApplication.getInstance()).load(cover).dontAnimate().bitmapTransform(
                            new BlurTransformation(DBApplication.getInstance(), 20)).crossFade(10).into(pauseBg);
                }

            } else {
                // With isFlag false the background is cleared, but the loading animation below
                // still starts.
                pauseBg.setImageDrawable(null);
            }
            // The drawable is kept between calls, and each call that gets this far appends three
            // more frames to it.
            if (animationDrawablePause == null)
                animationDrawablePause = new AnimationDrawable();
            Drawable gifFrame = ContextCompat.getDrawable(getContext(), R.drawable.play_loading_one);

            // Only the first frame is null-checked. If it is missing, nothing is shown.
            if (gifFrame == null) {
                return;
            }
            // The frames play one, one, two at 200 ms each, so the first image shows for 400 ms
            // and the second for 200 ms, giving a 600 ms loop.
            animationDrawablePause.addFrame(gifFrame, 200);
            gifFrame = ContextCompat.getDrawable(getContext(), R.drawable.play_loading_one);
            animationDrawablePause.addFrame(gifFrame, 200);
            gifFrame = ContextCompat.getDrawable(getContext(), R.drawable.play_loading_two);
            animationDrawablePause.addFrame(gifFrame, 200);
            if (null != animationDrawablePause) {
                animationDrawablePause.setOneShot(false);
                pauseBgTop.setImageDrawable(animationDrawablePause);
                animationDrawablePause.start();
            }
        }
    }

    public void updteCoin(int total) {
        // Updates are dropped while the gift dialog is not added.
        if (giftFragment != null && giftFragment.isAdded()) {
            giftFragment.updateCoin(total);
        }
    }

    public void updateUserCoins(int coin) {
        if (giftFragment != null && giftFragment.isAdded()) {
            giftFragment.updateUserCoins(coin);
        }
    }

    /**
     * flash动画
     */
    void animationFlash(final String path, final String keyname, final String uuid, String interestName, String interestCtrName, int type, Bitmap bitmap, String text) {
        // Type 4 also replaces the interest banner with one freshly inflated item. The flash below
        // plays for every type.
        if (type == 4) {
            View interest_item = LayoutInflater.from(context).inflate(R.layout.interest_item, null);
            MarqueeText tv_interest_content = (MarqueeText) interest_item.findViewById(R.id.tv_interest_content);
            ImageView iv_interest_head = (ImageView) interest_item.findViewById(R.id.iv_interest_head);
            ShowInterest(interestName, interestCtrName, tv_interest_content, iv_interest_head);
            if (rlInterest != null) {
                rlInterest.removeAllViews();
                rlInterest.addView(interest_item);
            }
        }
        FlashView flashView;
        // The FlashView cache is static and keyed by keyname, so views are shared across
        // instances. A cached view is pulled out of rlFlash and added back on top. New keys are
        // also appended to flashNameList.
        if (StaticConstantClass.flashViews.containsKey(keyname)) {
            flashView = StaticConstantClass.flashViews.get(keyname);
            rlFlash.removeView(flashView);
        } else {
            StaticConstantClass.flashNameList.add(keyname);
            flashView = new FlashView(getActivity());
            StaticConstantClass.flashViews.put(keyname, flashView);
        }
        flashView.setVisibility(View.VISIBLE);
        flashView.reload(path, keyname, bitmap);
        flashView.play(uuid, 1);
        // addView throws IllegalStateException if the view still has a parent, so it is detached
        // first.
        if (flashView.getParent() != null) {
            rlFlash.removeView(flashView);
        }
        rlFlash.addView(flashView);
    }

    /**
     * 显示弹幕
     */
    private void showBullte(final SocketMessageBean bullteMsgBeen) {
        // The flag flips even when the target view is null, so that message is dropped and the
        // next one still goes to the other view. The first message after creation goes to
        // danmuTwo.
        if (danmuFlag) {
            danmuFlag = false;
            if (danmuTwo != null) {
                if (danmuTwo.getVisibility() == View.GONE) {
                    danmuTwo.setVisibility(View.VISIBLE);
                }
                danmuTwo.addDanMuView(bullteMsgBeen);
            }
        } else {
            danmuFlag = true;
            if (danmuOne != null) {
                if (danmuOne.getVisibility() == View.GONE) {
                    danmuOne.setVisibility(View.VISIBLE);
                }
                danmuOne.addDanMuView(bullteMsgBeen);
            }
        }
    }

    /**
     * 显示当前直播间数据对话框
     */
    private void setLivePlayInfo(LivePlayInfoBeen livePlayInfoBeen) {
        // Does nothing when the fragment is detached or the bean is null.
        if (getFragmentManager() != null) {
            if (livePlayInfoBeen != null) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Any dialog already under this tag is removed in the same transaction, so only
                // one stays attached. commitAllowingStateLoss does not throw after the state is
                // saved, but the change can be lost on restore.
                Fragment mCurLiveRoomDataDialog = getFragmentManager().findFragmentByTag("CurLiveRoomDataDialog");
                if (mCurLiveRoomDataDialog != null) {
                    fragmentTransaction.remove(mCurLiveRoomDataDialog);
                }

                CurLiveRoomDataDialog curLiveRoomDataDialog = CurLiveRoomDataDialog.newInstance(
                        livePlayInfoBeen.ticket, livePlayInfoBeen.fan_num, livePlayInfoBeen.live_time, livePlayInfoBeen.clover_num);
                curLiveRoomDataDialog.setTargetFragment(AnchorFragment.this, 0);
                fragmentTransaction.add(curLiveRoomDataDialog, "CurLiveRoomDataDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void screenShot() {
        startScreenShot();
    }

    /**
     * 跳转到任务
     */
    @Override
    public void clickMoreAward() {
        goToTask();
    }

    private void getGiftList() {
        CallServerUtil.getGiftList(activityLive, StaticConstantClass.userInfoBean, objectHttpListener);
    }

    private void getLiveroomWeekstar() {
        // user_id is sent as a decimal string.
        CallServerUtil.getLiveroomWeekstar(activityLive, StaticConstantClass.userInfoBean, user_id + "", objectHttpListener);
    }

    //设置红包结果布局的大小和位置
    private void setLayout(View v, int left, int top, int packetId) {
        //设定布局大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // packetId 0 is the coin result at 80x85 dp. Any other id gets 40x45 dp with a 20 dp
        // offset.
        if (packetId == 0) {
            layoutParams.height = DimensionUtil.dpToPx(context, 80);
            layoutParams.width = DimensionUtil.dpToPx(context, 85);
        } else {
            layoutParams.height = DimensionUtil.dpToPx(context, 40);
            layoutParams.width = DimensionUtil.dpToPx(context, 45);
            //设定布局位置
            left = left + DimensionUtil.dpToPx(context, 20);
            top = left + top + DimensionUtil.dpToPx(context, 20);
        }
        // The right and bottom margins are the screen size minus the view's far edge, so the view
        // keeps its size. For example, with a screen width of 1080 px, a width of 240 px and left
        // 100, the right margin is 740. The margin goes negative if the view runs past the screen
        // edge.
        layoutParams.setMargins(left, top, StaticConstantClass.screenWidth - (layoutParams.width + left), StaticConstantClass.screenHeight - (layoutParams.height + top));
        v.setLayoutParams(layoutParams);
    }

    //开始动画，展示红包雨
    private void startRain() {
        // The streamer sees a countdown instead of the rain. Viewers get the rain after the record
        // and quick-gift views are hidden.
        if (isFromStreamPush) {//如果是直播间的就显示定时器
            ivIsLive.setImageResource(R.drawable.liver_red_pac);
            rlIsLive.setVisibility(View.VISIBLE);
            showTime.setImageResource(R.drawable.red_packet_three);
            showPacketTimer = new Timer();
            // The first tick comes after 1 s, then one every second. showCount is decremented on
            // the timer thread and passed to countDownHandler as what. The timer is not cancelled
            // in this method.
            showPacketTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showCount--;
                    Message message = Message.obtain();
                    message.what = showCount;
                    countDownHandler.sendMessage(message);
                }
            }, 1000, 1000);
        } else {
            ivIsLive.setImageDrawable(null);
            rlIsLive.setVisibility(View.GONE);
            if(redPacketRecord.getVisibility() == View.VISIBLE){
                redPacketRecord.setVisibility(View.GONE);
            }
            quickGift.setVisibility(View.GONE);
            grvLuckyMoney.startRain();
        }
    }

    //停止动画，停止红包雨
    private void stopRain() {
        // The sender tip slides out before the receive dialog is removed.
        if(rlRedSendTips != null && rlRedSendTips.getVisibility() == View.VISIBLE){//如果还在显示领取的用户，先隐藏
            redRoadHide();
        }
        //根据tag拿到要修改的fragment
        if(getFragmentManager() != null){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment mReceiveFragment = getFragmentManager().findFragmentByTag("ReceiveRedFragment");
            if (mReceiveFragment != null) {
                fragmentTransaction.remove(mReceiveFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
        grvLuckyMoney.stopRainDely();//停止红包雨
        // The rain first stops gently. 500 ms later it is cleared outright and
        // showRedPacketHandler gets an empty message. new Handler() binds to the calling thread's
        // looper, so this must run on a looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                grvLuckyMoney.stopRainNow();
                showRedPacketHandler.sendMessage(Message.obtain());
            }
        }, 500);
    }

    //开始红包结果的动画，并移除红包元素
    private void RedResult(int id, int left, int top, String amount) {
        //加载金币动画的起始图片
        ivLuckymoney.setBackgroundResource(R.drawable.lucky_money_result);
        // amount must not be null. "0" shows no text, and any other value shows with a leading
        // "+".
        if (amount.equals("0")) {//显示多少钱
            tvLuckymoneyNum.setText("");
        } else {
            tvLuckymoneyNum.setText("+" + amount);
        }
        // The cast needs lucky_money_result to be an animation-list. It is stopped first so that
        // start() replays from the first frame.
        AnimationDrawable mbackground = (AnimationDrawable) ivLuckymoney.getBackground();
        //开启动画
        if (mbackground.isRunning()) {
            mbackground.stop();
        }
        mbackground.start();
        //设置动画的大小和位置
        setLayout(rlLucyMoney, left, top, 0);
        //接口移除掉红包view
        grvLuckyMoney.cleanView(id);

        //获取动画的总时间
        int timeDur = 0;
        // Sums every frame's duration. For example, 10 frames of 100 ms gives 1000 ms before the
        // background is cleared.
        for (int i = 0; i < mbackground.getNumberOfFrames(); i++) {
            timeDur += mbackground.getDuration(i);
        }
        //总时间完以后，移除动画背景
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivLuckymoney.setBackground(null);
            }
        }, timeDur);

        // The amount text clears after a fixed 1000 ms, whatever the length of the coin animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvLuckymoneyNum.setText("");
            }
        }, 1000);
    }

    /**
     * 红包接收成功,直播间领取红包的时候
     */
    private void showIsLiveRed(String nickname, String head, String coins) {
        //移除掉已经展示的图片，展示动画
        if (ivIsLive != null) {
            ivIsLive.setImageDrawable(null);
        }
        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Replaces any earlier receive dialog. The result comes back to this fragment with
            // Gift_VIEW_OPEN as the request code.
            Fragment mReceiveFragment = getFragmentManager().findFragmentByTag("ReceiveRedFragment");
            if (mReceiveFragment != null) {
                fragmentTransaction.remove(mReceiveFragment);
            }
            ReceiveRedFragment mReceiveRedFragment = ReceiveRedFragment.newInstance(nickname, head, coins);
            mReceiveRedFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.Gift_VIEW_OPEN);
            fragmentTransaction.add(mReceiveRedFragment, "ReceiveRedFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    //提供给activity获取关闭状态
    public boolean isCloseMethod() {
        // Starts out true.
        return isClose;
    }

    //展示红包显示的动画
    private void redRoadShow(String name, String head, String content) {
        tvRedPacketSendUser.setText(name);
        tvRedPacketRoadContent.setText(content);
        //显示头像
        if(context != null){
            Glide.with(DBApplication.getInstance()).load(head).dontAnimate().centerCrop()
                    .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance())).into(ivRedPacketSendUser);
        }
        AnimationSet animationSet = new AnimationSet(true);
        // Slides in from the right screen edge to x = 74 px in 500 ms. fillAfter keeps it at 74.
        TranslateAnimation translate = new TranslateAnimation(StaticConstantClass.screenWidth, 74, 0, 0);
        translate.setDuration(500);
        translate.setFillAfter(true);
        animationSet.addAnimation(translate);
        //设置动画
        rlRedSendTips.startAnimation(animationSet);
        if (rlRedSendTips != null && rlRedSendTips.getVisibility() ==  View.GONE) {
            rlRedSendTips.setVisibility(View.VISIBLE);
        }
    }

    //动画隐藏红包
    private void redRoadHide() {
        AnimationSet animationSet = new AnimationSet(true);
        // Slides from 74 px to fully off the left edge. Without fillAfter the view would snap
        // back, so the listener below hides it at the end.
        TranslateAnimation translate = new TranslateAnimation(74, -StaticConstantClass.screenWidth, 0, 0);
        translate.setDuration(500);
        translate.setFillAfter(false);
        animationSet.addAnimation(translate);
        rlRedSendTips.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //将位置移除
                if (rlRedSendTips != null && rlRedSendTips.getVisibility() == View.VISIBLE) {
                    rlRedSendTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }  // 为0时隐藏私聊按钮

    /**
     * The lookups run once, while viewAllStation is still null. Later calls change nothing,
     * including the private-chat button, so a later change to private_chat is not applied here.
     * chatPrivate must already be assigned before the first call.
     */
    private void initAllStation(View view) {
        if (viewAllStation == null) {
            viewAllStation = view.findViewById(R.id.include_all_gift);
            hsvAllRoad = (HorizontalScrollView) viewAllStation.findViewById(R.id.hsv_all_road);
            llAllRoad = (LinearLayout) viewAllStation.findViewById(R.id.ll_all_road);
            ivStationBg = (ImageView) viewAllStation.findViewById(R.id.iv_bg);
            rlStationInfo = (RelativeLayout) viewAllStation.findViewById(R.id.rl_info);
            ivStationHead = (ImageView) viewAllStation.findViewById(R.id.iv_head);
            ivStationHeadVip = (ImageView) viewAllStation.findViewById(R.id.iv_head_vip);
            gvlGrade = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_grade);
            tvStationInfo = (TextView) viewAllStation.findViewById(R.id.tv_info);
            ivStationHeadReceive = (ImageView) viewAllStation.findViewById(R.id.iv_head_receive);
            ivStationHeadReceiveVip = (ImageView) viewAllStation.findViewById(R.id.iv_head_receive_vip);
            gvlGradeReceive = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_grade_receive);
            tvStationInfoReceive = (TextView) viewAllStation.findViewById(R.id.tv_info_receive);
            ivStationHeadBak = (ImageView) viewAllStation.findViewById(R.id.iv_head_bak);
            ivStationHeadBakVip = (ImageView) viewAllStation.findViewById(R.id.iv_head_bak_vip);
            gvlGradeBak = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_grade_bak);
            tvStationInfoBak = (TextView) viewAllStation.findViewById(R.id.tv_info_bak);
            ivStationHeadReceiveBak = (ImageView) viewAllStation.findViewById(R.id.iv_head_receive_bak);
            ivStationHeadReceiveBakVip = (ImageView) viewAllStation.findViewById(R.id.iv_head_receive_bak_vip);
            gvlGradeReceiveBak = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_grade_receive_bak);
            tvStationInfoReceiveBak = (TextView) viewAllStation.findViewById(R.id.tv_info_receive_bak);
            ivStationLight = (ImageView) viewAllStation.findViewById(R.id.iv_light);
            rlListInfo = (RelativeLayout) viewAllStation.findViewById(R.id.rl_list_info);
            tvListBefore = (TextView) viewAllStation.findViewById(R.id.tv_list_before);
            tvListAfter = (TextView) viewAllStation.findViewById(R.id.tv_list_info_after);
            tvListBeforeBak = (TextView) viewAllStation.findViewById(R.id.tv_list_before_bak);
            tvListAfterBak = (TextView) viewAllStation.findViewById(R.id.tv_list_info_after_bak);
            ivListHead = (ImageView) viewAllStation.findViewById(R.id.iv_list_head);
            ivListHeadVip = (ImageView) viewAllStation.findViewById(R.id.iv_list_head_vip);
            gvlListGrade = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_list_grade);
            ivListHeadBak = (ImageView) viewAllStation.findViewById(R.id.iv_list_head_bak);
            ivListHeadBakVip = (ImageView) viewAllStation.findViewById(R.id.iv_list_head_bak_vip);
            gvlListGradeBak = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_list_grade_bak);

            // Returning true consumes every touch, so the user can never drag this scroll view; it
            // moves only through allRoadScroll.
            hsvAllRoad.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // A tap opens the room named in strRoomId only when that id is non-empty, a listener
            // is attached, the id differs from live_id and the fragment is not in stream-push
            // mode. The tips banner is then hidden and the id cleared, so a second tap does
            // nothing until another message sets a room.
            llAllRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (strRoomId != null && strRoomId.length() > 0 && liveMainMessageListern != null) {
                        if (!strRoomId.equals(live_id)) {
                            if (!isFromStreamPush) {
                                liveMainMessageListern.callBackValue(strRoomId, 0);

                                if (rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.VISIBLE) {
                                    rlAllGiftTips.setVisibility(View.GONE);
                                }
                                strRoomId = "";
                            }
                        }
                    }
                }
            });

            // A value of 0 hides the button, and any other value shows it.
            if (private_chat == 0) {
                chatPrivate.setVisibility(View.GONE);
            }else{
                chatPrivate.setVisibility(View.VISIBLE);
            }
        }
    }

    //全站背景帧动画
    private void allStationAnimation() {
        // The drawable is created once and reused, and each call adds its frames to that same
        // instance.
        if (allStationAnimDrawable == null) {
            allStationAnimDrawable = new AnimationDrawable();
        }
        Drawable drawableOne =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_one);
        // If the first frame cannot be loaded, nothing is added and nothing is shown.
        if (drawableOne == null) {
            return;
        }
        allStationAnimDrawable.addFrame(drawableOne, 200);
        Drawable drawableOneAgain =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_one);
        allStationAnimDrawable.addFrame(drawableOneAgain, 200);
        Drawable drawableTwo =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_two);
        allStationAnimDrawable.addFrame(drawableTwo, 200);
        Drawable drawableThree =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_three);
        allStationAnimDrawable.addFrame(drawableThree, 200);
        Drawable drawableFour =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_four);
        allStationAnimDrawable.addFrame(drawableFour, 200);

        // When ivStationBg is null the frames are still added but never shown or started.
        if (allStationAnimDrawable == null || ivStationBg == null) {
            return;
        }
        // setOneShot(false) makes the frames loop until stopped.
        allStationAnimDrawable.setOneShot(false);
        ivStationBg.setImageDrawable(allStationAnimDrawable);
        allStationAnimDrawable.start();
    }

    private void allRoadShow(final AllStationMessageBean allStationMessageBean) {
        // The room id is stored first so that a tap on the banner opens this message's room.
        // listAllRoadShow never sets it, so after a list banner the tap target is the last room
        // banner's id, or empty once tapped.
        strRoomId = allStationMessageBean.getRoom_id();
        // This shows the gift-info row, hides the list row and the lucky-gift tips, and makes the
        // background and light visible. listAllRoadShow does the mirror image with the two rows
        // swapped.
        if (rlStationInfo != null && rlStationInfo.getVisibility() == View.GONE) {
            rlStationInfo.setVisibility(View.VISIBLE);
        }

        if (rlListInfo != null && rlListInfo.getVisibility() == View.VISIBLE) {
            rlListInfo.setVisibility(View.GONE);
        }

        if (rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.GONE) {
            rlAllGiftTips.setVisibility(View.VISIBLE);
        }

        if (rlLuckGift != null && rlLuckGift.getVisibility() == View.VISIBLE) {
            rlLuckGift.setVisibility(View.GONE);
        }

        if (ivStationBg != null && ivStationBg.getVisibility() == View.GONE) {
            ivStationBg.setVisibility(View.VISIBLE);
        }

        if (ivStationLight != null && ivStationLight.getVisibility() == View.GONE) {
            ivStationLight.setVisibility(View.VISIBLE);
        }

        // The road is reset before new content is bound and before the scroll is posted.
        initRoadPosition();
        // One placeholder is picked per message, so every head in this banner shows the same
        // default image while loading.
        int drawId = StaticConstantClass.getRandomDefaultHeaderImage();
        // Glide is given the application context, so these loads follow the application lifecycle
        // rather than the fragment's.
        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getImage_head_icon_url())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivStationHead);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMember(), ivStationHeadVip);

        gvlGrade.loadGradeData(allStationMessageBean.getRank());

        // The nickname is yellow and the rest of the text is white. For example, nickname "Ann"
        // with content " sent a gift" gives a 15-char string with [0,3) yellow and [3,15) white. A
        // null nickname would concatenate as "null", but getNick_name().length() would throw, so
        // the bean must carry a non-null nickname.
        String tempOne = allStationMessageBean.getNick_name() + allStationMessageBean.getContent();
        SpannableStringBuilder spannableStringBuilderOne = new SpannableStringBuilder(tempOne);
        ForegroundColorSpan foregroundColorSpanOne =
                new ForegroundColorSpan(Color.parseColor("#f6ff00"));
        spannableStringBuilderOne.setSpan(
                foregroundColorSpanOne, 0, allStationMessageBean.getNick_name().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpanTwo =
                new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        spannableStringBuilderOne.setSpan(
                foregroundColorSpanTwo, allStationMessageBean.getNick_name().length(), tempOne.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each primary view and its "Bak" twin get identical content. Any change to one must also
        // be made to the other, or the two copies will show different text.
        tvStationInfo.setText(spannableStringBuilderOne);
        tvStationInfoBak.setText(spannableStringBuilderOne);

        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getMc_headimg())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivStationHeadReceive);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMc_member(), ivStationHeadReceiveVip);

        gvlGradeReceive.loadGradeData(allStationMessageBean.getMc_rank());

        // This uses the same colour split as the sender line, keyed on the receiver nickname,
        // which must likewise be non-null.
        String tempTwo = allStationMessageBean.getMc_nick_name() + allStationMessageBean.getMc_content();
        SpannableStringBuilder spannableStringBuilderTwo = new SpannableStringBuilder(tempTwo);
        ForegroundColorSpan foregroundColorSpanThree =
                new ForegroundColorSpan(Color.parseColor("#f6ff00"));
        spannableStringBuilderTwo.setSpan(
                foregroundColorSpanThree, 0, allStationMessageBean.getMc_nick_name().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpanFour =
                new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        spannableStringBuilderTwo.setSpan(
                foregroundColorSpanFour, allStationMessageBean.getMc_nick_name().length(), tempTwo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStationInfoReceive.setText(spannableStringBuilderTwo);
        tvStationInfoReceiveBak.setText(spannableStringBuilderTwo);

        // The Bak sender and receiver heads repeat the loads above with the same URLs, VIP and
        // rank.
        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getImage_head_icon_url())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivStationHeadBak);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMember(), ivStationHeadBakVip);

        gvlGradeBak.loadGradeData(allStationMessageBean.getRank());

        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getMc_headimg())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivStationHeadReceiveBak);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMc_member(), ivStationHeadReceiveBakVip);

        gvlGradeReceiveBak.loadGradeData(allStationMessageBean.getMc_rank());

        // new Handler() binds to the calling thread's Looper, so the first message must arrive on
        // a thread that has one, such as the main thread.
        if (handlerStation == null) {
            handlerStation = new Handler();
        }

        // runnableStation is replaced on every message, so a later removeCallbacks with this field
        // cancels only the most recent post. stationInfoWidth is read when the runnable runs, not
        // when it is posted, so a width stored during the 100 ms delay is the one used.
        runnableStation =
                new Runnable() {
                    public void run() {
                        allRoadScroll(rlStationInfo, 18000, stationInfoWidth, false);
                    }
                };

        handlerStation.postDelayed(runnableStation, 100);
    }

    /**
     * The list banner binds only the sender's icon, VIP, rank and text into both list rows. The
     * plain f_content goes before the coloured nickname plus b_content.
     */
    private void listAllRoadShow(final AllStationMessageBean allStationMessageBean) {

        if (rlStationInfo != null && rlStationInfo.getVisibility() == View.VISIBLE) {
            rlStationInfo.setVisibility(View.GONE);
        }

        if (rlListInfo != null && rlListInfo.getVisibility() == View.GONE) {
            rlListInfo.setVisibility(View.VISIBLE);
        }

        if (rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.GONE) {
            rlAllGiftTips.setVisibility(View.VISIBLE);
        }

        if (rlLuckGift != null && rlLuckGift.getVisibility() == View.VISIBLE) {
            rlLuckGift.setVisibility(View.GONE);
        }

        if (ivStationBg != null && ivStationBg.getVisibility() == View.GONE) {
            ivStationBg.setVisibility(View.VISIBLE);
        }

        if (ivStationLight != null && ivStationLight.getVisibility() == View.GONE) {
            ivStationLight.setVisibility(View.VISIBLE);
        }

        initRoadPosition();
        int drawId = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getImage_head_icon_url())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivListHead);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMember(), ivListHeadVip);

        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getImage_head_icon_url())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivListHeadBak);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMember(), ivListHeadBakVip);

        gvlListGrade.loadGradeData(allStationMessageBean.getRank());
        gvlListGradeBak.loadGradeData(allStationMessageBean.getRank());


        // Colouring works as in allRoadShow: the nickname length splits yellow from white, and a
        // null nickname throws.
        String temp = allStationMessageBean.getNick_name() + allStationMessageBean.getB_content();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(temp);
        ForegroundColorSpan foregroundColorSpanOne =
                new ForegroundColorSpan(Color.parseColor("#f6ff00"));
        spannableStringBuilder.setSpan(
                foregroundColorSpanOne, 0, allStationMessageBean.getNick_name().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpanTwo =
                new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        spannableStringBuilder.setSpan(
                foregroundColorSpanTwo, allStationMessageBean.getNick_name().length(), temp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvListAfter.setText(spannableStringBuilder);
        tvListAfterBak.setText(spannableStringBuilder);

        tvListBefore.setText(allStationMessageBean.getF_content());
        tvListBeforeBak.setText(allStationMessageBean.getF_content());

        if (handlerStation == null) {
            handlerStation = new Handler();
        }

        // Same posting rules as in allRoadShow, but this scrolls rlListInfo using listInfoWidth.
        runnableStation =
                new Runnable() {
                    public void run() {
                        allRoadScroll(rlListInfo, 18000, listInfoWidth, false);
                    }
                };

        handlerStation.postDelayed(runnableStation, 100);
    }  //真实宽度
	private void luckGiftRoad(LuckGiftMessageBean luckGiftMessageBean,boolean isWin){
		if(rlStationInfo != null && rlStationInfo.getVisibility() == View.VISIBLE){
			rlStationInfo.setVisibility(View.GONE);
		}
		if(rlListInfo != null && rlListInfo.getVisibility() == View.VISIBLE){
			rlListInfo.setVisibility(View.GONE);
		}
		if(rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.GONE){
			rlAllGiftTips.setVisibility(View.VISIBLE);
		}
		if(rlLuckGift != null && rlLuckGift.getVisibility() == View.GONE){
			rlLuckGift.setVisibility(View.VISIBLE);
		}
		if(tvLuckGift != null && tvLuckGift.getVisibility() == View.GONE){
			tvLuckGift.setVisibility(View.VISIBLE);
		}
		if(tvLuckGift != null){
			// The text stays fully transparent until the delayed runnable turns it white, so it is
			// not seen at its resting position before the scroll starts.
			tvLuckGift.setTextColor(Color.parseColor("#00000000"));
		}
		if(ivStationBg != null && ivStationBg.getVisibility() == View.VISIBLE){
			ivStationBg.setVisibility(View.GONE);
		}
		if(ivStationLight != null && ivStationLight.getVisibility() == View.VISIBLE){
			ivStationLight.setVisibility(View.GONE);
		}
		// The cast requires tvLuckGift to sit in a LinearLayout. The width is reset to
		// WRAP_CONTENT so a width widened for an earlier message does not carry over.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvLuckGift.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		tvLuckGift.setLayoutParams(lp);
		initRoadPosition();
		strRoomId = luckGiftMessageBean.getRoom_id();
		strGameName =   luckGiftMessageBean.getChat_room();
		gameId = luckGiftMessageBean.getGame_id();
		forward = luckGiftMessageBean.getForward();
		if(isWin) {
			// The winning text is written twice with a 20-space gap. realWidth is cleared so the
			// scroll uses luckGiftWidth or its fallback instead of a measured width.
			tvLuckGift.setText(luckGiftMessageBean.getF_content()+giftDBManger
					.getOneTitle(luckGiftMessageBean.getGift_id())
					+luckGiftMessageBean.getT_content()
					+"                    "+
					luckGiftMessageBean.getF_content()
					+giftDBManger
					.getOneTitle(luckGiftMessageBean.getGift_id())
					+luckGiftMessageBean.getT_content());
			isRealWidth = false;
			realWidth = 0;
		}else{
			tvLuckGift.setText(luckGiftMessageBean.getContent());
			// UNSPECIFIED specs measure the natural text width regardless of the space the parent
			// allows.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			tvLuckGift.measure(w, h);
			realWidth = tvLuckGift.getMeasuredWidth();
			// A text narrower than the screen minus 68dp is widened to that width and scrolls out
			// only by its own measured width. For example, with a 1080px screen at density 3 the
			// limit is 1080-204=876px, so a 500px text gets width 876 and ends at -500.
			if(realWidth<StaticConstantClass.screenWidth-DensityUtil.dip2px(context,68)){
				isRealWidth = true;
				lp.width = StaticConstantClass.screenWidth-DensityUtil.dip2px(context,68);
				tvLuckGift.setLayoutParams(lp);
			}else{
				isRealWidth = false;
			}
		}
		if (handlerStation == null) {
			handlerStation = new Handler();
		}
		runnableStation = new Runnable() {
			@Override
			public void run() {
				if(tvLuckGift != null) {
					tvLuckGift.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if(isWin) {
					// Winning messages scroll for 20 seconds and other lucky messages for 10.
					allRoadScroll(tvLuckGift, 20000, luckGiftWidth, true);
				}else{
					allRoadScroll(tvLuckGift, 10000, luckGiftWidth, true);
				}
			}
		};
		handlerStation.postDelayed(runnableStation,100);
	}
	private void hotListRoad(String msg){
		if(rlStationInfo != null && rlStationInfo.getVisibility() == View.VISIBLE){
			rlStationInfo.setVisibility(View.GONE);
		}
		if(rlListInfo != null && rlListInfo.getVisibility() == View.VISIBLE){
			rlListInfo.setVisibility(View.GONE);
		}
		if(rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.GONE){
			rlAllGiftTips.setVisibility(View.VISIBLE);
		}
		if(rlLuckGift != null && rlLuckGift.getVisibility() == View.GONE){
			rlLuckGift.setVisibility(View.VISIBLE);
		}
		if(tvLuckGift != null && tvLuckGift.getVisibility() == View.GONE){
			tvLuckGift.setVisibility(View.VISIBLE);
		}
		if(tvLuckGift != null){
			tvLuckGift.setTextColor(Color.parseColor("#00000000"));
		}
		if(ivStationBg != null && ivStationBg.getVisibility() == View.VISIBLE){
			ivStationBg.setVisibility(View.GONE);
		}
		if(ivStationLight != null && ivStationLight.getVisibility() == View.VISIBLE){
			ivStationLight.setVisibility(View.GONE);
		}
		initRoadPosition();
		tvLuckGift.setText(msg);
		if (handlerStation == null) {
			handlerStation = new Handler();
		}
		runnableStation = new Runnable() {
			@Override
			public void run() {
				// The hot-list scroll always clears realWidth, so it never uses a width measured
				// for an earlier lucky message.
				isRealWidth = false;
				realWidth = 0;
				if(tvLuckGift != null) {
					tvLuckGift.setTextColor(Color.parseColor("#FFFFFF"));
				}
				allRoadScroll(tvLuckGift, 20000, luckGiftWidth, true);

			}
		};
		handlerStation.postDelayed(runnableStation,100);
	}

	/**
	 *全局走马灯滚动
	 * target 要操作的视图
	 * rate 执行的时长
	 * w 实际滚动的宽度
	 * isLuck 是否是幸运礼物（幸运礼物设置动画初始化时跟其他的不一样，需要单独设置）
	 * */
	private void allRoadScroll(final View target, final long rate,int w,final boolean isLuck){
		AnimationSet animationSet = new AnimationSet(true);
		int width = w;
		// A width of 0 becomes twice the screen width. For lucky messages that value then becomes
		// 258dp, so a caller passing exactly twice the screen width also gets 258dp.
		if(width == 0){
			width = StaticConstantClass.screenWidth *2;
		}
		if(isLuck){

			if(width == StaticConstantClass.screenWidth *2){
				width = DimensionUtil.dpToPx(context,258);
			}
			if(isRealWidth){
				// Lucky messages start 60dp inside the right edge, e.g. 1080-180=900px at density
				// 3, rather than at the screen edge.
				translateAnimation = new TranslateAnimation(StaticConstantClass.screenWidth-DimensionUtil.dpToPx(context,60), -realWidth, 0,
						0);
			}else {
				translateAnimation = new TranslateAnimation(StaticConstantClass.screenWidth-DimensionUtil.dpToPx(context,60), -width, 0,
						0);
			}
		}else {
			translateAnimation = new TranslateAnimation(StaticConstantClass.screenWidth, -width, 0,
					0);
		}
		translateAnimation.setDuration(rate);
		// Without fill-after the view snaps back to its layout position, so onAnimationEnd hides
		// it.
		translateAnimation.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.setInterpolator(new LinearInterpolator());
		target.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (target != null && target.getVisibility() == View.VISIBLE) {
					target.setVisibility(View.GONE);
				}
				if (ivStationLight != null && ivStationLight.getVisibility() == View.VISIBLE) {
					ivStationLight.setVisibility(View.GONE);
				}
				if(isLuck){
					if (rlLuckGift != null && rlLuckGift.getVisibility() == View.VISIBLE){
						rlLuckGift.setVisibility(View.GONE);
					}
				}
				// The shared container is hidden only when all three banners are gone. If any
				// banner is null, the container stays visible.
				if(rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.VISIBLE
						&& rlLuckGift != null && rlStationInfo != null && rlListInfo != null
						&& rlLuckGift.getVisibility()== View.GONE
						&& rlStationInfo.getVisibility() == View.GONE
						&& rlListInfo.getVisibility()== View.GONE){
					rlAllGiftTips.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/*
	 * 开始动画跑马灯
	 * */
	private void allRoadLightShow() {
		if (ivStationLight != null && ivStationLight.getVisibility() == View.GONE) {
			ivStationLight.setVisibility(View.VISIBLE);
		}
		/* 通过延时实现 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int w1 = 0, mScreen = 0;
				AnimationSet animationSet = new AnimationSet(true);

				/* 特殊情况 */
				if (ivStationLight.getWidth() == 0) {
					w1 = StaticConstantClass.screenWidth;
					mScreen = StaticConstantClass.screenWidth / 4;
				} else {
					w1 = ivStationLight.getWidth();
					mScreen = StaticConstantClass.screenWidth;
				}
				TranslateAnimation translateAnimation = new TranslateAnimation(0,
						w1 + mScreen, 0, 0);
				translateAnimation.setDuration(2000);
				translateAnimation.setFillAfter(false);
				animationSet.addAnimation(translateAnimation);
				ivStationLight.startAnimation(animationSet);
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (ivStationLight != null && ivStationLight.getVisibility() == View.VISIBLE) {
							ivStationLight.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}, 100);
	}

	/*
	 * 截屏通知
	 * */
	private void screenShotShare() {
		/* 截屏通知 */
		manager = ScreenShotListenManager.newInstance(DBApplication
				.getInstance());
		if (null != manager) {
			/* 开始监听 */
			manager.startListen();
			/* 回调 */
			manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
				@Override
				public void onShot(String imagePath) {
					// Sharing is skipped while bitmapQRCode is still null, for instance before the
					// code has been generated.
					goToImgShare(imagePath, bitmapQRCode);
				}
			});
		}
	}// 动画效果数据刷新
	private void createQRCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the main thread and hands the bitmap to animHandler as message
				// 1000, so animHandler must be set before this is called. The code is sized to a
				// third of the screen, e.g. 360px on a 1080px screen.
				Bitmap bitmap = QRCode.createQRCodeWithLogo6(
						CallServerUtil.SandBox_Share+live_id,
						StaticConstantClass.screenWidth / 3,
						drawableToBitmap(getResources().getDrawable(R.drawable.ic_launcher)));
				Bitmap bitmap1 = AboutLiveMethod.dealToImage(context, bitmap);
				Message msg = Message.obtain();
				msg.what = 1000;
				msg.obj = bitmap1;
				animHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A BitmapDrawable returns its own bitmap. Other drawables need a positive intrinsic size,
	 * because createBitmap throws on 0 or negative sizes.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	// 释放内存
	private void tryRecycleAnimationDrawable(AnimationDrawable drawable) {
		if (drawable == null)
			return;
		// Any failure while stopping or recycling frames is caught and printed, so callers never
		// see it.
		try {
			drawable.stop();
			for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
				Drawable d = drawable.getFrame(i);
				if (d instanceof BitmapDrawable && null != d) {
					BitmapDrawable bmpDraw = (BitmapDrawable) d;
					Bitmap bmp = bmpDraw.getBitmap();
					bmp.recycle();
				}
				d.setCallback(null);
			}
			drawable.setCallback(null);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clickLocation(int x, int y) {
		/*横屏时点击中间区域切换界面的显示与隐藏*/
		if(isHorizontalScreen && bottomY>0 && topY>0 && y>topY && y<bottomY){
			if(isHorizontalVisiable){
				isHorizontalVisiable = false;
				if(headRelative != null){
					headRelative.setVisibility(View.GONE);
				}
				if(chat_lay != null){
					chat_lay.setVisibility(View.GONE);
				}
				if(quickGift != null){
					quickGift.setVisibility(View.GONE);
				}
			}else {
				isHorizontalVisiable = true;
				if(headRelative != null){
					headRelative.setVisibility(View.VISIBLE);
				}
				if(chat_lay != null){
					chat_lay.setVisibility(View.VISIBLE);
				}
				if(quickGift != null){
					quickGift.setVisibility(View.VISIBLE);
				}
			}
		}else if(bottomY>0 && topY >0 && y>topY && y<bottomY){
			if(!isSendRain){
				addPraise();
			}
		}
	}
	/***
	 * 保存一个图片到本地
	 * @param mBitmap
	 * @param strFileName
	 * @param name
	 */
	private void saveBitmap(Bitmap mBitmap, String strFileName, String name) {
		String path = null;
		// The path is plain concatenation, so strFileName must end with a separator, e.g.
		// "/sdcard/shot/" + "a.jpg".
		if (strFileName != null && strFileName.length() > 0 && name != null && name.length() > 0) {
			path = strFileName + name;
			writeBitmap(path, name, mBitmap);
		}
	}

	/**
	 * 是否有已挂载的SD卡
	 * @return
	 */
	private boolean isHaveSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * @param myCaptureFile
	 * @param strName
	 * @param bitmap
	 */
	private void writeBitmap(String myCaptureFile,String strName, Bitmap bitmap) {
		// strName 文件名，其前面的部分作为目录
		if (strName != null && strName.length() > 0) {
			/* 以path作为目录名来创建文件夹 */
			File myPath;
			// The part before the file name is taken as the directory, e.g. "/sdcard/shot/a.jpg"
			// split on "a.jpg" gives "/sdcard/shot/".
			String[] s = myCaptureFile.split(strName);
			if (s != null && s.length > 0) {
				myPath = new File(s[0] + "");
				/* 若上述目录不存在，创建之 */
				if (!myPath.exists()) {
					myPath.mkdirs();
				}
			}
			FileOutputStream fos = null;
			File myCaptureFile2 = new File(myCaptureFile);
			try {
				fos = new FileOutputStream(myCaptureFile2);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The drawing cache is released and sharing is attempted even when writing the file
			// failed.
			rootView.setDrawingCacheEnabled(false);
			rootView.destroyDrawingCache();
			goToImgShare(myCaptureFile, bitmapQRCode);
		}
	}
	/**
	 *绘制分享对话框
	 * strFileName 绘制的图片名称
	 * bitmap 二维码图片
	 * **/
	private void goToImgShare(String strFileName,Bitmap bitmap){
		// An empty path or a null bitmap leaves isBtnShare unchanged and shows nothing.
		if(strFileName != null && strFileName.length() >0 && bitmap != null){
			if(getFragmentManager() != null){
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				Fragment prev = getFragmentManager()
						.findFragmentByTag("ScreenShareFragment");
				// Removing any existing dialog with this tag keeps at most one share dialog.
				if (prev != null) {
					ft.remove(prev);
				}
				/* 生成对象 */
				screenShareFragment = ScreenShareFragment
						.newInstance(bitmap,strFileName);
				screenShareFragment.show(ft, "ScreenShareFragment");
			}
			isBtnShare = true;
		}
	}

	/**
	 * 请求截屏权限
	 */
	public void requestCapturePermission() {
		// Below API 22 no capture permission is requested. The request code 0 comes back through
		// onActivityResult.
		if (Build.VERSION.SDK_INT < 22) {
			return;
		}
		mediaProjectionManager = (MediaProjectionManager) context
				.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
				REQUEST_MEDIA_PROJECTION);
	}
	private void goToTask(){
		if(getFragmentManager() != null){
			isFromTask = false;
			// The flags are set before the dialog is shown. TASK_VIEW as the target request code
			// routes the result back to this fragment.
			isOpenTask = true;
			FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			Fragment prev = getFragmentManager()
					.findFragmentByTag("MyTaskFragment");
			if (prev != null) {
				ft.remove(prev);
			}
			myTaskFragment = MyTaskFragment.newInstance();
			myTaskFragment.setTargetFragment(this, StaticConstantClass.TASK_VIEW);
			myTaskFragment.show(ft, "MyTaskFragment");
			myTaskFragment.setDialogOpenListener(this);
		}
	}

    /**
     * 初始化“更多”弹出菜单
     */
    private void initLoadMore() {
        // The popup and its click handlers are built only once; later calls reuse the same window
        // and views.
        if (pwIcon == null) {
            viewPop = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_icon_show, null);
            rlIconTask = (RelativeLayout) viewPop.findViewById(R.id.rl_icon_task);
            rlIconWindow = (RelativeLayout) viewPop.findViewById(R.id.rl_icon_window);
            rlIconCut = (RelativeLayout) viewPop.findViewById(R.id.rl_icon_cut);
            pwIcon = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 使其聚集
            pwIcon.setFocusable(true);
            // 设置允许在外点击消失
            pwIcon.setOutsideTouchable(true);
            // A non-null background lets the popup close on an outside touch or on back, together
            // with the two flags above.
            pwIcon.setBackgroundDrawable(new BitmapDrawable());
            // Measuring before showing gives the popup's own width and height, so it can be placed
            // before it has been laid out.
            viewPop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); //计算PopupWindow的宽高


            rlIconTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToTask();
                    if (pwIcon != null)
                        pwIcon.dismiss();
                }
            });
            rlIconWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pwIcon != null)
                        pwIcon.dismiss();
                }
            });


            rlIconCut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isHaveSDCard() && isBtnShare)
                        createQRCode();
                    if (pwIcon != null)
                        pwIcon.dismiss();
                }
            });

            // The screenshot entry shows only on API 22 or higher and only for viewers, never for
            // the streaming side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !isFromStreamPush)
                rlIconCut.setVisibility(View.VISIBLE);
            else
                rlIconCut.setVisibility(View.GONE);
        }
    }

    /**
     * Current device time, in the same pattern that updateDateTime parses.
     */
    private static String getWebsiteDatetime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 计算两个时间的毫秒差
     *
     * @return
     */
    private long updateDateTime(String startTime, String endTime) {
        // Null or empty input gives 0. A parse failure is swallowed and also gives 0, so 0 does
        // not prove equal times.
        if (startTime == null || endTime == null || startTime.length() <= 0 || endTime.length() <= 0)
            return 0;
        Date d1 = null;
        Date d2 = null;
        long diff = 0;
        try {
            // A new formatter is made for each parse because SimpleDateFormat is not thread-safe.
            d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
            d2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);

            // 毫秒ms
            diff = d1.getTime() - d2.getTime();
        } catch (Exception e) {
        }
        return diff;
    }

    /**
     * 打开赠送礼物数量dialog
     */
    private void openGiftNumberFragment() {
        // Any earlier dialog with the same tag is removed first, so only one is open at a time.
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("GiftNumFragment");
            if (prev != null) {
                transaction.remove(prev);
            }

            InputGiftNumberFragment giftNumberFragment = InputGiftNumberFragment.newInstance();
            // Making this the target fragment lets the dialog return its result to this fragment.
            giftNumberFragment.setTargetFragment(AnchorFragment.this, -5);
            transaction.add(giftNumberFragment, "GiftNumFragment");
            // Allowing state loss keeps the commit from throwing after the activity has saved its
            // state; the dialog may then not come back after a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 观众弹出充值界面
     */
    private void openShortCutPay(long coins) {
        // Landscape full screen is closed first so the dialog shows over the normal layout.
        if (isHorizontalScreen && liveMainMessageListern != null)
            liveMainMessageListern.packupFullScreen();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("ShortcutPayFragment");
        if (prev != null) {
            transaction.remove(prev);
        }
        shortcutPayFragment = ShortcutPayFragment.newInstance(coins, live_id, "1");
        // The listener is set only for task-started flows, so only those reopen the task dialog
        // when closed.
        if (isFromTask)
            shortcutPayFragment.setDialogOpenListener(this);
        // show throws if the state is already saved; the error is swallowed and no dialog appears.
        try {
            shortcutPayFragment.show(transaction, "ShortcutPayFragment");
        } catch (Exception e) {
        }
    }

    private void openPopupHuman() {
        if (isHorizontalScreen && liveMainMessageListern != null)
            liveMainMessageListern.packupFullScreen();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("PopupHumanFragment");
        if (prev != null) {
            transaction.remove(prev);
        }
        popupHumanFragment = PopupHumanFragment.newInstance(String.valueOf(user_id));
        popupHumanFragment.show(transaction, "PopupHumanFragment");
    }

    /**
     * 打开当前直播间用户列表dialog
     */
    private void openLiveRoomPeoples() {
        if (isHorizontalScreen && liveMainMessageListern != null)
            liveMainMessageListern.packupFullScreen();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("DialogLiveRoomPeoples");
        if (prev != null) {
            transaction.remove(prev);
        }

        DialogLiveRoomPeoples dialogLiveRoomPeoples = DialogLiveRoomPeoples.newInstance(live_id + "", user_name, head_img);
        dialogLiveRoomPeoples.show(transaction, "DialogLiveRoomPeoples");
    }

    /**
     * 观众打开软键盘
     */
    private void openSoftInPut() {

        // Opens the shared socket if none exists, otherwise checks it, before any message can be
        // typed.
        if (StaticConstantClass.socketClient != null)
            StaticConstantClass.checkSocket(activityLive);
        else
            StaticConstantClass.initSocket(activityLive);

        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("SoftInputFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            softInputFragment = SoftInputFragment.newInstance(isFromStreamPush);
            softInputFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
            if (isFromTask)
                softInputFragment.setDialogOpenListener(this);
            // Cleared so openTaskDialog ignores requests while the input box is the open dialog.
            isTaskInfo = false;
            transaction.add(softInputFragment, "SoftInputFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 私信
     */
    private void openPillowTalkFragment() {
        if (StaticConstantClass.socketClient != null)
            StaticConstantClass.checkSocket(activityLive);
        else
            StaticConstantClass.initSocket(activityLive);
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("PillowTalkFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            // With no recipient name, the name shown in the header is used.
            if (toMemeberUserName == null || toMemeberUserName.equalsIgnoreCase(""))
                toMemeberUserName = userName.getText().toString().trim();

            //主播直播，不需要人名。
            if (isFromStreamPush)
                toMemeberUserName = "";
            PillowTalkFragment pillowTalkFragment = PillowTalkFragment.newInstance(toMemberId, toMemeberUserName, isFromStreamPush, false);
            pillowTalkFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
            transaction.add(pillowTalkFragment, "PillowTalkFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    private void openVip(int typePosition) {
        if (getFragmentManager() != null && getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            VipBaseFragment vipBaseFragment = VipBaseFragment.newInstance(vipModels, typePosition, true, currentCoins, live_id);
            vipBaseFragment.setCancelable(true);
            vipBaseFragment.show(fm, "VipBaseFragment");
            // Marks the VIP dialog as task-related and registers this fragment, so openTaskDialog
            // will reopen the task dialog.
            isTaskInfo = true;
            StaticConstantClass.livingRoomOpenTaskDialogListener = this;
            StaticConstantClass.openTask = false;
        }
    }

    private void goToWinDetail() {
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("WinDetailFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            winDetailFragment = WinDetailFragment.newInstance();
            winDetailFragment.show(transaction, "WinDetailFragment");
        }
    }

    @Override
    public void update() {
        initVipData();
    }

    @Override
    public void OpenDialog(int requestCode) {
        // Code 8 only clears the task flag. Code 6 with the emoji panel open does nothing. Every
        // other code reopens the task dialog.
        if (requestCode == 8)
            isOpenTask = false;
        else if (requestCode != 6 || !isOpenEmojj)
            goToTask();
        // Reset on every call, so the emoji case suppresses only one reopen.
        isOpenEmojj = false;
    }

    @Override
    public void OpenDialogFromHotList(int multiType, String webUrl) {
        // Type 1 opens webUrl in a web page. Type 2 reads webUrl as a live room id and switches
        // room, except for an empty id, the current room, or the streaming side.
        if (multiType == 1) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("weburl", webUrl);
            startActivity(intent);
        } else if (multiType == 2) {
            if (webUrl != null && webUrl.length() > 0) {
                if (liveMainMessageListern != null)
                    if (!webUrl.equals(live_id))
                        if (!isFromStreamPush) {
                            liveMainMessageListern.callBackValue(webUrl, 0);
                        }
            }
        }

    }

    @Override
    public void openTaskDialog() {
        // Sent through the handler so the dialog opens later from its message queue; nothing
        // happens unless isTaskInfo is set.
        if (isTaskInfo)
            openTaskDialogHandler.sendMessage(Message.obtain());
    }

    @Override
    public void loadUserData() {
        getLiveUsersTop();
    }

    private void setStartIndex(int start_index) {
        // -1 means no index has been stored yet; after that only a smaller index replaces it. For
        // example, 5 then 3 then 7 leaves 3.
        if (startIndex == -1) {
            startIndex = start_index;
        } else {
            if (startIndex > start_index)
                startIndex = start_index;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // The observer is detached while paused so keyboard height changes are not delivered here.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    public void startScreenShot() {
        if (isHaveSDCard() && isBtnShare && !isFromStreamPush)
            createQRCode();
    }


    private void ShowInterest(final String nickname, final String userHead, final MarqueeText marqueeText, final ImageView iV) {

        // Null views are skipped. The head image gets a random default placeholder and a circular
        // crop.
        if (marqueeText != null)
            marqueeText.setText(nickname);
        if (iV != null) {
            int headId = StaticConstantClass.getRandomDefaultHeaderImage();
            Glide.with(DBApplication.getInstance()).load(userHead).placeholder(headId).dontAnimate()
                    .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                    .into(iV);
        }
    }

    private void initFlashAnimation(final String slogan, final String userName, final String userHead, final int count, final String giftId, boolean isMulti) {
        final String fileId;
        if (isMulti)
            fileId = "mutigifts/" + slogan;
        else
            fileId = slogan;

        final String path = giftFileDownload.getGiftFilePath(context, fileId);
        final File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            // At least two entries are needed. The first is taken as the logo name unless it
            // contains a dot, in which case the second is taken.
            if (files.length > 1) {
                String logoName = files[0].getName();
                if (logoName.contains("."))
                    logoName = files[1].getName();
                if (isMulti) {
                    final String url = giftDBManger.getOneImageUrl(Integer.parseInt(giftId));
                    // Gift bitmaps are cached by URL in the shared cache, so each URL is loaded
                    // once and later uses animate at once.
                    if (StaticConstantClass.giftCache.containsKey(url)) {
                        animationFlash(logoName, file.getAbsolutePath(), logoName, userName, userHead, count, StaticConstantClass.giftCache.get(url), slogan);
                    } else {
                        final String fileName = logoName;
                        Glide.with(DBApplication.getInstance()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                StaticConstantClass.giftCache.put(url, resource);
                                animationFlash(fileName, file.getAbsolutePath(), fileName, userName, userHead, count, resource, slogan);
                            }
                        });
                    }
                } else {
                    // A single gift animates with no bitmap and "0" as its slogan.
                    animationFlash(logoName, file.getAbsolutePath(), logoName, userName, userHead, count, null, "0");
                }
            }
        } else {
            // If the gift folder is missing locally, the gift info is requested from the server
            // instead of animating.
            CallServerUtil.getGiftInfoById(activityLive, giftId, objectHttpListener);
        }
    }

    private void addShowInfo(Response<JSONObject> jsonObjectResponse, int type) {
        JSONObject object = jsonObjectResponse.get();
        try {
            // Either form of success is accepted: status "success" or code 0.
            if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject.has("list")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            View itemView = LayoutInflater.from(context).inflate(R.layout.progress_item, null);
                            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress_item_fill);
                            if (jsonObject2.has("img")) {
                                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_item_fill);
                                Glide.with(DBApplication.getInstance()).load(jsonObject2.getString("img")).into(imageView);
                            }
                            if (jsonObject2.has("proc_val"))
                                progressBar.setProgress(Integer.parseInt("" + jsonObject2.getLong("proc_val")));
                            if (jsonObject2.has("total"))
                                progressBar.setMax(Integer.parseInt("" + jsonObject2.getLong("total")));

                            if (jsonObject2.has("proc_val") && jsonObject2.has("total")) {
                                TextView textView = (TextView) itemView.findViewById(R.id.tv_item_fill);
                                // Text is "proc/total" (for example "30/100") when total is
                                // positive, otherwise just proc. updatePendantPro depends on this
                                // format.
                                if (jsonObject2.getLong("total") > 0)
                                    textView.setText(jsonObject2.getLong("proc_val") + "/" + jsonObject2.getLong("total"));
                                else
                                    textView.setText(jsonObject2.getLong("proc_val") + "");
                            }
                            // The pid tag is what updatePendantPro matches rows against.
                            if (jsonObject2.has("pid"))
                                itemView.setTag(jsonObject2.get("pid"));
                            // Type 0 fills the left column; any other type fills the right.
                            if (type == 0)
                                llShowLeftProgress.addView(itemView);
                            else
                                llShowRightProgress.addView(itemView);
                        }
                    }
                }
            } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                // Code 10001 starts a new login with the stored user info.
                MyShareperference.loginAgain(activityLive, StaticConstantClass.userInfoBean, objectListener);
            } else {
                T.show(DBApplication.getInstance(), object.getString("msg"), 0);
            }
        } catch (JSONException e) {
            // On a parse error the server message is shown; if there is no message either, the
            // error is only logged.
            try {
                T.show(DBApplication.getInstance(), object.getString("msg"), 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Updates the progress rows already built by addShowInfo, matched by pid tag; list entries
     * with no matching row are ignored.
     */
    private void updatePendantPro(JSONObject jsonObject, LinearLayout main_progress) {
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0)
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        if (jsonObject1 != null && jsonObject1.has("pid") && main_progress != null && main_progress.getChildCount() > 0) {
                            for (int j = 0; j < main_progress.getChildCount(); j++) {
                                if (main_progress.getChildAt(j).getTag().equals(jsonObject1.getString("pid"))) {
                                    if (jsonObject1.has("proc_val")) {
                                        // Zero or negative values show as empty progress.
                                        if (jsonObject1.getLong("proc_val") > 0)
                                            ((ProgressBar) main_progress.getChildAt(j).findViewById(R.id.progress_item_fill)).setProgress(Integer.parseInt("" + jsonObject1.getLong("proc_val")));
                                        else
                                            ((ProgressBar) main_progress.getChildAt(j).findViewById(R.id.progress_item_fill)).setProgress(0);
                                        // The total from the current text is kept: "30/100" with a
                                        // new value of 45 becomes "45/100"; text with no slash
                                        // becomes "45"; empty text is left as it is.
                                        String totals = ((TextView) main_progress.getChildAt(j).findViewById(R.id.tv_item_fill)).getText().toString().trim();
                                        if (totals != null && totals.length() > 0) {
                                            String[] numberAdn = totals.split("/");
                                            if (numberAdn != null && numberAdn.length > 1) {
                                                String total = numberAdn[1];
                                                ((TextView) main_progress.getChildAt(j).findViewById(R.id.tv_item_fill)).setText(jsonObject1.getLong("proc_val") + "/" + total);
                                            } else
                                                ((TextView) main_progress.getChildAt(j).findViewById(R.id.tv_item_fill)).setText(jsonObject1.getLong("proc_val") + "");
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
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

    /**
     * Opens the gift panel on the quick gift's selection; the room's bottom views make way until
     * the panel reports it closed (Gift_VIEW_OPEN, result 3).
     */
    @Override
    public void clickGiveGift() {
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("GiftFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            giftFragment = NewGiftFragment.newInstance(live_id, vipModels, vipType, String.valueOf(sendQuickCount), selectGiftId, showFlag);
            giftFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.Gift_VIEW_OPEN);
            transaction.add(giftFragment, "GiftFragment");
            transaction.commitAllowingStateLoss();
            bottomLay.setVisibility(View.GONE);
            rlUserShow.setVisibility(View.GONE);
            periscopeLayout.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            quickGift.setVisibility(View.GONE);
            newCommentNote.setVisibility(View.GONE);
            isClose = false;
        }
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
                            final long payCoins = currentCoins;
                            animHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openShortCutPay(payCoins);
                                }
                            });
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
            View view = null;
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_guard, parent, false);
            return new MyViewHolder(view);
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
                    goldNum = String.format("%.1f", guardUserListBeen.score / 10000) + "w";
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
