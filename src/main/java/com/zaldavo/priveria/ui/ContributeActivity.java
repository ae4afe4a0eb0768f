/*
 * Hosts a two-page ranking screen whose tab titles grow and change color as the user drags between
 * pages. onCreate reads an optional user_id extra. initViews then wires a ViewPager to an adapter
 * holding two prebuilt fragments, binds it to a TabLayout, gives each tab a custom title view and
 * opens on the second page. A page-change listener sets each title's scale between 1 and 1.36 and
 * its color between two RGB endpoints from the scroll offset, using showLeft to know which title
 * is emphasized. onPageSelected then snaps both colors to their final values.
 */
package com.zaldavo.priveria.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.fragment.ContributeDayFragment;
import com.zaldavo.priveria.fragment.ContributeTotalFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContributeActivity extends BaseActivity {

    private ImageView back;        //返回键

    private ContributeDayFragment mContributeDayFragment;
    private ContributeTotalFragment mContributeTotalFragment;

    private TabLayout tabLayout;
    private ViewPager noScrollViewPager;
    private ContributeTabAdaper contributeTabAdaper;

    /**
     * Index 0 labels the left tab and index 1 the right; setUpTabTitles relies on this order.
     */
    private String[] mTitle = {"贡献日榜", "贡献总榜"};

    private TextView leftTextView;
    private TextView rightTextView;

    /**
     * Channel components of the two endpoint colors: the *Left values make the unselected color
     * and the *Right values the selected one, while the *Offset values are their differences, set
     * in setUpTabTitles.
     */
    private int redLeft;
    private int redRight;
    private int redOffset;
    private int yellowLeft;
    private int yellowRight;
    private int yellowOffset;
    private int blueLeft;
    private int blueRight;
    private int blueOffset;
    /**
     * True while the left title is the emphasized one; it picks the branch of onPageScrolled and
     * is flipped only when a scroll settles on the other page.
     */
    private boolean showLeft;
    /**
     * Scratch channel values, recomputed on every scroll callback.
     */
    private int newRed;
    private int newYellow;
    private int newBlue;
    private String user_id;
    /**
     * Page shown first; 1 opens on the right tab.
     */
    private int curPosition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute);
        if (getIntent().hasExtra("user_id")){
            user_id = getIntent().getStringExtra("user_id");
        }
        // initViews builds the adapter, which passes user_id to both fragments, so the extra must
        // be read before this call.
        initViews();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        noScrollViewPager = (ViewPager) findViewById(R.id.viewpager);
        back = (ImageView) findViewById(R.id.back);//返回键

        contributeTabAdaper = new ContributeTabAdaper(getSupportFragmentManager());
        noScrollViewPager.setAdapter(contributeTabAdaper);
        // With only two pages, a limit of 2 keeps the page that is not shown retained.
        noScrollViewPager.setOffscreenPageLimit(2);
        // setupWithViewPager creates one tab per adapter page, and setUpTabTitles fetches those
        // tabs, so it must run after this line.
        tabLayout.setupWithViewPager(noScrollViewPager);
        // 设置Tab的宽度平分屏幕
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        noScrollViewPager.setCurrentItem(curPosition);

        // Channels of the unselected title color, the same as "#788296" in setSelectedText.
        redLeft = Integer.parseInt("78", 16);   //120
        yellowLeft = Integer.parseInt("82", 16);  //130
        blueLeft = Integer.parseInt("96", 16);   //150

        // Channels of the selected color "#f60549". They must be set before setUpTabTitles, which
        // derives the offsets from them: red 246-120=126, yellow 5-130=-125, blue 73-150=-77.
        redRight = Integer.parseInt("f6", 16);   //246
        yellowRight = Integer.parseInt("05", 16);   //5
        blueRight = Integer.parseInt("49", 16);    //73
        setUpTabTitles(curPosition);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Left emphasized: dragging toward page 1 reports position 0 with positionOffset
                // rising from 0 to 1, so the left title moves from selected to unselected and the
                // right title the other way.
                if (showLeft) {
                    Log.e("l_p_size", String.valueOf(positionOffset));
                    if (leftTextView != null && positionOffset > 0) {
                        // Scale falls from 1.36 at offset 0 toward 1 as the offset nears 1; at
                        // offset 0.5 it is 1.18.
                        leftTextView.setScaleX(1 + (0.36f - 0.36f * positionOffset));
                        leftTextView.setScaleY(1 + (0.36f - 0.36f * positionOffset));
                        Log.e("l_size", String.valueOf(leftTextView.getScaleY()));
                        // Moves from the selected toward the unselected color. At offset 0.5: red
                        // 246-63=183, yellow 5-(int)(-62.5)=5+62=67, blue 73+38=111, giving
                        // "#b7436f".
                        newRed = redRight - (int) (redOffset * positionOffset * 1.0f);
                        newYellow = yellowRight - (int) (yellowOffset * positionOffset * 1.0f);
                        newBlue = blueRight - (int) (blueOffset * positionOffset * 1.0f);
                        StringBuilder sb = new StringBuilder();
                        sb.append("#");
                        sb.append(Integer.toHexString(newRed));
                        String yellow = Integer.toHexString(newYellow);
                        // Only the middle channel can fall below 16 (its range is 5 to 130), so
                        // only it needs a leading zero to keep six hex digits for
                        // Color.parseColor; red stays within 120..246 and blue within 73..150.
                        if (yellow.length() == 1) {
                            sb.append("0");
                        }
                        sb.append(yellow);
                        sb.append(Integer.toHexString(newBlue));
                        Log.e("l_color", sb.toString());
                        leftTextView.setTextColor(Color.parseColor(sb.toString()));
                    }
                    // Mirror of the left update: scale rises from 1 toward 1.36 and the color
                    // moves toward the selected one; at offset 0.5 this gives 120+63=183,
                    // 130-62=68, 150-38=112, "#b74470".
                    if (rightTextView != null && positionOffset > 0) {
                        rightTextView.setScaleX(1 + 0.36f * positionOffset);
                        rightTextView.setScaleY(1 + 0.36f * positionOffset);
                        Log.e("r_size", String.valueOf(rightTextView.getScaleY()));
                        newRed = redLeft + (int) (redOffset * positionOffset * 1.0f);
                        newYellow = yellowLeft + (int) (yellowOffset * positionOffset * 1.0f);
                        newBlue = blueLeft + (int) (blueOffset * positionOffset * 1.0f);
                        StringBuilder sb = new StringBuilder();
                        sb.append("#");
                        sb.append(Integer.toHexString(newRed));
                        String yellow = Integer.toHexString(newYellow);
                        if (yellow.length() == 1) {
                            sb.append("0");
                        }
                        sb.append(yellow);
                        sb.append(Integer.toHexString(newBlue));
                        Log.e("r_color", sb.toString());
                        rightTextView.setTextColor(Color.parseColor(sb.toString()));
                    }

                    // When the scroll settles on page 1 the offset is exactly 0, so both scales
                    // are fixed to their end values and the right title becomes the emphasized
                    // one.
                    if (positionOffset == 0 && position == 1) {
                        leftTextView.setScaleX(1);
                        leftTextView.setScaleY(1);
                        rightTextView.setScaleX(1.36f);
                        rightTextView.setScaleY(1.36f);
                        showLeft = false;
                    }
                } else {
                    // Right emphasized: dragging back toward page 0 reports position 0 with
                    // positionOffset falling from 1 to 0, so (1 - positionOffset) is the progress
                    // from 0 to 1.
                    Log.e("r_p_size", String.valueOf(positionOffset));
                    if (rightTextView != null && positionOffset > 0) {
                        // Same formulas as the left branch with the progress inverted, so the
                        // right title shrinks and fades toward the unselected color.
                        rightTextView.setScaleX(1 + (0.36f - 0.36f * (1 - positionOffset)));
                        rightTextView.setScaleY(1 + (0.36f - 0.36f * (1 - positionOffset)));
                        Log.e("r_size", String.valueOf(rightTextView.getScaleY()));
                        newRed = redRight - (int) (redOffset * (1 - positionOffset) * 1.0f);
                        newYellow = yellowRight - (int) (yellowOffset * (1 - positionOffset) * 1.0f);
                        newBlue = blueRight - (int) (blueOffset * (1 - positionOffset) * 1.0f);
                        StringBuilder sb = new StringBuilder();
                        sb.append("#");
                        sb.append(Integer.toHexString(newRed));
                        String yellow = Integer.toHexString(newYellow);
                        if (yellow.length() == 1) {
                            sb.append("0");
                        }
                        sb.append(yellow);
                        sb.append(Integer.toHexString(newBlue));
                        Log.e("r_color", sb.toString());
                        rightTextView.setTextColor(Color.parseColor(sb.toString()));
                    }
                    // The left title grows back toward 1.36 and moves toward the selected color as
                    // the progress rises.
                    if (leftTextView != null && positionOffset > 0) {
                        leftTextView.setScaleX(1 + (0.36f * (1 - positionOffset)));
                        leftTextView.setScaleY(1 + (0.36f * (1 - positionOffset)));
                        Log.e("l_size", String.valueOf(leftTextView.getScaleY()));
                        newRed = redLeft + (int) (redOffset * (1 - positionOffset) * 1.0f);
                        newYellow = yellowLeft + (int) (yellowOffset * (1 - positionOffset) * 1.0f);
                        newBlue = blueLeft + (int) (blueOffset * (1 - positionOffset) * 1.0f);
                        StringBuilder sb = new StringBuilder();
                        sb.append("#");
                        sb.append(Integer.toHexString(newRed));
                        String yellow = Integer.toHexString(newYellow);
                        if (yellow.length() == 1) {
                            sb.append("0");
                        }
                        sb.append(yellow);
                        sb.append(Integer.toHexString(newBlue));
                        Log.e("r_color", sb.toString());
                        leftTextView.setTextColor(Color.parseColor(sb.toString()));
                    }


                    // Settling on page 0 fixes the final scales and hands emphasis back to the
                    // left title.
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
                // The scroll branches skip offset 0, so the exact end colors are set here; scale
                // is left to onPageScrolled.
                setSelectedText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 设置tabTitle
     */
    private void setUpTabTitles(int curPosition) {
        for (int i = 0; i < mTitle.length; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                // Replaces the default tab content with head_title_layout, whose tabValue TextView
                // is kept for the scroll animation.
                tabAt.setCustomView(R.layout.head_title_layout);
                if (tabAt.getCustomView() != null) {
                    if (i == 0) {
                        leftTextView = (TextView) tabAt.getCustomView().findViewById(R.id.tabValue);
                        leftTextView.setText(mTitle[0]);
                    } else {
                        rightTextView = (TextView) tabAt.getCustomView().findViewById(R.id.tabValue);
                        rightTextView.setText(mTitle[1]);
                    }

                    // Runs on each pass of the loop: with curPosition 1 the first pass finds
                    // rightTextView still null and skips, and the second pass styles it; with 0
                    // the left title is styled on both passes.
                    switch (curPosition) {
                        case 1:
                            if (rightTextView != null) {
                                showLeft = false;
                                rightTextView.setScaleX(1.36f);
                                rightTextView.setScaleY(1.36f);
                                rightTextView.setTextColor(Color.parseColor("#f60549"));
                            }
                            break;
                        case 0:
                            if (leftTextView != null) {
                                showLeft = true;
                                leftTextView.setScaleX(1.36f);
                                leftTextView.setScaleY(1.36f);
                                leftTextView.setTextColor(Color.parseColor("#f60549"));
                            }
                            break;
                    }
                    // Offsets are right minus left, so adding offset times progress to a left
                    // value walks toward the right color and subtracting from a right value walks
                    // back.
                    redOffset = redRight - redLeft;
                    yellowOffset = yellowRight - yellowLeft;
                    blueOffset = blueRight - blueLeft;
                }
            }
        }
    }

    /**
     * Positions other than 0 and 1 change nothing.
     */
    private void setSelectedText(int position) {
        switch (position) {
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
     * Serves the two fragments built once in the constructor rather than creating them in getItem.
     */
    class ContributeTabAdaper extends FragmentPagerAdapter {

        List<Fragment> fragmentList = new ArrayList<>();

        public ContributeTabAdaper(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            // Reads the outer user_id, so the adapter must be built after onCreate reads the
            // extra; both fragments are also kept in the outer fields.
            mContributeDayFragment = ContributeDayFragment.newInstance(user_id);
            mContributeTotalFragment = ContributeTotalFragment.newInstance(user_id);
            fragmentList.add(mContributeDayFragment);
            fragmentList.add(mContributeTotalFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }



        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent records when this screen is
        // shown and left.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
