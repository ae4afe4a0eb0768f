/*
 * Shows a server-loaded ranking list for the user_id passed in the Intent, with pull-to-refresh at
 * the top and paged loading when the last row becomes visible. onCreate binds the views, registers
 * the list listeners and then calls initData. Every server reply arrives in objectHttpListener,
 * which parses the JSON into BillboardBean rows in billboardBeanList, advances page, and builds or
 * refreshes the adapter through initAdapter; the first-page reply also fills the pop_num, my_pop
 * and my_order counters shown by readyInfo. Empty or failed first loads replace the list with a
 * placeholder header, and an invalid-login code starts a relogin whose reply (what 1111) stores
 * the new token and reloads. Row clicks either toggle following of that row's user or open that
 * user's profile.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HumanPopularActivity extends BaseActivity {
    private Context context = this;
    private Activity activity;
    private PullToRefreshListView pullToRefreshListView;
    private List<BillboardBean> billboardBeanList;
    private BillboardListAdapter personalPopListAdapter;
    private View emptyView, footView;
    /**
     * Next page index to request; initData resets it to 0 and each non-empty page reply adds one,
     * so after the first page loads the next scroll request asks for page 1.
     */
    private int page = 0;
    /**
     * Set once a later page comes back empty; while true, reaching the last item no longer
     * requests more, until initData clears it.
     */
    private boolean isToEndList = false;
    /**
     * Guards initMoreData against overlapping requests; cleared when any 117 or 118 reply arrives,
     * success or failure.
     */
    private boolean isLoadingMore = false;
    private RelativeLayout rlHumanPopularMy;
    private ImageView ivMyHead;
    private TextView tvHumanPopularMySort, tvMyDoupiaoNumber, tvMyDoupiaoCount;
    /**
     * Current user's pop value and rank, parsed from my_pop and my_order; a rank of 0 or above 100
     * is shown as not ranked.
     */
    private int iMyPop = 0, iMyOrder = 0;
    private String user_id;
    /**
     * Read from the Intent and forwarded to the profile screen opened from a row.
     */
    private boolean live = false;
    /**
     * When true, tapping the placeholder header reloads the first page; only the error
     * placeholders set it.
     */
    private boolean isSupportRefresh = false;
    private ViewClickListener clickListener;

    /**
     * Total parsed from pop_num, shown in tvMyDoupiaoCount by readyInfo whether or not the
     * personal bar is visible.
     */
    private int popNum = 0;

    /**
     * Handles row clicks from the adapter: which 0 toggles the follow state of the row's user,
     * which 1 opens that user's profile.
     */
    private BillboardListAdapter.BilloardListAdapterClick personalListAdapterClick = new BillboardListAdapter.BilloardListAdapterClick() {
        @Override
        public void onClick(int clickPosition, int which) {
            switch (which) {
                case 0:
                    // A followed value of 1 means the user is already followed, so the click
                    // unfollows; any other value follows.
                    if (billboardBeanList.get(clickPosition).getFollowed() == 1) {
                        CallServerUtil.removefollowUser(HumanPopularActivity.this, StaticConstantClass.userInfoBean, null,
                                String.valueOf(billboardBeanList.get(clickPosition).getUserId()), objectHttpListener);
                    } else {
                        CallServerUtil.followUser(HumanPopularActivity.this, StaticConstantClass.userInfoBean, null,
                                String.valueOf(billboardBeanList.get(clickPosition).getUserId()), objectHttpListener);
                    }
                    break;

                case 1:
                    // Tapping the logged-in user's own row does nothing; with no logged-in user
                    // every row opens a profile.
                    if (StaticConstantClass.userInfoBean != null && (billboardBeanList.get(clickPosition).getUserId() == StaticConstantClass.userInfoBean.getUser_id())) {
                        return;
                    }
                    Intent mIntent = new Intent(HumanPopularActivity.this, NewPersonalActivity.class);
                    mIntent.putExtra("live", live);
                    mIntent.putExtra("isclose", true);
                    mIntent.putExtra("user_id", String.valueOf(billboardBeanList.get(clickPosition).getUserId()));
                    startActivity(mIntent);
                    break;
            }
        }
    };


    /**
     * 网络请求的监听
     */

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        // Runs for every reply sent to this listener; replies with an id not in the switch only
        // end the refresh animation.
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            // Ends the pull-to-refresh indicator before parsing, so it stops even when parsing
            // throws.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            switch (what) {
                case 117: {
                    //个人排行榜
                    try {
                        // A reply counts as success if either status is "success" or code is 0;
                        // only one of the two needs to be present.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) ||
                                (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            // The first-page reply replaces the whole list instead of appending,
                            // so a pull-to-refresh does not duplicate rows.
                            if (billboardBeanList == null)
                                billboardBeanList = new ArrayList<>();
                            else
                                billboardBeanList.clear();

                            if (dataJsonObject != null) {
                                if (dataJsonObject.has("pop_num")) {
                                    popNum = dataJsonObject.getInt("pop_num");
                                }
                                if (dataJsonObject.has("my_pop")) {
                                    iMyPop = dataJsonObject.getInt("my_pop");
                                }
                                if (dataJsonObject.has("my_order")) {
                                    iMyOrder = dataJsonObject.getInt("my_order");
                                }
                                // readyInfo runs before the rows are parsed, so the personal bar
                                // updates even if the content array is missing and the catch below
                                // ends the handler.
                                readyInfo();
                            }

                            JSONArray billboardJson = dataJsonObject.getJSONArray("content");
                            // With rows, the placeholder header from an earlier empty or failed
                            // load is removed and the page counter moves from 0 to 1.
                            if (billboardJson.length() > 0) {    // 有数据
                                if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                isSupportRefresh = false;
                                page++;
                                billboardBeanList.addAll(com.alibaba.fastjson.JSON.parseArray(billboardJson.toString(), BillboardBean.class));
                                initAdapter();
                            } else {
                                if (billboardBeanList == null) {
                                    billboardBeanList = new ArrayList<>();
                                } else {
                                    billboardBeanList.clear();
                                }
                                initAdapter();
                                if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeFooterView(footView);
                                }
                                // Dropping the adapter after clearing makes the next successful
                                // load build a new adapter and set it on the list again through
                                // initAdapter.
                                personalPopListAdapter = null;

                                if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                // Removing the old header before adding the new one keeps repeated
                                // empty replies from stacking placeholders; this one leaves
                                // isSupportRefresh false, so tapping it does not reload.
                                emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "暂时无人上榜", "\n");
                                pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // A login-invalid code starts a relogin that is handed this same
                            // listener; the 1111 branch below stores the new token and reloads the
                            // first page.
                            MyShareperference.loginAgain(HumanPopularActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                        } else {
                            // Any other code is treated like a network failure: the list is
                            // emptied and a tappable retry placeholder is shown.
                            if (billboardBeanList == null) {
                                billboardBeanList = new ArrayList<>();
                            } else {
                                billboardBeanList.clear();
                            }
                            initAdapter();
                            if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                                pullToRefreshListView.getRefreshableView().removeFooterView(footView);
                            }
                            personalPopListAdapter = null;

                            if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                            }
                            emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "您的网络有异常，点击刷新重试", "");
                            pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                            // Lets the placeholder's click listener call initData again.
                            isSupportRefresh = true;
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);
                        }


                    } catch (Exception e) {
                        // malformed response is ignored
                    }
                }
                break;

                case 118: {
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) ||
                                (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            // Pages after the first are appended to the existing rows rather than
                            // replacing them.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("content");
                            if (jsonArray.length() > 0) {
                                // Example: with page at 1 after the first load, a non-empty reply
                                // here moves it to 2 for the next scroll.
                                page++;
                                if (billboardBeanList == null) {
                                    billboardBeanList = new ArrayList<>();
                                }
                                billboardBeanList.addAll(com.alibaba.fastjson.JSON.parseArray(jsonArray.toString(), BillboardBean.class));
                                initAdapter();
                            } else {
                                // An empty page marks the end, shows a short notice, and stops
                                // further scroll-triggered loads until the next initData.
                                isToEndList = true;
                                com.zaldavo.priveria.utils.T.show(HumanPopularActivity.this, "没有更多数据了", 1000);
                                // The end-of-list footer is added only while the list has at most
                                // one footer.
                                if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() <= 1) {
                                    pullToRefreshListView.getRefreshableView().addFooterView(footView);
                                }
                            }


                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Other failure codes for a later page are ignored, leaving the rows
                            // already shown.
                            MyShareperference.loginAgain(HumanPopularActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                        // malformed response is ignored
                    }
                }
                break;
                case 1111: {
                    try {
                        // Unlike 117 and 118, this needs both code 0 and status "success". A
                        // missing "status" counts as no success.
                        if (jsonObject.has("code") && (jsonObject.optString("status").equals("success")) && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(HumanPopularActivity.this, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            // Reloads the stored user info so later requests carry the new token.
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(HumanPopularActivity.this);
                            // Sends the ranking request again with the refreshed token.
                            initData();
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == 1)) {
                            // Code 1 shows the server's msg text to the user.
                            com.zaldavo.priveria.utils.T.show(context, jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // A phone-not-available or password-invalid code clears the login
                            // state through StaticConstantClass.
                            StaticConstantClass.clearLoginToLogin(activity, StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            }


        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failure paths also clear isLoadingMore so paging can resume after a failed page.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            pullToRefreshListView.onRefreshComplete();
            switch (what) {
                // Only a failed first-page request changes the list; a failed later page leaves
                // the shown rows untouched.
                case 117: {
                    if (billboardBeanList == null) {
                        billboardBeanList = new ArrayList<>();
                    } else {
                        billboardBeanList.clear();
                    }

                    initAdapter();
                    if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                        pullToRefreshListView.getRefreshableView().removeFooterView(footView);
                    }
                    personalPopListAdapter = null;

                    if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                    }
                    // Uses a different image than the error placeholder in onSucceed, but the same
                    // retry text and tap-to-reload behavior.
                    emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content, "您的网络有异常，点击刷新重试", "");
                    pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);

                }
                break;
            }
        }
    };

    /**
     * Click handler for the placeholder header; it reloads only while isSupportRefresh is true,
     * which the next non-empty or empty-result reply turns off.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isSupportRefresh) {
                initData();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the window background leaves the layout's own background as the only one drawn.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_human_popular);
        activity = this;
        PushAgent.getInstance(context).onAppStart();
        Intent intent = getIntent();
        // user_id comes only from the Intent; readyInfo compares it with the logged-in user, and
        // both ranking requests send it.
        if (intent != null) {
            user_id = intent.getStringExtra("user_id");
            live = intent.getBooleanExtra("live", false);
        }
        // 初始化控件
        initViews();
        initEvent();
        // initData must come after initViews, because its reply handler uses pullToRefreshListView
        // and the personal-bar views.
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Only pulling from the top is enabled; loading more pages is driven by the last-item
        // listener set in initEvent instead.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rlHumanPopularMy = (RelativeLayout) findViewById(R.id.rl_human_popular_my);
        ivMyHead = (ImageView) findViewById(R.id.iv_my_head);
        tvHumanPopularMySort = (TextView) findViewById(R.id.tv_human_popular_my_sort);
        tvMyDoupiaoNumber = (TextView) findViewById(R.id.tv_my_doupiao_number);
        tvMyDoupiaoCount = (TextView) findViewById(R.id.tv_my_doupiao_count);
        // The end-of-list footer is inflated once here and attached only when a later page comes
        // back empty.
        footView = View.inflate(context, R.layout.activity_footer, null);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resetting page and the end flag first makes a refresh restart from page 0 and re-enable
        // paging.
        page = 0;
        isToEndList = false;
        CallServerUtil.getGiftDevotesNew(this, StaticConstantClass.userInfoBean, user_id, 4, page, objectHttpListener);
    }

    /**
     * 初始化更多数据
     */
    private void initMoreData() {
        // Returns early while a page request is outstanding, so scroll events firing repeatedly at
        // the bottom send one request.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;

        // Sends the current page value, which the previous successful reply already advanced.
        CallServerUtil.getGiftDevotesNew(this, StaticConstantClass.userInfoBean, user_id, 4, page, objectHttpListener);
    }

    /**
     * Creates and attaches the adapter on first use or after it was dropped; otherwise only tells
     * the existing adapter that billboardBeanList changed.
     */
    private void initAdapter() {
        if (personalPopListAdapter == null) {
            personalPopListAdapter = new BillboardListAdapter(this, billboardBeanList, 0, personalListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
        } else {
            personalPopListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化监听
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
                // Once an empty page has set isToEndList, reaching the bottom sends nothing until
                // a refresh.
                if (!isToEndList) {
                    initMoreData();
                }
            }
        });
    }


    /**
     * Fills the personal bar from the counters parsed in the 117 reply.
     */
    private void readyInfo() {
        // When the ranking belongs to the logged-in user, the personal bar is hidden.
        if (StaticConstantClass.userInfoBean != null && user_id.equals(StaticConstantClass.userInfoBean.getUser_id() + "")) {
            rlHumanPopularMy.setVisibility(View.GONE);
        } else {
            rlHumanPopularMy.setVisibility(View.VISIBLE);
            // Example: iMyOrder 37 shows as rank 37, while 0 or 101 shows the not-ranked text.
            if (iMyOrder == 0 || iMyOrder > 100) {
                tvHumanPopularMySort.setText("暂未上榜");
            } else {
                tvHumanPopularMySort.setText("排行" + iMyOrder + "名");
            }
            tvMyDoupiaoNumber.setText(iMyPop + "");
        }
        tvMyDoupiaoCount.setText(popNum + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent records this screen's active time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
