/*
 * A pull-to-refresh container that also loads more items at the end of a list. It takes its first
 * RecyclerView child, caches it and attaches a scroll listener; when scrolling stops after a down
 * or right movement, or shortly after load-more is enabled, checkAndLoad calls the OnLoadListener
 * if the last adapter position is visible. isLoading is set before each load and must be reset
 * with setLoading(false) by the caller, or no further load starts. LoadAdapter appends a footer
 * row while load-more is enabled.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zaldavo.priveria.R;
import com.tool.utils.LogUtil;

public class SwipeRefreshLoadRecyclerLayout extends SwipeRefreshLayout {

	private RecyclerView mRecyclerview;

	private boolean isLoading = false;

	private boolean enableLoadingMore = false;

	private OnLoadListener mOnLoadListener;

	private View mListViewFooter;

	public SwipeRefreshLoadRecyclerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.list_load_footer, null, false);
	}

	private void printf(String info) {
		LogUtil.w(getClass(), info);
	}

	public SwipeRefreshLoadRecyclerLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		getRecyclerView();
	}

	/**
	 * Children are searched only while nothing is cached, so the scroll listener is added once;
	 * returns null when no child is a RecyclerView.
	 */
	public RecyclerView getRecyclerView() {
		if (mRecyclerview == null) {
			int childCount = getChildCount();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					View childView = getChildAt(i);
					if (childView instanceof RecyclerView) {
						mRecyclerview = (RecyclerView) childView;
						mRecyclerview.addOnScrollListener(scrollListener2);
						break;
					}
				}
			}

		}
		return mRecyclerview;
	}

	/**
	 * Needs a RecyclerView child, else mRecyclerview stays null here; checkAndLoad casts to
	 * LinearLayoutManager, so the manager must stay of that type.
	 */
	public void initRecyclerView(LoadAdapter adapter) {
		if (mRecyclerview == null) {
			getRecyclerView();
		}
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerview.setLayoutManager(mLayoutManager);
		mRecyclerview.setHasFixedSize(true);
		mRecyclerview.setAdapter(adapter);
	}

	public void setLoadingMore(final LoadAdapter adapter, final boolean enableLoadingMore) {
		if (enableLoadingMore) {
			// The delayed check loads at once when the list already fits on screen, since without
			// a scroll the listener would never call checkAndLoad.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					checkAndLoad(mRecyclerview); 
					
				}
			}, 100);
		}

		// The footer changes only when the flag flips; with a null adapter the flag is still
		// stored but no footer is added or removed.
		if (this.enableLoadingMore != enableLoadingMore) {
			this.enableLoadingMore = enableLoadingMore;
			if (adapter != null) {
				adapter.removeFooterView();
				if (this.enableLoadingMore) {
					adapter.addFooterView(mListViewFooter);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private synchronized void checkAndLoad(RecyclerView recyclerView) {
		if (!isLoading && enableLoadingMore) {
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int lastVisibleItem = manager.findLastVisibleItemPosition();
			int totalItemCount = manager.getItemCount();
			printf("lastVisibleItem[" + lastVisibleItem + "] totalItemCount[" + totalItemCount + "]");
			// The count includes the footer, so it is the footer that must be visible, e.g. 20
			// rows plus footer gives 21 and needs position 20. An empty adapter gives -1 on both
			// sides and also loads.
			if (lastVisibleItem == totalItemCount - 1) {
				loadData();
			}
		}
	}

	private RecyclerView.OnScrollListener scrollListener2 = new RecyclerView.OnScrollListener() {
		boolean isScrollDown = false;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				if (isScrollDown) {
					checkAndLoad(recyclerView);
				}
				break;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Keeps only the latest movement, so a final upward scroll skips the check when
			// scrolling stops.
			isScrollDown = dy > 0 || dx > 0;
		}
	};

	private void loadData() {
		if (mOnLoadListener != null) {
			// Set before the callback so checks during loading are ignored; without a listener
			// nothing happens and the flag stays false.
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

	public static abstract class LoadAdapter extends RecyclerView.Adapter<BaseViewHolder> {

		private static final int TYPE_ITEM = 0;

		private static final int TYPE_FOOTER = 1;

		private BaseViewHolder footerViewHolder;

		@Override
		public int getItemCount() {
			// The footer takes the position just after the list, index getListCount().
			return footerViewHolder == null ? getListCount() : getListCount() + 1;
		}

		public abstract int getListCount();

		public void addFooterView(View footerView) {
			if (footerView != null)
				footerViewHolder = new BaseViewHolder(footerView, null, null);
		}

		public void removeFooterView() {
			footerViewHolder = null;
		}

		@Override
		public int getItemViewType(int position) {
			return footerViewHolder != null && position == getListCount() ? TYPE_FOOTER : TYPE_ITEM;
		}

		public boolean isFooterViewHolder(BaseViewHolder holder) {
			return footerViewHolder != null && holder == footerViewHolder;
		}

		public boolean isFooterViewType(int viewType) {
			return footerViewHolder != null && viewType == TYPE_FOOTER;
		}

		public BaseViewHolder getFooterViewHolder() {
			return footerViewHolder;
		}

	}

	public interface OnLoadListener {
		public void onLoad();
	}

}
