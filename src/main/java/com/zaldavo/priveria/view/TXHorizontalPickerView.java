/*
 * Shows adapter items in a horizontally scrolling row, one view per item, placed inside the
 * ViewGroup that must already sit at child index 0 of this scroll view. Each constructor builds
 * the data-set observer first, so setAdapter can register it at once. When the adapter reports a
 * change, the row is rebuilt from the adapter. When it reports invalidation, the row is emptied.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public class TXHorizontalPickerView extends HorizontalScrollView {

    private DataSetObserver observer;
    private Adapter adapter;

    public TXHorizontalPickerView(Context context) {
        super(context);
        initialize();
    }

    public TXHorizontalPickerView(Context context, AttributeSet att) {
        super(context, att);
        initialize();
    }

    public TXHorizontalPickerView(Context context, AttributeSet att, int defStyle) {
        super(context, att, defStyle);
        initialize();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null, because the observer is registered on it directly.
        adapter.registerDataSetObserver(observer);
        updateAdapter();
    }

    /**
     * Throws away every current item view and inflates them all again, passing no convertView.
     * Five items always give five new child views.
     */
    private void updateAdapter() {
        // The cast fails unless the first child, usually set in the layout XML, is a ViewGroup.
        ViewGroup container = (ViewGroup) getChildAt(0);
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, container);
            container.addView(view);
        }
    }

    void initialize() {
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateAdapter();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                ViewGroup container = (ViewGroup) getChildAt(0);
                container.removeAllViews();
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A position outside the container's children makes getChildAt return null, and the click call
     * then throws.
     */
    public void setClicked(int position) {
        ViewGroup container = (ViewGroup) getChildAt(0);
        container.getChildAt(position).performClick();
    }
}
