/*
 * Shows a grid of LiveListBean entries fetched in a single request, with no paging. initListData
 * calls CallServerUtil.getHomeLivePage, and objectListener replaces the whole list on each
 * success. A SwipeRefreshLayout triggers reloads, since the grid's own pull mode is disabled, and
 * isLoading stops a swipe from starting a second request while one is pending. When the list is
 * empty or the request fails, an empty view is added as a grid header; only the error views reload
 * the list when tapped, gated by isSupportRefresh. An invalid-login code hands objectListener to
 * MyShareperference.loginAgain, and the 1111 case stores the new token in the shared
 * StaticConstantClass.userInfoBean and reloads.
 */
package com.zaldavo.priveria.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NewListAdapter;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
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
 * 精彩直播
 */
public class SplendidLiveActivity extends FragmentActivity{

    //直播列表
    private PullToRefreshGridView pullToRefreshGridView;
    /**
     * Replaced in full on each successful load. It is created lazily and after that only cleared
     * and refilled.
     */
    private List<LiveListBean> liveListBeanList;
    private NewListAdapter newListAdapter;
    private View emptyView;
    private View footView;
    /**
     * Set by initListData and cleared once a 137 response or failure has been handled. The swipe
     * listener starts no request while it is true.
     */
    private volatile boolean isLoading = false;
    private ViewClickListener clickListener;
    /**
     * True only while a network-error view is shown, and it makes a tap on that view reload the
     * list.
     */
    private boolean isSupportRefresh = false;
    private SwipeRefreshLayout listViewRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splendid_live_list);
        initViews();
        initEvent();
        initListData();
    }

    private void initViews(){
        listViewRefresh = (SwipeRefreshLayout)findViewById(R.id.listViewRefresh);
        pullToRefreshGridView = (PullToRefreshGridView)findViewById(R.id.gridView);
        // Pull gestures on the grid are turned off, so refreshing goes through the
        // SwipeRefreshLayout. onRefreshComplete is still called after each result.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        footView = View.inflate(this, R.layout.activity_footer, null);
    }

    /**
     * 初始化直播列表数据
     */
    public void initListData(){
        // Set before the request goes out, so a swipe during the round trip is ignored.
        isLoading = true;
        // The user info comes from the static StaticConstantClass field, which the re-login case
        // below replaces.
        CallServerUtil.getHomeLivePage(SplendidLiveActivity.this, StaticConstantClass.userInfoBean,
                4, 0, objectListener);
    }

    private void initAdapter(){
        // Only a call made while newListAdapter is null sets an adapter on the grid. The empty and
        // error paths null it out, so the next call builds and sets a new adapter after the header
        // view has been added, instead of just notifying the old one.
        if(newListAdapter == null){
            newListAdapter = new NewListAdapter(this, liveListBeanList, true, 4);
            if(pullToRefreshGridView != null){
                pullToRefreshGridView.setAdapter(newListAdapter);
            }
        }else {
            newListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新事件
     */
    private void initEvent(){
        listViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe during a pending load only shows the spinner, and the pending request's
                // handler then stops it.
                if(!isLoading) {
                    initListData();
                }
            }
        });
    }

    /**
     * 点击空白view事件
     */
    private class ViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only the error paths set isSupportRefresh to true. A tap after data has loaded, or
            // on the no-content view, therefore does nothing.
            if (isSupportRefresh) {
                initListData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            switch (what){
                //获取首页列表
                case 137:
                    try {
                        // Either status "success" or code 0 on its own is enough here, unlike the
                        // stricter check in the re-login case. If the live_list array is missing,
                        // a JSONException is thrown and caught below.
                        if((object.has("status") && object.getString("status").equals("success"))
                                || (object.has("code") && object.getInt("code") == 0)){
                            JSONArray array = object.getJSONArray("live_list");
                            if(array.length() > 0){
                                if(emptyView != null &&
                                        pullToRefreshGridView.getRefreshableView().getHeaderViewCount() > 0){
                                    pullToRefreshGridView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                // Data is now showing, so taps no longer count as retry requests.
                                isSupportRefresh = false;
                                if(liveListBeanList == null){
                                    liveListBeanList = new ArrayList<>();
                                }else {
                                    liveListBeanList.clear();
                                }

                                liveListBeanList.addAll(JSON.parseArray(array.toString(), LiveListBean.class));
                                // The footer is skipped while any footer exists, so it is added
                                // only once across reloads.
                                if(footView != null &&
                                        pullToRefreshGridView.getRefreshableView().getFooterViewCount() <= 0){
                                    pullToRefreshGridView.getRefreshableView().addFooterView(footView);
                                }
                                initAdapter();
                            }else {
                                // An empty list clears the old rows, removes the footer and shows
                                // a no-content header that cannot be tapped to reload.
                                if(liveListBeanList == null){
                                    liveListBeanList = new ArrayList<>();
                                }else {
                                    liveListBeanList.clear();
                                }
                                if(footView != null &&
                                        pullToRefreshGridView.getRefreshableView().getFooterViewCount() > 0){
                                    pullToRefreshGridView.getRefreshableView().removeFooterView(footView);
                                }
                                newListAdapter = null;
                                if(emptyView != null &&
                                        pullToRefreshGridView.getRefreshableView().getHeaderViewCount() > 0){
                                    pullToRefreshGridView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                emptyView = StaticConstantClass.loadEmptyView(SplendidLiveActivity.this, R.drawable.empty_live_no_content,
                                        "哎呀，亲，主播大大被外星人抓走了", "我们马上出发营救他们");
                                pullToRefreshGridView.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;
                                initAdapter();
                            }
                        }else if(object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            MyShareperference.loginAgain(SplendidLiveActivity.this, StaticConstantClass.userInfoBean, objectListener);
                        }else {
                            // Any other code is treated as a network error. The list is emptied,
                            // an error header that reloads on tap is shown, and an analytics event
                            // is recorded through MobclickAgent.
                            if(liveListBeanList == null){
                                liveListBeanList = new ArrayList<>();
                            }else {
                                liveListBeanList.clear();
                            }
                            if(footView != null &&
                                    pullToRefreshGridView.getRefreshableView().getFooterViewCount() > 0){
                                pullToRefreshGridView.getRefreshableView().removeFooterView(footView);
                            }
                            newListAdapter = null;
                            if(emptyView != null &&
                                    pullToRefreshGridView.getRefreshableView().getHeaderViewCount() > 0){
                                pullToRefreshGridView.getRefreshableView().removeHeaderView(emptyView);
                            }
                            emptyView = StaticConstantClass.loadEmptyView(SplendidLiveActivity.this, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                            pullToRefreshGridView.getRefreshableView().addHeaderView(emptyView);
                            isSupportRefresh = true;
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);
                            MobclickAgent.onEvent(SplendidLiveActivity.this, "100120");
                            initAdapter();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // Runs after every outcome, including parse failures and the invalid-login
                        // branch. The grid, isLoading and the swipe spinner are therefore released
                        // for the next reload.
                        if (pullToRefreshGridView != null) {
                            pullToRefreshGridView.onRefreshComplete();
                        }
                        isLoading = false;
                        if(listViewRefresh != null){
                            listViewRefresh.setRefreshing(false);
                        }
                    }
                    break;

                case 1111:
                    try {
                        if ((object.has("code") && object.optString("status").equals("success"))
                                && (object.getInt("code") == 0)) {
                            MyShareperference.updateUserToken(SplendidLiveActivity.this, object.getString("user_token"),
                                    object.getString("chat_key"));
                            // The shared static user info is replaced before initListData, which
                            // reads it for the new request.
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(SplendidLiveActivity.this);
                            // Unlike a swipe, this reload does not check isLoading; it simply sets
                            // it again.
                            initListData();
                        } else if ((object.has("code") && object.getInt("code") == 1)) {
                            T.show(SplendidLiveActivity.this, object.getString("msg"), 1);
                        } else if ((object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid))) {
                            StaticConstantClass.clearLoginToLogin(SplendidLiveActivity.this, StaticConstantClass.userInfoBean, object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Spinners stop for any failed request. isLoading is reset only for the list request
            // (137), because only initListData sets it.
            if (pullToRefreshGridView != null) {
                pullToRefreshGridView.onRefreshComplete();
            }
            if(what == 137){
                isLoading = false;
            }
            if(listViewRefresh != null){
                listViewRefresh.setRefreshing(false);
            }
            // Rows already on screen survive a failed reload, and the error view appears only when
            // nothing has loaded. For example, with 12 live entries shown, a failed swipe refresh
            // just stops the spinner.
            if(what == 137 &&
                    (liveListBeanList == null || (liveListBeanList != null && liveListBeanList.size() == 0))){
                if(liveListBeanList == null){
                    liveListBeanList = new ArrayList<>();
                }else {
                    liveListBeanList.clear();
                }
                if (footView != null && pullToRefreshGridView != null &&
                        pullToRefreshGridView.getRefreshableView().getFooterViewCount() > 0) {
                    pullToRefreshGridView.getRefreshableView().removeFooterView(footView);
                }
                newListAdapter = null;
                if (emptyView != null && pullToRefreshGridView != null && pullToRefreshGridView.getRefreshableView().getHeaderViewCount() > 0) {
                    pullToRefreshGridView.getRefreshableView().removeHeaderView(emptyView);
                }

                // The error view needs the grid. If the grid is null, only the list and adapter
                // state are reset.
                if(pullToRefreshGridView != null) {
                    emptyView = StaticConstantClass.loadEmptyView(SplendidLiveActivity.this, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                    pullToRefreshGridView.getRefreshableView().addHeaderView(emptyView);
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);
                }
                isSupportRefresh = true;
                initAdapter();
            }
        }
    };
}
