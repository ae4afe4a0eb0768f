/*
 * Hosts three ranking pages in a ViewPager with a MagicIndicator tab strip built from mTitle.
 * onCreateView inflates the layout and builds a RankListTabAdaper, whose constructor creates the
 * week-star page and two AllBillboardFragment pages of types 1 and 2 and stores them in the outer
 * fields. Selecting a page refreshes week data or calls initData on the matching billboard page
 * and logs an analytics event for tabs 1 and 2. switchFragment turns a two-digit code into a tab
 * and a sub-page. Becoming visible reapplies the status bar settings, and resume and pause are
 * forwarded to MobclickAgent.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.mytab.CommonNavigator;
import com.zaldavo.priveria.mytab.MagicIndicator;
import com.zaldavo.priveria.mytab.ScaleTransitionPagerTitleView;
import com.zaldavo.priveria.mytab.ViewPagerHelper;
import com.zaldavo.priveria.mytab.abs.CommonNavigatorAdapter;
import com.zaldavo.priveria.mytab.abs.IPagerIndicator;
import com.zaldavo.priveria.mytab.abs.IPagerTitleView;
import com.zaldavo.priveria.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends Fragment {

    /**
     * Titles are matched to pages by index, so this order must match the order pages are added in
     * the adapter.
     */
    private String[] mTitle = {"周星", "明星", "财富"};
    private MagicIndicator tabLayout;
    private ViewPager noScrollViewPager;
    private View view;
    private AllBillboardFragment guardPopularFragment, humanPopularFragment;
    private WeekStarFragment weekStarFragment;
    private Context context;
    private boolean isPlaceholder; //是否为占位Fragment
    private RankListTabAdaper rankListTabAdaper;
    private final static String TAG = "RankListFragment";

    private boolean isFirstLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Status bar settings are applied each time this fragment becomes visible; hiding it
        // changes nothing.
        if (isVisibleToUser) {
            Logger.d("ceshiceshi", "----->RankListFragment isVisibleToUser--->" + isVisibleToUser);
            ImmersionBar.with(this)
                    .statusBarColor(R.color.c000000) //修改状态栏颜色
                    .autoStatusBarDarkModeEnable(false,0.2f) //根据状态栏颜色自动切换状态栏黑白
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isFirstLoad = false;
    }

    public static RankListFragment newInstance(boolean isPlaceholder) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPlaceholder",isPlaceholder);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The application context is kept for the tab navigator and the MobclickAgent calls.
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.activity_rank_list, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        tabLayout = view.findViewById(R.id.tabLayout);
        noScrollViewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager keeps the pages nested inside this fragment.
        rankListTabAdaper = new RankListTabAdaper(getChildFragmentManager());
        noScrollViewPager.setAdapter(rankListTabAdaper);
        // With a limit of 3 and three pages, every page stays alive once it has been created.
        noScrollViewPager.setOffscreenPageLimit(3);
        noScrollViewPager.setCurrentItem(0);
        initAboutTab();
        noScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Position 0 refreshes week-star data, 1 loads billboard type 1 and anything else
                // loads type 2; the adapter constructor has already set both billboard fields.
                if (i == 0) {
                    if (weekStarFragment != null) {
                        weekStarFragment.updateWeekData();
                    }
                } else if (i == 1) {
                    humanPopularFragment.initData(1);
                    MobclickAgent.onEvent(getActivity(), "100031");
                } else {
                    guardPopularFragment.initData(2);
                    MobclickAgent.onEvent(getActivity(), "100032");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initAboutTab() {
        tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.c000000));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check returns a count of 0 tabs instead of failing.
                return mTitle == null ? 0 : mTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mTitle[index]);
                titleView.setTextSize(24);
                titleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.c999999));
                titleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.cF8AE2D));
                titleView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.c000000));

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Changing page this way also runs onPageSelected, which logs the same
                        // event again when the page actually changes.
                        noScrollViewPager.setCurrentItem(index);
                        if (index == 1) {
                            MobclickAgent.onEvent(getActivity(), "100031");
                        } else if (index == 2) {
                            MobclickAgent.onEvent(getActivity(), "100032");
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles.
                return null;
            }

        });
        tabLayout.setNavigator(commonNavigator);
        // Keeps the tab strip and the pager in step in both directions.
        ViewPagerHelper.bind(tabLayout, noScrollViewPager);//关联viewpager
    }

    /**
     * 加载数据
     */
    public void initData() {
        // Only the week-star page is refreshed; before the adapter exists this does nothing.
        if (weekStarFragment != null){
            weekStarFragment.updateWeekData();

        }

    }

    public void switchFragment(int index) {
        // The tens digit picks the tab and the units digit the sub-page on tab 1: 12 opens tab 1
        // and passes 2, while 5 opens tab 0.
        int i = index / 10;
        try {
            // Any exception here is swallowed, including when this runs before onCreateView has
            // assigned the pager.
            noScrollViewPager.setCurrentItem(i);
            if (i == 1) {
                humanPopularFragment.switchFragment(index - i * 10);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session timing for analytics follows this fragment's resume and pause.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    /**
     * The constructor builds the three pages and assigns the outer fields. Each onCreateView makes
     * a new adapter; instantiateItem then points the fields at the pages the pager really shows.
     */
    class RankListTabAdaper extends FragmentPagerAdapter {
        /**
         * Index equals page position; the three entries give getCount its value of 3.
         */
        List<Fragment> fragmentList = new ArrayList<>();

        public RankListTabAdaper(FragmentManager fm) {
            super(fm);
            humanPopularFragment = AllBillboardFragment.newInstance(1);
            guardPopularFragment = AllBillboardFragment.newInstance(2);
            weekStarFragment = new WeekStarFragment();
            fragmentList.add(weekStarFragment);
            fragmentList.add(humanPopularFragment);
            fragmentList.add(guardPopularFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for that
            // position.
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The returned fragment may be one the manager kept instead of the one built in the
            // constructor, so the list and fields are updated to it; the casts rely on positions
            // 0, 1 and 2 keeping the types added above.
            fragmentList.set(position, fragment);
            if (position == 0) {
                weekStarFragment = (WeekStarFragment) fragment;
            } else if (position == 1) {
                humanPopularFragment = (AllBillboardFragment) fragment;
            } else if (position == 2) {
                guardPopularFragment = (AllBillboardFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
