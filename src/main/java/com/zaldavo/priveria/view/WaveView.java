/*
 * Draws the ripples from its own redraw loop. Each onDraw may add a start time, draws every circle
 * younger than duration, drops the older ones, and schedules the next frame while running or while
 * circles remain. The setters take effect from the next frame.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Ripples spreading from the centre: after start() a new circle begins every speed ms and grows
 * from the initial to the maximum radius over duration ms (paced by the interpolator), fading out
 * as it grows.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start time in ms of each live circle, oldest first.
     */
    private final List<Long> starts = new ArrayList<>();
    private long duration = 2000;
    private int speed = 500;
    private float initialRadius;
    private float maxRadius;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    private long lastStart;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setMaxRadius(float radius) {
        maxRadius = radius;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No new circles start after the view is detached, but start() resumes them.
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // lastStart begins at 0, so the first frame after start() always adds a circle.
        if (running && now - lastStart >= speed) {
            starts.add(now);
            lastStart = now;
        }
        int alpha = paint.getAlpha();
        // Walks from the end so that removing a circle does not shift the ones not yet drawn.
        for (int i = starts.size() - 1; i >= 0; i--) {
            float t = (now - starts.get(i)) / (float) duration;
            if (t >= 1f) {
                starts.remove(i);
                continue;
            }
            float f = interpolator.getInterpolation(t);
            // With duration 2000 and a circle 500 ms old, t is 0.25; with the linear interpolator
            // an alpha of 255 falls to 191, and the radius is a quarter of the way from initial to
            // max.
            paint.setAlpha((int) (alpha * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, initialRadius + (maxRadius - initialRadius) * f, paint);
        }
        // Restores the colour's own alpha, which is the base for the next frame.
        paint.setAlpha(alpha);
        if (running || !starts.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
