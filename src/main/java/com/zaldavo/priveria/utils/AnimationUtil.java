package com.zaldavo.priveria.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides for the live room's head bar (the top row with the anchor and the audience): it moves up
 * out of the way while the input panel is open and back down after.
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    /**
     * From its place up by its own height.
     */
    public static Animation moveToViewHeadBottom() {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        anim.setDuration(DURATION);
        return anim;
    }

    /**
     * From its own height above back into its place.
     */
    public static Animation moveToViewHeadLocation() {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(DURATION);
        return anim;
    }
}
