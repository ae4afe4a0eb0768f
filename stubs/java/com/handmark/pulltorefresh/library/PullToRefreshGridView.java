// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
// registry serves: the pull-to-refresh frame around a HeadGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeadGridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeadGridView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's GridView attributes (numColumns, spacing, ...) go to the grid itself.
        HeadGridView gridView = attrs == null ? new HeadGridView(context) : new HeadGridView(context, attrs);
        gridView.setId(android.R.id.list);
        gridView.setVisibility(VISIBLE);
        gridView.setBackground(null);
        return gridView;
    }
}
