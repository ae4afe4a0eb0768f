/*
 * Shows the "fun" gifts from the local gift database as pages of eight in a ViewPager, with one
 * GiftListView grid per page and dots marking the current page. The first load runs once, from
 * onCreateView or from setUserVisibleHint, and hasLoad and isInit stop a second load or inflate;
 * loadNewData repeats the build later. Each build queries the database in initAdapter and splits
 * the list into giftList pages and listViews, then setPageIndex rebuilds the dots and installs a
 * new adapter. A clicked gift is passed to the static select listener and, unless its type is 3,
 * saved as the default gift id.
 */
package com.zaldavo.priveria.fragment.livefragment.gift;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.GiftListView;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 趣味礼物
 */

public class FunGiftFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View view;
    private GiftPagerAdapter giftPagerAdapter = null;
    private List<GiftListBean> giftListBeen = new ArrayList<>();//礼物列表
    private List<GiftListView> listViews = new ArrayList<>();
    private ViewPager viewPager;//viewpager分页
    private LinearLayout indicator;
    private List<List<GiftListBean>> giftList = new ArrayList<>();//礼物列表

    /**
     * Slot of the previous click within its page, handed to refreshView so the grid can clear it.
     */
    private int indexed = 0;
    private int index = -1;//选择的项
    private boolean isSelect = true;//是否有选中项

    /**
     * Page shown in the ViewPager; onItemClick reads the clicked gift from this page of giftList.
     */
    private int pageIndex = 0;

    /**
     * The three sel_ fields are never assigned in this class, so the grids always start at type 0,
     * page 0 and slot -1.
     */
    private int sel_type;//礼物列表选择的类型
    private int sel_page;//礼物列表选择的页码
    private int sel_index = -1;//礼物列表选中的项

    private boolean hasLoad = false;
    private boolean isInit = false;

    public FunGiftFragment() {

    }

    public static FunGiftFragment newInstance() {
        return new FunGiftFragment();
    }

    private GiftListView giftListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setUserVisibleHint may already have inflated the view, and reusing it keeps the pages
        // and adapter built there.
        if (!isInit) {
            view = inflater.inflate(R.layout.fragment_all_gift, container, false);
            initViews();
        }

        if (!hasLoad) {
            hasLoad = true;
            initAdapter();
            setPageIndex();
            setSelectedStatus();
            initEvents();
        }

        return view;
    }

    private void initViews() {
        isInit = true;
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser && !hasLoad) {
            if (!isInit) {
                // This runs when the tab becomes visible before onCreateView, so the view is
                // inflated with the application context and no parent; onCreateView later returns
                // this same view.
                view = LayoutInflater.from(DBApplication.getInstance()).inflate(R.layout.fragment_all_gift, null);
                initViews();
            }
            if (!hasLoad) {
                initAdapter();
                setPageIndex();
                setSelectedStatus();
                initEvents();
            }
            hasLoad = true;
        }

    }

    public void loadNewData() {
        initAdapter();
        setPageIndex();
        // setPageIndex installs a new adapter, so pageIndex is read back from the pager.
        // initEvents is not repeated, so the first page-change listener stays the only one.
        pageIndex = viewPager.getCurrentItem();
    }

    private void initAdapter() {
        // The manager is reopened and "fun" is queried again on every call, so each build reflects
        // the current database contents.
        GiftDBManger.initializeInstance(getActivity());
        GiftDBManger giftDBManger = GiftDBManger.getInstance();
        giftDBManger.openDatabase();
        giftListBeen = giftDBManger.query("fun");//查询趣味礼物列表
        giftList.clear();
        listViews.clear();
        if (giftListBeen != null && giftListBeen.size() > 0) {
            // Ceiling of size / 8: for example, 17 gifts give (16 / 8) + 1 = 3 pages holding 8, 8
            // and 1.
            int len = (giftListBeen.size() - 1) / 8 + 1;
            for (int i = 0; i < len; i++) {
                List<GiftListBean> gift = sortList(i * 8);
                giftList.add(gift);
                // The 1 after false is the list type passed to the grid, where AllGiftFragment
                // passes 0.
                GiftListView listView = new GiftListView(DBApplication.getInstance(), null, i, false, 1, sel_type, sel_index, sel_page);
                listView.setOnItemClickListener(this);
                listView.setListView(gift);
                listView.setSelector(new ColorDrawable(0));
                listViews.add(listView);
            }
        }

    }

    /**
     * viewPager指示显示
     */
    private void setPageIndex() {
        //清空一开始添加的
        indicator.removeAllViews();
        // A single page gets no dots.
        if (giftList.size() > 1) {
            for (int i = 0; i < giftList.size(); i++) {
                ImageView imgView = new ImageView(DBApplication.getInstance());
                int width = DensityUtil.dip2px(DBApplication.getInstance(), 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(0, 0, width, 0);
                imgView.setLayoutParams(params);
                // The first dot gets the drawable that setSelectBtnStatus uses for the current
                // page, since the pager starts on page 0.
                if (i == 0) {
                    imgView.setImageResource(R.drawable.gift_unselect);
                } else {
                    imgView.setImageResource(R.drawable.gift_select);
                }
                indicator.addView(imgView);
            }
        }
        showAdapter();
    }

    private void setSelectedStatus() {
        // The page is switched only when sel_page exists among the built pages; with sel_page
        // fixed at 0, this means any non-empty list.
        if (listViews.size() > 0 && listViews.size() > sel_page) {
            giftListView = listViews.get(sel_page);
            if (viewPager != null) {
                viewPager.setCurrentItem(sel_page);
                pageIndex = sel_page;
                setSelectBtnStatus(sel_page);
            }
        }
        if (viewPager != null) {
            // Keeps every page alive so the prebuilt grids are not removed while swiping;
            // ViewPager treats a value below 1 as 1.
            viewPager.setOffscreenPageLimit(listViews.size() - 1);
        }
        index = sel_index;
    }

    /**
     * 设置选中的页面 和 选中指针的状态
     */
    private void setSelectBtnStatus(int position) {

        if (indicator == null) return;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View v = indicator.getChildAt(i);
            // The current page gets gift_unselect and all others get gift_select, as set up in
            // setPageIndex.
            if (i == position) {
                if (v instanceof ImageView)
                    ((ImageView) v).setImageResource(R.drawable.gift_unselect);
            } else {
                if (v instanceof ImageView)
                    ((ImageView) v).setImageResource(R.drawable.gift_select);
            }
        }
    }

    /**
     * 恢复选择状态
     */
    public void clearSelectStatus() {
        // Resets the images on every page and marks nothing as selected, with index set to -1.
        for (int i = 0; i < listViews.size(); i++) {
            listViews.get(i).setUnSelectImg();
        }
        isSelect = false;
        index = -1;
    }

    private void initEvents() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                pageIndex = position;
                setSelectBtnStatus(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 礼物数据的分页处理
     */
    private List<GiftListBean> sortList(int page) {
        List<GiftListBean> nextGift = new ArrayList<>();
        for (int i = page; i < giftListBeen.size(); i++) {
            if (i < page + 8)
                nextGift.add(giftListBeen.get(i));
        }
        return nextGift;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Other gift lists are told to clear their selection before this one marks the new item.
        if (StaticConstantClass.clearGiftSelectedStatusListener != null) {
            StaticConstantClass.clearGiftSelectedStatusListener.clear();
        }
        index = position;
        GiftListView giftView = (GiftListView) parent;
        giftListView = giftView;
        // refreshView receives the new slot and the previous one and returns whether an item is
        // now selected; indexed still holds the previous click until the next line.
        isSelect = giftView.refreshView(position, indexed);
        indexed = position;
        GiftListBean gift = null;
        List<GiftListBean> pageGifts = giftList.get(pageIndex);
        // The size check skips a slot past the end of the shown page, which leaves gift null so
        // that nothing is reported or saved.
        if (pageGifts != null && pageGifts.size() > index) {
            gift = pageGifts.get(index);
            if (gift != null) {
                if (StaticConstantClass.selectGiftListener != null)
                    StaticConstantClass.selectGiftListener.select(gift);
            }
        }

        if (gift != null) {
            if (gift.getGift_flag() == 2 || gift.getGift_flag() == 4 || gift.getType() == 3) {

            }
            // Every gift whose type is not 3 is stored as the default gift id through
            // saveGiftDefaultInfo; type 3 gifts are never stored.
            if (gift.getType() != 3) {
                MyShareperference.saveGiftDefaultInfo(DBApplication.getInstance(), gift.getId());
            }
        }

    }

    public boolean getSelectStatus() {
        return isSelect;
    }

    public GiftListView getGiftListView() {
        return giftListView;
    }

    public int getSelectIndex() {
        return index;
    }

    public int getSelIndex() {
        return index;
    }

    /*设置adapter*/
    private void showAdapter() {
        // Each call makes a new adapter over the shared giftList and listViews.
        giftPagerAdapter = new GiftPagerAdapter();
        viewPager.setAdapter(giftPagerAdapter);
        giftPagerAdapter.notifyDataSetChanged();
    }

    public class GiftPagerAdapter extends PagerAdapter {

        GiftPagerAdapter() {
        }

        @Override
        public int getCount() {
            // One page per group of eight in giftList, matching listViews one for one.
            return giftList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt grids in listViews, and the same view object is returned as
            // the page key.
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // listViews may have been rebuilt with fewer pages since this page was added, so
            // positions past its end are skipped.
            if(position < listViews.size()) {
                container.removeView(listViews.get(position));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-create every page on
            // notifyDataSetChanged, so the rebuilt grids replace the old ones.
            return PagerAdapter.POSITION_NONE;
        }
    }


}
