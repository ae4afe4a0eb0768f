/*
 * Shows a paged list of the users who follow a given user, and lets the viewer follow or unfollow
 * each one or open their profile. initData and initMoreData send the same fans request with the
 * current page. The shared objectListener handles each response by its what code: 122 replaces the
 * list, 123 appends to it, 111 and 112 change one row's follow flag, and 1111 stores a renewed
 * token. The fields page, isToEndList and isLoadingMore are shared by the scroll listener and
 * these handlers to pace paging. A follow toggle goes through rowListener so that its result knows
 * which row to change.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.RecyFansFollowListAdapter;
import com.zaldavo.priveria.data.FansFollowBean;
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

public class PersonalFansFragment extends Fragment {
    private View view;
    private View emptyView;
    private Activity activity;
    private Context mContext;
    private RecyFansFollowListAdapter fansFollowListAdapter;
    private LinearLayoutManager layoutManager;
    private EmptyRecyclerView recyclerView;
    private List<FansFollowBean> fansFollowBeen;
    /**
     * Counts the non-empty fan pages received since the last reset and is sent as the page of the
     * next request. After a refresh that returns rows it is 1, so the next load-more asks for page
     * 1.
     */
    private int page = 0;
    private String user_id;
    /**
     * The row whose follow state the latest successful follow or unfollow response changes.
     * rowListener sets it just before delegating to objectListener.
     */
    private FansFollowBean replyBean;
    /**
     * Set only by an append response that lacks fan_list. Once it is true, scrolling stops
     * requesting more until initData clears it.
     */
    private boolean isToEndList = false;
    /**
     * Read from the arguments. When true, opening another user's profile finishes the host
     * activity.
     */
    private boolean isClose=false;
    /**
     * Set before a load-more request and cleared by the 122 and 123 success branches and by
     * onFailed, so scrolling cannot start a second load-more while one is pending.
     */
    private boolean isLoadingMore=false;

    /**
     * Root view kept for reuse when the view is recreated; view points to the same object.
     */
    private View mView;

    /**
     * 创建实例，通过Bundle传递参数，以便Fragment被系统重建时参数不丢失
     * @return
     */
    public static PersonalFansFragment newInstance(String user_id,boolean isclose) {
        // The keys user_id and isclose must match the ones read in onCreateView.
        PersonalFansFragment fragment = new PersonalFansFragment();
        Bundle args = new Bundle();
        args.putString("user_id",user_id);
        args.putBoolean("isclose", isclose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Requires the host context to be an Activity, since any other Context makes this cast
        // throw ClassCastException. The activity is passed to every network call and is finished
        // from the profile click.
        activity=(Activity)mContext;
    }

    /**
     * 获取界面上的view并请求网络数据，已创建过的视图会被复用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 如果mView不为空，
        if (mView != null) {
            // 获取mView的父view
            ViewGroup parent = (ViewGroup) mView.getParent();
            // A View can have only one parent, so it must be detached from the old container
            // before the framework adds it again, or addView throws IllegalStateException.
            if (parent != null) {
                // 从父view中移除mView
                parent.removeView(mView);
            }
            // Returning early skips the setup below, so a reused view keeps its listeners and
            // adapter and sends no new request.
            return mView;
        }
        mView = view = inflater.inflate(R.layout.fragment_personal_fans, container, false);
        emptyView=View.inflate(mContext, R.layout.empty_view, null);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.list_view);
        recyclerView.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                1));
        // Arguments are read before initData because the request uses user_id. Without arguments,
        // user_id stays null and isClose stays false.
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
            isClose = getArguments().getBoolean("isclose");
        }
        // initEvent must run after the layout manager is set, because the scroll listener reads
        // it.
        initEvent();
        initData();
        return view;
    }

    /**
     * Public entry that resets paging and requests page 0 again.
     */
    public void refreshData(){
        initData();
    }

    private void initData() {
        // Resetting both values lets paging resume after the list had reached its end.
        page=0;
        isToEndList = false;
        CallServerUtil.getUserFans(activity,StaticConstantClass.userInfoBean, user_id, page,objectListener);
    }

    private void initMoreData() {
        isLoadingMore=true;
        // Sends the current page, which counts the non-empty pages already received.
        CallServerUtil.getUserFans(activity,StaticConstantClass.userInfoBean, user_id, page,objectListener);
    }

    private void initAdapter() {
        // The adapter is created on the first response that reaches here and is bound to
        // fansFollowBeen. Later responses clear or extend that same list object in place and only
        // call notify.
        if (fansFollowListAdapter == null) {
            fansFollowListAdapter = new RecyFansFollowListAdapter(mContext, fansFollowBeen, fansFollowListAdapterClick);
            recyclerView.setAdapter(fansFollowListAdapter);
        }else{
            fansFollowListAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event. It fires when the last row is fully visible: for 20
                // rows, position 19 equals getItemCount() - 1. Only the two flags prevent
                // duplicate requests.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == fansFollowListAdapter.getItemCount() - 1) {
                    if(!isToEndList&&!isLoadingMore)
                    initMoreData();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case StaticConstantClass.LOGIN_VIEW_OPEN:
                // Reloads the logged-in user from preferences when the login screen returns,
                // whatever the resultCode, so later follow clicks see the new login.
                StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(mContext);
                break;
        }
    }

    /**
     * Creates one listener per tapped row. On success it records the tapped bean in replyBean and
     * then delegates, so the 111 and 112 branches know which row to flip. Failures are passed
     * through unchanged.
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

    private  HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject json=response.get();
            switch (what) {
                // 加载更多：追加到列表
                case 123:
                    // Cleared before parsing, so a malformed reply that throws below cannot leave
                    // paging blocked.
                    isLoadingMore=false;
                    try {
                        // A reply counts as success when status is success or code is 0. Any other
                        // reply leaves the list and page unchanged.
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            if(json.has("fan_list")) {
                                JSONArray array =json.getJSONArray("fan_list");
                                // An empty array adds nothing and neither advances page nor marks
                                // the end, so the next scroll to the bottom asks for the same page
                                // again.
                                if (array.length() > 0) {
                                    page++;
                                    if(fansFollowBeen==null){
                                        fansFollowBeen=new ArrayList<FansFollowBean>();
                                    }
                                    fansFollowBeen.addAll(JSON.parseArray(array.toString(),FansFollowBean.class));
                                    initAdapter();
                                }
                            }else{
                                // A missing fan_list marks the end. The toast needs page above 1.
                                // After a refresh and one appended page, page is 2 and the toast
                                // shows. If the first load-more already has no list, page is 1 and
                                // nothing is shown.
                                isToEndList =true;
                                if(page>1) {
                                    T.show(mContext,"没有更多数据了",1000);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 刷新：替换整个列表
                case 122:
                    isLoadingMore=false;
                    try {
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            // Every successful refresh path ends with the list emptied or replaced
                            // and the adapter notified, so a user with no fans no longer shows
                            // rows from an earlier load.
                            if(json.has("fan_list")) {
                                JSONArray array =json.getJSONArray("fan_list");
                                if (array.length() > 0) {
                                    // initData reset page to 0, so a non-empty refresh leaves it
                                    // at 1.
                                    page++;
                                    if(fansFollowBeen==null){
                                        fansFollowBeen=new ArrayList<FansFollowBean>();
                                    }else{
                                        fansFollowBeen.clear();
                                    }
                                    fansFollowBeen.addAll(JSON.parseArray(array.toString(),FansFollowBean.class));
                                    initAdapter();
                                }else{
                                    if(fansFollowBeen==null){
                                        fansFollowBeen=new ArrayList<FansFollowBean>();
                                    }else{
                                        fansFollowBeen.clear();
                                    }
                                    initAdapter();
                                }
                            }else{
                                if(fansFollowBeen==null){
                                    fansFollowBeen=new ArrayList<FansFollowBean>();
                                }else{
                                    fansFollowBeen.clear();
                                }
                                initAdapter();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 111:
                    try {
                        // On an expired-login code, loginAgain is handed objectListener. The
                        // follow itself is not sent again afterwards.
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            T.showCenter(mContext, "关注成功", Toast.LENGTH_SHORT);
                            // Only the cached row is flipped; the list is not reloaded.
                            replyBean.setIs_follow("1");
                            fansFollowListAdapter.notifyDataSetChanged();
                        }else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            //token过期，进行重新刷新登录
                            MyShareperference.loginAgain(activity,StaticConstantClass.userInfoBean,objectListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 112:
                    try {
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            T.showCenter(mContext, "取消关注成功", Toast.LENGTH_SHORT);
                            // Mirrors the follow branch: a successful unfollow sets the cached row
                            // to 0.
                            replyBean.setIs_follow("0");
                            fansFollowListAdapter.notifyDataSetChanged();
                        }else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            //token过期，进行重新刷新登录
                            MyShareperference.loginAgain(activity,StaticConstantClass.userInfoBean,objectListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1111:
                    try{
                        // Success here needs both code 0 and status success, which is stricter
                        // than the other branches. The new token and chat key are saved, and the
                        // static user info is reloaded from preferences. Code 1 shows the server's
                        // msg. The phone-not-available or invalid-password codes clear the stored
                        // login and lead to the login screen.
                        if(json.has("code")&&json.optString("status").equals("success")&&json.getInt("code")==0){
                            //登录成功后，更新本地userToken
                            MyShareperference.updateUserToken(mContext,json.getString("user_token"),json.getString("chat_key"));
                            StaticConstantClass.userInfoBean=MyShareperference.getUserInfo(activity);
                        }else if(json.has("code")&&json.getInt("code")==1){
                            T.show(getActivity(), json.getString("msg"), Toast.LENGTH_LONG);
                        }else if(json.has("code")&&(json.getInt("code")==BaseDT.Code_TEL_Not_Available||json.getInt("code")==BaseDT.Code_Password_Invalid)){
                            //清除本地登录数据弹出登录界面
                            StaticConstantClass.clearLoginToLogin(getActivity(),StaticConstantClass.userInfoBean,json);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only list requests reset the loading flag. A failed follow or unfollow shows nothing
            // and leaves the row as it was.
            if(what==122||what==123){
                isLoadingMore=false;
            }

        }
    };
    private RecyFansFollowListAdapter.FansFollowListAdapterClick fansFollowListAdapterClick
            = new RecyFansFollowListAdapter.FansFollowListAdapterClick() {
        @Override
        public void onClick(int position, int what) {
            // The follow and unfollow results update the row tapped for their request.
            switch (what) {
                // Follow button. The call made depends on the row's current is_follow: 1 means
                // already followed, so it unfollows; any other value follows.
                case 0:
                    //关注
                    if(StaticConstantClass.userInfoBean==null){
                        // Without a logged-in user no request is sent, and the login dialog is
                        // shown instead.
                        StaticConstantClass.needShowLoginDialog(activity);
                        return;
                    }
                    if(fansFollowBeen.get(position).getIs_follow().equalsIgnoreCase("1")){
                        CallServerUtil.removefollowUser(activity,
                                StaticConstantClass.userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), rowListener(fansFollowBeen.get(position)));
                    }else{
                        CallServerUtil.followUser(activity, StaticConstantClass.userInfoBean,
                                null,String.valueOf(fansFollowBeen.get(position).getUser_id()), rowListener(fansFollowBeen.get(position)));
                    }
                    break;

                // Opening a profile also needs a login. A row whose user_id equals the viewer's
                // own is ignored; any other tap is logged to analytics before the profile opens.
                case 1:
                    if(StaticConstantClass.userInfoBean==null){
                        StaticConstantClass.needShowLoginDialog(activity);
                        return;
                    }
                    //进入个人页面.
                    if(fansFollowBeen.get(position).getUser_id()==StaticConstantClass.userInfoBean.getUser_id()){
                        return;
                    }
                    MobclickAgent.onEvent(mContext, "100041");
                    Intent intent = new Intent(mContext, NewPersonalActivity.class);
                    intent.putExtra("isclose", true);
                    intent.putExtra("user_id", String.valueOf(fansFollowBeen.get(position).getUser_id()));
                    startActivity(intent);
                    // Finishing the host only when this fragment was created with isclose means
                    // each profile hop replaces the current screen instead of adding to the back
                    // stack.
                    if(isClose&&activity!=null){
                        activity.finish();
                    }
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics library
        // pairs the two calls.
        MobclickAgent.onPageStart("PersonalActivity");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalActivity");
    }

}
