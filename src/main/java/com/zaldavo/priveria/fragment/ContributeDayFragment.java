/*
 * Shows one user's daily gift-contribution ranking in a pull-to-refresh list, plus a box with the
 * viewer's own contribution, rank and the total. onCreateView reads the arguments, finds the
 * views, sets up the listeners and asks for page 0. Every server reply goes to the shared
 * objectHttpListener, which sorts it by request code. Code 117 replaces the list and the summary
 * numbers, 118 appends a page, and 1111 stores a new login token and reloads. The page counter,
 * the end-of-list flag and the loading flag are shared by the refresh path and the load-more path,
 * and initData resets the first two.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.BillboardListAdapter;
import com.zaldavo.priveria.data.BillboardBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍：贡献榜。比如只是查询了今天的贡献榜，则只能看到今天的贡献榜数据。
 */

public class ContributeDayFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView; used to inflate the footer and to build the empty
     * views.
     */
    private Context context;
    private String user_id;
    private PullToRefreshListView pullToRefreshListView;
    private List<BillboardBean> billboardBeanList;
    private BillboardListAdapter personalPopListAdapter;
    private View footView;
    /**
     * Page index sent to the server. initData resets it to 0, and each reply with a non-empty
     * content array adds one.
     */
    private int page = 0;//当前第几页，和接口相关
    /**
     * Set when an appended page comes back empty; it blocks further load-more until initData
     * clears it.
     */
    private boolean isToEndList = false;//是否已经到达最后一页
    /**
     * Guards initMoreData against duplicate requests. It is cleared on both success and failure
     * for codes 117 and 118.
     */
    private boolean isLoadingMore = false; // 是否正在加载下一页
    private RelativeLayout rlHumanPopularMy;//热度框
    private ImageView ivMyHead;//我的头像
    private TextView tvHumanPopularMyDouPiao;//我的豆票
    private TextView tvHumanPopularMySort;//我的排名
    private TextView tvMyDoupiaoNumber;//自己的贡献
    private TextView tvMyDoupiaoCount;
    private View view;
    /**
     * Filled from my_pop in a 117 reply and shown by readyInfo.
     */
    private int iMyPop = 0;//自己的贡献数
    /**
     * Filled from my_order; readyInfo treats 0 or anything above 100 as not ranked.
     */
    private int iMyOrder = 0;//自己的排名
    /**
     * Passed on to NewPersonalActivity; false when the argument is absent, and newInstance never
     * sets it.
     */
    private boolean live = false;
    /**
     * ViewClickListener reloads only while this is true. It is set true only for the network-error
     * empty views.
     */
    private boolean isSupportRefresh = false;//是否支持点击，刷新，控制空布局点击
    private ViewClickListener clickListener;
    private Activity activity;
    /**
     * Total contribution from pop_num, always shown in tvMyDoupiaoCount.
     */
    private int popNum = 0;
    /**
     * Header view used in place of list rows when there is nothing to show. Any old one is removed
     * before a new one is added.
     */
    private View emptyView;

    /**
     * 当前布局作为fragment首次进入的初始化方法
     */
    public static ContributeDayFragment newInstance(String user_id) {
        // Only user_id goes into the arguments, so onCreateView reads live as its default, false.
        ContributeDayFragment fragment = new ContributeDayFragment();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_contribute_day, container, false);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            user_id = bundle.getString("user_id");
            live = bundle.getBoolean("live", false);
        }
        // Order matters: views must exist before listeners are set, and the reply to initData
        // updates those views.
        initViews();
        initEvent();
        initData();
        return view;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Only pull-down refresh is enabled; the next page is loaded by the last-item-visible
        // listener instead.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rlHumanPopularMy = (RelativeLayout) view.findViewById(R.id.rl_human_popular_my);
        ivMyHead = (ImageView) view.findViewById(R.id.iv_my_head);
        tvHumanPopularMyDouPiao = (TextView) view.findViewById(R.id.tv_human_popular_my_doupiao);
        tvHumanPopularMySort = (TextView) view.findViewById(R.id.tv_human_popular_my_sort);
        tvMyDoupiaoNumber = (TextView) view.findViewById(R.id.tv_my_doupiao_number);
        tvMyDoupiaoCount = (TextView) view.findViewById(R.id.tv_my_doupiao_count);
        // Inflated once here and added to the list only when the last page has been reached.
        footView = View.inflate(context, R.layout.activity_footer, null);
        tvHumanPopularMyDouPiao.setText("我今日贡献的逗票数");
    }

    private void initData() {
        // Resetting both values means a pull-to-refresh after reaching the end turns load-more
        // back on.
        page = 0;
        isToEndList = false;
        // Unlike initMoreData, this does not set isLoadingMore, so a refresh can run while a
        // load-more is pending.
        CallServerUtil.getGiftDevotesNew(getActivity(), StaticConstantClass.userInfoBean, user_id, 1, page, objectHttpListener);
    }

    private void initMoreData() {
        // Last-item-visible can fire many times while scrolling; the flag lets only one page
        // request run at a time.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Same request as initData, but page keeps its value. For example, after the first reply
        // raises page to 1, this asks for page 1.
        CallServerUtil.getGiftDevotesNew(getActivity(), StaticConstantClass.userInfoBean, user_id, 1, page, objectHttpListener);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter is built once and then only notified. The empty and error paths set it to
        // null so that the next data reply builds a new adapter and sets it on the list again.
        if (personalPopListAdapter == null) {
            personalPopListAdapter = new BillboardListAdapter(getActivity(), billboardBeanList, 0, personalListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
        } else {
            personalPopListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化事件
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
                // Once the end is reached, only initData, through refresh or tapping the empty
                // view, clears this flag.
                if (!isToEndList) {//不是最后一页才去加载
                    initMoreData();
                }
            }
        });
    }

    /**
     * 适配器回调
     */
    private BillboardListAdapter.BilloardListAdapterClick personalListAdapterClick = new BillboardListAdapter.BilloardListAdapterClick() {
        @Override
        public void onClick(int position, int flag) {
            // Flag 0 is the follow button and flag 1 is a tap on the user. A followed value of 1
            // means the user is already followed, so the tap unfollows.
            if (flag == 0) {
                if (billboardBeanList.get(position).getFollowed() == 1) {
                    CallServerUtil.removefollowUser(getActivity(), StaticConstantClass.userInfoBean, null, billboardBeanList.get(position).getUserId() + "", objectHttpListener);
                } else {
                    CallServerUtil.followUser(getActivity(), StaticConstantClass.userInfoBean, null, billboardBeanList.get(position).getUserId() + "", objectHttpListener);
                }
            } else if (flag == 1) {
                // Tapping your own row does nothing.
                if (StaticConstantClass.userInfoBean != null
                        && billboardBeanList.get(position).getUserId() == StaticConstantClass.userInfoBean.getUser_id()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                intent.putExtra("live", live);
                intent.putExtra("isclose", true);
                // The numeric user id is sent as a String extra.
                intent.putExtra("user_id", String.valueOf(billboardBeanList.get(position).getUserId()));
                startActivity(intent);
            }
        }
    };

    /**
     * 网络回调
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // The loading flag is cleared before parsing, so a parse exception cannot leave paging
            // stuck.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            // Stops the pull-to-refresh spinner for every reply, whatever its code.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            switch (what) {
                case 117://获取收礼的贡献榜排名。
                    try {
                        // Success is a status of "success" or a code of 0; && binds tighter than
                        // ||, so each pair is checked on its own.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") ||
                                jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            // A 117 reply replaces the list rather than appending to it.
                            if (billboardBeanList == null) {
                                billboardBeanList = new ArrayList<>();
                            } else {
                                billboardBeanList.clear();
                            }
                            if (jsonObjectData != null) {
                                if (jsonObjectData.has("pop_num")) {
                                    popNum = jsonObjectData.getInt("pop_num");//收礼总贡献数
                                }
                                if (jsonObjectData.has("my_pop")) {
                                    iMyPop = jsonObjectData.getInt("my_pop");
                                }
                                if (jsonObjectData.has("my_order")) {
                                    iMyOrder = jsonObjectData.getInt("my_order");
                                }
                                // The summary box is updated before the content array is read, so
                                // it changes even if that array is missing.
                                readyInfo();
                            }
                            JSONArray jsonArray = jsonObjectData.getJSONArray("content");
                            // On a non-empty first page, page goes from 0 to 1, ready for the next
                            // load-more.
                            if (jsonArray.length() > 0) {//有数据
                                if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                isSupportRefresh = false;
                                page++;
                                billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(), BillboardBean.class));
                                initAdapter();
                            } else {//返回数据空
                                if (billboardBeanList == null) {
                                    billboardBeanList = new ArrayList<>();
                                } else {
                                    billboardBeanList.clear();
                                }
                                initAdapter();
                                if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeFooterView(footView);
                                }
                                // Drops the adapter so the next non-empty reply creates and
                                // attaches a fresh one.
                                personalPopListAdapter = null;
                                if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                // The empty view is added as a list header rather than as the
                                // list's empty view. Here isSupportRefresh stays false, so tapping
                                // "暂时无人上榜" does nothing.
                                emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "暂时无人上榜", "");
                                pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;

                            }
                        }  else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // An expired login triggers a new login that reports to this same
                            // listener; case 1111 stores the new token and reloads.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        } else {
                            // Any other server answer clears the list and shows a tappable error
                            // header.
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
                            isSupportRefresh = true;
                            // A new listener is attached to each new empty view, since the old
                            // view was discarded.
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);
                        }
                    } catch (Exception e) {
                        //解析失败时忽略
                    }
                    break;
                case 118:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") ||
                                jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            // An appended page reads only the content array; the summary numbers
                            // are left as they are.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("content");
                            if (jsonArray.length() > 0) {
                                page++;
                                if (billboardBeanList == null) {
                                    billboardBeanList = new ArrayList<BillboardBean>();
                                }
                                billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(), BillboardBean.class));
                                initAdapter();
                            } else {
                                // An empty page marks the end, shows a toast and adds the footer.
                                isToEndList = true;
                                T.show(getActivity(), "没有更多数据了",1000);
                                // The count check stops repeated end-of-list replies from adding
                                // the footer again.
                                if (footView != null&&pullToRefreshListView.getRefreshableView().getFooterViewsCount() <= 1) {
                                    pullToRefreshListView.getRefreshableView().addFooterView(footView);
                                }
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                        //解析失败时忽略
                    }
                    break;
                case 1111:
                    try {
                        // Here both a status of "success" and a code of 0 are required.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            // userInfoBean is reloaded from storage so that initData sends the
                            // refreshed token.
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getActivity());
                            // Sends the ranking request again with the refreshed token.
                            initData();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            // Code 1 shows the server's msg text as a long toast.
                            T.show(context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            //跳回登录界面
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
            // A failed 118 request leaves the list and page as they were, so the next last-item
            // event asks for the same page again.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            pullToRefreshListView.onRefreshComplete();
            // Only a failed first load changes the view, showing the same tappable error header
            // with a different image.
            if (what == 117) {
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
                emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content, "您的网络有异常，点击刷新重试", "");
                pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                isSupportRefresh = true;
                clickListener = new ViewClickListener();
                emptyView.setOnClickListener(clickListener);
            }
        }
    };

    /**
     * 显示我的信息
     */
    private void readyInfo() {
        // When the ranking belongs to the logged-in user, the personal box is hidden; the int id
        // is compared as a string.
        if (StaticConstantClass.userInfoBean != null && user_id.equals(StaticConstantClass.userInfoBean.getUser_id() + "")) {
            rlHumanPopularMy.setVisibility(View.GONE);
        } else {
            rlHumanPopularMy.setVisibility(View.VISIBLE);
            // For example, an order of 0 or 150 shows "暂未上榜", and an order of 7 shows "排行7名".
            if (iMyOrder == 0 || iMyOrder > 100) {
                tvHumanPopularMySort.setText("暂未上榜");
            } else {
                tvHumanPopularMySort.setText("排行" + iMyOrder + "名");
            }
            tvMyDoupiaoNumber.setText(iMyPop + "");
        }
        // The total is set whether or not the personal box is visible.
        tvMyDoupiaoCount.setText(popNum+"");
    }

    /**
     * 空布局的点击刷新啊
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Error headers set the flag to true, so only they reload on a tap; the "no one
            // ranked" header ignores taps.
            if (isSupportRefresh) {
                //再次刷新请求
                initData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the Umeng analytics page session, which onPause ends.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
