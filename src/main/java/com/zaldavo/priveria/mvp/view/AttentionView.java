/*
 * Drives a screen built from two horizontal lists of followed users' LiveListBean items, a
 * two-column grid that shows recommendations four at a time, and a vertical feed of
 * DynamicItemModel posts inside a nested scroll view. The presenter pushes data in through the
 * public setters and the follow response callbacks. User actions go back out: pull-to-refresh and
 * follow buttons go to the presenter, and feed clicks and scrolling to the end go to its fragment.
 * Taps on list items launch StreamLookActivity or NewPersonalActivity. The backing lists belong to
 * this class and are wrapped once by their adapters, so setters clear and refill them in place
 * before notifying. Only one follow or unfollow request may be pending at a time;
 * waitFollowResponse and followData track it until a Succeed or Failed callback arrives.
 */
package com.zaldavo.priveria.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.DynamicItemAdapter;
import com.zaldavo.priveria.adapter.FollowAdapter;
import com.zaldavo.priveria.adapter.attention.LivingAttentionRecyclerAdapter;
import com.zaldavo.priveria.adapter.attention.NormalAttentionRecyclerAdapter;
import com.zaldavo.priveria.adapter.attention.RecommendAttentionRecyclerAdapter;
import com.zaldavo.priveria.fragment.FeaturedFragment;
import com.zaldavo.priveria.fragment.HomeFragment;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.mvp.presenter.AttentionPresenter;
import com.zaldavo.priveria.network.beans.FollowResponse;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.network.beans.RecommendationInfoBean;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.AutoSwipeRefreshLayout;
import com.zaldavo.priveria.view.CustomNestedScrollView;
import com.zaldavo.priveria.widget.recycler.DefaultItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AttentionView {
    private static final String TAG = "AttentionView";
    private AutoSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recommendRecyclerView;
    private RecyclerView livingAttentionRecyclerView;
    private RecyclerView normalAttentionRecyclerView;
    private LinearLayout changeRecommendListContent;
    private RelativeLayout recommendAttentionTitleContent;
    /**
     * Each list is created once and handed to its adapter in the field initializers below. Setters
     * must refill them in place rather than replace them, or the adapters would keep showing the
     * old objects.
     */
    private ArrayList<LiveInfoBean.LiveListBean> livingAttentionListBeans = new ArrayList<>();
    private ArrayList<LiveInfoBean.LiveListBean> normalAttentionListBeans = new ArrayList<>();
    /**
     * Never reassigned in this class, so every player launch from here sends true under
     * "isFromFollow".
     */
    private boolean isFromFollow = true;
    /**
     * Full recommendation list from the presenter. At most four entries of it are copied into
     * recommendationAdapterBeans for display at any time.
     */
    private ArrayList<RecommendationInfoBean.RecommendationDataBean> recommendationDataBeans = new ArrayList<>();
    //当前显示的推荐列表对应表
    private ArrayList<RecommendationInfoBean.RecommendationDataBean> recommendationAdapterBeans = new ArrayList<>();
    private View rootView;
    private AttentionPresenter attentionPresenter;
    /**
     * These initializers run after the list fields above are initialized, because Java runs field
     * initializers in declaration order. So each adapter receives a non-null list that this class
     * keeps mutating.
     */
    private LivingAttentionRecyclerAdapter livingAttentionRecyclerAdapter = new LivingAttentionRecyclerAdapter(livingAttentionListBeans);
    private NormalAttentionRecyclerAdapter normalAttentionRecyclerAdapter = new NormalAttentionRecyclerAdapter(normalAttentionListBeans);
    private RecommendAttentionRecyclerAdapter recommendAttentionRecyclerAdapter = new RecommendAttentionRecyclerAdapter(recommendationAdapterBeans);
    /**
     * One listener is shared by all three adapters. It tells them apart by reference and indexes
     * the list that the clicked adapter displays, so a position is only valid while that list is
     * unchanged.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (adapter == livingAttentionRecyclerAdapter) {
                LiveInfoBean.LiveListBean liveListBean = livingAttentionListBeans.get(position);
                toLiveFragment(liveListBean);
            } else if (adapter == normalAttentionRecyclerAdapter) {
                toUserSpace(normalAttentionListBeans.get(position));
            } else if (adapter == recommendAttentionRecyclerAdapter) {
                RecommendationInfoBean.RecommendationDataBean recommendationDataBean = recommendationAdapterBeans.get(position);
                String liveUrl = recommendationDataBean.getLive_high_uri();
                // A recommendation with a null or empty live_high_uri opens the profile screen;
                // any other value opens the player.
                if (liveUrl == null || liveUrl.isEmpty()) {
                    toUserSpace(recommendationDataBean);
                } else {
                    toLiveFragment(recommendationDataBean);
                }
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            attentionPresenter.refreshData();
        }
    };
    /**
     * Page counter for the recommendation grid. It is incremented per tap on the change button and
     * reset to 0 by setRecommendationList, or by refreshRecommendationList when the page would
     * start past the data.
     */
    private int currentRecommend;
    private RecommendAttentionRecyclerAdapter.OnFollowButtonClickedListener onFollowButtonClickedListener = new RecommendAttentionRecyclerAdapter.OnFollowButtonClickedListener() {
        @Override
        public void clicked(RecommendationInfoBean.RecommendationDataBean recommendationDataBean, int position) {
            // While a request is pending, further taps only show a message and are dropped. This
            // keeps followData pointing at the item that the next response belongs to.
            if (waitFollowResponse) {
                T.showLong(getContext(), "正在处理上一个关注请求");
                return;
            }
            followData = recommendationDataBean;
            waitFollowResponse = true;
            // The bean's current followed flag chooses follow or unfollow. The flag itself is
            // flipped only later, in a success callback with code 0.
            if (!recommendationDataBean.isFollowed()) {
                attentionPresenter.followUser(recommendationDataBean);
            } else {
                attentionPresenter.removeFollowUser(recommendationDataBean);
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only changeRecommendListContent is given this listener. The id check makes a click
            // from any other view do nothing.
            if (v.getId() == R.id.change_recommend_content) {
                currentRecommend++;
                refreshRecommendationList();
            }
        }
    };
    /**
     * Holds the item whose follow request is pending; it is set together with waitFollowResponse
     * in the follow-button listener.
     */
    private RecommendationInfoBean.RecommendationDataBean followData;
    private boolean waitFollowResponse;
    private RecyclerView dynamicRecyclerView;
    private FollowAdapter followAdapter;
    private FrameLayout dynamicEmptyLayout;
    private View dynamicEmptyView;
    private Button loginBtn;
    private ProgressBar dynamicLoadProcess;
    private ProgressBar dynamicLoadingProcess;
    /**
     * Feed clicks are forwarded unchanged to the fragment, which owns the handling for each click
     * type.
     */
    private DynamicItemAdapter.DynamicClickEvent onDynamicClickEvent = new DynamicItemAdapter.DynamicClickEvent() {
        @Override
        public void onClick(int position, int type, String content) {
            attentionPresenter.getAttentionFragment().onDynamicClickEvent(position, type, content);
        }
    };
    /**
     * The flag is set before loadMoreDynamic runs, so isSlideToBottom() already reads true during
     * that call. It stays true until setSlideToBottom(false) is called.
     */
    private CustomNestedScrollView.OnScrollChangeListener onScrollChangeListener = new CustomNestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollToEnd() {
            //滑动到底部
            isSlideToBottom = true;
            attentionPresenter.getAttentionFragment().loadMoreDynamic();
        }

        @Override
        public void onScrollToStart() {

        }
    };
    private CustomNestedScrollView contentScrollView;
    private boolean isSlideToBottom;

    /**
     * rootView is assigned first because getContext() reads it while the empty view is built.
     * Views are looked up before initAttentionAdapterData binds adapters to them. Listeners are
     * attached last, once the adapters are bound.
     */
    public AttentionView(AttentionPresenter attentionPresenter, View rootView) {
        this.rootView = rootView;
        this.attentionPresenter = attentionPresenter;
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        contentScrollView = this.rootView.findViewById(R.id.content_scroll);
        recommendRecyclerView = this.rootView.findViewById(R.id.recommend_rv);
        livingAttentionRecyclerView = this.rootView.findViewById(R.id.living_attention_rv);
        normalAttentionRecyclerView = this.rootView.findViewById(R.id.normal_attention_rv);
        changeRecommendListContent = this.rootView.findViewById(R.id.change_recommend_content);
        recommendAttentionTitleContent = this.rootView.findViewById(R.id.recommend_attention_title);
        dynamicRecyclerView = this.rootView.findViewById(R.id.dynamic_rv);
        dynamicEmptyLayout = this.rootView.findViewById(R.id.dynamic_empty_view_layout);
        dynamicEmptyView = StaticConstantClass.loadEmptyView(getContext(), R.drawable.empty_live_no_content, "您还没有关注的人", "或关注的人没发布动态\n  \n  ");
        // Clearing the frame first leaves this empty view as its only child.
        dynamicEmptyLayout.removeAllViews();
        dynamicEmptyLayout.addView(dynamicEmptyView);
        // The login button lives inside the empty view, so showLoginButton toggles it within the
        // feed's empty state.
        loginBtn = dynamicEmptyView.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticConstantClass.needShowLoginDialog(attentionPresenter.getActivity());
            }
        });
        dynamicLoadProcess = this.rootView.findViewById(R.id.dynamic_load_process);
        dynamicLoadingProcess = this.rootView.findViewById(R.id.dynamic_loading_process);
        initAttentionAdapterData();
        initListener();
    }

    /**
     * Replaces the contents in place and redraws the whole row. Passing null makes
     * ArrayList.addAll throw a NullPointerException.
     */
    public void setLivingAttentionList(ArrayList<LiveInfoBean.LiveListBean> livingAttentionListBeans) {
        this.livingAttentionListBeans.clear();
        this.livingAttentionListBeans.addAll(livingAttentionListBeans);
        livingAttentionRecyclerAdapter.notifyDataSetChanged();
    }

    public void setNormalAttentionList(ArrayList<LiveInfoBean.LiveListBean> normalAttentionListBeans) {
        this.normalAttentionListBeans.clear();
        this.normalAttentionListBeans.addAll(normalAttentionListBeans);
        normalAttentionRecyclerAdapter.notifyDataSetChanged();
    }

    public void endRefresh() {
        // Checked before use, so this call does nothing if the layout lookup found no view.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private Context getContext() {
        return rootView.getContext();
    }

    private void initLivingAttentionAdapter() {
        // Horizontal, not reversed: followed users scroll sideways in a single row.
        livingAttentionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        livingAttentionRecyclerAdapter.bindToRecyclerView(livingAttentionRecyclerView);

    }

    private void initNormalAttentionAdapter() {
        normalAttentionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        normalAttentionRecyclerAdapter.bindToRecyclerView(normalAttentionRecyclerView);

    }

    /**
     * Called once from the constructor; each step binds one section's adapter to its RecyclerView.
     */
    private void initAttentionAdapterData() {
        initLivingAttentionAdapter();
        initNormalAttentionAdapter();
        initRecommendAttentionAdapter();
        initDynamicAdapterData();
    }

    private void initDynamicAdapterData() {
        Activity activity = attentionPresenter.getActivity();
        // Without an activity this returns early. followAdapter then stays null and the feed gets
        // no adapter, and the feed methods further down assume it was created here.
        if (activity == null) {
            return;
        }
        if (followAdapter == null) {
            followAdapter = new FollowAdapter(activity, onDynamicClickEvent);
            // The line color is set only when the adapter is first built. A later call reuses the
            // existing adapter as is.
            followAdapter.setLineColor(Color.parseColor("#FF272A3C"));
        }
        dynamicRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each call adds one more decoration, so calling this method again would stack
        // decorations.
        dynamicRecyclerView.addItemDecoration(new DefaultItemDecoration(0, -1, 10, -1));
        dynamicRecyclerView.setAdapter(followAdapter);
    }

    private void initRecommendAttentionAdapter() {
        // Two columns, so a full page of four recommendations fills two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendAttentionRecyclerAdapter.bindToRecyclerView(recommendRecyclerView);
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        livingAttentionRecyclerAdapter.setOnItemClickListener(onItemClickListener);
        normalAttentionRecyclerAdapter.setOnItemClickListener(onItemClickListener);
        recommendAttentionRecyclerAdapter.setOnItemClickListener(onItemClickListener);
        recommendAttentionRecyclerAdapter.setOnFollowButtonClickedListener(onFollowButtonClickedListener);
        changeRecommendListContent.setOnClickListener(onClickListener);
        dynamicRecyclerView.setNestedScrollingEnabled(true);
        contentScrollView.setOnScrollChangeListener(onScrollChangeListener);
    }

    /**
     * Tapping a followed live item does nothing if the fragment's parent has no FeaturedFragment.
     * The featured list itself is not used here; the player receives livingAttentionListBeans.
     */
    private void toLiveFragment(LiveInfoBean.LiveListBean liveListBean) {
        if (liveListBean == null) {
            return;
        }
        if (ScreenManager.getScreenManager() != null) {
            // Any StreamLookActivity already open is popped first, so the new launch replaces it.
            ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
        }
        Intent intent = new Intent(getContext(), StreamLookActivity.class);
        Bundle bundle = new Bundle();
        HomeFragment homeFragment = (HomeFragment) attentionPresenter.getAttentionFragment().getParentFragment();

        if (homeFragment == null) return;
        FeaturedFragment featuredFragment = homeFragment.getFeaturedFragment();
        if (featuredFragment == null) return;
        ArrayList<LiveInfoBean.LiveListBean> list = livingAttentionListBeans;

        if (list != null) {
            // The followed live list is passed as the single element of another list under
            // "videoList". The player starts at the entry with the same live_id, or at index 0
            // when none matches. With no featured list, only a network toast is shown.
            ArrayList videoLists = new ArrayList<>();
            intent.putExtra("numtype", 0);
            videoLists.add(list);
            bundle.putParcelableArrayList("videoList", videoLists);
            int mCurr = 0;
            // Finds the tapped stream's index by live_id. For example, with ids [a, b, c] and b
            // tapped, the loop breaks at j = 1 and currentItem is 1.
            for (int j = 0; j < list.size(); j++) {
                if ((list.size() > j) && (TextUtils.equals(list.get(j).getLive_id(), liveListBean.getLive_id()))) {
                    mCurr = j;
                    break;
                }
            }
            bundle.putInt("currentItem", mCurr);
            bundle.putBoolean("isFromFollow", isFromFollow);
            // Alongside the list and index, the tapped item's own id, URI, cover and show_flag are
            // sent, so the player has them even when the item is not in the list.
            bundle.putString("live_id", liveListBean.getLive_id());
            bundle.putString("live_high_uri", liveListBean.getLive_high_uri());
            bundle.putString("cover", liveListBean.getCover());
            bundle.putInt("show_flag", liveListBean.getShow_flag());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            MobclickAgent.onEvent(getContext(), "100045");
        } else {
            T.show(getContext(), getContext().getString(R.string.network_disable), 1000);
        }
    }

    /**
     * Opens the profile screen for the item's user, passing the user id converted to a String.
     */
    private void toUserSpace(LiveInfoBean.LiveListBean liveListBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewPersonalActivity.class);
        intent.putExtra("isclose", true);
        intent.putExtra("user_id", String.valueOf(liveListBean.getUser_id()));
        intent.putExtra("photo_num", 0);
        context.startActivity(intent);
    }

    /**
     * Unlike the other overload, the list comes from FeaturedFragment.getLiveBeanList(). The
     * tapped recommendation is looked up by live_id inside that list, and the player starts at
     * index 0 when it is absent.
     */
    private void toLiveFragment(RecommendationInfoBean.RecommendationDataBean recommendationDataBean) {
        if (recommendationDataBean == null) {
            return;
        }
        HomeFragment homeFragment = (HomeFragment) attentionPresenter.getAttentionFragment().getParentFragment();
        if (homeFragment == null) return;
        FeaturedFragment featuredFragment = homeFragment.getFeaturedFragment();
        if (featuredFragment == null) return;
        ArrayList<LiveInfoBean.LiveListBean> list = featuredFragment.getLiveBeanList();
        // This runs only after both fragments were found, so a missing fragment leaves any open
        // player untouched.
        if (ScreenManager.getScreenManager() != null) {
            ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
        }
        Intent intent = new Intent(getContext(), StreamLookActivity.class);
        Bundle bundle = new Bundle();
        if (list != null) {
            ArrayList videoLists = new ArrayList<>();
            intent.putExtra("numtype", 0);
            videoLists.add(list);
            bundle.putParcelableArrayList("videoList", videoLists);
            int mCurr = 0;
            for (int j = 0; j < list.size(); j++) {
                if ((list.size() > j) && (TextUtils.equals(list.get(j).getLive_id(), recommendationDataBean.getLive_id()))) {
                    mCurr = j;
                    break;
                }
            }
            bundle.putInt("currentItem", mCurr);
            bundle.putBoolean("isFromFollow", isFromFollow);
            bundle.putString("live_id", recommendationDataBean.getLive_id());
            bundle.putString("live_high_uri", recommendationDataBean.getLive_high_uri());
            bundle.putString("cover", recommendationDataBean.getCover());
            bundle.putInt("show_flag", recommendationDataBean.getShow_flag());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            MobclickAgent.onEvent(getContext(), "100045");
        } else {
            T.show(getContext(), getContext().getString(R.string.network_disable), 1000);
        }

    }

    private void toUserSpace(RecommendationInfoBean.RecommendationDataBean recommendationDataBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewPersonalActivity.class);
        intent.putExtra("isclose", true);
        intent.putExtra("user_id", String.valueOf(recommendationDataBean.getUser_id()));
        intent.putExtra("photo_num", 0);
        context.startActivity(intent);
    }

    /**
     * New data always starts back at the first page of four.
     */
    public void setRecommendationList(List<RecommendationInfoBean.RecommendationDataBean> list) {
        currentRecommend = 0;
        recommendationDataBeans.clear();
        recommendationDataBeans.addAll(list);
        refreshRecommendationList();
    }

    /**
     * Shows a page of up to four items, starting at (currentRecommend % 4) * 4. With 10 items,
     * pages 0, 1 and 2 show indices 0-3, 4-7 and 8-9. Page 3 would start at 12, which is at least
     * 10, so it resets to page 0. Because of the % 4, only the first 16 entries can ever appear.
     */
    private void refreshRecommendationList() {
        recommendationAdapterBeans.clear();
        if ((currentRecommend % 4) * 4 >= recommendationDataBeans.size()) {
            currentRecommend = 0;
        }
        int position;
        for (int i = 0; i < 4; i++) {
            position = (currentRecommend % 4) * 4 + i;
            // A short last page stops early instead of indexing past the end.
            if (position >= recommendationDataBeans.size()) {
                break;
            }
            RecommendationInfoBean.RecommendationDataBean recommendationDataBean = recommendationDataBeans.get(position);
            // Entries that are equal to one already on this page are skipped, so a page can hold
            // fewer than four.
            if (!recommendationAdapterBeans.contains(recommendationDataBean)) {
                recommendationAdapterBeans.add(recommendationDataBean);
            }
        }
        recommendAttentionRecyclerAdapter.notifyDataSetChanged();
        // With no data at all, the grid and its title are hidden together.
        if (recommendationAdapterBeans.isEmpty()) {
            recommendAttentionTitleContent.setVisibility(View.GONE);
            recommendRecyclerView.setVisibility(View.GONE);
        } else {
            recommendAttentionTitleContent.setVisibility(View.VISIBLE);
            recommendRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the pending flag first, so the next tap is accepted whatever the outcome. A nonzero
     * code counts as a refusal, and the follow state is left unchanged.
     */
    public void requestFollowUserSucceed(FollowResponse response) {
        waitFollowResponse = false;
        int code = response.getCode();
        if (code != 0) {
            followData = null;
            return;
        }
        // followData is looked up on the page currently shown. If the user changed pages while
        // waiting, it is not found and nothing is flipped.
        int position = recommendationAdapterBeans.indexOf(followData);
        if (position < 0) return;
        // Flipping the flag instead of setting true keeps this code the same as the unfollow path.
        // Only the one changed cell is redrawn.
        followData.setFollowed(!followData.isFollowed());
        recommendAttentionRecyclerAdapter.notifyItemChanged(position);
    }

    /**
     * A failed request only releases the lock and forgets the item; the button keeps its old
     * state.
     */
    public void requestFollowUserFailed() {
        waitFollowResponse = false;
        followData = null;
    }

    /**
     * Same handling as requestFollowUserSucceed: code 0 flips the item's followed flag back on the
     * page currently shown.
     */
    public void requestRemoveFollowUserSucceed(FollowResponse response) {
        waitFollowResponse = false;
        int code = response.getCode();
        if (code != 0) {
            followData = null;
            return;
        }
        int position = recommendationAdapterBeans.indexOf(followData);
        if (position < 0) return;
        followData.setFollowed(!followData.isFollowed());
        recommendAttentionRecyclerAdapter.notifyItemChanged(position);
    }

    public void requestRemoveFollowUserFailed() {
        waitFollowResponse = false;
        followData = null;
    }

    /**
     * The empty view and the feed list are always shown one at a time, never both.
     */
    public void setDynamicEmptyVisible(boolean visible) {
        if (visible) {
            dynamicEmptyLayout.setVisibility(View.VISIBLE);
            dynamicRecyclerView.setVisibility(View.GONE);
        } else {
            dynamicEmptyLayout.setVisibility(View.GONE);
            dynamicRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relies on followAdapter, which exists only if initDynamicAdapterData found an activity.
     */
    public void showDynamicBottomView(boolean visible) {
        followAdapter.notifyBottomView(visible);
    }

    /**
     * Hands the page and its last-page marker to the adapter, which owns the feed list.
     */
    public void addDynamicData(List<DynamicItemModel> dynamicList, boolean isLastPage) {
        followAdapter.setFollowData(dynamicList, isLastPage);
    }

    /**
     * Controls dynamicLoadProcess. showLoading and hideLoading control the separate
     * dynamicLoadingProcess bar.
     */
    public void setDynamicLoadingVisible(boolean visible) {
        if (visible) {
            dynamicLoadProcess.setVisibility(View.VISIBLE);
        } else {
            dynamicLoadProcess.setVisibility(View.GONE);
        }
    }

    public void showLoginButton(boolean visible) {
        if (visible)
            loginBtn.setVisibility(View.VISIBLE);
        else
            loginBtn.setVisibility(View.GONE);
    }

    public void showLoading() {
        dynamicLoadingProcess.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        dynamicLoadingProcess.setVisibility(View.GONE);
    }

    /**
     * True if the scroll-to-end callback set the flag and it has not been cleared, or if the
     * scroll view reports being at the end right now.
     */
    public boolean isSlideToBottom() {
        return isSlideToBottom || contentScrollView.isScrollToEnd();
    }

    public void setSlideToBottom(boolean slideToBottom) {
        isSlideToBottom = slideToBottom;
    }

    public void notifyDynamicData() {
        followAdapter.notifyDataSetChanged();
    }

    public void performRefresh() {
        swipeRefreshLayout.autoRefresh();
    }

    /**
     * Returns null when the feed list is null or empty, or when position is at or past its size.
     */
    public DynamicItemModel getDynamicAtPosition(int position) {
        List<DynamicItemModel> followList = followAdapter.getFollowList();
        if (followList == null || followList.isEmpty()) return null;
        if (position >= followList.size()) {
            return null;
        }
        return followList.get(position);
    }

    /**
     * Returns the adapter's list as getFollowList gives it, or a new empty list when that is null,
     * so callers never receive null.
     */
    public ArrayList<DynamicItemModel> getDynamicList() {
        ArrayList<DynamicItemModel> followList = followAdapter.getFollowList();
        return followList == null ? new ArrayList<>() : followList;
    }
}
