/*
 * Shows every gift from the local gift database as pages of eight in a ViewPager, with one
 * GiftListView grid per page and dots marking the current page. The first load runs once, from
 * onCreateView or from setUserVisibleHint, and hasLoad and isInit stop a second load or inflate.
 * Loading queries the list, initAdapter splits it into giftList pages and matching listViews,
 * setPageIndex rebuilds the dots and a fresh adapter, and setSelectedStatus moves to the chosen
 * page. readGiftRecord maps a stored default gift id to a page and slot and posts them on
 * EventBus, and clicks go out through static listeners in StaticConstantClass.
 */
package com.zaldavo.priveria.fragment.livefragment.gift;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.event.DefultGiftDataEvent;
import com.zaldavo.priveria.fragment.livefragment.AnchorFragment;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.GiftListView;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 全部礼物
 *
 */

public class AllGiftFragment extends Fragment implements AdapterView.OnItemClickListener{
    private View view;
    private GiftPagerAdapter giftPagerAdapter = null;
    private List<GiftListBean> giftListBeen = new ArrayList<>();//礼物列表
    private List<GiftListView> listViews = new ArrayList<>();
    private ViewPager viewPager;//viewpager分页
    private LinearLayout indicator;
    private List<List<GiftListBean>> giftList = new ArrayList<>();//礼物列表

    /**
     * Slot of the previous click within its page, handed to refreshView so the grid can clear it;
     * readGiftRecord also seeds it with the default gift's slot.
     */
    private int indexed = 0;
    /**
     * Slot within the current page; clearSelectStatus sets it back to -1.
     */
    private int index = -1;//选择的项
    private boolean isSelect = true;//是否有选中项

    /**
     * Page shown in the ViewPager, kept in step by the page-change listener; onItemClick reads the
     * clicked gift from this page of giftList.
     */
    private int pageIndex = 0;

    /**
     * Only ever set to 0 in this class, so the sel_type == 0 checks below reduce to !hasLoad.
     */
    private int sel_type;//礼物列表选择的类型
    private int sel_page;//礼物列表选择的页码
    /**
     * sel_page and sel_index are passed to each GiftListView built in initAdapter; unless
     * readGiftRecord has run, they stay at page 0 and slot -1.
     */
    private int sel_index = -1;//礼物列表选中的项

    /**
     * hasLoad marks data as loaded; isInit marks the view as inflated and its children as looked
     * up.
     */
    private boolean hasLoad = false;
    private boolean isInit = false;

    public static AllGiftFragment newInstance() {
        return new AllGiftFragment();
    }

    public AllGiftFragment() {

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

        // This path skips readGiftRecord, so the grids are built with the default sel_page 0 and
        // sel_index -1.
        if (sel_type == 0 && !hasLoad) {
            hasLoad = true;
            GiftDBManger.initializeInstance(getActivity());
            giftDBManger = GiftDBManger.getInstance();
            giftDBManger.openDatabase();
            giftListBeen = giftDBManger.query("all");//查询所有礼物列表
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
            if (sel_type == 0 && !hasLoad) {
                GiftDBManger.initializeInstance(getActivity());
                giftDBManger = GiftDBManger.getInstance();
                giftDBManger.openDatabase();
                giftListBeen = giftDBManger.query("all");//查询所有礼物列表
            }
            hasLoad = true;
            // Passing -1 makes readGiftRecord fall back to the stored default gift id. It runs
            // before initAdapter so that sel_page and sel_index reach the new grids.
            readGiftRecord(-1);
            initAdapter();
            setPageIndex();
            setSelectedStatus();
            initEvents();
        }
    }

    /**
     * 更新礼物列表数据
     */
    public void loadNewData(int giftId) {
        // This can be called before any load has opened the database, so the manager is set up on
        // demand.
        if(giftDBManger==null){
            GiftDBManger.initializeInstance(getActivity());
            giftDBManger = GiftDBManger.getInstance();
            giftDBManger.openDatabase();
        }
        giftListBeen = giftDBManger.query("all");//查询所有礼物列表
        // A giftId of 0 or less falls back to the stored default. initEvents is not repeated, so
        // the page-change listener from the first load stays the only one on the ViewPager.
        readGiftRecord(giftId);
        initAdapter();
        setPageIndex();
        setSelectedStatus();


    }

    //更新新用户礼物
    public void updateNewUserGift(){
        // Zeroes the count of the new-user gift if it sits in slot 0, where initAdapter puts it,
        // then redraws the first page's grid.
        if(giftListBeen!=null && giftListBeen.size()>0){
            if(giftListBeen.get(0).getId()== AnchorFragment.animatnewGiftId){
                giftListBeen.get(0).setNum(0);
            }
        }
        listViews.get(0).updateGridViewData();
    }

    private GiftDBManger giftDBManger;
    private void initAdapter() {
        // Both lists are rebuilt from scratch, so giftList.get(i) and listViews.get(i) always
        // describe the same page.
        giftList.clear();
        listViews.clear();
        if (giftListBeen != null && giftListBeen.size() > 0) {
            // When the database holds the new-user gift, it is put first with a count of 1, which
            // pushes every other gift one slot along.
            GiftListBean giftListBean = giftDBManger.queryOneGift(AnchorFragment.animatnewGiftId);
            if (giftListBean != null) {
                giftListBean.setNum(1);
                giftListBeen.add(0, giftListBean);
            }

            // Ceiling of size / 8: for example, 17 gifts give (16 / 8) + 1 = 3 pages holding 8, 8
            // and 1.
            int len = (giftListBeen.size() - 1) / 8 + 1;
            for (int i = 0; i < len; i++) {
                List<GiftListBean> gift = sortList(i * 8);
                giftList.add(gift);
                GiftListView listView = new GiftListView(DBApplication.getInstance(), null, i, false, 0, sel_type, sel_index, sel_page);
                listView.setOnItemClickListener(this);
                listView.setListView(gift);
                listView.setSelector(new ColorDrawable(0));
                listViews.add(listView);
            }
        }

    }

    /**
     * Finds the page and slot of giftId, or of the stored default when giftId is 0 or less, in
     * giftListBeen. It then posts them as a DefultGiftDataEvent, along with whether to show a
     * count.
     */
    private void readGiftRecord(int giftId) {
        if (giftId <= 0)
            giftId = MyShareperference.getDefaultGiftInfo(DBApplication.getInstance());
        GiftListBean listBean = null;
        if(AnchorFragment.animatnewGiftId>0) {
            listBean = giftDBManger.queryOneGift(AnchorFragment.animatnewGiftId);
            if (listBean != null) {
                listBean.setNum(1);
            }
        }
        // Because setNum(1) runs before this check, any new-user gift found forces page 0 slot 0,
        // the slot initAdapter gives it; an id of -1 does the same. No event is posted on this
        // path.
        if(giftId==-1||(listBean!=null&&listBean.getNum()>0)){
            sel_type = 0;
            sel_page = 0;
            sel_index = 0;
            return;
        }
        isSelect = true;
        sel_type = 0;
        GiftListBean bean = new GiftListBean();
        int null_index = 0;
        // If the id is not in the list, null_index stays 0 and the selection lands on page 0 slot
        // 0.
        for (int i = 0; i < giftListBeen.size(); i++) {
            if (giftListBeen.get(i).getId() == giftId) {
                bean = giftListBeen.get(i);
                indexed = i % 8;
                null_index = i;
                break;
            }
        }
        // For example, position 19 gives page 19 / 8 = 2 and slot 19 % 8 = 3.
        sel_page = null_index / 8 ;
        pageIndex = sel_page;
        sel_index = null_index % 8 ;
        index = sel_index;
        Logger.d("DBDBDB","readGiftRecord------>"+index);
        DefultGiftDataEvent defultGiftDataEvent = new DefultGiftDataEvent();
        // 部分礼物不显示数量，其他礼物显示当前数量
        boolean showNumTxt = true;
        // Gifts with gift_flag 2 or 4, or with a non-empty title and type 3, are posted with
        // showNumTxt false; all others are posted with true.
        if (bean != null
                && (bean.getGift_flag() == 2 || bean.getGift_flag() == 4
                || (!TextUtils.isEmpty(bean.getTitle()) && bean.getType() == 3))) {
            showNumTxt = false;
        }
        defultGiftDataEvent.showNumTxt = showNumTxt;
        defultGiftDataEvent.sel_type = sel_type;
        defultGiftDataEvent.sel_page = sel_page;
        defultGiftDataEvent.sel_index = sel_index;
        EventBus.getDefault().post(defultGiftDataEvent);
    }

    /**
     * viewPager指示显示
     */
    private void setPageIndex() {
        //清空一开始添加的
        if (indicator != null) {
            indicator.removeAllViews();
        }
        // A single page gets no dots at all.
        if (giftList.size() > 1) {
            for (int i = 0; i < giftList.size(); i++) {
                ImageView imgView = new ImageView(DBApplication.getInstance());
                int width = DensityUtil.dip2px(DBApplication.getInstance(), 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(0, 0, width, 0);
                imgView.setLayoutParams(params);
                // The first dot gets the same drawable that setSelectBtnStatus gives the current
                // page, since the pager starts on page 0.
                if (i == 0) {
                    imgView.setImageResource(R.drawable.gift_unselect);
                } else {
                    imgView.setImageResource(R.drawable.gift_select);
                }
                if (indicator != null) {
                    indicator.addView(imgView);
                }
            }
        }
        // A new adapter is installed on every call, so initAdapter must have filled giftList and
        // listViews first.
        showAdapter();
    }

    private void setSelectedStatus() {
        // The page is switched only when sel_page exists among the built pages.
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
            // ViewPager treats a value below 1 as 1, which covers the cases of zero or one page.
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
            // The current page gets the gift_unselect drawable and all others get gift_select, as
            // set up in setPageIndex.
            if (i == position) {
                if (v instanceof ImageView)
                    ((ImageView) v).setImageResource(R.drawable.gift_unselect);
            } else {
                if (v instanceof ImageView)
                    ((ImageView) v).setImageResource(R.drawable.gift_select);
            }
        }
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
        // now selected; indexed is updated only afterwards, so here it still holds the previous
        // click.
        isSelect = giftView.refreshView(position, indexed);
        indexed = position;
        GiftListBean gift = null;
        // The grid reports a slot within its own page, so the gift is taken from the page the
        // pager shows, which pageIndex tracks.
        List<GiftListBean> pageGifts = giftList.get(pageIndex);
        if (pageGifts != null) {
            gift = pageGifts.get(index);
            if (gift != null) {
                if (StaticConstantClass.selectGiftListener != null)
                    StaticConstantClass.selectGiftListener.select(gift);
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

    public boolean getSelectStatus() {
        return isSelect;
    }

    public GiftListView getGiftListView() {
        return giftListView;
    }

    public int getSelectIndex() {
        Logger.d("DBDBDB","getSelectIndex------>"+index);
        return index;
    }

    public int getSelIndex() {
        Logger.d("DBDBDB","getSelIndex------>"+index);
        return index;
    }

    /*设置adapter*/
    private void showAdapter() {
        // Each call makes a new adapter over the shared giftList and listViews.
        giftPagerAdapter = new GiftPagerAdapter();
        if (viewPager != null)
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
            // Pages are keyed by the view itself, so an identity check is the match.
            return view == object;
        }
    }

}
