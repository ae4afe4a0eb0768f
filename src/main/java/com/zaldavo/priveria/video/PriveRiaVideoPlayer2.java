/*
 * A FrameLayout whose layout, video_player2, is named by the @EViewGroup annotation; the class
 * itself only passes context and attributes to FrameLayout.
 */
package com.zaldavo.priveria.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zaldavo.priveria.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.video_player2)
public class PriveRiaVideoPlayer2 extends FrameLayout {

    public PriveRiaVideoPlayer2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
