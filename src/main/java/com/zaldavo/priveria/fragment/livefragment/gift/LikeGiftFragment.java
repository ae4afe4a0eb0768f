/*
 * Shows the gifts stored under the "like" category as a paged grid of eight per page, with a row
 * of dot indicators under the pager. initAdapter reads the gifts from GiftDBManger, slices them
 * into per-page lists in giftList and builds a matching GiftListView for each page in listViews.
 * setPageIndex then rebuilds the dots and installs a fresh GiftPagerAdapter over those views. A
 * click on an item updates the highlighted cell, notifies the static listeners in
 * StaticConstantClass and saves the chosen gift id. Setup runs once, from whichever of
 * onCreateView or setUserVisibleHint(true) comes first, guarded by isInit and hasLoad.
 */
package com.zaldavo.priveria.fragment.livefragment.gift;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class LikeGiftFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ViewPager viewPager;
    private LinearLayout indicator;

    private GiftPagerAdapter giftPagerAdapter=null;

    /**
     * giftList and listViews are kept index-aligned: entry i of each describes pager page i.
     */
    private List<GiftListBean> giftListBeen = new ArrayList<>();
    private List<GiftListView> listViews = new ArrayList<>();
    private List<List<GiftListBean>> giftList = new ArrayList<>();

    /**
     * indexed holds the previously clicked position so refreshView can unmark it; index is the
     * current one, with -1 meaning nothing selected.
     */
    private int indexed=0;
    private int index=-1;

    private int pageIndex;
    private boolean isSelect = true;

    private GiftListView giftListView;
    private View view;
    private int sel_index=-1;
    private int sel_page;
    private int sel_type;
    private boolean hasLoad=false;
    private boolean isInit=false;

    public static LikeGiftFragment newInstance() {
        return new LikeGiftFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When setUserVisibleHint has already inflated the view, it is reused here instead of
        // being inflated again.
        if(!isInit) {
            view = inflater.inflate(R.layout.fragment_all_gift,container,false);
            initViews();
        }

        if(!hasLoad) {
            hasLoad=true;
            initAdapter();
            setPageIndex();
            setSelectedStatus();
            initEvents();
        }
        return view;
    }


    private void initViews() {
        isInit=true;

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            if(!hasLoad) {
                if (!isInit) {
                    // This path can run before onCreateView, so it inflates with the application
                    // context and no parent; onCreateView later returns this same view.
                    view = View.inflate(DBApplication.getInstance(), R.layout.fragment_all_gift, null);
                    initViews();
                }

                if(!hasLoad) {
                    initAdapter();
                    setPageIndex();
                    setSelectedStatus();
                    initEvents();
                }
                hasLoad=true;
            }
        }

    }


    public void loadNewData(){
        initAdapter();
        setPageIndex();
        // Read back after showAdapter so that pageIndex matches the page the new adapter actually
        // shows.
        pageIndex=viewPager.getCurrentItem();
    }

    private void initAdapter() {

        GiftDBManger.initializeInstance(getActivity());
        GiftDBManger instance = GiftDBManger.getInstance();
        instance.openDatabase();

        // Each reload replaces the gift list and clears both derived lists before refilling them,
        // so pages never accumulate.
        giftListBeen = instance.query("like");

        giftList.clear();
        listViews.clear();


        if (giftListBeen != null && giftListBeen.size() > 0) {
            // Ceiling division by 8: for example, 17 gifts give 16 / 8 + 1 = 3 pages holding 8, 8
            // and 1.
            int pages = (giftListBeen.size() - 1) / 8 + 1;
            for (int i = 0; i < pages; i++) {
                List<GiftListBean> dataList = sortList(i * 8);
                giftList.add(dataList);
                // Each page view receives its own page number i plus the stored sel_type,
                // sel_index and sel_page.
                GiftListView giftListView = new GiftListView(DBApplication.getInstance(),null, i,false, 2,sel_type,sel_index,sel_page);
                giftListView.setOnItemClickListener(this);
                giftListView.setListView(dataList);
                    giftListView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去除选中item后的背景色
                listViews.add(giftListView);
            }

        }

    }

    private void setPageIndex(){
        indicator.removeAllViews();

        // Dots are drawn only for two or more pages; page 0's dot starts with the gift_unselect
        // drawable, the same one setSelectBtnStatus gives the current page.
        if(giftList.size() > 1){
            for (int i = 0; i < giftList.size(); i++) {
                ImageView imageView = new ImageView(DBApplication.getInstance());

                int size = DensityUtil.dip2px(DBApplication.getInstance(),5);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(0, 0, size, 0);
                imageView.setLayoutParams(params);

                if (i == 0) {
                    imageView.setImageResource(R.drawable.gift_unselect);
                } else {
                    imageView.setImageResource(R.drawable.gift_select);
                }

                indicator.addView(imageView);
            }


        }

        showAdapter();
    }

    private void setSelectedStatus(){

        // Restores page sel_page only when that many pages exist, so a saved page past the end is
        // ignored.
        if(listViews.size()>0 && listViews.size()>sel_page){
            giftListView=listViews.get(sel_page);

            if(viewPager!=null){
                pageIndex=sel_page;
                viewPager.setCurrentItem(pageIndex);
                setSelectBtnStatus(sel_page);
            }
        }
        if(viewPager!=null) {
            // Keeps every page other than the current one alive off screen, so each GiftListView
            // keeps its highlight while paging.
            viewPager.setOffscreenPageLimit(listViews.size() - 1);
        }
        index=sel_index;

    }

    private void setSelectBtnStatus(int pageIndex){
        if(indicator!=null){
            for(int i=0;i<indicator.getChildCount();i++){
                View view=indicator.getChildAt(i);
                if(i==pageIndex){
                    if(view instanceof ImageView) {
                        ((ImageView) view).setImageResource(R.drawable.gift_unselect);
                    }
                }else{
                    if(view instanceof ImageView) {
                        ((ImageView) view).setImageResource(R.drawable.gift_select);
                    }
                }
            }
        }
    }

    public void clearSelectStatus(){
        for(int i=0;i<listViews.size();i++){
            listViews.get(i).setUnSelectImg();
        }
        isSelect = false;
        index=-1;
    }

    private void initEvents() {

        // pageIndex follows the visible page here; onItemClick relies on it to pick the right
        // slice of giftList.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex=position;
                setSelectBtnStatus(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @NonNull
    private List<GiftListBean> sortList(int size) {
        List<GiftListBean> list = new ArrayList<>();

        for (int i = size; i < giftListBeen.size(); i++) {
            if (i < size + 8) {
                list.add(giftListBeen.get(i));
            }
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The shared clear listener runs before the new position is marked; refreshView receives
        // both the new position and the previous one held in indexed.
        if(StaticConstantClass.clearGiftSelectedStatusListener!=null){
            StaticConstantClass.clearGiftSelectedStatusListener.clear();
        }
        index=position;
        giftListView= (GiftListView) adapterView;
        isSelect=giftListView.refreshView(index,indexed);

        indexed=index;
        GiftListBean giftListBean = null;
        // position is within the pager's current page, so it indexes that page's
        // list of at most 8.
        List<GiftListBean> listBeanList = giftList.get(pageIndex);
        if(listBeanList!=null) {
            giftListBean = listBeanList.get(index);
            if(giftListBean!=null && StaticConstantClass.selectGiftListener!=null){
                StaticConstantClass.selectGiftListener.select(giftListBean);
            }
        }

        if(giftListBean!=null) {
            // Gifts of type 3 still reach the selection listener but are not saved as the default
            // gift.
            if(giftListBean.getType() != 3) {
                MyShareperference.saveGiftDefaultInfo(DBApplication.getInstance(), giftListBean.getId());
            }

        }
    }

    public boolean getSelectStatus(){
        return isSelect;
    }

    public GiftListView getGiftListView(){
        return giftListView;
    }

    /**
     * Both getters return the same current selection, which is -1 after clearSelectStatus.
     */
    public int getSelectIndex(){
        return index;
    }

    public int getSelIndex(){
        return index;
    }

    private void showAdapter(){
        // A new adapter is installed on every reload so the pager drops pages built from the old
        // listViews.
        giftPagerAdapter = new GiftPagerAdapter();
        viewPager.setAdapter(giftPagerAdapter);
        giftPagerAdapter.notifyDataSetChanged();
    }


    public class GiftPagerAdapter extends PagerAdapter {

        GiftPagerAdapter() {
        }

        @Override
        public int getCount() {
            return giftList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Guards against positions left over from before a reload shrank listViews.
            if(position<listViews.size()){
                container.removeView(listViews.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on a data change and create
            // them again from listViews.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
