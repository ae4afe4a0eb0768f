/*
 * A RecyclerView that passes every touch event to the standard dispatch unchanged, so it handles
 * touches like a plain RecyclerView; its three constructors only forward their arguments.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HeadRecyclerView extends RecyclerView {

    public HeadRecyclerView(Context context) {
        super(context);
    }

    public HeadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        e.getAction();
        return super.dispatchTouchEvent(e);
    }
}
