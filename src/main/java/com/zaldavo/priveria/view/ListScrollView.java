/*
 * A ScrollView that reports on every scroll change whether its content is scrolled to the bottom,
 * through the single listener set with setScrollToBottomListener.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListScrollView extends ScrollView {

    private OnScrollToBottomListener mOnScrollToBottomListener;


    public ListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListScrollView(Context context) {
        super(context);
    }

    public ListScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Bottom means the visible height plus the scroll offset reaches the first child's
        // measured height; with a height of 800 and content of 2000, t of 1200 counts. One of the
        // two callbacks fires on each scroll change, so they repeat while scrolling, and the view
        // must hold a child here.
        if ((this.getHeight() + t) >= (getChildAt(0).getMeasuredHeight())) {

            // 当滚动到底部
            if (mOnScrollToBottomListener != null) {

                mOnScrollToBottomListener.onScrollToBottom();
            }
        }else{
            // 未滚动到底部
            if (mOnScrollToBottomListener != null) {
                mOnScrollToBottomListener.onNotScrollToBottom();
            }
        }

    }

    public interface OnScrollToBottomListener {
        /**
         * 滚动到ScrollView底部时调用, 刚好移到底部也调用
         */
        void onScrollToBottom();

        /**
         * 未滚动到ScrollView底部时调用
         */
        void onNotScrollToBottom();
    }


    public void setScrollToBottomListener(OnScrollToBottomListener onScrollToBottomListener) {
        this.mOnScrollToBottomListener = onScrollToBottomListener;
    }
}
