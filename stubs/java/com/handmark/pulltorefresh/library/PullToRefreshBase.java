// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
// registry serves: a vertical LinearLayout that wraps the refreshable view, with the pull gesture,
// the modes, manual refreshing and the refresh listeners the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        /**
         * Only three modes exist here; the library also has PULL_FROM_END and MANUAL_REFRESH_ONLY,
         * among others.
         */
        DISABLED, PULL_FROM_START, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2f;
    private static final int LABEL_HEIGHT_DP = 48;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private TextView mHeaderLabel;
    private TextView mFooterLabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private int mTouchSlop;
    private int mPullThreshold;
    private float mInitialY;
    private boolean mDragging;
    private boolean mDraggingFromStart;
    private float mPullOffset;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Padding in the layout belongs to the list content, which the wrapped view keeps.
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int labelHeight = (int) (LABEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mPullThreshold = labelHeight;

        mHeaderLabel = createLabel(context, labelHeight);
        mFooterLabel = createLabel(context, labelHeight);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        super.addView(mHeaderLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight));
    }

    private TextView createLabel(Context context, int height) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight(height);
        label.setVisibility(GONE);
        return label;
    }

    /** Builds the view that scrolls inside this layout, e.g. a ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last row at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The frame around the refreshable view; empty views go in here. */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.PULL_FROM_START;
        }
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh from the top as if the user had pulled down: the header shows the
     * refreshing label and the refresh listener is called on the main thread.
     */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored here: the header label just appears and the listener is posted,
        // whereas the library first scrolls the header into view when doScroll is true.
        if (!mRefreshing) {
            startRefreshing(true);
        }
    }

    /** Ends the current refresh and hides the refreshing label. */
    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            // The reset here is immediate; the library scrolls the header back out of view.
            resetPull();
        }
    }

    private void startRefreshing(final boolean fromStart) {
        mRefreshing = true;
        mDragging = false;
        mRefreshableViewWrapper.setTranslationY(0);
        mPullOffset = 0;
        TextView label = fromStart ? mHeaderLabel : mFooterLabel;
        // The labels here are plain text views with fixed texts; the library shows loading layouts
        // with an arrow or spinner and texts from string resources.
        label.setText(fromStart ? "正在刷新..." : "正在加载...");
        label.setVisibility(VISIBLE);
        (fromStart ? mFooterLabel : mHeaderLabel).setVisibility(GONE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing) {
                    callRefreshListener(fromStart);
                }
            }
        });
    }

    private void callRefreshListener(boolean fromStart) {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void resetPull() {
        mDragging = false;
        mPullOffset = 0;
        mRefreshableViewWrapper.setTranslationY(0);
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
    }

    /** Scrolls as the wrapped view does, so a surrounding SwipeRefreshLayout sees its position. */
    @Override
    public boolean canScrollVertically(int direction) {
        return mRefreshableView.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh, touches pass through here and the list keeps scrolling; the library by
        // default consumes them, so the list stays still until the refresh ends.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dy = event.getY() - mInitialY;
                    // Only vertical travel is checked here; by default the library also requires
                    // it to exceed the horizontal travel before a pull starts.
                    if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mDragging = true;
                        mDraggingFromStart = true;
                    } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mDragging = true;
                        mDraggingFromStart = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    float offset = (event.getY() - mInitialY) / FRICTION;
                    offset = mDraggingFromStart ? Math.max(0, offset) : Math.min(0, offset);
                    mPullOffset = offset;
                    mRefreshableViewWrapper.setTranslationY(offset);
                    boolean release = Math.abs(offset) >= mPullThreshold;
                    TextView label = mDraggingFromStart ? mHeaderLabel : mFooterLabel;
                    if (mDraggingFromStart) {
                        label.setText(release ? "松开刷新" : "下拉刷新");
                    } else {
                        label.setText(release ? "松开加载更多" : "上拉加载更多");
                    }
                    label.setVisibility(VISIBLE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(mPullOffset) >= mPullThreshold;
                    if (release) {
                        startRefreshing(mDraggingFromStart);
                    } else {
                        resetPull();
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
