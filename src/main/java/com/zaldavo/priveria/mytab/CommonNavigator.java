/*
 * Builds a horizontally scrolling strip whose content frame holds the indicator container with the
 * title row drawn over it, and drives it from pager callbacks. setAdapter fills both containers.
 * onPageScrolled then blends each title's enter and leave state and scrolls the strip between two
 * titles' targets. onPageSelected marks the chosen title and scrolls to it. All three page calls
 * are passed on to the indicator. mSelectedIndex is shared by selection and the delayed scroll.
 * Page calls made before setAdapter find no titles and only reach a null indicator check.
 */
package com.zaldavo.priveria.mytab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zaldavo.priveria.mytab.abs.CommonNavigatorAdapter;
import com.zaldavo.priveria.mytab.abs.IPagerIndicator;
import com.zaldavo.priveria.mytab.abs.IPagerTitleView;

/**
 * A scrollable row of titles from a CommonNavigatorAdapter, with the adapter's indicator (if any)
 * under them. The selected title is kept in view: the strip scrolls so that its centre sits at
 * scrollPivotX of the width (0 = left edge, 1 = right edge) as far as the strip allows.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView mScrollView;
    private final LinearLayout mTitleContainer;
    private final FrameLayout mIndicatorContainer;
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private float mScrollPivotX = 0.5f;
    private int mSelectedIndex;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        // With fill viewport on, a title row narrower than the strip is stretched to the strip's
        // width instead of leaving a gap.
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        mIndicatorContainer = new FrameLayout(context);
        content.addView(mIndicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public float getScrollPivotX() {
        return mScrollPivotX;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Builds the titles and indicator at once; the first title starts selected.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        // Old titles and indicator are removed first, so a second setAdapter replaces the strip
        // rather than appending to it; a null adapter leaves it empty.
        mTitleContainer.removeAllViews();
        mIndicatorContainer.removeAllViews();
        mIndicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Only titles that are Views are added; titles are then looked up by their index among
            // the container's children.
            if (title instanceof View) {
                mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Selection restarts at 0 whatever page the pager is on; ViewPagerHelper.bind corrects
        // this by calling onPageSelected with the pager's current item.
        mSelectedIndex = 0;
        updateSelection();
    }

    private int getTitleCount() {
        return mTitleContainer.getChildCount();
    }

    private IPagerTitleView getTitle(int index) {
        View child = mTitleContainer.getChildAt(index);
        // An index past the last child gives a null child, which fails the instanceof check and so
        // returns null.
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    private void updateSelection() {
        int total = getTitleCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView title = getTitle(i);
            if (title == null) {
                continue;
            }
            // Exactly one title, the one at mSelectedIndex, is told it is selected; an index
            // outside the row leaves every title deselected.
            if (i == mSelectedIndex) {
                title.onSelected(i, total);
            } else {
                title.onDeselected(i, total);
            }
        }
    }

    /**
     * The scroll offset that puts the centre of title index at the pivot.
     */
    private int scrollTargetFor(int index) {
        View title = mTitleContainer.getChildAt(index);
        if (title == null) {
            return mScrollView.getScrollX();
        }
        float centre = title.getLeft() + title.getWidth() / 2f;
        // For example, a title at left 300 and width 100 has its centre at 350; a 400 px strip
        // with pivot 0.5 gives 350 - 200 = 150. Negative or too-large targets are clamped by
        // HorizontalScrollView.scrollTo.
        return (int) (centre - mScrollView.getWidth() * mScrollPivotX);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int total = getTitleCount();
        if (total == 0) {
            return;
        }
        for (int i = 0; i < total; i++) {
            IPagerTitleView title = getTitle(i);
            if (title == null) {
                continue;
            }
            // position is the page on the left and positionOffset runs from 0 to 1 toward position
            // + 1. At position 2 and offset 0.25, title 2 leaves by 0.25, title 3 enters by 0.25,
            // and every other title is set fully left at 1.
            if (i == position) {
                title.onLeave(i, total, positionOffset, true);
            } else if (i == position + 1) {
                title.onEnter(i, total, positionOffset, true);
            } else {
                title.onLeave(i, total, 1f, true);
            }
        }
        // The scroll is skipped before layout, when the width is 0 and title positions are not
        // known yet.
        if (position >= 0 && position < total && mScrollView.getWidth() > 0) {
            int from = scrollTargetFor(position);
            // The last page has no next title, so to equals from and the strip does not move.
            int to = position + 1 < total ? scrollTargetFor(position + 1) : from;
            // The offset is interpolated linearly: from 100, to 300 and offset 0.25 give 100 + 200
            // × 0.25 = 150.
            mScrollView.scrollTo((int) (from + (to - from) * positionOffset), 0);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(final int position) {
        mSelectedIndex = position;
        updateSelection();
        if (mScrollView.getWidth() > 0) {
            mScrollView.smoothScrollTo(scrollTargetFor(position), 0);
        } else {
            // Not laid out yet: scroll once the titles have their positions.
            post(new Runnable() {
                @Override
                public void run() {
                    // The posted scroll only runs if no later onPageSelected has changed the
                    // selection in the meantime; otherwise it would pull the strip back to a stale
                    // title.
                    if (mSelectedIndex == position) {
                        mScrollView.scrollTo(scrollTargetFor(position), 0);
                    }
                }
            });
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
