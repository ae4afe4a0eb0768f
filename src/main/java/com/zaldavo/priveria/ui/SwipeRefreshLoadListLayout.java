/*
 * Holds one ListView child, a loading flag and an enable flag. The attached scroll listener calls
 * loadData, which sets the flag before calling OnLoadListener; the caller clears it with
 * setLoading(false) once the page has arrived.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaldavo.priveria.R;

/**
 * The ListView form of SwipeRefreshLoadRecyclerLayout: finds its first ListView child and calls
 * OnLoadListener when the list stops scrolling at its last row while loading more is enabled,
 * showing the loading footer meanwhile.
 */
public class SwipeRefreshLoadListLayout extends SwipeRefreshLayout {

	private ListView mListView;
	private boolean isLoading = false;
	private boolean enableLoadingMore = false;
	private OnLoadListener mOnLoadListener;
	private View mListViewFooter;

	public SwipeRefreshLoadListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated once, without a parent, so the same footer view can be added and removed as
		// loading is switched on and off.
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.list_load_footer, null, false);
	}

	public SwipeRefreshLoadListLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each layout pass retries the lookup until a ListView child is found, so the scroll
		// listener gets attached without the caller asking.
		getListView();
	}

	public ListView getListView() {
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View childView = getChildAt(i);
				if (childView instanceof ListView) {
					mListView = (ListView) childView;
					// This replaces any scroll listener already set on the list. Only direct
					// children are searched.
					mListView.setOnScrollListener(scrollListener);
					break;
				}
			}
		}
		return mListView;
	}

	/** Whether another page can be loaded; the footer shows while it can. */
	public void setLoadingMore(boolean enableLoadingMore) {
		// The footer changes only when the value changes and a list exists; with no list yet, only
		// the flag is stored.
		if (this.enableLoadingMore != enableLoadingMore && getListView() != null) {
			if (enableLoadingMore) {
				mListView.addFooterView(mListViewFooter, null, false);
			} else {
				mListView.removeFooterView(mListViewFooter);
			}
		}
		this.enableLoadingMore = enableLoadingMore;
	}

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer. With 19 rows plus the footer, a load starts when
			// position 19, the footer, is the last one visible.
			if (scrollState == SCROLL_STATE_IDLE && !isLoading && enableLoadingMore
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				loadData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private void loadData() {
		// With no listener the flag stays false, so nothing blocks a later attempt.
		if (mOnLoadListener != null) {
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
