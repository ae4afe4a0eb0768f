/*
 * Shows one gift banner, with the sender's avatar, name and VIP rank, the gift picture, a combo
 * count drawn from digit images, and an optional multiplier reward. A GiftModel must be set
 * through setGift or setPushInfo before startAnimation, because mGift is read without a null
 * check. The animations run as a chain: the banner flies in, then the gift picture flies in, and
 * its end starts comboAnimation. When the combo scale ends, a runnable is posted on mHandler that
 * calls dismiss(mIndex) on the listener after GIFT_DISMISS_TIME. setGiftCount and setPushInfo show
 * the reward as text that hides after 3000 ms, or as a rotating halo with a luck image when the
 * multiplier is 100 or more. The isShowing and isEnd flags are set when the banner starts to move;
 * otherwise only callers change them.
 */
package com.zaldavo.priveria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.AboutLiveMethod;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GiftFrameLayout extends RelativeLayout {

    private static final String TAG = "GiftFrameLayout";
    /**
     * Delay in milliseconds from the end of the combo-number scale to the dismiss callback. It
     * restarts each time comboAnimation runs again.
     */
    public static final int GIFT_DISMISS_TIME = 3000;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, normally the
     * main thread, so its posted runnables may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds the pending dismiss runnable. removeDismissGiftCallback only clears the handler while
     * this is non-null.
     */
    private Runnable mCurrentAnimRunnable;
    private GiftModel mGift;

    /**
     * Slot number sent back through dismiss, so a caller holding several banners can tell which
     * one finished. It stays 1 until setIndex is called.
     */
    private int mIndex = 1;

    private LayoutInflater mInflater;
    private View view;
    private ImageView ivNumOne;//个位数
    private ImageView ivNumTwo;//十位数
    private ImageView ivNumThree;//百位数
    private ImageView ivNumFour;//千位数
    private ImageView ivNumFive;//万位数


    private boolean isShowing = false;
    /**
     * Starts true and becomes false when the banner starts to fly in. Inside this class nothing
     * sets it back to true.
     */
    private boolean isEnd = true;
    private LinearLayout llGiftNum;
    private ImageView ivGiftMul;
    /**
     * Count drawn by the digit images. setGift keeps the previous value when the model's count is
     * zero.
     */
    private int mGiftCount;
    /**
     * Created on the first combo and reused afterwards, so the listener that schedules dismiss is
     * attached only once.
     */
    private ObjectAnimator scaleGiftNum;
    private ObjectAnimator scaleGiftWin;
    /**
     * Halo rotation shared by setImageRotate, clearAnimation and clearEndAnmation.
     */
    private RotateAnimation animation;
    private GetClickListener clickListener;
    private ImageView vipRank;

    private TextView tvWinNum;
    private RelativeLayout head;
    private ImageView ivLuckNum;
    private RelativeLayout rlRotate;
    private ImageView ivRotateLight;
    private Handler handlerWin;
    /**
     * Replaced each time a short reward is shown, so only the latest hide can be cancelled through
     * this field.
     */
    private Runnable runnableWin;
    /**
     * Set to the index passed with the last reward. Only the comparison in setPushInfo reads it.
     */
    private int giftIndex = -1;
    ImageView anim_header, anim_gift;//头像， 礼物优图
    TextView anim_nickname, anim_sign;//昵称,签名
    RelativeLayout anim_rl;//包含图片

    public GiftFrameLayout(Context context) {
        this(context, null);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Child views are created only in onFinishInflate, which Android calls after this layout
        // is inflated from XML. Until then every view field is null.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView() {
        // Inflated with no parent and then added as this layout's only child. All later view
        // lookups resolve inside this item.
        view = mInflater.inflate(R.layout.item_gift_new, null);
        ivNumOne = (ImageView) view.findViewById(R.id.iv_num_one);
        ivNumTwo = (ImageView) view.findViewById(R.id.iv_num_two);
        ivNumThree = (ImageView) view.findViewById(R.id.iv_num_three);
        ivNumFour = (ImageView) view.findViewById(R.id.iv_num_four);
        ivNumFive = (ImageView) view.findViewById(R.id.iv_num_five);

        anim_rl = (RelativeLayout) view.findViewById(R.id.infoRl);
        anim_gift = (ImageView) view.findViewById(R.id.giftIv);
        anim_header = (ImageView) view.findViewById(R.id.headIv);
        anim_nickname = (TextView) view.findViewById(R.id.nickNameTv);
        anim_sign = (TextView) view.findViewById(R.id.infoTv);

        llGiftNum = (LinearLayout) view.findViewById(R.id.ll_gift_num);
        ivGiftMul = (ImageView) view.findViewById(R.id.iv_gift_mul);
        vipRank = (ImageView) view.findViewById(R.id.vipRank);

        tvWinNum = (TextView) view.findViewById(R.id.tv_win_num);
        rlRotate = (RelativeLayout) view.findViewById(R.id.rl_rotate);
        ivRotateLight = (ImageView) view.findViewById(R.id.iv_rotate_light);
        ivLuckNum = (ImageView) view.findViewById(R.id.iv_luck_num);
        head = (RelativeLayout) view.findViewById(R.id.head);
        addView(view);
    }

    public void firstHideLayout() {
        // A zero-duration alpha animation from 1 to 0 makes the banner transparent at once while
        // it stays laid out. The fly-in sets alpha back to 1.
        PropertyValuesHolder scaleXLeft = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator hideStart = ObjectAnimator.ofPropertyValuesHolder(GiftFrameLayout.this, scaleXLeft);
        hideStart.setStartDelay(0);
        hideStart.setDuration(0);
        hideStart.start();
    }

    public void hideView() {
        // Hides the gift picture and the combo row before the fly-in, so each appears only when
        // its own animation starts.
        anim_gift.setVisibility(View.INVISIBLE);
        llGiftNum.setVisibility(View.INVISIBLE);
        ivGiftMul.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false and changes nothing for a null gift. Images are not loaded here;
     * startAnimation loads them. When a field is empty, the previous gift's text stays on screen.
     * The "送出" line is guarded by the gift id but shows the gift name.
     */
    public boolean setGift(final GiftModel gift) {
        if (gift == null) {
            return false;
        }

        this.mGift = gift;
        if (gift.getGiftCount() != 0) {
            mGiftCount = gift.getGiftCount();
        }


        if (!TextUtils.isEmpty(gift.getSendUserName())) {
            anim_nickname.setText(gift.getSendUserName());
        }
        if (!TextUtils.isEmpty(gift.getGiftId())) {
            anim_sign.setText("送出" + gift.getGiftName());
        }
        // The listener captures this call's gift, so a click reports that sender until setGift or
        // setPushInfo sets a new listener.
        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.getClickInfo(gift.getSendUserId());
                }
            }
        });
        StaticConstantClass.setUserVipRank(gift.getMember(), vipRank);
        return true;
    }

    public GiftModel getGift() {
        return this.mGift;
    }

    /**
     * 移除缓存动画的回调，执行关闭礼物动画的回调
     */
    private void dismissGiftLayout() {
        // Pending callbacks are cleared before the listener is told, so a queued dismiss cannot
        // report the same slot a second time.
        removeDismissGiftCallback();
        if (mGiftAnimationListener != null) {
            mGiftAnimationListener.dismiss(mIndex);
        }
    }

    /**
     * 移除缓存动画的回调
     */
    private void removeDismissGiftCallback() {
        if (mCurrentAnimRunnable != null) {
            // Removes every callback and message on mHandler, not only mCurrentAnimRunnable.
            // Nothing is removed while the field is null.
            mHandler.removeCallbacksAndMessages(null);
            mCurrentAnimRunnable = null;
        }
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getIndex() {
        return this.mIndex;
    }

    /**
     * 左边礼物View的回调
     */
    public interface LeftGiftAnimationStatusListener {
        /**
         * Receives the mIndex of the banner whose combo timer ran out.
         */
        void dismiss(int index);
    }

    /**
     * While this is null, dismiss events are dropped.
     */
    private LeftGiftAnimationStatusListener mGiftAnimationListener;

    /**
     * set CurrentGiftAnimationListener
     *
     * @param giftAnimationListener
     */
    public void setGiftAnimationListener(LeftGiftAnimationStatusListener giftAnimationListener) {
        this.mGiftAnimationListener = giftAnimationListener;
    }

    /**
     * 是否在展示
     *
     * @return
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 设置展示状态
     *
     * @param b
     */
    public void setCurrentShowStatus(boolean b) {
        isShowing = b;
    }

    /**
     * 是否完成了礼物的显示
     *
     * @return
     */
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * 设置完成礼物显示
     *
     * @param b
     */
    public void CurrentEndStatus(boolean b) {
        isEnd = b;
    }

    /**
     * 获取当前正在展示礼物的用户ID
     *
     * @return
     */
    public String getCurrentSendUserId() {
        // Returns null until a gift has been set.
        if (mGift != null) {
            return mGift.getSendUserId();
        } else {
            return null;
        }
    }

    /**
     * 获取当前礼物的ID
     *
     * @return
     */
    public String getCurrentGiftId() {
        if (mGift != null) {
            return mGift.getGiftId();
        } else {
            return null;
        }
    }


    /**
     * 设置新的礼物数量
     *
     * @param giftCount
     * @param winNum
     */
    public synchronized void setGiftCount(int giftCount, int winNum, int index) {
        // Needs a prior setGift or setPushInfo, because mGift is dereferenced. The digits only
        // change on the next comboAnimation. A winNum of zero or less leaves the reward views as
        // they are. A value of 100 or more shows the luck image and the halo; smaller values show
        // "N倍奖励" text with a scale animation, hidden after 3000 ms.
        mGiftCount = giftCount;
        mGift.setGiftCount(giftCount);
        if (winNum > 0) {
            giftIndex = index;
            if (winNum >= 100) {
                getLuckNumPic(winNum);
                setImageRotate();
            } else {
                // Cancels the earlier hide, so a new reward keeps its text for a full 3000 ms. For
                // example, rewards at 0 s and 2 s hide the text at 5 s, not at 3 s.
                if (handlerWin != null && runnableWin != null) {
                    handlerWin.removeCallbacks(runnableWin);
                }
                tvWinNum.setVisibility(VISIBLE);
                // The animator is reused; cancelling it and clearing the view first makes the
                // scale restart from its beginning.
                if (scaleGiftWin == null) {
                    scaleGiftWin = GiftAnimationUtil.scaleGiftWin(tvWinNum);
                } else {
                    scaleGiftWin.cancel();
                    tvWinNum.clearAnimation();
                }
                scaleGiftWin.start();
                tvWinNum.setText(winNum + "倍奖励");
                if (handlerWin == null) {
                    handlerWin = new Handler();
                }
                runnableWin = new Runnable() {

                    @Override
                    public void run() {
                        tvWinNum.setVisibility(GONE);
                        // The runnable has already run by this point, so this removal only matters
                        // if the same runnable was posted twice.
                        handlerWin.removeCallbacks(runnableWin);

                    }
                };
                handlerWin.postDelayed(runnableWin, 3000);
            }
        }

    }

    /**
     * 设置新的礼物信息
     *
     * @param giftModel
     */
    public void setPushInfo(GiftModel giftModel, int index) {
        // Clears all reward visuals first, then applies the model's reward, text, click target and
        // VIP rank, and loads both images. Unlike setGift, a count of zero is copied as it is.
        // Nothing changes for a null model.
        if (giftModel == null) {
            return;
        }
        mGift = giftModel;
        mGiftCount = giftModel.getGiftCount();
        if (ivRotateLight != null) {
            ivRotateLight.clearAnimation();
        }
        if (animation != null) {
            animation.cancel();
        }
        if (scaleGiftWin != null) {
            scaleGiftWin.cancel();
        }
        if (tvWinNum != null) {
            tvWinNum.clearAnimation();
            tvWinNum.setVisibility(GONE);
        }
        if (rlRotate != null) {
            rlRotate.setVisibility(GONE);
        }
        giftIndex = index;
        // Uses the same reward branches as setGiftCount, but the text appears without the scale
        // animation.
        if (mGift.getWin_num() > 0) {
            if (mGift.getWin_num() >= 100) {
                getLuckNumPic(mGift.getWin_num());

                setImageRotate();
            } else {
                if (giftIndex == index) {
                    // Cancels any pending hide from an earlier reward, so the new text stays for
                    // the full 3000 ms.
                    if (handlerWin != null && runnableWin != null) {
                        handlerWin.removeCallbacks(runnableWin);
                    }
                }
                if (tvWinNum != null) {
                    tvWinNum.setVisibility(VISIBLE);
                    tvWinNum.setText(mGift.getWin_num() + "倍奖励");
                }
                if (handlerWin == null) {
                    handlerWin = new Handler();
                }
                runnableWin = new Runnable() {

                    @Override
                    public void run() {
                        tvWinNum.setVisibility(GONE);
                        handlerWin.removeCallbacks(runnableWin);

                    }
                };
                handlerWin.postDelayed(runnableWin, 3000);
            }
        }


        if (!TextUtils.isEmpty(mGift.getSendUserName())) {
            anim_nickname.setText(mGift.getSendUserName());
        }
        if (!TextUtils.isEmpty(mGift.getGiftId())) {
            anim_sign.setText("送出" + mGift.getGiftName());
        }
        // Reads mGift when the click happens, so it reports whichever gift is current at that
        // moment.
        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.getClickInfo(mGift.getSendUserId());
                }
            }
        });
        StaticConstantClass.setUserVipRank(mGift.getMember(), vipRank);
        // A random default avatar is chosen as the placeholder on each load. The avatar is cropped
        // to a circle, and dontAnimate skips Glide's fade-in. Loading through the application
        // context ties the request to the application's lifetime, not to an activity's.
        int randomdefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance())
                .load(mGift.getSendUserPic())
                .placeholder(randomdefaultHeaderImage)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(anim_header);
        Glide.with(DBApplication.getInstance())
                .load(mGift.getGiftPic())
                .dontAnimate()
                .into(anim_gift);

    }

    /**
     * 设置礼物发送时间
     *
     * @param l
     */
    public synchronized void setSendGiftTime(long l) {
        // Needs mGift to be non-null.
        mGift.setSendGiftTime(l);
    }

    public void clearHandler() {
        // Cancels a scheduled dismiss but keeps mCurrentAnimRunnable, so a later
        // removeDismissGiftCallback still clears the handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 礼物进入动画
     *
     * @return
     */
    public AnimatorSet startAnimation() {

        // The start offset is minus this view's current width. Before layout the width is 0, so
        // both pieces start where they end. The two animators come from GiftAnimationUtil, and the
        // returned set is built from them.
        hideView();

        ObjectAnimator fromLeft = GiftAnimationUtil.createFlyFromLtoR(anim_rl,
                -this.getWidth(), 0, 150, new OvershootInterpolator());
        fromLeft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Runs when the banner begins to move. It undoes firstHideLayout's zero alpha and
                // the INVISIBLE left by the end animations, then marks the banner as showing and
                // not finished.
                GiftFrameLayout.this.setVisibility(VISIBLE);
                GiftFrameLayout.this.setAlpha(1);
                isShowing = true;
                isEnd = false;
            }
        });

        int randomdefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
        // The images are loaded here as well as in setPushInfo, so a banner set only through
        // setGift still gets its pictures.
        Glide.with(DBApplication.getInstance())
                .load(mGift.getSendUserPic())
                .placeholder(randomdefaultHeaderImage)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(anim_header);
        Glide.with(DBApplication.getInstance())
                .load(mGift.getGiftPic())
                .dontAnimate()
                .into(anim_gift);

        ObjectAnimator giftFromLeft = GiftAnimationUtil.createFlyFromLtoR(
                anim_gift, -this.getWidth(), 0, 200,
                new DecelerateInterpolator());
        giftFromLeft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                super.onAnimationStart(animation);

                anim_gift.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The combo begins only after the gift has finished flying in. This end callback
                // is the link that leads on to GiftNumAnimaRunnable and dismiss.
                comboAnimation();
            }
        });

        return GiftAnimationUtil.startAnimation(fromLeft, giftFromLeft);
    }


    /**
     * 数字动画
     */
    public void comboAnimation() {
        // Refreshes the digits from mGiftCount before scaling. The first call builds the animator
        // and its listener. Later calls cancel the running scale and the pending dismiss, then
        // restart, so each new combo pushes the dismiss back to GIFT_DISMISS_TIME after the new
        // scale ends.
        initNumShow(mGiftCount);
        if (null == scaleGiftNum) {

            Logger.d("DBDBDB", "comboAnimation------>GiftAnimationUtil");
            scaleGiftNum = GiftAnimationUtil.scaleGiftNum(llGiftNum);
            scaleGiftNum.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    ivGiftMul.setVisibility(VISIBLE);
                    llGiftNum.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // The dismiss is scheduled only after the scale finishes, so the count stays
                    // visible for the full delay.
                    mCurrentAnimRunnable = new GiftNumAnimaRunnable();
                    mHandler.postDelayed(mCurrentAnimRunnable, GIFT_DISMISS_TIME);
                }
            });

        } else {
            Logger.d("DBDBDB", "comboAnimation------>cancel");
            // cancel() on a running animator also calls onAnimationEnd, which posts a dismiss.
            // Removing callbacks after the cancel clears that one as well.
            scaleGiftNum.cancel();
            llGiftNum.clearAnimation();
            removeDismissGiftCallback();
        }


        scaleGiftNum.start();
    }

    public AnimatorSet endAnmation() {
        // Builds the exit animator and a reset animator with GiftAnimationUtil. The exit's end
        // hides the combo row and the whole layout. isShowing, isEnd and any scheduled dismiss are
        // left untouched.
        ObjectAnimator objectAnimator = GiftAnimationUtil.createFadeAnimator(
                this, 0, -100, 260, 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                ivGiftMul.setVisibility(INVISIBLE);
                llGiftNum.setVisibility(INVISIBLE);
                GiftFrameLayout.this.setVisibility(INVISIBLE);
            }
        });
        ObjectAnimator reset = GiftAnimationUtil.createFadeAnimator(this, 100,
                0, 0, 0);
        return GiftAnimationUtil.startAnimation(objectAnimator, reset);
    }

    /**
     * 结束礼物动画，并隐藏
     * @return
     */
    public AnimatorSet clearEndAnmation() {
        // Like endAnmation, but passes 0 where endAnmation passes 260. Its end also removes the
        // reward text, halo and pending hide, so the next gift starts without reward leftovers.
        ObjectAnimator objectAnimator = GiftAnimationUtil.createFadeAnimator(
                this, 0, -100, 0, 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (scaleGiftWin != null) {
                    scaleGiftWin.cancel();
                }
                if (tvWinNum != null) {
                    tvWinNum.clearAnimation();
                    tvWinNum.setVisibility(GONE);
                }
                if (ivRotateLight != null) {
                    ivRotateLight.clearAnimation();
                }
                if (GiftFrameLayout.this.animation != null) {
                    GiftFrameLayout.this.animation.cancel();
                }
                if (rlRotate != null) {
                    rlRotate.setVisibility(GONE);
                }
                ivGiftMul.setVisibility(INVISIBLE);
                llGiftNum.setVisibility(INVISIBLE);
                GiftFrameLayout.this.setVisibility(INVISIBLE);
                if (handlerWin != null && runnableWin != null) {
                    handlerWin.removeCallbacks(runnableWin);

                }

            }
        });
        ObjectAnimator reset = GiftAnimationUtil.createFadeAnimator(this, 100,
                0, 0, 0);
        return GiftAnimationUtil.startAnimation(objectAnimator, reset);
    }

    public void setClickListener(GetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface GetClickListener {
        /**
         * Receives the sender user id of the gift whose avatar area was clicked.
         */
        public void getClickInfo(String userid);

    }

    /**
     * Posted on mHandler when the combo scale ends; runs GIFT_DISMISS_TIME later unless a new
     * combo or clearHandler removes it first.
     */
    private class GiftNumAnimaRunnable implements Runnable {


        @Override
        public void run() {

            dismissGiftLayout();
        }
    }

    /**
     * 初始化数字
     *
     * @param doubleNum
     */
    private void initNumShow(int doubleNum) {
        // A count of zero or less leaves the digits as they were. Counts are capped at 99999
        // because there are five digit views. Unused digit views are cleared, released and set to
        // GONE, and the rest become visible.
        if (doubleNum > 0 && llGiftNum != null) {
            if (doubleNum > 99999) {
                doubleNum = 99999;
            }
            if (doubleNum <= 9) {
                ivNumTwo.setImageDrawable(null);
                ivNumThree.setImageDrawable(null);
                ivNumFour.setImageDrawable(null);
                ivNumFive.setImageDrawable(null);
                AboutLiveMethod.releaseImageViewResouce(ivNumTwo);
                AboutLiveMethod.releaseImageViewResouce(ivNumThree);
                AboutLiveMethod.releaseImageViewResouce(ivNumFour);
                AboutLiveMethod.releaseImageViewResouce(ivNumFive);

                ivNumTwo.setVisibility(GONE);
                ivNumThree.setVisibility(GONE);
                ivNumFour.setVisibility(GONE);
                ivNumFive.setVisibility(GONE);
                ivNumOne.setVisibility(VISIBLE);
            } else if (doubleNum >= 10 && doubleNum <= 99) {
                ivNumThree.setImageDrawable(null);
                ivNumFour.setImageDrawable(null);
                ivNumFive.setImageDrawable(null);
                AboutLiveMethod.releaseImageViewResouce(ivNumThree);
                AboutLiveMethod.releaseImageViewResouce(ivNumFour);
                AboutLiveMethod.releaseImageViewResouce(ivNumFive);
                ivNumThree.setVisibility(GONE);
                ivNumFour.setVisibility(GONE);
                ivNumFive.setVisibility(GONE);
                ivNumTwo.setVisibility(VISIBLE);
                ivNumOne.setVisibility(VISIBLE);
            } else if (doubleNum >= 100 && doubleNum <= 999) {
                ivNumFour.setImageDrawable(null);
                ivNumFive.setImageDrawable(null);
                AboutLiveMethod.releaseImageViewResouce(ivNumFour);
                AboutLiveMethod.releaseImageViewResouce(ivNumFive);
                ivNumFour.setVisibility(GONE);
                ivNumFive.setVisibility(GONE);
                ivNumTwo.setVisibility(VISIBLE);
                ivNumThree.setVisibility(VISIBLE);
                ivNumOne.setVisibility(VISIBLE);
            } else if (doubleNum >= 1000 && doubleNum <= 9999) {
                ivNumFive.setImageDrawable(null);
                AboutLiveMethod.releaseImageViewResouce(ivNumFive);
                ivNumFive.setVisibility(GONE);
                ivNumFour.setVisibility(VISIBLE);
                ivNumTwo.setVisibility(VISIBLE);
                ivNumThree.setVisibility(VISIBLE);
                ivNumOne.setVisibility(VISIBLE);
            } else {

                ivNumFive.setVisibility(VISIBLE);
                ivNumFour.setVisibility(VISIBLE);
                ivNumTwo.setVisibility(VISIBLE);
                ivNumThree.setVisibility(VISIBLE);
                ivNumOne.setVisibility(VISIBLE);
            }
            // Each shown digit is (n / 10^k) % 10. For 1234: the thousands digit is 1, hundreds 2,
            // tens 3, ones 4, and ivNumFive stays GONE.
            if (doubleNum > 9999) {
                int num10000 = (doubleNum / 10000) % 10;
                ivNumFive.setImageResource(GetgiftNumPic(num10000));
            }
            if (doubleNum > 999) {
                int num1000 = (doubleNum / 1000) % 10;
                ivNumFour.setImageResource(GetgiftNumPic(num1000));
            }
            if (doubleNum > 99) {
                int num100 = (doubleNum / 100) % 10;
                ivNumThree.setImageResource(GetgiftNumPic(num100));
            }
            if (doubleNum > 9) {
                int num10 = (doubleNum / 10) % 10;
                ivNumTwo.setImageResource(GetgiftNumPic(num10));
            }
            int num1 = doubleNum % 10;
            ivNumOne.setImageResource(GetgiftNumPic(num1));

        }
    }

    private int GetgiftNumPic(int num) {
        // Any value outside 1 to 9, including 0, maps to num_zero.
        int gift = R.drawable.num_zero;
        switch (num) {
            case 1:
                gift = R.drawable.num_one;
                break;
            case 2:
                gift = R.drawable.num_two;
                break;
            case 3:
                gift = R.drawable.num_three;
                break;
            case 4:
                gift = R.drawable.num_four;
                break;
            case 5:
                gift = R.drawable.num_five;
                break;
            case 6:
                gift = R.drawable.num_six;
                break;
            case 7:
                gift = R.drawable.num_seven;
                break;
            case 8:
                gift = R.drawable.num_eight;
                break;
            case 9:
                gift = R.drawable.num_nine;
                break;
            default:
                break;
        }
        return gift;
    }

    /**
     * Releases the image of the first child only, and only if it is an ImageView, then removes
     * every child. A null group is ignored.
     */
    private void findImageView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View viewAt = viewGroup.getChildAt(i);
                if (viewAt instanceof ImageView && i == 0) {
                    ImageView imageView = (ImageView) viewAt;
                    AboutLiveMethod.releaseImageViewResouce(imageView);
                }
            }
            viewGroup.removeAllViews();
        }
    }

    /**
     * 设置光晕旋转动画
     */
    private void setImageRotate() {
        // Created once and then reused: a single turn from 0 to 360 degrees about the view's
        // centre over 3000 ms, with no repeat. The listener is set again on every call.
        if (animation == null) {
            animation = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(3000);
        }
        rlRotate.setVisibility(VISIBLE);
        ivRotateLight.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlRotate.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The halo container hides after one turn, so a big reward shows for about 3
                // seconds.
                rlRotate.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void getLuckNumPic(int winNum) {
        // Only 100, 200 and 500 have their own images. Any other value of 100 or more, such as
        // 300, falls back to the luck_one_hun default.
        int gift = R.drawable.luck_one_hun;
        switch (winNum) {
            case 100:
                gift = R.drawable.luck_one_hun;
                break;
            case 200:
                gift = R.drawable.luck_two_hun;
                break;
            case 500:
                gift = R.drawable.luck_five_hun;
                break;
            default:
                break;
        }
        if (ivLuckNum != null) {
            ivLuckNum.setImageResource(gift);
        }
    }


    @Override
    public void clearAnimation() {
        if (handlerWin != null && runnableWin != null) {
            handlerWin.removeCallbacks(runnableWin);
        }
        if (tvWinNum != null) {
            tvWinNum.setVisibility(GONE);
        }
        if (animation != null) {
            ivRotateLight.clearAnimation();
            animation.cancel();
        }
        if (rlRotate != null) {
            rlRotate.setVisibility(GONE);
        }
    }

}
