/*
 * Runs the main screen: a three-tab ViewPager whose header slides up and down with the current
 * list's scrolling, and whose toolbar menu changes with the selected tab. Other screens set the
 * static needRefresh flags; onResume reads them and tells the adapter's fragments to update, then
 * clears them. The create_video button asks the server for a new live stream and opens the live
 * screen with the reply, offering a retry on failure. Back must be pressed twice within two
 * seconds to leave the app.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ksoichiro.observablescrollview.ObservableScrollViewCallbacks;
import com.ksoichiro.observablescrollview.ScrollState;
import com.ksoichiro.observablescrollview.ScrollUtils;
import com.zaldavo.priveria.dialog.BaseDialog;
import com.zaldavo.priveria.dialog.CommonDiaDialog;
import com.zaldavo.priveria.dialog.DialogButtonListener;
import com.zaldavo.priveria.fragment.BaseFragment;
import com.zaldavo.priveria.fragment.HomeBBSFragment_;
import com.zaldavo.priveria.fragment.HomeLiveVideoListFragment;
import com.zaldavo.priveria.fragment.HomeLiveVideoListFragment_;
import com.zaldavo.priveria.fragment.HomeSelfCenterFragment_;
import com.zaldavo.priveria.ui.SearchActivity;
import com.zaldavo.priveria.ui.SettingActivity;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.CreateLiveDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.VisitSetting;
import com.zaldavo.priveria.video.PriveRiaLivingParameters4;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tool.utils.SYSTools;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home2)
public class Home2Activity extends RootActivity {
    public final static String LIVE_TEST_URL = "rtmp://203.0.113.20/live/helosbo";
    @ViewById
    Toolbar toolbar;
    @ViewById
    ViewPager viewpager;
    @ViewById
    PagerSlidingTabStrip pager_tabs;
    @ViewById
    LinearLayout header_ll;
    /**
     * Scroll position that counts as zero header offset while a drag is in progress; set on the
     * drag's first scroll and reset to 0 when the finger lifts.
     */
    private int mBaseTranslationY;
    /**
     * Set from elsewhere to request that every tab refresh on the next onResume.
     */
    public static boolean needRefresh = false;
    /**
     * Narrower request: on the next onResume only the live video list fragment refreshes.
     */
    public static boolean needRefreshLiveingChannel = false;

    private MyPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        // 友盟自动更新
        UmengUpdateAgent.update(this);
        // 初始化当前设备支持的分辨率
        PriveRiaLivingParameters4.getPriveRiaLivingParameters(this).initCoPreviewSizes(this);
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mPagerAdapter);
        pager_tabs.setViewPager(viewpager);

        // Listener is set on the tab strip rather than the pager, so tab selection reaches the
        // menu logic below.
        pager_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                printf("onPageSelected" + position);
                // Brings the header fully back so a newly selected tab never starts with a
                // half-hidden toolbar.
                showToolbar();
                // Both possible items are removed before inflating, so switching tabs repeatedly
                // never piles up duplicate menu entries.
                toolbar.getMenu().removeItem(R.id.action_search);
                toolbar.getMenu().removeItem(R.id.action_setting);
                // The third tab gets the settings menu; the other two get search.
                toolbar.inflateMenu(position == 2 ? R.menu.home_setting : R.menu.home_search);
                // Redraws the tabs so getPageIconResId can swap in the pressed icon for the newly
                // current tab.
                pager_tabs.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Either flag triggers addRefreshAction, which reads needRefresh itself to decide how wide
        // the refresh is, so the flags must be cleared only afterwards.
        if (needRefresh || needRefreshLiveingChannel) {
            mPagerAdapter.addRefreshAction();
            needRefresh = needRefreshLiveingChannel = false;
        }
    }

    @Click
    void create_video() {
        // In developer mode the current tab picks the target: tab 0 creates a live stream, tab 1
        // opens the recording screen, tab 2 the play test screen; outside developer mode every tab
        // creates a live stream.
        if (VisitSetting.getVisitSetting(this).developerMode) {
            if (viewpager.getCurrentItem() == 0) {
                createLivingVideo();
            } else {
                Intent i = new Intent(this, viewpager.getCurrentItem() == 1 ? RecordActivity4_.class : PlayActivityTest_.class);
                startActivity(i);
            }
        } else {
            createLivingVideo();
        }

    }

    /**
     * Sends the user token to CreateLiveVideo; the reply is parsed as CreateLiveDT and, on
     * success, copied into the intent extras for LivingActivity_.
     */
    private void createLivingVideo() {
        // Go to record video page
        HashMap<String, String> requestMap = APIManager.getUserTokenMap(UserInfo.getUserToken(getActivity()));
        PageLoader pageLd = new PageLoader(getActivity(), APIType.CreateLiveVideo, requestMap, CreateLiveDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int responseCode, BaseDT baseData) {
                if (PageLoader.checkComError(responseCode, baseData, getActivity())) {
                    Intent i = new Intent(getActivity(), LivingActivity_.class);
                    BaseDT.addToIntentExtr(i, baseData);
                    startActivity(i);
                } else {
                    new CommonDiaDialog(getActivity(), false).setDiaCon(getString(R.string.living_create_failed)).setOkLab("创建直播").setCancelLab("取消")
                            .setOkListener(new DialogButtonListener() {
                                @Override
                                public boolean onClickListener(BaseDialog dialog, View view) {
                                    // Retry sends a fresh request by calling this method again, so
                                    // each failure can show another dialog.
                                    createLivingVideo();
                                    return false;
                                }
                            }).setCancelListener(new DialogButtonListener() {
                        @Override
                        public boolean onClickListener(BaseDialog dialog, View view) {
                            return false;
                        }
                    }).show();
                }
            }
        });
        pageLd.startLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        // Launches the chosen screen, then still defers to the superclass for the return value.
        switch (item.getItemId()) {
            case R.id.action_search:
                printf("action_search");
                i = new Intent(this, SearchActivity.class);
                startActivity(i);
                break;
            case R.id.action_setting:
                printf("action_setting");
                i = new Intent(this, SettingActivity.class);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean toolbarIsShown() {
        // Exact comparison: true only when the header sits at offset 0, not while an animation is
        // partway.
        return ViewHelper.getTranslationY(header_ll) == 0;
    }

    private boolean toolbarIsHidden() {
        // True only when the header is offset by exactly the toolbar's height, that is, fully
        // scrolled away.
        return ViewHelper.getTranslationY(header_ll) == -toolbar.getHeight();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(header_ll);
        // Cancels any running header animation first so two animations never fight over the
        // offset; does nothing if already at 0.
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(header_ll).cancel();
            ViewPropertyAnimator.animate(header_ll).translationY(0).setDuration(200).start();
        }
    }

    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(header_ll);
        int toolbarHeight = toolbar.getHeight();
        // Slides the header up by the toolbar's height over 200 ms, unless it is already there.
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(header_ll).cancel();
            ViewPropertyAnimator.animate(header_ll).translationY(-toolbarHeight).setDuration(200).start();
        }
    }


    /**
     * @param context
     * @return
     */
    public static Intent getHomeIntent(Context context) {
        // Targets the generated Home2Activity_ subclass; with CLEAR_TOP and SINGLE_TOP an existing
        // instance in the task has the activities above it cleared and receives the intent instead
        // of being recreated.
        Intent i = new Intent(context, Home2Activity_.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    /**
     * 再按一次退出
     */
    private long exitTime;

    /**
     * exitTime starts at 0, so the first Back press always shows the hint and stores the time; a
     * second press within 2000 ms finishes and exits. Back is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((System.currentTimeMillis() - exitTime) < 2000) {
                finish();
                exitApp();
            } else {
                exitTime = System.currentTimeMillis();
                SYSTools.showInfoBox(getString(R.string.alert_exit_awx), this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared with the tab fragments' scroll views; moves the header with the finger during a drag
     * and snaps it fully in or out when the drag ends.
     */
    public ObservableScrollViewCallbacks mObservableScrollViewCallbacks = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // Only finger drags move the header; flings and programmatic scrolls leave it alone.
            if (!dragging) {
                return;
            }
            int toolbarHeight = toolbar.getHeight();
            if (firstScroll) {
                float currentHeaderTranslationY = ViewHelper.getTranslationY(header_ll);
                // On a drag's first scroll, if the header is not fully hidden, the current scrollY
                // becomes the base, so the header moves relative to where this drag began.
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }
            // Offset is clamped to between minus the toolbar height and 0; e.g. toolbar 100 and
            // base 30: scrollY 80 gives -50, scrollY 200 gives -170, clamped to -100.
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            ViewPropertyAnimator.animate(header_ll).cancel();
            ViewHelper.setTranslationY(header_ll, headerTranslationY);
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            mBaseTranslationY = 0;
            // Scrolling down always reveals the header; scrolling up hides it only if the list has
            // scrolled at least one toolbar height, e.g. toolbar 100 with scrollY 60 shows it
            // again.
            if (scrollState == ScrollState.DOWN) {
                showToolbar();
            } else if (scrollState == ScrollState.UP) {
                int toolbarHeight = toolbar.getHeight();
                int scrollY = mPagerAdapter.getCurrentListScrollY();
                if (toolbarHeight <= scrollY) {
                    hideToolbar();
                } else {
                    showToolbar();
                }
            } else {
                // Even if onScrollChanged occurs without scrolling, onUpOrCancelMotionEvent gets called.
                // (This can be occurred when Tab is swiped)
                if (!toolbarIsShown() && !toolbarIsHidden()) {
                    // Toolbar is moving but doesn't know which to move:
                    // you can change this to hideToolbar()
                    showToolbar();
                }
            }
        }
    };

    public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        /**
         * All three fragments are created with the adapter; instantiateItem may swap them for
         * instances the fragment manager restores.
         */
        private BaseFragment fragments[] = {new HomeLiveVideoListFragment_(), new HomeBBSFragment_(), new HomeSelfCenterFragment_()};
        private final String[] TITLES = {"分类", "主页", "热门推荐"};
        /**
         * Each row holds the normal icon first and the pressed icon second, in tab order.
         */
        private int ICONs[][] = {
                {R.drawable.ic_home_normal, R.drawable.ic_home_pressed}
                , {R.drawable.ic_message_normal, R.drawable.ic_message_pressed}
                , {R.drawable.ic_my_normal, R.drawable.ic_my_pressed}};
        private BaseFragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment being shown so getCurrentListScrollY reads the visible list.
            mCurrentFragment = ((BaseFragment) object);
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may hand back a restored fragment instead of calling getItem,
            // so keep the array pointing at the instance that is actually shown.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        public void addRefreshAction() {
            // With needRefresh every fragment updates; otherwise only HomeLiveVideoListFragment
            // instances do, which covers the needRefreshLiveingChannel case.
            for (BaseFragment fragment : fragments) {
                if (needRefresh || fragment instanceof HomeLiveVideoListFragment) {
                    fragment.needUpdate();
                }
            }
        }

        public Fragment getmCurrentFragment() {
            return mCurrentFragment;
        }

        public int getCurrentListScrollY() {
            // Returns 0 before any primary item has been set, since a null field fails the
            // instanceof test.
            return (mCurrentFragment instanceof BaseFragment) ? mCurrentFragment.getScrollY() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // Page count follows TITLES, so fragments and ICONs must keep the same length and
            // order.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getPageIconResId(int index) {
            // Picks index 1, the pressed icon, for the tab the pager currently shows.
            return ICONs[index][viewpager.getCurrentItem() == index ? 1 : 0];
        }
    }

}
