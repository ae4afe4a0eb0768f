package com.zaldavo.priveria.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel whose changes, clicks and scrolls the listeners of this package report. Nothing in
 * the program shows a wheel, so it holds no more than the type they name.
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
