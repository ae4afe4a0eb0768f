package com.zaldavo.priveria.fragment.livefragment;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.CommentListAdapter;
import com.zaldavo.priveria.adapter.LiveTopHeadAdapter;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.GiftsBeen;
import com.zaldavo.priveria.data.GuardUserBeen;
import com.zaldavo.priveria.data.GuardUserListBeen;
import com.zaldavo.priveria.data.LiveActPendant;
import com.zaldavo.priveria.data.LivePlayInfoBeen;
import com.zaldavo.priveria.data.LiveUsersTopBeen;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.data.TopUsersBeen;
import com.zaldavo.priveria.event.ChangePlearEvent;
import com.zaldavo.priveria.event.PkEndEvent;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.praise.PeriscopeLayout;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.GiftFileDownload;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.view.MarqueeText;
import com.zaldavo.priveria.view.PkProgressView;
import com.zaldavo.priveria.view.PkTipsView;
import com.zaldavo.priveria.widget.FlashView;
import com.zaldavo.priveria.widget.GiftModel;
import com.zaldavo.priveria.widget.PendentView;
import com.yolanda.nohttp.rest.Response;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overlay fragment for the live room. It reacts to socket and HTTP results for comments, gifts,
 * VIP entries, red packets, pendants, the guard list and PK. View updates from timers are routed
 * through handlers on the thread that created the fragment.
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener,DialogOPenListener,LivingRoomOpenTaskDialogListener,LoadHeadUserListListener,GiftTipsListener,StartScreenShotListener,SaveUserInfoListener,KeyboardHeightObserver{

    /**pk的游戏名称**/
    private String strGameName = "";

    //点击立即设置弹出框的延迟间隔
    private int SET_NAME_DELAY_TIME = 10000;
    //关注弹出框的延迟间隔
    private int ATTENTION_DELAY_TIME = 20000;
    /**
     * ConcurrentSkipListMap keeps keys sorted and allows concurrent access. It rejects null keys
     * and values, and all keys must be comparable with each other.
     */
    private Map map = new ConcurrentSkipListMap<>();
    private List<TopUsersBeen> topUsersBeens = new ArrayList<>();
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
    Handler setNameHandler = new Handler();
    Handler attentionHandler = new Handler();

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

    public AnchorFragment() {
        // 字段在声明处初始化
    }

    private Context context;
    /** 点赞控件 */
    private PeriscopeLayout periscopeLayout;

    private ImageView showTime;
    private TextView tvRocketTime;
    private TextView tvUserItem;
    /**
     * 守护列表
     */
    private RecyclerView guard_listview;
    private LinearLayout guard_list_layout;
    private LinearLayout empty_guard_layout;
    /**
     * 守护人数
     */
    private TextView total_guard_txt;

    /**
     * 要私聊的用户名
     */
    private String toMemeberUserName;

    /**
     * room_id，直播唯一标示
     */
    private String live_id = null;

    private int user_id;

    /** 评论列表数据 */
    private List<SocketMessageBean> commentBeanList = new ArrayList<SocketMessageBean>();

    private RelativeLayout enterLayout;

    private MarqueeText userName;

    private TextView userId;

    private TranslateAnimation enterAnimation;
    private ScaleAnimation vipScaleAnimation;


    private Activity activityLive ;


    private  List<GiftsBeen> giftsBeens;

    private String sendRedPacketUserName;
    private String sendRedPacketHeadUrl;
    private String Mc_Coins;

    private ArrayList<VipModel> vipModels;
    /**
     * 直播已进行的秒数
     */
    private long enterTime = 0L;

    private GiftDBManger giftDBManger = null;

    private RelativeLayout rlRocketRoad;
    private LinearLayout quickGift;
    private RelativeLayout redPacketRecord;
    private RelativeLayout rlInterest;
    private RelativeLayout rlFlash;
    private LinearLayout rlIsLive;
    private LinearLayout rlUserShow;
    private View viewArrow;
    private ImageView pkStartBtn;
    private PkProgressView pk_progress_view;
    private PkTipsView pk_tips_view;
    private LiveTopHeadAdapter liveTopHeadAdapter;

    /**
     * 观众人数
     */
    private int iUserCount = 0;

    private ImageView close;


    /**
     * VIP进场提示离场定时器
     */
    private Timer leavingTimer;
    private Timer showPacketTimer;
    private Timer hiddenRedPacketTimer;
    /**
     * 当前时间
     */
    private String strNowTime;
    /**
     * 开播时间
     */
    private String strStartTime;
    /**
     * 火箭时间
     */
    private long rocketTime;

    private boolean isPraise = false;


    private ArrayList<String> listUserData = new ArrayList<>();
    private JSONArray arrayGift = null;
    private int iLightNum = 0;
    /**
     * 挂件图片列表
     */
    private List<Drawable[]> drawables;

    /**
     * 挂件数据
     */
    private List<LiveActPendant> pendant ;

    private Bitmap bitmapQRCode = null;

    private boolean isTaskInfo = false;


    /**
     * 竖屏和横屏的挂件
     */
    private  PendentView normalPendant,landscapePendant;

    private final int SHOW_USER_SIZE = 10;

    private boolean firstLoad = true;
    private int startIndex = -1;
    private long currentCoins = 0L;
    private long leftPendantId = -1L;
    private long rightPendantId = -1L;
    private int sendQuickCount = 1;
    private boolean isSendRain = false;
    private boolean isFromStreamPush;
    private boolean isHorizontalScreen = false;
    private boolean isHorizontalVisiable = true;
    private boolean horizontalAdd = true;
    private boolean isRealWidth = false;
    private int realWidth = 0;
    private boolean isPressQuickGift = false;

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

    /**
     * 待加入评论列表的礼物消息
     */
    private List<SocketMessageBean> giftCommentList = new ArrayList<SocketMessageBean>();


    private boolean isPking;
    private boolean isPkFromMe;
    /**
     * 轨道房间ID
     */
    private String strRockRoomId = "";
    /**
     * 守护信息
     */
    private GuardUserBeen mGuardUserBeen;
    private List<GuardUserListBeen> mGuardUserLists;
    /**
     * 红包倒计时
     */
    private int showCount = 3;
    /**
     * 横屏和竖屏显示控制：1为竖屏，否则为横屏
     */
    private int showFlag = 1;
    private String mPkId;
    //PK令牌
    private String pkToken;

    private Handler openTaskDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goToTask();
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

                ToastUtil.showShort(jObj.optString("msg"));
            }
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
                            if (jObject.has("code") && jObject.getInt("code") == 10001) {
                                MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean,
                                        objectHttpListener);
                            }
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 131://判断是否点赞成功
                    try {
                        if (jObject.getString("status").equals("success") && jObject.getInt("code") == 0) {
                            isPraise = true;
                        } else {
                            if (jObject.has("code") && jObject.getInt("code") == 10001) {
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
                            if (jObject.has("code") && jObject.getInt("code") == 10001) {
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
                        if (jObject.has("code") && jObject.getString("status").equals("success") && jObject.getInt("code") == 0) {

                            MyShareperference.updateUserToken(context, jObject.getString("user_token"),jObject.getString("chat_key"));

                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(activityLive);//更新之后重新赋值
                            getLiveUsersTop();//获取排行榜
                        } else if (jObject.has("code") && jObject.getInt("code") == 1) {
                            //错误提示
                            T.show(getActivity(), jObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jObject.has("code") && (jObject.getInt("code") == 30001 || jObject.getInt("code") == 30002)) {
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
    final Handler handlerLight = new Handler();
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

}
