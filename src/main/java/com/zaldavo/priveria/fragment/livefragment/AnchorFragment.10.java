package com.zaldavo.priveria.fragment.livefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.LiveTopHeadAdapter;
import com.zaldavo.priveria.data.AllStationMessageBean;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.LiveHeadListBean;
import com.zaldavo.priveria.data.LuckGiftMessageBean;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.event.ChangePlearEvent;
import com.zaldavo.priveria.event.PkEndEvent;
import com.zaldavo.priveria.event.PkShowReadyEvent;
import com.zaldavo.priveria.event.ShowOtherAnthorNameEvent;
import com.zaldavo.priveria.event.SkinEvent;
import com.zaldavo.priveria.fragment.BuyGuardSuccessFragment;
import com.zaldavo.priveria.fragment.PkStartDailog;
import com.zaldavo.priveria.fragment.RefusedPkDialog;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.model.PillowTalkModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.praise.PeriscopeLayout;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.view.GiftRainView;
import com.zaldavo.priveria.view.MarqueeText;
import com.zaldavo.priveria.view.PkProgressView;
import com.zaldavo.priveria.view.PkTipsView;
import com.zaldavo.priveria.widget.AnchorWarnDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Anchor-side overlay of a live room. updateUI turns socket messages into list lines, animations,
 * rain, PK state and dialogs.
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener,
        DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener,
        GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {
    private Activity activityLive;//当前界面的
    private Context context;
    private LiveMainMessageListern liveMainMessageListern;//这里主要是关闭直播的回调

    private ImageView close;
    private TextView userId;
    private PopupWindow popupWindow;
    private LinearLayout llShowLeftProgress;
    private LinearLayout llShowRightProgress;
    private String pkToken;

    private TextView followBtn;//关注主播的按钮
    private PeriscopeLayout periscopeLayout;
    private RelativeLayout rlRedSendTips;
    private GiftRainView grvLuckyMoney;
    private RelativeLayout rlRocketRoad;

    /**
     * Rocket countdown in seconds. A rocket notice sets it to 600, shown as 10:00.
     */
    private long rocketTime;
    private ImageView pkStartBtn;
    private MarqueeText mtRocketContent;
    private TextView tvRocketTime;
    private SoftInputFragment softInputFragment;
    private String live_id = null;
    private LiveTopHeadAdapter liveTopHeadAdapter;
    /**
     * Comment entries in display order. The last entry may be overwritten by collapsed login or
     * upvote notices.
     */
    private List<SocketMessageBean> commentBeanList = new ArrayList<>();
    /**
     * Running popularity total, raised by gift and red packet coins.
     */
    private int pop_num = 0;//人气的值
    private List<SocketMessageBean> giftList = new ArrayList<>();
    private List<SocketMessageBean> luxuryGiftList = new ArrayList<>();
    private GiftDBManger giftDBManger = null;//数据库的增删改查
    private int iUserCount = 0;//直播间的当前人数
    private ArrayList<String> listUserData = new ArrayList<>();

    private JSONArray arrayGift = null;//礼物列表
    private int user_id;//自己的user_id
    private String strLuckyMoneyId = "";//红包id
    /**
     * Rain catches waiting for their server return. Each return uses up the entry at index 0.
     */
    private List<HashMap<String, Integer>> listRedRecord = null;//红包雨的获得记录
    private String Mc_Coins;
    private boolean isPause;
    private String sendRedPacketUserName;
    private String sendRedPacketHeadUrl;
    private boolean currentIsLiveMgr = false;
    private int rainType = 1;//default 1: red package rain, 2:bean rain
    private Timer showPacketTimer;
    private String strRoomId = "";
    private String strRockRoomId;
    private LuckGiftMessageBean luckGiftMessageBean;
    private PkProgressView pk_progress_view;
    private PkTipsView pk_tips_view;
    private LinearLayout pkguestanchor_layout;
    private long leftPendantId;
    private long rightPendantId;
    private boolean isPking;
    /**
     * True only on the anchor who sent the PK invite. pk_close, pk_refuse and pk_cancel clear it.
     */
    private boolean isPkFromMe;
    private String mPkId;
    private int hotRank;
    private int topRank;
    private boolean lastLoginNotice;
    private boolean lastUpVote;
    private int redLoadDelay = 0;
    private int redPlayTime = 0;
    private int silverLoadDelay = 0;
    private int silverPlayTime = 0;
    private int iLightNum = 0;
    private boolean isSendRain;
    /**
     * Pending gift combos keyed by sender id followed by gift id. Values are the latest
     * SocketMessageBean for that pair.
     */
    private Map map;
    private Handler animHandler;
    private Runnable rocketTimeRun;
    private HttpListener<JSONObject> objectHttpListener;
    private int showCount;
    final Handler handlerLight;
    Runnable runnableLight;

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
}
