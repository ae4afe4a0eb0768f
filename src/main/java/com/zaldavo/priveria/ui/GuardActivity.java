/*
 * Shows a two-page pager with a tab strip whose two custom tab titles grow and change colour as
 * the user swipes. onCreate inflates the layout and binds views. initViews then attaches the
 * adapter, links the tabs to the pager, parses the end colour channels and builds the tab titles,
 * and initEvent registers a page listener that works out scale and colour from the scroll offset.
 * The showLeft flag is shared by setUpTabTitles and the listener; it records which title is
 * enlarged and so picks the formulas used while scrolling. The channel and offset fields are
 * filled once and read on every scroll frame.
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

import butterknife.ButterKnife;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.fragment.GuardMeFragment;
import com.zaldavo.priveria.fragment.MyGuardFragment;

import java.util.ArrayList;
import java.util.List;

public class GuardActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView backImage;
    /**
     * Tab captions in page order. setUpTabTitles walks tabs by this length and skips any index the
     * tab strip does not have, so the length should match the adapter's two pages.
     */
    String[] titles = new String[]{"主播", "守护"};

    private int newRed;
    private int newYellow;
    private int newBlue;
    private int redLeft;
    private int yellowLeft;
    private int blueLeft;
    private int redRight;
    private int yellowRight;
    private int blueRight;
    private int redOffset;
    private int yellowOffset;
    private int blueOffset;
    /**
     * Page shown first; it drives both setCurrentItem and which title setUpTabTitles enlarges.
     */
    private int index = 0;

    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * True while the left title is the enlarged one. onPageScrolled flips it only when the pager
     * settles with zero offset on the other page.
     */
    private boolean showLeft;
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Click handler wired by the binding class to the back image and the tab strip; only the back
     * id closes the activity, and any other id has no effect.
     */
    public void onclick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        }
    }


    /**
     * Both page fragments are created once in the constructor, so getItem returns the same
     * instance for a position every time and getCount is fixed at two.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList;

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentList = new ArrayList();
            fragmentList.add(new MyGuardFragment());
            fragmentList.add(new GuardMeFragment());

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard);
        // Binding fills tabLayout, viewPager and backImage and attaches the click listeners;
        // initViews then looks up the same three views again by id.
        ButterKnife.bind(this);
        initViews();
        initEvent();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        backImage = findViewById(R.id.back);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // Tabs are created from the adapter here, so setUpTabTitles must run after this call or
        // getTabAt would find no tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setCurrentItem(index);

        // These six channel values are the channels of the two colours used in setSelectedText,
        // #788296 as the left end and #f60549 as the right end. They must be set before
        // setUpTabTitles, which derives the per-channel offsets from them.
        redLeft = Integer.parseInt("78", 16);
        yellowLeft = Integer.parseInt("82", 16);
        blueLeft = Integer.parseInt("96", 16);

        redRight = Integer.parseInt("f6", 16);
        yellowRight = Integer.parseInt("05", 16);
        blueRight = Integer.parseInt("49", 16);

        setUpTabTitles(index);

    }

    private void initEvent() {
        // Scales and recolours the two tab titles in step with the pager scroll offset
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                // Moving away from page 0, v rises from 0, so the left title shrinks from 1.36 to
                // 1 and shifts from #f60549 to #788296, while the right title does the reverse.
                if (showLeft) {
                    Log.e("l_p_size", String.valueOf(v));
                    if (leftTextView != null && v > 0) {
                        leftTextView.setScaleX(1 + 0.36f - 0.36f * v);
                        leftTextView.setScaleY(1 + 0.36f - 0.36f * v);
                        Log.e("l_size", String.valueOf(leftTextView.getScaleY()));
                        // Example at v = 0.5: redOffset is 0xf6 - 0x78 = 126, so red is 246 - 63 =
                        // 183 (b7); yellowOffset is -125, giving 5 - (int)(-62.5) = 67 (43);
                        // blueOffset is -77, giving 73 + 38 = 111 (6f); the colour string is
                        // #b7436f.
                        newRed = redRight - (int) (redOffset * v * 1.0f);
                        newYellow = yellowRight - (int) (yellowOffset * v * 1.0f);
                        newBlue = blueRight - (int) (blueOffset * v * 1.0f);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("#")
                                .append(Integer.toHexString(newRed));
                        String yellow = Integer.toHexString(newYellow);
                        // Only the yellow value can fall to a single hex digit, since it ranges
                        // between 0x05 and 0x82. Red stays within 0x78..0xf6 and blue within
                        // 0x49..0x96, so both always have two digits. Without the pad,
                        // Color.parseColor would get a string that is too short.
                        if (yellow.length() == 1) {
                            stringBuilder.append("0");
                        }
                        stringBuilder.append(yellow)
                                .append(Integer.toHexString(newBlue));
                        Log.e("l_color", stringBuilder.toString());
                        leftTextView.setTextColor(Color.parseColor(stringBuilder.toString()));
                    }
                    // The v > 0 guards skip the exact settle frame, which the snap block below
                    // handles instead.
                    if (rightTextView != null && v > 0) {
                        rightTextView.setScaleX(1.0f + 0.36f * v);
                        rightTextView.setScaleY(1.0f + 0.36f * v);
                        Log.e("r_size", String.valueOf(rightTextView.getScaleY()));
                        newRed = redLeft + (int) (redOffset * v * 1.0f);
                        newYellow = yellowLeft + (int) (yellowOffset * v * 1.0f);
                        newBlue = blueLeft + (int) (blueOffset * v * 1.0f);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("#")
                                .append(Integer.toHexString(newRed));
                        String yellow = Integer.toHexString(newYellow);
                        if (yellow.length() == 1) {
                            stringBuilder.append("0");
                        }
                        stringBuilder.append(yellow)
                                .append(Integer.toHexString(newBlue));
                        Log.e("r_color", stringBuilder.toString());
                        rightTextView.setTextColor(Color.parseColor(stringBuilder.toString()));
                    }
                    // Once the pager rests on page 1, the scales snap to their end values and
                    // showLeft flips, so later drags take the else branch. Colours at rest come
                    // from onPageSelected, not from here.
                    if (v == 0 && position == 1) {
                        leftTextView.setScaleX(1.0f);
                        leftTextView.setScaleY(1.0f);
                        rightTextView.setScaleX(1.36f);
                        rightTextView.setScaleY(1.36f);
                        showLeft = false;
                    }
                } else {
                    Log.e("r_p_size", String.valueOf(v));
                    if (rightTextView != null && v > 0) {
                        rightTextView.setScaleX(1 + 0.36f - 0.36f * (1 - v));
                        rightTextView.setScaleY(1 + 0.36f - 0.36f * (1 - v));
                        Log.e("r_size", String.valueOf(rightTextView.getScaleY()));
                        newRed = redRight - (int) (redOffset * (1 - v) * 1.0f);
                        newYellow = yellowRight - (int) (yellowOffset * (1 - v) * 1.0f);
                        newBlue = blueRight - (int) (blueOffset * (1 - v) * 1.0f);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("#")
                                .append(Integer.toHexString(newRed));
                        String yellow = Integer.toHexString(newYellow);
                        if (yellow.length() == 1) {
                            stringBuilder.append("0");
                        }
                        stringBuilder.append(yellow)
                                .append(Integer.toHexString(newBlue));
                        Log.e("r_color", stringBuilder.toString());
                        rightTextView.setTextColor(Color.parseColor(stringBuilder.toString()));
                    }
                    if (leftTextView != null && v > 0) {
                        leftTextView.setScaleX(1.0f + 0.36f * (1 - v));
                        leftTextView.setScaleY(1.0f + 0.36f * (1 - v));
                        Log.e("l_size", String.valueOf(leftTextView.getScaleY()));
                        newRed = redLeft + (int) (redOffset * (1 - v) * 1.0f);
                        newYellow = yellowLeft + (int) (yellowOffset * (1 - v) * 1.0f);
                        newBlue = blueLeft + (int) (blueOffset * (1 - v) * 1.0f);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("#")
                                .append(Integer.toHexString(newRed));
                        String yellow = Integer.toHexString(newYellow);
                        if (yellow.length() == 1) {
                            stringBuilder.append("0");
                        }
                        stringBuilder.append(yellow)
                                .append(Integer.toHexString(newBlue));
                        Log.e("r_color", stringBuilder.toString());
                        leftTextView.setTextColor(Color.parseColor(stringBuilder.toString()));
                    }

                    // Settling on page 0 makes the left title the enlarged one again and sets
                    // showLeft back to true.
                    if (v == 0 && position == 0) {
                        leftTextView.setScaleX(1.36f);
                        leftTextView.setScaleY(1.36f);
                        rightTextView.setScaleX(1.0f);
                        rightTextView.setScaleY(1.0f);
                        showLeft = true;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Sets the end colours on selection, because frames with v = 0 leave the text
                // colours as the last scroll frame set them.
                setSelectedText(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Gives each existing tab the head_title_layout view, keeps its text view in leftTextView or
     * rightTextView by tab index, and enlarges and reddens the title that matches index. The
     * highlight check runs inside each pass: with index 0 it takes effect on the first pass and
     * repeats on the second, and with index 1 it applies only once rightTextView is set on the
     * second pass.
     */
    private void setUpTabTitles(int index) {
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.head_title_layout);
                if (tab.getCustomView() != null) {
                    if (i == 0) {
                        leftTextView = tab.getCustomView().findViewById(R.id.tabValue);
                        leftTextView.setText(titles[0]);
                    } else {
                        rightTextView = tab.getCustomView().findViewById(R.id.tabValue);
                        rightTextView.setText(titles[1]);
                    }
                    if (index == 0) {
                        if (leftTextView != null) {
                            showLeft = true;
                            leftTextView.setScaleX(1.36f);
                            leftTextView.setScaleY(1.36f);
                            leftTextView.setTextColor(Color.parseColor("#f60549"));
                        }
                    } else if (index == 1) {
                        if (rightTextView != null) {
                            showLeft = false;
                            rightTextView.setScaleX(1.36f);
                            rightTextView.setScaleY(1.36f);
                            rightTextView.setTextColor(Color.parseColor("#f60549"));
                        }
                    }
                    // Each offset is right minus left for its channel, for example red 0xf6 - 0x78
                    // = 126. Yellow and blue come out negative, so the scroll formulas move those
                    // channels in the opposite direction. The values are recomputed on every pass
                    // with the same result.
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
        if (position == 0) {
            leftTextView.setTextColor(Color.parseColor("#f60549"));
            rightTextView.setTextColor(Color.parseColor("#788296"));
        } else if (position == 1) {
            rightTextView.setTextColor(Color.parseColor("#f60549"));
            leftTextView.setTextColor(Color.parseColor("#788296"));
        }
    }
}
