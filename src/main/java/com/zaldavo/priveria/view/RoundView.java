/*
 * Draws one filled, anti-aliased circle whose color and radius come from setColor, which triggers
 * a redraw.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundView extends View {

    Paint mPaint;
    int color;
    int radius;

    public RoundView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public void setColor(int color, int r) {
        this.color = color;
        this.radius = r;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // The center sits at (radius, radius), so the circle touches the top and left edges;
        // radius 20 fills the 40 by 40 square at the view's corner. Before setColor, color 0 is
        // fully transparent.
        canvas.drawCircle(radius, radius, radius, mPaint);

    }
}
