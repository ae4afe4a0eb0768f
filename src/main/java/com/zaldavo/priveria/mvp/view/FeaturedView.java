/*
 * Shows a featured live-stream screen: a header card for one anchor with an inline stream preview,
 * an image banner, three two-column grids of live rooms, an empty-state view and pull-to-refresh.
 * A fragment calls init once with the inflated root. It then feeds data through setHeadLiveInfo,
 * setBannerData, and clearAdapterData or addAdapterData followed by notifyDataSetChanged. Every
 * room added is kept in one running list, which is re-sliced into the three grid lists; those
 * lists are cleared and refilled in place, never replaced. A click on the header or on any grid
 * item opens StreamLookActivity with the whole running list and the chosen room's position, while
 * refresh and banner clicks go back to the fragment.
 */
package com.zaldavo.priveria.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.fetured.LiveListRecyclerAdapter;
import com.zaldavo.priveria.banner.SimpleImageBanner;
import com.zaldavo.priveria.data.BannerBean;
import com.zaldavo.priveria.fragment.FeaturedFragment;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.player.KSYFloatingPlayer;
import com.zaldavo.priveria.utils.CornerTransform;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.widget.recycler.DefaultItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FeaturedView {
    private static final String TAG = FeaturedView.class.getSimpleName();

    /**
     * Tip backgrounds indexed by the bean's tipType. Types 0 and 1 share the default drawable, 2
     * uses the list drawable and 3 the new-anchor drawable, so tipType must lie in 0 to 3 or the
     * lookup throws.
     */
    public static final int[] TIPS_BG_RESOURCES = new int[]{R.drawable.live_tips_default_bg, R.drawable.live_tips_default_bg, R.drawable.live_tips_list_bg, R.drawable.live_tips_new_anchor_bg};

    private View rootView;
    public View getRootView() {
        return rootView;
    }

    private View footView;
    public View getFootView() {
        return footView;
    }

    private RecyclerView liveRecyclerView1;
    private RecyclerView liveRecyclerView2;
    private RecyclerView liveRecyclerViewEnd;

    // 主播信息
    private LiveInfoBean.LiveListBean headerBean;

    private FrameLayout emptyLayout;
    private View emptyView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout liveHeadContent;
    private ImageView headBackImg;
    private TextView headerLocationTv;
    private RelativeLayout playerLayout;
    private LinearLayout playerBackgroundLayout;
    private LinearLayout playerContentLayout;

    private LinearLayout livingContent;
    private TextView anchorTipTv;
    private TextView anchorNameTv;
    private TextView lookingCountTv;
    private TextView silverCountTv;
    private TextView anchorLocationTv;

    private SimpleImageBanner simpleImageBanner;

    /**
     * Set only as the last step of init, so showEmptyView and hideEmptyView do nothing before
     * then.
     */
    private boolean init;

    public boolean isInit() {
        return init;
    }

    /**
     * Must run once before almost anything else, because getContext and every view field depend on
     * what is set here. Banner sizing, adapter binding and listener wiring all happen before the
     * Glide manager is created, so destroy also needs init to have run.
     */
    public void init(View rootView, FeaturedFragment fragment) {
        this.rootView = rootView;
        this.featuredFragment = fragment;

        liveHeadContent = (RelativeLayout) rootView.findViewById(R.id.live_head_content);
        liveRecyclerView1 = (RecyclerView) this.rootView.findViewById(R.id.live_recycler_view_1);
        // Inflated with no parent. It reaches the screen only when addFooterView attaches it to
        // the end grid.
        footView = View.inflate(this.rootView.getContext(), R.layout.activity_footer, null);

        headBackImg = (ImageView) this.rootView.findViewById(R.id.home_back_iv);
        headerLocationTv = (TextView) this.rootView.findViewById(R.id.header_location_tv);
        playerLayout = (RelativeLayout) this.rootView.findViewById(R.id.player_layout);
        playerBackgroundLayout = (LinearLayout) this.rootView.findViewById(R.id.player_bg_layout);
        playerContentLayout = (LinearLayout) this.rootView.findViewById(R.id.player_content_layout);
        livingContent = (LinearLayout) this.rootView.findViewById(R.id.living_content_ll);
        anchorTipTv = (TextView) this.rootView.findViewById(R.id.anchor_tip_tv);
        anchorNameTv = (TextView) this.rootView.findViewById(R.id.anchor_name_tv);
        lookingCountTv = (TextView) this.rootView.findViewById(R.id.look_people_count_tv);
        anchorLocationTv = (TextView) this.rootView.findViewById(R.id.anchor_location_tv);

        liveRecyclerView2 = (RecyclerView) this.rootView.findViewById(R.id.live_recycler_view_2);
        liveRecyclerViewEnd = (RecyclerView) this.rootView.findViewById(R.id.live_recycler_view_end);

        simpleImageBanner = (SimpleImageBanner) this.rootView.findViewById(R.id.banner);
        swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.refresh_layout);
        emptyLayout = (FrameLayout) this.rootView.findViewById(R.id.empty_layout);

        // The empty view is built once and becomes the only child of emptyLayout, replacing
        // whatever the layout held before.
        emptyView = StaticConstantClass.loadEmptyView(getContext(), R.drawable.empty_live_no_content, "哎呀，亲，主播大大被外星人抓走了", "我们马上出发营救他们");
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);

        initBannerData();
        initAdapterData();
        // Listeners are attached after the adapters are set up in initAdapterData, so every
        // adapter already exists when it gets its click listener.
        initListener();

        requestManager = Glide.with(getContext());
        init = true;
    }

    public int getHeaderViewsCount() {
        return liveListRecyclerAdapter1.getHeaderLayoutCount();
    }

    private boolean isFromFollow = false;

    // 数据相关
    private ArrayList<LiveInfoBean.LiveListBean> adapterList = new ArrayList<>();
    /**
     * Holds every room added since the last clear. It is the source for slicing the grids and for
     * the list handed to the player activity.
     */
    private ArrayList<LiveInfoBean.LiveListBean> adapterList1 = new ArrayList<>();
    private ArrayList<LiveInfoBean.LiveListBean> adapterList2 = new ArrayList<>();
    private ArrayList<LiveInfoBean.LiveListBean> adapterListEnd = new ArrayList<>();

    private LiveListRecyclerAdapter liveListRecyclerAdapter1 = new LiveListRecyclerAdapter(adapterList1);
    private LiveListRecyclerAdapter liveListRecyclerAdapter2 = new LiveListRecyclerAdapter(adapterList2);
    private LiveListRecyclerAdapter liveListRecyclerAdapterEnd = new LiveListRecyclerAdapter(adapterListEnd);
    private RequestManager requestManager;
    private int bannerHeight;
    private FeaturedFragment featuredFragment;

    /**
     * Also empties the running list. Call it before a fresh load, because addAdapterData appends
     * rather than replaces.
     */
    public void clearAdapterData() {
        adapterList.clear();
        adapterList1.clear();
        adapterList2.clear();
        adapterListEnd.clear();
    }

    /**
     * Slices the running list into the three grids. The first grid gets indices 1 to 4, the second
     * 5 to 8, and the end grid 9 onward. Index 0 is not placed in any grid here. With 7 items,
     * the first grid gets 1 to 4 and the second gets 5 and 6.
     */
    public void addAdapterData(ArrayList<LiveInfoBean.LiveListBean> list){
        // Appends to what is already there. After 7 items, a page of 6 more gives 13, and the
        // slices become 1 to 4, 5 to 8 and 9 to 12.
        adapterList.addAll(list);
        // The grid lists are rebuilt from scratch on each call, so items from an earlier slice are
        // not duplicated.
        adapterList1.clear();
        adapterList2.clear();
        adapterListEnd.clear();


        if (adapterList.size() > 1) {

            // Caps the first slice at index 4. With 3 items in total, the first grid gets indices
            // 1 and 2 and the other two grids stay empty.
            if (adapterList.size() >= 5){
                for (int i=1; i<5;i++) {
                    adapterList1.add(adapterList.get(i));
                }
            }else {
                for (int i=1; i<adapterList.size();i++) {
                    adapterList1.add(adapterList.get(i));
                }
            }
        }


        // The second slice starts only when index 5 exists. With 10 items it takes 5 to 8, and the
        // end grid takes index 9.
        if (adapterList.size() > 5) {
            if (adapterList.size() >= 9){
                for (int i=5; i<9;i++) {
                    adapterList2.add(adapterList.get(i));
                }
            }else {
                for (int i=5; i<adapterList.size();i++) {
                    adapterList2.add(adapterList.get(i));
                }
            }
        }

        // The end grid takes every remaining item from index 9 on.
        if (adapterList.size() > 9) {
                for (int i=9; i<adapterList.size();i++) {
                    adapterListEnd.add(adapterList.get(i));
                }
        }
    }

    /**
     * Meant to follow addAdapterData. A grid with no items is hidden and not notified, and a grid
     * with items is made visible and redrawn.
     */
    public void notifyDataSetChanged() {

        Log.e(TAG,"adapterList1.size() = " + adapterList1.size());
        Log.e(TAG,"adapterList2.size() = " + adapterList2.size());
        Log.e(TAG,"adapterListEnd.size() = " + adapterListEnd.size());

        if (adapterList1.size() > 0) {
            liveRecyclerView1.setVisibility(View.VISIBLE);
            liveListRecyclerAdapter1.notifyDataSetChanged();
        }else {
            liveRecyclerView1.setVisibility(View.GONE);
        }

        if (adapterList2.size() > 0) {
            liveRecyclerView2.setVisibility(View.VISIBLE);
            liveListRecyclerAdapter2.notifyDataSetChanged();
        }else {
            liveRecyclerView2.setVisibility(View.GONE);
        }

        if (adapterListEnd.size() > 0) {
            liveRecyclerViewEnd.setVisibility(View.VISIBLE);
            liveListRecyclerAdapterEnd.notifyDataSetChanged();
        }else {
            liveRecyclerViewEnd.setVisibility(View.GONE);
        }
    }

    /**
     * Only the end grid ever carries the footer, so only its adapter is asked for the count.
     */
    public int getFooterViewsCount() {
        return liveListRecyclerAdapterEnd.getFooterLayoutCount();
    }

    /**
     * All footers are removed first, so calling this repeatedly still leaves exactly one footer.
     */
    public void addFooterView() {
        liveListRecyclerAdapterEnd.removeAllFooterView();
        liveListRecyclerAdapterEnd.addFooterView(footView);
    }

    public void removeFooterView() {
        liveListRecyclerAdapterEnd.removeFooterView(footView);
    }

    // 内部视图被点击的事件监听器
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.live_head_content:
                    toLiveFragment(headerBean);
                    break;
            }
        }
    };

    /**
     * Shared by all three grid adapters. The adapter's identity picks which list to read, and
     * position indexes that grid's own list. For example, position 0 in the second grid is item 5
     * of the running list.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            if (adapter == liveListRecyclerAdapter1) {
                LiveInfoBean.LiveListBean listBean = adapterList1.get(position);
                toLiveFragment(listBean);
            } else  if (adapter == liveListRecyclerAdapter2) {
                LiveInfoBean.LiveListBean listBean = adapterList2.get(position);
                toLiveFragment(listBean);
            } else  if  (adapter == liveListRecyclerAdapterEnd) {
                LiveInfoBean.LiveListBean listBean = adapterListEnd.get(position);
                toLiveFragment(listBean);
            } else {
                Log.e(TAG, "adapter = " + adapter);
            }
        }
    };

    /**
     * Pull-to-refresh asks the fragment to reload. The spinner keeps showing until refreshEnd is
     * called.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            featuredFragment.refreshData();
        }
    };

    private BaseBanner.OnItemClickL onItemClickL = new BaseBanner.OnItemClickL() {
        @Override
        public void onItemClick(int position) {
            featuredFragment.bannerItemClicked(position);
        }
    };

    /**
     * Reads from rootView, so it throws if called before init.
     */
    public Context getContext() {
        return rootView.getContext();
    }

    /**
     * A non-null bean shows the header card, hides the empty view and starts the preview. A null
     * bean hides the header and shows the empty view instead.
     */
    public void setHeadLiveInfo(LiveInfoBean.LiveListBean headerBean) {

        this.headerBean = headerBean;
        if (headerBean != null) {
            liveHeadContent.setVisibility(View.VISIBLE);

            hideEmptyView();

            ViewGroup.LayoutParams layoutParams = liveHeadContent.getLayoutParams();
            // Keeps the header at least square. Width 720 and height 400 become 720 by 720, and a
            // header that is already taller is left alone.
            if (layoutParams.height < layoutParams.width) {
                layoutParams.height = layoutParams.width;
            }
            liveHeadContent.setLayoutParams(layoutParams);

            String cover = headerBean.getCover();
            requestManager
                    .load(cover)
                    .asBitmap()
                    .placeholder(R.color.cA3C4CD)
                    .transform(new CornerTransform(getContext(), 12))
                    .into(headBackImg);

            Log.e(TAG, "headerBean = " + headerBean.toString());

            // Points the shared player singleton at this header's containers and then at the
            // bean's high stream URI, the same wiring that reloadHeaderStream uses.
            KSYFloatingPlayer.getInstance().setCurPlayerView(playerContentLayout);
            KSYFloatingPlayer.getInstance().setHotPlayView(getContext(), playerContentLayout, playerBackgroundLayout, headerBean.getLive_high_uri());

            String location = headerBean.getLocation();
            headerLocationTv.setText(location);

            livingContent.setVisibility(View.VISIBLE);

            String tip = headerBean.getTip();
            int tipType = headerBean.getTipType();

            // This throws for a tipType outside 0 to 3, even when the tip text is empty.
            int tipBgRes = TIPS_BG_RESOURCES[tipType];

            // The tip label shows only when there is non-empty text, and its background comes from
            // the tipType lookup.
            if (tip != null && !tip.isEmpty()) {
                anchorTipTv.setVisibility(View.VISIBLE);
                anchorTipTv.setBackgroundResource(tipBgRes);
                anchorTipTv.setText(tip);
            } else {
                anchorTipTv.setVisibility(View.GONE);
            }
            anchorTipTv.setText(tip);
            anchorNameTv.setText(headerBean.getUsername());
            // The viewer count is shown as a plain number without digit grouping; for example,
            // 12345 is shown as "12345".
            lookingCountTv.setText(String.valueOf(headerBean.getUser_num()));
            anchorLocationTv.setText(location);


        } else {
            // The null check lets a null bean be passed before the views have been looked up.
            if (liveHeadContent != null) {
                liveHeadContent.setVisibility(View.GONE);
            }
            // 没有主播时显示空视图
            showEmptyView();
        }
    }

    /**
     * Clears the spinner that the refresh listener left running.
     */
    public void refreshEnd() {
        swipeRefreshLayout.setRefreshing(false);
    }

    // 更新banner的view和数据
    public void setBannerData(ArrayList<BannerBean> beans) {

        if (beans != null && beans.size() > 0) {

            simpleImageBanner.setVisibility(View.VISIBLE);

            if (beans.size() == 1) {
                simpleImageBanner.setIndicatorSelectColor(0);
                simpleImageBanner.setIndicatorUnselectColor(0);
                simpleImageBanner.setAutoScrollEnable(false);
            } else if (beans.size() > 1) {
                simpleImageBanner.setIndicatorSelectColor(Color.parseColor("#ffffff"));
                simpleImageBanner.setIndicatorUnselectColor(Color.parseColor("#72ffffff"));
                simpleImageBanner.setAutoScrollEnable(true);
                simpleImageBanner.setDelay(5);
            }

            simpleImageBanner.setSource(beans).startScroll();
        } else {
            simpleImageBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The banner height comes from the screen width times 0.39769, truncated. A width of 1080
     * gives 429.
     */
    private void initBannerData() {
        ViewGroup.LayoutParams layoutParams = simpleImageBanner.getLayoutParams();
        bannerHeight = simpleImageBanner.getHeight();
        if (StaticConstantClass.screenWidth > 0 && simpleImageBanner.getHeight() < (StaticConstantClass.screenWidth * 4 / 15)) {
            bannerHeight = StaticConstantClass.screenWidth * 4 / 15;
        }
        layoutParams.height = bannerHeight = (int) (StaticConstantClass.screenWidth * 0.39769);
        simpleImageBanner.setLayoutParams(layoutParams);
    }

    private void initListener() {
        liveHeadContent.setOnClickListener(onClickListener);
        liveListRecyclerAdapter1.setOnItemClickListener(onItemClickListener);
        liveListRecyclerAdapter2.setOnItemClickListener(onItemClickListener);
        liveListRecyclerAdapterEnd.setOnItemClickListener(onItemClickListener);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        simpleImageBanner.setOnItemClickL(onItemClickL);
    }

    /**
     * Each cell side is half of the screen width minus 36 dp, rounded to the nearest pixel. At
     * 1080 px and density 2.75, the margin is 99 px and 981 / 2 = 490.5, which becomes 491. Width
     * and height are the same, so the cells are square.
     */
    private void initAdapterData() {
        int margin = 18 * 2;
        double itemSize = (StaticConstantClass.screenWidth - dpToPx(margin)) / 2F;
        itemSize += 0.5;
        itemSize = (int) itemSize;
        liveListRecyclerAdapter1.setWidth((int) itemSize);
        liveListRecyclerAdapter1.setHeight((int) itemSize);
        liveListRecyclerAdapter2.setWidth((int) itemSize);
        liveListRecyclerAdapter2.setHeight((int) itemSize);

        liveListRecyclerAdapterEnd.setWidth((int) itemSize);
        liveListRecyclerAdapterEnd.setHeight((int) itemSize);


        initAdapter1();
        initAdapter2();
        initAdapterEnd();
    }

    /**
     * Two columns, with a DefaultItemDecoration given 8 dp and white. bindToRecyclerView attaches
     * the adapter to this grid. initAdapter2 and initAdapterEnd do the same for their grids.
     */
    private void initAdapter1() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 2);
        liveRecyclerView1.setLayoutManager(gridLayoutManager);
        liveRecyclerView1.addItemDecoration(new DefaultItemDecoration(0, 0, (int) dpToPx(8), Color.WHITE));
        liveListRecyclerAdapter1.bindToRecyclerView(liveRecyclerView1);
    }

    private void initAdapter2() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 2);
        liveRecyclerView2.setLayoutManager(gridLayoutManager);
        liveRecyclerView2.addItemDecoration(new DefaultItemDecoration(0, 0, (int) dpToPx(8), Color.WHITE));
        liveListRecyclerAdapter2.bindToRecyclerView(liveRecyclerView2);
    }

    private void initAdapterEnd(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 2);
        liveRecyclerViewEnd.setLayoutManager(gridLayoutManager);
        liveRecyclerViewEnd.addItemDecoration(new DefaultItemDecoration(0, 0, (int) dpToPx(8), Color.WHITE));
        liveListRecyclerAdapterEnd.bindToRecyclerView(liveRecyclerViewEnd);
    }

    /**
     * A null room is ignored, which covers a header click before any header bean has been set.
     */
    private void toLiveFragment(LiveInfoBean.LiveListBean liveListBean) {
        if (liveListBean == null) {
            return;
        }
        // Any StreamLookActivity already open is popped first, so only the new one stays on the
        // screen stack.
        if (ScreenManager.getScreenManager() != null)
            ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
        Intent intent = new Intent(getContext(), StreamLookActivity.class);
        Bundle bundle = new Bundle();
        if (adapterList != null) {
            // The header preview is stopped before the new activity starts.
            stopHeaderStream();

            // The whole running list goes in as a single element of an outer list under
            // "videoList".
            ArrayList listArrayList = new ArrayList<>();
            intent.putExtra("numtype", 0);
            listArrayList.add(adapterList);
            bundle.putParcelableArrayList("videoList", listArrayList);
            // The position is the first running-list item whose live_id matches the clicked room,
            // or 0 if none matches. Clicking the first cell of the second grid gives 5.
            int currentItem = 0;
            for (int i = 0; i < adapterList.size(); i++) {
                if (adapterList.size() > i) {
                    LiveInfoBean.LiveListBean bean = adapterList.get(i);
                    if (TextUtils.equals(bean.getLive_id(), liveListBean.getLive_id())) {
                        currentItem = i;
                        break;
                    }
                }
            }
            bundle.putInt("currentItem", currentItem);
            bundle.putBoolean("isFromFollow", isFromFollow);

            // The clicked room's own id, stream URI, cover and show flag are also sent, next to
            // the list and position.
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
     * Uses the system display density rather than the view's context. At density 3, 36 dp is 108
     * px.
     */
    static private float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private static String formatMicrometer(String str) {
        DecimalFormat df = null;
        // 根据小数点后的位数选择格式
        String pattern = "";
        if ((str.indexOf(".")) > 0) {
            pattern = (str.length() - str.indexOf(".") - 1) == 0 ? "###,##0."
                    : (str.length() - str.indexOf(".") - 1) == 1 ? "###,##0.0"
                    : "###,##0.00";
        } else {
            pattern = "###,##0";
        }
        df = new DecimalFormat(pattern);

        double val = 0;
        try {
            val = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return df.format(val);
    }

    /**
     * Releases the Glide request manager created in init, so it needs init to have run.
     */
    public void destroy() {
        requestManager.onDestroy();
    }

    public void showEmptyView() {
        if (!isInit()) {
            return;
        }
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        if (!isInit()) {
            return;
        }
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Rewires the header player to the given room's high URI. A null room is ignored, and the
     * header text and headerBean are not changed.
     */
    public void reloadHeaderStream(LiveInfoBean.LiveListBean liveListBean) {
        if (liveListBean == null) {
            return;
        }
        KSYFloatingPlayer.getInstance().setCurPlayerView(playerContentLayout);
        KSYFloatingPlayer.getInstance().setHotPlayView(getContext(), playerContentLayout, playerBackgroundLayout, liveListBean.getLive_high_uri());
    }

    /**
     * Hides both player containers and stops the shared player, which is what toLiveFragment needs
     * before it leaves the screen.
     */
    public void stopHeaderStream() {
        playerContentLayout.setVisibility(View.GONE);
        playerBackgroundLayout.setVisibility(View.GONE);
        KSYFloatingPlayer.getInstance().stop();
    }

    /**
     * Safe to call before init; it returns false while the layout has not been looked up.
     */
    public boolean isPlayerContentLayoutVisible() {
        if (playerContentLayout == null) {
            return false;
        }
        return playerContentLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isPlayerBackgroundLayoutVisible() {
        if (playerBackgroundLayout == null) {
            return false;
        }
        return playerBackgroundLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the two containers together. The player is not stopped here, unlike in
     * stopHeaderStream.
     */
    public void setFloatingLiveWindowVisible(boolean isVisible) {
        if (!isVisible) {
            playerContentLayout.setVisibility(View.GONE);
            playerBackgroundLayout.setVisibility(View.GONE);
        } else {
            playerContentLayout.setVisibility(View.VISIBLE);
            playerBackgroundLayout.setVisibility(View.VISIBLE);
        }
    }

}
