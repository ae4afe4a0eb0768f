/*
 * A RecyclerView that ignores user gestures. It neither intercepts nor handles touches, so a
 * finger never scrolls it, and touches reach item children or fall through to the parent.
 */
package com.zaldavo.priveria.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;

public class  RecyclerViewWithOutScroll extends RecyclerView {
    /**
     * Each constructor chains down to the three-argument one, ending with defStyle 0.
     */
    public RecyclerViewWithOutScroll(Context context) {
        this(context, null);
    }

    public RecyclerViewWithOutScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWithOutScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        // Returning false reports every drag event as unhandled.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
