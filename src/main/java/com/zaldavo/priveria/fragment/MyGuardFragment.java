/*
 * Lists the anchors the current user guards in a pull-to-refresh ListView, loading on creation and
 * on each pull from the top. One HttpListener handles both the list request (what 123) and a token
 * reply (what 1111). List replies either refill mGuardAnchorLists and the adapter, or put a header
 * view in front of the list for the no-data and network-error states. The callbacks share the
 * list, the adapter reference, the current header (emptyView) and isSupportRefresh, which lets a
 * tap on the error header retry. A renew tap inside a row opens BuyGuardFragment as a dialog for
 * that anchor.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.MyGuardAdapter;
import com.zaldavo.priveria.data.GuardAnchorListBeen;
import com.zaldavo.priveria.fragment.livefragment.BuyGuardFragment;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGuardFragment extends Fragment {

    /**
     * Filled by ButterKnife in onCreateView through MyGuardFragment_ViewBinding, so it is null
     * before binding and after unbind.
     */
    @BindView(R.id.list_view)PullToRefreshListView list_view;
    private MyGuardAdapter myGuardAdapter;
    private View emptyView;
    /**
     * Set true only when the network-error header is shown; ViewClickListener retries only while
     * it is true.
     */
    private boolean isSupportRefresh = false;
    private ViewClickListener clickListener;

    /**
     * Created on the first reply and afterwards only cleared and refilled, never replaced.
     */
    private List<GuardAnchorListBeen> mGuardAnchorLists;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myguard,container,false);

        // Must run before initViews, which dereferences list_view.
        ButterKnife.bind(this,view);
        initViews();
        // First load; nothing else on screen changes until objectListener answers.
        initData();
        return view;
    }

    private void initViews() {
        // Only a pull from the top triggers a refresh.
        list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });


    }

    private void initData() {
        // With a null userInfoBean no request is sent, so no listener callback follows this call.
        if (StaticConstantClass.userInfoBean != null){
            CallServerUtil.getGuardAnchorlist(getActivity(),String.valueOf(StaticConstantClass.userInfoBean.getUser_id()),StaticConstantClass.userInfoBean,objectListener);
        }
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Stopped first so the refresh spinner ends whichever branch follows, including a
            // parse exception.
            list_view.onRefreshComplete();
            JSONObject jsonObject = response.get();
            switch (what){
                case 123:
                    try {

                        // Success means status "success" or code 0, because && binds tighter than
                        // ||; any other reply is shown as a network error below.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject data_json = jsonObject.optJSONObject("data");
                            if (data_json != null && data_json.has("guard_list")) {
                                JSONArray js_glu_list = data_json.getJSONArray("guard_list");
                                // A non-empty guard_list clears the error flag, drops any header
                                // and shows the parsed rows.
                                if (js_glu_list.length() > 0) {
                                    isSupportRefresh = false;

                                    // The header is removed only when the inner ListView reports
                                    // at least one header.
                                    if(emptyView!=null&& list_view.getRefreshableView().getHeaderViewsCount()>0)
                                        list_view.getRefreshableView().removeHeaderView(emptyView);

                                    if(mGuardAnchorLists == null)
                                        mGuardAnchorLists = new ArrayList<>();
                                    else
                                        mGuardAnchorLists.clear();

                                    mGuardAnchorLists.addAll(JSON.parseArray(js_glu_list.toString(),GuardAnchorListBeen.class));

                                    // Creates and attaches the adapter the first time; otherwise
                                    // it only notifies the existing one.
                                    initAdapter();


                                } else {
                                    if(mGuardAnchorLists == null)
                                        mGuardAnchorLists = new ArrayList<>();
                                    else
                                        mGuardAnchorLists.clear();
                                    // The emptied list is pushed to the current adapter, or to a
                                    // newly attached one, first; nulling the reference afterwards
                                    // makes the next non-empty reply build and attach a fresh
                                    // adapter.
                                    initAdapter();

                                    myGuardAdapter = null;

                                    if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                                        list_view.getRefreshableView().removeHeaderView(emptyView);
                                    // The previous header was removed just above, so repeated
                                    // empty replies replace the header instead of adding another.
                                    emptyView = StaticConstantClass.loadEmptyView(getActivity(), R.drawable.guard_empty, "你还没有守护任何主播", "\n");
                                    list_view.getRefreshableView().addHeaderView(emptyView);
                                    isSupportRefresh = false;

                                }
                            } else {
                                // A reply without data or without guard_list gets the same
                                // no-guard state as an empty array.
                                if(mGuardAnchorLists == null)
                                    mGuardAnchorLists = new ArrayList<>();
                                else
                                    mGuardAnchorLists.clear();
                                initAdapter();

                                myGuardAdapter = null;

                                if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                                    list_view.getRefreshableView().removeHeaderView(emptyView);
                                emptyView = StaticConstantClass.loadEmptyView(getActivity(), R.drawable.guard_empty, "你还没有守护任何主播", "");
                                list_view.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;

                            }

                        } else {

                                // A reply that is not successful is shown as the network-error
                                // header; isSupportRefresh is set so that tapping it calls
                                // initData again.
                                if(mGuardAnchorLists == null)
                                    mGuardAnchorLists = new ArrayList<>();
                                else
                                    mGuardAnchorLists.clear();
                                initAdapter();

                                myGuardAdapter = null;

                                if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                                    list_view.getRefreshableView().removeHeaderView(emptyView);
                                emptyView = StaticConstantClass.loadEmptyView(getActivity(), R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                                list_view.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = true;
                                clickListener = new ViewClickListener();
                                emptyView.setOnClickListener(clickListener);

                        }

                    } catch (Exception e) {
                        // A parsing exception is only printed; the list and header stay as they
                        // were before this reply.
                        e.printStackTrace();
                    }
                    break;
                // Token-refresh result: on success the stored token and chat key are updated and
                // userInfoBean is reloaded. Code 1 shows the server message, and 30001/30002 clear
                // the login. A missing "status" key counts as not successful.
                case 1111:
                    try {

                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {

                            // getString runs before the update and throws when user_token or
                            // chat_key is missing, so the catch below is reached with nothing
                            // stored.
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));

                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getActivity());
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(getActivity(), jsonObject.getString("msg"), 1);

                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {

                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonObject);

                        }

                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Null-checked because the binding may have been cleared before the failure arrives.
            if (list_view != null) {
                list_view.onRefreshComplete();
            }


            switch (what){
                // Only failures of the list request (123) change the screen; others just stop the
                // spinner.
                case 123:
                    // Same list and adapter reset as a non-successful reply, ending in the
                    // retryable network-error header.
                    if(mGuardAnchorLists == null)
                        mGuardAnchorLists = new ArrayList<>();
                    else
                        mGuardAnchorLists.clear();
                    initAdapter();

                    myGuardAdapter = null;

                    if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0)
                        list_view.getRefreshableView().removeHeaderView(emptyView);
                    emptyView = StaticConstantClass.loadEmptyView(getActivity(), R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                    list_view.getRefreshableView().addHeaderView(emptyView);
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);
                    break;
            }
        }
    };

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Sends a new request only while the last list reply left the error state.
            if (isSupportRefresh)
                initData();

        }
    }

    /**
     * mGuardAnchorLists is handed to the adapter's constructor once. Later replies clear and
     * refill that same list and call notifyDataSetChanged instead of calling setAdapter again.
     */
    private void initAdapter() {
        if (myGuardAdapter == null){

            myGuardAdapter = new MyGuardAdapter(getActivity(), mGuardAnchorLists,renewClickListener);
            list_view.getRefreshableView().setAdapter(myGuardAdapter);

        }else {
            myGuardAdapter.notifyDataSetChanged();

        }

    }
    MyGuardAdapter.RenewClickListener renewClickListener = new MyGuardAdapter.RenewClickListener() {
        @Override
        public void RenewClick(int position, String anchor_id) {
            // Skips the dialog when the fragment is no longer attached, since both the fragment
            // manager and the activity are needed.
            if (getFragmentManager()==null || getActivity() == null) {
                return;
            }

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
           // The row position and anchor id are passed to the dialog, and the tag names it in the
           // activity's fragment manager.
           BuyGuardFragment.newInstance(position, anchor_id).show(fragmentManager, "BuyGuardFragment");


        }
    };




}
