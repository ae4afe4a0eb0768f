/*
 * Shows a badge as a two-sided card that flips between a front, holding the badge image and a gift
 * image on a colored area, and a back, holding the badge name and description on a colored
 * background. Once XML inflation finishes, initView inflates the card layout, caches both faces
 * and their child views, attaches the card, then prepares the flip animators and camera distance.
 * The setters work on those cached views. flipCard retargets the same two animator sets on every
 * call, and isClick tracks whether a flip is under way.
 */
package com.zaldavo.priveria.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;

public class BadgeTurnLayout extends FrameLayout {

    /**
     * 所持徽章翻转布局
     */
    private View view;


    /**
     * 徽章背面布局
     */
    private View icBadgeOneBack;

    /**
     * 徽章正面布局
     */
    private View icBadgeOneFront;

    /**
     * 徽章背景
     */
    private LinearLayout cardBackContainer;

    /**
     * 徽章正面容器
     */
    private RelativeLayout cardFrontContainer;
    private RelativeLayout gift_layout;
    /**
     * 徽章背面徽章名称文本
     */
    private TextView tvCardBackName;

    /**
     * 徽章背面徽章描述文本
     */
    private TextView tvCardBackDec;

    /**
     * 徽章图片与礼物图片
     */
    private ImageView ivCardFront, gift_img;

    /**
     * 翻出动画
     */
    private AnimatorSet mRightOutAnimatorSet;

    /**
     * 翻入动画
     */
    private AnimatorSet mLeftInAnimatorSet;

    /**
     * 当前显示反面
     */
    private boolean mIsShowBack = false;

    /**
     * 填充器
     */
    private LayoutInflater mInflater;

    public BadgeTurnLayout(Context context) {
        super(context);
    }

    public BadgeTurnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflater is assigned only in this constructor and initView depends on it, so the
        // card is built through this path, as it is when the view is inflated from XML.
        mInflater = LayoutInflater.from(context);
    }

    public BadgeTurnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        view = mInflater.inflate(R.layout.activity_badge_turn, null);
        icBadgeOneBack = view.findViewById(R.id.ic_badge_one_back);
        icBadgeOneFront = view.findViewById(R.id.ic_badge_one_front);
        cardBackContainer = (LinearLayout) icBadgeOneBack.findViewById(R.id.card_back_container);
        cardFrontContainer = (RelativeLayout) icBadgeOneFront.findViewById(R.id.card_front_container);
        gift_layout = (RelativeLayout) icBadgeOneFront.findViewById(R.id.gift_layout);
        tvCardBackName = (TextView) icBadgeOneBack.findViewById(R.id.tv_card_back_name);
        tvCardBackDec = (TextView) icBadgeOneBack.findViewById(R.id.tv_card_back_dec);
        ivCardFront = (ImageView) icBadgeOneFront.findViewById(R.id.iv_card_front);
        gift_img= (ImageView) icBadgeOneFront.findViewById(R.id.gift_img);
        addView(view);
        setAnimators();
        setCameraDistance();
    }

    /**
     * Set false when the out-animation starts and back to true when the in-animation ends, so it
     * reads false while a flip is running.
     */
    public boolean isClick=true;

    private void setAnimators() {
        mRightOutAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_right_out);
        mLeftInAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_left_in);
        mRightOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isClick=false;
            }
        });
        mLeftInAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isClick=true;
            }
        });
    }


    private void setCameraDistance() {
        // Camera distance changes how a view looks when rotated about the X or Y axis, and scaling
        // by density keeps that look the same across screens; for example, density 2.0 gives 2.0 *
        // 16000 = 32000.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        icBadgeOneBack.setCameraDistance(scale);
        icBadgeOneFront.setCameraDistance(scale);
    }

    public void flipCard() {
        // mIsShowBack changes as soon as the animations start, not when they end, so it names the
        // face that will be showing after this flip.
        if (!mIsShowBack) {
            // The front turns out while the back turns in; the else branch swaps the targets of
            // the same two sets.
            mRightOutAnimatorSet.setTarget(icBadgeOneFront);
            mLeftInAnimatorSet.setTarget(icBadgeOneBack);
            mRightOutAnimatorSet.start();
            mLeftInAnimatorSet.start();
            mIsShowBack = true;
        } else {
            mRightOutAnimatorSet.setTarget(icBadgeOneBack);
            mLeftInAnimatorSet.setTarget(icBadgeOneFront);
            mRightOutAnimatorSet.start();
            mLeftInAnimatorSet.start();
            mIsShowBack = false;
        }
    }

    public void setBadgeBgColor(int color) {
        // The cast assumes the back container's background is a GradientDrawable; any other
        // drawable type makes it throw ClassCastException.
        if (cardBackContainer != null) {
            ((GradientDrawable) (cardBackContainer.getBackground())).setColor(color);
        }
    }

    public void setBadgeInfo(String badgeName, String badgeDescription) {
        if (tvCardBackName != null) {
            tvCardBackName.setText(badgeName);
        }
        if (tvCardBackDec != null) {
            tvCardBackDec.setText(badgeDescription);
        }
    }

    public void setBadgeImg(String imgUrl) {
        // Loading through the application instance ties the request to the app's lifetime rather
        // than to one screen, and the placeholder shows until the image arrives.
        if (ivCardFront != null) {
            Glide.with(DBApplication.getInstance())
                    .load(imgUrl)
                    .dontAnimate()
                    .fitCenter()
                    .placeholder(R.drawable.red_head)
                    .into(ivCardFront);
        }
    }
    public void setGiftImg(String imgUrl,String cardFrontColor) {
        if (gift_img != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // cardFrontColor must be a valid color string such as #RRGGBB.
            gift_layout.setBackgroundColor(Color.parseColor(cardFrontColor));
            Glide.with(DBApplication.getInstance())
                    .load(imgUrl)
                    .dontAnimate()
                    .fitCenter()
                    .into(gift_img);
        }
    }


}
