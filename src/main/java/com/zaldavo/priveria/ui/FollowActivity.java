/*
 * Shows the users that a given user follows in a pull-to-refresh list that loads page by page, and
 * lets the viewer follow or unfollow a row or open that user's profile. Every reply ends in
 * objectListener, which branches on the request code: 124 replaces the list, 125 appends to it,
 * 111 and 112 flip the follow flag on replyBean, and 1111 stores a refreshed token. The fields
 * page, isToEndList, fansFollowBeen, emptyView and the adapter are shared between these branches
 * and the pull callbacks. They stay consistent only when a reply passes through that listener.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.FansFollowListAdapter;
import com.zaldavo.priveria.data.FansFollowBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.JsonHelper;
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

public class FollowActivity extends BaseActivity {

    private Activity activity;

    private Context context = this;
    private PullToRefreshListView pullToRefreshListView;
    private FansFollowListAdapter fansFollowListAdapter;
    private View emptyView;
    private ViewClickListener clickListener;


    /**
     * Read from the "user_id" extra and passed to every page request; it stays null when the extra
     * is absent.
     */
    private String user_id;
    /**
     * Next page number to request. It starts at 0, initData resets it, and each non-empty page
     * raises it by one, so after the first page arrives a pull-up asks for page 1.
     */
    private int page = 0;
    /**
     * The row tapped for the request whose follow or unfollow reply is handled, even if a refresh
     * has changed the list since.
     */
    private FansFollowBean replyBean;
    /**
     * Row data shared with the adapter. Once created, the same list object is cleared and refilled
     * rather than replaced, so an adapter built over it sees the new rows on notifyDataSetChanged.
     */
    private List<FansFollowBean> fansFollowBeen;
    /**
     * Set once a load-more reply brings an empty follow_list; it blocks further page requests
     * until a pull-down reload clears it.
     */
    private boolean isToEndList = false;
    /**
     * True only while the network error view is shown, which lets a tap on that view reload the
     * first page.
     */
    private boolean isSupportRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        activity = this;
        PushAgent.getInstance(context).onAppStart();

        Intent intent = getIntent();
        if (intent != null) {
            this.user_id = intent.getStringExtra("user_id");
        }

        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The second setMode call wins, so both pull-down reload and pull-up load-more are
        // enabled.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        // Restarts paging from page 0 and reopens load-more before the request goes out.
        this.page = 0;
        this.isToEndList = false;
        CallServerUtil.getUserFollow(this, StaticConstantClass.userInfoBean, user_id, page, objectListener);
    }

    /**
     * Requests the page held in page; it does nothing once the end of the list has been reached.
     */
    private void initMoreData() {
        if (!isToEndList) {
            CallServerUtil.getUserFollow(this, StaticConstantClass.userInfoBean, user_id, page, objectListener);
        } else {
            return;
        }

    }

    private void initAdapter() {
        // Builds the adapter over fansFollowBeen and attaches it the first time, or after a branch
        // has cleared fansFollowListAdapter; otherwise it only notifies the existing adapter that
        // the shared list changed.
        if (fansFollowListAdapter == null) {
            fansFollowListAdapter = new FansFollowListAdapter(this, fansFollowBeen, fansFollowListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(fansFollowListAdapter);
        } else {
            fansFollowListAdapter.notifyDataSetChanged();
        }

    }


    private void initEvent() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isToEndList) {
                    initMoreData();
                } else {
                    // No request goes out here, so no reply would end the pull-up animation; it is
                    // closed after one second instead.
                    pullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }


    private FansFollowListAdapter.FansFollowListAdapterClick fansFollowListAdapterClick = new FansFollowListAdapter.FansFollowListAdapterClick() {
        @Override
        public void onClick(int position, int what) {//0点击关注按钮，1点击头像
            // Tap codes from the adapter: 0 is the follow button and 1 is the avatar.
            if (what == 0) {
                // A null is_follow, or "1", takes the unfollow path, and any other value sends a
                // follow request. Each request gets a rowListener bound to this row's bean, so the
                // reply updates the row that was tapped.
                if (fansFollowBeen.get(position).getIs_follow() != null && !fansFollowBeen.get(position).getIs_follow().equalsIgnoreCase("1")) {
                    //点击关注
                    MobclickAgent.onEvent(context, "100070");
                    CallServerUtil.followUser(FollowActivity.this, StaticConstantClass.userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), rowListener(fansFollowBeen.get(position)));
                } else {
                    MobclickAgent.onEvent(context, "100071");
                    //点击取消关注
                    CallServerUtil.removefollowUser(FollowActivity.this, StaticConstantClass.userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), rowListener(fansFollowBeen.get(position)));
                }

            } else if (what == 1) {
                MobclickAgent.onEvent(FollowActivity.this.context, "100044");
                //点击查看主页
                Intent activityIntent = new Intent(FollowActivity.this, NewPersonalActivity.class);
                activityIntent.putExtra("isclose", true);
                activityIntent.putExtra("user_id", String.valueOf(fansFollowBeen.get(position).getUser_id()));
                FollowActivity.this.startActivity(activityIntent);
            }
        }
    };


    /**
     * Wraps objectListener for one follow or unfollow request. On success it first records the
     * tapped bean in replyBean, which cases 111 and 112 then update; failures pass straight
     * through and leave replyBean unchanged.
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

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Ends the pull animation for any reply, including follow changes.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            switch (what) {
                case 124: //请求第一页数据

                    try {
                        // A reply counts as successful if status is "success" or code is 0;
                        // otherwise this case changes nothing.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {

                            if (jsonObject.has("follow_list")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("follow_list");

                                if (jsonArray.length() > 0) {
                                    isSupportRefresh = false;

                                    // Removes the empty or error view left by an earlier load
                                    // before real rows are shown.
                                    if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                    }

                                    // With the first page in, the next load-more asks for page 1.
                                    page++;

                                    // Reuses the existing list object, so an adapter already bound
                                    // to it sees the replacement rows.
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<>();
                                    } else {
                                        fansFollowBeen.clear();
                                    }

                                    List<FansFollowBean> followBeen = JsonHelper.fromJsonToJava(jsonArray, FansFollowBean.class);
                                    fansFollowBeen.addAll(followBeen);

                                    initAdapter();
                                } else {  //关注列表为空
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<>();
                                    } else {
                                        fansFollowBeen.clear();
                                    }

                                    // initAdapter binds or refreshes the now empty list. The
                                    // reference is then dropped, so the next non-empty load
                                    // creates and sets a new adapter instead of only notifying
                                    // this one.
                                    initAdapter();
                                    fansFollowListAdapter = null;

                                    if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                    }

                                    //设置空列表提示
                                    emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content, "还没关注任何人！！", "");
                                    // The notice is added as a list header, so it scrolls with the
                                    // list and must be removed by hand on the next load.
                                    pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                    // This notice gets no click listener, so it offers no tap to
                                    // retry.
                                    isSupportRefresh = false;
                                }

                            } else { //返回数据中没有关注列表

                                // A successful reply without follow_list is handled like a network
                                // failure: the list is emptied and a tappable retry view is shown.
                                if (fansFollowBeen == null) {
                                    fansFollowBeen = new ArrayList<>();
                                } else {
                                    fansFollowBeen.clear();
                                }

                                initAdapter();
                                fansFollowListAdapter = null;

                                if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                }

                                //设置网络异常提示
                                emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                                pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                // Lets ViewClickListener reload the first page when this view is
                                // tapped.
                                isSupportRefresh = true;
                                clickListener = new ViewClickListener();
                                emptyView.setOnClickListener(clickListener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 125: //加载更多数据

                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {

                            if (jsonObject.has("follow_list")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("follow_list");

                                if (jsonArray.length() > 0) {
                                    // Each non-empty extra page moves page on by one, for example
                                    // from 1 to 2.
                                    page++;

                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<>();
                                    }

                                    List<FansFollowBean> followBeen = JsonHelper.fromJsonToJava(jsonArray, FansFollowBean.class);
                                    // New rows are appended to the shared list and the adapter is
                                    // notified.
                                    fansFollowBeen.addAll(followBeen);

                                    initAdapter();
                                } else {
                                    // An empty page marks the end of the list; later pull-ups only
                                    // close the spinner.
                                    isToEndList = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 111: //点击关注返回数据
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            // rowListener set replyBean just before this call, so the tapped row
                            // is marked as followed and the list is redrawn.
                            replyBean.setIs_follow("1");
                            T.showCenter(context, "关注成功", Toast.LENGTH_SHORT);
                            fansFollowListAdapter.notifyDataSetChanged();
                        } else {
                            // An invalid login starts a re-login, which is handed this same
                            // listener.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(FollowActivity.this, StaticConstantClass.userInfoBean, objectListener);
                            }
                        }

                    } catch (Exception e) {

                    }
                    break;
                case 112: //取消关注了
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            // Marks the tapped row as not followed and redraws the list.
                            replyBean.setIs_follow("0");
                            T.showCenter(context, "取消关注成功", Toast.LENGTH_SHORT);
                            fansFollowListAdapter.notifyDataSetChanged();
                        } else {
                            if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(FollowActivity.this, StaticConstantClass.userInfoBean, objectListener);
                            }
                        }

                    } catch (Exception e) {

                    }
                    break;
                case 1111: //刷新用户信息

                    try {
                        // Stricter than the other cases: both status "success" and code 0 are
                        // required. A missing "status" counts as no success.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            // Stores the new token and chat key, then reloads the shared user info
                            // so that later requests use them.
                            MyShareperference.updateUserToken(FollowActivity.this, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(FollowActivity.this);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // An unavailable phone number or an invalid password hands the reply
                            // to clearLoginToLogin.
                            StaticConstantClass.clearLoginToLogin(activity, StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            if (pullToRefreshListView != null) {
                // Ends the pull animation whichever request failed.
                pullToRefreshListView.onRefreshComplete();
            }

            switch (what) {
                // A failed first-page load empties the list and shows the tappable network error
                // view, the same as a reply without follow_list, then falls into the empty 125
                // case.
                case 124:
                    if (fansFollowBeen == null) {
                        fansFollowBeen = new ArrayList<>();
                    } else {
                        fansFollowBeen.clear();
                    }

                    initAdapter();
                    fansFollowListAdapter = null;

                    if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                    }

                    //设置网络异常提示
                    emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                    pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);
                // Failed load-more and follow requests change nothing beyond ending the pull
                // animation.
                case 125:

                    break;
                case 111:

                    break;
                case 112:

                    break;
                case 1111:

                    break;
            }
        }
    };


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

    /**
     * Retry handler for the network error view; taps are ignored unless isSupportRefresh is set.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (isSupportRefresh) {
                page = 0;
                initData();
            }
        }
    }

}
