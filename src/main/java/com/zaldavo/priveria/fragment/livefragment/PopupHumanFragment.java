/*
 * Shows a dialog anchored to the bottom of the screen that lists the users who contributed to a
 * given host. It supports pull-to-refresh, loads another page when the last row scrolls into view,
 * and shows a row with the viewer's own score and rank. onCreateDialog builds the window, wires
 * the views and listeners, then sends the first page request. Every server reply lands in
 * objectHttpListener, which sorts replies by request code: 117 replaces the list, 118 appends to
 * it, and 1111 refreshes the cached login token. page, isLoadingMore and isToEndList are shared
 * between the scroll listeners and that callback. When the first page is empty or fails, a message
 * header takes the list's place, and after a failure a tap on it repeats the request.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.DialogBillboardListAdapter;
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.ContributeActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created through newInstance, so the host id lives in the arguments bundle and survives
 * re-creation of the fragment.
 */
public class PopupHumanFragment extends DialogFragment {
    private View view;
    private Dialog dialog;
    private Display display;
    private Context context;

    private TextView total;// 总计钻石
    private PullToRefreshListView pullToRefreshListView;// 下拉刷新
    private View footView;// 加载更多时的ＶＩＥＷ
    /**
     * Zero-based index of the next page to ask for. It is set to 0 before a first-page request and
     * grows only when a reply brings rows, so after two non-empty replies it is 2.
     */
    private int page = 0; // 获取分页的页码
    /**
     * Set when a paging reply comes back with no rows and cleared only by initData, so scrolling
     * stops asking for pages until the list is refreshed.
     */
    private boolean isToEndList = false; // 是否滑倒最底端，请求不到更多的内容
    /**
     * Blocks a second paging request while one is pending. Both onSucceed and onFailed clear it
     * for codes 117 and 118.
     */
    private boolean isLoadingMore = false; // 是否正在加载下一页
    private List<BillboardBean> billboardBeanList;//榜单界面的listBean
    private View emptyView;// 没有数据或请求超时的VIEW
    private ViewClickListener clickListener;//空页面的listener
    private DialogBillboardListAdapter personalPopListAdapter;//榜单界面的adapter
    private String user_id;//主播的用户id
    /**
     * my_pop and my_order come from the first-page reply and are read by readyInfo. They keep
     * their last value when a reply omits them.
     */
    private int iMyPop = 0;//贡献榜用户分数
    private int iMyOrder = 0;//贡献榜用户排名

    /**
     * 我的榜单，显示我的贡献榜单
     */
    private LinearLayout rlHumanPopularMy;
    private TextView tvHumanPopularMyDouPiao;
    private TextView tvHumanPopularMySort;
    private TextView total_popup_txt;

    /**
     * True only while the error header is shown, so a tap on the "nobody listed" header does
     * nothing.
     */
    private boolean isSupportRefresh = false;

    //点击列表上的关注时取消关注时候需要
    private DialogBillboardListAdapter.BilloardListAdapterClick personalListAdapterClick = new DialogBillboardListAdapter.BilloardListAdapterClick() {
        @Override
        public void onClick(int positon, int which) {
            switch (which) {
                case 0://关注的点击事件
                    // Only a followed value of 1 counts as already followed. Any other value sends
                    // a follow request instead.
                    if (billboardBeanList.get(positon).getFollowed() == 1) {//如果你已经关注在点击的时候取消关注，反之就是添加关注
                        CallServerUtil.removefollowUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(billboardBeanList.get(positon).getUserId()), objectHttpListener);
                    } else {
                        CallServerUtil.followUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(billboardBeanList.get(positon).getUserId()), objectHttpListener);
                    }
                    break;
                case 1://进入到他的个人信息界面
                    // A tap on the logged-in user's own row opens nothing. With no logged-in user,
                    // every row opens a profile.
                    if(StaticConstantClass.userInfoBean!=null&&billboardBeanList.get(positon).getUserId()==StaticConstantClass.userInfoBean.getUser_id()){//如果点击的是自己不跳转
                        break;
                    }else{
                        Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                        intent.putExtra("live", true);
                        intent.putExtra("isclose", true);
                        intent.putExtra("user_id", String.valueOf(billboardBeanList.get(positon).getUserId()));
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Stores the host id under "user_id", the key that initViews reads back.
     */
    public static PopupHumanFragment newInstance(String userid) {
        PopupHumanFragment fragment = new PopupHumanFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userid);
        fragment.setArguments(args);
        return fragment;
    }

    //在这儿初始化数据
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The display width serves both as the view's minimum width and as the window width, so
        // the sheet spans the full screen.
        this.display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The application context is used to inflate the footer and empty views and to show the
        // toast in the 1111 branch.
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.popup_dialog_fragment, null);
        StaticConstantClass.LOOK_TASK_LIST = true;
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // 设置Content前设定
        dialog.setCanceledOnTouchOutside(true);// 外部点击取消
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity together with x and y of 0 pins the window to the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        // initViews must run first, because initEvent and initData use the views it finds and the
        // user_id it reads from the arguments.
        initViews(view);
        initEvent();
        dialog.setContentView(view);
        initData();
        return dialog;
    }

    //初始化view
    private void initViews(View view) {
        total = (TextView) view.findViewById(R.id.total);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // The list only refreshes from a pull at the top. Later pages come from the last-item
        // listener instead of a pull at the bottom.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rlHumanPopularMy = (LinearLayout) view.findViewById(R.id.rl_human_popular_my);
        tvHumanPopularMyDouPiao = (TextView) view.findViewById(R.id.tv_human_popular_my_doupiao);
        tvHumanPopularMySort = (TextView) view.findViewById(R.id.tv_human_popular_my_sort);
        total_popup_txt = (TextView) view.findViewById(R.id.total_popup_txt);
        // The footer is inflated once and reused each time it is added to or removed from the
        // list.
        footView = View.inflate(context, R.layout.activity_footer, null);

        Bundle arguments = getArguments();
        if (arguments != null) {
            user_id = arguments.getString("user_id");
        }
    }

    //初始化数据
    private void initData() {
        // Resets paging so the reply rebuilds the list starting from the first page.
        page = 0;
        isToEndList = false;
        CallServerUtil.getGiftDevotesNew(getActivity(), StaticConstantClass.userInfoBean, user_id, 1, page, objectHttpListener);//新的接口
    }

    /**
     * 加载更多数据
     */
    private void initMoreData() {
        // Returns at once while a page request is still pending, so repeated last-item events send
        // one request.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        CallServerUtil.getGiftDevotesNew(getActivity(), StaticConstantClass.userInfoBean, user_id, 1, page, objectHttpListener);//新的接口
    }

    /**
     * 第一次进入界面采用的adapter，如果需要刷新则进那个方法
     */
    private void initAdapter() {
        // The first call creates the adapter over billboardBeanList and attaches it to the list
        // view. Later calls only call notifyDataSetChanged without passing the list again, which
        // is why replies clear and refill the list rather than assign a new one.
        if (personalPopListAdapter == null) {
            personalPopListAdapter = new DialogBillboardListAdapter(getActivity(), billboardBeanList, personalListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
        } else {
            personalPopListAdapter.notifyDataSetChanged();
        }
    }

    //设置下拉刷新、加载更多和贡献榜入口的点击监听
    private void initEvent() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull restarts from page 0 through the same path as the first load.
                initData();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {// 滚动到listview的最末端
            @Override
            public void onLastItemVisible() {
                // Once the end has been reached, no more paging requests go out until a refresh
                // resets isToEndList.
                if (!isToEndList)// 判断数据是否已经全部加载完毕
                    initMoreData();// 加载更多
            }
        });

        /**
         * 贡献合计的点击跳转全部贡献榜
         */
        total_popup_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full contribution screen for the same host, passing curPosition 1.
                Intent intent = new Intent(getActivity(), ContributeActivity.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("curPosition", 1);
                startActivity(intent);
            }
        });

    }

    //设置我的排名和逗票
    private void readyInfo() {
        // Compares the host id with the logged-in user's id as a string. When the viewer is the
        // host, the personal row is hidden. user_id must be non-null here.
        if (StaticConstantClass.userInfoBean != null && user_id.equals(StaticConstantClass.userInfoBean.getUser_id() + "")) {
            //查看自己跟主播
            rlHumanPopularMy.setVisibility(View.GONE);
        } else {
            rlHumanPopularMy.setVisibility(View.VISIBLE);
            // A rank of 0 or above 100 shows the "not ranked" text. For example, 37 shows rank 37,
            // while 0 or 120 both show "not ranked".
            if (iMyOrder == 0 || iMyOrder > 100) {
                tvHumanPopularMySort.setText("暂未上榜");
            } else {
                tvHumanPopularMySort.setText("排行" + iMyOrder + "名");
            }
            // The score is formatted by getFormatString with the same "w" argument used for the
            // day's total.
            String myDoupiao = ToolUtils.getFormatString(iMyPop, "w");
            tvHumanPopularMyDouPiao.setText(myDoupiao);
        }
    }

    /**
     * Retry handler for the error header. It does nothing unless isSupportRefresh is true.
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

    //网络请求的回调处理
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, final Response<JSONObject> response) {
            // Both page codes clear the loading flag before parsing, so a reply that fails to
            // parse does not block later paging.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            // Stops the refresh spinner for every reply code, not only for list requests.
            pullToRefreshListView.onRefreshComplete();
            final JSONObject result = response.get();
            switch (what) {
                case 117:
                    try {
                        // The reply counts as a success with either status "success" or code 0. &&
                        // binds tighter than ||, so either pair of checks is enough.
                        if (result.has("status") && result.getString("status").equals("success") || result.has("code") && result.getInt("code") == 0) {
                            JSONObject data = result.getJSONObject("data");
                            // A first-page reply always starts from an empty list, whatever it
                            // then brings.
                            if (billboardBeanList == null) {
                                billboardBeanList = new ArrayList<BillboardBean>();
                            } else {
                                billboardBeanList.clear();
                            }
                            if (data != null) {
                                if (data.has("my_pop")) {
                                    iMyPop = data.getInt("my_pop");
                                }
                                if (data.has("my_order")) {
                                    iMyOrder = data.getInt("my_order");
                                }
                                // The day's total is shown only when pop_num is present. Otherwise
                                // the label is hidden.
                                if (data.has("pop_num")) {
                                    String massTotal = ToolUtils.getFormatString(data.getLong("pop_num"), "w");
                                    total.setText("今日逗票 " + massTotal);
                                } else {//不显示
                                    total.setVisibility(View.GONE);
                                }
                                readyInfo();
                            }
                            JSONArray content = data.getJSONArray("content");
                            // With rows: remove any earlier empty header, advance page, append the
                            // rows and refresh the adapter.
                            if (content.length() > 0) {
                                //数据存倒list里面 保证分页加载
                                if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                isSupportRefresh = false;
                                page++;
                                billboardBeanList.addAll(JSON.parseArray(content.toString(), BillboardBean.class));
                                initAdapter();

                            } else {
                                if (billboardBeanList == null) {
                                    billboardBeanList = new ArrayList<BillboardBean>();
                                } else {
                                    billboardBeanList.clear();
                                }
                                initAdapter();
                                // 加载虚空一页
                                if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeFooterView(footView);
                                }
                                // Dropping the adapter makes the next initAdapter build and attach
                                // a new one instead of only notifying the old one.
                                personalPopListAdapter = null;
                                if (emptyView != null && pullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                }
                                // The "nobody listed" header is not tappable, since
                                // isSupportRefresh stays false.
                                emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "暂时无人上榜", "");
                                pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;
                            }
                        } else if (result.has("code") && result.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // An expired login triggers a new login that reports to this same
                            // listener, so its reply is handled here too.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        } else {//数据异常
                            if (billboardBeanList == null) {
                                billboardBeanList = new ArrayList<BillboardBean>();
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
                            // Any other server answer shows the network-error header, and a tap on
                            // it repeats the first-page request through ViewClickListener.
                            emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "您的网络有异常，点击刷新重试", "");
                            pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                            isSupportRefresh = true;
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);//设置空页面的再次请求功能
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 118:
                    try {
                        if (result.has("status") && result.getString("status").equals("success") || result.has("code") && result.getInt("code") == 0) {//请求成功了
                            JSONArray content = result.getJSONObject("data").getJSONArray("content");
                            // A paging reply appends to the existing list. page advances only when
                            // rows arrive.
                            if (content.length() > 0) {
                                //数据存倒list里面 保证分页加载
                                page++;
                                if (billboardBeanList == null)
                                    billboardBeanList = new ArrayList<BillboardBean>();
                                billboardBeanList.addAll(JSON.parseArray(content.toString(), BillboardBean.class));
                                initAdapter();
                            } else {
                                // An empty page marks the end. The footer is added only while the
                                // list holds at most one footer view.
                                isToEndList = true; // 没有更多的数据了
                                if (footView != null && pullToRefreshListView.getRefreshableView().getFooterViewsCount() <= 1) {
                                    pullToRefreshListView.getRefreshableView().addFooterView(footView);
                                }
                            }
                        } else if (result.has("code") && result.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1111:
                    try {
                        // Here code must be present, status must be "success" and code must be 0.
                        // A missing status counts as no success.
                        if (result.has("code") && result.optString("status").equals("success") && result.getInt("code") == 0) {
                            // Saves the new user_token and chat_key, then reloads the shared user
                            // info from the cache so later requests use them.
                            MyShareperference.updateUserToken(context, result.getString("user_token"), result.getString("chat_key"));//更新缓存
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);//初始化个人信息
                        } else if (result.has("code") && result.getInt("code") == 1) {
                            com.zaldavo.priveria.utils.T.show(context, result.getString("msg"), 1);
                        } else if (result.has("code") && (result.getInt("code") == BaseDT.Code_TEL_Not_Available || result.getInt("code") == BaseDT.Code_Password_Invalid)) {//清除登录信息并重新登录
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failure clears the loading flag too, so paging is not left blocked.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            pullToRefreshListView.onRefreshComplete();
            switch (what) {
                // Only a failed first page shows the error header. A failed paging request leaves
                // the list, page and isToEndList unchanged, so the next scroll to the bottom asks
                // for the same page again.
                case 117:
                    if (billboardBeanList == null) {
                        billboardBeanList = new ArrayList<BillboardBean>();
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
                    // Uses a different image from the server-error case but the same retry
                    // behaviour.
                    emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content, "您的网络有异常，点击刷新重试", "");
                    pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);//设置空页面的再次请求功能
                    break;
            }
        }
    };

}
