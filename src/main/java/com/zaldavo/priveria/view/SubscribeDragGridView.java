/*
 * Reorders grid items by long-press dragging. startDrag snapshots the pressed cell into
 * dragBitmap, hides that cell and keeps the parent from intercepting. While dragBitmap is
 * non-null, onTouchEvent consumes events and swaps adapter items as the finger crosses draggable
 * cells, and dispatchDraw paints the snapshot under the finger. Lifting or cancelling calls
 * stopDrag, which frees the bitmap and shows the cells again.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zaldavo.priveria.adapter.SubScribeDragViewAdapter;
import com.zaldavo.priveria.data.UploadImageBean;

/**
 * The picture grid of the profile and post editors. It takes the full height of its rows (it sits
 * in a scrolling page), and a long press on a picture lifts it: the picture follows the finger and
 * each cell it passes over takes its place (SubScribeDragViewAdapter.exchange), so the order
 * changes as it is dragged. The "add" cell is neither lifted nor passed over.
 */
public class SubscribeDragGridView extends GridView {

    private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap dragBitmap;
    /**
     * Adapter position of the lifted item; it follows each exchange and is INVALID_POSITION when
     * no drag is running.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * Where inside the cell the finger pressed, so the snapshot keeps that point under the finger
     * instead of jumping to its corner.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    private float touchX;
    private float touchY;

    public SubscribeDragGridView(Context context) {
        this(context, null);
    }

    public SubscribeDragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public SubscribeDragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a
        // MeasureSpec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The long-click comes after the down event, so the press point is recorded here for
        // startDrag's offset, even when a child takes the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isDraggable(int position) {
        ListAdapter adapter = getAdapter();
        // Only an in-range item of a SubScribeDragViewAdapter that is not the add cell can be
        // lifted or swapped with; INVALID_POSITION from pointToPosition fails here.
        if (!(adapter instanceof SubScribeDragViewAdapter) || position == INVALID_POSITION
                || position >= adapter.getCount()) {
            return false;
        }
        UploadImageBean bean = ((SubScribeDragViewAdapter) adapter).getItem(position);
        return bean != null && !bean.isAdd();
    }

    private boolean startDrag(View view, int position) {
        // A cell with no size cannot be snapshotted; returning false leaves the long-click
        // unhandled.
        if (!isDraggable(position) || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        dragOffsetX = touchX - view.getLeft();
        dragOffsetY = touchY - view.getTop();
        dragPosition = position;
        // The cell is hidden, not removed, so its slot stays in the grid while the snapshot is
        // drawn instead.
        view.setVisibility(INVISIBLE);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag, touches go to GridView as usual, which is also what lets it detect the
        // long press.
        if (dragBitmap == null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = ev.getX();
                touchY = ev.getY();
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchX = ev.getX();
                touchY = ev.getY();
                // For example, dragging item 2 over cell 4 calls exchange(2, 4) and carries on
                // with dragPosition 4; empty space and the add cell are skipped.
                int over = pointToPosition((int) touchX, (int) touchY);
                if (over != dragPosition && isDraggable(over)) {
                    ((SubScribeDragViewAdapter) getAdapter()).exchange(dragPosition, over);
                    dragPosition = over;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        // Every event is consumed during a drag, so GridView neither scrolls nor clicks with it.
        return true;
    }

    private void stopDrag() {
        dragPosition = INVALID_POSITION;
        if (dragBitmap != null) {
            // Recycled here, so it must not be drawn again; nulling it also ends the drag for
            // onTouchEvent, onLayout and dispatchDraw.
            dragBitmap.recycle();
            dragBitmap = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The adapter builds fresh cells after each exchange; the cell under the finger stays
        // hidden while its picture is dragged.
        if (dragBitmap != null) {
            for (int i = 0; i < getChildCount(); i++) {
                boolean lifted = getFirstVisiblePosition() + i == dragPosition;
                getChildAt(i).setVisibility(lifted ? INVISIBLE : VISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children, so the snapshot stays above every cell.
            canvas.drawBitmap(dragBitmap, touchX - dragOffsetX, touchY - dragOffsetY, dragPaint);
        }
    }
}
