/*
 * Shows a pull-to-refresh, paged list of ranking rows for the user id passed in its arguments, and
 * lets each row be followed, unfollowed or opened as a profile. Every server reply for this screen
 * reaches one listener that branches on the request code. Code 117 replaces the rows with a first
 * page, 118 appends a later page, 111 and 112 mark a row followed or unfollowed, and 1111 handles
 * a repeated login and then reloads. The fields page, isToEndList and isLoadingMore are shared by
 * the scroll callback, the refresh callback and that listener.
 */
package com.zaldavo.priveria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.PersonalPopListAdapter;
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.data.UserInfoBean;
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

public class PersonalPopFragment extends Fragment {

    private PullToRefreshListView pullToRefreshListView;

    private View view;

    private PersonalPopListAdapter personalPopListAdapter;

    private UserInfoBean userInfoBean;

    private String user_id;

    /**
     * Holds the inflated layout when the fragment's view is recreated, so the list, its adapter
     * and the loaded rows are kept instead of fetched again.
     */
    private View mView = null;

    /**
     * Index of the next page to request. It is 0 on refresh and goes up once per non-empty page: a
     * non-empty first page makes it 1, another page makes it 2, and an empty page leaves it
     * unchanged.
     */
    private int page = 0;

    private View emptyView;

    private List<BillboardBean> billboardBeanList;

    /**
     * Row targeted by the follow or unfollow reply being handled; the wrapper from rowListener
     * sets it just before the shared listener runs.
     */
    private BillboardBean replyBean;

    /**
     * Set once a later page comes back empty, which stops the last-item listener from asking again
     * until a pull refresh resets it in initData.
     */
    private boolean isToEndList = false;
    /**
     * Cleared only by replies with code 117 or 118, on both success and failure; while it is set,
     * initMoreData returns without sending.
     */
    private boolean isLoadingMore = false; // 是否正在加载下一页

    /**
     * Stores the id under the key "user_id", which onCreateView reads back, so both places must
     * use the same key.
     */
    public static PersonalPopFragment newInstance(String user_id)
    {
        PersonalPopFragment fragment = new PersonalPopFragment();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        fragment.setArguments(args);
        return fragment;

    }

    public PersonalPopFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView  != null) {
            // A view can have only one parent, so the cached layout is detached from its previous
            // parent before it is returned; event setup and the first load are then skipped.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
            return mView;
        }
        view = inflater.inflate(R.layout.fragment_pop, container, false);

        mView = view;
        // The empty view is attached only after an empty first page or a failed first-page
        // request.
        emptyView = View.inflate(getActivity(),R.layout.empty_view,null);
        pullToRefreshListView =  (PullToRefreshListView) view.findViewById(R.id.list_view_pop);
        // Only pull-down refresh is enabled; further pages come from the last-item listener
        // instead.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The stored login info is sent with every request and is read again after a repeated
        // login in the 1111 branch.
        userInfoBean = MyShareperference.getUserInfo(getActivity());

        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
        }

        initEvent();
        initData();
        return view;
    }

    private void initData() {
        // A refresh restarts from page 0 and clears the end-of-list flag; it neither sets nor
        // checks isLoadingMore.
        page = 0;
        isToEndList = false;
        CallServerUtil.getGiftPops(getActivity(),userInfoBean,user_id,4,page,objectHttpListener);

    }

    private void initMoreData(){
        // Drops repeated last-item events while a later page is still pending.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Requests the page after the last one received, because page already counts the pages
        // loaded.
        CallServerUtil.getGiftPops(getActivity(),userInfoBean,user_id,4,page,objectHttpListener);

    }

    private void initAdapter() {
        // The adapter is built once around the current list object, so later rows must be written
        // into that same list; assigning a new list to billboardBeanList would leave the adapter
        // on the old one.
        if (personalPopListAdapter == null) {
            personalPopListAdapter = new PersonalPopListAdapter(getActivity(), billboardBeanList,0,personalListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
        } else {
            personalPopListAdapter.notifyDataSetChanged();
        }
    }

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
                if(!isToEndList){
                    initMoreData();
                }
            }
        });
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Both paging codes clear the flag before the early return below, so the flag is
            // released even when that return is taken.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            if(pullToRefreshListView == null){
                return;
            }
            // Every reply ends the refresh animation, follow replies included.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            switch (what) {
                case 111:
                    try {
                        // Because && binds tighter than ||, either a status of "success" or a code
                        // of 0 is accepted.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") ||
                                jsonObject.has("code") && jsonObject.getInt("code") == 0 ) {
                            T.showCenter(getActivity(), "关注成功", Toast.LENGTH_SHORT);

                            // The row updated is the one tapped for this response.
                            replyBean.setFollowed(1);
                            personalPopListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(),userInfoBean,objectHttpListener);
                        }
                    }catch (Exception e){

                    }
                    break;
                case 112:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") ||
                                jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            T.showCenter(getActivity(), "取消关注成功", Toast.LENGTH_SHORT);

                            replyBean.setFollowed(0);
                            personalPopListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(),userInfoBean,objectHttpListener);
                        }
                    }catch (Exception e){

                    }
                    break;
                case 117:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") ||
                                jsonObject.has("code") && jsonObject.getInt("code") == 0) {

                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray( "content");
                            if(jsonArray.length() > 0) {
                                // The counter moves only when rows arrive; an empty first page
                                // leaves it at 0.
                                page++;
                                if(billboardBeanList == null){
                                    billboardBeanList = new ArrayList<>();
                                } else {
                                    // Cleared in place instead of replaced, so the adapter keeps
                                    // pointing at this list.
                                    billboardBeanList.clear();
                                }
                                billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(),BillboardBean.class));
                                initAdapter();
                            } else {
                                // An empty first page clears the previous rows and sets the empty
                                // view.
                                if (billboardBeanList != null) {
                                    billboardBeanList.clear();
                                    initAdapter();
                                }
                                pullToRefreshListView.setEmptyView(emptyView);
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(),userInfoBean,objectHttpListener);
                        }
                    }catch (Exception e){

                    }

                    break;
                case 1111:
                    try {
                    // Unlike the other branches, this one needs both a code of 0 and a status of
                    // "success"; optString does not throw when status is absent.
                    if (jsonObject.has("code") && jsonObject.optString("status").equals("success") &&
                            jsonObject.getInt("code") == 0 ){
                        MyShareperference.updateUserToken(getActivity(),jsonObject.getString("user_token"),jsonObject.getString("chat_key"));
                        userInfoBean = MyShareperference.getUserInfo(getActivity());
                        // Sends the ranking request again with the refreshed token.
                        initData();
                    } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                        // Code 1 shows the server's message to the user.
                        T.show(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_LONG);
                    } else if(jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)){
                        // An invalid phone number or password clears the saved login through
                        // StaticConstantClass.
                        StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, jsonObject);
                    }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;

                case 118:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") ||
                                jsonObject.has("code") && jsonObject.getInt("code") == 0) {

                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray( "content");
                            if(jsonArray.length() > 0) {
                                page++;
                                if(billboardBeanList == null){
                                    billboardBeanList = new ArrayList<>();
                                }
                                // Appends to the list the adapter already holds, so
                                // notifyDataSetChanged in initAdapter shows the new rows below the
                                // old ones.
                                billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(),BillboardBean.class));
                                initAdapter();
                            } else {
                                // An empty later page marks the end and leaves page unchanged.
                                isToEndList = true;
                                T.show(getActivity(),"没有更多数据了",1000);
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(),userInfoBean,objectHttpListener);
                        }
                    }catch (Exception e){

                    }

                    break;
            }
        }


        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures also release the paging flag and stop the refresh animation.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            pullToRefreshListView.onRefreshComplete();
            // Only a failed first page shows the empty view; a failed later page keeps the rows
            // already shown.
            if(what == 117) {
                pullToRefreshListView.setEmptyView(emptyView);
            }
        }
    };


    private PersonalPopListAdapter.PersonalListAdapterClick personalListAdapterClick =
            new PersonalPopListAdapter.PersonalListAdapterClick() {
        @Override
        public void onClick(int position, int type) {
            // The follow and unfollow responses update replyBean, which each response sets to
            // the row tapped for it, even if a refresh has changed the list since.
            switch (type) {
                case  0:
                    // The row's current followed value picks the call: 1 sends an unfollow, and
                    // any other value sends a follow.
                    if(billboardBeanList.get(position).getFollowed() == 1) {
                        /**
                         * 取消关注
                         */
                        CallServerUtil.removefollowUser(getActivity(),userInfoBean,null, String.valueOf(billboardBeanList.get(position).getUserId()),rowListener(billboardBeanList.get(position)));

                    } else {
                        /**
                         * 关注用户
                         */
                        CallServerUtil.followUser(getActivity(),userInfoBean,null,String.valueOf(billboardBeanList.get(position).getUserId()),rowListener(billboardBeanList.get(position)));
                    }
                    break;
                case 1:
                    // Opens the tapped row's profile, passing the user id as a string under
                    // "user_id" and "isclose" as true.
                    Intent intent = new Intent(getActivity(),NewPersonalActivity.class);
                    intent.putExtra("isclose",true);
                    intent.putExtra("user_id",String.valueOf(billboardBeanList.get(position).getUserId()));
                    startActivity(intent);
                    break;
            }

        }
    };


    /**
     * The bean is captured when the request is sent and is copied into replyBean only when the
     * reply succeeds; the response is then handed unchanged to objectHttpListener.
     */
    private HttpListener<JSONObject> rowListener(final BillboardBean bean) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Must be set before delegating, because the 111 and 112 branches read replyBean.
                replyBean = bean;
                objectHttpListener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                objectHttpListener.onFailed(what, response);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking uses the name "PersonalActivity", and onPause must end the same
        // name.
        MobclickAgent.onPageStart("PersonalActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalActivity");
    }
}
