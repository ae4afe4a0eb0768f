/*
 * Searches users by keyword and shows the matches in a pull-to-refresh list, switching to a grid
 * of recommended live streams when a search finds nobody. A search starts from the keyboard's
 * search action, which begins a list refresh; the refresh listener calls initData, which sends the
 * first page, and reaching the last row calls initMoreData for the next page. Every reply goes to
 * objectListener, either directly or through rowListener, and its what code picks the branch that
 * updates searchBeanList or liveListBeanList and the headers and footer. The shared fields page,
 * isToEndList, isLoadingMore and staleMore keep paging in step with the current keyword, and
 * currentItem ties a row action to its reply.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.HeadGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NewListAdapter;
import com.zaldavo.priveria.adapter.SearchListAdapter;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.SearchBean;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initViews must run before initEvent, which sets listeners on the views that initViews finds.
 * Nothing is requested until a search action, an error-header tap or a RefreshMyEvent arrives.
 */
public class SearchActivity extends BaseActivity {


    /**
     * rlSearchHave holds the result list and llSearchNoHave holds the recommendation grid. A
     * search reply (what 0) shows the first panel and a grid reply (what 420) shows the second, so
     * the last of these replies decides which panel is visible.
     */
    private RelativeLayout rlSearchHave;
    private LinearLayout llSearchNoHave;
    private PullToRefreshListView pullToRefreshListView;
    private PullToRefreshGridView gridView;
    /**
     * Created once and afterwards only notified. It is set to null whenever an error header is put
     * on the list, so the next initAdapter builds a new adapter and binds it again.
     */
    private SearchListAdapter searchListAdapter;
    private Context context = this;
    /**
     * Created at the first search reply and afterwards cleared and refilled in place, because
     * searchListAdapter keeps this same reference; currentItem indexes into it.
     */
    private List<SearchBean> searchBeanList;
    /**
     * Backing list for the grid. Once created it is only cleared and refilled, never replaced,
     * because newListAdapter keeps this reference.
     */
    private List<LiveListBean> liveListBeanList;
    private EditText editText;
    private ImageView back;
    private NewListAdapter newListAdapter;
    /**
     * Number of result pages received for the current keyword, which initMoreData sends as the
     * page to fetch. Example: a new search resets it to 0 and its reply with rows makes it 1;
     * reaching the end then sends page=1, and a reply with rows makes it 2. An empty reply leaves
     * it unchanged and sets isToEndList instead.
     */
    private int page = 0;
    /**
     * A single footer, inflated once and moved between the grid and the list. A view can have only
     * one parent, so it has to leave one before it is added to the other.
     */
    private View footView;
    /**
     * The last error or empty-content header built, which may be on either the list or the grid.
     */
    private View emptyView;
    /**
     * The error header the list holds. emptyView may since be the grid's, so the list removes this
     * one.
     */
    private View listEmptyView;
    /**
     * Rebuilt together with each error header; it reruns initData only while isSupportRefresh is
     * set.
     */
    private ViewClickListener clickListener;
    private Activity activity;
    /**
     * currentItem is the index in searchBeanList of the row tapped last; a follow reply sets it
     * back to the row tapped for it. The follow and manager replies use it.
     */
    private int currentItem = 0;
    /**
     * Read from the live_mgr intent extra. When true, type 0 row taps add or remove a live manager
     * instead of following or unfollowing the user.
     */
    private boolean isFromLiveMgr = false;
    /**
     * Set when a load-more reply carries an empty user_list, and cleared by initData. While it is
     * set, reaching the last row sends nothing.
     */
    private boolean isToEndList = false;
    /**
     * isLoadingMore is set while a load-more request is out, so stopping at the end again sends
     * no second request for the same page.
     */
    private boolean isLoadingMore = false;
    /**
     * Set true when a network-error header with tap-to-retry is added, and false when results or
     * the empty-content header replace it. The list and the grid share this flag, so whichever
     * reply set it last decides whether an error-header tap retries.
     */
    private boolean isSupportRefresh = false;
    /**
     * staleMore is set by a new search and cleared by the next load-more, so a load-more reply for
     * an earlier keyword is dropped.
     */
    private boolean staleMore = false;
    /**
     * Registers with EventBus before the views are built; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EventBus.getDefault().register(this);
        activity = this;
        PushAgent.getInstance(context).onAppStart();
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing it defaults to false, which gives the follow mode.
            isFromLiveMgr = intent.getBooleanExtra("live_mgr", false);
        }
        initViews();
        initEvent();
    }
    /**
     * Subscribes to Object, so every event posted to the default bus reaches this method,
     * including the LoginResultEvent this activity posts itself. Only RefreshMyEvent acts: it
     * reruns the current search on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof RefreshMyEvent) {
            initData();
        }
    }
    /**
     * Results from screens started here are not handled in this class. They are repackaged as a
     * LoginResultEvent and posted on the default bus for whichever subscriber handles them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginResultEvent loginResultEvent = new LoginResultEvent();
        loginResultEvent.requestCode = requestCode;
        loginResultEvent.resultCode = resultCode;
        loginResultEvent.data = data;
        EventBus.getDefault().post(loginResultEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends event delivery; without it the bus would keep a reference to the
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both widgets refresh only on a downward pull. Paging comes from the list's last-item
     * listener, so the pull-up callbacks are left empty.
     */
    private void initViews(){
        back = (ImageView) findViewById(R.id.back);
        editText = (EditText) findViewById(R.id.searchEdit);
        llSearchNoHave = (LinearLayout) findViewById(R.id.ll_search_no_have);
        rlSearchHave = (RelativeLayout) findViewById(R.id.rl_search_have);
        gridView = (PullToRefreshGridView) findViewById(R.id.grid_view);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Inflated without a parent, so it can later be added as a footer to either the grid or
        // the list.
        footView = View.inflate(context, R.layout.activity_footer, null);
    }

    /**
     * Binds searchBeanList to the list on the first call and only notifies afterwards.
     * isFromLiveMgr and searchListAdapterClick are fixed in the adapter when it is created.
     */
    private void initAdapter() {

        if (searchListAdapter == null) {
            searchListAdapter = new SearchListAdapter(context, searchBeanList,isFromLiveMgr,searchListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(searchListAdapter);
        } else {
            searchListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Follows the same pattern for the grid: the adapter is built over liveListBeanList once and
     * later only notified. The 420 branches set newListAdapter to null before calling this, so the
     * grid gets a fresh adapter after its header changes.
     */
    private void initRecommendAdapter(){

        if (newListAdapter == null) {
            newListAdapter = new NewListAdapter(this, liveListBeanList, true,3);
            gridView.getRefreshableView().setAdapter(newListAdapter);
        } else {
            newListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Called when a search finds nobody and when the grid is pulled down. objectListener fills the
     * grid from a live_list reply in case 420.
     */
    public void  initRecommendData(){
        CallServerUtil.getLivesReCommend(SearchActivity.this, StaticConstantClass.userInfoBean, 1, objectListener);
    }
    private void initEvent(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setCursorVisible(true);
            }
        });
        // A pull-down on the list, or setRefreshing(true) from the search action or from initData,
        // arrives here and runs initData.
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        // Fires when the last row scrolls into view. The two flags stop paging past the end, and
        // stop a second request for the same page while one is still out.
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!isToEndList && !isLoadingMore) {
                    initMoreData();
                }
            }
        });
        // Pulling the grid down reloads only the recommendations, not the search.
        gridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeadGridView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<HeadGridView> refreshView) {
                        initRecommendData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<HeadGridView> refreshView) {

                    }
                });
        // The search action only starts a list refresh; the refresh listener sends the request. It
        // returns true to mark the action handled. A blank keyword shows a prompt and returns
        // false, so the keyboard's own handling continues.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    // 先隐藏键盘
                    if(editText.getText().toString().trim().length()>0){
                        hideInputType();
                        if(pullToRefreshListView != null){
                            pullToRefreshListView.setRefreshing(true);
                        }
                        return true;
                    }else {
                        T.show(context, "请输入搜索条件！", 0);
                        return false;
                    }
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Resets paging for a new search: page goes to 0, the end flag is cleared, and staleMore is
     * set so that a load-more reply for the old keyword is dropped. When the list is idle this
     * runs in two passes. The first pass only starts the refresh and returns; the second, called
     * from the refresh listener, sends the request while the spinner shows.
     */
    private void initData() {
        isToEndList = false;
        page = 0;
        staleMore = true;
        // Starting the refresh calls initData again through the refresh listener, which sends the
        // request.
        if(pullToRefreshListView != null && !pullToRefreshListView.isRefreshing()){
            pullToRefreshListView.setRefreshing(true);
            return;
        }
        // Only a non-blank trimmed keyword is sent. A blank one just ends the refresh that called
        // this and leaves the current rows in place.
        if(editText.getText().toString().trim() != null && editText.getText().toString().trim().length()>0){
            Request<JSONObject> request = NoHttp
                    .createJsonObjectRequest(
                            CallServerUtil.SandBox + CallServerUtil.SearchUser,
                            RequestMethod.GET);
            // The same pairs go into the request parameters and into mHeaders. serverhead receives
            // both and returns the request that is sent.
            Map<String, String> mHeaders = new HashMap<>();
            if (StaticConstantClass.userInfoBean != null) {
                mHeaders.put("user_token",
                        StaticConstantClass.userInfoBean.getUser_token());
                request.add("user_token",
                        StaticConstantClass.userInfoBean.getUser_token());
            }
            mHeaders.put("search_key", editText.getText().toString().trim());
            request.add("search_key", editText.getText().toString().trim());
            request = StaticConstantClass.serverhead(request, mHeaders);
            // what 0 routes the reply to the new-search branch of objectListener, which replaces
            // the rows.
            CallServer.getRequestInstance().add(this, 0, request,
                    objectListener, true, false);
        }else {
            pullToRefreshListView.onRefreshComplete();
        }

    }
    /**
     * Sends the current page number with the keyword now in the field, under what 1. Clearing
     * staleMore marks this request as belonging to the current search. isLoadingMore stays set
     * until the reply or a failure arrives.
     */
    private void initMoreData() {
        staleMore = false;
        isLoadingMore = true;
        Request<JSONObject> request = NoHttp
                .createJsonObjectRequest(
                        CallServerUtil.SandBox + CallServerUtil.SearchUser,
                        RequestMethod.GET);
        Map<String, String> mHeaders = new HashMap<>();
        if (StaticConstantClass.userInfoBean != null) {
            mHeaders.put("user_token",
                    StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token",
                    StaticConstantClass.userInfoBean.getUser_token());
        }
        mHeaders.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        mHeaders.put("search_key", editText.getText().toString().trim());
        request.add("search_key", editText.getText().toString().trim());
        request = StaticConstantClass.serverhead(request, mHeaders);
        CallServer.getRequestInstance().add(this, 1, request, objectListener,
                true, false);
    }
    /**
     * Row callbacks from SearchListAdapter. Type 0 toggles follow, or manager status in manager
     * mode; type 1 opens the user's profile or stream. currentItem is set first so the manager
     * replies, which carry no row, update the row that was tapped.
     */
    private SearchListAdapter.SearchListAdapterClick searchListAdapterClick = new SearchListAdapter.SearchListAdapterClick() {
        @Override
        public void onClick(int position, int type) {
            currentItem = position;
            if (type == 0) {
                // Nothing is sent while needShowLoginDialog returns true.
                if (!StaticConstantClass.needShowLoginDialog(SearchActivity.this)) {
                    if(!isFromLiveMgr){
                        // Records an analytics event before the request goes out.
                        MobclickAgent.onEvent(context, "100060");
                        // The row's current is_follow flag picks the request: a followed user is
                        // unfollowed, and the reverse. rowListener binds the reply to this row.
                        if(searchBeanList.get(position).getIs_follow()){
                            CallServerUtil.removefollowUser(SearchActivity.this,StaticConstantClass.userInfoBean,null,String.valueOf(searchBeanList.get(position).getUser_id()),rowListener(position));
                        }else {
                            CallServerUtil.followUser(SearchActivity.this,StaticConstantClass.userInfoBean,null,String.valueOf(searchBeanList.get(position).getUser_id()), rowListener(position));
                        }
                    }else{
                        // Manager changes use objectListener directly, so their reply updates
                        // whichever row currentItem holds when it arrives. The anchor id is sent,
                        // not the user id.
                        if(!searchBeanList.get(currentItem).getIsLiveMgr()){//不是管理员
                            CallServerUtil.addUserToLiveMgr(SearchActivity.this,StaticConstantClass.userInfoBean,String.valueOf(searchBeanList.get(currentItem).getAnchorId()),objectListener);

                        }else{
                            CallServerUtil.deleteUserToLiveMgr(SearchActivity.this,StaticConstantClass.userInfoBean,String.valueOf(searchBeanList.get(currentItem).getAnchorId()),objectListener);

                        }

                    }

                }
            } else if (type == 1) {
                hideInputType();
                MobclickAgent.onEvent(context, "100061");
                SearchBean searchBean = searchBeanList.get(position);
                // An on_live value of 1 opens the live stream; any other value opens the user's
                // profile page.
                if(searchBean.getOn_live() != 1){
                    Intent itemLook = new Intent(SearchActivity.this,
                            NewPersonalActivity.class);
                    itemLook.putExtra("isclose", true);
                    itemLook.putExtra("user_id", String.valueOf(searchBean.getUser_id()));
                    startActivity(itemLook);
                }else{
                    if(ScreenManager.getScreenManager() !=null){
                        // Asks ScreenManager to close an earlier StreamLookActivity before a new
                        // one starts from here.
                        ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                    }
                    Intent itemLook = new Intent(SearchActivity.this,
                            StreamLookActivity.class);
                    itemLook.putExtra("numtype",4);// 搜索
                    itemLook.putExtra("type",1);// 热门
                    itemLook.putExtra("live_id",searchBean.getLive_id());
                    itemLook.putExtra("cover",searchBean.getCover());

                    startActivity(itemLook);
                }
            }

        }
    };
    /**
     * Wraps objectListener for one row. On success it first sets currentItem back to the row
     * captured when the request was sent, then delegates, so a reply that arrives after another
     * row was tapped still updates its own row. Example: tap follow on row 2, then open row 5.
     * currentItem is 5 until the follow reply sets it back to 2, and case 111 then marks row 2.
     * Failures pass straight through.
     */
    private HttpListener<JSONObject> rowListener(final int row) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                currentItem = row;
                objectListener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                objectListener.onFailed(what, response);
            }
        };
    }

    /**
     * One listener serves every request here, and what picks the branch. A reply counts as a
     * success when status is "success" or code is 0, and either one alone is enough. Case 1111 is
     * the exception: it needs both.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            // Runs for every successful reply, whatever its what value, so the list spinner also
            // stops on follow, manager and grid replies.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            switch (what) {
                case 0:
                    try {
                        // A search reply brings the result panel forward before its status is
                        // checked.
                        if(rlSearchHave != null){
                            rlSearchHave.setVisibility(View.VISIBLE);
                        }
                        if(llSearchNoHave != null){
                            llSearchNoHave.setVisibility(View.GONE);
                        }
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {
                            if (jsonObject.has("user_list")) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("user_list");
                                // Users were found. The error header and the end-of-list footer
                                // from an earlier search come off, the new rows replace the old
                                // ones, and page goes from 0 to 1 so the next load-more asks for
                                // page 1.
                                if (jsonArray.length() > 0) {
                                    if (listEmptyView != null) {

                                        if (pullToRefreshListView
                                                .getRefreshableView()
                                                .getHeaderViewsCount() > 0) {
                                            pullToRefreshListView
                                                    .getRefreshableView()
                                                    .removeHeaderView(listEmptyView);
                                        }
                                    }
                                    if (footView != null) {
                                        if (pullToRefreshListView
                                                .getRefreshableView()
                                                .getFooterViewsCount() > 0) {
                                            pullToRefreshListView
                                                    .getRefreshableView()
                                                    .removeFooterView(footView);
                                        }
                                    }
                                    isSupportRefresh = false;
                                    if (searchBeanList == null) {
                                        searchBeanList = new ArrayList<>();
                                    } else {
                                        searchBeanList.clear();
                                    }
                                    page++;
                                    searchBeanList.addAll(JSON
                                            .parseArray(
                                                    jsonArray.toString(),
                                                    SearchBean.class));

                                    initAdapter();
                                } else {//0条记录

                                    // No users matched, so recommendations are requested instead;
                                    // their reply switches the screen to the grid panel. The old
                                    // rows stay in searchBeanList.
                                    initRecommendData();

                                }
                            } else {
                                // A successful reply without a user_list key is handled like
                                // onFailed case 0: the rows are cleared, the footer comes off, the
                                // adapter is dropped, and the list gets a tap-to-retry header.
                                if (searchBeanList == null) {
                                    searchBeanList = new ArrayList<>();
                                } else {
                                    searchBeanList.clear();
                                }
                                initAdapter();
                                if (footView != null) {
                                    pullToRefreshListView
                                            .getRefreshableView()
                                            .removeFooterView(footView);
                                }
                                // Setting this to null makes the next initAdapter build a new
                                // adapter and call setAdapter again, so the list is bound again
                                // with its new header.
                                searchListAdapter = null;
                                if (listEmptyView != null) {
                                    pullToRefreshListView
                                            .getRefreshableView()
                                            .removeHeaderView(listEmptyView);
                                }
                                emptyView = StaticConstantClass.loadEmptyView(
                                        context,
                                        R.drawable.empty_network,
                                        "您的网络有异常，点击刷新重试", "");
                                pullToRefreshListView
                                        .getRefreshableView()
                                        .addHeaderView(emptyView);
                                // This header is removed at the next search that returns rows, or
                                // at the next list error.
                                listEmptyView = emptyView;
                                isSupportRefresh = true;
                                clickListener = new ViewClickListener();
                                emptyView.setOnClickListener(clickListener);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 1://加载更多
                    // isLoadingMore is cleared before the stale check, so a dropped reply still
                    // lets the next load-more go out.
                    isLoadingMore = false;
                    // Example: a load-more for "ab" is out, the user searches "abc", and initData
                    // sets staleMore. When the "ab" page arrives it is dropped and changes neither
                    // page nor the rows.
                    if (staleMore) {
                        break;
                    }
                    try {
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {
                            if (jsonObject.has("user_list")) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("user_list");
                                if (jsonArray.length() > 0) {
                                    if (searchBeanList == null) {
                                        searchBeanList = new ArrayList<>();
                                    } else if (page == 0) {
                                        searchBeanList.clear();
                                    }
                                    page++;
                                    searchBeanList.addAll(JSON
                                            .parseArray(
                                                    jsonArray.toString(),
                                                    SearchBean.class));
                                    initAdapter();
                                } else {
                                    isToEndList = true;//没有更多数据
                                    // The shared footer, marking the end of the results, is moved
                                    // under the list.
                                    if(footView != null){
                                        // The shared footer leaves the grid before the list takes it.
                                        gridView.getRefreshableView().removeFooterView(footView);
                                        // AdapterView.removeView throws
                                        // UnsupportedOperationException, so a footer held by an
                                        // AdapterView is left to removeFooterView. Only a plain
                                        // ViewGroup parent is detached directly.
                                        if(footView.getParent() instanceof ViewGroup && !(footView.getParent() instanceof AdapterView)){
                                            ((ViewGroup) footView.getParent()).removeView(footView);
                                        }
                                        pullToRefreshListView.getRefreshableView().addFooterView(footView);
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {

                        e1.printStackTrace();
                    }
                    break;
                // Follow reply. On an expired login, loginAgain is handed this same listener.
                case 111://关注
                    try {
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {
                            T.show(context, "关注成功", 0);
                            // currentItem is set back to the row tapped for this reply.
                            searchBeanList.get(currentItem).setIs_follow(true);
                            searchListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code")&& jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(
                                    SearchActivity.this,
                                    StaticConstantClass.userInfoBean,
                                    objectListener);
                        }
                    } catch (Exception e1) {
                    }
                    break;
                // Mirror of case 111: clears is_follow on the row at currentItem.
                case 112://取关
                    try {
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {
                            T.show(context, "取消关注成功", 0);
                            searchBeanList.get(currentItem).setIs_follow(false);
                            searchListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code")&& jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(
                                    SearchActivity.this,
                                    StaticConstantClass.userInfoBean,
                                    objectListener);
                        }
                    } catch (Exception e1) {
                    }
                    break;
                // Grid reply. It shows the recommendation panel first and then fills or empties
                // liveListBeanList. The finally block ends the grid refresh on every path,
                // including a thrown exception.
                case 420:
                    try {
                        if(rlSearchHave != null){
                            rlSearchHave.setVisibility(View.GONE);
                        }
                        if(llSearchNoHave != null){
                            llSearchNoHave.setVisibility(View.VISIBLE);
                        }
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {

                            // getJSONArray throws when data has no live_list. That exception lands
                            // in the catch below and leaves the grid's contents unchanged.
                            if (jsonObject.has("data")) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONObject("data")
                                        .getJSONArray("live_list");
                                if (jsonArray.length() > 0) {// 现在有直播

                                    // Any empty view attached to the grid's inner view is removed
                                    // from the pull-to-refresh wrapper before the rows are shown.
                                    if (gridView
                                            .getRefreshableView()
                                            .getEmptyView() != null) {
                                        gridView.removeView(gridView
                                                .getRefreshableView()
                                                .getEmptyView());

                                    }

                                    isSupportRefresh = false;
                                    if (liveListBeanList == null) {
                                        liveListBeanList = new ArrayList<>();
                                    } else {
                                        liveListBeanList.clear();
                                    }
                                    liveListBeanList.addAll(JSON.parseArray(
                                            jsonArray.toString(),
                                            LiveListBean.class));
                                    // The footer is added only when the grid has none, so repeated
                                    // replies do not stack it.
                                    if (footView != null) {
                                        if (gridView
                                                .getRefreshableView()
                                                .getFooterViewCount() <= 0) {
                                            gridView
                                                    .getRefreshableView()
                                                    .addFooterView(footView);
                                        }
                                    }
                                    initRecommendAdapter();
                                } else {//0条记录

                                    // An empty live_list clears the rows, swaps any old header for
                                    // an empty-content header and binds a fresh adapter.
                                    // isSupportRefresh stays false, so tapping this header does
                                    // nothing.
                                    if (liveListBeanList == null) {
                                        liveListBeanList = new ArrayList<>();
                                    } else {
                                        liveListBeanList.clear();
                                    }


                                    if (emptyView != null) {
                                        if (gridView
                                                .getRefreshableView()
                                                .getHeaderViewCount() > 0) {
                                            gridView
                                                    .getRefreshableView()
                                                    .removeHeaderView(emptyView);
                                        }
                                    }
                                    newListAdapter = null;
                                    if (footView != null) {
                                        if (gridView
                                                .getRefreshableView()
                                                .getFooterViewCount() > 0) {
                                            gridView
                                                    .getRefreshableView()
                                                    .removeFooterView(footView);
                                        }
                                    }

                                    emptyView = StaticConstantClass.loadEmptyView(
                                            context,
                                            R.drawable.empty_live_no_content,
                                            "哎呀，亲，主播大大被外星人抓走了",
                                            "我们马上出发营救他们");


                                    gridView
                                            .getRefreshableView()
                                            .addHeaderView(emptyView);
                                    isSupportRefresh = false;
                                    initRecommendAdapter();
                                }
                            } else {
                                // A success without a data object shows the same empty-content
                                // header as an empty live_list.
                                if (liveListBeanList == null) {
                                    liveListBeanList = new ArrayList<>();
                                } else {
                                    liveListBeanList.clear();
                                }
                                if (footView != null) {
                                    if (gridView
                                            .getRefreshableView()
                                            .getFooterViewCount() > 0) {
                                        gridView
                                                .getRefreshableView()
                                                .removeFooterView(footView);
                                    }
                                }
                                newListAdapter = null;
                                if (emptyView != null) {
                                    if (gridView
                                            .getRefreshableView()
                                            .getHeaderViewCount() > 0) {
                                        gridView
                                                .getRefreshableView()
                                                .removeHeaderView(emptyView);
                                    }
                                }

                                emptyView = StaticConstantClass.loadEmptyView(context,
                                        R.drawable.empty_live_no_content,
                                        "哎呀，亲，主播大大被外星人抓走了", "我们马上出发营救他们");

                                gridView.getRefreshableView()
                                        .addHeaderView(emptyView);
                                isSupportRefresh = false;
                                initRecommendAdapter();
                            }
                        } else if ((jsonObject.has("code") && jsonObject
                                .getInt("code") == BaseDT.Code_Login_Status_Invalid)) {
                            MyShareperference.loginAgain((Activity) context,
                                    StaticConstantClass.userInfoBean,
                                    objectListener);
                        } else {
                            if (liveListBeanList == null) {
                                liveListBeanList = new ArrayList<>();
                            } else {
                                liveListBeanList.clear();
                            }
                            if (footView != null) {
                                if (gridView
                                        .getRefreshableView()
                                        .getFooterViewCount() > 0) {
                                    gridView
                                            .getRefreshableView()
                                            .removeFooterView(footView);
                                }
                            }
                            newListAdapter = null;
                            if (emptyView != null) {
                                if (gridView
                                        .getRefreshableView().getHeaderViewCount() > 0) {
                                    gridView
                                            .getRefreshableView()
                                            .removeHeaderView(emptyView);
                                }
                            }

                            emptyView = StaticConstantClass.loadEmptyView(context,
                                    R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");


                            gridView.getRefreshableView()
                                    .addHeaderView(emptyView);
                            isSupportRefresh = true;
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);
                            initRecommendAdapter();
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        if (gridView != null) {
                            gridView.onRefreshComplete();
                        }
                    }
                    break;
                // Manager added. setResult(1) returns result code 1 to a caller waiting for a
                // result, and the row at currentItem is marked as a manager.
                case 132://添加为管理
                    try {
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {
                            setResult(1);
                            T.show(context, "设置成功", 0);
                            searchBeanList.get(currentItem).setIsLiveMgr(true);
                            searchListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code")&& jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(
                                    SearchActivity.this,
                                    StaticConstantClass.userInfoBean,
                                    objectListener);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Mirror of case 132: unsets the manager mark, and also returns result code 1.
                case 133://取消管理
                    try {
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {
                            setResult(1);
                            T.show(context, "取消设置成功", 0);
                            searchBeanList.get(currentItem).setIsLiveMgr(false);
                            searchListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code")&& jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(
                                    SearchActivity.this,
                                    StaticConstantClass.userInfoBean,
                                    objectListener);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Stores the new user_token and chat_key and reloads userInfoBean from
                // preferences, but only when status is "success" and code is 0 together. Code 1
                // shows the server's msg. BaseDT.Code_TEL_Not_Available and Code_Password_Invalid
                // clear the login through clearLoginToLogin.
                case 1111:
                    try {
                        if (jsonObject.has("code")&& jsonObject.optString("status").equals("success")&&jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(SearchActivity.this,
                                    jsonObject.getString("user_token"),jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(SearchActivity.this);
                        }else if (jsonObject.has("code")&& jsonObject.getInt("code") == 1){
                            T.show(context, jsonObject.getString("msg"), 1);
                        }else if (jsonObject.has("code")&& (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available||jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)){
                            StaticConstantClass.clearLoginToLogin(activity,StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        // Only a failed new search (0) and a failed grid request (420) change the screen. A failed
        // load-more (1) allows load-more again; other failures are ignored.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            switch (what) {
                case 0:
                    // Stops the list spinner, which onSucceed otherwise does for every reply, and
                    // then shows the same error state as a successful reply without a user_list.
                    pullToRefreshListView.onRefreshComplete();
                    if (searchBeanList == null) {
                        searchBeanList = new ArrayList<>();
                    } else {
                        searchBeanList.clear();
                    }
                    initAdapter();
                    if (footView != null) {
                        if (pullToRefreshListView.getRefreshableView()
                                .getFooterViewsCount() > 0) {
                            pullToRefreshListView.getRefreshableView()
                                    .removeFooterView(footView);
                        }
                    }
                    searchListAdapter = null;
                    if (listEmptyView != null) {

                        if (pullToRefreshListView.getRefreshableView()
                                .getHeaderViewsCount() > 0) {
                            pullToRefreshListView.getRefreshableView()
                                    .removeHeaderView(listEmptyView);
                        }
                    }
                    // 加载空数据视图
                    emptyView = StaticConstantClass.loadEmptyView(context,
                            R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");

                    pullToRefreshListView.getRefreshableView()
                            .addHeaderView(emptyView);
                    listEmptyView = emptyView;
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);
                    break;
                case 1:
                    // Only the flag is cleared, so the same page is requested again the next time
                    // the last row is reached. page and the rows are left unchanged.
                    isLoadingMore = false;
                    break;
                case 420:
                    // Ends the grid refresh, then builds the same network-error grid as the error
                    // branch of onSucceed case 420.
                    gridView.onRefreshComplete();
                    if (liveListBeanList == null) {
                        liveListBeanList = new ArrayList<>();
                    } else {
                        liveListBeanList.clear();
                    }
                    if (emptyView != null) {
                        if (gridView.getRefreshableView().getHeaderViewCount() > 0) {
                            gridView.getRefreshableView().removeHeaderView(emptyView);
                        }
                    }
                    newListAdapter = null;
                    if (footView != null) {
                        if (gridView.getRefreshableView().getFooterViewCount() > 0) {
                            gridView.getRefreshableView().removeFooterView(footView);
                        }
                    }

                    emptyView = StaticConstantClass.loadEmptyView(context,
                            R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");


                    gridView.getRefreshableView().addHeaderView(emptyView);
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);
                    initRecommendAdapter();
                    break;
            }
        }
    };
    /**
     * Tap handler for error headers. While isSupportRefresh holds, it reruns initData, which
     * starts a list refresh and sends the search again for the keyword now in the field.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isSupportRefresh) {
                initData();
            }

        }
    }
    /**
     * Hides the soft keyboard using the window token of the focused view. It is called before a
     * search refresh starts and before a row opens another screen.
     */
    private void hideInputType() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Starts the analytics session when the screen resumes; onPause ends it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
