/*
 * Shows a gift-contribution ranking for one user (user_id from the arguments) in a pull-to-refresh
 * list, plus a block with the viewer's own contribution, rank and the list total. onCreateView
 * finds the views, registers the refresh and last-item listeners, then sends the first request.
 * Every response goes to objectHttpListener. A response with what 117 replaces the list and the
 * header values, 118 appends a further page, and 1111 stores a new token and reloads. The fields
 * page, isToEndList and isLoadingMore are shared by these paths to control paging, and the list,
 * adapter, footer and placeholder header are rebuilt on empty or failed results.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贡献总榜
 */
public class ContributeTotalFragment extends Fragment{
	/** 本fragment对应的布局view */
	private View view;
	/** 上下文object */
	private Activity activity;
	/** 占位图的点击事件处理类 */
	private ViewClickListener clickListener;
	/** 上下文object */
	private Context context;

	/** 请求接口需要的用户id */
	private String user_id;
	/** 页码值 */
	private int page = 0;
	/** 是否已加载到列表末尾 */
	private boolean isToEndList = false;
	private boolean isLoadingMore = false; // 是否正在加载下一页
	/** 贡献榜列表数据 */
	private List<BillboardBean> billboardBeanList;

	/** 排行榜的footView(脚标内容) */
	private View footView;
	/** 无数据或网络异常时显示的占位图 */
	private View emptyView;

	/** 我贡献的豆票数的总的layout父布局 */
	private RelativeLayout rlHumanPopularMy;
	private ImageView ivMyHead;
	private TextView tvHumanPopularMyDouPiao;
	private TextView tvHumanPopularMySort;
	private TextView tvMyDoupiaoNumber;
	/** 贡献榜列表适配器adapter */
	private BillboardListAdapter personalPopListAdapter;
	/** 表示我当前的豆票值 */
	private int iMyPop = 0;
	/**
	 * Viewer's rank from my_order; readyInfo shows it only when it is between 1 and 100.
	 */
	private int iMyOrder = 0;

	/**
	 * Shows popNum, the total for the whole list, whether or not the viewer's own block is
	 * visible.
	 */
	private TextView tvMyDoupiaoCount;
	/** 是否在直播 */
	private boolean live = false;
	/**下拉刷新 */
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * True only after an error placeholder is shown; ViewClickListener reloads only while it is
	 * set.
	 */
	private boolean isSupportRefresh = false;
	/** 当前贡献列表总的贡献豆票数量 */
	private int popNum = 0;
	/** 创建fragment实例 */
	public static ContributeTotalFragment newInstance(String user_id) {

		// Only user_id is stored here, so "live" read in onCreateView stays false unless the
		// arguments are given another way.
		ContributeTotalFragment fragment = new ContributeTotalFragment();
		Bundle args = new Bundle();
		args.putString("user_id", user_id);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contribute_day, container, false);
		context = getActivity();
		Bundle arguments = getArguments();
		if (arguments != null) {
			user_id = arguments.getString("user_id");
			// Passed on to NewPersonalActivity when a list entry's avatar is opened.
			live = arguments.getBoolean("live", false);
		}
		// Order matters: initEvent and initData use the views that initViews looks up.
		initViews();
		initEvent();
		initData();
		return view;
	}
	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// Only pull-down refresh is enabled; further pages load through the last-item listener
		// instead.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rlHumanPopularMy = (RelativeLayout) view.findViewById(R.id.rl_human_popular_my);
		ivMyHead = (ImageView) view.findViewById(R.id.iv_my_head);
		tvHumanPopularMyDouPiao = (TextView) view.findViewById(R.id.tv_human_popular_my_doupiao);
		tvHumanPopularMySort = (TextView) view.findViewById(R.id.tv_human_popular_my_sort);
		tvMyDoupiaoNumber = (TextView) view.findViewById(R.id.tv_my_doupiao_number);
		tvMyDoupiaoCount = (TextView) view.findViewById(R.id.tv_my_doupiao_count);
		// Inflated once with no parent and attached to the list only when a further-page response
		// comes back empty.
		footView = View.inflate(context, R.layout.activity_footer, null);
		tvHumanPopularMyDouPiao.setText("我贡献的逗票数");
	}

	/**
	 * 初始化一般的数据信息
	 */
	private void initData() {
		// Resetting page and isToEndList lets a pull refresh or placeholder tap reload from the
		// first page and turns load-more back on.
		page = 0;
		isToEndList = false;
		CallServerUtil.getGiftDevotesNew(getActivity(), StaticConstantClass.userInfoBean, user_id,4, page,
				objectHttpListener);
	}
	/**
	 * 加载更多的数据信息
	 */
	private void initMoreData() {
		// Stops repeated last-item events from sending overlapping page requests; the flag clears
		// when a 117 or 118 response succeeds or fails.
		if (isLoadingMore) {
			return;
		}
		isLoadingMore = true;
		CallServerUtil.getGiftDevotesNew(getActivity(),StaticConstantClass.userInfoBean, user_id,4, page, objectHttpListener);
	}
	/**
	 * 初始化或刷新列表适配器
	 */
	private void initAdapter() {
		// When the adapter field is null, a new adapter is built and set on the list; otherwise
		// the existing one is only notified. The empty and error paths null the field so the next
		// data gets a fresh adapter.
		if (personalPopListAdapter == null) {
			personalPopListAdapter = new BillboardListAdapter(getActivity(), billboardBeanList, 0, personalListAdapterClick);
			pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
		} else
			personalPopListAdapter.notifyDataSetChanged();
	}
	/**
	 * 设置下拉刷新和加载更多事件
	 */
	private void initEvent() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Once a further-page response comes back empty, isToEndList stays true until
				// initData resets it.
				if (!isToEndList)
					initMoreData();
			}
		});
	}
	/**
	 * 列表条目点击：0 关注/取消关注，1 进入个人主页
	 */
	private BillboardListAdapter.BilloardListAdapterClick personalListAdapterClick = new BillboardListAdapter.BilloardListAdapterClick() {
		@Override
		public void onClick(int position, int v) {
			switch (v) {
				case 0:
					// followed == 1 sends an unfollow request, any other value sends a follow;
					// both results go to objectHttpListener.
					if (billboardBeanList.get(position).getFollowed() == 1)
						CallServerUtil.removefollowUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(billboardBeanList.get(position).getUserId()), objectHttpListener);
					else
						CallServerUtil.followUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(billboardBeanList.get(position).getUserId()), objectHttpListener);
					break;
				case 1://个人中心
					// Tapping your own entry does nothing, since no profile screen is opened for
					// the signed-in user.
					if( StaticConstantClass.userInfoBean!=null &&  billboardBeanList.get(position).getUserId() == StaticConstantClass.userInfoBean.getUser_id())
				         return;
					Intent newIntent = new Intent(getActivity(), NewPersonalActivity.class);
					newIntent.putExtra("live", live);
					newIntent.putExtra("isclose", true);
					newIntent.putExtra("user_id", String.valueOf(billboardBeanList.get(position).getUserId()));
					startActivity(newIntent);
					break;
			}
		}
	};
	/**
	 * 请求回调
	 */
	private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			// Cleared for both list responses so a later last-item event can request again.
			if (what == 117 || what == 118) {
				isLoadingMore = false;
			}
			pullToRefreshListView.onRefreshComplete();
			JSONObject jsonResult = response.get();
			switch (what) {
				case 117:
					try {
						// A response counts as success if status is "success" or code is 0; either
						// alone is enough.
						if ((jsonResult.has("status") && jsonResult.getString("status").equals("success")) || (jsonResult.has("code") && jsonResult.getInt("code") == 0)) {
							JSONObject data = jsonResult.getJSONObject("data");
							// A 117 response replaces the whole list, so old rows are dropped
							// before the new page is added.
							if (billboardBeanList == null)
								billboardBeanList = new ArrayList<>();
							else
								billboardBeanList.clear();
							if (data != null) {
								if (data.has("pop_num")) {
									popNum = data.getInt("pop_num");
								}
								if (data.has("my_pop")) {
									iMyPop = data.getInt("my_pop");
								}
								if (data.has("my_order")) {
									iMyOrder = data.getInt("my_order");
								}
								readyInfo();
							}
							JSONArray array = data.getJSONArray("content");
							if (array.length() > 0) {
								// A previous placeholder header is removed once real rows arrive.
								if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
									pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
								}
								isSupportRefresh=false;
								// page counts pages received. Example: initData sends page 0; a
								// non-empty reply sets page to 1, so the next load-more sends 1,
								// and a reply to that makes it 2.
								page++;
								billboardBeanList.addAll(JSON.parseArray(array.toString(), BillboardBean.class));
								initAdapter();
							} else {
								billboardBeanList.clear();
								initAdapter();
								if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0)
									pullToRefreshListView.getRefreshableView().removeFooterView(footView);
								// Nulled after the empty notify so the next non-empty result
								// builds and sets a new adapter.
								personalPopListAdapter = null;
								if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0)
									pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
								// The "no one ranked yet" placeholder is added as a list header
								// and is not clickable, because isSupportRefresh stays false.
								emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "暂时无人上榜","");
								pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
								isSupportRefresh = false;
							}
						} else if (jsonResult.has("code") && jsonResult.getInt("code") == BaseDT.Code_Login_Status_Invalid)
							MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
						else {
							if (billboardBeanList == null)
								billboardBeanList = new ArrayList<>();
							else
								billboardBeanList.clear();
							initAdapter();
							if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0)
								pullToRefreshListView.getRefreshableView().removeFooterView(footView);
							personalPopListAdapter = null;
							if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0)
								pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
							emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "您的网络有异常，点击刷新重试","");
							pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
							isSupportRefresh = true;//占位图可点击刷新
							clickListener = new ViewClickListener();
							emptyView.setOnClickListener(clickListener);
						}

					} catch (Exception e) {
						// Any parse error in a 117 reply falls through to onFailed, which shows
						// the clickable network-error placeholder.
						onFailed(what, response);
					}
					break;
				case 118:
					try {
						if ((jsonResult.has("status") && jsonResult.getString("status").equals("success")) || (jsonResult.has("code") && jsonResult.getInt("code") == 0)) {
							JSONArray array = jsonResult.getJSONObject("data").getJSONArray("content");
							if (array.length() > 0) {
								page++;
								if (billboardBeanList == null)
									billboardBeanList = new ArrayList<>();
								billboardBeanList.addAll(JSON.parseArray(array.toString(), BillboardBean.class));
								initAdapter();
							} else {
								// An empty further page marks the end: no more requests are sent,
								// a toast appears, and the footer is added if the list has at most
								// one footer.
								isToEndList = true;
								T.show(getActivity(), "没有更多数据了", 1000);
								if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() <= 1)
									pullToRefreshListView.getRefreshableView().addFooterView(footView);
							}
						} else if (jsonResult.has("code") && jsonResult.getInt("code") == BaseDT.Code_Login_Status_Invalid)
							MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
					} catch (Exception e) {

					}
					break;
				case 1111:
					try {
						// Stricter than the list check: code must be present and 0 and status must
						// be "success". Code 1 only shows the server message, and the telephone or
						// password codes clear the login.
						if (jsonResult.has("code") && "success".equals(jsonResult.optString("status")) && jsonResult.getInt("code") == 0) {

							MyShareperference.updateUserToken(getActivity(), jsonResult.getString("user_token"), jsonResult.getString("chat_key"));
							StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getActivity());
							// Sends the ranking request again with the refreshed token.
							initData();
						} else if (jsonResult.has("code") && jsonResult.getInt("code") == 1) {
							T.show(context, jsonResult.getString("msg"), 1);
						} else if (jsonResult.has("code") && (jsonResult.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonResult.getInt("code") == BaseDT.Code_Password_Invalid))
							StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonResult);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			if (what == 117 || what == 118) {
				isLoadingMore = false;
			}
			pullToRefreshListView.onRefreshComplete();
			switch (what) {
				case 117:
					// A failed first-page request empties the list and replaces any header with a
					// placeholder that reloads when tapped.
					if (billboardBeanList == null)
						billboardBeanList = new ArrayList<>();
					else
						billboardBeanList.clear();
					initAdapter();
					if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0)
						pullToRefreshListView.getRefreshableView().removeFooterView(footView);
					personalPopListAdapter = null;

					if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0)
						pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
					emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content, "您的网络有异常，点击刷新重试","");
					pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
					isSupportRefresh = true;//占位图可点击刷新
					clickListener = new ViewClickListener();
					emptyView.setOnClickListener(clickListener);
					break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starts the Umeng analytics page session; paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	/**
	 * 点击占位图刷新页面
	 */
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			// Taps do nothing unless the placeholder on screen is an error one.
			if (isSupportRefresh)
				initData();
		}
	}

	/**
	 * Called after each successful 117 reply, once the three header values are read. If the viewed
	 * user is the signed-in user, the personal block is hidden.
	 */
	private void readyInfo() {
		if (StaticConstantClass.userInfoBean != null && user_id.equals("" + StaticConstantClass.userInfoBean.getUser_id()))
			rlHumanPopularMy.setVisibility(View.GONE);
		else {
			rlHumanPopularMy.setVisibility(View.VISIBLE);
			// Example: iMyOrder 5 shows "排行5名"; both 0 and 150 show "暂未上榜".
			if (iMyOrder == 0 || iMyOrder > 100) {
				tvHumanPopularMySort.setText("暂未上榜");
			} else {
				tvHumanPopularMySort.setText("排行" + iMyOrder + "名");
			}
			tvMyDoupiaoNumber.setText(""+iMyPop);
		}
		tvMyDoupiaoCount.setText(""+popNum);
	}
}
