package com.calrilia.emotionkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldavo.priveria.view.CircleProgressBar;

/**
 * The ring around the voice record button: a CircleProgressBar counting in percent (0 to 100).
 */
public class RoundProgressBar extends CircleProgressBar {

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxProgress(100);
    }

    /**
     * Percent of the ring to fill, clamped to 0..100.
     */
    public void setProgress(int progress) {
        setCurrentProgress(progress);
    }
}
