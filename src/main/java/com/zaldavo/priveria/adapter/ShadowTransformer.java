package com.zaldavo.priveria.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Lifts the card in the middle of a card pager: while the pages scroll, the card leaving the
 * middle shrinks back to its normal size and elevation and the card coming in grows to them.
 * With scaling on, the middle card is drawn 1.1 times its size. It listens to the pager itself
 * and is also set as the pager's page transformer.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private static final float SCALE_EXTRA = 0.1f;

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;
    private float mLastOffset;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Turns the enlarged middle card on or off and applies it to the card shown now.
     */
    public void enableScaling(boolean enable) {
        if (mScalingEnabled != enable) {
            View current = currentCard();
            if (current != null) {
                float scale = enable ? 1f + SCALE_EXTRA : 1f;
                current.setScaleX(scale);
                current.setScaleY(scale);
            }
        }
        mScalingEnabled = enable;
    }

    private View currentCard() {
        int current = mViewPager.getCurrentItem();
        if (current < 0 || current >= mAdapter.getCount()) {
            return null;
        }
        return mAdapter.getCardViewAt(current);
    }

    @Override
    public void transformPage(View page, float position) {
        // The cards are sized in onPageScrolled, which knows which two cards are moving.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mAdapter.getCount();
        if (count == 0 || position >= count) {
            return;
        }
        int realCurrentPosition;
        int nextPosition;
        float realOffset;
        boolean goingLeft = mLastOffset > positionOffset;
        float baseElevation = mAdapter.getBaseElevation();

        // Scrolling back, the card on the left comes in and the one on the right goes out.
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }
        if (realOffset > 1) {
            realOffset = 1;
        }
        if (nextPosition > count - 1 || realCurrentPosition > count - 1) {
            mLastOffset = positionOffset;
            return;
        }

        View currentCard = mAdapter.getCardViewAt(realCurrentPosition);
        if (currentCard != null) {
            if (mScalingEnabled) {
                currentCard.setScaleX(1 + SCALE_EXTRA * (1 - realOffset));
                currentCard.setScaleY(1 + SCALE_EXTRA * (1 - realOffset));
            }
            ViewCompat.setElevation(currentCard, baseElevation + baseElevation
                    * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - realOffset));
        }

        View nextCard = mAdapter.getCardViewAt(nextPosition);
        if (nextCard != null) {
            if (mScalingEnabled) {
                nextCard.setScaleX(1 + SCALE_EXTRA * realOffset);
                nextCard.setScaleY(1 + SCALE_EXTRA * realOffset);
            }
            ViewCompat.setElevation(nextCard, baseElevation + baseElevation
                    * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * realOffset);
        }

        mLastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
