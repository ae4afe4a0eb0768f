package com.zaldavo.priveria.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A NestedScrollView that reports reaching its bottom or top edge. onScrollToEnd fires once each
 * time the content's end comes into view, onScrollToStart each time the top is reached again.
 */
public class CustomNestedScrollView extends NestedScrollView {

    public interface OnScrollChangeListener {
        void onScrollToEnd();

        void onScrollToStart();
    }

    private OnScrollChangeListener onScrollChangeListener;
    private boolean atEnd;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    /**
     * True when the bottom of the content is in view (also when the content is shorter than the
     * view).
     */
    public boolean isScrollToEnd() {
        if (getChildCount() == 0) {
            return true;
        }
        View child = getChildAt(0);
        return getScrollY() + getHeight() - getPaddingBottom() >= child.getBottom();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean end = isScrollToEnd();
        if (onScrollChangeListener != null) {
            if (end && !atEnd) {
                onScrollChangeListener.onScrollToEnd();
            } else if (t == 0 && oldt != 0) {
                onScrollChangeListener.onScrollToStart();
            }
        }
        atEnd = end;
    }
}
