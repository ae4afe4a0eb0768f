package com.zaldavo.priveria.fragment.livefragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaldavo.priveria.adapter.CommentListAdapter;
import com.zaldavo.priveria.banner.BadgeImageBanner;
import com.zaldavo.priveria.danmuview.GDanMuView;
import com.zaldavo.priveria.data.LiveActBadge;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.fragment.livefragment.gift.NewGiftFragment;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GiftRainView;
import com.zaldavo.priveria.view.PkProgressView;
import com.zaldavo.priveria.widget.GiftManager;
import com.zaldavo.priveria.widget.PendentView;
import com.yolanda.nohttp.rest.Request;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overlay fragment for the anchor's live room. It handles comments, gifts, red packets, PK and
 * pendants, and receives socket and dialog callbacks through the listener interfaces.
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener,
        LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {

    private View viewArrow;
    private ListView commentList;
    private RelativeLayout enterLayout;
    private RelativeLayout rlInterest;
    private RelativeLayout rlVehicle;
    private RelativeLayout rlFlash;
    private LinearLayout guard_list_layout;
    private LinearLayout empty_guard_layout;
    private RelativeLayout rlGiftTips;
    private RelativeLayout rlAllGiftTips;
    private RelativeLayout pauseLay;
    private RelativeLayout rlListInfo;
    private ImageView ivStationLight;
    private GDanMuView danmuOne, danmuTwo;
    private RelativeLayout rlRocketRoad;
    private RelativeLayout rlRedSendTips;
    private long rocketTime;
    private LinearLayout rlListHotMark;
    private Context context;

    private int startIndex;
    private int hotRank;
    private int topRank;
    private long leftPendantId;
    private long rightPendantId;
    private boolean isSendRain;
    private boolean isHorizontalScreen;
    private boolean isHorizontalVisiable;
    private boolean horizontalAdd;
    private boolean isRealWidth;
    private int realWidth;
    private boolean isPressQuickGift;
    private Map map;

    private Activity activityLive;

    private NewGiftFragment giftFragment = null;//弹出礼物对话框
    private LiveFollowFragment liveFollowFragment = null;

    private TextView userId;
    private RecyclerView userHeadRecylerView;
    private QuickTimerTask quickTimerTask;

    //头像加入离开阀值时间
    private Timer leavingTimer;

    private Handler showVipUserHandler;
    private BadgeImageBanner bannerBadgeShow;
    private List<LiveActBadge> badge;

    private boolean isPkFromMe;
    private LinearLayout pkguestanchor_layout;
    private PkProgressView pk_progress_view;
    private TimerTask giftTask;
    private Timer giftTimer;
    private GiftRainView grvLuckyMoney;
    private Handler handlerGiftClear;
    private Handler handlerTipsShow;
    private Timer hiddenRedPacketTimer;
    private PendentView landscapePendant;
    private PendentView normalPendant;
    private boolean lastLoginNotice;
    private boolean lastUpVote;
    private LinearLayout llShowLeftProgress;
    private LinearLayout llShowRightProgress;
    private GiftManager mGiftManager;
    private PopupWindow popupWindow;
    private RelativeLayout redPacketRecord;
    private Request<JSONObject> requestLeft;
    private Request<JSONObject> requestRight;
    private Runnable runGiftClear;
    private Runnable runnableTipsShow;

    private CommentListAdapter commentListAdapter = null;
    private String live_id = null;
    private int pop_num = 0;
    private List<SocketMessageBean> giftCommentList = new ArrayList<>();
    private List<SocketMessageBean> luxuryGiftList = new ArrayList<>();
    private long enterTime = 0L;
    private int newCommentNum = 0;
    private boolean isPraise = false;
    private AnimationDrawable animationDrawable = null;
    private List<HashMap<String, Integer>> listRedRecord = null;
    private Bitmap bitmapQRCode = null;
    private boolean firstLoad;
    private int sendQuickCount;
    private int showFlag;
    private String strGameName;
    private Handler animHandler;
    private Runnable giftCommentDelay;
    private Handler showRedPacketHandler;
    private Handler hiddenRedPacketHandler;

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

    private boolean isUserTouchCommentList = false;
    private List<SocketMessageBean> commentBeanList = new ArrayList<>();
    private TextView newCommentNote;
    private Handler handlerStation;
    private Runnable runnableStation;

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

    private RelativeLayout rootLay;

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
            giftFragment.dismiss();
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

}
