/*
 * Draws a translucent black filled circle of radius 18 dp centred 18 dp from the top and left
 * edges, so it fills a 36 dp square at the top-left corner whatever the view's size.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavo.priveria.utils.DensityUtil;

public class CustomerRoundImage extends View {

    Paint mPaint = new Paint();

    public CustomerRoundImage(Context context) {
        super(context);
    }

    public CustomerRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.argb(72, 0, 0, 0));
        mPaint.setStyle(Paint.Style.FILL);
        float dp = DensityUtil.dip2px(getContext(), 18.0F);
        canvas.drawCircle(dp, dp, dp, mPaint);
    }
}
