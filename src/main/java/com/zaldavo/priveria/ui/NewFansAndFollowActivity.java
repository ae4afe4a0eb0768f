/*
 * Hosts a two-page swipeable screen whose pages are a NewFansFragment and a NewFollowFragment
 * built for the same user id, with tab headers whose size and color follow the swipe. initViews
 * reads the starting page and user id from the launching intent, builds the adapter (which needs
 * that id) and installs custom tab views. initEvent then wires the back button and a page listener
 * that blends the tab text between an enlarged highlighted state and a normal muted state. The
 * showLeft field records which tab is enlarged and picks the blending formulas. Activity results
 * are re-posted as events.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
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
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.fragment.NewFansFragment;
import com.zaldavo.priveria.fragment.NewFollowFragment;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewFansAndFollowActivity extends BaseActivity {

    private ImageView backImage;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Owner id passed to both fragments; stays 0 when the intent is null or lacks the extra.
     */
    private long userId;
    /**
     * Page shown first, from the "index" extra; 0 selects the first tab and 1 the second.
     */
    private int index = 0;
    
    /**
     * Tab labels in page order; setUpTabTitles loops over this length, so it must match the
     * adapter's two fragments.
     */
    String[] titles = {"粉丝", "关注"};

    /**
     * Colour channels as 0-255 ints, with the middle byte held in the yellow field. The Left
     * triple 0x78/0x82/0x96 forms the muted #788296 and the Right triple 0xF6/0x05/0x49 forms the
     * highlight #F60549.
     */
    private int redLeft;
    private int redRight;
    private int yellowLeft;
    private int yellowRight;
    private int blueLeft;
    private int blueRight;

    /**
     * Right minus Left per channel: red 246-120=126, yellow 5-130=-125, blue 73-150=-77. The
     * negative offsets make those channels rise as the highlight fades.
     */
    private int redOffset;
    private int yellowOffset;
    private int blueOffset;

    /**
     * Scratch channel values, rewritten and read within a single scroll callback.
     */
    private int newRed;
    private int newYellow;
    private int newBlue;

    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * True while the first tab is the enlarged one; it flips only when a scroll settles fully on
     * the other page.
     */
    private boolean showLeft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initEvent, because the listeners use the views and TextViews
        // it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fans_and_follow);
        initViews();
        initEvent();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        backImage = findViewById(R.id.back);

        Intent intent = getIntent();
        if (intent != null) {
            index = intent.getIntExtra("index", 0);
            userId = intent.getLongExtra("user_id", 0);
        }

        // The adapter is built only after userId is read, because its constructor passes that
        // field to both fragments.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt in setUpTabTitles finds
        // two tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setCurrentItem(index);

        redLeft = Integer.parseInt("78", 16);
        yellowLeft = Integer.parseInt("82", 16);
        blueLeft = Integer.parseInt("96", 16);

        redRight = Integer.parseInt("f6", 16);
        yellowRight = Integer.parseInt("05", 16);
        blueRight = Integer.parseInt("49", 16);

        setUpTabTitles(index);

    }

    /**
     * Gives each tab the head_title_layout view, keeps its tabValue TextView, and enlarges and
     * recolors the one matching index. The switch runs inside the loop, so for index 1 the first
     * pass finds rightTextView still null and the highlight lands on the second pass. An index
     * other than 0 or 1 leaves both tabs at normal size with showLeft false.
     */
    private void setUpTabTitles(int index) {
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(R.layout.head_title_layout);
                if (tabAt.getCustomView() != null) {
                    if (i == 0) {
                        leftTextView = tabAt.getCustomView().findViewById(R.id.tabValue);
                        leftTextView.setText(titles[0]);
                    } else {
                        rightTextView = tabAt.getCustomView().findViewById(R.id.tabValue);
                        rightTextView.setText(titles[1]);
                    }
                    switch (index) {
                        case 0:
                            if (leftTextView != null) {
                                showLeft = true;
                                // 1.36 is the selected scale; onPageScrolled takes up to 0.36 off
                                // it as the offset grows.
                                leftTextView.setScaleX(1f * 1.36f);
                                leftTextView.setScaleY(1f * 1.36f);
                                leftTextView.setTextColor(Color.parseColor("#F60549"));
                            }
                            break;
                        case 1:
                            if (rightTextView != null) {
                                showLeft = false;
                                rightTextView.setScaleX(1f * 1.36f);
                                rightTextView.setScaleY(1f * 1.36f);
                                rightTextView.setTextColor(Color.parseColor("#F60549"));
                            }
                            break;
                    }

                    redOffset = redRight - redLeft;
                    yellowOffset = yellowRight - yellowLeft;
                    blueOffset = blueRight - blueLeft;
                    
                }
            }
        }
    }

    /**
     * Sets the final colors once a page is selected: 0 highlights left and mutes right, 1 does the
     * reverse, and any other value changes nothing. It expects both TextViews to have been found.
     */
    private void setSelectedText(int selectIndex) {
        switch (selectIndex) {
            case 0:
                leftTextView.setTextColor(Color.parseColor("#F60549"));
                rightTextView.setTextColor(Color.parseColor("#788296"));
                break;
            case 1:
                rightTextView.setTextColor(Color.parseColor("#F60549"));
                leftTextView.setTextColor(Color.parseColor("#788296"));
                break;
        }
    }
    
    private void initEvent() {
        backImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // While dragging between the two pages, ViewPager reports position 0 with positionOffset
        // between 0 and 1, and this listener maps that offset linearly onto scale and color.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Left enlarged: offset p moves the highlight off the left tab. At p=0.5 both tabs
                // get scale 1.36-0.18=1.18.
                if (showLeft) {
                    Log.e("l_p_size", String.valueOf(positionOffset));
                    if (leftTextView != null && positionOffset > 0) {
                        leftTextView.setScaleX(1.36f - positionOffset * 0.36f);
                        leftTextView.setScaleY(1.36f - positionOffset * 0.36f);
                        Log.e("l_size", String.valueOf(leftTextView.getScaleY()));

                        // The left color walks from #F60549 toward #788296, with the int cast
                        // truncating toward zero. At p=0.5: red 246-63=183, yellow
                        // 5-(int)(-62.5)=67, blue 73-(int)(-38.5)=111, giving #b7436f.
                        newRed = redRight - (int) (redOffset * positionOffset * 1f);
                        newYellow = yellowRight - (int) (yellowOffset * positionOffset * 1f);
                        newBlue = blueRight - (int) (blueOffset * positionOffset * 1f);
                        StringBuilder colorBuilder = new StringBuilder();
                        colorBuilder.append("#");
                        colorBuilder.append(Integer.toHexString(newRed));
                        String yellowString = Integer.toHexString(newYellow);
                        // Only the middle channel is padded: red stays within 0x78..0xF6 and blue
                        // within 0x49..0x96, always two hex digits. Yellow spans 0x05..0x82, and a
                        // single digit would misalign the string passed to Color.parseColor.
                        if (yellowString.length() == 1) {
                            colorBuilder.append("0");
                        }
                        colorBuilder.append(yellowString);
                        colorBuilder.append(Integer.toHexString(newBlue));
                        Log.e("l_color", colorBuilder.toString());
                        leftTextView.setTextColor(Color.parseColor(colorBuilder.toString()));
                    }
                    if (rightTextView != null && positionOffset > 0) {
                        rightTextView.setScaleX(1f + positionOffset * 0.36f);
                        rightTextView.setScaleY(1f + positionOffset * 0.36f);
                        Log.e("r_size", String.valueOf(rightTextView.getScaleY()));

                        // The right tab mirrors this, starting from the muted triple and adding
                        // the offsets. At p=0.5: red 120+63=183, yellow 130-62=68, blue
                        // 150-38=112, giving #b74470.
                        newRed = redLeft + (int) (redOffset * positionOffset * 1f);
                        newYellow = yellowLeft + (int) (yellowOffset * positionOffset * 1f);
                        newBlue = blueLeft + (int) (blueOffset * positionOffset * 1f);
                        StringBuilder colorBuilder = new StringBuilder();
                        colorBuilder.append("#");
                        colorBuilder.append(Integer.toHexString(newRed));
                        String yellowString = Integer.toHexString(newYellow);
                        if (yellowString.length() == 1) {
                            colorBuilder.append("0");
                        }
                        colorBuilder.append(yellowString);
                        colorBuilder.append(Integer.toHexString(newBlue));
                        Log.e("r_color", colorBuilder.toString());
                        rightTextView.setTextColor(Color.parseColor(colorBuilder.toString()));
                    }
                    // Offset 0 at position 1 means the pager has settled on the second page.
                    // Scales snap to their end values and showLeft flips, while the colors come
                    // from onPageSelected. This block has no null checks.
                    if (positionOffset == 0 && position == 1) {
                        leftTextView.setScaleX(1f * 1f);
                        leftTextView.setScaleY(1f * 1f);
                        rightTextView.setScaleX(1f * 1.36f);
                        rightTextView.setScaleY(1f * 1.36f);
                        showLeft = false;
                    }
                } else {
                    // Right enlarged: dragging back reports position 0 with the offset falling
                    // from near 1, so 1-p measures how far the highlight has left the right tab.
                    // At p=0.75 the right scale is 1.36-0.09=1.27 and the left is 1.09.
                    Log.e("r_p_size", String.valueOf(positionOffset));
                    if (rightTextView != null && positionOffset > 0) {
                        rightTextView.setScaleX(1.36f - (1f - positionOffset) * 0.36f);
                        rightTextView.setScaleY(1.36f - (1f - positionOffset) * 0.36f);
                        Log.e("r_size", String.valueOf(rightTextView.getScaleY()));

                        // Same color formulas as the left-enlarged branch, with 1-p in place of p.
                        newRed = redRight - (int) (redOffset * (1f - positionOffset) * 1f);
                        newYellow = yellowRight - (int) (yellowOffset * (1f - positionOffset) * 1f);
                        newBlue = blueRight - (int) (blueOffset * (1f - positionOffset) * 1f);
                        StringBuilder colorBuilder = new StringBuilder();
                        colorBuilder.append("#");
                        colorBuilder.append(Integer.toHexString(newRed));
                        String yellowString = Integer.toHexString(newYellow);
                        if (yellowString.length() == 1) {
                            colorBuilder.append("0");
                        }
                        colorBuilder.append(yellowString);
                        colorBuilder.append(Integer.toHexString(newBlue));
                        Log.e("r_color", colorBuilder.toString());
                        rightTextView.setTextColor(Color.parseColor(colorBuilder.toString()));
                    }
                    if (leftTextView != null && positionOffset > 0) {
                        leftTextView.setScaleX(1f + (1f - positionOffset) * 0.36f);
                        leftTextView.setScaleY(1f + (1f - positionOffset) * 0.36f);
                        Log.e("l_size", String.valueOf(leftTextView.getScaleY()));

                        newRed = redLeft + (int) (redOffset * (1f - positionOffset) * 1f);
                        newYellow = yellowLeft + (int) (yellowOffset * (1f - positionOffset) * 1f);
                        newBlue = blueLeft + (int) (blueOffset * (1f - positionOffset) * 1f);
                        StringBuilder colorBuilder = new StringBuilder();
                        colorBuilder.append("#");
                        colorBuilder.append(Integer.toHexString(newRed));
                        String yellowString = Integer.toHexString(newYellow);
                        if (yellowString.length() == 1) {
                            colorBuilder.append("0");
                        }
                        colorBuilder.append(yellowString);
                        colorBuilder.append(Integer.toHexString(newBlue));
                        Log.e("r_color", colorBuilder.toString());
                        leftTextView.setTextColor(Color.parseColor(colorBuilder.toString()));
                    }
                    // Settled on the first page: the scales snap back and the enlarged state
                    // returns to the left tab.
                    if (positionOffset == 0 && position == 0) {
                        leftTextView.setScaleX(1f * 1.36f);
                        leftTextView.setScaleY(1f * 1.36f);
                        rightTextView.setScaleX(1f * 1f);
                        rightTextView.setScaleY(1f * 1f);
                        showLeft = true;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the MobclickAgent analytics SDK; each onResume call is
        // paired with the onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Inner, non-static class so its constructor can read userId. Both fragments are created
     * eagerly and kept in the list, and getItem returns those same instances.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragmentList;

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentList = new ArrayList<>();
            fragmentList.add(NewFansFragment.newInstance(userId));
            fragmentList.add(NewFollowFragment.newInstance(userId));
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginResultEvent result = new LoginResultEvent();
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.data = data;
        EventBus.getDefault().post(result);
    }
}
