package com.zaldavo.priveria.fragment.livefragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.banner.BadgeImageBanner;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.LiveActBadge;
import com.zaldavo.priveria.data.LiveActPendant;
import com.zaldavo.priveria.fragment.ShortcutPayFragment;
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
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.view.MarqueeText;
import com.zaldavo.priveria.widget.PendentView;
import java.util.ArrayList;
import java.util.List;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener,
        LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener,
        KeyboardHeightObserver {

    private Context context;

    private String live_id = null;
    private String head_img = null;
    private String anchor_id = null;
    private int pop_num = 0;
    private String jsonData;
    private boolean isFollow = false;
    private int hotRank;
    private int topRank;//日榜
    private MarqueeText userName;
    private TextView anchorId; //主播id
    private NewGiftFragment giftFragment = null;
    private TextView popularText;
    private ListView commentList;
    private ImageView headImg;
    private TextView followBtn;
    private LinearLayout rlUserShow;//主播信息栏
    private PendentView normalPendant;
    private PendentView landscapePendant;
    private LiveMainMessageListern liveMainMessageListern;
    private Activity activityLive;
    private ScreenShareFragment screenShareFragment;
    private int weekstar;
    private ImageView star_ico_img;
    private PopupHumanFragment popupHumanFragment;
    private ShortcutPayFragment shortcutPayFragment;//快捷支付
    private ImageView first_img;
    private int private_chat;//私信服务
    private TextView userId;
    private ImageView chatPrivate;
    private int set_name;
    private BadgeImageBanner bannerBadgeShow;
    private RelativeLayout chat_lay;
    private List<Drawable[]> drawables;
    private RelativeLayout.LayoutParams frameParams;
    private boolean isFromStreamPush;
    private MarqueeText mtRocketContent;
    private MyHotListFragment myHotListFragment;
    private MyTaskFragment myTaskFragment;
    private List<LiveActPendant> pendant;
    private RelativeLayout rlRedSendTips;
    private RelativeLayout rlRocketRoad;
    private RelativeLayout.LayoutParams rl_user_showParams;
    private String rocketContent;
    private long rocketTime;
    private SoftInputFragment softInputFragment;
    private TextView tvRocketTime;
    private ArrayList<VipModel> vipModels;
    private boolean isPraise = false;
    private String strUserId = "";
    private boolean currentIsLiveMgr = false;
    private int vipType = -1;
    private String strRockRoomId;
    private boolean isHorizontalScreen;
    private int showFlag;
    private int ATTENTION_DELAY_TIME;
    Handler badgeHandler;
    Handler setNameHandler;
    Handler attentionHandler;
    Runnable setNameRun;
    Runnable attentionRun;
    private Handler animHandler;
    private Runnable timeRunable;
    private Runnable rocketTimeRun;
    private Handler showImageHandle;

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
                                showPandent();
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

    private List<LiveActBadge> badge;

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

}
