/*
 * Keeps at most two gift rows in a given LinearLayout and removes each row after 3000 ms without
 * an update. Each incoming GiftModel is checked against the models stored as row tags. A matching
 * sender and gift id replays that row's combo, a different gift while two rows show overwrites the
 * row with the older update time, and otherwise a new GiftView is appended. A Timer started with
 * the first gift polls every 1500 ms, fades out one expired row per tick and stops itself once the
 * layout is empty. addGiftData and the timer's stop share this object's monitor.
 */
package com.zaldavo.priveria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GiftManager {

    private Context mContext;
    private LinearLayout vGiftLinearLayout;//礼物布局上下文
    private List<GiftModel> mGiftList = new ArrayList<>();//多个礼物数据列表
    private Timer mGiftClearTimer = null;//定时一个变量
    /**
     * Polling period in ms; with the 3000 ms age limit, a row is picked for removal between 3000
     * and about 4500 ms after its last update.
     */
    private int mGiftClearTimerInterval = 1500;
    private final static int mGiftClearInterval = 3000;//两次礼物之间时间间隔，单位毫秒
    /**
     * A new row is added only while fewer than this many show, so the layout never holds more than
     * two; the replacement choice in findViewByMessage reads children 0 and 1 directly and so
     * relies on this value.
     */
    private final static int mGiftMaxNumber = 2;//最大礼物视图个数

    /**
     * Lets the first tick skip the stop check, since the timer starts before the first row is
     * added and that tick, run at delay 0, may see no rows.
     */
    private boolean isFirstInitTimer = true;
    private boolean isLianCheng;
    private boolean isChangeGift;

    public GiftManager(Context context, LinearLayout giftLinearLayout) {
        mContext = context;
        vGiftLinearLayout = giftLinearLayout;
    }

    /**
     * A null timer means none is running: first use, after cleanAll, or after the timer stopped
     * itself on an empty layout.
     */
    public synchronized void addGiftData(GiftModel object) {
        if (mGiftClearTimer == null) {
            isFirstInitTimer = true;
            startTimer();
        }
        startGiftAnim(object);
    }

    private void startTimer() {
        mGiftClearTimer = new Timer();
        mGiftClearTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int childCount = vGiftLinearLayout.getChildCount();
                // The count is read again under the lock so that a row added by addGiftData since
                // the first read keeps the timer running.
                if (childCount == 0 && !isFirstInitTimer) {
                    synchronized (GiftManager.this) {
                        if (vGiftLinearLayout.getChildCount() == 0) {
                            mGiftClearTimer.cancel();
                            mGiftClearTimer = null;
                        }
                    }
                } else {
                    isFirstInitTimer = false;
                    // The break handles at most one expired row per tick, so when both rows expire
                    // the second goes on a later tick; a row last updated at 0 ms is faded at the
                    // first tick at or after 3000 ms.
                    for (int i = 0; i < childCount; i++) {
                        View child = vGiftLinearLayout.getChildAt(i);
                        if (child == null) break;
                        GiftModel giftModel = (GiftModel) child.getTag();
                        if (System.currentTimeMillis() - giftModel.getUpdateTime() >= mGiftClearInterval) {
                            //清除动画
                            removeAnimalView(i);
                            break;
                        }
                    }
                }
            }
        }, 0, mGiftClearTimerInterval);
    }

    private void startGiftAnim(GiftModel object) {
        View giftView = findViewByMessage(object); // 当前礼物在列表中是否已存在，结果是以设置tag形式的数据判断(比较sendUserId和giftId)
        // Stamping the incoming object, which then becomes the row's tag, resets that row's age on
        // every combo and keeps it on screen.
        object.setUpdateTime(System.currentTimeMillis());// 设置更新时间
        if (giftView == null) { // 列表中未存或礼物列表中礼物只有0\1个(新礼物)，显示新礼物
            giftView = addAnimalView(object);
            giftView.setTag(object);// 新礼物对象设置到礼物控件的tag属性中
            vGiftLinearLayout.addView(giftView); // 更新礼物控件
        } else {
            // The tag is set before either animation because comboAnimation reads the count and
            // win number from the tag, not from a parameter.
            giftView.setTag(object);
            if (isLianCheng) {
                ((GiftView) giftView).comboAnimation(giftView); // 显示连送礼物的动画(数字改变的那部分)
            } else if (isChangeGift) {
                ((GiftView) giftView).setGiftData(giftView, object, false);// 页面上已显示两个其他礼物，用新礼物替换更新时间较早的那个
            }
        }
    }


    // 添加礼物数据视图
    private View addAnimalView(GiftModel object) {
        return new GiftView(mContext, object, vGiftLinearLayout);//所有的添加都这里从代码加载

    }

    /**
     * Returns the row to reuse, or null for a new one, and reports the kind of match through
     * isLianCheng and isChangeGift, which startGiftAnim reads right after; both are cleared first
     * so a previous call's result never carries over.
     */
    private View findViewByMessage(GiftModel object) {
        isLianCheng = false;
        isChangeGift = false;
        // 判断当前礼物是否已在礼物控件的列表中存在，sendUserId和giftId重复的表示连送礼物
        for (int i = 0; i < vGiftLinearLayout.getChildCount(); i++) {
            View iGiftView = vGiftLinearLayout.getChildAt(i);
            GiftModel iGiftModel = (GiftModel) iGiftView.getTag();
            // 连送礼物，返回已显示的该礼物视图
            if (iGiftModel.getSendUserId().equals(object.getSendUserId()) && iGiftModel.getGiftId().equals(object.getGiftId())) {
                isLianCheng = true;
                return vGiftLinearLayout.getChildAt(i);
            }
        }
        //礼物个数达到mGiftMaxNumber
        for (int i = 0; i < vGiftLinearLayout.getChildCount(); i++) {
            View iGiftView = vGiftLinearLayout.getChildAt(i);
            GiftModel iGiftModel = (GiftModel) iGiftView.getTag();
            // 当前动画礼物控件个数达到mGiftMaxNumber，则返回更新时间较早的那个对象
            if (vGiftLinearLayout.getChildCount() >= mGiftMaxNumber && (!iGiftModel.getSendUserId().equals(object.getSendUserId()) || !iGiftModel.getGiftId().equals(object.getGiftId()))) {
                isChangeGift = true;
                GiftModel firstGiftModel = ((GiftModel) vGiftLinearLayout.getChildAt(0).getTag());
                GiftModel secondGiftModel = ((GiftModel) vGiftLinearLayout.getChildAt(1).getTag());
                if (firstGiftModel.getUpdateTime() > secondGiftModel.getUpdateTime()) {
                    return vGiftLinearLayout.getChildAt(1);
                } else {
                    return vGiftLinearLayout.getChildAt(0);
                }

            }
        }
        return null;
    }


    /**
     * Called on the Timer thread, so the index is checked against the current count and the fade
     * is posted to the UI thread through the layout.
     */
    private void removeAnimalView(int position) {
        if (position >= vGiftLinearLayout.getChildCount()) return;
        final View removeView = vGiftLinearLayout.getChildAt(position);
        vGiftLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                endAnmation(removeView);
            }
        });
    }

    /**
     * The row stays a child of the layout until hideGift ends; there its count, multiplier, win
     * text and rotating light are hidden and it is removed. An exception during setup is dropped
     * and the row stays, so a later tick finds it still expired and tries again.
     */
    public void endAnmation(final View removeView) {
        if (removeView == null) return;
        try {
            final LinearLayout llGiftNum = (LinearLayout) removeView.findViewById(R.id.ll_gift_num);
            final ImageView ivGiftMul = (ImageView) removeView.findViewById(R.id.iv_gift_mul);
            final TextView tvWinNum = (TextView) removeView.findViewById(R.id.tv_win_num);
            final ImageView ivRotateLight = (ImageView) removeView.findViewById(R.id.iv_rotate_light);
            final RelativeLayout rlRotate = (RelativeLayout) removeView.findViewById(R.id.rl_rotate);
            final ObjectAnimator hideGift = GiftAnimationUtil.createFadeAnimator(removeView, 0f, -100f, 260, 0);
            hideGift.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (tvWinNum != null) {
                        tvWinNum.clearAnimation();
                        tvWinNum.setVisibility(View.GONE);
                    }
                    if (ivRotateLight != null) {
                        ivRotateLight.clearAnimation();
                    }
                    if (animation != null) {
                        animation.cancel();
                    }
                    if (rlRotate != null) {
                        rlRotate.setVisibility(View.GONE);
                    }
                    ivGiftMul.setVisibility(View.INVISIBLE);
                    llGiftNum.setVisibility(View.INVISIBLE);
                    vGiftLinearLayout.removeView(removeView);
                    removeView.setVisibility(View.INVISIBLE);
                }
            });
            GiftAnimationUtil.startAnimation(hideGift, GiftAnimationUtil.createFadeAnimator(removeView, 100f, 0f, 0, 0)).start();
        } catch (Exception e) {
        }

    }

    /**
     * Removes every row at once without the fade; the next addGiftData sees the null timer and
     * starts a new one.
     */
    public void cleanAll() {
        if (mGiftClearTimer != null) {
            mGiftClearTimer.cancel();
            mGiftClearTimer = null;
        }
        if (vGiftLinearLayout != null) {
            vGiftLinearLayout.removeAllViews();
            vGiftLinearLayout.clearAnimation();
        }

    }
}
