/*
 * Shows a paged list of live videos, two per row, under a header view, inside a swipe layout that
 * supports pull-to-refresh and load-more. Initial view setup, pull-to-refresh, load-more and
 * updatePage all go through loadPage, which starts a background request for one page. The
 * request's callback either replaces the cached list or appends to it, records the page index and
 * then notifies the adapter. The adapter reads the shared liveVideoListDT on every call, and
 * onPause/onResume rely on initAfterViews having already built the header.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ksoichiro.observablescrollview.ObservableListView;
import com.zaldavo.priveria.Home2Activity;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.HomeListHeader;
import com.zaldavo.priveria.ui.HomeListHeader_;
import com.zaldavo.priveria.ui.HomeListItem;
import com.zaldavo.priveria.ui.HomeListItem_;
import com.zaldavo.priveria.ui.SwipeRefreshLoadListLayout;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LiveVideoListDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.DConst;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bbs_list)
public class HomeLiveVideoListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	@ViewById
	ObservableListView list_view;
	@ViewById
	SwipeRefreshLoadListLayout swipe_refresh;
	/**
	 * Holds every page loaded so far. It stays null until the first successful load, and while it
	 * or its live_list is null the adapter reports zero rows.
	 */
	private LiveVideoListDT liveVideoListDT;
	private HomeAdapter listAdapter;
	private HomeListHeader homeListHeader;
	/**
	 * Index of the last page that loaded successfully. Load-more asks for pageIndex + 1, so a
	 * failed request leaves this unchanged and the same page is requested again.
	 */
	private int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// homeListHeader is assigned only in initAfterViews, so this assumes views were set up
		// before the fragment pauses.
		homeListHeader.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		homeListHeader.onResume();
	}

	@AfterViews
	void initAfterView() {

	}

	@Override
	public int getScrollY() {
		// Reports 0 until the list view has been injected.
		return list_view == null ? 0 : list_view
				.getCurrentScrollY();
	}

	@Override
	public void updatePage() {
		super.updatePage();
		// Shows the spinner, then reloads from page 0, which replaces the cached list instead of
		// appending to it.
		swipe_refresh.setRefreshing(true);
		loadPage(0);
	}

	@AfterViews
	void initAfterViews() {
		printf("initAfterViews");
		// The header is added before setAdapter, which older ListView versions require, and it
		// takes list position 0.
		homeListHeader = HomeListHeader_.build(getActivity(), null);
		list_view.addHeaderView(homeListHeader);
		listAdapter = new HomeAdapter();
		list_view.setAdapter(listAdapter);
		list_view.setOnItemClickListener(this);
		// Scroll events are forwarded only when the host is a Home2Activity.
		if (getActivity() instanceof Home2Activity) {
			list_view
					.setScrollViewCallbacks(((Home2Activity) getActivity()).mObservableScrollViewCallbacks);
		}
		swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadPage(0);
			}

		});
		swipe_refresh.setProgressViewOffset(false, DConst.getPx(36),
				DConst.getPx(80));
		swipe_refresh.setColorSchemeResources(R.color.app_bg,
				R.color.app_accent);
		swipe_refresh.setOnLoadListener(new SwipeRefreshLoadListLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				loadPage(pageIndex + 1);
			}
		});
		loadPage(0);
		swipe_refresh.setRefreshing(true);
	}

	/**
	 * Packs the flat live_list into rows that each show two items.
	 */
	public class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rounds up so an odd count gets a half-filled last row: 5 items give (5 + 1) / 2 = 3
			// rows.
			return liveVideoListDT == null || liveVideoListDT.live_list == null ? 0
					: (liveVideoListDT.live_list.size() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = HomeListItem_.build(getActivity(), null);
			}
			LiveVideoListDT.LiveVideoItemDT leftIDT = null;
			LiveVideoListDT.LiveVideoItemDT rightIDT = null;
			// Row 2 covers items 4 and 5. With 5 items, rightIndex 5 is not below size, so the
			// right side is passed as null.
			int leftIndex = position * 2;
			int rightIndex = leftIndex + 1;
			// The list only asks for positions below getCount, so liveVideoListDT and live_list
			// are non-null here.
			int size = liveVideoListDT.live_list.size();
			if (leftIndex < size) {
				leftIDT = liveVideoListDT.live_list.get(leftIndex);
			}
			if (rightIndex < size) {
				rightIDT = liveVideoListDT.live_list.get(rightIndex);
			}
			((HomeListItem) convertView).refreshContent(leftIDT, rightIDT);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Builds the request for pageId with the current user token and loads it in the background.
	 * pageIndex is committed only after the response passes checkComError.
	 */
	private void loadPage(final int pageId) {
		HashMap<String, String> requestMap = APIManager.getLiveVideoListMap(
				pageId, UserInfo.getUserToken(getActivity()));
		PageLoader pageLoader = new PageLoader(getActivity(),
				APIType.LiveVideoList, requestMap, LiveVideoListDT.class,
				new PageLoader.PageLoadListener() {

					@Override
					public void networkCallback(int errorCode, BaseDT baseDT) {
						if (PageLoader.checkComError(errorCode, baseDT, getActivity(),
								R.string.live_video_list_load_failed)) {
							LiveVideoListDT dt = (LiveVideoListDT) baseDT;
							pageIndex = pageId;
							// Page 0 replaces the list. Later pages are appended through addData,
							// unless nothing is cached yet, in which case that page becomes the
							// whole list.
							if (pageIndex == 0 || liveVideoListDT == null) {
								liveVideoListDT = dt;
							} else {
								liveVideoListDT.addData(dt);
							}
							// Passes true only while fewer items are held than total_num: 20 of 45
							// gives true, and 45 of 45 gives false.
							swipe_refresh
									.setLoadingMore(liveVideoListDT.live_list != null
											&& liveVideoListDT.live_list
													.size() < liveVideoListDT.total_num);
							listAdapter.notifyDataSetChanged();
						}
						// The refresh spinner and the load-more state are cleared on failure as
						// well as on success, so a failed load-more can be tried again.
						swipe_refresh
								.setLoading(false);
						swipe_refresh.setRefreshing(false);
					}
				});
		pageLoader.startBackgroundLoad();
	}

}
