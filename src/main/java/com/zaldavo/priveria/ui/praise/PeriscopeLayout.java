/*
 * Each addHeart call adds a fresh ImageView in the bottom-centre slot, holding a randomly coloured
 * HeartDrawable. It then plays a 300 ms pop-in followed by a 3000 ms move along a cubic Bézier
 * path with a randomly chosen interpolator. The view is removed when that animator set ends. The
 * path runs from the heart's slot to a random x on the top edge, through one random control point
 * in the lower half and one in the upper half. These points are drawn from the size that
 * onSizeChanged keeps. Hearts animate independently, so several can be in flight at once.
 */
package com.zaldavo.priveria.ui.praise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The live room's "like" area: every addHeart() lets a coloured heart pop up at the bottom
 * centre and float to the top along a random curve, fading out on the way; it is removed when it
 * arrives.
 */
public class PeriscopeLayout extends RelativeLayout {

    /**
     * Six ARGB colours; addHeart picks one uniformly for each heart.
     */
    private static final int[] HEART_COLORS = {
            0xffff5f7e, 0xffffb74d, 0xff64b5f6, 0xff81c784, 0xffba68c8, 0xfffff176
    };

    private final Random random = new Random();
    /**
     * One is picked per heart for the Bézier leg, so hearts take different speed profiles along
     * their curves while all lasting 3000 ms.
     */
    private final Interpolator[] interpolators = {
            new LinearInterpolator(), new AccelerateInterpolator(),
            new DecelerateInterpolator(), new AccelerateDecelerateInterpolator()
    };
    /**
     * Set in the constructor to 28 dp in pixels, for example 84 px at density 3; used both for the
     * view size and to place the path's start and end.
     */
    private int heartSize;
    /**
     * Last size from onSizeChanged; both stay 0 until the first layout, in which case
     * getBezierAnimator falls back to getWidth() and getHeight().
     */
    private int mWidth;
    private int mHeight;

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        heartSize = (int) (28 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /**
     * Lets one heart float up.
     */
    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(new HeartDrawable(HEART_COLORS[random.nextInt(HEART_COLORS.length)]));
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        // Both rules pin the heart's layout slot at the bottom centre; the animation moves it only
        // by translation, so the slot itself does not change.
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        heart.setLayoutParams(lp);
        addView(heart);

        Animator animator = getAnimator(heart);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so a heart is removed either way and
                // finished hearts do not pile up as children.
                removeView(heart);
            }
        });
        animator.start();
    }

    private Animator getAnimator(View target) {
        // Pop in: grow from 0.2 and fade in.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(300);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);

        AnimatorSet all = new AnimatorSet();
        // Sequential, so the Bézier leg starts at full size and alpha 1, where the pop-in ends,
        // and the fade in its update listener continues from there; a heart lives 3300 ms in all.
        all.playSequentially(enter, getBezierAnimator(target));
        all.setTarget(target);
        return all;
    }

    private ValueAnimator getBezierAnimator(final View target) {
        int width = mWidth > 0 ? mWidth : getWidth();
        int height = mHeight > 0 ? mHeight : getHeight();
        // Top-left of the bottom-centre slot; for example width 400, height 800 and heartSize 84
        // give (158, 716).
        PointF start = new PointF((width - heartSize) / 2f, height - heartSize);
        // Math.max(1, ...) keeps nextInt's bound positive when the layout is no wider than a heart
        // or still 0, so x becomes 0 instead of throwing.
        PointF end = new PointF(random.nextInt(Math.max(1, width - heartSize)), 0);
        // The lower-half point is the first control point, so the curve bends through the lower
        // half before the upper-half point pulls it toward the top.
        BezierEvaluator evaluator = new BezierEvaluator(controlPoint(width, height, 2),
                controlPoint(width, height, 1));

        ValueAnimator animator = ValueAnimator.ofObject(evaluator, start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                // The view sits at the bottom centre; its translation moves it onto the curve.
                target.setTranslationX(point.x - (target.getLeft()));
                target.setTranslationY(point.y - (target.getTop()));
                // Fades from 1 to 0 as the leg runs, reaching fully transparent when the heart
                // arrives at the top.
                target.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.setDuration(3000);
        animator.setInterpolator(interpolators[random.nextInt(interpolators.length)]);
        return animator;
    }

    /**
     * A random point in the lower (scale 2) or upper (scale 1) half of the layout.
     */
    private PointF controlPoint(int width, int height, int scale) {
        PointF point = new PointF();
        // x lies in [0, width - 100); Math.max covers a layout 100 px wide or less.
        point.x = random.nextInt(Math.max(1, width - 100));
        // Scale 2 adds height / 2; with height 800, y falls in [400, 800) for scale 2 and [0, 400)
        // for scale 1.
        point.y = random.nextInt(Math.max(1, height / 2)) + (scale == 2 ? height / 2f : 0);
        return point;
    }

    /**
     * Points along a cubic Bézier curve from the start to the end value through two fixed control
     * points.
     */
    private static class BezierEvaluator implements TypeEvaluator<PointF> {
        /**
         * Fixed per heart; the start and end points arrive as evaluate's arguments.
         */
        private final PointF c1;
        private final PointF c2;

        BezierEvaluator(PointF c1, PointF c2) {
            this.c1 = c1;
            this.c2 = c2;
        }

        @Override
        public PointF evaluate(float t, PointF p0, PointF p3) {
            float u = 1 - t;
            PointF point = new PointF();
            // Cubic Bernstein form: at t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125,
            // while t = 0 and t = 1 return p0 and p3 exactly.
            point.x = p0.x * u * u * u + 3 * c1.x * t * u * u + 3 * c2.x * t * t * u + p3.x * t * t * t;
            point.y = p0.y * u * u * u + 3 * c1.y * t * u * u + 3 * c2.y * t * t * u + p3.y * t * t * t;
            return point;
        }
    }

    /**
     * A filled heart of one colour, scaled to its bounds.
     */
    private static class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            float w = bounds.width();
            float h = bounds.height();
            float l = bounds.left;
            float t = bounds.top;
            // The path is rebuilt from scratch on each bounds change and only replayed in draw, so
            // drawing does no geometry work.
            path.reset();
            // Both halves start at the notch in the top middle, 30% down, and end at the tip, 95%
            // down; control points outside the bounds swell the lobes outward.
            path.moveTo(l + w / 2, t + h * 0.3f);
            path.cubicTo(l + w * 0.2f, t - h * 0.05f, l - w * 0.25f, t + h * 0.45f, l + w / 2, t + h * 0.95f);
            // A second moveTo starts a separate contour for the right lobe, mirrored about the
            // centre line; with FILL each open contour is filled as if closed back to its start.
            path.moveTo(l + w / 2, t + h * 0.3f);
            path.cubicTo(l + w * 0.8f, t - h * 0.05f, l + w * 1.25f, t + h * 0.45f, l + w / 2, t + h * 0.95f);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because everything outside the heart shape stays transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // Intrinsic size only; in addHeart the ImageView is sized to heartSize by its layout
            // params.
            return 56;
        }

        @Override
        public int getIntrinsicHeight() {
            return 56;
        }
    }
}
