/*
 * Draws a circular progress ring. onDraw fits a square ring inside the padding, strokes a full
 * track oval, then draws the progress arc from the top and a filled dot at the arc's end. The
 * setters only store a value and invalidate; clamping happens at draw time, so the fields keep
 * whatever was set.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as currentProgress goes from 0 to maxProgress. A dot
 * marks the end of the filled arc.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Stroke width and dot radius: 4dp in pixels, e.g. 8px at density 2.
     */
    private final float ringWidth;

    private int maxProgress = 100;
    private int currentProgress = 0;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#F8AE2D"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#F8AE2D"));
    }

    /**
     * Values below 1 are taken as 1. The current progress is kept and clamped when drawn.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Clamped to 0..maxProgress when drawn.
     */
    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's diameter is the shorter inner side, so it stays round in a non-square view;
        // nothing is drawn when the padding leaves no room.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is pulled in by a full ring width rather than half. This leaves room for the
        // dot, whose radius is also ringWidth, so it is not clipped at the view's edge.
        float radius = size / 2f - ringWidth;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(arcRect, trackPaint);

        int progress = Math.max(0, Math.min(currentProgress, maxProgress));
        // For example, progress 25 of 100 gives a 90° sweep; -90 starts at twelve o'clock, and
        // positive sweeps go clockwise.
        float sweep = 360f * progress / maxProgress;
        if (sweep > 0) {
            canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        }
        // The dot sits at angle sweep-90 on the circle, so at zero progress it is drawn at the top
        // even though no arc is.
        double end = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(end)), cy + (float) (radius * Math.sin(end)),
                ringWidth, dotPaint);
    }
}
