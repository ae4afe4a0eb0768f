/*
 * Runs the search screen: a text field whose focus shows a saved-history panel, a default view
 * with a hot-search grid, a star-ranking strip and a "guess you like" strip, and a result list
 * that replaces the default view after a search. Every network reply, from the four startup
 * requests, the search request and the follow toggles, goes to the single objectListener, which
 * picks a handler by the request's what code and refills the list the matching adapter wraps.
 * Submitting a search sends the request, stores the term through MyShareperference and reloads the
 * history. Tapping a result opens a profile or the live viewer and closes this screen. The follow
 * button sends one request at a time, guarded by doFollowEvent, and the row it acts on is kept in
 * the static userListBean.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.search.GuessLikeAdapter;
import com.zaldavo.priveria.adapter.search.SearchResultRecyclerAdapter;
import com.zaldavo.priveria.adapter.search.SearchedHistoryRecyclerAdapter;
import com.zaldavo.priveria.adapter.search.StarRankingListAdapter;
import com.zaldavo.priveria.adapter.search.TopTenHotSearchAdapter;
import com.zaldavo.priveria.data.SearchBean;
import com.zaldavo.priveria.network.KalleNetworkUtil;
import com.zaldavo.priveria.network.beans.HotSearchInfoData;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.network.beans.RecommendationInfoBean;
import com.zaldavo.priveria.network.beans.SearchResultInfoBean;
import com.zaldavo.priveria.network.beans.StarRankingInfoBean;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.StatusBarUtil;
import com.zaldavo.priveria.utils.SystemUtil;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.Tool;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.recycler.DefaultItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Each adapter is built around a list field and keeps that list, so refreshes must clear and
 * refill the same list object and then call notifyDataSetChanged rather than assign a new list.
 */
public class NewSearchActivity extends BaseAppCompatActivity {
	
	private static final String TAG = "NewSearchActivity";
	
	/**星榜最多显示的数据**/
	private static final int MAX_STAR_RANKING_SIZE = 5;
	
	private EditText searchEt;
	private LinearLayout searchHistoryLl;
	private TextView cancelTv;

	
	private RecyclerView searchHistoryRv;
	private LinearLayout searchHistoryClearContent;

	private LinearLayout hotSearchListContent;
	private RecyclerView hotSearchRv;

	private LinearLayout moreStarRankingContent;
	private RecyclerView starRankingRecyclerView;

	private LinearLayout refreshGuessLikeContent;
	private RecyclerView guessLikeRecyclerView;

	private RelativeLayout searchResultContent;
	private FrameLayout emptyLayout;
	private View emptyView;

	private RecyclerView searchResultRecyclerView;
	private SearchResultRecyclerAdapter searchResultRecyclerAdapter;

	private LinearLayout guessLikeContent;
	private View defaultSearchContent;
	
	/**
	 * Filled from the what 137 reply and handed, whole, to the live viewer when a recommendation
	 * with a live_id is tapped.
	 */
	ArrayList<LiveInfoBean.LiveListBean> liveListBeans = new ArrayList<>();
	/**
	 * Read from the "live_mgr" extra; when true, the follow button adds or removes live managers
	 * instead of following, and the result adapter is built with this flag.
	 */
	private boolean isFromLiveMgr;
	
	@Override
	protected boolean createOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	protected boolean optionsItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	protected void titleBackClicked() {
		
	}
	
	@Override
	protected int setLayout() {
		return R.layout.activity_new_search;
	}
	
	@Override
	protected void doBeforeSetLayout() {
		// Sets the status bar to the background color and asks both vendor helpers for light mode
		// on the same window.
		StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.background_color));
		SystemUtil.miuiSetStatusBarLightMode(getWindow(), true);
		SystemUtil.flymeSetStatusBarLightMode(getWindow(), true);
	}
	
	@Override
	protected void doBeforeInitOthers() {
		hideTitleBar();
		// Must run before the result adapter is constructed, because isFromLiveMgr is passed to
		// its constructor and is false until read.
		getIntentData();
		// The adapter wraps userListBeans, which refreshSearchList later refills in place; it must
		// exist before initViewData binds it and initSearchListener sets its listeners.
		searchResultRecyclerAdapter = new SearchResultRecyclerAdapter(userListBeans, isFromLiveMgr);
	}
	
	@Override
	protected void initViews() {
		searchEt = (EditText) findViewById(R.id.search_et);
		searchHistoryLl = (LinearLayout) findViewById(R.id.search_history_content);
		cancelTv = (TextView) findViewById(R.id.search_cancel_tv);
		
		searchHistoryRv = (RecyclerView) findViewById(R.id.search_history_rv);
		searchHistoryClearContent = (LinearLayout) findViewById(R.id.search_clear_content);
		
		hotSearchListContent = (LinearLayout) findViewById(R.id.hot_search_list_content);
		hotSearchRv = (RecyclerView) findViewById(R.id.hot_search_rv);
		
		moreStarRankingContent = (LinearLayout) findViewById(R.id.more_star_ranking_content);
		starRankingRecyclerView = (RecyclerView) findViewById(R.id.star_ranking_rv);
		
		refreshGuessLikeContent = (LinearLayout) findViewById(R.id.refresh_guess_content);
		guessLikeRecyclerView = (RecyclerView) findViewById(R.id.guess_like_rv);
		guessLikeContent = (LinearLayout) findViewById(R.id.guess_like_content);
		
		emptyLayout = (FrameLayout) findViewById(R.id.empty_layout);
		searchResultRecyclerView = (RecyclerView) findViewById(R.id.search_result_rv);
		// Built once and kept inside emptyLayout; every failed or empty search outcome reveals it
		// instead of the result list.
		emptyView = StaticConstantClass.loadEmptyView(this,R.drawable.empty_network,
				"您的网络有异常，点击刷新重试","");
		emptyLayout.addView(emptyView);
		
		// defaultSearchContent and searchResultContent are toggled as a pair by
		// showSearchResultView, showSearchResultEmptyView and showNormalView.
		defaultSearchContent = findViewById(R.id.default_search_content);
		searchResultContent = (RelativeLayout) findViewById(R.id.search_result_content);
	}
	
	@Override
	protected void initViewData() {
		// Binds each adapter to its RecyclerView; initEvents then attaches click listeners to the
		// same adapters.
		initSearchHistoryRecyclerAdapterData();
		initHotSearchRecyclerAdapterData();
		initStarRankingRecyclerAdapterData();
		initGuessLikeRecyclerAdapterData();
		
		initSearchResultRecyclerAdapterData();
	}
	
	@Override
	protected void initEvents() {
		initSearchListener();
		initHotSearchListener();
		initStarRankingListener();
		initGuessLikeListener();

	}
	
	@Override
	protected void initOtherData() {
	
	}
	
	@Override
	protected void doAfterAll() {
		// These four requests share objectListener, and their replies are told apart there only by
		// what code, so they may arrive in any order.
		CallServerUtil.getHotSearchList(this, objectListener);
		CallServerUtil.getGiftPops(NewSearchActivity.this, StaticConstantClass.userInfoBean, "", 4, 0, objectListener);
		CallServerUtil.getRecommendation(this, StaticConstantClass.userInfoBean, objectListener);
		CallServerUtil.getHomeLivePage(NewSearchActivity.this, StaticConstantClass.userInfoBean, 1, 0, objectListener);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Input type 1 is TYPE_CLASS_TEXT; onResume restores normal text entry that onPause
		// switched off.
		searchEt.setFocusable(true);
		searchEt.setClickable(true);
		searchEt.setInputType(0x00000001);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		searchEt.setFocusable(false);
		searchEt.setClickable(false);
		// Input type 0 is TYPE_NULL, so the field takes no keyboard input while the screen is
		// paused.
		searchEt.setInputType(0x00000000);
	}
	

	/**
	 * ---------------------------------------------------------- search
	 * ----------------------------------------------------------
	 */
	private void initSearchListener() {

		searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEt.setOnEditorActionListener(onEditorActionListener);
		searchEt.setOnFocusChangeListener(onFocusChangeListener);
		searchHistoryClearContent.setOnClickListener(onClickListener);
		cancelTv.setOnClickListener(onClickListener);
		searchedHistoryRecyclerAdapter.setOnItemClickListener(onItemClickListener);
		searchResultRecyclerAdapter.setOnItemClickListener(onItemClickListener);
		searchResultRecyclerAdapter.setOnItemChildClickListener(onItemChildClickListener);
	}
	
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts the keyboard's search action and also a plain Enter key event, whose
			// actionId need not be IME_ACTION_SEARCH; returning true consumes the event.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				doSearch();
				return true;
			}
			return false;
		}
	};
	
	private void doSearch() {
		// Blank or whitespace-only input is ignored and is not saved to history.
		String search = searchEt.getText().toString().trim();
		if (search.isEmpty()) {
			return;
		}
		saveSearchData(search);
	}
	
	private void saveSearchData(String search) {
		// The request goes out first; storing the term and reloading the list makes the new term
		// show in the history panel. History item taps also come through here, so re-running an
		// old term saves it again.
		doSearch(search);
		MyShareperference.saveSearchHistoryData(this, search);
		refreshSearchHistoryData();
	}
	
	/**
	 * Sends a GET search with what 0, which objectListener routes to refreshSearchList.
	 */
	private void doSearch(String search) {
		//搜索
		Request<JSONObject> objectRequest = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.SearchUser, RequestMethod.GET);
		
		HashMap<String, String> hashMap = new HashMap<>();
		
		// The token is sent only when a user is logged in; search_key is always sent, trimmed.
		if (StaticConstantClass.userInfoBean != null) {
			hashMap.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
			objectRequest.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
		}
		hashMap.put("search_key", search.trim());
		objectRequest.add("search_key", search.trim());
		// The same parameters are given both as request fields and in hashMap to serverhead, and
		// the request it returns is the one queued.
		Request<JSONObject> request = StaticConstantClass.serverhead(objectRequest, hashMap);
		CallServer.getRequestInstance().add(this, 0, request, objectListener, true, false);
	}
	
	/**
	 * One listener serves every request from this screen, and the what code picks the branch.
	 * Codes with no case here are ignored, and onFailed only clears the pending follow flag, so a
	 * failed request otherwise leaves the screen as it was.
	 */
	private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			// The JSON body is turned back into a string so Gson can map it onto the bean type
			// that the what code calls for.
			JSONObject jsonObject = response.get();
			
			String s = jsonObject.toString();
			switch (what) {
			case 0: //search
				SearchResultInfoBean searchResultInfoBean = KalleNetworkUtil.GSON.fromJson(s, SearchResultInfoBean.class);
				refreshSearchList(searchResultInfoBean);
				break;
			// Follow reply: success is status "success" or code 0, which marks the stored row
			// followed and redraws the list; an invalid-login code starts a re-login instead.
			case 111:
				try {
					if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")
							|| (jsonObject.has("code") && jsonObject.getInt("code") == 0))) {
						T.show(NewSearchActivity.this, "关注成功", 0);
						userListBean.setIs_follow(true);
						searchResultRecyclerAdapter.notifyDataSetChanged();
						
					} else {
						if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
							MyShareperference.loginAgain(NewSearchActivity.this, StaticConstantClass.userInfoBean, objectListener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				// Cleared whether the reply succeeded, failed or threw, so the next follow tap is
				// accepted.
				doFollowEvent = false;
				break;
			// Unfollow reply, handled like case 111 but marking the stored row unfollowed.
			case 112:
				try {
					if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")
							|| jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
						T.show(NewSearchActivity.this, "取消关注成功", 0);
						userListBean.setIs_follow(false);
						searchResultRecyclerAdapter.notifyDataSetChanged();
					} else {
						if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
							MyShareperference.loginAgain(NewSearchActivity.this, StaticConstantClass.userInfoBean, objectListener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				doFollowEvent = false;
				break;
			// Replaces the live list; a null live_list becomes empty so old entries are not kept.
			case 137:
				liveListBeans.clear();
				LiveInfoBean listimg = KalleNetworkUtil.GSON.fromJson(s, LiveInfoBean.class);
				ArrayList<LiveInfoBean.LiveListBean> live_list = listimg.getLive_list();
				if (live_list == null){
					live_list = new ArrayList<>();
				}
				liveListBeans.addAll(live_list);
				break;
			
			/**
			 * 	热门搜索
			 */
			case 12004:
				HotSearchInfoData hotSearchInfoData = KalleNetworkUtil.GSON.fromJson(s, HotSearchInfoData.class);
				refreshHotSearchList(hotSearchInfoData);
				break;
			
			/**
			 * 	星榜推荐Top5
			 */
			case 117:
				StarRankingInfoBean starRankingInfoBean = KalleNetworkUtil.GSON.fromJson(s, StarRankingInfoBean.class);
				refreshStarRankingList(starRankingInfoBean);
				break;
			
			/**
			 * 	猜你喜欢
			 */
			case 12001:
				RecommendationInfoBean recommendationInfoBean = KalleNetworkUtil.GSON.fromJson(s, RecommendationInfoBean.class);
				requestRecommendationListSuccess(recommendationInfoBean);
				break;
			
			}
		}
		
		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			if (what == 111 || what == 112) {
				doFollowEvent = false;
			}
		}
	};
	
	private View.OnFocusChangeListener onFocusChangeListener  = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus shows the history panel and losing it hides it; the history is
			// reloaded from preferences in both cases.
			if (v.getId() == R.id.search_et) {
				showSearchHistory(hasFocus);
			}
		}
	};
	private void showSearchHistory(boolean isShow) {
		refreshSearchHistoryData();
		if (isShow) {
			searchHistoryLl.setVisibility(View.VISIBLE);
		} else {
			searchHistoryLl.setVisibility(View.GONE);
		}
	}

	/**-------------------------------- 搜索历史 --------------------------------**/
	private ArrayList<String> searchHistoryData = new ArrayList<>();
	/**
	 * Wraps searchHistoryData, so refreshSearchHistoryData must refill that same list.
	 */
	private SearchedHistoryRecyclerAdapter searchedHistoryRecyclerAdapter = new SearchedHistoryRecyclerAdapter(searchHistoryData);
	private void initSearchHistoryRecyclerAdapterData() {
		// History terms are laid out five per row.
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,5);
		searchHistoryRv.setLayoutManager(layoutManager);
		searchHistoryRv.addItemDecoration(new DefaultItemDecoration(0));
		searchedHistoryRecyclerAdapter.bindToRecyclerView(searchHistoryRv);
	}
	
	/**-------------------------------- 热搜榜 --------------------------------**/
	private ArrayList<HotSearchInfoData.HotSearchDataBean> hotSearchDataBeans = new ArrayList<>();
	private TopTenHotSearchAdapter toptenHotSearchAdapter = new TopTenHotSearchAdapter(hotSearchDataBeans);
	private void initHotSearchRecyclerAdapterData() {
		// Hot-search entries are laid out two per row.
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,2);
		hotSearchRv.setLayoutManager(layoutManager);
		toptenHotSearchAdapter.bindToRecyclerView(hotSearchRv);
	}
	
	private void refreshSearchHistoryData() {
		// The local list shadows the field; its entries are copied into the field's list because
		// the adapter holds that list.
		ArrayList<String> searchHistoryData = MyShareperference.getSearchHistoryData(this);
		this.searchHistoryData.clear();
		this.searchHistoryData.addAll(searchHistoryData);
		searchedHistoryRecyclerAdapter.notifyDataSetChanged();
	}
	
	
	private void clearSearchHistory() {
		// Clears the stored history, then reloads so the panel shows the empty list at once.
		MyShareperference.clearSearchHistory(this);
		refreshSearchHistoryData();
	}
	
	private void initHotSearchListener() {
		hotSearchListContent.setOnClickListener(onClickListener);
		toptenHotSearchAdapter.setOnItemClickListener(onItemClickListener);
	}
	
	private void toHotSearchActivity() {
		Intent intent = new Intent(this,HotSearchActivity.class);
		startActivity(intent);
	}


	/**
	 * Opens the profile screen; user_id is sent as a string, with isclose true and photo_num 0.
	 */
	private void toUserSpace(int userId) {
		Intent intent = new Intent(this, NewPersonalActivity.class);
		intent.putExtra("isclose", true);
		intent.putExtra("user_id", String.valueOf(userId));
		intent.putExtra("photo_num", 0);
		startActivity(intent);
	}

	private void refreshHotSearchList(HotSearchInfoData hotSearchInfoData) {
		// Cleared first, so a negative or non-zero code leaves the grid empty; only code 0 with
		// data refills it.
		hotSearchDataBeans.clear();
		int code = hotSearchInfoData.getCode();
		if (code < 0) {
			toptenHotSearchAdapter.notifyDataSetChanged();
			return;
		}
		
		switch (code) {

		case 0://正常
			ArrayList<HotSearchInfoData.HotSearchDataBean> data = hotSearchInfoData.getData();
			if (data == null) {
				return;
			}
			hotSearchDataBeans.addAll(data);
			
			toptenHotSearchAdapter.notifyDataSetChanged();
			break;

		default:
			toptenHotSearchAdapter.notifyDataSetChanged();
			break;
		}

	}
	
	
	/**-------------------------------- 星榜推荐列表 --------------------------------**/
	private ArrayList<StarRankingInfoBean.StarRankingDataBean.StarRankingContentBean>
			starRankingContentBeans = new ArrayList<>();
	private StarRankingListAdapter starRankingListAdapter = new StarRankingListAdapter(starRankingContentBeans);
	private void initStarRankingListener() {
		moreStarRankingContent.setOnClickListener(onClickListener);
		starRankingListAdapter.setOnItemClickListener(onItemClickListener);
	}
	
	
	/**
	 * Returns to MainActivity with to_target_fragment 112; CLEAR_TOP with SINGLE_TOP removes
	 * activities above an existing MainActivity and delivers the intent to it instead of creating
	 * a new one; this screen then finishes.
	 */
	private void toStarRankingActivityFragment() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("to_target_fragment",112);
		startActivity(intent);
		finish();
	}
	
	private void initStarRankingRecyclerAdapterData() {
		RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
		((LinearLayoutManager)linearLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
		starRankingRecyclerView.setLayoutManager(linearLayoutManager);
		starRankingListAdapter.bindToRecyclerView(starRankingRecyclerView);
	}
	
	private void refreshStarRankingList(StarRankingInfoBean starRankingInfoBean) {
		// Cleared and redrawn before the code is checked, so any early return below leaves the
		// strip empty rather than stale.
		starRankingContentBeans.clear();
		starRankingListAdapter.notifyDataSetChanged();
		
		int code = starRankingInfoBean.getCode();
		if (code < 0) {
			return;
		}
		
		switch (code) {
			case 0://正常
				StarRankingInfoBean.StarRankingDataBean data = starRankingInfoBean.getData();
				if (data == null) {
					return;
				}
				ArrayList<StarRankingInfoBean.StarRankingDataBean.StarRankingContentBean>
						starRankingContentBeanArrayList = data.getContent();
				if (starRankingContentBeanArrayList == null) {
					return;
				}
				// Keeps at most MAX_STAR_RANKING_SIZE entries: with 8 entries only indexes 0 to 4
				// are copied; with 3 all three are.
				if (starRankingContentBeanArrayList.size() > MAX_STAR_RANKING_SIZE) {
					for (int i = 0; i < MAX_STAR_RANKING_SIZE ; i++) {
						starRankingContentBeans.add(starRankingContentBeanArrayList.get(i));
					}
				} else {
					starRankingContentBeans.addAll(starRankingContentBeanArrayList);
				}
				starRankingListAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	/**
	 * 猜你喜欢部分
	 ***/
	
	private ArrayList<RecommendationInfoBean.RecommendationDataBean>
			recommendationDataBeans = new ArrayList<>();

	/**
	 * recommendationDataBeans holds every recommendation received, while this list holds the
	 * window of up to three that the adapter shows.
	 */
	private ArrayList<RecommendationInfoBean.RecommendationDataBean>//Adapter的数据
			recommendationDataAdapterBeans = new ArrayList<>();

	private GuessLikeAdapter guessLikeAdapter = new GuessLikeAdapter(recommendationDataAdapterBeans);
	
	
	private void initGuessLikeRecyclerAdapterData() {
		RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
		((LinearLayoutManager)linearLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
		guessLikeRecyclerView.setLayoutManager(linearLayoutManager);
		guessLikeAdapter.bindToRecyclerView(guessLikeRecyclerView);
	}

	private void requestRecommendationListSuccess(RecommendationInfoBean recommendationInfoBean) {
		// A negative code, any code other than 0, or null or empty data hides the whole guess-like
		// section.
		int code = recommendationInfoBean.getCode();

		if (code < 0) {
			guessLikeContent.setVisibility(View.GONE);
			return;
		}

		switch (code) {
		case 0://正常，刷新猜你喜欢数据
			List<RecommendationInfoBean.RecommendationDataBean> data = recommendationInfoBean.getData();
			if (data==null|| data.isEmpty()){
				guessLikeContent.setVisibility(View.GONE);
				return;
			}
			// Adds to the full list without clearing it, then resets to the first window and shows
			// it.
			recommendationDataBeans.addAll(data);
			/**请求成功直接刷新数据**/
			guessLikeCurrentPage = 0;
			refreshGuessLikeData();
			break;
		default:
			guessLikeContent.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Raised by one on each refresh tap; the window starts at (page % 3) * 3, so only starts 0, 3
	 * and 6 are used and at most the first nine items ever show.
	 */
	private int guessLikeCurrentPage; //0(1/3)   1(2/3)   2(3/3)
	
	private void refreshGuessLikeData() {
		recommendationDataAdapterBeans.clear();
		
		// % and * bind left to right, so this is (page % 3) * 3. With 4 items, page 1 starts at 3
		// and shows one item; page 2 starts at 6, past the end, so page resets to 0.
		if (guessLikeCurrentPage % 3 * 3 >= recommendationDataBeans.size()) {
			guessLikeCurrentPage = 0;
		}

		// Takes up to three items from the window start and stops at the end of the list; the
		// contains check skips an item equal to one already taken.
		for (int i = 0; i < 3; i++) {
			int dataIndex = guessLikeCurrentPage % 3 * 3 + i;
			if (dataIndex >= recommendationDataBeans.size()) {
				break;
			}
			RecommendationInfoBean.RecommendationDataBean recommendationDataBean =
					recommendationDataBeans.get(dataIndex);
			if (!recommendationDataAdapterBeans.contains(recommendationDataBean)) {
				recommendationDataAdapterBeans.add(recommendationDataBean);
			}
		}
		guessLikeAdapter.notifyDataSetChanged();
		
		// The section stays visible only while the window holds at least one item.
		if (recommendationDataAdapterBeans.isEmpty()) {
			guessLikeContent.setVisibility(View.GONE);
		} else {
			guessLikeContent.setVisibility(View.VISIBLE);
		}
	}
	
	private void initGuessLikeListener() {
		refreshGuessLikeContent.setOnClickListener(onClickListener);
		guessLikeAdapter.setOnItemClickListener(onItemClickListener);
	}
	
	/**-------------------------------- 搜索结果 --------------------------------**/
	private ArrayList<SearchResultInfoBean.UserListBean> userListBeans = new ArrayList<>();
	private void initSearchResultRecyclerAdapterData() {
		RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
		searchResultRecyclerView.setLayoutManager(linearLayoutManager);
		DefaultItemDecoration itemDecoration = DefaultItemDecoration.newLine(0);
		searchResultRecyclerView.addItemDecoration(itemDecoration);
		searchResultRecyclerAdapter.bindToRecyclerView(searchResultRecyclerView);
	}
	
	/**
	 * The list is shown only when status is "success", code is 0 and user_list is non-null and
	 * non-empty; every other case shows the empty view.
	 */
	private void refreshSearchList(SearchResultInfoBean searchResultInfoBean) {
		String status = searchResultInfoBean.getStatus();
		if (status == null) {
			showSearchResultEmptyView();
			return;
		}
		if (!"success".equals(status)) {
			showSearchResultEmptyView();
			return;
		}
		
		int code = searchResultInfoBean.getCode();
		if (code < 0) {
			showSearchResultEmptyView();
			return;
		}
		
		switch (code) {
		case 0://正常
			List<SearchResultInfoBean.UserListBean> user_list = searchResultInfoBean.getUser_list();
			if (user_list == null) {
				showSearchResultEmptyView();
				return;
			}
			
			// Refilled in place because searchResultRecyclerAdapter wraps this list.
			userListBeans.clear();
			userListBeans.addAll(user_list);
			
			if (userListBeans.isEmpty()) {
				showSearchResultEmptyView();
				return;
			}
			
			searchResultRecyclerAdapter.notifyDataSetChanged();
			
			showSearchResultView();
			break;

		default:
			showSearchResultEmptyView();
			break;
		}
		
	}
	
	/**
	 * Both result views hide the default content; they differ only in whether the empty layout or
	 * the result list is visible.
	 */
	private void showSearchResultEmptyView() {
		defaultSearchContent.setVisibility(View.GONE);
		searchResultContent.setVisibility(View.VISIBLE);

		emptyLayout.setVisibility(View.VISIBLE);
		searchResultRecyclerView.setVisibility(View.GONE);
	}
	
	private void showSearchResultView() {
		defaultSearchContent.setVisibility(View.GONE);
		searchResultContent.setVisibility(View.VISIBLE);
		
		emptyLayout.setVisibility(View.GONE);
		searchResultRecyclerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * One click listener serves the clear-history, cancel, hot-list, more-rankings and
	 * refresh-guess views, dispatching on view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_clear_content:
				clearSearchHistory();
				break;
			
			case R.id.search_cancel_tv:
				// When results are showing, cancel returns to the default view; otherwise it
				// closes the screen.
				if (searchResultContent.getVisibility()==View.VISIBLE) {
					showNormalView();
				} else {
					finish();
				}
				break;
				
			case R.id.hot_search_list_content:
				toHotSearchActivity();
				break;
				
			case R.id.more_star_ranking_content:
				toStarRankingActivityFragment();
				break;
				
			case R.id.refresh_guess_content:
				// Moves to the next window of three recommendations; refreshGuessLikeData wraps
				// the page back when the window would start past the end.
				guessLikeCurrentPage ++;
				refreshGuessLikeData();
				break;
			}
		}
	};

	/**
	 * Dispatches by which adapter was tapped, and position indexes the list that adapter wraps.
	 */
	private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
			if (adapter == searchedHistoryRecyclerAdapter) {
				String search = searchHistoryData.get(position);
				saveSearchData(search);
			} else if (adapter == toptenHotSearchAdapter) {
				HotSearchInfoData.HotSearchDataBean hotSearchDataBean = hotSearchDataBeans.get(position);
				toUserSpace(hotSearchDataBean.getUser_id());
			} else if (adapter == starRankingListAdapter) {
				StarRankingInfoBean.StarRankingDataBean.StarRankingContentBean
						starRankingDataBean = starRankingContentBeans.get(position);
				toUserSpace(starRankingDataBean.getUserId());
			} else if (adapter == guessLikeAdapter) {
				// A recommendation with no live_id opens the user's profile; one with a live_id
				// opens the live viewer.
				RecommendationInfoBean.RecommendationDataBean recommendationDataBean = recommendationDataAdapterBeans.get(position);
				String live_id = recommendationDataBean.getLive_id();
				if (live_id == null || live_id.isEmpty()) {
					toUserSpace(recommendationDataBean.getUser_id());
				} else {
					toLiveFragment(recommendationDataBean);
				}
			} else if (adapter == searchResultRecyclerAdapter) {
				// Hides the keyboard and logs an analytics event before leaving the screen.
				Tool.setInputMethodState(NewSearchActivity.this, false);
				MobclickAgent.onEvent(NewSearchActivity.this, "100061");

				SearchBean searchBean = userListBeans.get(position);
				int on_live = searchBean.getOn_live(); //是否开播

				// Any on_live value other than 1 opens the profile; both branches finish this
				// screen after starting the next one.
				if (on_live != 1) {
					Intent intent = new Intent(NewSearchActivity.this, NewPersonalActivity.class);
					intent.putExtra("isclose", true);
					intent.putExtra("user_id", String.valueOf(searchBean.getUser_id()));
					startActivity(intent);
					finish();
					return;
				}

				if (ScreenManager.getScreenManager() != null) {
					ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
				}

				// Opens the live viewer for this one stream with numtype 4 and type 1, passing its
				// live_id and cover.
				Intent intent = new Intent(NewSearchActivity.this, StreamLookActivity.class);
				intent.putExtra("numtype", 4);
				intent.putExtra("type", 1);
				intent.putExtra("live_id", searchBean.getLive_id());
				intent.putExtra("cover", searchBean.getCover());

				startActivity(intent);
				finish();
			}
		}
	};
	
	private void toLiveFragment(RecommendationInfoBean.RecommendationDataBean liveListBean) {

		if (liveListBeans == null) {
			return;
		}

		if (ScreenManager.getScreenManager() != null) {
			ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
		}

		Intent intent = new Intent(this, StreamLookActivity.class);

		Bundle bundle = new Bundle();

		if (liveListBeans == null) {
			T.show(this,getString(R.string.network_disable),1000);
		} else {
			// videoList holds a single element, the whole liveListBeans list, rather than its
			// items.
			ArrayList liveListBeans = new ArrayList<>();
			intent.putExtra("numtype", 0);
			liveListBeans.add(this.liveListBeans);

			bundle.putParcelableArrayList("videoList", liveListBeans);
			int index = 0;
			// currentItem is the position in liveListBeans whose live_id equals the tapped
			// recommendation's; with no match it stays 0.
			for (int i = 0; i < this.liveListBeans.size(); i++) {
				if (TextUtils.equals(this.liveListBeans.get(i).getLive_id(), liveListBean.getLive_id())) {
					index = i;
					break;
				}
			}
			// Unlike a tapped search result, this path does not finish the search screen.
			bundle.putInt("currentItem", index);
			bundle.putBoolean("isFromFollow", false);
			bundle.putString("live_id", liveListBean.getLive_id());
			bundle.putString("live_high_uri", liveListBean.getLive_high_uri());
			bundle.putString("cover", liveListBean.getCover());
			bundle.putInt("show_flag",liveListBean.getShow_flag());
			intent.putExtras(bundle);
			startActivity(intent);
			MobclickAgent.onEvent(NewSearchActivity.this, "100045");
		}

	}
	
	/**
	 * True from sending a follow or unfollow until its reply or failure arrives; taps in that time
	 * are dropped.
	 */
	private boolean doFollowEvent = false;
	/**
	 * Static, so it is shared by every instance of this activity; the follow reply handlers update
	 * this row rather than one looked up by position.
	 */
	private static SearchResultInfoBean.UserListBean userListBean = null;
	private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
		@Override
		public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
			if (adapter == searchResultRecyclerAdapter) {
				// In live-manager mode the button adds or removes a manager by anchorId and skips
				// the doFollowEvent guard and the analytics event.
				if (view.getId() == R.id.follow) {
					SearchResultInfoBean.UserListBean userListBean = userListBeans.get(position);
					if (!isFromLiveMgr) {
						if (doFollowEvent) {
							return;
						}
						MobclickAgent.onEvent(NewSearchActivity.this, "100060");
						doFollowEvent = true;
						NewSearchActivity.userListBean = userListBean;
						// An already followed row sends an unfollow request; otherwise a follow
						// request is sent.
						if (userListBean.getIs_follow()) {
							CallServerUtil.removefollowUser(NewSearchActivity.this, StaticConstantClass.userInfoBean, null, String.valueOf(userListBean.getUser_id()),objectListener);
						} else {
							CallServerUtil.followUser(NewSearchActivity.this, StaticConstantClass.userInfoBean, null, String.valueOf(userListBean.getUser_id()),objectListener);
						}
					}else {
						if (!userListBean.getIsLiveMgr()){
							//添加直播管理员
							CallServerUtil.addUserToLiveMgr(NewSearchActivity.this, StaticConstantClass.userInfoBean, String.valueOf(userListBean.getAnchorId()), objectListener);
						}else {
							//删除直播管理员
							CallServerUtil.deleteUserToLiveMgr(NewSearchActivity.this, StaticConstantClass.userInfoBean, String.valueOf(userListBean.getAnchorId()), objectListener);
						}
					}
					
				}
			}
		}
	};
	
	/**
	 * Restores the default view; the result list keeps its last contents while hidden.
	 */
	private void showNormalView() {
		searchResultContent.setVisibility(View.GONE);
		defaultSearchContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 	IntentFlag
	 */
	private void getIntentData(){
		// isFromLiveMgr stays false when the intent is null or lacks the "live_mgr" extra.
		Intent intent = getIntent();
		if (intent != null){
			isFromLiveMgr = intent.getBooleanExtra("live_mgr",false);
		}

	}
}
