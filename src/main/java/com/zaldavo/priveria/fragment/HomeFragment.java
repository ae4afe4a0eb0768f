/*
 * Hosts the home screen's four-tab pager under a scrolling title strip, plus a search button that
 * opens the search screen. onCreateView picks the title set from
 * StaticConstantClass.optionsBeen.tabVideo. It then builds the adapter, whose constructor fills
 * fragmentList in page order, binds the strip to the pager and reopens the tab stored in
 * StaticConstantClass.HOME_SELECT_INDEX. The page listener keeps that static index current and
 * logs analytics events. When the fragment becomes visible again, refreshCurPageData uses the same
 * index to cast and reload the matching page, so titles, list order and those casts must stay in
 * step.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.mytab.CommonNavigator;
import com.zaldavo.priveria.mytab.MagicIndicator;
import com.zaldavo.priveria.mytab.ScaleTransitionPagerTitleView;
import com.zaldavo.priveria.mytab.ViewPagerHelper;
import com.zaldavo.priveria.mytab.abs.CommonNavigatorAdapter;
import com.zaldavo.priveria.mytab.abs.IPagerIndicator;
import com.zaldavo.priveria.mytab.abs.IPagerTitleView;
import com.zaldavo.priveria.mytab.titles.SimplePagerTitleView;
import com.zaldavo.priveria.ui.NewSearchActivity;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeFragment extends ImmersionFragment {

    private View view;
    private ViewPager viewPager;
    private HomeTabAdaper homeTabAdaper;
    private MagicIndicator tabLayout;
    private AttentionFragment attentionFragment;
    private FeaturedFragment featuredFragment;
    private NewFragment newFragment;
    private DynamicFragment dynamicFragment;
    private DynamicFragment dynamicFragmentWithOutTime;
    /**
     * Shared with HomeTabAdaper, which fills it and serves pages from it; refreshCurPageData casts
     * entries by position, so entry order is page order: 0 attention, 1 featured, 2 new or the
     * second dynamic page, 3 dynamic.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    private ImageView search;
    private Context context;
    /**
     * Turns false only once onCreateView runs, so a visibility hint that arrives before any view
     * exists does nothing beyond the super call.
     */
    private boolean isFirstLoad = true;

    @Override
    public void initImmersionBar() {
        Logger.d("initImmersionBar", "----->initImmersionBar HomeFragment--->");
    }


    /**
     * On each later switch to visible, restyles the status bar (black, automatic dark mode off,
     * fitting system windows) and reloads the page at HOME_SELECT_INDEX; becoming hidden does
     * nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFirstLoad) {
            Logger.d("ceshiceshi", "----->homefragment isVisibleToUser--->" + isVisibleToUser);
            ImmersionBar.with(this)
                    .statusBarColor(R.color.c000000)
                    .autoStatusBarDarkModeEnable(false, 0.2f)
                    .fitsSystemWindows(true)
                    .init();
            refreshCurPageData();
        }
    }

    /**
     * Set in onCreateView before initViews, because the navigator adapter reads its length and
     * entries; four titles for four pages.
     */
    private String[] mTitle;

    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = DBApplication.getInstance();
        isFirstLoad = false;
        view = inflater.inflate(R.layout.fragment_home, container, false);
        //tab标题取决于视频tab配置
        if (StaticConstantClass.optionsBeen.tabVideo == 1) {
            mTitle = new String[]{"关注", "直播", "视频", "小视频"};
        } else {
            mTitle = new String[]{"关注", "精选", "最新", "小视频"};
        }

        // initViews must run first, since initEvents attaches listeners to the pager and search
        // view it looks up.
        initViews();
        initEvents();
        return view;
    }

    /**
     * Called from initViews after the pager has its adapter; each mTitle entry becomes a scaling
     * title view with the normal and selected colors from resources.
     */
    private void initAboutTab() {
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.c000000));
        }

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitle == null ? 0 : mTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitle[index]);
                simplePagerTitleView.setTextSize(25);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.c999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.cF8AE2D));
                simplePagerTitleView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.c000000));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title click moves the pager; tabs 0 to 2 also log an analytics event,
                        // the last tab logs none.
                        viewPager.setCurrentItem(index);
                        if (index == 0) {
                            MobclickAgent.onEvent(getActivity(), "100003");
                        } else if (index == 1) {
                            MobclickAgent.onEvent(getActivity(), "100001");
                        } else if (index == 2) {
                            MobclickAgent.onEvent(getActivity(), "100002");
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });


        if (tabLayout != null) {
            tabLayout.setNavigator(commonNavigator);
            ViewPagerHelper.bind(tabLayout, viewPager);
        }

    }


    /**
     * The pager jumps to the static HOME_SELECT_INDEX, so a rebuilt view reopens on the tab last
     * recorded by onPageSelected.
     */
    private void initViews() {

        viewPager = view.findViewById(R.id.viewPager_home);
        tabLayout = view.findViewById(R.id.tabLayout);
        search = view.findViewById(R.id.search);

        // The child fragment manager holds the pages, so their tags stay with this fragment and
        // held can find them.
        homeTabAdaper = new HomeTabAdaper(getChildFragmentManager());
        viewPager.setAdapter(homeTabAdaper);

        initAboutTab();
        viewPager.setCurrentItem(StaticConstantClass.HOME_SELECT_INDEX);
    }


    private void initEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Kept in a static field so refreshCurPageData and the next initViews see the
                // latest tab, even in a new HomeFragment instance.
                StaticConstantClass.HOME_SELECT_INDEX = position;
                if (position == 0) {
                    MobclickAgent.onEvent(getActivity(), "100003");
                } else if (position == 1) {
                    MobclickAgent.onEvent(getActivity(), "100001");
                } else if (position == 2) {
                    MobclickAgent.onEvent(getActivity(), "100002");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "100004");
                startActivity(new Intent(context, NewSearchActivity.class));
            }
        });

    }


    /**
     * tab切换
     */
    class HomeTabAdaper extends FragmentPagerAdapter {
        FragmentManager fm;

        /**
         * Creates the child fragments and assigns the outer fields. Pages are appended to the
         * outer fragmentList in this order: attention, featured, new (the second dynamic page when
         * tabVideo == 1), dynamic: four pages, one per title.
         */
        public HomeTabAdaper(FragmentManager fm) {
            super(fm);
            this.fm = fm;
            // Clearing first keeps an adapter built for a recreated view from appending four more
            // pages, which would leave a count of eight against four titles.
            fragmentList.clear();
            // Each page goes through held, so when the manager already has one at that position
            // the outer fields point at the instance actually shown.
            featuredFragment = held(1, new FeaturedFragment());
            if (StaticConstantClass.optionsBeen.tabVideo != 1) {
                newFragment = held(2, new NewFragment());
            }
            attentionFragment = held(0, new AttentionFragment());
            dynamicFragment = held(3, new DynamicFragment());
            dynamicFragmentWithOutTime = held(2, new DynamicFragment());
            fragmentList.add(attentionFragment);


            Calendar gc = Calendar.getInstance();
            Date date = gc.getTime();

            long time = System.currentTimeMillis();
            date.setTime(time);
            gc.setTime(date);
            fragmentList.add(featuredFragment);
            if (StaticConstantClass.optionsBeen.tabVideo != 1) {
                fragmentList.add(newFragment);
            } else {
                fragmentList.add(dynamicFragmentWithOutTime);
            }
            fragmentList.add(dynamicFragment);
        }

        /** The page the pager added before the view was made again, else the new one. */
        private <T extends Fragment> T held(int position, T made) {
            // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<item
            // id>, the item id being the position by default; on recreation it reattaches the
            // tagged page instead of calling getItem, and this lookup finds that page.
            Fragment held = fm.findFragmentByTag("android:switcher:" + R.id.viewPager_home + ":" + position);
            // The class test covers both a missing tag (null is never an instance) and a tag
            // holding a page of another class; in either case the fresh instance is kept.
            return made.getClass().isInstance(held) ? (T) held : made;
        }

        @Override
        public Fragment getItem(int position) {
            // Reached only for positions the manager has no tagged page for, and hands out the
            // prebuilt instance rather than making a new one.
            Log.e("TEST", "getItem: " + fragmentList.get(position));
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


    }

    /**
     * Both getters return null until onCreateView has built the adapter.
     */
    public FeaturedFragment getFeaturedFragment() {
        return featuredFragment;
    }

    public AttentionFragment getAttentionFragment() {
        return attentionFragment;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * 刷新当前页面数据
     */
    private void refreshCurPageData() {
        // The size check keeps the static index from reading past an empty or shorter list, e.g.
        // before the adapter exists; the casts below rely on the fixed page order.
        if (fragmentList.size() > StaticConstantClass.HOME_SELECT_INDEX) {
            switch (StaticConstantClass.HOME_SELECT_INDEX) {
                case 0:
                    AttentionFragment attentionFragment = (AttentionFragment) fragmentList.get(StaticConstantClass.HOME_SELECT_INDEX);
                    attentionFragment.initListData();
                    break;
                case 1:
                    FeaturedFragment mFeaturedFragment = (FeaturedFragment) fragmentList.get(StaticConstantClass.HOME_SELECT_INDEX);
                    mFeaturedFragment.refreshData();
                    break;
                case 2:
                    // Page 2 is a NewFragment only when tabVideo is not 1; only tabVideo 0
                    // triggers this reload, so with tabVideo 1 the dynamic page at position 2 is
                    // left as is.
                    if (StaticConstantClass.optionsBeen.tabVideo == 0) {
                        NewFragment mNewFragment = (NewFragment) fragmentList.get(StaticConstantClass.HOME_SELECT_INDEX);
                        mNewFragment.initListData();
                    }
                    break;
                case 3:
                    DynamicFragment mDynamicFragment = (DynamicFragment) fragmentList.get(StaticConstantClass.HOME_SELECT_INDEX);
                    mDynamicFragment.initListData();
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
