/*
 * Shows two ranking pages, this week and last week, in a ViewPager linked to a TabLayout. The
 * adapter creates both child fragments and keeps the outer fields pointing at the instances the
 * pager actually attaches. Page selection and updateWeekData both refresh those instances through
 * initData.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.ArrayList;
import java.util.List;

public class WeekStarFragment extends Fragment {
    private View view;
    private Context context;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private WeekStarTabAdapter weekStarTabAdapter;
    private TabLayout.Tab curWeekTab;
    private TabLayout.Tab lastWeekTab;
    private CurWeekFragment curWeekFragment;
    private LastWeekFragment lastWeekFragment;

    public WeekStarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_board,container,false);
        context = getActivity();
        initViews();
        return view;
    }

    private void initViews() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // The child fragment manager makes both pages belong to this fragment instead of the
        // activity.
        weekStarTabAdapter = new WeekStarTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(weekStarTabAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //在设置ViewPager的时候默认显示第一项
        viewPager.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter, so getTabAt is only valid after
        // this call; initRankTabView then applies the custom tab views.
        tabLayout.setupWithViewPager(viewPager);
        curWeekTab = tabLayout.getTabAt(0);
        lastWeekTab = tabLayout.getTabAt(1);
        StaticConstantClass.initRankTabView(context,curWeekTab,"本周");
        StaticConstantClass.initRankTabView(context,lastWeekTab,"上周");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reloads a page each time it is selected. Both fields are set in the adapter
                // constructor, which runs before this listener is added.
                if(position==0){
                    curWeekFragment.initData();
                }else if(position==1){
                    lastWeekFragment.initData();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    class WeekStarTabAdapter extends FragmentPagerAdapter{
        private String[] titles = {"本周","上周"};
        List<Fragment> fragmentList = new ArrayList<>();
        public WeekStarTabAdapter(FragmentManager fm) {
            super(fm);
            // The constructor fills the outer fields as well as the list, so they are non-null as
            // soon as the adapter exists.
            curWeekFragment = new CurWeekFragment();
            lastWeekFragment = new LastWeekFragment();
            fragmentList.add(curWeekFragment);
            fragmentList.add(lastWeekFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so FragmentPagerAdapter tags the two pages 0 and 1.
            return position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, the manager may return restored fragments here rather than the
            // ones from getItem, so the fields are reassigned to whatever is actually attached.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CurWeekFragment) {
                curWeekFragment = (CurWeekFragment) item;
            } else if (item instanceof LastWeekFragment) {
                lastWeekFragment = (LastWeekFragment) item;
            }
            return item;
        }

    }

    /**
     * Each field is null-checked before refreshing that page.
     */
    public void updateWeekData(){
        if(curWeekFragment!=null){
            curWeekFragment.initData();
        }
        if(lastWeekFragment!=null){
            lastWeekFragment.initData();
        }
    }
}
