/*
 * Shows the users who guard the current user, with pull-to-refresh, a count of expiring guards and
 * a button that sends a renewal notice. onCreateView binds the views, sets up refresh and fires
 * the list request. Both requests issued here report to the single objectListener, which
 * dispatches on the what code. Responses refill the shared mGuardUserLists in place and then
 * either refresh the adapter or swap in an empty-state header. In the network-error state that
 * header also becomes a tap-to-retry target, gated by isSupportRefresh. Requests need
 * StaticConstantClass.userInfoBean, and when it is null nothing is sent.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.GuardMeAdapter;
import com.zaldavo.priveria.data.GuardUserBeen;
import com.zaldavo.priveria.data.GuardUserListBeen;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuardMeFragment extends Fragment{

    @BindView(R.id.list_view)
    PullToRefreshListView list_view;
    @BindView(R.id.my_guard_num_txt)
    TextView my_guard_num_txt;
    @BindView(R.id.notice_pay_txt)
    TextView notice_pay_txt;
    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;
    /**
     * The header currently shown in place of list rows, kept so it can be removed before a new one
     * is added.
     */
    private View emptyView;
    /**
     * Created once, then cleared and refilled on each response; GuardMeAdapter is built on this
     * same instance.
     */
    private List<GuardUserListBeen> mGuardUserLists;
    private GuardUserBeen mGuardUserBeen;
    private GuardMeAdapter myGuardAdapter;
    private ViewClickListener clickListener;
    /**
     * True only while the network-error empty view is shown; taps on the empty view reload the
     * list only in that state.
     */
    private boolean isSupportRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guard_me, container, false);
        // Binding must come before initViews and initData, since both use the injected list_view.
        ButterKnife.bind(this,view);
        initViews();
        initData();
        return view;
    }

    /**
     * Sends the renewal notice for the current user; the result arrives in objectListener, which
     * shows a toast for it.
     */
    @OnClick({R.id.notice_pay_txt})
    public void onclick(View v){
        switch (v.getId()) {
            case R.id.notice_pay_txt:
                if(StaticConstantClass.userInfoBean != null) {
                    CallServerUtil.getGuardnotifyrenew(getActivity(),
                            StaticConstantClass.userInfoBean, objectListener);
                }
                break;
        }
    }

    private void initViews() {
        // Only pull-down from the top is enabled, so there is no load-more at the bottom.
        list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                initData();
            }
        });
    }

    /**
     * Called on first view creation, on pull-down and on retry taps; each call requests the whole
     * list again.
     */
    private void initData() {
        if(StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getGuardUserlist(getActivity(), String.valueOf(StaticConstantClass.userInfoBean.getUser_id()),
                    StaticConstantClass.userInfoBean,objectListener);

        }
    }

    /**
     * Shared by all requests of this fragment; the what code selects the branch, and codes without
     * a case are ignored.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Ends the pull-to-refresh spinner for every successful response, including ones that
            // are not the list.
            list_view.onRefreshComplete();
            JSONObject mJsonObject = response.get();
            JSONObject mDataObj;
            switch (what) {
                case 122:
                    try {
                        // A response counts as success if status is "success" or code is 0. For
                        // example, {"code":0} with no status passes, while
                        // {"status":"fail","code":1} falls through to the network-error branch.
                        if ((mJsonObject.has("status") && mJsonObject.getString("status").equals("success"))
                                || (mJsonObject.has("code") && mJsonObject.getInt("code") == 0)) {
                            mDataObj = mJsonObject.optJSONObject("data");
                            if(mDataObj != null)
                            {
                                // fastjson maps the data object onto GuardUserBeen; when
                                // guard_list is absent, the list is left empty.
                                mGuardUserBeen = JSON.parseObject(mDataObj.toString(), GuardUserBeen.class);
                                // Refilled in place: the adapter keeps the list it was built with.
                                if (mGuardUserLists == null) {
                                    mGuardUserLists = new ArrayList<>();
                                } else {
                                    mGuardUserLists.clear();
                                }
                                if (mGuardUserBeen.guard_list != null) {
                                    mGuardUserLists.addAll(mGuardUserBeen.guard_list);
                                }
                                // The bottom bar is hidden when no guard is expiring; with
                                // expireNum 3 it is shown and the count reads "3".
                                if(mGuardUserBeen.expireNum == 0){
                                    bottom_layout.setVisibility(View.GONE);
                                }else{
                                    bottom_layout.setVisibility(View.VISIBLE);
                                    my_guard_num_txt.setText(String.valueOf(mGuardUserBeen.expireNum));
                                }
                                if (mGuardUserLists != null && mGuardUserLists.size()>0)
                                {
                                    isSupportRefresh = false;
                                    // Removing the empty-state header before rows are shown keeps
                                    // it from sitting above real data after a recovery.
                                    if(emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                                    {
                                        list_view.getRefreshableView().removeHeaderView(emptyView);
                                    }
                                    // When an adapter already exists, only notifyDataSetChanged
                                    // runs, over the list refilled above.
                                    initAdapter();
                                }else{
                                    if(mGuardUserLists == null){
                                        mGuardUserLists = new ArrayList<>();
                                    }else{
                                        mGuardUserLists.clear();
                                    }
                                    // initAdapter refreshes or attaches an adapter over the
                                    // now-empty list. Nulling the field right after makes the next
                                    // load that has rows build and set a fresh adapter.
                                    initAdapter();
                                    myGuardAdapter = null;
                                    //list_view显示缺省页
                                    if(emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                                    {
                                        list_view.getRefreshableView().removeHeaderView(emptyView);
                                    }
                                    // This "no guards" header gets no click listener and
                                    // isSupportRefresh stays false, so tapping it does not reload.
                                    emptyView = StaticConstantClass.loadEmptyView(getActivity(), R.drawable.guard_empty,
                                            "还没有人守护你，要加油哦", "\n");
                                    list_view.getRefreshableView().addHeaderView(emptyView);
                                    isSupportRefresh = false;
                                }
                            }else{
                                // When the success response has no data object, it is handled with
                                // the same empty-state header as an empty list.
                                if(mGuardUserLists == null){
                                    mGuardUserLists = new ArrayList<>();
                                }else{
                                    mGuardUserLists.clear();
                                }
                                initAdapter();
                                myGuardAdapter = null;
                                //list_view显示缺省页
                                if(emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                                {
                                    list_view.getRefreshableView().removeHeaderView(emptyView);
                                }
                                emptyView = StaticConstantClass.loadEmptyView(getActivity(), R.drawable.guard_empty,
                                        "还没有人守护你，要加油哦", "");
                                list_view.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;
                            }
                        }else{
                            // Any response that fails the success test is shown as the
                            // network-error state.
                            if(mGuardUserLists == null){
                                mGuardUserLists = new ArrayList<>();
                            }else{
                                mGuardUserLists.clear();
                            }
                            initAdapter();
                            myGuardAdapter = null;
                            //list_view显示缺省页
                            if(emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                            {
                                list_view.getRefreshableView().removeHeaderView(emptyView);
                            }
                            emptyView = StaticConstantClass.loadEmptyView(getActivity(), R.drawable.empty_network,
                                    "您的网络有异常，点击刷新重试", "");
                            list_view.getRefreshableView().addHeaderView(emptyView);
                            // Enables retry: tapping the error header calls initData again.
                            isSupportRefresh = true;
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only a success toast is shown here. If reading status or code throws a
                // JSONException, the server msg is shown instead, and a missing msg is ignored.
                case 128:
                    mDataObj = response.get();
                    try {
                        if ((mDataObj.has("status") && mDataObj.getString("status").equals("success"))
                                || (mDataObj.has("code") && mDataObj.getInt("code") == 0)) {
                            ToastUtil.showShort("通知成功");
                        }
                    } catch (JSONException e) {
                        try {
                            T.show(DBApplication.getInstance(), mDataObj.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {
                        }
                    }

                    break;
                // On success, stores the new user token and chat key in preferences, then reloads
                // userInfoBean from them so later requests use it. Code 1 shows the server
                // message, and the two credential-error codes clear the login through
                // clearLoginToLogin.
                case 1111:
                    try {
                        if (mJsonObject.has("code") && mJsonObject.optString("status").equals("success") && mJsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(getActivity(),mJsonObject.getString("user_token"),mJsonObject.getString("chat_key"));
                            //更新SP
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getActivity());
                        } else if (mJsonObject.has("code") && mJsonObject.getInt("code") == 1) {
                            T.show(getActivity(), mJsonObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (mJsonObject.has("code") && (mJsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || mJsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, mJsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            if(list_view != null) {
                list_view.onRefreshComplete();
            }
            switch (what) {
                // A failed list request clears the shown data and switches to the network-error
                // header with retry enabled, the same as a non-success response.
                case 122:
                    if(mGuardUserLists == null){
                        mGuardUserLists = new ArrayList<>();
                    }else{
                        mGuardUserLists.clear();
                    }
                    initAdapter();
                    myGuardAdapter = null;
                    //list_view显示缺省页
                    if(emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                    {
                        list_view.getRefreshableView().removeHeaderView(emptyView);
                    }
                    emptyView = StaticConstantClass.loadEmptyView(getActivity(), R.drawable.empty_network,
                            "您的网络有异常，点击刷新重试", "");
                    list_view.getRefreshableView().addHeaderView(emptyView);
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);
                    break;
            }
        }
    };

    /**
     * Handles taps on the error empty view; the id switch has only a default case, so any view it
     * is attached to behaves the same.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if(isSupportRefresh){
                        initData();
                    }
                    break;
            }
        }
    }

    /**
     * Creates and attaches the adapter on first use and only notifies it afterwards. Both paths
     * read mGuardUserLists, which must be non-null before this is called.
     */
    private void initAdapter(){
        if(myGuardAdapter == null ){
            myGuardAdapter = new GuardMeAdapter(getActivity(),mGuardUserLists);
            list_view.getRefreshableView().setAdapter(myGuardAdapter);
        }else{
            myGuardAdapter.notifyDataSetChanged();
        }
    }
}
