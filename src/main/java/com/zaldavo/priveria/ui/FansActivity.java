/*
 * Shows the fans of the user whose id arrives in the launching intent, as a pull-to-refresh list
 * that pages in more rows when its last item becomes visible. Every server call (first page, later
 * pages, follow, unfollow, re-login) reports to objectListener, which branches on the request's
 * what code. Between calls, page, isLoadingMore, isToEndList, fansFollowBeen and the adapter carry
 * the list state. A refresh or error leaves an empty view as a list header; only the network-error
 * version reloads when tapped.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.FansFollowListAdapter;
import com.zaldavo.priveria.data.FansFollowBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 粉丝列表页面 */
public class FansActivity extends BaseActivity {
	private PullToRefreshListView pullToRefreshListView;//拉动刷新的ListView
	private Activity activity;
	private Context context = this;//上下文对象
	private UserInfoBean userInfoBean;//用户信息
	private FansFollowListAdapter fansFollowListAdapter;//粉丝关注列表适配器
	/**
	 * Next page number to request. A non-empty refresh sets it to 1 and each non-empty load-more
	 * adds one, so refresh, then two more pages, leaves it at 3.
	 */
	private int page = 0;
	/**
	 * Row whose follow state a successful follow or unfollow reply updates; rowListener sets it
	 * just before forwarding the reply.
	 */
	private FansFollowBean replyBean;

	/**
	 * Whose fans are listed; null if the intent has no "user_id" extra.
	 */
	private String user_id;
	private View emptyView;
	private ViewClickListener clickListener;
	/**
	 * Set true only when a successful load-more reply has no "fan_list" key, which stops further
	 * load-more calls until the next refresh.
	 */
	private boolean isToEndList = false;//是否加载到最后了
	/**
	 * Blocks a second page request while the last item stays visible; the 122 and 123 replies and
	 * failures clear it.
	 */
	private boolean isLoadingMore = false; // 是否正在加载下一页
	/**
	 * True only while the network-error empty view is shown, so tapping the "no fans" view does
	 * nothing.
	 */
	private boolean isSupportRefresh = false;//控制是否点击空布局就开始刷新
	/**
	 * Once created, this list is cleared and refilled rather than reassigned, and it is the list
	 * handed to the adapter.
	 */
	private List<FansFollowBean> fansFollowBeen;//关注人列表

	/* 加载（创建）的时候 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		activity = this;
		PushAgent.getInstance(context).onAppStart();
		// Loaded before init because initData sends this user info with its first request.
		userInfoBean =MyShareperference.getUserInfo(context);
        init();
	}

	private void init() {
		Intent intent = this.getIntent();
		if (intent != null) {
			user_id = intent.getStringExtra("user_id");// 请求的用户
		}
		// Views must exist before initEvent attaches listeners to them and before initData's reply
		// fills them.
		initViews();
		initEvent();
		initData();
	}

	/* 点击事件监听器的内部类 */
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (isSupportRefresh) {
				// initData resets page itself, so this assignment only repeats it.
				page = 0;
				initData();
			}
		}
	}

	/* 初始化ListView */
	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Only pull-down refresh is enabled; further pages come from the last-item listener
		// instead.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}


	/* 初始化新的数据 */
	private void initData() {
		page = 0;
		isToEndList = false;
		// Always asks for page 0 whatever the current page. It does not touch isLoadingMore, so a
		// page request still in flight keeps blocking load-more.
		CallServerUtil.getUserFans(this, userInfoBean, user_id, 0, objectListener);
	}

	/* 初始化更多数据 */
	private void initMoreData() {
		// Guard against repeated last-item callbacks sending the same page twice.
		if (isLoadingMore) {
			return;
		}
		isLoadingMore = true;
		CallServerUtil.getUserFans(this, userInfoBean, user_id, page, objectListener);
	}


	/* 初始化适配器 */
	private void initAdapter() {
		// The adapter is built on the first call. Reply handlers null it after showing an empty
		// view, so the next rows build a new adapter and set it on the list again.
		if (fansFollowListAdapter == null) {
			fansFollowListAdapter = new FansFollowListAdapter(this, fansFollowBeen, fansFollowListAdapterClick);
			pullToRefreshListView.getRefreshableView().setAdapter(fansFollowListAdapter);
		} else {
			fansFollowListAdapter.notifyDataSetChanged();
		}
	}

	/* 添加各种监听事件 */
	private void initEvent() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				initData();
			}
		});
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// After the end is reached, scrolling down sends nothing until a refresh clears
				// the flag.
				if (!isToEndList) {
					initMoreData();
				}
			}
		});
	}

	/* 关注适配器的点击监听器 */
	private FansFollowListAdapter.FansFollowListAdapterClick fansFollowListAdapterClick = new FansFollowListAdapter.FansFollowListAdapterClick() {
		@Override
		public void onClick(int position, int type) {
			// The follow reply updates replyBean, which each reply sets to the row tapped for it,
			// even if a refresh has changed the list since.
			switch (type) {
				//0为关注和取消关注，1为跳到该用户的主页
				case 0://关注和取消关注
					// Row state "1" (any case) means the user is already followed, so the tap
					// unfollows; any other value follows.
					if (fansFollowBeen.get(position).getIs_follow().equalsIgnoreCase("1")) {
						// The bean is read at tap time and captured by rowListener, so the reply
						// updates that object whatever position it later holds.
						CallServerUtil.removefollowUser(FansActivity.this, userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), rowListener(fansFollowBeen.get(position)));
					}else {
						CallServerUtil.followUser(FansActivity.this, userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), rowListener(fansFollowBeen.get(position)));
					}
					break;
				case 1://跳到该用户的主页
					// Reports an analytics event before opening the tapped user's page, with
					// isclose set and the row's id passed as user_id.
					MobclickAgent.onEvent(context, "100043");
                    Intent intent4 = new Intent(FansActivity.this, NewPersonalActivity.class);
                    intent4.putExtra("isclose", true);
                    intent4.putExtra("user_id", String.valueOf(fansFollowBeen.get(position).getUser_id()));
                    FansActivity.this.startActivity(intent4);
					break;
			}
		}
	};

	/**
	 * Wraps objectListener for a single follow request. On success it points replyBean at the
	 * captured row first. Failures forward unchanged and leave replyBean as it was.
	 */
	private HttpListener<JSONObject> rowListener(final FansFollowBean bean) {
		return new HttpListener<JSONObject>() {
			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				replyBean = bean;
				objectListener.onSucceed(what, response);
			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				objectListener.onFailed(what, response);
			}
		};
	}

	/*网络请求结果的监听器*/
	private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(final int what, Response<JSONObject> response) {
			// Only page requests own isLoadingMore; follow and re-login replies must leave it
			// alone.
			if (what == 122 || what == 123) {
				isLoadingMore = false;
			}
			// 响应成功
			pullToRefreshListView.onRefreshComplete();
			JSONObject result = response.get();
			switch (what) {
				case 111://关注成功
					try {
						// A reply counts as success if status is "success" or code is 0. Any
						// exception here, including a null replyBean or adapter, is swallowed
						// silently.
						if ((result.has("status") && result.getString("status").equals("success")) || (result.has("code") && result.getInt("code") == 0)) {
							T.show(context, "关注成功", 0);
							replyBean.setIs_follow("1");
							fansFollowListAdapter.notifyDataSetChanged();
						} else if (result.has("code") && result.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
							// An expired login starts a re-login with objectListener as its
							// listener; the tapped follow is not resent.
							MyShareperference.loginAgain(FansActivity.this,userInfoBean, objectListener);
						}
					} catch (Exception e) {
						// ignored
					}
					break;
				case 112://取消关注成功
					try {
						if ((result.has("status") && result.getString("status").equals("success")) || (result.has("code") && result.getInt("code") == 0)) {
							T.show(context, "取消关注成功", 0);
							replyBean.setIs_follow("0");
							fansFollowListAdapter.notifyDataSetChanged();
						} else if (result.has("code") && result.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
							MyShareperference.loginAgain(FansActivity.this,userInfoBean, objectListener);
						}
					} catch (Exception e) {
						// ignored
					}
					break;
				case 1111://重新登录
					try {
						// This branch needs status "success" and code 0 together. It stores the
						// new token and chat key, then rereads userInfoBean so later requests use
						// them.
						if (result.has("code") && result.optString("status").equals("success") && result.getInt("code") == 0) {
							MyShareperference.updateUserToken(FansActivity.this,result.getString("user_token"),result.getString("chat_key"));
							userInfoBean=MyShareperference.getUserInfo(FansActivity.this);
						} else if (result.has("code") && result.getInt("code") == 1) {
							T.show(context, result.getString("msg"), 1);
						}else if(result.has("code") && (result.getInt("code")==BaseDT.Code_TEL_Not_Available||result.getInt("code")==BaseDT.Code_Password_Invalid)){//包含出错误码，跳到登录页面
							// A phone-number or password error code clears the login and leads to
							// the login page.
							StaticConstantClass.clearLoginToLogin(activity,userInfoBean,result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 122://刷新数据
					try {
						if ((result.has("status") && result.getString("status").equals("success")) || (result.has("code") && result.getInt("code") == 0)) {
							if (result.has("fan_list")) {
								JSONArray fans_list = result.getJSONArray("fan_list");
								if (fans_list.length() > 0) {
									isSupportRefresh = false;
									if (emptyView != null) {
										// Any header is taken to be the old empty view, which
										// comes off once real rows arrive.
										if (pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
											pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
										}
									}
									page++;//进入下一页
									if (fansFollowBeen == null) {
										fansFollowBeen = new ArrayList<>();
									} else {
										fansFollowBeen.clear();
									}
									// Parses the JSON array text into beans with fastjson.
									// Replacing the rows rather than appending makes a refresh
									// drop earlier pages.
									fansFollowBeen.addAll(JSON.parseArray(fans_list.toString(), FansFollowBean.class));
									initAdapter();
								} else {
									if (fansFollowBeen == null) {
										fansFollowBeen = new ArrayList<>();
									} else {
										fansFollowBeen.clear();
									}
									// Refreshes the old adapter with the now-empty list, then
									// drops it so the next rows build a fresh one.
									initAdapter();
									fansFollowListAdapter = null;
									if (emptyView != null) {
										if (pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
											pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
										}
									}
									// The old empty view is removed first so repeated empty
									// refreshes never stack two headers.
									emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content, " 还没有人关注你哟！！", "");
									pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
									isSupportRefresh = false;
								}
							} else {
								// Success without a "fan_list" key is shown as the network-error
								// view, which reloads when tapped.
								if (fansFollowBeen == null) {
									fansFollowBeen = new ArrayList<>();
								} else {
									fansFollowBeen.clear();
								}
								initAdapter();
								fansFollowListAdapter = null;
								if (emptyView != null) {
									if (pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
										pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
									}
								}
								emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
								pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
								isSupportRefresh = true;
								clickListener = new ViewClickListener();
								emptyView.setOnClickListener(clickListener);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 123://加载更多数据
					try {
						if ((result.has("status") && result.getString("status").equals("success")) || (result.has("code") && result.getInt("code") == 0)) {
							if (result.has("fan_list")) {
								JSONArray fans_list = result.getJSONArray("fan_list");
								// An empty array leaves page and isToEndList unchanged, so the
								// next last-item event asks for the same page again.
								if (fans_list.length() > 0) {
									page++;//进入下一页
									if (fansFollowBeen == null) {
										fansFollowBeen = new ArrayList<>();
									}
									// Appends to the rows already shown; the list is created only
									// if no refresh has filled it yet.
									fansFollowBeen.addAll(JSON.parseArray(fans_list.toString(), FansFollowBean.class));
									initAdapter();
								}
							} else {
								isToEndList = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {//在网络较差的情况下，尤其是刷新没有信号
			if (what == 122 || what == 123) {
				isLoadingMore = false;
			}
			// 响应失败
			if(pullToRefreshListView!=null){
				pullToRefreshListView.onRefreshComplete();
			}
			switch (what) {
				// Follow and unfollow failures give no message and change no row.
				case 112://取消关注失败
				case 111://加入关注失败

					break;
				case 122://刷新数据失败
					// A failed refresh empties the list and shows the tappable network-error view,
					// the same as a success reply without "fan_list".
					if (fansFollowBeen == null) {
						fansFollowBeen = new ArrayList<>();
					} else {
						fansFollowBeen.clear();
					}
					initAdapter();
					fansFollowListAdapter = null;
					if (emptyView != null) {
						if (pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
							pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
						}
					}
					emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
					pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
					isSupportRefresh = true;
					clickListener = new ViewClickListener();
					emptyView.setOnClickListener(clickListener);
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can track time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
