package com.zaldavo.priveria.fragment.livefragment;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.danmuview.GDanMuView;
import com.zaldavo.priveria.data.LivePlayInfoBeen;
import com.zaldavo.priveria.data.SocketMessageBean;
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
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GiftRainView;
import com.zaldavo.priveria.view.MarqueeText;
import com.zaldavo.priveria.widget.CurLiveRoomDataDialog;
import com.zaldavo.priveria.widget.FlashView;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import org.json.JSONObject;

public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {
    private Context context;
    //播放背景图
    private String cover = null;
    private int user_id;
    private boolean isFromStreamPush;
    private boolean isClose = true;
    private LiveMainMessageListern liveMainMessageListern;
    //礼物对话框
    private NewGiftFragment giftFragment = null;
    //直播间弹幕，两个view交替显示
    private GDanMuView danmuOne, danmuTwo;
    private boolean danmuFlag = true;
    private RelativeLayout pauseLay;
    private ImageView pauseBg, playerPauseBg, pauseBgTop;
    private RelativeLayout rlFlash;
    private RelativeLayout rlInterest;
    private LinearLayout rlIsLive;
    //红包雨相关的显示
    private RelativeLayout redPacketRecord;
    private RelativeLayout rlLucyMoney;
    private ImageView ivLuckymoney;
    private TextView tvLuckymoneyNum;
    private ImageView ivIsLive;
    private GiftRainView grvLuckyMoney;
    private int showFlag;
    private LinearLayout quickGift;
    private RelativeLayout rlRedSendTips;
    private TextView tvRedPacketSendUser, tvRedPacketRoadContent;
    private ImageView ivRedPacketSendUser;
    private AnimationDrawable animationDrawablePause;
    private Activity activityLive;
    private ImageView showTime;
    private HttpListener<JSONObject> objectHttpListener;
    private Timer showPacketTimer;
    private int showCount;
    private Handler countDownHandler, showRedPacketHandler ;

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
    private void showIsLiveRed(String nickname, String head, String phone) {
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
            ReceiveRedFragment mReceiveRedFragment = ReceiveRedFragment.newInstance(nickname, head, phone);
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
    }


}
