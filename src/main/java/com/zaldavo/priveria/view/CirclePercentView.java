/*
 * Draws a round progress indicator: a white disc, a second disc in the big color inset by 4
 * pixels, and a filled wedge in the small color that starts at the top and sweeps clockwise in
 * proportion to the current percent. Size and radius come from styled attributes unless the parent
 * gives an exact width and height. setPercent updates the value and schedules a redraw.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;

public class CirclePercentView extends View {

    // 画笔宽度
    private float mStripeWidth;
    // 当前进度，0-100
    private int mCurPercent;
    // 控件宽度
    private int mWidth;
    // 控件高度
    private int mHeight;
    // 中间进度百分比的文字的大小
    private float mCenterTextSize;
    // 画弧的起始角度

    private int mStartAngle = 270;

    // 画弧的扫过角度
    private int mEndAngle;
    // 中心点的x、y坐标
    private float x;
    private float y;
    // 圆半径
    private float mRadius;
    private int mPercent;
    private int mSmallColor;
    private int mBigColor;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CirclePercentView, defStyleAttr, 0);
        // 获取小圆的画笔宽度
        mStripeWidth = ta.getDimension(
                5,
                /* 默认值为30，以方便使用dp为单位赋值 */
                DimensionUtil.dpToPx(context, 30));
        // 获取进度
        mCurPercent = ta.getInteger(
                2, 0);
        // Attributes are read by their position in the CirclePercentView styleable array, so these
        // indexes must match that array's order.
        mSmallColor= ta.getColor(4,0xb2ffffff);
        mBigColor=ta.getColor(0,0x80202020);
        // 获取中心进度百分比字体的大小
        mCenterTextSize = ta.getDimensionPixelSize(
                1,
                DimensionUtil.dpToPx(context, 20));
        // 获取大圆的半径
        mRadius = ta
                .getDimensionPixelSize(
                        3,
                        /* 默认值为100 */
                        DimensionUtil.dpToPx(context, 100));
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite their names, these hold the measure modes, which are compared against EXACTLY
        // below.
        final int widthSize=MeasureSpec.getMode(widthMeasureSpec);
        final int heightSize=MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSize ==MeasureSpec.EXACTLY && heightSize==MeasureSpec.EXACTLY){
            // With exact sizes the radius becomes half the width, overriding the styled radius,
            // and the center sits at half the width and half the height; for example, a 200x200
            // spec gives a radius of 100 and a center of (100, 100).
            x=mRadius=widthSpecSize/2;
            y=heightSpecSize/2;
            mWidth=widthSpecSize;
            mHeight=heightSpecSize;
        } else {
            // Otherwise the view asks for a square twice the styled radius, ignoring any AT_MOST
            // limit; for example, a radius of 100 px gives 200x200 with the center at (100, 100).
            mWidth=(int)(2*mRadius);
            mHeight=(int)(2*mRadius);
            x=mRadius;
            y=mRadius;
        }
        setMeasuredDimension(mWidth,mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Percent maps to degrees at 3.6 per point, truncated to an int: 25 gives 90, a quarter
        // turn from top to right, and 33 gives 118.
        mEndAngle = (int) (mCurPercent * 3.6);
        Paint WXBigPaint=new Paint();
        WXBigPaint.setAntiAlias(true);
        WXBigPaint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawCircle(x,y,mRadius,WXBigPaint);
        Paint BigPaint = new Paint();
        BigPaint.setAntiAlias(true);
        BigPaint.setColor(mBigColor);
        canvas.drawCircle(x,y,mRadius-4,BigPaint);

        Paint mPaint = new Paint();
        mPaint.setColor(mSmallColor);
        mPaint.setAntiAlias(true);
        // Passing true for useCenter draws a pie slice joined to the center rather than a thin
        // arc.
        canvas.drawArc(new RectF(0, 0, mWidth, mHeight), mStartAngle, mEndAngle, true, mPaint);
    }

    /**
     * 设置当前进度
     *
     * @param percent
     *            当前进度，范围为0-100
     */
    public void setPercent(int percent) {
        // Values above 100 throw; 100 itself passes and gives a full circle, and values below 0
        // are not checked.
        if (percent > 100) {
            throw new IllegalArgumentException("percent must less than 100!");
        } else {
            setCurPercent(percent);
        }

    }

    /**
     * 设置当前进度
     *
     * @param curPercent
     */
    private void setCurPercent(int curPercent) {
        this.mCurPercent = curPercent;
        mPercent = curPercent;
        // postInvalidate schedules the redraw on the UI thread, so the percent may be set from any
        // thread.
        postInvalidate();
    }

}
