// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
// registry serves: a GridView that also takes header and footer views. Each header or footer
// fills a whole row; the data cells sit between them.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class HeadGridView extends GridView {

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private final Map<View, FullRowLayout> mRows = new IdentityHashMap<>();
    private RowAdapter mRowAdapter;
    // Set from the constructor through setNumColumns, so it has no initializer.
    private int mRequestedColumns;
    private int mUsedColumns;

    public HeadGridView(Context context) {
        super(context);
    }

    public HeadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        changed();
    }

    public boolean removeHeaderView(View view) {
        boolean removed = mHeaders.remove(view);
        if (removed) {
            dropRow(view);
            changed();
        }
        return removed;
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    public void addFooterView(View view) {
        mFooters.add(view);
        changed();
    }

    public boolean removeFooterView(View view) {
        boolean removed = mFooters.remove(view);
        if (removed) {
            dropRow(view);
            changed();
        }
        return removed;
    }

    public int getFooterViewCount() {
        return mFooters.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mRowAdapter != null) {
            mRowAdapter.detach();
            mRowAdapter = null;
        }
        if (adapter != null) {
            mRowAdapter = new RowAdapter(adapter);
        }
        super.setAdapter(mRowAdapter);
    }

    private void changed() {
        if (mRowAdapter != null) {
            mRowAdapter.notifyDataSetChanged();
        }
    }

    private void dropRow(View view) {
        FullRowLayout row = mRows.remove(view);
        if (row != null) {
            row.removeView(view);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mRequestedColumns = numColumns;
        changed();
    }

    private int columns() {
        int columns = mRequestedColumns > 0 ? mRequestedColumns : getNumColumns();
        mUsedColumns = columns > 0 ? columns : 1;
        return mUsedColumns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the column count is only known once measured; the cells are laid out again
        // when it differs from the count they were laid out for.
        if (mRequestedColumns <= 0 && mRowAdapter != null && getNumColumns() > 0
                && getNumColumns() != mUsedColumns) {
            post(new Runnable() {
                @Override
                public void run() {
                    changed();
                }
            });
        }
    }

    private FullRowLayout rowFor(View view) {
        FullRowLayout row = mRows.get(view);
        if (row == null) {
            row = new FullRowLayout(getContext());
            mRows.put(view, row);
        }
        if (view.getParent() != row) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            row.addView(view);
        }
        return row;
    }

    /** Holds a header or footer and measures it at the full width of the grid. */
    private class FullRowLayout extends FrameLayout {
        FullRowLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeadGridView.this.getMeasuredWidth() - HeadGridView.this.getPaddingLeft()
                    - HeadGridView.this.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Fills the rest of a header/footer row, or the last data row before a footer. */
    private static class Filler extends View {
        private final View mMatch;

        Filler(Context context, View match) {
            super(context);
            mMatch = match;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = mMatch != null ? mMatch.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /** Lays headers, data cells and footers out in grid cells. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void detach() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        private int dataCells() {
            int count = mAdapter.getCount();
            int columns = columns();
            if (mFooters.isEmpty() || count % columns == 0) {
                return count;
            }
            return count + columns - count % columns;
        }

        @Override
        public int getCount() {
            return headerCells() + dataCells() + mFooters.size() * columns();
        }

        /** Index into the app's adapter, or -1 when the cell is a header, footer or filler. */
        private int dataIndex(int position) {
            int index = position - headerCells();
            return index >= 0 && index < mAdapter.getCount() ? index : -1;
        }

        @Override
        public Object getItem(int position) {
            int index = dataIndex(position);
            return index >= 0 ? mAdapter.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = dataIndex(position);
            return index >= 0 ? mAdapter.getItemId(index) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = dataIndex(position);
            return index >= 0 && mAdapter.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            return Math.max(1, mAdapter.getViewTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            int index = dataIndex(position);
            return index >= 0 ? mAdapter.getItemViewType(index) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = columns();
            int index = dataIndex(position);
            if (index >= 0) {
                return mAdapter.getView(index, convertView, parent);
            }
            int headerCells = headerCells();
            if (position < headerCells) {
                View header = mHeaders.get(position / columns);
                FullRowLayout row = rowFor(header);
                return position % columns == 0 ? row : new Filler(getContext(), row);
            }
            int footerStart = headerCells + dataCells();
            if (position >= footerStart) {
                int offset = position - footerStart;
                View footer = mFooters.get(offset / columns);
                FullRowLayout row = rowFor(footer);
                return offset % columns == 0 ? row : new Filler(getContext(), row);
            }
            // Empty cells that end the last data row before a footer.
            View first = parent.getChildCount() > 0 ? parent.getChildAt(parent.getChildCount() - 1) : null;
            return new Filler(getContext(), first);
        }
    }
}
