// Stand-in for FlycoBanner (com.flyco.banner), which no registry serves: the banner with a row of
// page dots that the featured list and the live room extend.
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseBanner with a row of dots under the pages, one per item: the dot of the page in front has
 * the select colour, the others the unselect colour (0 hides them).
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    private final List<View> mDots = new ArrayList<>();
    private int mSelectColor = 0xffffffff;
    private int mUnselectColor = 0x88ffffff;
    private int mCurrent;

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorSelectColor(int selectColor) {
        mSelectColor = selectColor;
        setCurrentIndicator(mCurrent);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorUnselectColor(int unselectColor) {
        mUnselectColor = unselectColor;
        setCurrentIndicator(mCurrent);
        return (T) this;
    }

    @Override
    public View onCreateIndicator() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mDots.clear();
        for (int i = 0; i < getItemCount(); i++) {
            View dot = new View(mContext);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = size;
            }
            row.addView(dot, params);
            mDots.add(dot);
        }
        return row;
    }

    @Override
    public void setCurrentIndicator(int position) {
        mCurrent = position;
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable shape = (GradientDrawable) mDots.get(i).getBackground();
            shape.setColor(i == position ? mSelectColor : mUnselectColor);
        }
    }
}
