package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.OptionsBeen;
import com.zaldavo.priveria.data.UserInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zaldavo.priveria.fragment.DynamicFragment;
import com.zaldavo.priveria.fragment.FeaturedFragment;
import com.zaldavo.priveria.fragment.HomeFragment;
import com.zaldavo.priveria.fragment.LoginDialogFragment;
import com.zaldavo.priveria.fragment.NewFragment;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen and discovery: tabs, live lists, follow tab, search, rankings, sign-in, new-user follow. */
public class HomeTest extends AppTestBase {

    private State.User me;

    @Before
    public void setUp() {
        for (State.Room room : state().roomsOnAir()) {
            state().closeRoom(room);
        }
        state().options.tabVideo = 0;
        StaticConstantClass.optionsBeen = new OptionsBeen();
        StaticConstantClass.optionsBeen.hotLogin = 0;
        StaticConstantClass.userInfoBean = null;
        StaticConstantClass.HOME_SELECT_INDEX = 0;
        me = null;
    }

    @Test
    public void theMainScreenHasFiveTabsAndMessagesAndMeAskALoggedOutUserToLogIn() {
        MainActivity main = open(MainActivity.class, null);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        ViewPager pager = main.findViewById(R.id.viewPager);
        tabs.getTabAt(3).getCustomView().performClick();
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogFragment);
        ShadowDialog.getLatestDialog().dismiss();
        tabs.getTabAt(4).getCustomView().performClick();
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, pager.getCurrentItem());
        tabs.getTabAt(1).getCustomView().performClick();
        assertEquals(1, pager.getCurrentItem());

        logIn("我");
        tabs.getTabAt(4).getCustomView().performClick();
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void homeHoldsFollowFeaturedNewestAndShortVideosAsTabVideoDecides() {
        HomeFragment home = home(open(MainActivity.class, null));
        ViewPager pages = home.getView().findViewById(R.id.viewPager_home);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(2) instanceof NewFragment);

        StaticConstantClass.optionsBeen.tabVideo = 1;
        home = home(open(MainActivity.class, null));
        pages = home.getView().findViewById(R.id.viewPager_home);
        assertEquals("one page per title", 4, pages.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(2) instanceof DynamicFragment);
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(3) instanceof DynamicFragment);
    }

    @Test
    public void featuredShowsTheRoomsAndOpensTheTappedOne() {
        List<State.Room> rooms = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            State.Room room = state().openRoom(newUser("主播" + i), "room" + i);
            room.online = 100 - i;
            rooms.add(room);
        }
        MainActivity main = open(MainActivity.class, null);
        FeaturedFragment featured = home(main).getFeaturedFragment();
        waitFor(() -> featured.getLiveBeanList().size() == 10, 10000);
        View root = featured.getView();
        assertEquals("主播0", text(root.findViewById(R.id.anchor_name_tv)));
        assertEquals("100", text(root.findViewById(R.id.look_people_count_tv)));
        RecyclerView grid1 = root.findViewById(R.id.live_recycler_view_1);
        RecyclerView grid2 = root.findViewById(R.id.live_recycler_view_2);
        RecyclerView end = root.findViewById(R.id.live_recycler_view_end);
        assertEquals(9, grid1.getAdapter().getItemCount() + grid2.getAdapter().getItemCount() + end.getAdapter().getItemCount() - 1);

        grid2.getChildAt(1).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamLookActivity.class.getName(), room.getComponent().getClassName());
        List<LiveListBean> list = (List<LiveListBean>) room.getParcelableArrayListExtra("videoList").get(0);
        assertEquals(rooms.get(6).id, list.get(room.getIntExtra("currentItem", -1)).getLive_id());
    }

    @Test
    public void aFeaturedBannerOpensItsPageAndNoRoomShowsTheEmptyView() {
        State.Banner banner = state().addBanner("1", 3, server.baseUrl() + "files/banner.png", "http://127.0.0.1/event");
        try {
            MainActivity main = open(MainActivity.class, null);
            FeaturedFragment featured = home(main).getFeaturedFragment();
            ViewGroup bannerView = featured.getView().findViewById(R.id.banner);
            waitFor(() -> ((ViewGroup) bannerView.getChildAt(0)).getChildCount() > 0, 10000);
            ((ViewGroup) bannerView.getChildAt(0)).getChildAt(0).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1/event", page.getStringExtra("weburl"));
            waitFor(() -> featured.getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE, 10000);
        } finally {
            state().removeBanner(banner);
        }
    }

    @Test
    public void newestListsTheNewestRoomFirstAndOpensIt() {
        State.Room older = state().openRoom(newUser("老主播"), "old");
        older.online = 50;
        State.Room newer = state().openRoom(newUser("新主播"), "new");
        MainActivity main = open(MainActivity.class, null);
        ((ViewPager) home(main).getView().findViewById(R.id.viewPager_home)).setCurrentItem(2);
        NewFragment newest = (NewFragment) page(home(main), 2);
        GridView grid = ((PullToRefreshGridView) newest.getView().findViewById(R.id.gridView)).getRefreshableView();
        await(() -> grid.getChildCount() > 1 && grid.getChildAt(1).findViewById(R.id.name) != null);
        assertNull("two rooms, then the footer", grid.getChildAt(2).findViewById(R.id.name));
        View first = grid.getChildAt(0);
        assertEquals("新主播", text(first.findViewById(R.id.name)));
        first.findViewById(R.id.image).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(2, room.getIntExtra("numtype", 0));
        List<LiveListBean> list = (List<LiveListBean>) room.getParcelableArrayListExtra("videoList").get(0);
        assertEquals(newer.id, list.get(room.getIntExtra("currentItem", -1)).getLive_id());
    }

    @Test
    public void theFollowTabOpensFollowedRoomsAndPagesAndFollowsRecommendedUsers() {
        logIn("粉丝");
        State.Room busy = state().openRoom(newUser("热门"), "busy");
        busy.online = 90;
        State.User star = newUser("关注的主播");
        State.Room followedRoom = state().openRoom(star, "mine");
        State.User offAir = newUser("没开播");
        state().follow(me, star);
        state().follow(me, offAir);
        MainActivity main = open(MainActivity.class, null);
        View follow = page(home(main), 0).getView();
        RecyclerView living = follow.findViewById(R.id.living_attention_rv);
        RecyclerView normal = follow.findViewById(R.id.normal_attention_rv);
        RecyclerView recommended = follow.findViewById(R.id.recommend_rv);
        await(() -> living.getChildCount() == 1 && normal.getChildCount() == 1 && recommended.getChildCount() > 0);

        living.getChildAt(0).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        List<LiveListBean> list = (List<LiveListBean>) room.getParcelableArrayListExtra("videoList").get(0);
        assertEquals(followedRoom.id, list.get(room.getIntExtra("currentItem", -1)).getLive_id());
        assertTrue(room.getBooleanExtra("isFromFollow", false));

        normal.getChildAt(0).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(NewPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(offAir.id), profile.getStringExtra("user_id"));

        recommended.getChildAt(0).findViewById(R.id.follow_content).performClick();
        await(() -> text(recommended.getChildAt(0).findViewById(R.id.attention_select_state_tv)).equals("已关注"));
        assertTrue(state().isFollowing(me, busy.anchor));
        recommended.getChildAt(0).findViewById(R.id.follow_content).performClick();
        await(() -> text(recommended.getChildAt(0).findViewById(R.id.attention_select_state_tv)).equals("关注"));
        assertFalse(state().isFollowing(me, busy.anchor));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    // ---- helpers ----

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the system does, with the extras the program passes; it is closed after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits, letting the clock run so views lay out again, until cond holds. */
    private static void await(BooleanSupplier cond) {
        waitFor(() -> {
            idleFor(20);
            return cond.getAsBoolean();
        }, 10000);
    }

    private State.User newUser(String name) {
        return state().addUser("139" + (int) (Math.random() * 90000000 + 10000000), name, 0);
    }

    /** Logs a new account in as the app keeps it after a login. */
    private State.User logIn(String name) {
        me = newUser(name);
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_id(me.id);
        bean.setUser_name(me.name);
        bean.setLogin_name(me.phone);
        bean.setUser_token(state().issueToken(me));
        StaticConstantClass.userInfoBean = bean;
        return me;
    }

    private static HomeFragment home(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home page");
    }

    private static Fragment page(HomeFragment home, int index) {
        ViewPager pages = home.getView().findViewById(R.id.viewPager_home);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(index);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
