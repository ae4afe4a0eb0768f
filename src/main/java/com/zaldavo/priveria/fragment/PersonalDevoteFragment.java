/*
 * Shows a pull-to-refresh list of rows, each carrying a user id and a follow flag, loaded page by
 * page through CallServerUtil.getGiftDevotes for the user_id passed to newInstance. Each row can
 * follow or unfollow its user or open that user's NewPersonalActivity. Every server reply goes to
 * objectHttpListener, which switches on the request code: 119 replaces the list, 120 appends to
 * it, 111 and 112 set the follow flag, and 1111 handles a re-login. The fields page, isToEndList
 * and isLoadingMore are shared between the scroll and refresh callbacks and these replies to keep
 * paging in step. A reply reporting an invalid login calls MyShareperference.loginAgain, whose
 * reply returns to the same listener and reloads from page 0.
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

public class PersonalDevoteFragment extends Fragment {

    /**
     * Next page index to request. initData resets it to 0, and each 119 or 120 reply with a
     * non-empty page adds one. For example, after a refresh fills the list, page is 1, so the next
     * load-more asks for page 1 and, if that returns rows, page becomes 2.
     */
    private int page = 0;

    private View view;
    private PullToRefreshListView pullToRefreshListView;
    private View emptyView;
    /**
     * Holds the same inflated root as view, kept across onCreateView calls so the list and its
     * state are reused instead of rebuilt.
     */
    private View mView;
    /**
     * Stays null until the first non-empty page arrives. The adapter is built over this same list
     * object, so afterwards it is only cleared and appended in place.
     */
    private List<BillboardBean> billboardBeanList;

    private PersonalPopListAdapter personalPopListAdapter;

    private UserInfoBean userInfoBean;
    private String user_id;
    /**
     * Row whose follow or unfollow request last succeeded. rowListener sets it just before
     * delegating, so cases 111 and 112 know which row's flag to change.
     */
    private BillboardBean replyBean;
    //是否全部加载完成了
    private boolean isToEndList = false;
    /**
     * Set by initMoreData and cleared by any 119 or 120 reply, success or failure, so a second
     * load-more cannot start while one is pending.
     */
    private boolean isLoadingMore = false; // 是否正在加载下一页

    /**
     * The id travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment. onCreateView reads it back, and it stays null if no arguments were set.
     */
    public static PersonalDevoteFragment newInstance(String user_id) {
        PersonalDevoteFragment fragment = new PersonalDevoteFragment();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from its old container
        // before being returned again. Adding it to the new container would otherwise fail.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        view = mView = inflater.inflate(R.layout.fragment_devote, container, false);
        emptyView=View.inflate(getActivity(),R.layout.empty_view,null);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view_devote);
        // Only pull-down refresh is enabled. Further pages are requested from the
        // last-item-visible listener set in initEvent.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        userInfoBean = MyShareperference.getUserInfo(getActivity());
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
        }
        initEvent();
        initData();
        return view;
    }

    private void initData() {
        // Resets paging and the end-of-list flag before asking for the first page. Unlike
        // initMoreData, it does not check isLoadingMore.
        page = 0;
        isToEndList = false;
        CallServerUtil.getGiftDevotes(getActivity(), userInfoBean, user_id,4, page, objectHttpListener);
    }

    private void initMoreData() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Requests whatever page the last non-empty reply advanced to.
        CallServerUtil.getGiftDevotes(getActivity(), userInfoBean, user_id, 4,page, objectHttpListener);
    }

    private void initAdapter() {
        // The adapter is created once and bound to billboardBeanList. Because that list is later
        // changed in place, a notifyDataSetChanged is enough on later calls.
        if (personalPopListAdapter == null) {
            personalPopListAdapter = new PersonalPopListAdapter(getActivity(), billboardBeanList, 1, personalListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
        } else {
            personalPopListAdapter.notifyDataSetChanged();
        }
    }

    private PersonalPopListAdapter.PersonalListAdapterClick personalListAdapterClick = new PersonalPopListAdapter.PersonalListAdapterClick() {

        @Override
        public void onClick(int currentPosition, int action) {
            // The follow reply updates the row tapped for that request.
            switch (action) {
                case 0:
                    // A followed flag of 1 sends an unfollow request, and any other value sends a
                    // follow request.
                    if (billboardBeanList.get(currentPosition).getFollowed() == 1) {
                        CallServerUtil.removefollowUser(getActivity(), userInfoBean, null, String.valueOf(billboardBeanList.get(currentPosition).getUserId()), rowListener(billboardBeanList.get(currentPosition)));
                    } else {
                        CallServerUtil.followUser(getActivity(), userInfoBean, null, String.valueOf(billboardBeanList.get(currentPosition).getUserId()), rowListener(billboardBeanList.get(currentPosition)));
                    }
                    break;
                case 1:
                    Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                    intent.putExtra("isclose", true);
                    intent.putExtra("user_id", String.valueOf(billboardBeanList.get(currentPosition).getUserId()));
                    startActivity(intent);
                    break;
            }

        }
    };

    private HttpListener<JSONObject> rowListener(final BillboardBean bean) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // The bean captured when the request was made is stored only on success. A failure
                // passes straight through without touching replyBean.
                replyBean = bean;
                objectHttpListener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                objectHttpListener.onFailed(what, response);
            }
        };
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // The loading flag is cleared before the null check, so it is reset even if the view
            // is gone.
            if (what == 119 || what == 120) {
                isLoadingMore = false;
            }
            if (pullToRefreshListView == null)
                return;
            // Every reply, including follow and re-login replies, stops the refresh indicator.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            switch (what) {
                case 112:
                    try {
                        // Since && binds tighter than ||, the request counts as successful when
                        // status equals "success", or when code equals 0.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            T.showCenter(getActivity(), "取消关注成功", Toast.LENGTH_SHORT);
                            replyBean.setFollowed(0);
                            personalPopListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // The re-login reply comes back to this listener as case 1111.
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 111:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            T.showCenter(getActivity(), "关注成功", Toast.LENGTH_SHORT);
                            replyBean.setFollowed(1);
                            personalPopListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1111:
                    try {
                        // Here success needs a code field, status "success" and code 0 all
                        // together.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            //重新登陆成功
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(getActivity());
                            // Sends the ranking request again with the refreshed token.
                            initData();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            com.zaldavo.priveria.utils.T.show(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // A phone or password error clears the stored login through
                            // StaticConstantClass.
                            StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 120:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject result = jsonObject.getJSONObject("data");
                            JSONArray dvotesarray = result.getJSONArray("content");
                            if (dvotesarray.length() > 0) {
                                // page only advances when rows arrive, so an empty reply leaves it
                                // pointing at the same page.
                                page++;
                                if(billboardBeanList==null){
                                    billboardBeanList=new ArrayList<BillboardBean>();
                                }
                                List<BillboardBean> billboardBeanList1 = JSON.parseArray(dvotesarray.toString(), BillboardBean.class);
                                billboardBeanList.addAll(billboardBeanList1);
                                initAdapter();
                            } else {
                                // Stops the last-item listener from asking again until initData
                                // resets the flag.
                                isToEndList = true;
                                T.show(getActivity(), "没有更多数据了", 1000);
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 119:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject result = jsonObject.getJSONObject("data");
                            JSONArray dvotesarray = result.getJSONArray("content");
                            if (dvotesarray.length() > 0) {
                                page++;
                                if(billboardBeanList==null){
                                    billboardBeanList=new ArrayList<BillboardBean>();
                                }else{
                                    // The existing list is cleared rather than replaced, so the
                                    // adapter keeps pointing at the same object.
                                    billboardBeanList.clear();
                                }
                                List<BillboardBean> billboardBeanList1 = JSON.parseArray(dvotesarray.toString(), BillboardBean.class);
                                billboardBeanList.addAll(billboardBeanList1);
                                initAdapter();
                            } else {
                                // If the list was never created, there is no adapter to update.
                                // Only the empty view is set.
                                if (billboardBeanList != null) {
                                    billboardBeanList.clear();
                                    initAdapter();
                                }
                                // The empty view is shown when the first page has no rows; the
                                // list is also cleared, so it stays empty.
                                pullToRefreshListView.setEmptyView(emptyView);
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            if (what == 119 || what == 120) {
                isLoadingMore = false;
            }
            // Stops the refresh indicator for any failed request.
            pullToRefreshListView.onRefreshComplete();
            switch (what) {
                case 119:
                    // Only a failed first-page load shows the empty view. A failed load-more keeps
                    // the rows already shown.
                    pullToRefreshListView.setEmptyView(emptyView);
                    break;
            }
        }
    };

    private void initEvent() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Each time the last row becomes visible, this requests the next page unless a
                // previous empty page marked the end.
                if (!isToEndList) initMoreData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start logged here is paired with the page end in onPause, under the same page
        // name.
        MobclickAgent.onPageStart("PersonalActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalActivity");
    }
}
