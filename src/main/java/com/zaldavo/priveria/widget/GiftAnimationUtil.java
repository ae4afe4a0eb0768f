package com.zaldavo.priveria.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * The animations of the room's gift strip and quick-gift button.
 */
public class GiftAnimationUtil {

    /**
     * Slides target sideways from star to end (translationX, px).
     */
    public static ObjectAnimator createFlyFromLtoR(View target, float star, float end, int duration,
                                                   TimeInterpolator interpolator) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationX", star, end);
        anim.setInterpolator(interpolator);
        anim.setDuration(duration);
        return anim;
    }

    /**
     * Moves target up or down from star to end (translationY, px) while it fades out, after
     * startDelay ms.
     */
    public static ObjectAnimator createFadeAnimator(View target, float star, float end, int duration,
                                                    int startDelay) {
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", star, end);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, translationY, alpha);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * The combo count pops: it grows large and springs back to its size.
     */
    public static ObjectAnimator scaleGiftNum(View target) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, alpha);
        animator.setDuration(400);
        return animator;
    }

    /**
     * The lucky-win text pops in from small.
     */
    public static ObjectAnimator scaleGiftWin(View target) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1.3f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1.3f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        animator.setDuration(500);
        return animator;
    }

    /**
     * A press on the quick-gift button: it shrinks and springs back.
     */
    public static ObjectAnimator scaleQuickGift(View target) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.85f, 1.1f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.85f, 1.1f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        animator.setDuration(300);
        return animator;
    }

    /**
     * Plays the two animations one after the other; start() the set returned.
     */
    public static AnimatorSet startAnimation(Animator animator1, Animator animator2) {
        AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(animator1, animator2);
        return animSet;
    }
}
