/*
 * Shows a paged list of either the fans or the followed users of one profile, with the choice and
 * the profile set through updateInfo. loadPage requests a page through PageLoader, and its
 * callback either replaces the stored list (page 0) or appends to it. It then turns load-more on
 * while fewer rows than total_num are loaded. FansAdapter reads whichever list matches isFansPage.
 * Pull-to-refresh reloads page 0 and scrolling to the end asks for pageIndex + 1. Tapping a row
 * fetches that user's profile and opens PersonalHomeActivity_ with the profile passed as JSON.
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
import com.zaldavo.priveria.PersonalHomeActivity_;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.FansListItem;
import com.zaldavo.priveria.ui.FansListItem_;
import com.zaldavo.priveria.ui.SwipeRefreshLoadListLayout;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.FansListDT;
import com.zaldavo.priveria.utils.data.FollowListDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.UserProfileDT;
import com.tool.utils.DConst;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bbs_list)
public class FansFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewById
	SwipeRefreshLoadListLayout swipe_refresh;
	@ViewById
	ObservableListView list_view;
	private FansAdapter listAdapter;

	private FansListDT fansListDT;
	private FollowListDT followListDT;

	/**
	 * Selects the endpoint, the parse class and the list the adapter reads, so all three stay in
	 * step.
	 */
	private boolean isFansPage;
	private UserProfileDT userProfileDT;
	/**
	 * Holds the last page that loaded successfully. It is set only in the success callback, so a
	 * failed load-more asks for the same page again.
	 */
	private int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getScrollY() {
		return list_view == null ? 0 : list_view.getCurrentScrollY();
	}

	@Override
	public void updatePage() {
		super.updatePage();
		loadPage(0);
		swipe_refresh.setRefreshing(true);
	}

	@AfterViews
	void initAfterViews() {
		View hView = new View(getActivity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.base_h_normal_h));
		hView.setLayoutParams(lp);
		// A non-selectable blank header, one toolbar-height tall, pads the list below the overlaid
		// bar. It shifts adapter positions by one, which is why onItemClick subtracts 1.
		list_view.addHeaderView(hView, null, false);

		listAdapter = new FansAdapter();
		list_view.setAdapter(listAdapter);
		list_view.setOnItemClickListener(this);

		if (getActivity() instanceof FansAndFollowActivity) {
			// Scroll callbacks are wired only when the host is FansAndFollowActivity.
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
				// The next page follows the last successful one; after page 2 has loaded, this
				// asks for page 3.
				loadPage(pageIndex + 1);
			}
		});
		loadPage(0);
	}

	public void updateInfo(UserProfileDT userProfileDT, boolean isFansPage) {
		this.userProfileDT = userProfileDT;
		this.isFansPage = isFansPage;
	}

	public void reLoadingPage() {
		loadPage(0);
	}

	/**
	 * Removes by list equality. Returns false when no follow list is loaded or the item is absent,
	 * and refreshes the list only after a removal.
	 */
	public boolean removeFollowItem(FollowListDT.FollowItemDT item) {
		if (followListDT != null && followListDT.follow_list.remove(item)) {
			listAdapter.notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	private void loadPage(final int pageId) {
		// Without a profile there is no user id to query, so the spinner is cleared and nothing is
		// requested.
		if (userProfileDT == null) {
			swipe_refresh.setRefreshing(false);
			return;
		}
		// Shows the spinner for a first-page load unless the pull gesture is already showing it.
		if (pageId == 0 && !swipe_refresh.isRefreshing()) {
			swipe_refresh.setRefreshing(true);
		}
		// Both list types use the same request map; only apiType below changes the endpoint.
		HashMap<String, String> requestMap = APIManager.getFansMap(pageId, 0, userProfileDT.user_id, UserInfo.getUserToken(getActivity()));
		final APIType apiType;
		if (isFansPage) {
			apiType = APIType.FansList;
		} else {
			apiType = APIType.FollowList;
		}
		// Tells PageLoader which data class to parse the response into.
		final Class listClass = isFansPage ? FansListDT.class : FollowListDT.class;
		PageLoader pageLoader = new PageLoader(getActivity(), apiType, requestMap, listClass, new PageLoader.PageLoadListener() {

			@Override
			public void networkCallback(int errorCode, BaseDT baseDT) {
				if (PageLoader.checkComError(errorCode, baseDT, getActivity())) {
					pageIndex = pageId;
					if (isFansPage) {
						// Replaces the list on page 0 or when nothing is stored yet, and appends
						// with addData otherwise.
						if (fansListDT == null || pageIndex == 0) {
							fansListDT = (FansListDT) baseDT;
						} else {
							fansListDT.addData((FansListDT) baseDT);
						}
						// Load-more stays on while loaded rows are fewer than total_num: 20 of 45
						// keeps it on, 45 of 45 turns it off, and a null list turns it off.
						swipe_refresh.setLoadingMore((fansListDT.fan_list != null) && fansListDT.fan_list.size() < fansListDT.total_num);
					} else {
						if (followListDT == null || pageIndex == 0) {
							followListDT = (FollowListDT) baseDT;
						} else {
							followListDT.addData((FollowListDT) baseDT);
						}
						swipe_refresh.setLoadingMore((followListDT.follow_list != null) && followListDT.follow_list.size() < followListDT.total_num);
					}
					listAdapter.notifyDataSetChanged();
				}
				// Both loading indicators are cleared whether or not the request succeeded.
				swipe_refresh.setLoading(false);
				swipe_refresh.setRefreshing(false);
			}
		});
		pageLoader.startBackgroundLoad();
	}

	public class FansAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int cnt = 0;
			if (isFansPage) {
				if (fansListDT != null && fansListDT.fan_list != null) {
					cnt = fansListDT.fan_list.size();
				}
			} else {
				if (followListDT != null && followListDT.follow_list != null) {
					cnt = followListDT.follow_list.size();
				}
			}
			return cnt;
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
			// Reuses the recycled row when one exists. Each row is refreshed with its item and a
			// reference to this fragment.
			if (convertView == null) {
				convertView = FansListItem_.build(getActivity(), null);
			}
			((FansListItem) convertView).refreshContent(!isFansPage ? followListDT.follow_list.get(position) : fansListDT.fan_list.get(position), FansFragment.this);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts 1 for the header, so the tapped position 3 reads list index 2.
		HashMap<String, String> requestMap = APIManager.getUserIdMap(isFansPage ? fansListDT.fan_list.get(position - 1).user_id : followListDT.follow_list.get(position - 1).user_id, UserInfo.getUserToken(getActivity()));
		PageLoader pageLoader = new PageLoader(getActivity(), APIType.UserProfile, requestMap, UserProfileDT.class, new PageLoader.PageLoadListener() {

			@Override
			public void networkCallback(int errorCode, BaseDT baseDT) {
				if (PageLoader.checkComError(errorCode, baseDT, getActivity())) {
					Intent intent = new Intent(getActivity(), PersonalHomeActivity_.class);
					// Passes the fetched profile as JSON under the key "UserProfileDT", the simple
					// class name.
					intent.putExtra(UserProfileDT.class.getSimpleName(), new Gson().toJson(baseDT));
					startActivity(intent);
				}
			}
		});
		pageLoader.startLoad();
	}
}
