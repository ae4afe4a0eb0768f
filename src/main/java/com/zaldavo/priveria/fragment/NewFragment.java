/*
 * Shows a grid of live rooms fetched from the server, with a swipe-to-refresh gesture and an
 * empty-state header that takes the place of the rows when there is no content or an error.
 * initListData sends the request and objectListener handles the reply. The reply refills
 * liveListBeanList, adds or removes the footer and the empty header, then calls initAdapter, which
 * creates the adapter once and afterwards only notifies it. A load starts on the first onResume,
 * on later resumes while the home tab index is 2, when the page becomes visible after that first
 * load, on swipe refresh when no load is running, and on a tap on the network-error header.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.HeadGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NewListAdapter;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFragment extends Fragment {
    /**
     * view and mView always point to the same inflated layout. mView is kept across onCreateView
     * calls, so the layout is built only once per fragment instance.
     */
    private View view,mView;
    private Context context;
    /**
     * emptyView is the current empty-state header and is rebuilt on each empty or error reply.
     * footView is inflated once and stays attached to the grid only while there are rows.
     */
    private View emptyView, footView;
    private PullToRefreshGridView pullToRefreshGridView;
    private NewListAdapter newListAdapter;
    private UserInfoBean userInfoBean;
    private List<LiveListBean> liveListBeanList;
    /**
     * Set true by initListData and cleared when a what-137 reply is handled. Only the swipe
     * refresh listener checks it, so the other triggers can start a request while one is running.
     */
    private volatile boolean isLoading = false;
    private ProgressBar loadProcess;
    private android.support.v4.widget.SwipeRefreshLayout listViewRefresh;
    private ViewClickListener clickListener;
    /**
     * True only while the network-error header is shown, which lets a tap on that header retry.
     * The no-content header sets it false, so tapping that header does nothing.
     */
    private boolean isSupportRefresh = false;
    /**
     * Stays true until the first onResume, so the visibility hint does not load before onResume
     * has done the first load.
     */
    private boolean isFirstLoad=true;

    /**
     * Reloads each time the page becomes visible, but only after onResume has cleared isFirstLoad.
     * A hint that arrives before the first resume is ignored because onResume loads then anyway.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&!isFirstLoad) {
            Logger.d("ceshiceshi","----->NewFragment isVisibleToUser--->");
            // Records an analytics event each time the page is shown after the first load.
            MobclickAgent.onEvent(getActivity(), "210003");
            initListData();
        }
    }

    /**
     * Returns the retained layout when one exists, first detaching it from its old parent, since
     * Android refuses to add a view that still has a parent. The init steps run only on the first
     * call, so listeners and the user info are set once.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        // The application context, not the activity, is used to inflate the footer and empty views
        // and to read preferences.
        context=DBApplication.getInstance();
        mView = view = layoutInflater.inflate(R.layout.fragment_new, viewGroup, false);
        userInfoBean = MyShareperference.getUserInfo(context);
        initViews();
        initEvent();

        return view;
    }

    private void initViews() {
        loadProcess=(ProgressBar)view.findViewById(R.id.loadProcess);

        listViewRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.listViewRefresh);
        listViewRefresh.setColorSchemeResources(R.color.holo_blue_light,
                R.color.holo_green_light,
                R.color.holo_red_light,
                R.color.holo_orange_light);
        pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.gridView);
        // The grid's own pull gesture is disabled. Refreshing goes through the SwipeRefreshLayout
        // around it instead.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Inflated with no parent. It is added to the grid only when a reply has rows.
        footView = View.inflate(context, R.layout.activity_footer, null);
    }

    /**
     * Reloads the stored user if none was loaded, marks a load in progress and requests the live
     * list. objectListener handles the reply under what 137, and both its success and failure
     * paths clear isLoading again.
     */
    public void initListData() {
        if (null == userInfoBean) {
            userInfoBean = MyShareperference.getUserInfo(context);
        }
        isLoading = true;
        CallServerUtil.getHomeLivePage(getActivity(), userInfoBean, 2,0, objectListener);
    }

    /**
     * Handles both the live-list reply (what 137) and a reply carrying a new user token (what
     * 1111). loginAgain is given this same listener, and the 1111 branch calls initListData again
     * after saving the token.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<org.json.JSONObject> response) {
            org.json.JSONObject jsonObject = response.get();
            if (what == 137) {
                try {
                    // && binds tighter than ||, so a reply is accepted if status is "success" or
                    // if code is 0; either one alone is enough.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        JSONArray liveList = jsonObject.getJSONArray("live_list");
                        if (liveList.length() > 0) {
                            // Drops the old empty-state header when rows arrive. Checking any
                            // header count works because emptyView is the only header this
                            // fragment adds.
                            if (null != emptyView && pullToRefreshGridView.getRefreshableView().getHeaderViewCount() > 0) {
                                pullToRefreshGridView.getRefreshableView().removeHeaderView(emptyView);
                            }

                            isSupportRefresh = false;
                            // The list is refilled in place because the adapter holds this same
                            // list object. For example, a first reply with 5 rooms creates the
                            // list and the adapter; a second reply with 3 clears the 5, adds 3 and
                            // only notifies.
                            if (null == liveListBeanList) {
                                liveListBeanList = new ArrayList<>();
                            } else {
                                liveListBeanList.clear();
                            }
                            // fastjson parses the array text into beans. A parse failure falls to
                            // the catch, and the finally block still ends the load.
                            liveListBeanList.addAll(JSON.parseArray(liveList.toString(), LiveListBean.class));
                            // Adds the footer only once, however many successful replies arrive.
                            if (null != footView && pullToRefreshGridView.getRefreshableView().getFooterViewCount() <= 0) {
                                pullToRefreshGridView.getRefreshableView().addFooterView(footView);
                            }
                            initAdapter();
                        } else {
                            // For an empty list, the rows are cleared and the footer is removed.
                            // The adapter is dropped so that initAdapter creates and sets a new
                            // one after the empty header is added.
                            if (null == liveListBeanList) {
                                liveListBeanList = new ArrayList<>();
                            } else {
                                liveListBeanList.clear();
                            }
                            if (null != footView && pullToRefreshGridView.getRefreshableView().getFooterViewCount() > 0) {
                                pullToRefreshGridView.getRefreshableView().removeFooterView(footView);
                            }
                            newListAdapter = null;
                            if (null != emptyView && pullToRefreshGridView.getRefreshableView().getHeaderViewCount() > 0) {
                                pullToRefreshGridView.getRefreshableView().removeHeaderView(emptyView);
                            }
                            emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content, "哎呀，亲，主播大大被外星人抓走了", "我们马上出发营救他们");
                            emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.BLACK);
                            pullToRefreshGridView.getRefreshableView().addHeaderView(emptyView);
                            isSupportRefresh = false;
                            initAdapter();
                        }
                    } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                        MyShareperference.loginAgain(getActivity(), userInfoBean, objectListener);
                    } else {
                        if (null == liveListBeanList) {
                            liveListBeanList = new ArrayList<>();
                        } else {
                            liveListBeanList.clear();
                        }
                        if (null != footView && pullToRefreshGridView.getRefreshableView().getFooterViewCount() > 0) {
                            pullToRefreshGridView.getRefreshableView().removeFooterView(footView);
                        }
                        newListAdapter = null;
                        if (null != emptyView && pullToRefreshGridView.getRefreshableView().getHeaderViewCount() > 0) {
                            pullToRefreshGridView.getRefreshableView().removeHeaderView(emptyView);
                        }
                        emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                        emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.BLACK);
                        pullToRefreshGridView.getRefreshableView().addHeaderView(emptyView);
                        isSupportRefresh = true;
                        clickListener = new ViewClickListener();
                        emptyView.setOnClickListener(clickListener);
                        MobclickAgent.onEvent(getActivity(), "100120");
                        initAdapter();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (null != pullToRefreshGridView) {
                        pullToRefreshGridView.onRefreshComplete();
                    }
                    isLoading = false;
                    if (null != listViewRefresh) {
                        listViewRefresh.setRefreshing(false);
                    }
                    if (null != loadProcess) {
                        loadProcess.setVisibility(View.GONE);
                    }
                }
            } else if (what == 1111) {
                try {
                    // Only a reply with status "success" and code 0 saves the new token and chat
                    // key, rereads the user bean from preferences and retries the list with it.
                    if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                        MyShareperference.updateUserToken(context, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                        userInfoBean = MyShareperference.getUserInfo(context);
                        initListData();
                    } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                        com.zaldavo.priveria.utils.T.show(context, jsonObject.getString("msg"), 1);
                    } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                        StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, jsonObject);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<org.json.JSONObject> response) {
            if (null != pullToRefreshGridView) {
                pullToRefreshGridView.onRefreshComplete();
            }
            if (what == 137) {
                if (null == liveListBeanList || (null != liveListBeanList && liveListBeanList.size() == 0)) {
                    if (null == liveListBeanList) {
                        liveListBeanList = new ArrayList<>();
                    } else {
                        liveListBeanList.clear();
                    }
                    if (null != footView && null != pullToRefreshGridView && pullToRefreshGridView.getRefreshableView().getFooterViewCount() > 0) {
                        pullToRefreshGridView.getRefreshableView().removeFooterView(footView);
                    }
                    newListAdapter = null;
                    if (null != emptyView && null != pullToRefreshGridView && pullToRefreshGridView.getRefreshableView().getHeaderViewCount() > 0) {
                        pullToRefreshGridView.getRefreshableView().removeHeaderView(emptyView);
                    }
                    // The header is built only when both the context and the grid exist;
                    // isSupportRefresh and initAdapter still run either way.
                    if (null != context && null != pullToRefreshGridView) {
                        emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                        emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.BLACK);
                        pullToRefreshGridView.getRefreshableView().addHeaderView(emptyView);
                        clickListener = new ViewClickListener();
                        emptyView.setOnClickListener(clickListener);
                    }

                    isSupportRefresh = true;
                    initAdapter();
                }
                isLoading = false;
                if (null != listViewRefresh) {
                    listViewRefresh.setRefreshing(false);
                }
                if (null != loadProcess) {
                    loadProcess.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Creates and sets the adapter when there is none, and otherwise only notifies it. The adapter
     * is given liveListBeanList itself, so callers refill that list in place instead of replacing
     * it.
     */
    private void initAdapter() {
        if (null == newListAdapter) {
            newListAdapter = new NewListAdapter(getActivity(), liveListBeanList, true, 1);
            if (null != pullToRefreshGridView) {
                pullToRefreshGridView.setAdapter(newListAdapter);
            }
        } else {
            newListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * A swipe is ignored while a load is in progress.
     */
    private void initEvent() {
        listViewRefresh.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    initListData();
                }
            }
        });
    }

    /**
     * Tap handler for the empty header. It acts only while the network-error header is shown.
     */
    private class ViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(isSupportRefresh) {
                initListData();
            }
        }
    }

    /**
     * Loads on the first resume and then on every resume while the static home selection index is
     * 2. Clearing isFirstLoad here is what lets setUserVisibleHint start loading.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(StaticConstantClass.HOME_SELECT_INDEX==2||isFirstLoad){
            Logger.d("ceshiceshi","----->NewFragment onResume");
            isFirstLoad=false;
            initListData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
