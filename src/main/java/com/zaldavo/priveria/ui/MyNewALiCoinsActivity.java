/*
 * Shows three wallet pages (coins, treasure box and income) in a ViewPager driven by a TabLayout,
 * plus a detail button that opens PayDetailsActivity with the user's token. initViews fills
 * fragmentList in the same order as titles and attaches VipTabAdapter. It then links the tabs to
 * the pager and only after that swaps in the custom tab views. Two page listeners track the page:
 * one hides the detail button on page 1, the other stores the index in iPage. On click, page 0
 * sends the URL from the launching intent or a static default, and other pages send the URL taken
 * from the income fragment.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.wallet.MyCoinsFragment;
import com.zaldavo.priveria.fragment.wallet.MyInComeFragment;
import com.zaldavo.priveria.fragment.wallet.MyTreasureBoxFragment;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MyNewALiCoinsActivity extends BaseActivity {
    private Context mContext;
    private TextView title;
    private ImageView back, detail;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Tab labels in page order. setUpTabTitles indexes these by tab position, so they must line up
     * with fragmentList.
     */
    private String[] titles = {"钱包", "宝盒","收益"};
    private VipTabAdapter vipTabAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private UserInfoBean userInfoBean;
    private MyInComeFragment myInComeFragment;
    /**
     * Set only by the second page listener. It starts at 0 to match the first page shown.
     */
    private int iPage = 0;//0:钱包 1：宝盒 2：收益
    /**
     * detailUrl comes from the H5Url extra and falls back to a static URL on first use.
     * detailUrlBak is filled lazily from the income fragment and kept once it is non-empty.
     */
    private String detailUrl,detailUrlBak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_coins);
        // Uses the application context rather than the activity for reading user info and for the
        // push start call.
        mContext = DBApplication.getInstance();
        userInfoBean = MyShareperference.getUserInfo(mContext);
        PushAgent.getInstance(mContext).onAppStart();
        initViews();
        initEvent();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        back = (ImageView)findViewById(R.id.back);
        detail = (ImageView)findViewById(R.id.detail);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        title = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        if (intent != null) {
            detailUrl = intent.getStringExtra("H5Url");
        }
        tabLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        myInComeFragment = MyInComeFragment.newInstance();
        // Page order here is coins, treasure box, income; iPage and the page 1 check rely on this
        // order.
        fragmentList.add(MyCoinsFragment.newInstance("2"));
        fragmentList.add(MyTreasureBoxFragment.newInstance("2"));
        fragmentList.add(myInComeFragment);
        vipTabAdapter = new VipTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(vipTabAdapter);

        // Keeps one page loaded on each side of the current one. With three pages, a page not next
        // to the current one may be destroyed and rebuilt through instantiateItem.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageSelected(int i) {
                // Page 1 has no detail view, so the button is hidden there; pages 0 and 2 show it.
                if(i==1){
                    detail.setVisibility(View.GONE);
                }else{
                    detail.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // it, which is why setUpTabTitles runs further down.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                // Expects the vip_tab_style root to be a RelativeLayout whose first child is the
                // label. Selected tabs get 20sp text and unselected ones 16sp.
                if (view != null && view instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) view;
                    TextView textView = (TextView) layout.getChildAt(0);
                    textView.setTextSize(20);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) view;
                    TextView textView = (TextView) layout.getChildAt(0);
                    textView.setTextSize(16);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

        });

        setUpTabTitles();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                iPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        detail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Nothing opens when no user info was stored.
                if(userInfoBean!=null){
                    Intent intent = new Intent(MyNewALiCoinsActivity.this, PayDetailsActivity.class);
                    intent.putExtra("token",userInfoBean.getUser_token());
                    // Example: on page 0 with no H5Url extra, the static comesumeH5Url is used and
                    // type is money. On page 2 the income fragment's URL is used and type is
                    // income.
                    if (iPage == 0) {
                        if(detailUrl==null || detailUrl.equalsIgnoreCase("")){
                            detailUrl = StaticConstantClass.comesumeH5Url;
                        }
                        intent.putExtra("url",detailUrl!=null?detailUrl:"");
                        intent.putExtra("type","money");
                    }else{
                        if(detailUrlBak==null || detailUrlBak.equalsIgnoreCase("")){
                            // If the fragment returns null or an empty string, detailUrlBak stays
                            // unset and an empty url is sent; the next click asks the fragment
                            // again.
                            if(myInComeFragment!=null){
                                detailUrlBak= myInComeFragment.getIncomeUrl();
                            }
                        }
                        intent.putExtra("url",detailUrlBak!=null?detailUrlBak:"");
                        intent.putExtra("type","income");
                    }
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * Gives each existing tab the vip_tab_style view and its label from titles. It must run after
     * setupWithViewPager has created the tabs.
     */
    private void setUpTabTitles() {
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.vip_tab_style);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab);
                if (textView != null) {
                    textView.setText(titles[i]);
                }
            }
        }

    }

    class VipTabAdapter extends FragmentPagerAdapter {

        VipTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as item id, which FragmentPagerAdapter uses to tag and find each
            // page's fragment.
            return position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The manager may hand back a fragment restored by tag instead of calling getItem. The
            // list and myInComeFragment are therefore pointed at the instance actually shown, so
            // getIncomeUrl reads from the live income page.
            fragmentList.set(position, fragment);
            if (fragment instanceof MyInComeFragment) {
                myInComeFragment = (MyInComeFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
            }
        }
    }

    /**
     * 来自友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(MyNewALiCoinsActivity.this);
    }

    /**
     * 来自友盟统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(MyNewALiCoinsActivity.this);
    }
}
