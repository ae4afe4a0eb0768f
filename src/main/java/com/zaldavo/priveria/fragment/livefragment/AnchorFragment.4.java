package com.zaldavo.priveria.fragment.livefragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.LiveTopHeadAdapter;
import com.zaldavo.priveria.banner.BadgeImageBanner;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.danmuview.GDanMuView;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.praise.PeriscopeLayout;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GiftRainView;
import com.zaldavo.priveria.view.GuardHeadView;
import com.zaldavo.priveria.view.MarqueeText;
import com.zaldavo.priveria.view.PkProgressView;
import com.zaldavo.priveria.view.PkTipsView;
import com.zaldavo.priveria.widget.GiftManager;
import com.zaldavo.priveria.widget.PendentView;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import org.json.JSONObject;

public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {

    private Activity activityLive;
    private TextView anchorId;
    private BadgeImageBanner bannerBadgeShow;
    private RelativeLayout bottomLay;
    private ImageView chatBtn;
    private ImageView chatPrivate;
    private RelativeLayout chat_lay;
    private ImageView close;
    private ListView commentList;
    private RelativeLayout content_layout;
    private Context context;
    private TextView context_txt;
    private GDanMuView danmuOne;
    private GDanMuView danmuTwo;
    private ImageView down_point_img;
    private LinearLayout empty_guard_layout;
    private TextView empty_guard_txt;
    private RelativeLayout enterLayout;
    private RelativeLayout enter_guard_layout;
    private ImageView first_img;
    private TextView followBtn;
    //礼物动画管理
    private LinearLayout giftLayParent;
    private GiftRainView grvLuckyMoney;
    private GuardHeadView guard_head_view;
    private LinearLayout guard_list_layout;
    private RecyclerView guard_listview;
    private ImageView headImg;
    private RelativeLayout headRelative;
    private ImageView interceptallview;
    private boolean isFromStreamPush;
    private ImageView ivGiftTips;
    private ImageView ivIsLive;
    private ImageView ivLuckymoney;
    private ImageView ivPopMore;
    private ImageView ivQuickHundred;
    private ImageView ivQuickMul;
    private ImageView ivQuickOne;
    private ImageView ivQuickTen;
    private ImageView ivQuickThousand;
    private ImageView ivRedPacketSendUser;
    private PendentView landscapePendant;
    private LiveTopHeadAdapter liveTopHeadAdapter;
    //礼物动画管理
    private GiftManager mGiftManager;
    private MarqueeText mtRocketContent;
    private TextView newCommentNote;
    private PendentView normalPendant;
    private ImageView pauseBg;
    private ImageView pauseBgTop;
    private RelativeLayout pauseLay;
    private PeriscopeLayout periscopeLayout;
    private ImageView pkStartBtn;
    private PkProgressView pk_progress_view;
    private PkTipsView pk_tips_view;
    private MarqueeText pkguestanchor_id;
    private LinearLayout pkguestanchor_layout;
    private ImageView playerPauseBg;
    private TextView popularText;
    private int private_chat;
    private LinearLayout quickGift;
    private RelativeLayout redPacketRecord;
    private RelativeLayout rlAllGiftTips;
    private RelativeLayout rlFlash;
    private RelativeLayout rlGiftTips;
    private RelativeLayout rlInterest;
    private LinearLayout rlIsLive;
    private LinearLayout rlListHotMark;
    private RelativeLayout rlLuckGift;
    private RelativeLayout rlLucyMoney;
    private RelativeLayout rlRedSendTips;
    private RelativeLayout rlRocketRoad;
    private LinearLayout rlUserShow;
    private RelativeLayout rlVehicle;
    private RelativeLayout rlVerticalLive;
    private String rocketContent;
    private long rocketTime;
    private RelativeLayout rootLay;
    private View rootView;
    private ImageView selectGiftImage;
    private RelativeLayout selectGiftRelative;
    private int set_name;
    private ImageView shareBtn;
    private LinearLayout showQuickNumber;
    private ImageView showTime;
    private ImageView star_ico_img;
    private String toMemberId;
    private LinearLayout total_guard_layout;
    //总共守护人数
    private TextView total_guard_txt;
    private TextView tvGiftTipsContent;
    private TextView tvGiftTipsTitle;
    private TextView tvListDescribe;
    private TextView tvListHotSort;
    private TextView tvLuckGift;
    private TextView tvLuckymoneyNum;
    private TextView tvRedPacketRoadContent;
    private TextView tvRedPacketSendUser;
    private TextView tvRocketTime;
    private TextView tvUserItem;
    private RecyclerView userHeadRecylerView;
    private TextView userId;
    private MarqueeText userName;
    private int user_id;
    private TextView vipInfo;
    private ImageView vip_bg_image;
    private RelativeLayout vip_rl_user_show;
    private String live_id = null;
    private String user_name = null;
    private String head_img = null;
    private String anchor_id = null;
    private String cover = null;
    private int pop_num = 0;
    private GiftDBManger giftDBManger = null;
    private boolean isFollow = false;
    private boolean isLiveOrLiveMgr = false;
    private int iUserCount = 0;
    private String strRockRoomId;
    private int showFlag;
    private Handler animHandler;
    private Runnable rocketTimeRun;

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


}
