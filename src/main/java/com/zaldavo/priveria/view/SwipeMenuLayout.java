/*
 * Lets a row slide sideways to uncover buttons behind its right edge. onMeasure fits the content
 * to the row's width and adds up the visible buttons' widths into menuWidth, which bounds every
 * scroll. onLayout places all children end to end, so scrolling by up to menuWidth brings the
 * buttons in. The touch methods turn a mostly sideways drag into scrollTo calls and, on release,
 * start the Scroller that computeScroll plays out frame by frame. The static openedLayout tracks
 * the one open row so that a touch on another row can close it.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to show its menu. The first child is the row's content and fills
 * the width; the other (visible) children are menu buttons laid out to its right, as tall as the
 * content. Only one row is open at a time: touching another row closes the open one.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Shared by every instance: smoothOpen sets it, and it is cleared when this row closes or
     * leaves the window.
     */
    private static SwipeMenuLayout openedLayout;

    private final int touchSlop;
    private final Scroller scroller;
    /**
     * Sum of the visible button widths and so the largest allowed scrollX; 0 means there is
     * nothing to swipe.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * Finger x at the previous move, so each move scrolls only by the distance covered since then.
     */
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        menuWidth = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content width is forced to the inner width, e.g. a row 1080 wide with 16 padding
            // on each side gives 1048.
            int contentWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            content.measure(contentWidthSpec, getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), content.getLayoutParams().height));
            contentHeight = content.getMeasuredHeight();
        }
        // Buttons take the content's height exactly, whatever height their own layout params ask
        // for.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), menuHeightSpec);
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec));
        // If the buttons became narrower while the row was open, the scroll is pulled back so no
        // gap shows past them.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Because children are placed end to end, the buttons sit past the row's right edge
            // until the row is scrolled.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A new touch on any other row closes the open one before this gesture goes on.
                if (openedLayout != null && openedLayout != this) {
                    openedLayout.smoothClose();
                }
                // Stops a running open or close where it is, so the drag starts from the current
                // offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The gesture is taken only once it moves farther than the slop and more sideways
                // than up or down; children then receive a cancel.
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Starting lastX here keeps the row from jumping by the slop distance.
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row only closes it.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothClose();
                    // Taking the up event means the content gets a cancel instead of a click.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claims the gesture only when there are buttons to show, so the later moves come
                // here.
                return menuWidth > 0;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX: with scrollX 100, lastX 500 and x 460
                    // the target is 140, which is then clamped to 0..menuWidth.
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snaps to the nearer end: with menuWidth 350 the line is 175, so 180 opens
                    // and 175 closes.
                    if (getScrollX() > menuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                }
                dragging = false;
                // Lets the parent intercept touches again for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothOpen() {
        openedLayout = this;
        // Animates from the current offset to menuWidth; invalidate starts the computeScroll loop.
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0);
        invalidate();
    }

    private void smoothClose() {
        if (openedLayout == this) {
            openedLayout = null;
        }
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    /**
     * Closes the menu at once, without animation, e.g. before the row is removed or reused.
     */
    public void quickClose() {
        if (openedLayout == this) {
            openedLayout = null;
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Aborting first keeps a pending computeScroll from moving the row again.
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Asks for another frame until the Scroller reports it is done.
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the shared reference, so a later touch does not try to close a row that is no
        // longer on screen.
        if (openedLayout == this) {
            openedLayout = null;
        }
        super.onDetachedFromWindow();
    }
}
