/*
 * Shows chat messages as bubbles that cross the screen one after another. createDanmuView builds a
 * bubble from a SocketMessageBean and adds it to the layout, where onLayout parks it just past the
 * screen edge. It then appends the bubble to mChildList. When the list was empty, start fades the
 * bubble in and, 400 ms later, mHandler takes the head off the list and slides it. One second
 * after each slide begins, a Timer asks showHandler to start the new head, so the chain runs until
 * the list is empty, and clearDanMu halts it and drops every bubble.
 */
package com.zaldavo.priveria.danmuview;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.listern.DanMuClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GuardHeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Danmaku layer. Each message becomes a child placed just off screen, then slides across one at a
 * time in the order held in mChildList, and is removed once across.
 */
public class GDanMuView extends RelativeLayout {
    /**
     * The direction sets both the sign of the slide in mHandler and which edge onLayout parks new
     * bubbles at.
     */
    public static enum XCDirection {
        FROM_RIGHT_TO_LEFT, // 从右往左
        FORM_LEFT_TO_RIGHT // 从左往右
    }

    /**
     * Holds only the most recent fade, so clearDanMu can cancel just that one.
     */
    private AlphaAnimation animation;

    /**
     * Holds only the most recently started slide; earlier slides still running are not reachable
     * through it.
     */
    private ViewPropertyAnimator animator;
    /**
     * 准备显示弹幕的集合
     */
    private List<View> mChildList;

    /**
     * 间隔时间
     */
    private int mDelayDuration = 400;

    /**
     * 弹幕移动方向
     */
    private XCDirection mDirection = XCDirection.FROM_RIGHT_TO_LEFT;

    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * Runs on the thread that built this view; each message dequeues one bubble and starts its
     * slide.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                if (null != mChildList && mChildList.size() > 0) {
                    final View view = mChildList.get(0);
                    // After this removal, the list holds only views that have not started sliding.
                    // The view itself stays a child of this layout until its slide ends.
                    mChildList.remove(0);
                    /**
                     * 式子为弹幕View的属性动画
                     * view.animate().translationXBy(-(mScreenWidth + view.getWidth()))
                     * x轴从0开始向左移动一个自身宽度加上屏幕宽度
                     */
                    if (mDirection == XCDirection.FROM_RIGHT_TO_LEFT) {
                        // The distance is screen width plus bubble width: with a 1080 px screen
                        // and a 300 px bubble parked at x=1080, it moves 1380 px left, ending with
                        // its right edge at 0, fully off screen.
                        animator = view.animate().translationXBy(-(mScreenWidth + view.getWidth()));
                    } else {
                        animator = view.animate().translationXBy((mScreenWidth + view.getWidth()));
                    }
                    // The time is fixed at 5 s, so wider bubbles travel farther and therefore
                    // faster: 1380 px over 5 s is 276 px/s.
                    animator.setDuration(5000);
                    animator.setInterpolator(new LinearInterpolator()); // 匀速
                    /**
                     * 动画的回调
                     */
                    animator.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // A Timer runs off the UI thread, so it posts through showHandler to
                            // get back onto this view's thread. The next bubble then fades for 400
                            // ms before sliding, so slides start at least 1.4 s apart.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // If the list is empty here the chain stops; createDanmuView
                                    // restarts it when the list size next becomes 1.
                                    if(mChildList.size()>0){
                                        showHandler.sendEmptyMessage(0);
                                    }
                                }
                            }, 1000);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Across the screen, the bubble is done and leaves the layout.
                            removeView(view);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animator.start();
                }
        }
    };
    /**
     * Starts the current head without removing it; mHandler removes it once its slide begins.
     */
    private Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != mChildList && mChildList.size() > 0) {
                final View view = mChildList.get(0);
                start(view);
            }
        }
    };

    public GDanMuView(Context context) {
        this(context, null);
    }

    public GDanMuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDanMuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        // 获取屏幕宽度
        mScreenWidth = getScreenWidth();

        mChildList = new ArrayList<>();
    }

    /**
     * Only delegates to createDanmuView.
     */
    public void addDanMuView(SocketMessageBean socketMessageBean) {
        createDanmuView(socketMessageBean);
    }

    public void createDanmuView(final SocketMessageBean socketMessageBean) {
        if(socketMessageBean==null){
            return;
        }

        View danmuView = null;

        // Gid 2 and 3 use the guard layout, and any other gid uses the plain layout.
        if (socketMessageBean != null && (socketMessageBean.getGid() == 2 || socketMessageBean.getGid() == 3)) {
            // 礼物消息
            danmuView = LayoutInflater.from(getContext()).inflate(R.layout.guard_danmu_view, null);
            GuardHeadView gift_head_view = (GuardHeadView) danmuView.findViewById(R.id.guard_head_view);
            TextView username = (TextView) danmuView.findViewById(R.id.name_txt);
            TextView giftName = (TextView) danmuView.findViewById(R.id.context_txt);
            // The two gids differ only in bubble background and name colour; both give the head
            // view size 30.
            if (socketMessageBean.getGid() == 2) {
                gift_head_view.setImgData(30, socketMessageBean.getGid(), socketMessageBean.getImage_head_icon_url());
                giftName.setBackgroundResource(R.drawable.barrage_blue);
                username.setTextColor(DBApplication.getInstance().getResources().getColor(R.color.c1E7AFF));
            } else if (socketMessageBean.getGid() == 3) {
                gift_head_view.setImgData(30, socketMessageBean.getGid(), socketMessageBean.getImage_head_icon_url());
                giftName.setBackgroundResource(R.drawable.barrage_violet);
                username.setTextColor(DBApplication.getInstance().getResources().getColor(R.color.c841CF8));
            }

            username.setText(socketMessageBean.getNick_name());
            giftName.setText(socketMessageBean.getContent());
        } else {
            // 普通消息
            danmuView = LayoutInflater.from(getContext()).inflate(R.layout.danmu_view, null);
            ImageView danmu_head = (ImageView) danmuView.findViewById(R.id.iv_danmu_head);
            ImageView danmu_rank = (ImageView) danmuView.findViewById(R.id.iv_danmu_award);
            TextView danmu_nick_name = (TextView) danmuView.findViewById(R.id.tv_danmu_name);
            TextView danmu_content = (TextView) danmuView.findViewById(R.id.tv_danmu_content);
            StaticConstantClass.setUserVipRank(socketMessageBean.getMember(), danmu_rank);
            // A randomly chosen default header image shows until Glide loads the avatar, cropped
            // to a circle.
            int index = StaticConstantClass.getRandomDefaultHeaderImage();
            Glide.with(DBApplication.getInstance()).load(socketMessageBean.getImage_head_icon_url())
                    .placeholder(index)
                    .dontAnimate()
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(danmu_head);
            danmu_nick_name.setText(socketMessageBean.getNick_name());
            danmu_content.setText(socketMessageBean.getContent());
        }
        // Clicks hand back the original bean, not the view, and nothing happens while no listener
        // is set.
        danmuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (danMuClickListener != null) {
                    danMuClickListener.onClick(socketMessageBean);
                }
            }
        });
        // The bubble joins the layout at once, but onLayout keeps it just outside the screen until
        // its slide brings it into view.
        addView(danmuView);
        mChildList.add(danmuView);

        // A size of 1 means no chain was running, so this bubble starts it; otherwise it waits its
        // turn in the list.
        if (mChildList.size() == 1) {
            start(danmuView);
        }
    }

    /**
     * The fade lasts 1000 ms, but the slide is posted after only mDelayDuration (400 ms), so the
     * bubble is still fading as it begins to move.
     */
    public void start(View view) {
        switchAnimation(view);
        mHandler.sendEmptyMessageDelayed(0, mDelayDuration);
    }

    /**
     * This is a view animation, so it changes only how the bubble is drawn, not its alpha
     * property.
     */
    private void switchAnimation(View view) {
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        view.startAnimation(animation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 获取子view的个数
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            RelativeLayout.LayoutParams params = (LayoutParams) childView
                    .getLayoutParams();
            if (params.leftMargin <= 0) {
                if (mDirection == XCDirection.FORM_LEFT_TO_RIGHT) {
                    childView.layout(-childView.getMeasuredWidth(),
                            params.topMargin, 0,
                            params.topMargin + childView.getMeasuredHeight());
                } else {
                    childView.layout(mScreenWidth, params.topMargin,
                            mScreenWidth + childView.getMeasuredWidth(),
                            params.topMargin + childView.getMeasuredHeight());
                }
            }

        }
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度（像素）
     */
    private int getScreenWidth() {
        // Called once from init, so mScreenWidth keeps the display width from when the view was
        // built.
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private DanMuClickListener danMuClickListener;

    public void setDanMuClickListener(DanMuClickListener danMuClickListener) {
        this.danMuClickListener = danMuClickListener;
    }

    /**
     * The list is emptied first, so a Timer task that fires later finds nothing and sends no
     * message. Cancelling the slide fires its end callback, which removes that bubble.
     * removeAllViews then drops every other bubble, including any still sliding.
     */
    public void clearDanMu() {
        if(mChildList!=null){
            mChildList.clear();
        }
        if(mHandler!=null){
            mHandler.removeMessages(0);
        }
        if(showHandler !=null){
            showHandler.removeMessages(0);
        }
        if(animator!=null){
            animator.cancel();
        }
        if(animation!=null){
            animation.cancel();
        }
        removeAllViews();
    }
}
