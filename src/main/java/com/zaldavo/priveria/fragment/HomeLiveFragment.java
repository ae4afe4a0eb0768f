/*
 * Hosts a three-tab live section (hot, newest, followed) with a title strip, a search button and a
 * ranking-list button. onCreateView reads the optional showGuide argument, then builds the
 * adapter. The adapter's constructor also fills the outer hotFragment and newFragment fields,
 * which the page listener calls to reload data when their tab is selected. Visibility of the whole
 * fragment drives the shared floating player: it reloads when shown and stops when hidden.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.zaldavo.priveria.ui.NewRankListActivity;
import com.zaldavo.priveria.ui.SearchActivity;
import com.zaldavo.priveria.ui.player.KSYFloatingPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends Fragment {

    private View view;
    private ViewPager viewPager;
    private LiveTabAdaper liveTabAdaper;
    private MagicIndicator tabLayout;
    private NewHotFragment hotFragment;
    private FollowFragment followFragment;
    private NewFragment newFragment;
    private ImageView search;
    private ImageView rank_list_img;
    private Context context;
    /**
     * Taken from the showGuide argument; stays false with no arguments, and Bundle.getBoolean also
     * gives false for a missing key.
     */
    private boolean isShowGuide;

    /**
     * Order must match the adapter's page order, since a title's index is the page its click
     * opens.
     */
    private String[] mTitle = {"热门", "最新", "关注"};

    /**
     * Runs on every visibility change, including any before onCreateView, because it touches only
     * the shared player singleton and none of this fragment's views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            KSYFloatingPlayer.getInstance().reload(true);
        } else {
            KSYFloatingPlayer.getInstance().stop();
        }
    }

    public HomeLiveFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.fragment_home_live, container, false);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            isShowGuide = mBundle.getBoolean("showGuide");
        }
        initViews();
        initEvents();
        return view;
    }

    private void initAboutTab() {
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(Color.WHITE);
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
                simplePagerTitleView.setNormalColor(Color.parseColor("#788296"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#F60549"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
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


    private void initViews() {
        rank_list_img = view.findViewById(R.id.rank_list_img);
        viewPager = view.findViewById(R.id.viewPager_live);
        tabLayout = view.findViewById(R.id.tabLayout);
        search = view.findViewById(R.id.search);

        liveTabAdaper = new LiveTabAdaper(getChildFragmentManager());
        viewPager.setAdapter(liveTabAdaper);
        // With three pages, a limit of 3 covers every other page, so all page views stay alive
        // once created and switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // The strip is built only after the pager has its adapter and starting page.
        initAboutTab();
    }


    private void initEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // hotFragment and newFragment are set in the adapter constructor, which runs in
                // initViews before this listener is added, so they are not null here; the follow
                // tab only logs an event.
                if (position == 0) {
                    MobclickAgent.onEvent(getActivity(), "100001");
                    hotFragment.refreshData();
                } else if (position == 1) {
                    MobclickAgent.onEvent(getActivity(), "100002");
                    newFragment.initListData();
                } else if (position == 2) {
                    MobclickAgent.onEvent(getActivity(), "100003");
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
                // Opens SearchActivity, a different search screen from the one the home tabs open.
                startActivity(new Intent(context, SearchActivity.class));
            }
        });
        rank_list_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewRankListActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(context, "100205");
            }
        });
    }


    /**
     * tab切换
     */
    class LiveTabAdaper extends FragmentPagerAdapter {
        FragmentManager fm;
        /**
         * Belongs to this adapter instance, so each new adapter starts from an empty list without
         * clearing.
         */
        List<Fragment> fragmentList = new ArrayList<>();

        /**
         * Also assigns the outer hotFragment, newFragment and followFragment fields that the page
         * listener calls. Page order is hot, new, follow, as the titles read.
         */
        public LiveTabAdaper(FragmentManager fm) {
            super(fm);
            this.fm = fm;


            hotFragment = NewHotFragment.newInstance();
            newFragment = new NewFragment();
            followFragment = new FollowFragment();
            fragmentList.add(hotFragment);
            fragmentList.add(newFragment);
            fragmentList.add(followFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the pager only for a position the manager holds no page for; returns the
            // instance built in the constructor.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


    }
}
