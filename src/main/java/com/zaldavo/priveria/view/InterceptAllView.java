/*
 * An AppCompatButton subclass that adds no behaviour of its own; each of its three constructors
 * only passes its arguments to the matching button constructor.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class InterceptAllView extends AppCompatButton {
    public InterceptAllView(Context context) {
        super(context);
    }

    public InterceptAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
