/*
 * Builds and animates one gift row from a GiftModel: the sender's name, circular avatar and vip
 * rank, the gift name and image, a count drawn with digit images, and a win badge. A new row fills
 * its views in the constructor and, after its first layout, slides the info panel and gift image
 * in from the left; the end of the gift image's slide starts the combo step. comboAnimation is
 * also what GiftManager calls for repeat gifts: it reads the current model from the row's tag,
 * redraws the count and win badge, and restarts the count's scale pulse. Animators and the badge's
 * hide task are kept in fields, so each repeat cancels and reuses them.
 */
package com.zaldavo.priveria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zaldavo.priveria.event.ClickUserInfoEvent;
import com.zaldavo.priveria.utils.StaticConstantClass;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * One gift row inflated from item_gift_new. Built with a model, it fills itself and plays the
 * entrance once it is laid out.
 */
public class GiftView extends RelativeLayout {
    private GiftModel mGiftModel;
    private LinearLayout vGiftLinearLayout;
    /**
     * Created on the first combo and reused after that; it carries the only listener that makes
     * the count and multiplier visible when a pulse starts.
     */
    private ObjectAnimator scaleGiftNum;
    /**
     * Scale animator for the text win badge, created on the first small win and restarted on later
     * ones.
     */
    private ObjectAnimator scaleGiftWin;
    /**
     * Shared rotation for the light behind big wins; built once per row.
     */
    private RotateAnimation animation;
    /**
     * Pending hide of the text win badge is kept in these two fields so that a new win can cancel
     * the old hide before posting its own.
     */
    private Handler handlerWin;
    private Runnable runnableWin;

    /**
     * The model must be stored before init, because init fills the views from it.
     */
    public GiftView(Context context, GiftModel object, LinearLayout linearLayout) {
        super(context);
        this.mGiftModel = object;
        this.vGiftLinearLayout = linearLayout;
        init();
    }

    /**
     * These inflation constructors leave the model null, so init only inflates item_gift_new and
     * nothing is filled or animated.
     */
    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_gift_new, this);
        if (mGiftModel == null) return;
        setGiftData(this, mGiftModel);
    }

    public void setGiftData(View giftView, GiftModel object) {
        setGiftData(giftView, object, true);
    }

    /**
     * val picks the path: true posts the entrance slide for a new row, and false runs only the
     * count and win update for a row that GiftManager is overwriting with another gift. The views
     * are looked up under giftView, so the row passed in is the one changed.
     */
    public void setGiftData(View giftView, GiftModel object, boolean val) {
        TextView nickNameTv = (TextView) giftView.findViewById(R.id.nickNameTv);
        TextView infoTv = (TextView) giftView.findViewById(R.id.infoTv);
        RelativeLayout iv_portrait = (RelativeLayout) giftView.findViewById(R.id.head);
        ImageView vipRank = (ImageView) giftView.findViewById(R.id.vipRank);
        ImageView imageView = (ImageView) giftView.findViewById(R.id.headIv);
        ImageView giftIv = (ImageView) giftView.findViewById(R.id.giftIv);

        //设置送礼人昵称
        if (!TextUtils.isEmpty((object.getSendUserName()))) {
            nickNameTv.setText(object.getSendUserName());
        }

        //设置礼物名称
        if (!TextUtils.isEmpty(object.getGiftId())) {
            infoTv.setText("送出" + object.getGiftName());
        }

        // The handler captures this call's model, so a row overwritten later gets a new handler
        // with the new sender's id, posted on the default EventBus.
        iv_portrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUserInfoEvent event = new ClickUserInfoEvent();
                event.userId = object.getSendUserId();
                EventBus.getDefault().post(event);
            }
        });
        //设置会员等级
        StaticConstantClass.setUserVipRank(object.getMember(), vipRank);


        //图片未加载时的占位
        int errorImageNumber = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance()).load(object.getSendUserPic())
                .placeholder(errorImageNumber)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(imageView);

        Glide.with(DBApplication.getInstance()).load(object.getGiftPic())
                .dontAnimate()
                .into(giftIv);
        if (val) {
            // The entrance waits for the row's first layout, as it slides in from the row's width.
            giftView.post(new Runnable() {
                @Override
                public void run() {
                    startAnimation(giftView);
                }
            });
        } else {
            comboAnimation(giftView);
        }
    }


    /**
     * The info panel moves over 150 ms with overshoot and the gift image over 200 ms with
     * deceleration, both from minus this row's width to 0; the row itself is shown and made opaque
     * as the panel starts. When the image arrives, comboAnimation shows the first count, so the
     * count never appears before the entrance ends.
     */
    public void startAnimation(final View giftview) {
        final RelativeLayout giftRl = (RelativeLayout) giftview.findViewById(R.id.infoRl);
        final ImageView animGift = (ImageView) giftview.findViewById(R.id.giftIv);
        // 两个视图的入场动画
        int animRl = 150;
        final ObjectAnimator showPersonInfo = GiftAnimationUtil.createFlyFromLtoR(giftRl, -getWidth(), 0, animRl, new OvershootInterpolator());

        showPersonInfo.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                GiftView.this.setVisibility(View.VISIBLE);
                GiftView.this.setAlpha(1);
            }
        });

        final ObjectAnimator showGift = GiftAnimationUtil.createFlyFromLtoR(animGift, -getWidth(), 0, 200, new DecelerateInterpolator());// 设置减速动画

        showGift.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animGift.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                comboAnimation(giftview);
            }
        });
        GiftAnimationUtil.startAnimation(showPersonInfo, showGift).start();

    }


    /**
     * Callers set the tag first, since the model comes from it. The win badge and digits are
     * updated before the pulse, so the pulse shows the new count, and a pulse already running is
     * cancelled and started from the beginning rather than queued.
     */
    public void comboAnimation(View giftView) {
        GiftModel object = (GiftModel) giftView.getTag();
        int giftCount = object.getGiftCount();
        final LinearLayout llGiftNum = (LinearLayout) giftView.findViewById(R.id.ll_gift_num);
        final ImageView ivGiftMul = (ImageView) giftView.findViewById(R.id.iv_gift_mul);
        setGiftCount(giftView);
        initNumShow(giftView, giftCount);
        if (scaleGiftNum == null) {
            scaleGiftNum = GiftAnimationUtil.scaleGiftNum(llGiftNum);
            scaleGiftNum.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    ivGiftMul.setVisibility(View.VISIBLE);
                    llGiftNum.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        } else {
            scaleGiftNum.cancel();
            llGiftNum.clearAnimation();
        }
        scaleGiftNum.start();


    }


    /**
     * A win number of 0 or less changes nothing. 100 or more shows a luck image with a rotating
     * light, while 1 to 99 shows the text badge for 3000 ms. Example: wins at 0 ms and 2000 ms
     * hide the badge at 5000 ms, because the first pending hide is removed before the second is
     * posted.
     */
    public void setGiftCount(View giftView) {
        TextView txtWinNum = (TextView) giftView.findViewById(R.id.tv_win_num);
        GiftModel object = (GiftModel) giftView.getTag();
        int winNum = object.getWin_num();
        if (winNum > 0) {
            if (winNum >= 100) {
                getLuckNumPic(giftView, winNum);
                setImageRotate(giftView);
            } else {
                if (handlerWin != null && runnableWin != null) {
                    handlerWin.removeCallbacks(runnableWin);
                }
                txtWinNum.setVisibility(View.VISIBLE);
                if (scaleGiftWin == null) {
                    scaleGiftWin = GiftAnimationUtil.scaleGiftWin(txtWinNum);
                } else {
                    scaleGiftWin.cancel();
                    txtWinNum.clearAnimation();
                }
                scaleGiftWin.start();

                txtWinNum.setText(winNum + "倍奖励");
                if (handlerWin == null) {
                    // Handler with no arguments binds to the calling thread's Looper, so the first
                    // call must come from a thread that has one, such as the UI thread.
                    handlerWin = new Handler();
                }
                runnableWin = new Runnable() {
                    @Override
                    public void run() {
                        txtWinNum.setVisibility(View.GONE);
                        handlerWin.removeCallbacks(runnableWin);
                    }
                };
                handlerWin.postDelayed(runnableWin, 3000);
            }
        }
    }

    /**
     * One rotation per row, a full turn about its center over 3000 ms, reused on later big wins;
     * rlRotate is shown while it turns and set GONE when it ends.
     */
    private void setImageRotate(final View giftView) {
        final RelativeLayout rlRotate = (RelativeLayout) giftView.findViewById(R.id.rl_rotate);
        final ImageView luckPic = (ImageView) giftView.findViewById(R.id.iv_rotate_light);
        if (animation == null) {
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(3000);
        }
        rlRotate.setVisibility(View.VISIBLE);
        luckPic.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                rlRotate.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlRotate.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 100, 200 and 500 have their own images; any other value, such as 300, keeps the 100 image
     * set before the switch.
     */
    private void getLuckNumPic(View giftView, int num) {
        ImageView ivPic = (ImageView) giftView.findViewById(R.id.iv_luck_num);
        int resId = R.drawable.luck_one_hun;
        switch (num) {
            case 100:
                resId = R.drawable.luck_one_hun;
                break;
            case 200:
                resId = R.drawable.luck_two_hun;
                break;
            case 500:
                resId = R.drawable.luck_five_hun;
                break;
        }
        if (ivPic != null) {
            Glide.with(getContext())
                    .load(resId)
                    .into(ivPic);
        }
    }


    /**
     * iv_num_1 holds units and iv_num_5 ten-thousands; the count is capped at 99999, and only as
     * many views as it has digits are shown. Example: 1234 hides iv_num_5 and sets iv_num_4 to
     * iv_num_1 to 1, 2, 3 and 4. A count of 0 or less, or a missing ll_gift_num, leaves the views
     * as they were.
     */
    private void initNumShow(View giftView, int num) {
        LinearLayout llGiftNum = (LinearLayout) giftView.findViewById(R.id.ll_gift_num);
        ImageView iv_num_1 = (ImageView) giftView.findViewById(R.id.iv_num_one);
        ImageView iv_num_2 = (ImageView) giftView.findViewById(R.id.iv_num_two);
        ImageView iv_num_3 = (ImageView) giftView.findViewById(R.id.iv_num_three);
        ImageView iv_num_4 = (ImageView) giftView.findViewById(R.id.iv_num_four);
        ImageView iv_num_5 = (ImageView) giftView.findViewById(R.id.iv_num_five);
        if (num > 0 && llGiftNum != null) {
            if (num > 99999) {
                num = 99999;
            }
            if (num <= 9) {
                iv_num_2.setVisibility(GONE);
                iv_num_3.setVisibility(GONE);
                iv_num_4.setVisibility(GONE);
                iv_num_5.setVisibility(GONE);
                iv_num_1.setVisibility(VISIBLE);
            } else if (num >= 10 && num <= 99) {
                iv_num_3.setVisibility(GONE);
                iv_num_4.setVisibility(GONE);
                iv_num_5.setVisibility(GONE);
                iv_num_2.setVisibility(VISIBLE);
                iv_num_1.setVisibility(VISIBLE);
            } else if (num >= 100 && num <= 999) {
                iv_num_4.setVisibility(GONE);
                iv_num_5.setVisibility(GONE);
                iv_num_2.setVisibility(VISIBLE);
                iv_num_3.setVisibility(VISIBLE);
                iv_num_1.setVisibility(VISIBLE);
            } else if (num >= 1000 && num <= 9999) {
                iv_num_5.setVisibility(GONE);
                iv_num_4.setVisibility(VISIBLE);
                iv_num_2.setVisibility(VISIBLE);
                iv_num_3.setVisibility(VISIBLE);
                iv_num_1.setVisibility(VISIBLE);
            } else {
                iv_num_5.setVisibility(VISIBLE);
                iv_num_4.setVisibility(VISIBLE);
                iv_num_2.setVisibility(VISIBLE);
                iv_num_3.setVisibility(VISIBLE);
                iv_num_1.setVisibility(VISIBLE);
            }


            if (num > 9999) {
                iv_num_5.setImageDrawable(GetgiftNumPic((num / 10000) % 10));
            }
            if (num > 999) {
                iv_num_4.setImageDrawable(GetgiftNumPic((num / 1000) % 10));
            }
            if (num > 99) {
                iv_num_3.setImageDrawable(GetgiftNumPic((num / 100) % 10));
            }
            if (num > 9) {
                iv_num_2.setImageDrawable(GetgiftNumPic((num / 10) % 10));
            }
            iv_num_1.setImageDrawable(GetgiftNumPic(num % 10));

        }

    }

    /**
     * Maps one decimal digit to its image; initNumShow passes a non-negative value taken mod 10,
     * and anything outside 0 to 9 would get the zero image.
     */
    private Drawable GetgiftNumPic(int num) {

        Drawable drawable = getResources().getDrawable(R.drawable.num_zero);
        switch (num) {
            case 0:
                drawable = getResources().getDrawable(R.drawable.num_zero);
                break;
            case 1:
                drawable = getResources().getDrawable(R.drawable.num_one);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.num_two);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.num_three);
                break;
            case 4:
                drawable = getResources().getDrawable(R.drawable.num_four);
                break;
            case 5:
                drawable = getResources().getDrawable(R.drawable.num_five);
                break;
            case 6:
                drawable = getResources().getDrawable(R.drawable.num_six);
                break;
            case 7:
                drawable = getResources().getDrawable(R.drawable.num_seven);
                break;
            case 8:
                drawable = getResources().getDrawable(R.drawable.num_eight);
                break;
            case 9:
                drawable = getResources().getDrawable(R.drawable.num_nine);
                break;
        }

        return drawable;
    }
}
