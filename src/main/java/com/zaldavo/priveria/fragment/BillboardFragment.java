/*
 * Shows a paged list of users fetched from one of two gift lists, with pull-down refresh and
 * load-more, and lets the user follow or unfollow a row or open that user's profile. Big type 1
 * loads through getGiftPops and any other value through getGiftDevotes, passing the small type and
 * the current page. Every request, including follow, unfollow and re-login, reports to the single
 * objectHttpListener, which routes by its what code: results for 117 and 119 replace the rows, and
 * results for 118 and 120 append to them. The pull-down, scroll-to-end and retry paths share page,
 * isLoading and isToEndList, and hideRefreshStatus ends each load by clearing isLoading.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.BillboardListAdapter;
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillboardFragment extends Fragment {
	private PullToRefreshListView pullToRefreshListView;
	private View emptyView;
	private View footView;
	private BillboardListAdapter billboardListAdapter;
	/**
	 * Set to the application instance rather than the activity, and used to inflate the footer and
	 * the empty or error header.
	 */
	private Context context;
	private ViewClickListener clickListener;
	private List<BillboardBean> billboardBeanList;
	private View view;
	/**
	 * Index of the next page to request. Each reset sets it to 0 and each non-empty page raises it
	 * by one, so after a 20-row first page it is 1 and the next load-more asks for page 1.
	 */
	private int page = 0;
	/**
	 * The row tapped for the follow or unfollow request whose result is applied.
	 */
	private BillboardBean replyBean;
	/**
	 * Set when a load-more returns an empty page. It stops further load-more requests until
	 * initListData or a pull-down refresh resets it.
	 */
	private boolean isToEndList = false;
	private Handler firstLoadHandler;
	/**
	 * Both types default to 1 when the arguments lack them; big type 1 selects getGiftPops,
	 * anything else getGiftDevotes.
	 */
	private int iSmallType = 1;
	private int iBigType = 1;
	/**
	 * True only while the error header is shown, so tapping that header retries; the empty-list
	 * header leaves it false and taps do nothing.
	 */
	private boolean isSupportRefresh = false;
	private boolean firstLoad = false;
	/**
	 * Set before a list request and cleared in hideRefreshStatus; while set, scrolling to the last
	 * row sends no load-more.
	 */
	private volatile boolean isLoading = false;
	private BillboardListAdapter.BilloardListAdapterClick billoardListAdapterClick = new BillboardListAdapter.BilloardListAdapterClick() {
		@Override
		public void onClick(int position, int type) {
			// Type 0 toggles follow for the row: a followed value of 1 sends an unfollow, any
			// other value a follow. Type 1 opens the profile.
			if (type == 0) {
				if (billboardBeanList.get(position).getFollowed() == 1) {
					CallServerUtil.removefollowUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(billboardBeanList.get(position).getUserId()), rowListener(billboardBeanList.get(position)));
				} else {
					CallServerUtil.followUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(billboardBeanList.get(position).getUserId()), rowListener(billboardBeanList.get(position)));
				}
			} else if (type == 1) {

				// Tapping your own row is ignored; with no logged-in user, every row opens.
				if (StaticConstantClass.userInfoBean != null && billboardBeanList.get(position).getUserId() == StaticConstantClass.userInfoBean.getUser_id())
					return;

				Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
				intent.putExtra("isclose", true);
				intent.putExtra("user_id", String.valueOf(billboardBeanList.get(position).getUserId()));
				startActivity(intent);
			}
		}
	};

	/**
	 * Stores the two types under the keys that onCreateView reads back with a default of 1.
	 */
	public static BillboardFragment newInstance(int bigType, int smallType) {
		BillboardFragment fragment = new BillboardFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("bigtype", bigType);
		bundle.putInt("smalltype", smallType);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_billboard, container, false);
		context = DBApplication.getInstance();
		Bundle arguments = getArguments();
		if (arguments != null) {
			iSmallType = arguments.getInt("smalltype", 1);
			iBigType = arguments.getInt("bigtype", 1);
		}
		// initViews must run before initEvent, which attaches listeners to the list view it looks
		// up.
		initViews();
		initEvent();
		return view;
	}


	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// Only pull-down is enabled; load-more is driven by the last-item-visible listener in
		// initEvent.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Inflated here but added to the list only when a load-more returns an empty page.
		footView = View.inflate(context, R.layout.activity_footer, null);

	}


	public void initListData(int bigType, int smallType) {
		if (context == null)
			context = DBApplication.getInstance();
		// The first call only sets the refresh state and shows the spinner; it sends no request of
		// its own and leaves bigType and smallType unused. Later calls go straight to
		// initOnlyData, without the spinner and without setting isLoading.
		if (!firstLoad) {
			firstLoad = true;
			isLoading = true;
			if (pullToRefreshListView != null)
				pullToRefreshListView.setRefreshing(true);
			page = 0;
			isToEndList = false;
		} else {
			page = 0;
			isToEndList = false;
			initOnlyData(bigType, smallType);
		}

	}

	/**
	 * Both this and initMoreData send the same request with the current page; the caller decides
	 * whether page was reset to 0 first.
	 */
	private void initOnlyData(int bigType, int smallType) {
		if (bigType == 1)
			CallServerUtil.getGiftPops(getActivity(), StaticConstantClass.userInfoBean, null, smallType, page, objectHttpListener);
		else
			CallServerUtil.getGiftDevotes(getActivity(), StaticConstantClass.userInfoBean, null, smallType, page, objectHttpListener);
	}

	private void initMoreData(int bigType, int smallType) {
		if (bigType == 1)
			CallServerUtil.getGiftPops(getActivity(), StaticConstantClass.userInfoBean, null, smallType, page, objectHttpListener);
		else
			CallServerUtil.getGiftDevotes(getActivity(), StaticConstantClass.userInfoBean, null, smallType, page, objectHttpListener);
	}

	/**
	 * Builds a new adapter only when the field is null, which is why the first-page handlers null
	 * it beforehand so getType takes effect; otherwise it just notifies the existing adapter.
	 */
	private void initAdapter(int getType) {
		if (billboardListAdapter == null) {
			billboardListAdapter = new BillboardListAdapter(getActivity(), billboardBeanList, getType, billoardListAdapterClick);
			if (pullToRefreshListView != null)
				pullToRefreshListView.getRefreshableView().setAdapter(billboardListAdapter);
		} else
			billboardListAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化下拉刷新与加载更多事件
	 */
	private void initEvent() {

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging and the end flag so a refresh always restarts from page 0 and
				// reenables load-more.
				page = 0;
				isToEndList = false;
				isLoading = true;
				initOnlyData(iBigType, iSmallType);
			}
		});
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!isToEndList && !isLoading) {
					isLoading = true;
					initMoreData(iBigType, iSmallType);
				}
			}
		});

	}

	/**
	 * Wraps the shared listener so that replyBean is set to the tapped row just before a
	 * successful reply is handled, letting the 111 and 112 cases update that row.
	 */
	private HttpListener<JSONObject> rowListener(final BillboardBean bean) {
		return new HttpListener<JSONObject>() {
			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				replyBean = bean;
				objectHttpListener.onSucceed(what, response);
			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				objectHttpListener.onFailed(what, response);
			}
		};
	}

	private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			// With no list view there is nothing to update, so the reply is dropped entirely.
			if (pullToRefreshListView == null)
				return;
			else
				pullToRefreshListView.onRefreshComplete();
			JSONObject jsonObject = response.get();
			switch (what) {
				case 111:
					try {
						// A reply counts as success when either status is success or code is 0. An
						// invalid-login code starts a re-login whose result comes back to this
						// listener; any exception leaves the row unchanged.
						if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
							T.show(getActivity(), "关注成功", 0);
							replyBean.setFollowed(1);
							billboardListAdapter.notifyDataSetChanged();
						} else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
							MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
						}
					} catch (Exception e) {

					}
					break;
				case 112:
					try {
						if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
							T.show(getActivity(), "取消关注成功", 0);
							replyBean.setFollowed(0);
							billboardListAdapter.notifyDataSetChanged();
						} else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
							MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
						}
					} catch (Exception e) {

					}
					break;
				// Handled as a re-login result. It needs code 0 and status success together; it
				// stores the new token, reloads the user and restarts the list from page 0. A
				// missing status falls through to the failure codes.
				case 1111:
					try {
						if (jsonObject.has("code") && jsonObject.has("status") && jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
							MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
							StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getActivity());
							initListData(iBigType, iSmallType);
						} else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
							T.show(getActivity(), jsonObject.getString("msg"), 1);
						} else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
							StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 117:
					analysisData(jsonObject, 0);
					break;
				case 118:
					analysisMoreData(jsonObject, 0);
					break;
				case 119:
					analysisData(jsonObject, 1);
					break;
				case 120:
					analysisMoreData(jsonObject, 1);
					break;
			}
		}

		private void analysisData(JSONObject jsonObject, int getType) {
			try {
				if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
					JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("content");
					// A non-empty first page removes any empty or error header, replaces all rows
					// with the parsed beans and rebuilds the adapter. An empty page clears the
					// rows, removes the footer and shows the empty-list header without retry.
					if (jsonArray.length() > 0) {
						if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0)
							pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
						isSupportRefresh = false;
						page++;
						if (billboardBeanList == null)
							billboardBeanList = new ArrayList<>();
						else
							billboardBeanList.clear();
						billboardListAdapter = null;
						// The adapter was nulled just above, so initAdapter creates a fresh one
						// over the new rows.
						billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(), BillboardBean.class));
						initAdapter(getType);
					} else {
						if (billboardBeanList == null)
							billboardBeanList = new ArrayList<>();
						else
							billboardBeanList.clear();
						initAdapter(getType);
						if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0)
							pullToRefreshListView.getRefreshableView().removeFooterView(footView);
						billboardListAdapter = null;
						if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0)
							pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
						emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "暂时无人上榜", "");
						pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
						isSupportRefresh = false;
						//  视图刷新--不是网络原因
					}
				} else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
					MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
				} else {
					if (billboardBeanList == null)
						billboardBeanList = new ArrayList<>();
					else
						billboardBeanList.clear();
					initAdapter(getType);
					if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0)
						pullToRefreshListView.getRefreshableView().removeFooterView(footView);
					billboardListAdapter = null;
					if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0)
						pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
					emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "您的网络有异常，点击刷新重试", "");
					pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
					isSupportRefresh = true;
					clickListener = new ViewClickListener();
					emptyView.setOnClickListener(clickListener);
				}
			} catch (Exception e) {

			} finally {
				// Runs on every path, including swallowed exceptions, so isLoading never stays set
				// after a reply.
				hideRefreshStatus();
			}
		}

		private void analysisMoreData(JSONObject jsonObject, int getType) {
			try {
				if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
					JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("content");
					// A non-empty page is appended and page advances. An empty page sets
					// isToEndList, which blocks load-more until a reset, and shows the footer and
					// a no-more-data toast.
					if (jsonArray.length() > 0) {
						page++;
						if (billboardBeanList == null)
							billboardBeanList = new ArrayList<>();
						billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(), BillboardBean.class));
						initAdapter(getType);
					} else {
						isToEndList = true;
						// The footer is added only while the list has at most one footer. A later
						// non-empty first page does not remove it; only the empty, error and
						// onFailed paths do.
						if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() <= 1)
							pullToRefreshListView.getRefreshableView().addFooterView(footView);
						T.show(getActivity(), "没有更多数据了", 1000);
					}
				} else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
					// Other failure codes change nothing here, so with isLoading cleared the next
					// scroll to the end retries the same page.
					MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
				}
			} catch (Exception e) {

			} finally {
				hideRefreshStatus();
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			// Called before the null checks so that isLoading is cleared even when the view is
			// gone.
			hideRefreshStatus();
			if (pullToRefreshListView == null || pullToRefreshListView.getRefreshableView() == null)
				return;
			// Only a failed 117 or 119 clears the rows; other failed requests, including follow
			// and unfollow, keep the rows and still show the error header above them.
			if (what == 117 || what == 119) {
				if (billboardBeanList == null)
					billboardBeanList = new ArrayList<>();
				else
					billboardBeanList.clear();
			}
			initAdapter(0);
			if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0)
				pullToRefreshListView.getRefreshableView().removeFooterView(footView);
			// Nulled so that the next successful load builds a new adapter.
			billboardListAdapter = null;
			if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0)
				pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
			emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
			pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
			isSupportRefresh = true;
			clickListener = new ViewClickListener();
			emptyView.setOnClickListener(clickListener);
		}
	};

	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Runs only while the error header is shown, and restarts the list from page 0 through
			// initListData.
			if (isSupportRefresh) {
				page = 0;
				initListData(iBigType, iSmallType);
			}
		}
	}

	private void hideRefreshStatus() {
		// Returns before clearing isLoading when the list view is null.
		if (pullToRefreshListView == null)
			return;
		if (pullToRefreshListView.isRefreshing())
			pullToRefreshListView.onRefreshComplete();
		isLoading = false;
	}

}
