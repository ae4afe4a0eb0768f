package com.zaldavo.priveria.fragment.livefragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.GDanMuView;
import com.zaldavo.priveria.data.GiftsBeen;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.fragment.PkFriendDialog;
import com.zaldavo.priveria.listern.DanMuClickListener;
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
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.view.GiftRainView;
import com.zaldavo.priveria.view.PkTipsView;
import com.zaldavo.priveria.widget.GiftAnimationUtil;
import com.zaldavo.priveria.widget.LiveToolsDialog;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wires the click and touch handlers of the live room overlay. It also receives socket, dialog,
 * gift tip, screenshot, user info and keyboard height callbacks through the listed interfaces.
 */
public class AnchorFragment extends Fragment
        implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {
    private View rootView;
    private String live_id = null;
    private String user_name = null;
    private int user_id;

    private ImageView headImg, shareBtn, chatBtn, close, chatPrivate,
            ivIsLive, interceptallview, first_img, ivPopMore;
    private TextView followBtn;
    private Context context;
    private boolean isUserTouchCommentList = false;
    private TextView newCommentNote;

    private LiveMainMessageListern liveMainMessageListern;

    private int newCommentNum = 0;
    private LinearLayout rlIsLive, total_guard_layout;
    private RelativeLayout redPacketRecord, selectGiftRelative, rlAllGiftTips, rlRocketRoad;
    private String strLuckyMoneyId = "";
    private boolean isFromStreamPush;
    private GiftRainView grvLuckyMoney;
    private PkTipsView pk_tips_view;
    private List<HashMap<String, Integer>> listRedRecord = null;
    private TimerTask giftTask;
    private Timer giftTimer;


    private ImageView pkStartBtn, star_ico_img;
    private boolean isClose = true;

    private int rainType = 1;
    private String strRoomId = "";
    private ListView commentList;
    private String sendRedPacketHeadUrl, sendRedPacketUserName, Mc_Coins;
    private Timer showPacketTimer;

    private boolean isTaskInfo = false;
    private Activity activityLive;

    private String mPkId;
    private boolean isPking;
    private GDanMuView danmuTwo;
    private GDanMuView danmuOne;
    private LinearLayout rlListHotMark;

    private int forward;
    private List<GiftsBeen> giftsBeens;
    private Timer quickTimer;
    private QuickTimerTask quickTimerTask;
    private ObjectAnimator scaleQuickGift;
    private TextView tvLuckGift;
    private String strRockRoomId;
    private boolean isPressQuickGift;
    private String strGameName;
    private Map map;
    private HttpListener<JSONObject> objectListener;
    private HttpListener<JSONObject> objectHttpListener;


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
                // During a PK, close only asks to end the PK and does not close the room. This
                // path reports through objectHttpListener, while the PK button further down uses
                // objectListener.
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

                                CallServerUtil.pkStop(getActivity(), mPkId, objectListener);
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


}
