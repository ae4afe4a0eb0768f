/*
 * Adds gaps around RecyclerView items through getItemOffsets and fills the part of each gap that
 * belongs to an item in onDraw. A grid splits the cross-axis gap among the columns of a row and
 * puts the main-axis gap before every row but the first. A linear list puts the gap after every
 * item but the last; any other layout manager gets no gaps. onDraw reads each child's decorated
 * bounds back from the layout manager, so the painted strips match the offsets without the two
 * methods sharing state.
 */
package com.zaldavo.priveria.widget.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between the items of a list or grid, filled with one colour (0 leaves them
 * transparent). dividerWidth is the gap between columns (or between items of a horizontal list),
 * dividerHeight the gap between rows; a negative size counts as 0. Items whose view type is in
 * excludeViewType get no divider. There is none on the outer edges.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerWidth;
    private final int dividerHeight;
    private final int[] excludeViewType;
    private final Paint paint = new Paint();
    /**
     * Scratch rectangle reused for every child on each draw.
     */
    private final Rect bounds = new Rect();

    /**
     * One-pixel dividers in both directions.
     */
    public DefaultItemDecoration(int color) {
        this(color, 1, 1);
    }

    public DefaultItemDecoration(int color, int dividerWidth, int dividerHeight, int... excludeViewType) {
        this.dividerWidth = Math.max(0, dividerWidth);
        this.dividerHeight = Math.max(0, dividerHeight);
        // An explicit null argument becomes an empty array, so isExcluded can loop over it without
        // a check.
        this.excludeViewType = excludeViewType == null ? new int[0] : excludeViewType;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A one-pixel line between the rows of a vertical list, nothing between columns.
     */
    public static DefaultItemDecoration newLine(int color) {
        return new DefaultItemDecoration(color, 0, 1);
    }

    private boolean isExcluded(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, or a view that has no adapter position, the item is treated as excluded
        // and gets zero offsets.
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return true;
        }
        int viewType = adapter.getItemViewType(position);
        for (int type : excludeViewType) {
            if (type == viewType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reset first, so early returns and unhandled layout managers leave no gap.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (isExcluded(parent, position)) {
            return;
        }
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Grid is tested before LinearLayoutManager because GridLayoutManager is a subclass of it.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int column = lookup.getSpanIndex(position, spanCount);
            int row = lookup.getSpanGroupIndex(position, spanCount);
            int span = lookup.getSpanSize(position);
            if (grid.getOrientation() == LinearLayoutManager.VERTICAL) {
                // Column c gets left c*w/n and right w-(c+span)*w/n, so neighbours' facing sides
                // add up to w and the outer edges get 0. With w=30 and n=3, columns 0, 1 and 2 get
                // 0/20, 10/10 and 20/0: each loses 20, and each inner gap is 30.
                outRect.left = column * dividerWidth / spanCount;
                outRect.right = dividerWidth - (column + span) * dividerWidth / spanCount;
                // Only rows after the first get a top gap, so nothing is added above the first row
                // or below the last.
                outRect.top = row > 0 ? dividerHeight : 0;
            } else {
                // A horizontal grid applies the same split along the height, and the width gap
                // goes before every column of items but the first.
                outRect.top = column * dividerHeight / spanCount;
                outRect.bottom = dividerHeight - (column + span) * dividerHeight / spanCount;
                outRect.left = row > 0 ? dividerWidth : 0;
            }
        } else if (manager instanceof LinearLayoutManager) {
            // The last position gets no trailing gap, keeping the outer edge bare.
            boolean last = position == itemCount - 1;
            if (((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL) {
                outRect.bottom = last ? 0 : dividerHeight;
            } else {
                outRect.right = last ? 0 : dividerWidth;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A colour with alpha 0 skips painting; the gaps from getItemOffsets still exist.
        if (Color.alpha(paint.getColor()) == 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Translation is added to both the child's bounds and its decorated bounds, so the
            // strips move with items that are translated.
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = child.getRight() + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            bounds.set(manager.getDecoratedLeft(child) + Math.round(child.getTranslationX()),
                    manager.getDecoratedTop(child) + Math.round(child.getTranslationY()),
                    manager.getDecoratedRight(child) + Math.round(child.getTranslationX()),
                    manager.getDecoratedBottom(child) + Math.round(child.getTranslationY()));
            // The decorated area around the child, as up to four strips.
            c.drawRect(bounds.left, bounds.top, bounds.right, top, paint);
            // The left and right strips span only the child's height, so the corners covered by
            // the top and bottom strips are not painted twice.
            c.drawRect(bounds.left, bottom, bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, top, left, bottom, paint);
            c.drawRect(right, top, bounds.right, bottom, paint);
        }
    }
}
