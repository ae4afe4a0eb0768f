/*
 * Makes smoothScrollToPosition on a RecyclerView use a LinearSmoothScroller whose time per pixel
 * comes from MILLISECONDS_PER_INCH, which setSpeedSlow can change before a scroll.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScollLinearLayoutManager extends LinearLayoutManager {

    // 此变量为了降低滑动速度, 值越大滑动越慢
    private float MILLISECONDS_PER_INCH = 1.2f;

    private Context context;

    public ScollLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public ScollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The direction comes from the manager itself, so the scroller knows which way the
                // target lies.
                return ScollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The time per pixel is this value divided by screen density, so larger values
                // scroll slower; 1.2 at density 3 gives 0.4 ms per pixel.
                return MILLISECONDS_PER_INCH / displayMetrics.density;
            }
        };
        //设置滑动的位置
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Only the 0.03 term is multiplied by density, so speed 1.0 at density 3 gives 1.0 + 0.09 =
     * 1.09; the new value applies to scrollers built after the call.
     */
    public void setSpeedSlow(float speed) {
        //按屏幕密度换算速度
        this.MILLISECONDS_PER_INCH = speed+0.03f * context.getResources().getDisplayMetrics().density;
    }
}
