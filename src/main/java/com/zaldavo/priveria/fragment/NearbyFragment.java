/*
 * Shows a paged list of nearby users fetched from the server and filtered by sex and day values
 * that are kept in shared preferences. onCreateView loads the saved filter and sets up the list,
 * and onResume requests page 0. Near the bottom of the list, scrolling requests the next page,
 * while swipe-to-refresh and filter changes start over at page 0. objectListener parses each
 * response into the adapter, then clears the loading flag and the refresh spinner. EventBus events
 * open the filter dialog, apply its result, or reload after location succeeds.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NearbyAdapter;
import com.zaldavo.priveria.data.NearFilterDataBeen;
import com.zaldavo.priveria.data.NearbyData;
import com.zaldavo.priveria.event.LocatioSucceedSEvent;
import com.zaldavo.priveria.event.NearFilterResultEvent;
import com.zaldavo.priveria.event.ShowNearbyDialogEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends Fragment {

    /**
     * Kept across view recreation so the layout is inflated only once, although initViews still
     * runs on every onCreateView.
     */
    private View mView;
    private SwipeRefreshLayout listViewRefresh;
    private RecyclerView pullToRefreshListView;
    private NearbyAdapter mNearbyAdapter;

    /**
     * Zero-based page of the last request; the response handler reads it to decide whether the top
     * and popular lives are set, and which flag the adapter gets.
     */
    private int pageNo = 0;
    private int mSex = 0;
    private int mDay = 0;
    /**
     * Set once the server returns fewer users than its size value; it blocks further scroll loads
     * until a page-0 request clears it.
     */
    private boolean lastPage;
    /**
     * True while a scroll-triggered page is in flight, so idle events cannot advance pageNo twice;
     * the response and failure paths clear it.
     */
    private boolean isload = false;
    private NearbyData mNearbyData;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Records an analytics event each time the fragment becomes visible.
            MobclickAgent.onEvent(getActivity(), "100208");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_nearby, null);
        }

        // A reused view may still belong to the container of an earlier onCreateView, and adding a
        // view that has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        // Paired with unregister in onDestroyView; registering the same subscriber twice makes
        // EventBus throw.
        EventBus.getDefault().register(this);

        NearFilterDataBeen nearFilterDataBeen = MyShareperference.getNearFilter(getContext());//获取storage中的搜索条件
        if (nearFilterDataBeen != null) {
            mSex = nearFilterDataBeen.sex;
            mDay = nearFilterDataBeen.day;
        }
        initViews();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list from the first page.
        getListData(0);
    }

    /**
     * Receives every posted event type on the main thread; anything not matched below is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event2) {
        if (event2 instanceof ShowNearbyDialogEvent) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            NearbyFilterDialogFragment nearbyDialogFragment = NearbyFilterDialogFragment.newInstance(mSex, mDay);
            ft.add(nearbyDialogFragment, "NearbyFilterDialogFragment");
            // Allowing state loss lets the dialog open even after the activity saved its state.
            ft.commitAllowingStateLoss();
        } else if (event2 instanceof NearFilterResultEvent) {
            // A new filter restarts paging; because the page is 0, getListData also clears
            // lastPage and isload.
            pageNo = 0;
            mSex = ((NearFilterResultEvent) event2).sex;
            mDay = ((NearFilterResultEvent) event2).day;
            MyShareperference.saveNearFilter(getContext(), mSex, mDay);//保存附近过滤条件
            getListData();
        } else if (event2 instanceof LocatioSucceedSEvent) {
            getListData();
        }
    }

    private void initViews() {

        listViewRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.listViewRefresh);
        pullToRefreshListView = (RecyclerView) mView.findViewById(R.id.list_view);

        mNearbyAdapter = new NearbyAdapter(getContext());
        pullToRefreshListView.setLayoutManager(new LinearLayoutManager(getContext()));
        pullToRefreshListView.setAdapter(mNearbyAdapter);

        listViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                lastPage = false;
                isload = false;
                getListData();
            }

        });

        pullToRefreshListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page only if the last scroll ended within 600 px of the end,
                // scrolling has stopped, nothing is loading and the last page has not been
                // reached.
                if (loadStatus && newState == RecyclerView.SCROLL_STATE_IDLE && !isload && !lastPage) {
                    isload = true;
                    pageNo++;
                    getListData();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadStatus = isSlideToBottom(recyclerView);
            }
        });
    }

    /**
     * Example: extent 1000 plus offset 3500 gives 4500, which is at least range 5000 minus 600, so
     * it returns true; a null view returns false.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange() - 600)
            return true;
        return false;
    }

    /**
     * Written in onScrolled and read in onScrollStateChanged.
     */
    private boolean loadStatus;

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            String status = "";
            int code = -1;
            JSONObject jsonObject = null;

            JSONObject jsonObject1 = response.get();
            // Only responses tagged 129 are handled; others leave isload and the spinner
            // unchanged.
            if (what == 129) {
                try {
                    if (jsonObject1.has("status"))
                        status = jsonObject1.getString("status");
                    // status starts empty, so a response without a status field is not treated as
                    // success.
                    if (status.equalsIgnoreCase("success")) {

                        if (jsonObject1.has("code"))
                            code = jsonObject1.getInt("code");
                        if (code == 0) {
                            jsonObject = jsonObject1.getJSONObject("data");
                            if (jsonObject != null) {
                                mNearbyData = JSON.parseObject(jsonObject.toString(), NearbyData.class);
                                if (mNearbyData != null) {
                                    // Example: size 20 with 7 users marks the last page and flags
                                    // the seventh user; with 0 users the adapter is told directly
                                    // through setLastIndex(true).
                                    if (mNearbyData.users != null && mNearbyData.size > mNearbyData.users.size()) {
                                        lastPage = true;
                                        if (mNearbyData.users.size() == 0) {
                                            mNearbyAdapter.setLastIndex(true);
                                        } else {
                                            mNearbyAdapter.setLastIndex(false);
                                            mNearbyData.users.get(mNearbyData.users.size() - 1).lastPage = true;
                                        }
                                    }
                                    // Top and popular lives come only with the first page.
                                    if (pageNo == 0) {
                                        if (mNearbyData.topLives != null)
                                            mNearbyAdapter.setTopLiveData(mNearbyData.topLives);
                                        if (mNearbyData.popularLives != null)
                                            mNearbyAdapter.setPopularLiveData(mNearbyData.popularLives);
                                    }
                                    // The flag is true only for page 0, which lets the adapter
                                    // tell a fresh list from a later page.
                                    if (mNearbyData.users != null)
                                        mNearbyAdapter.setNearUserData(mNearbyData.users, pageNo == 0 ? true : false);
                                }
                            } else {
                                // A response without data is treated as the end of the list.
                                lastPage = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // malformed response: a failed next page is given back, then the loading state is reset below
                    if (isload && pageNo > 0)
                        pageNo--;
                } finally {
                    // Runs for every outcome, including a non-success status or non-zero code, so
                    // the spinner always stops and scrolling may request again.
                    isload = false;
                    if (listViewRefresh != null)
                        listViewRefresh.setRefreshing(false);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Gives back the failed page; for example, pageNo 3 fails, drops to 2, and the next
            // scroll asks for 3 again.
            if (isload && pageNo > 0)
                pageNo--;
            isload = false;
            if (listViewRefresh != null)
                listViewRefresh.setRefreshing(false);
        }
    };

    /**
     * Repeats the request for the current page with the current filter.
     */
    public void getListData() {
        getListData(pageNo);
    }

    public void getListData(int pageNo) {
        // Stored before the request so the response handler sees the page that was asked for.
        this.pageNo = pageNo;
        if (pageNo == 0) {
            lastPage = false;
            isload = false;
        }
        // The request is asynchronous; its result arrives in objectListener.
        CallServerUtil.getChatVicinity(getActivity(), pageNo, mSex, mDay, objectListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so a recreated view can register again.
        EventBus.getDefault().unregister(this);
    }
}
