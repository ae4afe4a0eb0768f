/*
 * Shows the most-popular chart as a paged list of users. loadPage fetches a page through
 * PageLoader, then replaces the stored list on page 0 or appends to it, and keeps load-more on
 * while fewer rows than total_num are loaded. HomeAdapter renders popularChartListDT.user_list.
 * Tapping a row fetches that user's profile and opens PersonalHomeActivity_ with it as JSON.
 * Pull-to-refresh reloads page 0 and load-more requests pageIndex + 1.
 */
package com.zaldavo.priveria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.ksoichiro.observablescrollview.ObservableListView;
import com.zaldavo.priveria.FansAndFollowActivity;
import com.zaldavo.priveria.Home2Activity;
import com.zaldavo.priveria.PersonalHomeActivity_;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.HomeBBSItem;
import com.zaldavo.priveria.ui.HomeBBSItem_;
import com.zaldavo.priveria.ui.SwipeRefreshLoadListLayout;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.MostPopularChartListDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.UserProfileDT;
import com.tool.utils.DConst;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bbs_list)
public class HomeBBSFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewById
	SwipeRefreshLoadListLayout swipe_refresh;
	@ViewById
	ObservableListView list_view;
	private HomeAdapter listAdapter;

	private MostPopularChartListDT popularChartListDT;

	/**
	 * Holds the last page that loaded successfully, so a failed load-more retries the same page.
	 */
	private int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void initAfterView() {

	}

	@Override
	public int getScrollY() {
		return list_view == null ? 0 : list_view.getCurrentScrollY();
	}

	@Override
	public void updatePage() {
		super.updatePage();
		// Shows the spinner before the request starts, because loadPage here does not set it.
		swipe_refresh.setRefreshing(true);
		loadPage(0);
	}

	@AfterViews
	void initAfterViews() {
		View hView = new View(getActivity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.base_h_normal_h));
		hView.setLayoutParams(lp);
		// The header is added as selectable, so a tap on it arrives as position 0 and has to be
		// filtered out in onItemClick.
		list_view.addHeaderView(hView);

		listAdapter = new HomeAdapter();
		list_view.setAdapter(listAdapter);
		list_view.setOnItemClickListener(this);

		// Scroll callbacks come from whichever known activity hosts the fragment; any other host
		// gets none.
		if (getActivity() instanceof Home2Activity) {
			list_view.setScrollViewCallbacks(((Home2Activity) getActivity()).mObservableScrollViewCallbacks);
		} else if (getActivity() instanceof FansAndFollowActivity) {
			list_view.setScrollViewCallbacks(((FansAndFollowActivity) getActivity()).mObservableScrollViewCallbacks);
		}

		swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadPage(0);
			}
		});
		swipe_refresh.setProgressViewOffset(false, DConst.getPx(36), DConst.getPx(80));
		swipe_refresh.setColorSchemeResources(R.color.app_bg, R.color.app_accent);
		swipe_refresh.setOnLoadListener(new SwipeRefreshLoadListLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				loadPage(pageIndex + 1);
			}
		});
		loadPage(0);
		// Sets the spinner for the first load, because loadPage itself never sets it.
		swipe_refresh.setRefreshing(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores the header (position 0) and taps made before any data arrives. Position 1 maps
		// to list index 0.
		if (position < 1 || popularChartListDT == null) {
			return;
		}
		MostPopularChartListDT.MostPopularChartItemDT itemDT = popularChartListDT.user_list.get(position - 1);
		HashMap<String, String> requestMap = APIManager.getUserIdMap(itemDT.user_id, UserInfo.getUserToken(getActivity()));
		PageLoader pageLoader = new PageLoader(getActivity(), APIType.UserProfile, requestMap, UserProfileDT.class, new PageLoader.PageLoadListener() {

			@Override
			public void networkCallback(int errorCode, BaseDT baseDT) {
				if (PageLoader.checkComError(errorCode, baseDT, getActivity())) {
					Intent intent = new Intent(getActivity(), PersonalHomeActivity_.class);
					intent.putExtra(UserProfileDT.class.getSimpleName(), new Gson().toJson(baseDT));
					startActivity(intent);
				}
			}
		});
		pageLoader.startLoad();
	}

	private void loadPage(final int pageId) {
		// Unlike the fans list, this request takes only the page and the token.
		HashMap<String, String> requestMap = APIManager.getMostPopularChartMap(pageId, UserInfo.getUserToken(getActivity()));
		PageLoader pageLoader = new PageLoader(getActivity(), APIType.MostPopularChart, requestMap, MostPopularChartListDT.class, new PageLoader.PageLoadListener() {

			@Override
			public void networkCallback(int errorCode, BaseDT baseDT) {
				if (PageLoader.checkComError(errorCode, baseDT, getActivity())) {
					MostPopularChartListDT mc = (MostPopularChartListDT) baseDT;
					pageIndex = pageId;
					// Appends only for a later page when a list already exists; otherwise the
					// response becomes the whole list.
					if (pageIndex != 0 && popularChartListDT != null) {
						popularChartListDT.addData(mc);
					} else {
						popularChartListDT = mc;
					}
					// Load-more stays on while the loaded count is below total_num; for example,
					// 30 of 100 keeps it on.
					swipe_refresh.setLoadingMore(popularChartListDT.user_list != null && popularChartListDT.user_list.size() < popularChartListDT.total_num);
					listAdapter.notifyDataSetChanged();
				}
				// Both indicators are cleared on success and on failure.
				swipe_refresh.setLoading(false);
				swipe_refresh.setRefreshing(false);
			}
		});
		pageLoader.startBackgroundLoad();
	}

	public class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns zero rows until a chart with a user list has loaded.
			return popularChartListDT != null && popularChartListDT.user_list != null ? popularChartListDT.user_list.size() : 0;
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
			// Builds a row only when none is recycled, then fills it from the item at the same
			// index.
			if (convertView == null) {
				convertView = HomeBBSItem_.build(getActivity(), null);
			}
			((HomeBBSItem) convertView).refreshContent(popularChartListDT.user_list.get(position));
			return convertView;
		}

	}

}
