package com.zaldavo.priveria.fragment.livefragment;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.adapter.LiveTopHeadAdapter;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.danmuview.GDanMuView;
import com.zaldavo.priveria.data.GuardUserListBeen;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.data.TopUsersBeen;
import com.zaldavo.priveria.event.AgoraRecoveryEvent;
import com.zaldavo.priveria.event.CancelPkEvent;
import com.zaldavo.priveria.event.ChangeCameraEvent;
import com.zaldavo.priveria.event.ClickUserInfoEvent;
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
import com.zaldavo.priveria.event.ShowOtherAnthorNameEvent;
import com.zaldavo.priveria.event.ShowUserInfoEvent;
import com.zaldavo.priveria.event.StartPkEvent;
import com.zaldavo.priveria.event.UpdateLiveRoomTopHeadEvent;
import com.zaldavo.priveria.event.WeekStarStatusEvent;
import com.zaldavo.priveria.fragment.FirstRechargeFragment;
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
import com.zaldavo.priveria.screenshot.ScreenShotListenManager;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.NoScrollViewPager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.MarqueeText;
import com.zaldavo.priveria.view.PkProgressView;
import com.zaldavo.priveria.view.PkTipsView;
import com.zaldavo.priveria.view.VerticalViewPager;
import com.zaldavo.priveria.widget.GiftManager;
import com.zaldavo.priveria.widget.GiftModel;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.tools.NetUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener,
        DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener,
        StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {

    private String live_id = null;
    private String user_name = null;
    private MyTaskFragment myTaskFragment;
    private List<SocketMessageBean> commentBeanList = new ArrayList<>();
    private NewGiftFragment giftFragment = null;


    private NetWorkChangeReceiver netWorkChangeReceiver;
    private TextView userId;

    private GiftManager mGiftManager;
    private Runnable runGiftClear;
    private Handler handlerGiftClear;
    private Runnable runnableStation;
    private Handler handlerStation;
    private ImageView star_ico_img;

    private RelativeLayout bottomLay;

    private Request<JSONObject> requestLeft;
    private Request<JSONObject> requestRight;

    private AnimationDrawable animationDrawablePause;
    private AnimationDrawable animationDrawable = null;

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;

    private Bitmap bitmapQRCode = null;
    private ScreenShotListenManager manager = null;
    private Activity activityLive;

    private ListView commentList;
    private Context context;
    private GDanMuView danmuOne;
    private NoScrollViewPager drawViewpager;
    private Handler handlerTipsShow;
    private boolean isPkFromMe;
    private boolean isPking;
    private ImageView ivGiftTips;
    private LiveMainMessageListern liveMainMessageListern;
    private LiveTopHeadAdapter liveTopHeadAdapter;
    private String mPkId;
    private String pkToken;
    private PkProgressView pk_progress_view;
    private PkTipsView pk_tips_view;
    private MarqueeText pkguestanchor_id;
    private LinearLayout pkguestanchor_layout;
    private Timer quickTimer;
    private QuickTimerTask quickTimerTask;
    private RelativeLayout rlGiftTips;
    private Runnable runnableTipsShow;
    private TextView tvGiftTipsContent;
    private TextView tvGiftTipsTitle;
    private Timer updateTimer;
    private boolean isSendRain;
    private List<TopUsersBeen> topUsersBeens;
    Handler badgeHandler;
    private HttpListener<JSONObject> objectListener;
    private Handler deleteHandler;
    private HttpListener<JSONObject> objectHttpListener;
    private Handler showRedPacketHandler;
    private Handler hiddenRedPacketHandler;

    public class NetWorkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The toast is shown only when mobile data is up and Wi-Fi is not, warning that
            // traffic may now be charged.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean wifi = NetUtil.isWifiConnected();
                boolean mobile = NetUtil.isMobileConnected();

                if (!wifi && mobile) {
                    T.showLong(context, "已切换4G/3G网络，可能会产生流量费用，土豪随意!");
                }
            }
        }
    }

    private VerticalViewPager verticalViewPager;

    private RecyclerView guard_listview;
    private List<GuardUserListBeen> mGuardUserLists;
    private ImageView down_point_img;
    private ImageView interceptallview;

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
            guardUserListSize = mGuardUserLists.size();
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

    private int user_id;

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
        // gone.
        StaticConstantClass.liveingUpdateVipInfoListener = null;
        StaticConstantClass.loadHeadUserListListener = null;
        StaticConstantClass.startScreenShotListener = null;
        StaticConstantClass.livingRoomOpenTaskDialogListener = null;
        if (null != myTaskFragment) {
            myTaskFragment.setDialogOpenListener(null);
        }
        StaticConstantClass.socketClient.setSocketRefreshListern(null);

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

}
