/*
 * Hosts three ranking lists as tabs over a ViewPager: day, week and total. Each tab is a
 * BillboardFragment built with type 1, 2 or 4. The bigtype argument is stored in iBigType, passed
 * to every list load, and also chooses which analytics events a tab change records. Selecting a
 * tab reloads that tab's list. The adapter keeps the three fragment fields pointing at the
 * instances the fragment manager actually shows, so the loads reach the attached fragments.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllBillboardFragment extends Fragment {
    private static final String TAG = "AllBillboardFragment";

    private View view;
    private Context context;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayout.Tab dayTab,weekTab,allTab;


    /**
     * Set by the HumanTabAdapter constructor and reassigned in instantiateItem, so after
     * onCreateView none of them is null.
     */
    private BillboardFragment dayBillboardFragment,weekBillboardFragment,totalBillboardFragment;
    private HumanTabAdapter humanTabAdapter;



    /**
     * Defaults to 1 when no bigtype argument is given. A value of 1 selects one set of analytics
     * events, and any other value selects the other set.
     */
    private int iBigType = 1;

    public static AllBillboardFragment newInstance(int bigtype) {
        AllBillboardFragment fragment = new AllBillboardFragment();
        Bundle bun = new Bundle();
        bun.putInt("bigtype", bigtype);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A new view and adapter are built on each call, so the three fragment fields are replaced
        // each time.
        view = inflater.inflate(R.layout.fragment_all_board, container, false);
        context = DBApplication.getInstance();
        Bundle argument = getArguments();
        if(argument != null){
            iBigType = argument.getInt("bigtype",1);
        }
        initViews();
        initData(iBigType);
        return view;
    }

    private void initViews() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        humanTabAdapter = new HumanTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(humanTabAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setCurrentItem(0);
        // A limit of 3 is more than the page count, so all three pages stay alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // Tabs exist only after setupWithViewPager, so they are fetched after that call.
        // initRankTabView then sets each tab's label.
        dayTab = tabLayout.getTabAt(0);
        weekTab = tabLayout.getTabAt(1);
        allTab = tabLayout.getTabAt(2);
        StaticConstantClass.initRankTabView(context,dayTab,"日榜");
        StaticConstantClass.initRankTabView(context,weekTab,"周榜");
        StaticConstantClass.initRankTabView(context,allTab,"总榜");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                if (position == 0) {
                    if(iBigType==1){
                        MobclickAgent.onEvent(getActivity(),"100033");
                    }else{
                        MobclickAgent.onEvent(getActivity(),"100036");
                    }
                    // The second argument matches the type each fragment was created with: 1 for
                    // day, 2 for week and 4 for total.
                    dayBillboardFragment.initListData(iBigType,1);
                } else if (position == 1) {
                    if(iBigType==1){
                        MobclickAgent.onEvent(getActivity(),"100034");
                    }else{
                        MobclickAgent.onEvent(getActivity(),"100037");
                    }

                    // The week and total lists load after 200 ms, while the day list loads at
                    // once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            weekBillboardFragment.initListData(iBigType,2);
                        }
                    }, 200);

                } else if (position == 2) {
                    if(iBigType==1){
                        MobclickAgent.onEvent(getActivity(),"100035");
                    }else{
                        MobclickAgent.onEvent(getActivity(),"100038");
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            totalBillboardFragment.initListData(iBigType,4);
                        }
                    }, 200);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Stores the given bigtype and reloads all three lists. A fragment is created here only if its
     * field is null, which cannot happen after onCreateView because the adapter has already built
     * all three.
     */
    public void initData(int iBigType){
        this.iBigType = iBigType;
        if(dayBillboardFragment==null){
            dayBillboardFragment = BillboardFragment.newInstance(iBigType,1);
        }
        dayBillboardFragment.initListData(this.iBigType,1);
        if(weekBillboardFragment==null){
            weekBillboardFragment = BillboardFragment.newInstance(this.iBigType,2);
        }
        weekBillboardFragment.initListData(this.iBigType,2);

        if(totalBillboardFragment==null){
            totalBillboardFragment = BillboardFragment.newInstance(this.iBigType,4);
        }
        totalBillboardFragment.initListData(this.iBigType,4);
    }


    /**
     * Any exception is swallowed, so calling this before onCreateView, while viewPager is still
     * null, does nothing.
     */
    public void switchFragment(int index) {
        try {
            viewPager.setCurrentItem(index);
        } catch (Exception e) {
        }
    }

    //日榜、周榜、总榜分页适配器
    class HumanTabAdapter extends FragmentPagerAdapter {

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        /**
         * getPageTitle returns these, and setupWithViewPager uses them for the initial tab texts.
         */
        private String[] titles = { "日榜", "周榜", "总榜" };
        public HumanTabAdapter(FragmentManager fm) {
            super(fm);
            // Writes the outer fields directly, so building the adapter replaces any earlier
            // fragments.
            dayBillboardFragment = BillboardFragment.newInstance(iBigType,1);
            weekBillboardFragment = BillboardFragment.newInstance(iBigType,2);
            totalBillboardFragment = BillboardFragment.newInstance(iBigType,4);
            fragmentList.add(dayBillboardFragment);
            fragmentList.add(weekBillboardFragment);
            fragmentList.add(totalBillboardFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a re-creation, the base adapter can return a fragment that the manager already
            // holds instead of calling getItem. The list and fields are therefore updated to the
            // instance actually shown, so initListData reaches that instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (position == 0) {
                dayBillboardFragment = (BillboardFragment) fragment;
            } else if (position == 1) {
                weekBillboardFragment = (BillboardFragment) fragment;
            } else if (position == 2) {
                totalBillboardFragment = (BillboardFragment) fragment;
            }
            return fragment;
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
            return position;
        }
    }
}
