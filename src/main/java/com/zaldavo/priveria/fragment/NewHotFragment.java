/*
 * Shows a scrolling list of live entries under a header banner, with four links to a ranking
 * screen and a counter polled from the server. refreshData starts a banner request (only while no
 * banner has loaded) and a list request. Both answers arrive in objectListener, which parses the
 * JSON into the banner and list fields, then rebuilds the adapter or swaps in an empty or error
 * header, and finally hides the refresh spinners. Once both requests have ended, showNewUserGuide
 * may open a guide dialog a single time. A one-thread scheduled executor runs from onCreate until
 * onDestroyView, polling the counter every 30 seconds into listener, which shows it with thousands
 * separators.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.LiveListAdapter;
import com.zaldavo.priveria.banner.SimpleImageBanner;
import com.zaldavo.priveria.data.BannerBean;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.dialog.GuideHotDialog;
import com.zaldavo.priveria.event.HotNewUserGuideClickEvent;
import com.zaldavo.priveria.event.RefreshHotPlayerSizeEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.NewRankListActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.ui.player.KSYFloatingPlayer;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.Constant;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHotFragment extends Fragment {
	private View mView;
	private TextView startText;
	private ImageView startImage;
	private TextView richText;
	private ImageView richImage;
	private ImageView iv_newHotFragment_head;
	private View view;
	private ListView listView;
	private SwipeRefreshLayout listViewRefresh;
	private ProgressBar loadProcess;

	private View hotTitle;
	private View viewBanner;
	private View emptyView;
	private View footView;
	private TextView silverCountTv;
	private View silverCountView;
	private SimpleImageBanner headImageBanner;

	/**
	 * Copy of the live list without adverts, handed to the adapter next to videoListBeen. Each
	 * response clears and refills the two lists together.
	 */
	private List<LiveListBean> allListBeen = new ArrayList<>();
	private Context context;

	/**
	 * Gives the polling executor plain, unnamed threads.
	 */
	private ThreadFactory threadFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r);
		}
	};
	private ViewClickListener clickListener;
	/**
	 * Null until the first list response. This is the list the adapter shows; initAdapter inserts
	 * adverts into it at their indexes.
	 */
	private List<LiveListBean> videoListBeen = null;
	private List<LiveListBean> advertListBeen = null;

	private LiveListAdapter liveListAdapter = null;
	/**
	 * First visible row when scrolling last stopped; the adapter is told only when that row
	 * changes.
	 */
	private int lastVisiblePosition;
	private int stop_position;
	/**
	 * Set true when the list request starts and false when its 137 answer or failure arrives;
	 * pull-to-refresh does nothing while it is true.
	 */
	private volatile boolean isLoading = false;
	/**
	 * Both flags gate showNewUserGuide. They are set true when the matching request ends and are
	 * not cleared in this class, so later loads skip that wait.
	 */
	private boolean bannerRequestEnd;
	private boolean liveRequestEnd;
	
	/**
	 * Pixel height passed to the guide dialog, or 0 when no banner is shown.
	 */
	private int bannerHeight;
	

	/**
	 * True only while the network-error header is shown, which lets ViewClickListener reload on
	 * tap.
	 */
	private boolean isSupportRefresh = false;
	/**
	 * Null means no banner has loaded, and initBanner asks the server only then. An empty answer
	 * leaves it null, so the banner is requested again on the next refresh.
	 */
	private List<BannerBean> bannerBeen = null;

	private GuideHotDialog dialogFragment;
	private boolean bind = false;
	/**
	 * True until the first onResume. setUserVisibleHint reloads only after it is cleared.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Handler and runnable that, after the configured guide delay, click the first item and close
	 * the guide dialog; onPause cancels them.
	 */
	private Handler forcenewGuideTimeHandler;
	private Runnable forcenewGuideRunnable;

	public static NewHotFragment newInstance() {
		return new NewHotFragment();
	}

	/**
	 * Reloads data and the floating player only when the fragment becomes visible after its first
	 * load. Every other call, including one that makes it visible before the first onResume, stops
	 * the player.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.d("ceshiceshi", "----->NewHotFragment isVisibleToUser--->");
		if (isVisibleToUser && !isFirstLoad) {
			Logger.d("ceshiceshi", "----->NewHotFragment isVisibleToUser--->");
			MobclickAgent.onEvent(getActivity(), "210002");
			refreshData();
			KSYFloatingPlayer.getInstance().reload(true);
		} else {
			KSYFloatingPlayer.getInstance().stop();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Registers for bus events and starts polling. onCreateView repeats both if onDestroyView
	 * undid them, because the fragment can outlive its view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		startGetSilverCountTimer();
	}

	/**
	 * Stops any running executor first so only one poller exists. The first poll runs at once
	 * (delay 0), then every 30 seconds.
	 */
	private void startGetSilverCountTimer() {
		stopGetSilverCountTimer();
		getSilverCountTimer = new ScheduledThreadPoolExecutor(1, threadFactory);
		getSilverCountTimer.scheduleAtFixedRate(getSilverCountRunnable, 0, 30, TimeUnit.SECONDS);
	}

	/**
	 * shutdownNow interrupts the running task. Setting the field to null lets the next start build
	 * a new executor.
	 */
	private void stopGetSilverCountTimer() {
		if (getSilverCountTimer != null && !getSilverCountTimer.isShutdown())
			getSilverCountTimer.shutdownNow();
		getSilverCountTimer = null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			startGetSilverCountTimer();
		}
		// The view hierarchy is built once and then reused. It is detached from its old parent
		// first, since a view can have only one parent, and then returned without running the
		// setup again.
		if (mView != null) {
			ViewGroup viewGroup = (ViewGroup) mView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(mView);
			}
			return mView;
		}
		// Application context, used for inflating the headers, building empty views and showing
		// toasts.
		context = DBApplication.getInstance();
		mView = view = inflater.inflate(R.layout.fragment_new_hot, container, false);
		initViews();
		initEvent();
		forcenewGuideTimeHandler = new Handler();
		// Any exception from dismiss is ignored, so the auto-click still takes effect.
		forcenewGuideRunnable = new Runnable() {
			@Override
			public void run() {
				forcenewGuideTimeHandler.removeCallbacksAndMessages(null);
				if (liveListAdapter != null)
					liveListAdapter.clickItem(0);
				if (dialogFragment != null) {
					try {
						dialogFragment.dismiss();
					} catch (Exception e) {

					}
				}
			}
		};
		return view;
	}

	/**
	 * Taking Object means every event posted on the default bus arrives here on the main thread.
	 * Only two types are acted on: a player size change is passed to the adapter, and a guide
	 * click clicks the first item.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Object event) {
		if (event instanceof RefreshHotPlayerSizeEvent) {
			Logger.d(Constant.LOGGER_TAG, "刷新首页播放器大小------>RefreshHotPlayerSizeEvent");
			liveListAdapter.notifyCurItemPlayer(((RefreshHotPlayerSizeEvent) event).playerWidth,
					((RefreshHotPlayerSizeEvent) event).playerHeight);
		} else if (event instanceof HotNewUserGuideClickEvent) {
			if (liveListAdapter != null)
				liveListAdapter.clickItem(0);
		}
	}

	/**
	 * The head image's drawable must be an AnimationDrawable. Stopping it and selecting frame 0
	 * makes the animation restart from the beginning and loop.
	 */
	private void runImageAnimation() {
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_newHotFragment_head.getDrawable();
		animationDrawable.stop();
		animationDrawable.selectDrawable(0);
		animationDrawable.setOneShot(false);
		animationDrawable.start();
	}

	/**
	 * Inflates the headers detached from any parent. Only the banner view is added to the list
	 * here, and the footer is kept for later use.
	 */
	private void initViews() {
		loadProcess = (ProgressBar) view.findViewById(R.id.loadProcess);
		listViewRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.listViewRefresh);
		listViewRefresh.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
				R.color.holo_red_light, R.color.holo_orange_light);
		listView = (ListView) view.findViewById(R.id.list_view);
		viewBanner = View.inflate(context, R.layout.head_banner_view, null);
		silverCountView = View.inflate(context, R.layout.head_silver_count_view, null);
		iv_newHotFragment_head = (ImageView) silverCountView.findViewById(R.id.iv_newHotFragment_head);
		silverCountTv = (TextView) silverCountView.findViewById(R.id.tv_silver_count);
		hotTitle = View.inflate(context, R.layout.title_view, null);
		runImageAnimation();

		headImageBanner = (SimpleImageBanner) viewBanner.findViewById(R.id.banner);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headImageBanner.getLayoutParams();
		// This value is replaced before it is used: the banner height becomes 0.39769 of the
		// screen width. For example, 1080 px gives 429.5, cast to 429 px, and that height is what
		// the guide dialog receives.
		bannerHeight = headImageBanner.getHeight();
		if (StaticConstantClass.screenWidth > 0) {
			if (headImageBanner.getHeight() < StaticConstantClass.screenWidth * 4 / 15) {
				bannerHeight = StaticConstantClass.screenWidth * 4 / 15;
			}
		}
		layoutParams.height = (int) (StaticConstantClass.screenWidth * 0.39769);
		bannerHeight = layoutParams.height;
		headImageBanner.setLayoutParams(layoutParams);
		listView.addHeaderView(viewBanner);
		footView = View.inflate(context, R.layout.activity_footer, null);

		startText = (TextView) viewBanner.findViewById(R.id.startText);
		startImage = (ImageView) viewBanner.findViewById(R.id.startImage);
		richText = (TextView) viewBanner.findViewById(R.id.richText);
		richImage = (ImageView) viewBanner.findViewById(R.id.richImage);
		// A pull made while the list is loading is ignored. Otherwise it requests the banner (if
		// none has loaded) and the list.
		listViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (isLoading) {
					return;
				}
				initBanner();
				initListData();
			}
		});
		// Both star views open the ranking screen at index 0 and both rich views at index 1.
		// NoDoubleClickListener suppresses repeated taps.
		startImage.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				Intent intent = new Intent(getActivity(), NewRankListActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		});

		startText.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				Intent intent = new Intent(getActivity(), NewRankListActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		});
		richImage.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				Intent intent = new Intent(getActivity(), NewRankListActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
			}
		});
		richText.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				Intent intent = new Intent(getActivity(), NewRankListActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
			}
		});

		// Opens the web view only for a banner of type 3 whose content is not blank, using that
		// content as the URL. position indexes bannerBeen directly.
		headImageBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {

				if (bannerBeen != null && bannerBeen.get(position).getType() == 3
						&& bannerBeen.get(position).getContent() != null
						&& !bannerBeen.get(position).getContent().trim().equalsIgnoreCase("")) {

					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("weburl", bannerBeen.get(position).getContent());
					startActivity(intent);
				}
				getViewByPosition(1, listView);

			}

		});

	}

	/**
	 * pos counts header rows as well. A row on screen is returned as its existing child; any other
	 * row is built fresh by the adapter with no view to recycle. Example: first visible 5 with 4
	 * children gives rows 5..8, so pos 6 returns child 1 and pos 2 goes to the adapter.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	private void initEvent() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is the idle state, reached when scrolling stops.
				if (scrollState == 0) {
					stop_position = view.getFirstVisiblePosition();
					if (lastVisiblePosition != stop_position) {
						if (liveListAdapter != null) {
							liveListAdapter.setCurStopIndex(stop_position);
						}
						lastVisiblePosition = stop_position;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * Reverses the characters, inserts a comma after every three, then reverses back. Example:
	 * "1234567" becomes "7654321", then "765,432,1", then "1,234,567". "123" gets no comma and ""
	 * returns "". The characters are not checked to be digits.
	 */
	private static String format(String number) {
		String result = "";
		ArrayList<Character> characters = new ArrayList<>();
		for (int x = 0; x < number.length(); x++) {
			characters.add(number.charAt(x));
		}
		Collections.reverse(characters);
		for (int y = 0, x = 0; y < characters.size(); y++, x++) {
			if (x == 3) {
				characters.add(y, ',');
				x = -1;
			}
		}
		Collections.reverse(characters);
		for (Character c : characters) {
			result += c;
		}
		return result;
	}

	/**
	 * Marks each advert and inserts it at its index, in list order, so later indexes count adverts
	 * already inserted. An index at or past the current size is skipped. Example: with 5 rows, an
	 * advert at index 2 becomes row 2 and the list has 6 rows.
	 */
	private void initAdapter() {
		if (advertListBeen != null && advertListBeen.size() > 0) {
			for (int i = 0; i < advertListBeen.size(); i++) {
				LiveListBean liveListBean = advertListBeen.get(i);
				liveListBean.setIsadvert(true);
				int index = liveListBean.getIndex();
				if (index < videoListBeen.size()) {
					videoListBeen.add(index, liveListBean);
				}
			}
		}
		// The adapter is built and set once and keeps references to both lists, so later calls
		// only notify it. Callers that set it to null force a new adapter on the next call.
		if (liveListAdapter == null) {
			liveListAdapter = new LiveListAdapter(getActivity(), videoListBeen, 1, allListBeen, false);
			if (listView != null) {
				listView.setAdapter(liveListAdapter);
			}

		} else {
			liveListAdapter.notifyDataSetChanged();
		}
	}

	public void refreshData() {
		initBanner();
		initListData();
	}

	/**
	 * Marks loading before sending the request; only the 137 branch and onFailed clear the flag.
	 */
	private void initListData() {
		isLoading = true;
		CallServerUtil.getHomeLivePage(getActivity(), StaticConstantClass.userInfoBean, 1, 0, objectListener);
	}

	private ScheduledExecutorService getSilverCountTimer;

	private Runnable getSilverCountRunnable = new Runnable() {
		@Override
		public void run() {
			CallServerUtil.getSilverCount(getActivity(), listener);
		}
	};
	/**
	 * Updates the counter only for request 12000 with a success status and a non-empty
	 * bean_pool_num string. Any other answer leaves the text as it is.
	 */
	private HttpListener<JSONObject> listener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			JSONObject jObject = response.get();
			try {
				if (!jObject.has("status")) {
					return;
				}
				// equals on the raw value means only the string "success" matches.
				if (!jObject.get("status").equals("success")) {
					return;
				}
				if (what == 12000) {
					JSONObject data = jObject.getJSONObject("data");
					if (!data.has("bean_pool_num")) {
						return;
					}
					String bean_pool_num = (String) data.get("bean_pool_num");
					Log.e("TEST", "bean_pool_num = " + bean_pool_num);
					if (bean_pool_num == null || bean_pool_num.isEmpty()) {
						return;
					}
					// Adds thousands separators, e.g. "1234567" shows as "1,234,567".
					String silver_count = format(bean_pool_num);
					silverCountTv.setText(silver_count);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Failures are ignored; the next 30-second tick tries again.
		@Override
		public void onFailed(int what, Response<JSONObject> response) {

		}
	};
	/**
	 * 回调对象，接受请求结果。
	 */
	private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> jObject) {

			JSONObject response = jObject.get();
			switch (what) {
				case 410:
					// The flag is set before parsing so that the finally block counts the banner
					// as finished even if parsing throws.
					bannerRequestEnd = true;
					try {
						if (response.getString("status").equals("success")) {
							JSONArray jsonArray = response.getJSONArray("data");
							if (jsonArray.length() > 0) {
								// The existing list is reused and cleared, so a new answer
								// replaces the banners instead of adding to them.
								if (bannerBeen == null) {
									bannerBeen = new ArrayList<>();
								} else {
									bannerBeen.clear();
								}
								bannerBeen.addAll(JSON.parseArray(jsonArray.toString(), BannerBean.class));
								setBanner(headImageBanner);
								bind = true;
							} else {
								setBanner(headImageBanner);
							}
						} else {
							// The re-login request reports back to this same listener.
							if (response.has("code") && response.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
								MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
							} else {
								setBanner(headImageBanner);
							}

						}
					} catch (Exception e) {
					} finally {
						showNewUserGuide();
					}
					break;
				// Code 0 with success stores the new token and chat key, reloads the user info and
				// refreshes both requests. Code 1 shows the server message, and the two credential
				// codes clear the login.
				case 1111:
					try {
						if (response.has("code") && response.optString("status").equals("success")
								&& response.getInt("code") == 0) {
							MyShareperference.updateUserToken(context, response.getString("user_token"),
									response.getString("chat_key"));
							StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
							refreshData();
						} else if (response.has("code") && response.getInt("code") == 1) {
							T.show(context, response.getString("msg"), Toast.LENGTH_LONG);
						} else if (response.has("code") && (response.getInt("code") == BaseDT.Code_TEL_Not_Available
								|| response.getInt("code") == BaseDT.Code_Password_Invalid)) {
							StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean,
									response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 137:
					// The flags are cleared before parsing so that a parse error still lets
					// pull-to-refresh work again.
					liveRequestEnd = true;
					isLoading = false;
					try {
						// Either a success status or code 0 counts as success.
						if ((response.has("status") && response.getString("status").equals("success"))
								|| (response.has("code") && response.getInt("code") == 0)) {
							JSONArray liveDataArray = response.getJSONArray("live_list");
							JSONArray advertArray = response.getJSONArray("adv_list");
							if (advertListBeen == null) {
								advertListBeen = new ArrayList<>();
							} else {
								advertListBeen.clear();
							}
							if (advertArray != null && advertArray.length() > 0) {
								advertListBeen.addAll(JSON.parseArray(advertArray.toString(), LiveListBean.class));
							}
							if (liveDataArray.length() > 0) {
								// Removes an earlier empty or error header before real rows are
								// shown.
								if (emptyView != null && listView.getHeaderViewsCount() > 0) {
									listView.removeHeaderView(emptyView);
								}
								isSupportRefresh = false;
								// This local is the ListView's own empty view, which is not the
								// field of the same name.
								View emptyView = listView.getEmptyView();
								if (emptyView != null) {
									listView.removeView(emptyView);
								}
								if (videoListBeen == null) {
									videoListBeen = new ArrayList<>();
								} else {
									videoListBeen.clear();
									allListBeen.clear();
								}
								// Parsed twice so that the two lists hold separate objects; only
								// videoListBeen gets adverts inserted.
								videoListBeen.addAll(JSON.parseArray(liveDataArray.toString(), LiveListBean.class));
								allListBeen.addAll(JSON.parseArray(liveDataArray.toString(), LiveListBean.class));
								initAdapter();
								// The footer is added only once.
								if (footView != null && listView.getFooterViewsCount() == 0) {
									listView.addFooterView(footView);
								}
							} else {
								// An empty list clears the data, removes the footer, drops the
								// adapter so the next data builds a new one, and shows a
								// no-content header that does not refresh on tap.
								if (videoListBeen == null) {
									videoListBeen = new ArrayList<>();
								} else {
									videoListBeen.clear();
									allListBeen.clear();
								}
								initAdapter();
								if (footView != null && listView.getFooterViewsCount() > 0) {
									listView.removeFooterView(footView);
								}
								liveListAdapter = null;
								if (emptyView != null && listView.getHeaderViewsCount() > 0) {
									listView.removeHeaderView(emptyView);
								}
								emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content,
										"哎呀，亲，主播大大被外星人抓走了", "我们马上出发营救他们");
								listView.addHeaderView(emptyView);
								isSupportRefresh = false;
							}
						} else if (response.has("code") && response.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
							MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean,
									objectListener);
						} else {
							// Any other error shows the network-error header, which reloads on tap
							// because isSupportRefresh is set true.
							if (videoListBeen == null) {
								videoListBeen = new ArrayList<>();
							} else {
								videoListBeen.clear();
								allListBeen.clear();
							}
							initAdapter();
							if (footView != null && listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footView);
							}
							liveListAdapter = null;
							if (emptyView != null && listView.getHeaderViewsCount() > 0) {
								listView.removeHeaderView(emptyView);
							}
							emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network,
									"您的网络有异常，点击刷新重试", "");
							listView.addHeaderView(emptyView);
							MobclickAgent.onEvent(getActivity(), "100120");
							isSupportRefresh = true;
							clickListener = new ViewClickListener();
							emptyView.setOnClickListener(clickListener);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on every 137 answer, hiding the spinners and checking whether the
						// guide can show.
						hideRefreshStatus();
						showNewUserGuide();
					}
					break;
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			if (what == 137) {
				// The error header replaces the list only when no rows are loaded; rows already
				// shown stay in place. Because the adapter was set to null, initAdapter here
				// builds and sets a new, empty one.
				if (videoListBeen == null || (videoListBeen != null && videoListBeen.size() == 0)) {
					if (videoListBeen == null) {
						videoListBeen = new ArrayList<>();
					} else {
						videoListBeen.clear();
						allListBeen.clear();
					}
					if (footView != null && listView != null && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footView);
					}
					liveListAdapter = null;
					if (emptyView != null && listView != null && listView.getHeaderViewsCount() > 0) {
						listView.removeHeaderView(emptyView);
					}
					emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试",
							"");
					if (listView != null) {
						listView.addHeaderView(emptyView);
					}
					initAdapter();
					isSupportRefresh = true;
					clickListener = new ViewClickListener();
					emptyView.setOnClickListener(clickListener);
				}
			}
			if (what == 137) {
				liveRequestEnd = true;
				isLoading = false;
			}
			if (what == 410) {
				bannerRequestEnd = true;
				// Shows whatever banners are already held, or hides the banner if there are none.
				setBanner(headImageBanner);
			}
			// These run for every failed request, including 1111.
			hideRefreshStatus();
			showNewUserGuide();
		}
	};

	/**
	 * One banner gets indicator colors of 0 and no auto-scroll. More than one gets a white
	 * selected and translucent unselected indicator and auto-scroll with delay 5. A null or empty
	 * list hides the banner.
	 */
	private void setBanner(SimpleImageBanner headImageBanner) {
		if (headImageBanner == null) {
			return;
		}
		if (bannerBeen != null && bannerBeen.size() > 0) {
			headImageBanner.setVisibility(View.VISIBLE);
			if (bannerBeen.size() == 1) {
				headImageBanner.setIndicatorSelectColor(0);
				headImageBanner.setIndicatorUnselectColor(0);
				headImageBanner.setAutoScrollEnable(false);
			} else if (bannerBeen.size() > 1) {
				headImageBanner.setIndicatorSelectColor(Color.parseColor("#ffffff"));
				headImageBanner.setIndicatorUnselectColor(Color.parseColor("#72ffffff"));
				headImageBanner.setAutoScrollEnable(true);
				headImageBanner.setDelay(5);
			}
			headImageBanner.setSource(bannerBeen).startScroll();
		} else {
			headImageBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests only while no banner is held, so refreshData stops fetching the banner after the
	 * first non-empty answer.
	 */
	public void initBanner() {
		if (bannerBeen == null) {
			CallServerUtil.getBannerInfo(getActivity(), "1", objectListener);
		}
	}

	private void showNewUserGuide() {
		// Requires both requests to have ended, a user whose forcenewlogin is 1, and the stored
		// flag showing the guide has not appeared yet.
		if (liveRequestEnd && bannerRequestEnd && StaticConstantClass.userInfoBean != null
				&& StaticConstantClass.userInfoBean.getForcenewlogin() == 1
				&& !MyShareperference.getGuideHotShow(getContext())) {
			// A guide time of, for example, 5 schedules the auto-click and dismiss 5000 ms later.
			if (StaticConstantClass.optionsBeen != null && StaticConstantClass.optionsBeen.forcenewGuideTime > 0) {
				forcenewGuideTimeHandler.postDelayed(forcenewGuideRunnable,
						StaticConstantClass.optionsBeen.forcenewGuideTime * 1000);
			}
			// The flag is saved before the dialog is shown, even when there is no fragment
			// manager, so the guide appears at most once.
			MyShareperference.saveGuideHotShow(getContext(), true);
			if (getFragmentManager() != null) {
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				// Any earlier dialog with the same tag is removed in the same transaction, so only
				// one is attached.
				Fragment prev = getFragmentManager().findFragmentByTag("GuideHotDialog");
				if (prev != null) {
					fragmentTransaction.remove(prev);
				}
				int result = (bannerBeen != null && bannerBeen.size() > 0) ? bannerHeight : 0;
				dialogFragment = GuideHotDialog.newInstance(result);
				dialogFragment.setTargetFragment(NewHotFragment.this, StaticConstantClass.PERSONAL_VIEW_OPEN);
				fragmentTransaction.add(dialogFragment, "GuideHotDialog");
				// Allowing state loss means the commit does not throw after the activity state has
				// been saved.
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * The null checks allow this to run before the views exist.
	 */
	private void hideRefreshStatus() {
		if (loadProcess != null) {
			loadProcess.setVisibility(View.GONE);
		}
		if (null != listViewRefresh) {
			listViewRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume always loads. Later resumes reload only when HOME_SELECT_INDEX is 1,
		// and clearing isFirstLoad turns on reloads in setUserVisibleHint.
		if (isFirstLoad || StaticConstantClass.HOME_SELECT_INDEX == 1) {
			isFirstLoad = false;
			Logger.d("ceshiceshi", "----->NewHotFragment onResume");
			refreshData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels any pending auto-click so it cannot run while the fragment is paused.
		forcenewGuideTimeHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Attached to the network-error header. A tap reloads only while isSupportRefresh is true.
	 */
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!isSupportRefresh) {
				return;
			}
			refreshData();
		}
	}

	/**
	 * Unregisters and stops polling; mView is kept, so the next onCreateView reuses it and
	 * registers again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		stopGetSilverCountTimer();
	}
}
