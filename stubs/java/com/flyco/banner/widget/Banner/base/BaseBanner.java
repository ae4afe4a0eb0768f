// Stand-in for FlycoBanner (com.flyco.banner), which no registry serves: the looping, auto-scrolling
// paging banner that BaseIndicatorBanner builds on.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner over a list of items (mDatas). Subclasses make each page's view
 * (onCreateItemView) and may add an indicator under the pages (onCreateIndicator,
 * setCurrentIndicator). With more than one item the pages loop, and when auto-scroll is on the
 * banner moves to the next page every delay seconds; a finger on the banner holds it. A tapped
 * page is reported to the OnItemClickL with its position in mDatas.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    /** Pages offered each way around the real items, so the banner can keep looping. */
    private static final int LOOP_ROUNDS = 1000;

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<>();
    private List<E> mPendingDatas;
    protected ViewPager mViewPager;
    private final FrameLayout mIndicatorHolder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnItemClickL mOnItemClickL;
    private boolean mAutoScrollEnable = true;
    private long mDelaySeconds = 5;
    private boolean mScrolling;
    private int mCurrentPosition;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mScrolling && getItemCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, mDelaySeconds * 1000);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorHolder = new FrameLayout(context);
        LayoutParams holderParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holderParams.addRule(ALIGN_PARENT_BOTTOM);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        holderParams.bottomMargin = margin;
        addView(mIndicatorHolder, holderParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getItemCount() > 0) {
                    mCurrentPosition = position % getItemCount();
                    setCurrentIndicator(mCurrentPosition);
                }
            }
        });
    }

    /** The view of the page for mDatas.get(position). */
    public abstract View onCreateItemView(int position);

    /** The indicator shown under the pages, or null for none. Called each time the source is shown. */
    public abstract View onCreateIndicator();

    /** Marks position (in mDatas) as the page in front. */
    public abstract void setCurrentIndicator(int position);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /**
     * The items to show. Takes effect on the next startScroll.
     */
    @SuppressWarnings("unchecked")
    public T setSource(List<?> list) {
        mPendingDatas = list == null ? new ArrayList<E>() : (List<E>) list;
        return self();
    }

    public T setAutoScrollEnable(boolean autoScrollEnable) {
        mAutoScrollEnable = autoScrollEnable;
        return self();
    }

    /**
     * Seconds between two automatic page moves.
     */
    public T setDelay(long delay) {
        mDelaySeconds = Math.max(1, delay);
        return self();
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    protected int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Shows the current source from its first item, builds the indicator and, with auto-scroll on
     * and more than one item, starts moving the pages.
     */
    public void startScroll() {
        pauseScroll();
        if (mPendingDatas != null) {
            mDatas = mPendingDatas;
            mPendingDatas = null;
        }
        int count = getItemCount();
        mViewPager.setAdapter(new LoopAdapter());
        mCurrentPosition = 0;
        if (count > 1) {
            mViewPager.setCurrentItem(count * LOOP_ROUNDS, false);
        }
        mIndicatorHolder.removeAllViews();
        View indicator = count > 0 ? onCreateIndicator() : null;
        if (indicator != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            mIndicatorHolder.addView(indicator, params);
        }
        if (count > 0) {
            setCurrentIndicator(0);
        }
        resumeScroll();
    }

    /**
     * Stops the automatic page moves until startScroll is called again.
     */
    public void pauseScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    private void resumeScroll() {
        mHandler.removeCallbacks(mScrollTask);
        if (mAutoScrollEnable && getItemCount() > 1) {
            mScrolling = true;
            mHandler.postDelayed(mScrollTask, mDelaySeconds * 1000);
        } else {
            mScrolling = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mScrolling) {
                    mHandler.removeCallbacks(mScrollTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mHandler.removeCallbacks(mScrollTask);
                    mHandler.postDelayed(mScrollTask, mDelaySeconds * 1000);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mDelaySeconds * 1000);
        }
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int count = getItemCount();
            return count > 1 ? count * LOOP_ROUNDS * 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = position % getItemCount();
            View view = onCreateItemView(realPosition);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
