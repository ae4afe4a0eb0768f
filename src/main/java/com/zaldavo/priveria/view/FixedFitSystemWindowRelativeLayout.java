/*
 * A RelativeLayout that takes part in system window fitting but clears the top inset first, so it
 * gets no top padding for that area while the other insets still reach the default handling.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FixedFitSystemWindowRelativeLayout extends RelativeLayout {

    public FixedFitSystemWindowRelativeLayout(Context context) {
        this(context, null);
    }

    public FixedFitSystemWindowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedFitSystemWindowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        //通过修改top重新设置padding值
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
