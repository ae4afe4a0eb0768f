/*
 * Shows two tabs, fans and followed, each a FansFragment for the same user profile, under a header
 * that slides up as a list scrolls. onCreate parses the profile from a JSON extra. MyPagerAdapter
 * gives it to its two fragments with flag true for fans and false for followed, and gives it again
 * to fragments restored by the FragmentManager. The PageType extra picks the tab that opens first.
 * mObservableScrollViewCallbacks is public and is not attached anywhere in this class. It moves
 * header_ll between minus the toolbar height and 0, and showToolbar and hideToolbar animate the
 * header to either end.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ksoichiro.observablescrollview.ObservableScrollViewCallbacks;
import com.ksoichiro.observablescrollview.ScrollState;
import com.ksoichiro.observablescrollview.ScrollUtils;
import com.zaldavo.priveria.fragment.BaseFragment;
import com.zaldavo.priveria.fragment.FansFragment;
import com.zaldavo.priveria.fragment.FansFragment_;
import com.zaldavo.priveria.utils.data.UserProfileDT;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tool.utils.Utils;
import com.viewpagerindicator.PagerSlidingTabStrip;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 粉丝 关注
 */

@EActivity(R.layout.activity_fans_and_follow)
public class FansAndFollowActivity extends RootActivity {

    @ViewById
    PagerSlidingTabStrip pager_tabs;
    @ViewById
    ViewPager viewpager;
    @ViewById
    Toolbar toolbar;
    @ViewById
    LinearLayout header_ll;

    /**
     * Intent extra key for the opening tab. Its values, FANS_PAGE and FOLLOWED_PAGE, are also the
     * indexes into MyPagerAdapter's fragments.
     */
    public static final String PageType = "pagetype";

    public static final int FANS_PAGE = 0;
    public static final int FOLLOWED_PAGE = 1;

    private UserProfileDT userProfileDT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();

        // Same key and JSON format as FansActivity. An empty extra closes the screen.
        String profileStr = getIntent().getStringExtra(UserProfileDT.class.getSimpleName());
        if (Utils.isNotEmpty(profileStr)) {
            userProfileDT = new Gson().fromJson(profileStr, UserProfileDT.class);
        } else {
            finish();
        }
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {

        printf("AfterViews");

        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                printf("click view " + view);
            }
        });

        // The adapter's constructor reads userProfileDT, so parsing in onCreate must have happened
        // before this.
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mPagerAdapter);
        pager_tabs.setViewPager(viewpager);
        pager_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                printf("onPageSelected" + position);
                // A tab change brings the header fully back into view and resets the tab text
                // colour.
                showToolbar();
                pager_tabs.setTextColorResource(R.color.app_text_light2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the fans tab, index 0, when the extra is missing.
        viewpager.setCurrentItem(getIntent().getIntExtra(PageType, 0));

        pager_tabs.setTextColorResource(R.color.app_text_light2);
        // The text size is passed in pixels, resolved from a dimension resource.
        pager_tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_normal1));
        pager_tabs.setSelectTextColorResource(R.color.app_text_light);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {

        private Fragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            // The fragments field initializer runs after super(fm) and before the rest of this
            // body, so the array already exists here.
            super(fm);

            fragments[FANS_PAGE].updateInfo(userProfileDT , true);
            fragments[FOLLOWED_PAGE].updateInfo(userProfileDT , false);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the visible fragment so getCurrentListScrollY can read its scroll
            // position.
            mCurrentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored by the FragmentManager bypass getItem, so hand them the profile here;
            // one whose view is already made has run its first load without it, so it loads again.
            Object item = super.instantiateItem(container, position);
            if (item instanceof FansFragment) {
                ((FansFragment) item).updateInfo(userProfileDT , position == FANS_PAGE);
                if (((FansFragment) item).getView() != null) {
                    ((FansFragment) item).reLoadingPage();
                }
            }
            return item;
        }

        /**
         * Returns 0 when no page is primary yet or the page is not a BaseFragment.
         */
        public int getCurrentListScrollY() {
            if (mCurrentFragment != null && mCurrentFragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) mCurrentFragment;
                return baseFragment.getScrollY();
            } else {
                return 0;
            }
        }

        /**
         * Both instances are created eagerly with each adapter. Their indexes match FANS_PAGE and
         * FOLLOWED_PAGE.
         */
        private FansFragment[] fragments = new FansFragment[]{new FansFragment_() , new FansFragment_()};

        /**
         * The length of this array sets the tab count, which is 2.
         */
        private final String[] TITLES = {"粉丝", "关注"};

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }

    /**
     * The scrollY at which the current drag began moving the header. It is reset to 0 on every up
     * or cancel event.
     */
    private int mBaseTranslationY;
    private MyPagerAdapter mPagerAdapter;
    public ObservableScrollViewCallbacks mObservableScrollViewCallbacks = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            if (dragging) {
                int toolbarHeight = toolbar.getHeight();
                // On the first scroll of a drag, the baseline is set only if the header is not
                // already fully hidden.
                if (firstScroll) {
                    float currentHeaderTranslationY = ViewHelper.getTranslationY(header_ll);
                    if (-toolbarHeight < currentHeaderTranslationY) {
                        mBaseTranslationY = scrollY;
                    }
                }
                // Clamps to the range from minus the toolbar height to 0. For example, with height
                // 112 and base 40, scrollY 100 gives -60, and scrollY 200 gives -112.
                float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
                // Stops any running show or hide animation so it does not override the manual
                // translation.
                ViewPropertyAnimator.animate(header_ll).cancel();
                ViewHelper.setTranslationY(header_ll, headerTranslationY);
            }
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            mBaseTranslationY = 0;
            if (scrollState == ScrollState.DOWN) {
                showToolbar();
            } else if (scrollState == ScrollState.UP) {
                // Hides the header only once the list has scrolled at least one toolbar height.
                // For example, with height 112, scrollY 80 shows it and 150 hides it.
                int toolbarHeight = toolbar.getHeight();
                int scrollY = mPagerAdapter.getCurrentListScrollY();
                if (toolbarHeight <= scrollY) {
                    hideToolbar();
                } else {
                    showToolbar();
                }
            } else {
                if (!toolbarIsShown() && !toolbarIsHidden()) {
                    // Toolbar is only partly moved: settle it by showing it
                    showToolbar();
                }
            }
        }
    };

    /**
     * These are exact float comparisons, so any position between 0 and minus the height counts as
     * neither shown nor hidden.
     */
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(header_ll) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(header_ll) == -toolbar.getHeight();
    }

    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(header_ll);
        // Animates only when the header is not already at its end position, over 200 ms.
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(header_ll).cancel();
            ViewPropertyAnimator.animate(header_ll).translationY(0).setDuration(200).start();
        }
    }

    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(header_ll);
        int toolbarHeight = toolbar.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(header_ll).cancel();
            ViewPropertyAnimator.animate(header_ll).translationY(-toolbarHeight).setDuration(200).start();
        }
    }
    
    
    /**
     * Opens the same screen as startFollowedActivity and differs only in the PageType it passes.
     */
    public static void startFansActivity(Context fromActivity , String userProfile){
        Intent i = new Intent(fromActivity, FansAndFollowActivity_.class);
        i.putExtra(UserProfileDT.class.getSimpleName(), userProfile);
        i.putExtra(PageType, FANS_PAGE);
        fromActivity.startActivity(i);
    }

    public static void startFollowedActivity(Context fromActivity , String userProfile){
        Intent i = new Intent(fromActivity, FansAndFollowActivity_.class);
        i.putExtra(UserProfileDT.class.getSimpleName(), userProfile);
        i.putExtra(PageType, FOLLOWED_PAGE);
        fromActivity.startActivity(i);
    }
}
