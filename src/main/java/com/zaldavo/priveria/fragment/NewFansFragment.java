/*
 * Shows a paged list of the users who follow the user id in this fragment's arguments. Pulling
 * from the top reloads it, and reaching the last row loads more. Every server reply goes through
 * objectListener, which branches on the request tag: 122 replaces the rows, 123 appends rows, 111
 * and 112 set one row's follow flag, and 1111 stores a new user token. The page counter rises only
 * when a non-empty page arrives, and isLoadingMore blocks overlapping load-more calls until a 122
 * or 123 reply or failure comes back. An empty or failed first load shows a header view in place
 * of rows, and only the failure header reloads when tapped.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.FansFollowListAdapter;
import com.zaldavo.priveria.data.FansFollowBean;
import com.zaldavo.priveria.event.RefreshMyEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFansFragment extends Fragment {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Application context taken when the fragment is constructed, used for toasts, analytics,
     * preferences and inflating the empty header.
     */
    private Context context = DBApplication.getInstance();
    /**
     * Read from the arguments in initViews; stays 0 when there is no bundle or no key.
     */
    private long userId;
    /**
     * Index of the next page to request: reset to 0 by initData and raised once per non-empty
     * reply, so after the first page of rows it is 1 and the next load-more asks for page 1.
     */
    private int page = 0;
    /**
     * The same list instance is handed to the adapter, so replies clear and refill it in place
     * rather than replacing it; created lazily on the first list reply.
     */
    private List<FansFollowBean> fansFollowBeen;
    private FansFollowListAdapter fansFollowListAdapter;
    /**
     * Row of the latest successful follow or unfollow reply, set by rowListener just before it
     * delegates to objectListener.
     */
    private FansFollowBean replyBean;
    /**
     * Set when a 123 reply has no fan_list key; blocks further load-more until initData clears it.
     */
    private boolean isToEndList = false;
    private View emptyView;
    /**
     * True only while the network-error header is shown, so only that header reloads on tap.
     */
    private boolean isSupportRefresh = false;
    /**
     * Set when a load-more starts and cleared by any 122 or 123 reply or failure.
     */
    private boolean isLoadingMore = false;
    private ViewClickListener clickListener;

    /**
     * Position indexes fansFollowBeen, the list the adapter draws from.
     */
    private FansFollowListAdapter.FansFollowListAdapterClick fansFollowListAdapterClick = new FansFollowListAdapter.FansFollowListAdapterClick() {
        @Override
        public void onClick(int position, int operation) {
            // The follow reply (cases 111 and 112) updates the row clicked for that request.
            switch (operation) {
                case 0://点击按钮
                    // When needShowLoginDialog returns true, no request is sent.
                    if(StaticConstantClass.needShowLoginDialog(getActivity())) {
                        return;
                    }
                    // An is_follow of "1" (compared case-insensitively) means the row is already
                    // followed, so it sends an unfollow; any other value sends a follow.
                    if (fansFollowBeen.get(position).getIs_follow().equalsIgnoreCase("1")) {
                        // rowListener captures the bean object at click time, not the position,
                        // and the reply updates that object.
                        CallServerUtil.removefollowUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), rowListener(fansFollowBeen.get(position)));
                    } else {
                        CallServerUtil.followUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), rowListener(fansFollowBeen.get(position)));
                    }
                    break;
                case 1://打开用户详情
                    // Logs a fixed analytics event id before opening the profile screen.
                    MobclickAgent.onEvent(context, "100043");
                    Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                    intent.putExtra("isclose", true);
                    // The user id is passed as a string, matching what the request calls use.
                    intent.putExtra("user_id", String.valueOf(fansFollowBeen.get(position).getUser_id()));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeping userId in the arguments bundle lets the platform restore it when it recreates the
     * fragment.
     */
    public static NewFansFragment newInstance(long userId) {
        final NewFansFragment myFragment = new NewFansFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fans, container, false);
        // The check avoids registering this instance twice when its view is recreated, since
        // EventBus throws on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A recreated view needs its own adapter, built when the first page arrives.
        fansFollowListAdapter = null;
        // initViews must run first: initEvent sets listeners on the list it finds, and initData
        // sends the userId it reads from the arguments.
        initViews(view);
        initEvent();
        initData();
        return view;
    }

    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Pull-to-refresh works only from the top; loading more comes from the last-item-visible
        // listener instead.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        Bundle bundle = getArguments();
        if (bundle != null)
            userId = bundle.getLong("userId", 0);
    }

    /**
     * Receives every posted event on the main thread, but only RefreshMyEvent reloads the list
     * from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof RefreshMyEvent) {
            initData();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets page and the end flag, then requests page 0; isLoadingMore is left as it is.
     */
    private void initData() {
        page = 0;
        isToEndList = false;
        CallServerUtil.getUserFans(getActivity(), StaticConstantClass.userInfoBean,String.valueOf(userId), page, objectListener);
    }

    private void initMoreData() {
        // Sends the current page, which after n non-empty pages equals n.
        CallServerUtil.getUserFans(getActivity(), StaticConstantClass.userInfoBean,String.valueOf(userId), page, objectListener);
    }
    private void initAdapter() {
        // A null field makes the next call build a fresh adapter and set it on the list; otherwise
        // the adapter is only told the shared list changed.
        if (fansFollowListAdapter == null) {
            fansFollowListAdapter = new FansFollowListAdapter(getActivity(), fansFollowBeen, fansFollowListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(fansFollowListAdapter);
        } else {
            fansFollowListAdapter.notifyDataSetChanged();
        }

    }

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
                // Skips the request when the end was reached or an earlier load-more has not come
                // back.
                if (isToEndList || isLoadingMore) {
                    return;
                }
                isLoadingMore = true;
                initMoreData();
            }
        });
    }

    /**
     * Wraps objectListener so a follow reply knows which row to update; failures pass straight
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
            // Clears the load-more guard before any parsing, so the next load-more can still start
            // even if parsing below throws.
            if (what == 122 || what == 123) {
                isLoadingMore = false;
            }
            // Runs for every tag and ends the pull indicator whatever the reply holds.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            JSONArray jsonArray;
            switch (what) {
                case 111:
                    try {
                        // Success means either status "success" or code 0; either one is enough.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            T.show(context, "关注成功", 0);
                            replyBean.setIs_follow("1");
                            fansFollowListAdapter.notifyDataSetChanged();
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // objectListener is passed as the callback, so the re-login reply
                            // returns here.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 112:
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            T.show(context, "取消关注成功", 0);
                            // Marks the row as not followed, so the next tap on it sends a follow
                            // again.
                            replyBean.setIs_follow("0");
                            fansFollowListAdapter.notifyDataSetChanged();
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 122:
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            // Tag 122 replaces the whole list with the returned page.
                            if (jsonObject.has("fan_list")) {
                                jsonArray = jsonObject.getJSONArray("fan_list");
                                if (jsonArray.length() > 0) {
                                    isSupportRefresh = false;
                                    // Removes the previous empty header before rows are shown, so
                                    // header and rows never appear together.
                                    if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                    }
                                    // Example: a first page of 20 rows moves page from 0 to 1.
                                    page++;
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<FansFollowBean>();
                                    }else{
                                        fansFollowBeen.clear();
                                    }
                                    fansFollowBeen.addAll(JSON.parseArray(jsonArray.toString(), FansFollowBean.class));
                                    initAdapter();
                                } else {
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<FansFollowBean>();
                                    }else{
                                        fansFollowBeen.clear();
                                    }
                                    // Notifying the current adapter clears the old rows; the field
                                    // is then set to null so the next non-empty reply builds and
                                    // sets a fresh adapter.
                                    initAdapter();
                                    fansFollowListAdapter = null;
                                    if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                    }
                                    emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network_anomaly, " 还没有人关注哟！！", "");
                                    emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.TRANSPARENT);
                                    pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                    // A "no followers" header stays inert when tapped, because
                                    // retrying could not change the result.
                                    isSupportRefresh = false;
                                }
                            } else {
                                // A reply without fan_list is treated the same as an empty array.
                                if (fansFollowBeen == null) {
                                    fansFollowBeen = new ArrayList<FansFollowBean>();
                                }else{
                                    fansFollowBeen.clear();
                                }
                                initAdapter();
                                fansFollowListAdapter = null;
                                if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network_anomaly, " 还没有人关注哟！！", "");
                                emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.TRANSPARENT);
                                pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;
                            }
                        } else {
                            // A reply that is not a success shows the network-error header, with
                            // tap-to-reload turned on.
                            if (fansFollowBeen == null) {
                                fansFollowBeen = new ArrayList<FansFollowBean>();
                            }else{
                                fansFollowBeen.clear();
                            }
                            initAdapter();
                            fansFollowListAdapter = null;
                            if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                            }
                            emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                            emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.TRANSPARENT);
                            pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                            isSupportRefresh = true;
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 123:
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("fan_list")) {
                                jsonArray = jsonObject.getJSONArray("fan_list");
                                // Tag 123 appends rows. An empty array changes neither page nor
                                // the end flag, so a later load-more asks for the same page again.
                                if (jsonArray.length() > 0) {
                                    // Example: page 1 becomes 2 after the second batch is
                                    // appended.
                                    page++;
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<FansFollowBean>();
                                    }
                                    fansFollowBeen.addAll(JSON.parseArray(jsonArray.toString(), FansFollowBean.class));
                                    initAdapter();
                                }
                            } else {
                                // Only a missing fan_list key marks the end of the list.
                                isToEndList = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        // Unlike the other cases, this needs both status "success" and code 0. A
                        // missing status key counts as no success.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            // Saves the new token and chat key, then reloads userInfoBean from
                            // preferences so later requests send them.
                            MyShareperference.updateUserToken(context, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            // Code 1 shows the server's own message as a long toast.
                            T.show(context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // These two codes clear the stored login via clearLoginToLogin.
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            if (what == 122 || what == 123) {
                isLoadingMore = false;
            }
            // Guarded here, unlike in onSucceed, because a failure may arrive when no list view
            // has been set.
            if (pullToRefreshListView != null) {
                pullToRefreshListView.onRefreshComplete();
            }
            switch (what) {
                // Only a failed 122 changes the screen. Any other failed tag only ends the
                // refresh, and a failed 123 leaves page unchanged, so the next load-more retries
                // that page.
                case 122: {
                    if (fansFollowBeen == null) {
                        fansFollowBeen = new ArrayList<FansFollowBean>();
                    }else{
                        fansFollowBeen.clear();
                    }
                    initAdapter();
                    // Same reset as a failed reply: the next successful load rebuilds the adapter.
                    fansFollowListAdapter = null;
                    if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                    }
                    emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                    emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.TRANSPARENT);
                    pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);
                    break;
                }
            }
        }
    };

    //list列表的时候加载网络失败的时候监听
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reloads from page 0 only when the network-error header is shown; taps on the "no
            // followers" header do nothing.
            if (isSupportRefresh) {
                page = 0;
                initData();
            }
        }
    }


}
