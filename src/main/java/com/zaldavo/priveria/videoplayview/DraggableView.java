/*
 * Hands every touch to a ViewDragHelper that captures the first child only while it is scrolled to
 * the top, is not closing and is not forbidden, and lets it move only downward from the top
 * recorded at layout. On release the child either settles back to that top or is sent to the
 * bottom edge, and computeScroll drives the settling animation frame by frame.
 */
package com.zaldavo.priveria.videoplayview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose first child can be dragged down while it is scrolled to the top (setScrollToTop).
 * Let go past a quarter of the height, or flung down, the child leaves at the bottom and the
 * listener hears onClosedToBottom; otherwise it settles back. While it moves the listener gets its
 * top (onBackgroundChanged). Nothing is dragged while the listener says isForbidden.
 */
public class DraggableView extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private DraggableListener draggableListener;
    /**
     * Starts true, so dragging works before any scroll state is reported.
     */
    private boolean scrollToTop = true;
    private int originTop;
    /**
     * Set once the child is sent to the bottom; while it is set, tryCaptureView refuses the child.
     */
    private boolean closing;

    public DraggableView(Context context) {
        this(context, null);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getChildAt(0) && scrollToTop && !closing
                        && (draggableListener == null || !draggableListener.isForbidden());
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The child cannot rise above its laid-out top: with originTop 0, a drag to -30 is
                // held at 0.
                return Math.max(originTop, top);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Returning the current left keeps the child from moving sideways.
                return child.getLeft();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A non-zero range lets the helper treat vertical moves as drags.
                return getHeight();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (draggableListener != null) {
                    // Passes the distance from the resting place: a child dragged 200 px down
                    // reports 200.
                    draggableListener.onBackgroundChanged(top - originTop);
                }
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // On a view 1600 px tall the threshold is 400 px; a fast enough downward fling
                // closes it from any distance.
                if (child.getTop() - originTop > getHeight() / 4 || yvel > dragHelper.getMinVelocity() * 8) {
                    closing = true;
                    // Settling to getHeight puts the child's top at the bottom edge, out of sight;
                    // the listener is told at release, before the animation ends.
                    dragHelper.settleCapturedViewAt(child.getLeft(), getHeight());
                    if (draggableListener != null) {
                        draggableListener.onClosedToBottom();
                    }
                } else {
                    dragHelper.settleCapturedViewAt(child.getLeft(), originTop);
                }
                // Invalidating starts the computeScroll loop that moves the child.
                invalidate();
            }
        });
    }

    public void setDraggableListener(DraggableListener listener) {
        draggableListener = listener;
    }

    public void setScrollToTop(boolean isTop) {
        scrollToTop = isTop;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            // Recorded on every layout so the clamp and the reported offsets measure from where
            // the child now rests.
            originTop = getChildAt(0).getTop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always true so the helper receives the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs each frame while the helper is settling and schedules the next frame until the
        // child reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
