package com.zaldavo.priveria.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gift panel's pager (its pages: all, fun, function and backpack gifts).
 */
public class PendentViewPager extends ViewPager {

    public PendentViewPager(Context context) {
        super(context);
    }

    public PendentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
