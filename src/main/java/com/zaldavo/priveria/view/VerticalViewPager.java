package com.zaldavo.priveria.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager that pages up and down. Touches are turned by swapping their x and y, and each page
 * is moved from the horizontal slot the pager gives it to the vertical one before any page
 * transformer set by the caller runs. A vertical drag must pass mTouchSlop before the pager takes
 * it; callers may raise mTouchSlop to make switching pages need a longer drag.
 */
public class VerticalViewPager extends ViewPager {

    private int mTouchSlop;
    private PageTransformer userTransformer;
    private float downY;
    private boolean passedSlop;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.setPageTransformer(true, new VerticalTransformer());
    }

    /**
     * The transformer runs after the page has been placed vertically. Position values are as in
     * ViewPager: 0 for the page in front, -1 above, 1 below.
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        userTransformer = transformer;
        super.setPageTransformer(reverseDrawingOrder, new VerticalTransformer());
    }

    private class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Undo the horizontal slide and move the page by its height instead.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
            if (userTransformer != null) {
                userTransformer.transformPage(page, position);
            }
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                passedSlop = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!passedSlop) {
                    if (Math.abs(ev.getY() - downY) < mTouchSlop) {
                        return false;
                    }
                    passedSlop = true;
                }
                break;
            default:
                break;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
