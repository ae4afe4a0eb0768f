/*
 * Shows, in a pull-to-refresh list, the users that the account given by userId follows, and lets
 * the viewer follow or unfollow each one or open their profile. onCreateView wires the view, the
 * listeners and the EventBus registration, then requests page 0. Every request the fragment makes
 * reports to objectListener, either directly or through a per-click wrapper, and objectListener
 * tells the replies apart by their what code. Replies coded 124 replace the list and 125 append to
 * it, while page, isToEndList and isLoadingMore carry the paging state between them. An empty or
 * failed first page swaps in a header view, and only the network-error header reloads when tapped.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.FansFollowListAdapter;
import com.zaldavo.priveria.data.FansFollowBean;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create it through newInstance so the user id arrives in the arguments; without them userId stays
 * 0.
 */
public class NewFollowFragment extends Fragment {

    /**
     * Taken from DBApplication when the fragment is constructed and used for toasts, analytics and
     * inflating empty views, so those calls do not go through getActivity().
     */
    private Context context = DBApplication.getInstance();
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Index of the next page to request. initData resets it to 0 and each non-empty 124 or 125
     * reply adds one: a first page with entries moves it to 1, so the next load-more asks for page
     * 1, and so on.
     */
    private int page = 0;
    /**
     * Created by the first list reply, then cleared and refilled in place rather than replaced.
     */
    private List<FansFollowBean> fansFollowBeen;
    /**
     * Set back to null whenever an empty or error header is shown, so the next initAdapter builds
     * a new adapter and calls setAdapter again instead of only notifying.
     */
    private FansFollowListAdapter fansFollowListAdapter;
    /**
     * Whose follow list is shown; read from the arguments in initViews, 0 when they are missing,
     * and sent to the server as a string.
     */
    private long userId;
    /**
     * Row of the last follow-button click. The follow and unfollow replies update currentBean,
     * the row clicked for that request, even if a refresh has changed the list since.
     */
    private int currentItem = 0;
    // entry whose follow or unfollow reply is being handled
    private FansFollowBean currentBean;
    /**
     * Header currently standing in for an empty or failed list; kept so a later reply can remove
     * it before adding another or showing data.
     */
    private View emptyView;
    /**
     * Rebuilt and attached each time the network-error header is shown.
     */
    private ViewClickListener clickListener;
    // set once a "load more" request returns no further entries
    private boolean isToEndList = false;
    /**
     * Cleared at the start of any 124 or 125 reply, successful or failed, so scrolling cannot
     * start a second load-more before a page reply comes back.
     */
    private boolean isLoadingMore = false; // 是否正在加载下一页
    /**
     * True only while the network-error header is showing; ViewClickListener reloads only in that
     * state, so tapping the no-follows header does nothing.
     */
    private boolean isSupportRefresh = false;

    /**
     * Stores the id under the "userId" key that initViews reads back.
     */
    public static NewFollowFragment newInstance(long userId) {
        NewFollowFragment fragment = new NewFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fans, container, false);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initViews(view);
        initEvent();
        initData();
        return view;
    }

    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Only pull-down refresh is enabled; later pages load through the last-item listener set
        // in initEvent, not through a pull-up gesture.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("userId", 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof RefreshMyEvent) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts over from page 0 and clears isToEndList so load-more works again after the list had
     * reached its end. It does not check isLoadingMore, so a refresh can overlap a pending
     * load-more.
     */
    private void initData() {
        page = 0;
        isToEndList = false;
        CallServerUtil.getUserFollow(getActivity(), StaticConstantClass.userInfoBean, String.valueOf(userId), page, objectListener);
    }

    /**
     * Sends the current page index, which the last successful reply has already advanced; does
     * nothing once the end was reached or while a page request is pending.
     */
    private void initMoreData() {
        if (isToEndList || isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        CallServerUtil.getUserFollow(getActivity(), StaticConstantClass.userInfoBean, String.valueOf(userId), page, objectListener);
    }

    /**
     * The first call builds the adapter over fansFollowBeen and attaches it to the inner ListView;
     * later calls only notify it, until the reply handler nulls the field to force a rebuild.
     */
    private void initAdapter() {
        if (fansFollowListAdapter == null) {
            fansFollowListAdapter = new FansFollowListAdapter(getActivity(), fansFollowBeen, fansFollowListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(fansFollowListAdapter);
        } else {
            fansFollowListAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                initData();
            }
        });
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
     * Handles taps reported by the adapter: type 0 is the follow button, type 1 opens the tapped
     * user's profile, and other types are ignored.
     */
    private FansFollowListAdapter.FansFollowListAdapterClick fansFollowListAdapterClick = new FansFollowListAdapter.FansFollowListAdapterClick() {
        @Override
        public void onClick(int position, int type) {
            currentItem = position;
            switch (type) {
                case 0:
                    // When needShowLoginDialog returns true the tap ends here and no follow
                    // request is sent.
                    if (StaticConstantClass.needShowLoginDialog(getActivity()))
                        return;
                    // The wrapper below copies these into currentItem and currentBean just before
                    // delegating, because the 111 and 112 branches of objectListener read
                    // currentBean rather than a position.
                    final int clickedItem = position;
                    final FansFollowBean clickedBean = fansFollowBeen.get(position);
                    HttpListener<JSONObject> followListener = new HttpListener<JSONObject>() {
                        @Override
                        public void onSucceed(int what, Response<JSONObject> response) {
                            currentItem = clickedItem;
                            currentBean = clickedBean;
                            objectListener.onSucceed(what, response);
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            objectListener.onFailed(what, response);
                        }
                    };
                    // An is_follow of "1", compared ignoring case, means already followed, so the
                    // tap unfollows; any other value follows. objectListener then sets the flag
                    // according to the reply's what code.
                    if (fansFollowBeen.get(position).getIs_follow().equalsIgnoreCase("1")) {
                        CallServerUtil.removefollowUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), followListener);
                    } else {
                        CallServerUtil.followUser(getActivity(), StaticConstantClass.userInfoBean, null, String.valueOf(fansFollowBeen.get(position).getUser_id()), followListener);
                    }
                    break;
                case 1:
                    MobclickAgent.onEvent(context, "100043");
                    // Opens the tapped user's profile, passing the id as a string under "user_id"
                    // together with isclose set to true.
                    Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                    intent.putExtra("isclose", true);
                    intent.putExtra("user_id", String.valueOf(fansFollowBeen.get(position).getUser_id()));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Single listener for every request in this fragment, keyed by what: 124 and 125 are list
     * pages, 111 and 112 are follow and unfollow results, and 1111 is a reply carrying a new user
     * token.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Clears the load-more flag before parsing, so a malformed page reply cannot leave
            // paging blocked.
            if (what == 124 || what == 125) {
                isLoadingMore = false;
            }
            // Stops any pull-to-refresh animation on every reply, follow results included.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            switch (what) {
                case 1111:
                    try {
                        // Only a reply with code 0 and status "success" stores the new user_token
                        // and chat_key and reloads the cached user info. Code 1 shows the server
                        // message, and the two account errors clear the login through
                        // clearLoginToLogin.
                        if (jsonObject.has("code")&&jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getActivity());
                        } else if(jsonObject.has("code")&&jsonObject.getInt("code") == 1){
                            T.show(context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        }else if(jsonObject.has("code")&&(jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)){
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 124:
                    try {
                        // Either a "success" status or a code of 0 counts as success; anything
                        // else, including a body with neither field, shows the network-error
                        // header.
                        if ((jsonObject.has("status")&&jsonObject.getString("status").equals("success")) || (jsonObject.has("code")&&jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("follow_list")){
                                JSONArray favourite_list = jsonObject.getJSONArray("follow_list");
                                if (favourite_list.length() > 0) {
                                    // A non-empty first page replaces the list: the old header is
                                    // removed, page goes from 0 to 1, and the entries are parsed
                                    // from follow_list.
                                    isSupportRefresh = false;
                                    if (emptyView!=null&&pullToRefreshListView.getRefreshableView().getHeaderViewsCount()>0)
                                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                    page++;
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<>();
                                    } else {
                                        fansFollowBeen.clear();
                                    }
                                    List<FansFollowBean> fansFollowBeen1 = JsonHelper.fromJsonToJava(favourite_list, FansFollowBean.class);
                                    fansFollowBeen.addAll(fansFollowBeen1);
                                    initAdapter();
                                } else {
                                    // With an empty follow_list the cleared list is pushed to the
                                    // current adapter so the old rows vanish, and then the field
                                    // is nulled so later data attaches a fresh adapter. The old
                                    // header is swapped for a no-follows header that does not
                                    // reload when tapped.
                                    if (fansFollowBeen==null){
                                        fansFollowBeen = new ArrayList<>();
                                    }else
                                        fansFollowBeen.clear();
                                    initAdapter();
                                    fansFollowListAdapter = null;
                                    if (emptyView!=null&&pullToRefreshListView.getRefreshableView().getHeaderViewsCount()>0)
                                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                    emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "还没关注任何人！！", "");
                                    emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.TRANSPARENT);
                                    pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                    isSupportRefresh = false;
                                }
                            }else{
                                // A success body without follow_list is handled the same way as an
                                // empty list.
                                if (fansFollowBeen==null){
                                    fansFollowBeen = new ArrayList<>();
                                }else
                                    fansFollowBeen.clear();
                                initAdapter();
                                fansFollowListAdapter = null;
                                if (emptyView!=null&&pullToRefreshListView.getRefreshableView().getHeaderViewsCount()>0)
                                    pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                                emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "还没关注任何人！！", "");
                                emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.TRANSPARENT);
                                pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;
                            }
                        }else{
                            // A reply that is not a success shows the network-error header and
                            // enables tap-to-reload through ViewClickListener.
                            if (fansFollowBeen==null){
                                fansFollowBeen = new ArrayList<>();
                            }else
                                fansFollowBeen.clear();
                            initAdapter();
                            fansFollowListAdapter = null;
                            if (emptyView!=null&&pullToRefreshListView.getRefreshableView().getHeaderViewsCount()>0)
                                pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                            emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                            emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.TRANSPARENT);
                            pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                            isSupportRefresh = true;
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);
                        }
                    } catch (Exception e) {
                        // Errors are only logged, and the list keeps whatever state the branch
                        // reached before the exception.
                        e.printStackTrace();
                    }
                    break;
                case 125:
                    try {
                        // A load-more reply never clears the list. With entries it drops the
                        // ListView's empty view, advances page and appends. For example, after two
                        // pages have loaded page is 2, and an empty follow_list here sets
                        // isToEndList, so scrolling stops requesting until initData resets it. A
                        // missing follow_list or a failed status changes nothing, so the next
                        // last-item event asks for the same page again.
                        if ((jsonObject.has("status")&&jsonObject.getString("status").equals("success")) ||(jsonObject.has("code")&&jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("follow_list")){
                                JSONArray favourite_list = jsonObject.getJSONArray("follow_list");
                                if (favourite_list.length() > 0) {
                                    View viewEmpty = pullToRefreshListView.getRefreshableView().getEmptyView();
                                    if (viewEmpty!=null)
                                        pullToRefreshListView.removeView(viewEmpty);
                                    pullToRefreshListView.setEmptyView(null);
                                    page++;
                                    if (fansFollowBeen == null) {
                                        fansFollowBeen = new ArrayList<>();
                                    }
                                    List<FansFollowBean> fansFollowBeen1 = JsonHelper.fromJsonToJava(favourite_list, FansFollowBean.class);
                                    fansFollowBeen.addAll(fansFollowBeen1);
                                    initAdapter();
                                } else {
                                    isToEndList = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 111:
                        try {
                            // Marks the entry captured at click time as followed, shows a centred
                            // toast and redraws. A login-status-invalid code starts loginAgain
                            // with this same listener instead, and any exception here is swallowed
                            // without logging.
                            if ((jsonObject.has("status")&&jsonObject.getString("status").equals("success")) || (jsonObject.has("code")&&jsonObject.getInt("code") == 0)) {
                                currentBean.setIs_follow("1");
                                T.showCenter(context,"关注成功",Toast.LENGTH_SHORT);
                                if (fansFollowListAdapter != null)
                                    fansFollowListAdapter.notifyDataSetChanged();
                            } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                            }
                        } catch (Exception e) {
                        }
                    break;
                case 112:
                        try {
                            // Mirrors the 111 branch and sets is_follow to "0" after a successful
                            // unfollow.
                            if ((jsonObject.has("status")&&jsonObject.getString("status").equals("success")) || (jsonObject.has("code")&&jsonObject.getInt("code") == 0)) {
                                currentBean.setIs_follow("0");
                                T.showCenter(context,"取消关注成功",Toast.LENGTH_SHORT);
                                fansFollowListAdapter.notifyDataSetChanged();
                            } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                            }
                        } catch (Exception e) {
                        }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Clears the load-more flag as onSucceed does, and stops the refresh animation only
            // when the view exists.
            if (what == 124 || what == 125) {
                isLoadingMore = false;
            }
            if (pullToRefreshListView!=null)
            pullToRefreshListView.onRefreshComplete();
            switch (what) {
                // Only a failed first-page request changes the list: it is emptied and the
                // network-error header with tap-to-reload appears. After a failed 125 the page
                // index is unchanged, so the next last-item event retries the same page.
                case 124:
                    if (fansFollowBeen==null){
                        fansFollowBeen = new ArrayList<>();
                    }else
                        fansFollowBeen.clear();
                    initAdapter();
                    fansFollowListAdapter = null;
                    if (emptyView!=null&&pullToRefreshListView.getRefreshableView().getHeaderViewsCount()>0)
                        pullToRefreshListView.getRefreshableView().removeHeaderView(emptyView);
                    emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                    emptyView.findViewById(R.id.main_empty_view).setBackgroundColor(Color.TRANSPARENT);
                    pullToRefreshListView.getRefreshableView().addHeaderView(emptyView);
                    isSupportRefresh = true;
                    clickListener = new ViewClickListener();
                    emptyView.setOnClickListener(clickListener);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Click handler for the empty header; it reloads from page 0 only while isSupportRefresh is
     * true.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (isSupportRefresh) {
                page = 0;
                initData();
            }
        }
    }
}
