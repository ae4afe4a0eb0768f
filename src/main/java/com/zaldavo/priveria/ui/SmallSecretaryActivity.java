/*
 * Shows a paged list of SecretaryModel entries in a ListView, with swipe-to-refresh and load-more
 * on scroll. onCreate reads the stored user info and asks for the first page through
 * CallServerUtil.GetSmallSecretaryList. Every answer arrives on objectListener, which appends the
 * results to datas and updates the list through initAdapter. Scrolling to the bottom asks for the
 * next page, keyed by the eid of the last loaded item, and the loading and lastPage flags stop
 * requests from overlapping or going past the end. An invalid-login code hands objectListener to
 * MyShareperference.loginAgain, and the listener's 1111 case stores a new token and repeats the
 * list request.
 */
package com.zaldavo.priveria.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.SmallSecretaryListAdapter;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.SecretaryModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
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

/**
 * 小秘书界面
 */
public class SmallSecretaryActivity extends BaseActivity {

    private SwipeRefreshLayout listViewRefresh;
    private ListView list_view;
    private SmallSecretaryListAdapter adapter;
    private List<SecretaryModel> datas;
    private View footView;
    private View emptyView;
    /**
     * eid of the last loaded item, sent as the paging key. A value of 0 asks for the first page,
     * and it stays 0 until a scroll load sets it.
     */
    private long lastId;
    /**
     * Set once a page comes back with fewer than 10 items, or empty while rows already exist.
     * While it is true, scrolling to the bottom loads nothing. A swipe refresh clears it, and so
     * does a successful re-login.
     */
    private boolean lastPage;
    /**
     * Set when a scroll load starts and cleared in the list case's finally block or in onFailed.
     * While it is set, an idle scroll at the bottom cannot send a second request.
     */
    private boolean loading;
    /**
     * Updated on every onScroll call, and true while the last adapter row is visible.
     */
    private boolean loadStatus;
    private UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_secretary);
        // Read before the first request because every list request and the re-login take it as an
        // argument.
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        initViews();
        initEvent();
        // lastId still has its default of 0 here, so this fetches the first page.
        CallServerUtil.GetSmallSecretaryList(this, userInfoBean, lastId, objectListener);
    }

    private void initViews(){
        listViewRefresh = (SwipeRefreshLayout) findViewById(R.id.listViewRefresh);
        list_view = (ListView) findViewById(R.id.list_view);
        footView = View.inflate(this, R.layout.activity_footer, null);
    }

    private void initEvent(){
        //刷新
        listViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The success handler appends rather than replaces, so paging is reset and the old
                // rows are cleared before the new first page arrives. Without the clear, a refresh
                // would show the list twice.
                lastPage = false;
                lastId = 0;
                if(datas != null){
                    datas.clear();
                    initAdapter();
                }
                CallServerUtil.GetSmallSecretaryList(SmallSecretaryActivity.this, userInfoBean, lastId, objectListener);
            }
        });
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page loads only when scrolling has stopped, the last row is on screen and no
                // load is pending.
                if (loadStatus & scrollState == SCROLL_STATE_IDLE && !loading) {
                    if(!lastPage){
                        loading = true;
                        if(datas != null && datas.size() > 0){
                            // The next page is keyed by the eid of the last item held, for example
                            // the 10th item's eid after one full page.
                            lastId = datas.get(datas.size() - 1).eid;
                            CallServerUtil.GetSmallSecretaryList(SmallSecretaryActivity.this, userInfoBean, lastId, objectListener);
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: 5 as the first visible item plus 6 visible rows equals 11 in total, so
                // the last row is showing.
                loadStatus = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            switch (what) {
                case 121://获取小秘书列表
                    try {
                        // A good list response needs status "success" in any letter case together
                        // with code 0. Any other code falls through to the branches below.
                        if(object.has("status") && object.getString("status").equalsIgnoreCase("success")
                                && object.has("code") && object.getInt("code") == 0){
                            JSONObject data = object.getJSONObject("data");
                            JSONArray array = data.getJSONArray("list");
                            if(array != null && array.length() > 0){
                                if(datas == null){
                                    datas = new ArrayList<SecretaryModel>();
                                }
                                // New items go after the existing ones, so a scroll load extends
                                // the list, and a refresh relies on onRefresh having cleared it
                                // first.
                                datas.addAll(JSON.parseArray(array.toString(), SecretaryModel.class));
                                // The header and footer are taken off before the update. A
                                // network-error header left by onFailed therefore disappears once
                                // rows exist, and the footer comes back below only when this page
                                // ends the list.
                                if(emptyView != null && list_view.getHeaderViewsCount() > 0){
                                    list_view.removeHeaderView(emptyView);
                                }
                                if(footView != null && list_view.getFooterViewsCount() > 0){
                                    list_view.removeFooterView(footView);
                                }
                                initAdapter();
                                // A page shorter than 10 marks the end. For example, 7 items sets
                                // lastPage and shows the footer, while exactly 10 leaves more to
                                // load.
                                if(array.length() < 10){
                                    lastPage = true;
                                    if(footView != null && list_view.getFooterViewsCount() <= 0){
                                        list_view.addFooterView(footView);
                                    }
                                }
                            }else {
                                // An empty page ends paging only when rows already exist. With no
                                // rows at all, nothing is shown and lastPage is left as it was.
                                if(datas != null && datas.size() > 0){
                                    lastPage = true;
                                    if (footView != null && list_view.getFooterViewsCount() <= 0) {
                                        list_view.addFooterView(footView);
                                    }
                                }
                            }
                        }else if(object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            // objectListener is handed to the re-login call. The 1111 case below
                            // stores a new token and repeats this request.
                            MyShareperference.loginAgain(SmallSecretaryActivity.this, userInfoBean, objectListener);
                        }else if(object.has("code") && object.getInt("code") == 1){
                            if(object.has("msg") && object.getString("msg").length() > 0){
                                T.show(SmallSecretaryActivity.this, object.getString("msg"), 1);
                            }
                        }
                    } catch (JSONException e) {
                    }finally {
                        // Runs after every branch, including a JSONException, so the loading guard
                        // and the refresh spinner are released for the next request.
                        loading = false;
                        listViewRefresh.setRefreshing(false);
                    }
                    break;
                case 1111://用户登录接口
                    try {
                        if (object.has("code") && object.optString("status").equals("success")
                                && object.getInt("code") == 0) {
                            MyShareperference.updateUserToken(SmallSecretaryActivity.this, object.getString("user_token"),
                                    object.getString("chat_key"));
                            // Re-reads the stored user info after the token update, since
                            // userInfoBean is passed to every later list request.
                            userInfoBean = MyShareperference.getUserInfo(SmallSecretaryActivity.this);
                            // Paging is re-enabled after the new token is stored, and the list
                            // request is sent again.
                            lastPage = false;
                            // lastId is kept, so the retry asks for the same page that came back
                            // with the invalid-login code.
                            CallServerUtil.GetSmallSecretaryList(SmallSecretaryActivity.this, userInfoBean, lastId, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            T.show(SmallSecretaryActivity.this, object.getString("msg"), 1);
                        } else if (object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(SmallSecretaryActivity.this, userInfoBean, object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            switch (what){
                case 121:
                    // A failed list request drops all rows and the footer and shows a
                    // network-error header, even when earlier pages had loaded.
                    loading = false;
                    listViewRefresh.setRefreshing(false);
                    if(datas != null){
                        datas.clear();
                    }
                    initAdapter();
                    if(footView != null && list_view.getFooterViewsCount() > 0){
                        list_view.removeFooterView(footView);
                    }
                    if(emptyView != null && list_view.getHeaderViewsCount() > 0){
                        list_view.removeHeaderView(emptyView);
                    }
                    // A new empty view replaces the one removed above. No click listener is set on
                    // it, so a retry has to come from a swipe refresh.
                    emptyView = StaticConstantClass.loadEmptyView(SmallSecretaryActivity.this, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                    list_view.addHeaderView(emptyView);
                    break;
            }
        }
    };

    /**
     * Creates the adapter over datas on the first call and only notifies it afterwards, so row
     * changes must be made in datas itself. datas is created once and after that is only cleared
     * or appended to.
     */
    private void initAdapter(){
        if(adapter == null){
            adapter = new SmallSecretaryListAdapter(SmallSecretaryActivity.this, datas);
            list_view.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }
}
