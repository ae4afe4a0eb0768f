package com.zaldavo.priveria.videoplayview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position and whether it is at the top, so a DraggableView
 * around it drags only when the content can't scroll further up.
 */
public class DraggableScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollChanged(int top);

        void isOnTop(boolean isTop);
    }

    private ScrollListener scrollListener;

    public DraggableScrollView(Context context) {
        super(context);
    }

    public DraggableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
        if (listener != null) {
            listener.isOnTop(getScrollY() == 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t);
            scrollListener.isOnTop(t == 0);
        }
    }
}
