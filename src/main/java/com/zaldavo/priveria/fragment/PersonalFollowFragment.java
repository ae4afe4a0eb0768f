/*
 * Shows, in a vertical list, the users that a given user follows, loading them from the server
 * page by page and letting the viewer follow or unfollow a row or open that user's profile.
 * newInstance stores the user id and a flag saying whether the host activity closes when a profile
 * is opened. onCreateView builds the list once and calls initData, whose reply replaces the rows;
 * scrolling to the last fully visible row calls initMoreData, whose reply appends rows. Every
 * network reply, including follow, unfollow and token refresh, goes through objectListener and is
 * told apart by its what code. The page counter, the loading and end-of-list flags and replyBean
 * are shared between these request and reply paths.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.RecyFansFollowListAdapter;
import com.zaldavo.priveria.data.FansFollowBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.DividerItemDecoration;
import com.zaldavo.priveria.widget.EmptyRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFollowFragment extends Fragment {


    private Context mContext;
    /**
     * Filled in onAttach by casting the context, so the host must be an Activity; it is passed to
     * every CallServerUtil request and closed after opening a profile when isClose is set.
     */
    private Activity activity;
    /**
     * Root view kept after the first inflate, so a later onCreateView returns the same view with
     * its list and adapter instead of building them again.
     */
    private View mView;
    private View view;
    private EmptyRecyclerView recyclerView;
    private RecyFansFollowListAdapter fansFollowListAdapter;
    private LinearLayoutManager layoutManager;

    private View emptyView;


    private String user_id;
    private UserInfoBean userInfoBean;
    /**
     * The rows shown; created on the first list reply and afterwards cleared or appended in place,
     * so it stays the same instance that initAdapter handed to the adapter.
     */
    private List<FansFollowBean> fansFollowBeen;

    /**
     * Index of the next page to request: initData resets it to 0 and each non-empty list reply
     * raises it by one, so after the first page loads, initMoreData asks for page 1.
     */
    private int page = 0;
    /**
     * Row whose follow state the next follow or unfollow reply updates; set by rowListener just
     * before it forwards the reply to objectListener.
     */
    private FansFollowBean replyBean;
    /**
     * Set when a load-more reply brings an empty list, which stops onScrolled from calling
     * initMoreData until initData clears it.
     */
    private boolean isToEndList = false;
    /**
     * Keeps a second load-more request from starting while one is in flight; cleared by the 124
     * and 125 replies and by their failures.
     */
    private boolean isLoadingMore = false;
    private boolean isClose = false;

    /**
     * Puts both values in the arguments Bundle, which onCreateView reads back under the keys
     * "user_id" and "isclose".
     */
    public static PersonalFollowFragment newInstance(String user_id,boolean isclose) {

        PersonalFollowFragment fragment = new PersonalFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        bundle.putBoolean("isclose",isclose);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A context that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view already exists it is detached from its old parent first, because a view
        // that still has a parent cannot be added to a new container.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        view = inflater.inflate(R.layout.fragment_personal_follow, container, false);
        mView = view;

        // Inflated with no parent and handed to EmptyRecyclerView, which shows it in place of the
        // list while there are no rows.
        emptyView = View.inflate(mContext, R.layout.empty_view, null);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.list_view);
        recyclerView.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));

        // The stored login and the arguments are read before initData runs, because its request
        // sends both userInfoBean and user_id.
        userInfoBean = MyShareperference.getUserInfo(mContext);
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
            isClose = getArguments().getBoolean("isclose");
        }

        // The scroll listener is added before the first request, so scrolling works as soon as
        // rows arrive.
        initEvent();
        initData();

        return view;
    }

    /**
     * Public entry for reloading the list from the first page, for example after the host changes
     * it.
     */
    public void refreshData() {
        initData();
    }

    /**
     * Resets the page and the end-of-list flag, but not isLoadingMore, so a load-more reply that
     * is still pending is handled as well.
     */
    private void initData() {
        page = 0;
        isToEndList = false;
        CallServerUtil.getUserFollow(activity, userInfoBean, user_id, 0, objectListener);
    }

    private void initMoreData() {
        // Both flags must be clear; this guard is what makes the scroll trigger fire at most one
        // request at a time.
        if (isToEndList || isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        CallServerUtil.getUserFollow(activity, userInfoBean, user_id, page, objectListener);

    }

    /**
     * The first call creates the adapter on the shared list and attaches it, and later calls only
     * tell it the same list has changed.
     */
    private void initAdapter() {
        if (fansFollowListAdapter == null) {
            fansFollowListAdapter = new RecyFansFollowListAdapter(mContext, fansFollowBeen, fansFollowListAdapterClick);
            recyclerView.setAdapter(fansFollowListAdapter);
        } else {
            fansFollowListAdapter.notifyDataSetChanged();
        }
    }

    private RecyFansFollowListAdapter.FansFollowListAdapterClick fansFollowListAdapterClick = new RecyFansFollowListAdapter.FansFollowListAdapterClick() {
        @Override
        public void onClick(int p, int type) {
            // The follow and unfollow replies carry no position, so each updates the row tapped
            // for its request, also when a second tap comes before the reply.
            switch (type) {
                case 0:
                    // An is_follow of "1" means the row is already followed, so the tap unfollows;
                    // any other value, in any letter case, follows.
                    if (fansFollowBeen.get(p).getIs_follow().equalsIgnoreCase("1")) {
                        CallServerUtil.removefollowUser(activity, userInfoBean, null, String.valueOf(fansFollowBeen.get(p).getUser_id()), rowListener(fansFollowBeen.get(p)));
                    } else {
                        CallServerUtil.followUser(activity, userInfoBean, null, String.valueOf(fansFollowBeen.get(p).getUser_id()), rowListener(fansFollowBeen.get(p)));
                    }
                    break;
                case 1:
                    // Tapping one's own row opens nothing.
                    if (fansFollowBeen.get(p).getUser_id() == userInfoBean.getUser_id()) {
                        return;
                    }
                    MobclickAgent.onEvent(mContext, "100042");
                    //进入他人的
                    Intent i = new Intent(mContext, NewPersonalActivity.class);
                    // The opened profile always receives isclose true, so a profile opened from
                    // its follow list closes when it opens the next one.
                    i.putExtra("isclose",true);
                    i.putExtra("user_id", String.valueOf(fansFollowBeen.get(p).getUser_id()));
                    startActivity(i);
                    if (isClose&&activity!=null){
                        activity.finish();
                    }
                    break;
            }
        }
    };

    private void initEvent() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // More data is requested when the last row becomes fully visible and no such request
                // is pending. isToEndList
                // stops this once the server returns an empty page.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == fansFollowListAdapter.getItemCount() - 1) {
                    if (!isToEndList) {
                        initMoreData();
                    }
                }

            }
        });
    }

    /**
     * Binds the tapped row to its own request, so replyBean is set from this bean only at the
     * moment the reply arrives, not when the tap happens.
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

    /**
     * Single handler for every request made here, told apart by what: 111 follow, 112 unfollow,
     * 124 list, 125 more of the list, 1111 token refresh.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 111://关注
                    try {
                        // A reply counts as success when status is "success" or code is 0; any
                        // JSON error in the follow branch is swallowed and the row is left as it
                        // was.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            T.showCenter(mContext, "关注成功", 0);
                            // Updates the row bound by rowListener and redraws the list, without
                            // reloading it from the server.
                            replyBean.setIs_follow("1");
                            fansFollowListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            //token过期或错误,重新登录
                            MyShareperference.loginAgain(activity, userInfoBean, objectListener);
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                    break;
                case 112://取消关注
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            T.showCenter(mContext, "取消关注成功", 0);
                            replyBean.setIs_follow("0");
                            fansFollowListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            //token过期或错误,重新登录
                            MyShareperference.loginAgain(activity, userInfoBean, objectListener);
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                    break;
                case 124://获取关注列表
                    // Cleared before parsing, so a malformed reply cannot leave load-more blocked.
                    isLoadingMore = false;
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("follow_list")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("follow_list");
                                if (jsonArray.length() > 0) {
                                    // Only a non-empty first page raises the counter; the rows
                                    // then replace the current ones instead of being added to
                                    // them.
                                    page++;
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<>();
                                    } else {
                                        fansFollowBeen.clear();
                                    }
                                    fansFollowBeen.addAll(JSON.parseArray(jsonArray.toString(), FansFollowBean.class));
                                    initAdapter();
                                } else {
                                    // An empty or missing follow_list still clears the rows and
                                    // passes through initAdapter, so the empty view shows; page
                                    // stays 0 and isToEndList stays false.
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<>();
                                    } else {
                                        fansFollowBeen.clear();
                                    }
                                    initAdapter();
                                }
                            } else {
                                if (fansFollowBeen == null) {
                                    fansFollowBeen = new ArrayList<>();
                                } else {
                                    fansFollowBeen.clear();
                                }
                                initAdapter();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 125://获取关注列表更多
                    isLoadingMore = false;
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("follow_list")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("follow_list");
                                if (jsonArray.length() > 0) {
                                    page++;
                                    // The list is created here only if no first-page reply has
                                    // created it yet; new rows are appended after the existing
                                    // ones.
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<>();
                                    }
                                    fansFollowBeen.addAll(JSON.parseArray(jsonArray.toString(), FansFollowBean.class));
                                    initAdapter();
                                } else {
                                    // An empty page ends the paging until the next initData.
                                    isToEndList = true;
                                    // The notice appears only when more than one page has loaded:
                                    // after the first page alone page is 1, so an empty second
                                    // page shows nothing.
                                    if(page>1){
                                        T.show(mContext, "没有更多数据了", 1000);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111://刷新token
                    try {
                        // Unlike the other replies, this one needs both status "success" and code
                        // 0; the new user_token and chat_key are stored, and userInfoBean is read
                        // again so later requests send them.
                        if (jsonObject.has("status") && jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(mContext, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(mContext);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            // Code 1 shows the server's msg text to the user.
                            T.show(getActivity(), jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code")
                                && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // A phone number that is not available or a password that is not valid
                            // clears the stored login, which StaticConstantClass handles with this
                            // reply.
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
            // Only the list requests reset the loading flag, so a failed page can be requested
            // again on the next scroll; failed follow, unfollow and token requests change nothing
            // here.
            if (what == 124 || what == 125) {
                isLoadingMore = false;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics report under the name "PersonalActivity", and the start here is paired
        // with the end in onPause.
        MobclickAgent.onPageStart("PersonalActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalActivity");
    }
}
