/*
 * Shows a ranked, pull-to-refresh list of contributors for the user id given in the fragment
 * arguments, plus a row with the logged-in user's own rank and contribution. Requests go through
 * CallServerUtil, and one shared listener, objectHttpListener, handles each reply according to its
 * request code. One branch replaces the list and redraws the own-user row, another appends a
 * further page, two change a row's follow state, and one stores a new token after re-login and
 * reloads. The page counter, the end-of-list and loading flags, and the list itself are state
 * shared between the scroll and refresh callbacks and that listener.
 */
package com.zaldavo.priveria.fragment;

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
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.BillboardListAdapter;
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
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
 * Built through newInstance so the user id lives in the arguments bundle that onCreateView reads
 * back.
 */
public class HumanPopularTotalFragment extends Fragment{

    private View view;
    private ImageView backBtn;

    private BillboardListAdapter personalPopListAdapter;
    /**
     * Backing list handed to the adapter. It is created by the first successful list reply and
     * afterwards cleared or extended in place, so the adapter always holds the same instance.
     */
    private List<BillboardBean> billboardBeanList;
    private PullToRefreshListView pullToRefreshListView;
    private RelativeLayout rlHumanPopularMy,emptyView;
    private ImageView ivMyHead;
    private TextView tvHumanPopularMyDouPiao, tvHumanPopularMySort;
    private UserInfoBean userInfoBean;

    /**
     * Count of non-empty pages received, sent as the page argument. It is reset to 0 by initData
     * and incremented only when a reply brings at least one row. For example, after two non-empty
     * pages it is 2, so the next load-more asks for page 2.
     */
    private int page = 0;
    /**
     * Bean whose follow state the next follow or unfollow reply changes. rowListener sets it just
     * before it delegates to the shared listener.
     */
    private BillboardBean replyBean;
    /**
     * Set once a load-more reply comes back empty. It stops the last-item listener from asking
     * again until initData resets it.
     */
    private boolean isToEndList = false;
    private boolean isLoadingMore = false; // 是否正在加载下一页
    private int iPopNum = 0;
    private int iMyPop = 0;
    /**
     * Rank of the logged-in user on this board. readyInfo treats 0 and anything above 100 as not
     * ranked.
     */
    private int iMyOrder = 0;
    private String strHeadImg = "";
    private String user_id;
    /**
     * Never reassigned in this class, so the personal page always receives false as its live
     * extra.
     */
    private boolean live=false;

    /**
     * Stores the id of the board to show under the user_id key, which onCreateView reads back.
     */
    public static HumanPopularTotalFragment newInstance(String user_id) {
        HumanPopularTotalFragment fragment = new HumanPopularTotalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_human_popular, container, false);
        // May be null when nobody is logged in. readyInfo and the profile-opening click test for
        // that before using it.
        userInfoBean = MyShareperference.getUserInfo(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            user_id = bundle.getString("user_id");
        }
        // Views must be looked up first, because initEvent attaches its listeners to the list view
        // found here.
        initViews();
        initEvent();
        return view;
    }

    private void initViews() {
        backBtn = (ImageView) view.findViewById(R.id.back);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Only pull-down refresh is enabled. Further pages come from the last-item listener rather
        // than from a pull at the end.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rlHumanPopularMy = (RelativeLayout) view.findViewById(R.id.rl_human_popular_my);
        ivMyHead = (ImageView) view.findViewById(R.id.iv_my_head);
        tvHumanPopularMyDouPiao = (TextView) view.findViewById(R.id.tv_human_popular_my_doupiao);
        tvHumanPopularMySort = (TextView) view.findViewById(R.id.tv_human_popular_my_sort);
        emptyView= (RelativeLayout) view.findViewById(R.id.empty_view);

    }

    /**
     * Starts over from the first page. page and the end flag are reset so that scrolling can page
     * forward again once the reply arrives.
     */
    public void initData() {
        page = 0;
        isToEndList = false;
        CallServerUtil.getGiftDevotesNew(getActivity(),  userInfoBean, user_id, 4, page, objectHttpListener);
    }


    /**
     * Repeated last-item callbacks while a request is in flight send only one request. The shared
     * listener clears the flag on success or failure of either list reply.
     */
    private void initMoreData() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        CallServerUtil.getGiftDevotesNew(getActivity(), userInfoBean, user_id, 4, page, objectHttpListener);
    }

    /**
     * Creates the adapter once over billboardBeanList and attaches it to the inner ListView. Later
     * calls only notify it, which works because the list is changed in place rather than replaced.
     */
    private void initAdapter() {
        if (personalPopListAdapter == null){
            personalPopListAdapter = new BillboardListAdapter(getActivity(), billboardBeanList, 2, personalListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
        }else{
            personalPopListAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {

        // Pulling down reloads the first page.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
        // Reaching the last row requests the next page unless an empty page has already marked the
        // end.
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!isToEndList) {
                    initMoreData();
                }
            }
        });
    }

    /**
     * Fills the own-user row from the rank and contribution fields last read from a list reply, so
     * it must run after those fields are set.
     */
    @SuppressWarnings("deprecation")
    private void readyInfo() {
        // The user's own row is hidden without a logged-in user, or when the board being shown is
        // the user's own. The long id is turned into a string so it can be compared with the argument.
        if (userInfoBean == null || (user_id).equals("" + userInfoBean.getUser_id())) {
            rlHumanPopularMy.setVisibility(View.GONE);
        }else{
            int ranHeadImg = StaticConstantClass.getRandomDefaultHeaderImage();
            rlHumanPopularMy.setVisibility(View.VISIBLE);
            // Loads with the application context, so the request is bound to the application
            // rather than to this fragment's lifecycle. The random default image shows while it
            // loads.
            Glide.with(DBApplication.getInstance()).load(userInfoBean.getHead_img())
                    .placeholder(ranHeadImg)
                    .centerCrop()
                    .dontAnimate()
                    .transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color))
                    .into(ivMyHead);
            // Example: a my_order of 37 shows rank 37, while 0 or 150 both show the not-ranked
            // text.
            if (iMyOrder == 0 || iMyOrder > 100){
                tvHumanPopularMySort.setText("暂未上榜");
            }else{
                tvHumanPopularMySort.setText("排行" + iMyOrder + "名");
            }
            tvHumanPopularMyDouPiao.setText("我贡献" + iMyPop + "逗票");
        }
    }

    /**
     * Row click callback from the adapter. Flag 0 toggles following the row's user, and flag 1
     * opens that user's personal page.
     */
    private BillboardListAdapter.BilloardListAdapterClick personalListAdapterClick = new BillboardListAdapter.BilloardListAdapterClick() {
        @Override
        public void onClick(int position, int flag) {
            // The follow or unfollow response (111/112) updates the row tapped for that request,
            // even if several taps happen before a reply.
            switch (flag){
                case 0:  //关注
                    // A followed value of 1 means already followed, so the tap unfollows. Any
                    // other value follows, and the reply later sets it to 1 or 0.
                    if (billboardBeanList.get(position).getFollowed() == 1){
                        CallServerUtil.removefollowUser(getActivity(), userInfoBean, null, billboardBeanList.get(position).getUserId() + "", rowListener(billboardBeanList.get(position)));
                    }else{
                        CallServerUtil.followUser(getActivity(), userInfoBean, null, billboardBeanList.get(position).getUserId() + "", rowListener(billboardBeanList.get(position)));
                    }
                    break;
                case 1: //查看用户信息
                    // Nothing opens without a logged-in user, or for a row that is the logged-in
                    // user.
                    if (userInfoBean == null  || billboardBeanList.get(position).getUserId() ==  userInfoBean.getUser_id()){
                        return;
                    }
                    Intent intent=new Intent(getActivity(), NewPersonalActivity.class);
                    intent.putExtra("live",live);
                    intent.putExtra("isclose",true);
                    intent.putExtra("user_id",billboardBeanList.get(position).getUserId()+"");
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Binds one bean to one request. On success it records that bean in replyBean and then
     * delegates, so the shared follow branches update that row. Failures are passed on unchanged.
     */
    private HttpListener<JSONObject> rowListener(final BillboardBean bean) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                replyBean = bean;
                objectHttpListener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                objectHttpListener.onFailed(what, response);
            }
        };
    }

    /**
     * Single listener for list, follow and re-login replies, keyed by the request code in what.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only the two list replies end a load-more, so the flag is cleared for them whatever
            // their content.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            // Stops the pull indicator for every reply, follow replies included.
            pullToRefreshListView.onRefreshComplete();

            JSONObject jsonObject = response.get();
            switch (what) {
                case 117:  //查询人气排行榜
                    try {
                        // A reply counts as success if status is success or code is 0; either one
                        // is enough.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0))) {

                            JSONObject dataObject = jsonObject.getJSONObject("data");

                            // Cleared rather than replaced so the adapter keeps pointing at the
                            // same list.
                            if (billboardBeanList == null){
                                billboardBeanList = new ArrayList<>();
                            }else{
                                billboardBeanList.clear();
                            }

                            // Each summary field is read only if present, otherwise the previous
                            // value stays. readyInfo then redraws the own-user row.
                            if (dataObject != null ){
                                if (dataObject.has("headimg")){
                                    strHeadImg = dataObject.getString("headimg");
                                }
                                if (dataObject.has("pop_num")){
                                    iPopNum = dataObject.getInt("pop_num");
                                }
                                if (dataObject.has("my_pop")){
                                    iMyPop = dataObject.getInt("my_pop");
                                }
                                if (dataObject.has("my_order")){
                                    iMyOrder = dataObject.getInt("my_order");
                                }
                                readyInfo();
                            }

                            JSONArray contentArray = dataObject.getJSONArray("content");
                            // A non-empty page adds its rows and advances page. An empty one sets
                            // emptyView on the list.
                            if (contentArray.length() > 0) {
                                page++;
                                billboardBeanList.addAll(JSON.parseArray(contentArray.toString(), BillboardBean.class));
                            } else {
                                pullToRefreshListView.setEmptyView(emptyView);
                            }

                            // Runs even when no rows came back, so rows from before the refresh
                            // disappear.
                            initAdapter();

                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // An invalid login status triggers a re-login. Its reply returns to
                            // this same listener, where the token is stored and the list reloaded.
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The list may already have been cleared when parsing failed, so the
                        // adapter is told to redraw.
                        if (personalPopListAdapter != null) {
                            personalPopListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 118:  // 加载更多排位
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0))) {

                            // Rows are appended, not cleared, so the list grows by one page per
                            // non-empty reply.
                            JSONArray contentArray = jsonObject.getJSONObject("data").getJSONArray("content");
                            if (contentArray.length() > 0) {
                                page++;
                                if (billboardBeanList == null){
                                    billboardBeanList = new ArrayList<>();
                                }
                                billboardBeanList.addAll(JSON.parseArray(contentArray.toString(), BillboardBean.class));

                                initAdapter();
                            } else {
                                // An empty page marks the end of the list; only initData clears
                                // this flag again.
                                isToEndList = true;
                                T.show(getActivity(), "没有更多数据了", 1000);
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 111: //关注用户
                    try {
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals(
                                "success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {
                            T.show(getActivity(), "关注成功", Toast.LENGTH_SHORT);
                            // replyBean is the row bound by rowListener for this request. The
                            // adapter then redraws its follow state.
                            replyBean.setFollowed(1);
                            personalPopListAdapter.notifyDataSetChanged();

                        } else if (jsonObject.has("code")
                                && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 112:   //取消关注
                    try {
                        if ((jsonObject.has("status")
                                && jsonObject.getString("status").equals(
                                "success"))
                                || (jsonObject.has("code") && jsonObject
                                .getInt("code") == 0)) {
                            T.show(getActivity(), "取消关注成功", Toast.LENGTH_SHORT);
                            // Same row binding as the follow branch, here marking the row as not
                            // followed.
                            replyBean.setFollowed(0);

                            personalPopListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code")
                                && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1111:   //登陆

                    try {
                        // Unlike the list and follow branches, this needs both a code of 0 and a
                        // status of success.
                        if ((jsonObject.has("code") && jsonObject.optString("status").equals("success")) && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(getActivity());
                            // Reloads from the first page using the refreshed user info.
                            initData();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(getActivity(), jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, jsonObject);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed list reply also clears the loading flag and stops the indicator, so a later
            // scroll or pull can try again.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            pullToRefreshListView.onRefreshComplete();
        }
    };
}
