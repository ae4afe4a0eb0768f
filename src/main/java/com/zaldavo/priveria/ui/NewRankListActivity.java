/*
 * Shows a two-tab ranking screen whose pages are two AllBillboardFragment instances, created with
 * types 1 and 2 and loaded with initData(1) or initData(2). onCreate runs initViews, which builds
 * the adapter, attaches the TabLayout, gives each tab a custom title view and opens the page
 * passed in the "index" extra. While the pager scrolls, the listener grows one title and shrinks
 * the other between scale 1 and 1.36, and blends their text colours between #788296 and #f60549
 * using the shared channel fields. Selecting a page loads that fragment's data, logs an analytics
 * event and snaps both title colours to their final values.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.fragment.AllBillboardFragment;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版排行榜
 */
public class NewRankListActivity extends BaseActivity {

    private ImageView back;

    private TabLayout tabLayout;

    private ViewPager noScrollViewPager;
    private RankListTabAdaper rankListTabAdaper;

    /**
     * Point at whichever fragment instances the adapter actually attached, because instantiateItem
     * overwrites them.
     */
    private AllBillboardFragment humanPopularFragment, guardPopularFragment;

    private String[] mTitle = {"明星", "财富"};

    /**
     * Page to open or currently selected: first read from the "index" extra, then updated by
     * onPageSelected.
     */
    private int pos;
    private TextView leftTextView, rightTextView;
    /**
     * True while the left tab counts as selected, which tells onPageScrolled which way to animate;
     * it flips only when a scroll settles on the other page.
     */
    private boolean showLeft;
    /**
     * Channel values of the unselected colour #788296 (0x78, 0x82, 0x96), set in initViews.
     */
    private int redLeft, yellowLeft, blueLeft;
    /**
     * Selected minus unselected, per channel: red 126, green -125, blue -77; computed in
     * setUpTabTitles.
     */
    private int redOffset, yellowOffset, blueOffset;
    private int newRed, newYellow, newBlue;
    /**
     * Channel values of the selected colour #f6 05 49 (246, 5, 73).
     */
    private int redRight, yellowRight, blueRight;
    /**
     * Application context, used for the analytics calls rather than the activity.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rank_list);
        context = DBApplication.getInstance();
        initViews();
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        noScrollViewPager = (ViewPager) findViewById(R.id.viewpager);

        rankListTabAdaper = new RankListTabAdaper(getSupportFragmentManager());
        noScrollViewPager.setAdapter(rankListTabAdaper);
        // Creates one tab per adapter page; it must run before setUpTabTitles, which looks tabs up
        // with getTabAt.
        tabLayout.setupWithViewPager(noScrollViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        noScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Left tab selected: position is 0 and positionOffset grows from 0 toward 1 as the
                // user drags toward the right page.
                if (showLeft) {
                    Log.e("l_p_size", String.valueOf(positionOffset));
                    if (leftTextView != null && positionOffset > 0) {
                        // Shrinks from 1.36 at offset 0 to 1 at offset 1; at offset 0.5 the scale
                        // is 1.18.
                        leftTextView.setScaleX(1.36f - 0.36f * positionOffset);
                        leftTextView.setScaleY(1.36f - 0.36f * positionOffset);
                        Log.e("l_size", String.valueOf(leftTextView.getScaleY()));
                        // Moves from the selected toward the unselected colour. At offset 0.5: red
                        // 246-63=183 (b7), green 5-(int)(-62.5)=67 (43), blue 73-(int)(-38.5)=111
                        // (6f), giving #b7436f.
                        newRed = redRight - (int) (redOffset * positionOffset * 1);
                        newYellow = yellowRight - (int) (yellowOffset * positionOffset * 1);
                        newBlue = blueRight - (int) (blueOffset * positionOffset * 1);
                        StringBuilder sb = new StringBuilder();
                        sb.append("#");
                        sb.append(Integer.toHexString(newRed));
                        String yellowHex = Integer.toHexString(newYellow);
                        // Only green needs padding: it can fall to 0x05, while red stays within
                        // 0x78–0xf6 and blue within 0x49–0x96, which are always two hex digits.
                        if (yellowHex.length() == 1) {
                            sb.append("0");
                        }
                        sb.append(yellowHex);
                        sb.append(Integer.toHexString(newBlue));

                        Log.e("l_color", sb.toString());
                        leftTextView.setTextColor(Color.parseColor(sb.toString()));
                    }
                    if (rightTextView != null && positionOffset > 0) {
                        // Mirror of the left tab: grows from 1 to 1.36 while its colour moves from
                        // unselected to selected.
                        rightTextView.setScaleX(1 + 0.36f * positionOffset);
                        rightTextView.setScaleY(1 + 0.36f * positionOffset);
                        Log.e("r_size", String.valueOf(rightTextView.getScaleY()));
                        newRed = redLeft + (int) (redOffset * positionOffset * 1);
                        newYellow = yellowLeft + (int) (yellowOffset * positionOffset * 1);
                        newBlue = blueLeft + (int) (blueOffset * positionOffset * 1);
                        StringBuilder sb = new StringBuilder();
                        sb.append("#");
                        sb.append(Integer.toHexString(newRed));
                        String yellowHex = Integer.toHexString(newYellow);
                        if (yellowHex.length() == 1) {
                            sb.append("0");
                        }
                        sb.append(yellowHex);
                        sb.append(Integer.toHexString(newBlue));
                        Log.e("r_color", sb.toString());
                        rightTextView.setTextColor(Color.parseColor(sb.toString()));
                    }
                    // Once the scroll comes to rest on page 1, fix both scales at their end values
                    // and switch the animation direction.
                    if (positionOffset == 0 && position == 1) {
                        leftTextView.setScaleX(1);
                        leftTextView.setScaleY(1);
                        rightTextView.setScaleX(1.36f);
                        rightTextView.setScaleY(1.36f);
                        showLeft = false;
                    }
                } else {
                    // Right tab selected: while dragging back, position is 0 and positionOffset
                    // falls from 1 toward 0, so (1 - positionOffset) measures progress toward the
                    // left page.
                    Log.e("r_p_size", String.valueOf(positionOffset));
                    if (rightTextView != null && positionOffset > 0) {
                        // At offset 0.75 the progress is 0.25, so the scale is 1.36-0.09=1.27.
                        rightTextView.setScaleX(1.36f - 0.36f * (1 - positionOffset));
                        rightTextView.setScaleY(1.36f - 0.36f * (1 - positionOffset));
                        Log.e("r_size", String.valueOf(rightTextView.getScaleY()));
                        newRed = redRight - (int) (redOffset * (1 - positionOffset) * 1);
                        newYellow = yellowRight - (int) (yellowOffset * (1 - positionOffset) * 1);
                        newBlue = blueRight - (int) (blueOffset * (1 - positionOffset) * 1);
                        StringBuilder sb = new StringBuilder();
                        sb.append("#");
                        sb.append(Integer.toHexString(newRed));
                        String yellowHex = Integer.toHexString(newYellow);
                        if (yellowHex.length() == 1) {
                            sb.append("0");
                        }
                        sb.append(yellowHex);
                        sb.append(Integer.toHexString(newBlue));
                        Log.e("r_color", sb.toString());
                        rightTextView.setTextColor(Color.parseColor(sb.toString()));
                    }
                    if (leftTextView != null && positionOffset > 0) {
                        leftTextView.setScaleX(1 + 0.36f * (1 - positionOffset));
                        leftTextView.setScaleY(1 + 0.36f * (1 - positionOffset));
                        Log.e("l_size", String.valueOf(leftTextView.getScaleY()));
                        newRed = redLeft + (int) (redOffset * (1 - positionOffset) * 1);
                        newYellow = yellowLeft + (int) (yellowOffset * (1 - positionOffset) * 1);
                        newBlue = blueLeft + (int) (blueOffset * (1 - positionOffset) * 1);
                        StringBuilder sb = new StringBuilder();
                        sb.append("#");
                        sb.append(Integer.toHexString(newRed));
                        String yellowHex = Integer.toHexString(newYellow);
                        if (yellowHex.length() == 1) {
                            sb.append("0");
                        }
                        sb.append(yellowHex);
                        sb.append(Integer.toHexString(newBlue));
                        Log.e("r_color", sb.toString());
                        leftTextView.setTextColor(Color.parseColor(sb.toString()));
                    }
                    // Resting on page 0 restores the left-selected state, so the next drag
                    // animates in the other direction.
                    if (positionOffset == 0 && position == 0) {
                        leftTextView.setScaleX(1.36f);
                        leftTextView.setScaleY(1.36f);
                        rightTextView.setScaleX(1);
                        rightTextView.setScaleY(1);
                        showLeft = true;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so later code can tell which page is showing.
                pos = position;
                if (position == 0) {
                    humanPopularFragment.initData(1);
                    MobclickAgent.onEvent(context, "100031");
                } else {
                    guardPopularFragment.initData(2);
                    MobclickAgent.onEvent(context, "100032");
                }
                // Sets exact end colours, because the scroll interpolation truncates to int and is
                // skipped at offset 0.
                setSelectedText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });

        // An absent "index" extra leaves pos at 0, the left tab.
        Intent intent = getIntent();
        if (intent != null) {
            pos = intent.getIntExtra("index", 0);
        }
        // 左边78 82 96 右边f6 05 49
        redLeft = Integer.parseInt("78", 16);
        yellowLeft = Integer.parseInt("82", 16);
        blueLeft = Integer.parseInt("96", 16);
        redRight = Integer.parseInt("f6", 16);
        yellowRight = Integer.parseInt("05", 16);
        blueRight = Integer.parseInt("49", 16);
        // Must follow the channel parsing above, because setUpTabTitles derives the offsets from
        // those values.
        setUpTabTitles(pos);
        noScrollViewPager.setCurrentItem(pos);

        // After 500 ms, loads data for the starting page, whether or not onPageSelected fired for
        // the initial item.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pos == 0) {
                    humanPopularFragment.initData(1);
                } else {
                    guardPopularFragment.initData(2);
                }
            }
        }, 500);
    }


    /**
     * 设置顶部标题
     */
    private void setUpTabTitles(int index) {
        // Inflates the shared title layout into each tab, keeps its TextView as leftTextView or
        // rightTextView, and highlights the tab for index with scale 1.36 and #f60549.
        for (int i = 0; i < mTitle.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(R.layout.head_title_layout);
                if (null != tab.getCustomView()) {
                    if (0 == i) {
                        leftTextView = (TextView) tab.getCustomView().findViewById(R.id.tabValue);
                        leftTextView.setText(mTitle[0]);
                    } else {
                        rightTextView = (TextView) tab.getCustomView().findViewById(R.id.tabValue);
                        rightTextView.setText(mTitle[1]);
                    }
                    // The case matching index only acts once its TextView has been assigned, so
                    // the highlight applies on that tab's pass through the loop.
                    switch (index) {
                        case 0:
                            if (leftTextView != null) {
                                showLeft = true;
                                leftTextView.setScaleX(1.36f);
                                leftTextView.setScaleY(1.36f);
                                leftTextView.setTextColor(Color.parseColor("#f60549"));
                            }
                            break;
                        case 1:
                            if (rightTextView != null) {
                                showLeft = false;
                                rightTextView.setScaleX(1.36f);
                                rightTextView.setScaleY(1.36f);
                                rightTextView.setTextColor(Color.parseColor("#f60549"));
                            }
                            break;
                    }
                    // Recomputed on every pass, with the same result each time; these feed the
                    // colour blend in onPageScrolled.
                    redOffset = redRight - redLeft;
                    yellowOffset = yellowRight - yellowLeft;
                    blueOffset = blueRight - blueLeft;
                }
            }
        }
    }

    /**
     * Sets the chosen tab to #f60549 and the other to #788296; positions other than 0 or 1 change
     * nothing.
     */
    private void setSelectedText(int postion) {
        switch (postion) {
            case 0:
                leftTextView.setTextColor(Color.parseColor("#f60549"));
                rightTextView.setTextColor(Color.parseColor("#788296"));
                break;
            case 1:
                rightTextView.setTextColor(Color.parseColor("#f60549"));
                leftTextView.setTextColor(Color.parseColor("#788296"));
                break;
        }
    }

    /**
     * Creates the first fragment if the adapter has not done so yet, then loads type 1 data into
     * it.
     */
    public void initData() {
        if (humanPopularFragment == null)
            humanPopularFragment = AllBillboardFragment.newInstance(1);
        humanPopularFragment.initData(1);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    /**
     * Holds exactly two pages; getCount is the list size and getItem returns list entries.
     */
    class RankListTabAdaper extends FragmentPagerAdapter {
        List<Fragment> fragmentList;

        public RankListTabAdaper(FragmentManager fm) {
            super(fm);
            fragmentList = new ArrayList<>();
            // Assigns the activity fields, so the fragments exist as soon as initViews builds the
            // adapter.
            humanPopularFragment = AllBillboardFragment.newInstance(1);
            guardPopularFragment = AllBillboardFragment.newInstance(2);
            fragmentList.add(humanPopularFragment);
            fragmentList.add(guardPopularFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds instead of calling
            // getItem; the list and the activity fields are repointed to it so initData reaches
            // the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (position == 0) {
                humanPopularFragment = (AllBillboardFragment) fragment;
            } else {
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
