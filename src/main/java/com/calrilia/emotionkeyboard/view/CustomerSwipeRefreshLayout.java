package com.calrilia.emotionkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldavo.priveria.view.AutoSwipeRefreshLayout;

/**
 * The chat screen's pull-to-load-older layout: the app's AutoSwipeRefreshLayout under the name the
 * chat layout uses.
 */
public class CustomerSwipeRefreshLayout extends AutoSwipeRefreshLayout {

    public CustomerSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
