/*
 * Drives the app's main screen and its discovery screens under Robolectric against the in-process
 * server. Each test seeds the server's shared state with users, rooms, follows, gifts or moments,
 * opens real activities, and waits for the replies to render. It then taps views and checks the
 * screens started, the dialogs shown or the server's state afterwards. setUp resets the server and
 * the app's static login and options, because both outlive a single test; tearDown takes down each
 * screen kept in opened. await, unlike waitFor alone, also moves the looper clock on between
 * checks, so delayed posts and layouts run while a reply is awaited.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.widget.PopupWindow;
import com.zaldavo.priveria.dialog.LiveAuthDialog;
import com.zaldavo.priveria.event.GetNewUserFollowEvent;
import com.zaldavo.priveria.event.RefreshVideoDetailEvent;
import com.zaldavo.priveria.fragment.ContributeTotalFragment;
import com.zaldavo.priveria.ui.ContributeActivity;
import com.zaldavo.priveria.ui.HumanPopularActivity;
import com.zaldavo.priveria.ui.LiveActivity;
import com.zaldavo.priveria.ui.SelectFileActivity;
import com.zaldavo.priveria.ui.VideoAuthenticationActivity;
import com.zaldavo.priveria.ui.VideoAuthenticationNextActivity;
import com.zaldavo.priveria.ui.WeekStarActivity;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.TabLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.OptionsBeen;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.fragment.AllBillboardFragment;
import com.zaldavo.priveria.fragment.CurWeekFragment;
import com.zaldavo.priveria.fragment.DynamicFragment;
import com.zaldavo.priveria.fragment.LastWeekFragment;
import com.zaldavo.priveria.fragment.RankListFragment;
import com.zaldavo.priveria.fragment.WeekStarFragment;
import com.zaldavo.priveria.fragment.FeaturedFragment;
import com.zaldavo.priveria.fragment.FollowFragment;
import com.zaldavo.priveria.fragment.HomeFragment;
import com.zaldavo.priveria.fragment.LoginDialogFragment;
import com.zaldavo.priveria.fragment.NewFragment;
import com.zaldavo.priveria.server.HomePaths;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.HotSearchActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.NewSearchActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.PublishBrowseActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The main screen and discovery: tabs, live lists, follow tab, search, rankings, sign-in, new-user follow. */
public class HomeTest extends AppTestBase {

    /**
     * The account logIn signed in for the current test; it stays null in tests that run as a
     * guest, and tests that read it must call logIn first.
     */
    private State.User me;

    /**
     * The server and the StaticConstantClass fields live for the whole JVM, so every test starts
     * from the same point: no room on air, tabVideo 0 on the server, fresh app options with
     * hotLogin 0, no signed-in user, home tab index 0, and no gift records or search hits.
     */
    @Before
    public void setUp() {
        // Closes rooms left on air by earlier tests, so each list on screen holds only the rooms
        // this test opens and counts like 10 or 1 can be asserted exactly.
        for (State.Room room : state().roomsOnAir()) {
            state().closeRoom(room);
        }
        // The server-side option and the app-side options are reset separately; a test can change
        // the app's copy directly, as the tab test does, without touching the server's.
        state().options.tabVideo = 0;
        StaticConstantClass.optionsBeen = new OptionsBeen();
        StaticConstantClass.optionsBeen.hotLogin = 0;
        // With no user bean the app behaves as logged out until logIn stores and loads one.
        StaticConstantClass.userInfoBean = null;
        StaticConstantClass.HOME_SELECT_INDEX = 0;
        // Gift records feed the rankings, week stars and popularity lists, and search hits feed
        // hot search, so both are emptied for every test.
        state().home.given.clear();
        state().home.searchHits.clear();
        // Clears the previous test's account so a guest test cannot read it by mistake.
        me = null;
    }

    @Test
    public void theMainScreenHasFiveTabsAndMessagesAndMeAskALoggedOutUserToLogIn() {
        // A null intent opens the screen as a plain launch would.
        MainActivity main = open(MainActivity.class, null);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The click goes to the tab's custom view, since that view carries the app's own handler
        // that decides whether the page may switch.
        tabs.getTabAt(3).getCustomView().performClick();
        // Lets the clock run so the login dialog the tap posts gets shown before it is checked.
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogFragment);
        // Dismissing it first means the isShowing check below only passes if tab 4 shows a dialog
        // of its own.
        ShadowDialog.getLatestDialog().dismiss();
        tabs.getTabAt(4).getCustomView().performClick();
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The pager is still on page 0: a guest's taps on tabs 3 and 4 bring up the login prompt
        // instead of switching.
        assertEquals(0, pager.getCurrentItem());
        // Tab 1 needs no login and switches at once, with no idling.
        tabs.getTabAt(1).getCustomView().performClick();
        assertEquals(1, pager.getCurrentItem());

        // logIn changes no view, so tab 4 switching right after it shows that the open screen
        // checks the login at the moment of the tap.
        logIn("我");
        tabs.getTabAt(4).getCustomView().performClick();
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void homeHoldsFollowFeaturedNewestAndShortVideosAsTabVideoDecides() {
        // With tabVideo 0 from setUp, page 2 is the newest list.
        HomeFragment home = home(open(MainActivity.class, null));
        ViewPager pages = home.getView().findViewById(R.id.viewPager_home);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(2) instanceof NewFragment);

        // The app-side option is set, not the server's, and a second MainActivity is opened,
        // because the first home page was already built with tabVideo 0.
        StaticConstantClass.optionsBeen.tabVideo = 1;
        home = home(open(MainActivity.class, null));
        pages = home.getView().findViewById(R.id.viewPager_home);
        assertEquals("one page per title", 4, pages.getAdapter().getCount());
        // With tabVideo 1 both pages 2 and 3 are DynamicFragment while the count stays at four.
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(2) instanceof DynamicFragment);
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(3) instanceof DynamicFragment);
    }

    @Test
    public void featuredShowsTheRoomsAndOpensTheTappedOne() {
        List<State.Room> rooms = new ArrayList<>();
        // Ten rooms with online counts 100 down to 91, so the ranking by viewers is known: room 0
        // first, room 9 last.
        for (int i = 0; i < 10; i++) {
            State.Room room = state().openRoom(newUser("主播" + i), "room" + i);
            room.online = 100 - i;
            rooms.add(room);
        }
        MainActivity main = open(MainActivity.class, null);
        FeaturedFragment featured = home(main).getFeaturedFragment();
        // The list arrives through an HTTP reply, so the test waits up to ten seconds for all ten
        // rooms instead of checking at once.
        waitFor(() -> featured.getLiveBeanList().size() == 10, 10000);
        View root = featured.getView();
        // The first room by viewers fills the single top slot with its name and its count of 100.
        assertEquals("主播0", text(root.findViewById(R.id.anchor_name_tv)));
        assertEquals("100", text(root.findViewById(R.id.look_people_count_tv)));
        RecyclerView grid1 = root.findViewById(R.id.live_recycler_view_1);
        RecyclerView grid2 = root.findViewById(R.id.live_recycler_view_2);
        RecyclerView end = root.findViewById(R.id.live_recycler_view_end);
        // Of the ten rooms one is in the top slot and nine are in the grids; the three adapters'
        // counts summed minus one equal nine, so together they hold one item beyond those nine
        // rooms.
        assertEquals(9, grid1.getAdapter().getItemCount() + grid2.getAdapter().getItemCount() + end.getAdapter().getItemCount() - 1);

        // With room 0 on top and rooms in order, the second child of grid2 being room 6 means
        // grid1 holds rooms 1 to 4 and grid2 starts at room 5.
        grid2.getChildAt(1).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamLookActivity.class.getName(), room.getComponent().getClassName());
        // The videoList extra is a parcelable list whose first element is itself the room list;
        // currentItem indexes into that inner list, and -1 as the default would fail the lookup if
        // the extra were missing.
        List<LiveListBean> list = (List<LiveListBean>) room.getParcelableArrayListExtra("videoList").get(0);
        assertEquals(rooms.get(6).id, list.get(room.getIntExtra("currentItem", -1)).getLive_id());
    }

    @Test
    public void theMainScreenMadeAgainShowsTheRoomsOnThePagesItHolds() {
        // One room is enough to tell whether the recreated screen's page loads anything.
        state().openRoom(newUser("主播"), "room");
        // Built here rather than through open because recreate needs the controller, and added to
        // opened by hand so tearDown still destroys it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, null).setup();
        opened.add(controller);
        // Destroys and rebuilds the activity as a configuration change would, so the fragments
        // come back from saved state.
        controller.recreate();
        // controller.get() now returns the new activity, so the home page found is the restored
        // one.
        FeaturedFragment featured = home(controller.get()).getFeaturedFragment();
        // The featured fragment returned must be attached to the new screen; a fragment left from
        // the destroyed screen would fail here.
        assertTrue(featured.isAdded());
        waitFor(() -> featured.getLiveBeanList().size() == 1, 10000);
    }

    @Test
    public void aFeaturedBannerOpensItsPageAndNoRoomShowsTheEmptyView() {
        // The banner's image is served from the server's own files path, and its link is checked
        // back as the weburl extra; the banner is removed in finally since the server's state is
        // shared with later tests.
        State.Banner banner = state().addBanner("1", 3, server.baseUrl() + "files/banner.png", "http://127.0.0.1/event");
        try {
            MainActivity main = open(MainActivity.class, null);
            FeaturedFragment featured = home(main).getFeaturedFragment();
            ViewGroup bannerView = featured.getView().findViewById(R.id.banner);
            // The banner's first child is a container that gets children only once the banner data
            // has arrived, so the test waits for one before tapping.
            waitFor(() -> ((ViewGroup) bannerView.getChildAt(0)).getChildCount() > 0, 10000);
            ((ViewGroup) bannerView.getChildAt(0)).getChildAt(0).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // The tapped banner opens a web screen with the banner's link passed unchanged.
            assertEquals("http://127.0.0.1/event", page.getStringExtra("weburl"));
            // setUp closed every room and none was opened here, so the room area falls back to its
            // empty view.
            waitFor(() -> featured.getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE, 10000);
        } finally {
            state().removeBanner(banner);
        }
    }

    @Test
    public void newestListsTheNewestRoomFirstAndOpensIt() {
        // The older room gets 50 viewers and the newer keeps none, so the newer room coming first
        // shows the list is ordered by opening, not by viewers.
        State.Room older = state().openRoom(newUser("老主播"), "old");
        older.online = 50;
        State.Room newer = state().openRoom(newUser("新主播"), "new");
        MainActivity main = open(MainActivity.class, null);
        tap(home(main).getView().findViewById(R.id.tabLayout), "最新");
        // The page is taken from the adapter after the tab tap made it current.
        NewFragment newest = (NewFragment) page(home(main), 2);
        GridView grid = ((PullToRefreshGridView) newest.getView().findViewById(R.id.gridView)).getRefreshableView();
        // Grid children are added as layout runs; the test waits until the second child is a room
        // cell, carrying a name view, not just any child.
        await(() -> grid.getChildCount() > 1 && grid.getChildAt(1).findViewById(R.id.name) != null);
        // The third child has no name view: after the two rooms comes the footer.
        assertNull("two rooms, then the footer", grid.getChildAt(2).findViewById(R.id.name));
        View first = grid.getChildAt(0);
        assertEquals("新主播", text(first.findViewById(R.id.name)));
        // The tap goes to the cell's image, which holds the click handler here, not the cell
        // itself.
        first.findViewById(R.id.image).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(2, room.getIntExtra("numtype", 0));
        List<LiveListBean> list = (List<LiveListBean>) room.getParcelableArrayListExtra("videoList").get(0);
        // The room list passed on starts the viewer at the newer room.
        assertEquals(newer.id, list.get(room.getIntExtra("currentItem", -1)).getLive_id());
    }

    @Test
    public void theFollowTabOpensFollowedRoomsAndPagesAndFollowsRecommendedUsers() {
        // Signs in first, since the follow tab lists the signed-in user's follows.
        logIn("粉丝");
        // busy is on air but not followed, so it can only turn up among the recommendations.
        State.Room busy = state().openRoom(newUser("热门"), "busy");
        busy.online = 90;
        State.User star = newUser("关注的主播");
        // The followed anchor's room has the most viewers, 100, so if it came first among the
        // recommendations it would be the first row.
        State.Room followedRoom = state().openRoom(star, "mine");
        followedRoom.online = 100;
        // A followed user who is not on air, expected in the list of followed users not live.
        State.User offAir = newUser("没开播");
        state().follow(me, star);
        state().follow(me, offAir);
        MainActivity main = open(MainActivity.class, null);
        View follow = page(home(main), 0).getView();
        RecyclerView living = follow.findViewById(R.id.living_attention_rv);
        RecyclerView normal = follow.findViewById(R.id.normal_attention_rv);
        RecyclerView recommended = follow.findViewById(R.id.recommend_rv);
        // One live followed room, one followed user off air, and at least one recommendation; the
        // three lists fill from separate replies, so all are awaited together.
        await(() -> living.getChildCount() == 1 && normal.getChildCount() == 1 && recommended.getChildCount() > 0);

        living.getChildAt(0).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        List<LiveListBean> list = (List<LiveListBean>) room.getParcelableArrayListExtra("videoList").get(0);
        assertEquals("the followed rooms, not the featured ones", 1, list.size());
        assertEquals(followedRoom.id, list.get(room.getIntExtra("currentItem", -1)).getLive_id());
        // The started viewer is told it came from the follow tab, and its list holds only the one
        // followed room.
        assertTrue(room.getBooleanExtra("isFromFollow", false));

        normal.getChildAt(0).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(NewPersonalActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the user id as a string, not as a number.
        assertEquals(String.valueOf(offAir.id), profile.getStringExtra("user_id"));

        FeaturedFragment featured = home(main).getFeaturedFragment();
        // The test waits for the featured fragment to hold both rooms before tapping a
        // recommendation.
        await(() -> featured.getLiveBeanList().size() == 2);
        recommended.getChildAt(0).performClick();
        // Although the followed room has more viewers, the first recommendation opens busy, so the
        // test expects anchors already followed to be left out of the recommendations.
        assertEquals(busy.id, roomOpened(main).getLive_id());

        // The follow button toggles: the first tap follows and its label changes to the followed
        // text once the reply lands, and the server then records the follow.
        recommended.getChildAt(0).findViewById(R.id.follow_content).performClick();
        await(() -> text(recommended.getChildAt(0).findViewById(R.id.attention_select_state_tv)).equals("已关注"));
        assertTrue(state().isFollowing(me, busy.anchor));
        // A second tap on the same row unfollows, bringing back the plain follow label and
        // removing the follow on the server.
        recommended.getChildAt(0).findViewById(R.id.follow_content).performClick();
        await(() -> text(recommended.getChildAt(0).findViewById(R.id.attention_select_state_tv)).equals("关注"));
        assertFalse(state().isFollowing(me, busy.anchor));
    }

    @Test
    public void aFollowedMomentsThirdOfFivePicturesOpensInThePreview() {
        // The moments shown are those of followed users, so a signed-in account follows the poster
        // first.
        logIn("看动态的");
        State.User star = newUser("发五张图的");
        state().follow(me, star);
        State.Moment m = state().addMoment(star, 1, "五张图");
        for (int i = 0; i < 5; i++) {
            // Each picture is stored under a name made from the moment's id and its index, so each
            // of the five gets its own file.
            m.images.add(state().putFile("five" + m.tid + "_" + i + ".png", "image/png", new byte[]{(byte) i}));
            // Every picture is given the same 320 by 320 size string.
            m.imageSizes.add("{320,320}");
        }
        MainActivity main = open(MainActivity.class, null);
        RecyclerView moments = page(home(main), 0).getView().findViewById(R.id.dynamic_rv);
        // The moment list holds one view before the moment, so two children means the moment has
        // loaded, as child 1.
        await(() -> moments.getChildCount() == 2);
        GridView pictures = moments.getChildAt(1).findViewById(R.id.three_style_images);
        // Position 2 with id 2 is the third picture in the five-picture grid.
        pictures.performItemClick(null, 2, 2);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertNotNull("the preview opens", preview);
        assertEquals(PublishBrowseActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens on the tapped picture's position and is told which moment the pictures
        // belong to.
        assertEquals(2, preview.getIntExtra("position", -1));
        assertEquals(m.tid, preview.getLongExtra("tid", 0));
    }

    @Test
    public void aFollowTabRefreshThatFindsNoMomentsLeavesTheMomentListEmpty() throws Exception {
        logIn("刷新动态的");
        State.User star = newUser("删了动态的");
        state().follow(me, star);
        State.Moment m = state().addMoment(star, 1, "要删的");
        MainActivity main = open(MainActivity.class, null);
        View follow = page(home(main), 0).getView();
        // The pull layout and the moment list come from the follow page's view.
        SwipeRefreshLayout pull = follow.findViewById(R.id.swipeRefreshLayout);
        RecyclerView moments = follow.findViewById(R.id.dynamic_rv);
        // Waits for the one moment to be listed before deleting it on the server.
        await(() -> moments.getChildCount() == 2);
        state().deleteMoment(m);
        // After the deletion the refresh's reply has no moments, and the list itself is hidden.
        pullDown(pull);
        await(() -> moments.getVisibility() == View.GONE);
        // a refresh after the login lapsed brings the list back without a new page
        state().dropTokens(me);
        pullDown(pull);
        // The list must come back into view and the refresh indicator must stop.
        await(() -> moments.getVisibility() == View.VISIBLE && !pull.isRefreshing());
        // Lets any posts left from the reply run before the rows are counted.
        idleFor(500);
        assertEquals(1, moments.getChildCount());
        // The single row left is the list's own empty view, not a page of moments.
        assertEquals(View.VISIBLE, moments.getChildAt(0).findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aCommentOnAMomentOpenedElsewhereLeavesTheLastTappedFollowedMomentsCount() {
        logIn("点过头像的");
        State.User star = newUser("发两条的");
        State.Moment tapped = state().addMoment(star, 1, "点过的");
        State.Moment other = state().addMoment(star, 1, "别处评论的");
        state().follow(me, star);
        FragmentActivity host = open(FragmentActivity.class, null);
        // FollowFragment is hosted alone in a plain FragmentActivity, so its list is checked
        // without the main screen around it; commitNow attaches it at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FollowFragment()).commitNow();
        RecyclerView moments = host.findViewById(R.id.list_view);
        // Three children: one view before the moments and then the two moments, whose order the
        // test does not fix.
        await(() -> moments.getChildCount() == 3);
        // Picks whichever row shows the tapped moment's text.
        View row = text(moments.getChildAt(1).findViewById(R.id.dy_info)).equals(tapped.text) ? moments.getChildAt(1) : moments.getChildAt(2);
        // The head tap, per the test's name, makes this the last tapped followed moment.
        row.findViewById(R.id.head_image).performClick();

        RefreshVideoDetailEvent comment = new RefreshVideoDetailEvent();
        // The event names the other moment with one added comment.
        comment.trendId = other.tid;
        comment.addnums = 1;
        EventBus.getDefault().post(comment);
        idleFor(100);
        // The tapped row's count must stay 0: the event's count goes only to the moment it names.
        assertEquals("0", text(row.findViewById(R.id.comment_num)));
    }

    @Test
    public void searchListsMatchingUsersOpensTheLiveOneAndKeepsItsHistory() {
        logIn("找人的");
        // A random key, so these names match no user left from earlier tests; users are never
        // cleared between tests.
        String key = "明" + (int) (Math.random() * 1000000);
        State.Room busy = state().openRoom(newUser("热闹"), "busy");
        busy.online = 80;
        // The singer's name contains the key, and the singer has a room on air.
        State.User singer = newUser("歌手" + key);
        State.Room room = state().openRoom(singer, "sing");
        State.User quiet = newUser(key + "同学");
        // quiet has 1000 search hits, making it the first hot search entry since setUp cleared all
        // others.
        state().home.searchHits.put(quiet.id, 1000);
        // A gift of 999999 from the signed-in user to the singer puts the singer first on the star
        // ranking.
        state().home.give(me, singer, state().gifts().get(0), 999999);
        NewSearchActivity search = open(NewSearchActivity.class, null);
        RecyclerView hot = find(search, R.id.hot_search_rv);
        RecyclerView stars = find(search, R.id.star_ranking_rv);
        RecyclerView guess = find(search, R.id.guess_like_rv);
        // Hot search, the star ranking and the guess list fill from separate replies; the guess
        // list needs two children because its second one is checked.
        await(() -> hot.getChildCount() > 0 && stars.getChildCount() > 0 && guess.getChildCount() > 1);
        assertEquals(quiet.name, text(hot.getChildAt(0).findViewById(R.id.name_tv)));
        // The search screen shows at most five stars.
        assertTrue(stars.getAdapter().getItemCount() <= 5);
        assertEquals(singer.name, text(stars.getChildAt(0).findViewById(R.id.anchor_name_tv)));
        assertEquals(singer.name, text(guess.getChildAt(1).findViewById(R.id.anchor_name_tv)));
        guess.getChildAt(1).performClick();
        // Tapping the singer among the guesses opens the singer's room in the viewer.
        assertEquals(room.id, roomOpened(search).getLive_id());

        EditText input = find(search, R.id.search_et);
        RecyclerView history = find(search, R.id.search_history_rv);
        // A search of only spaces must add nothing to the history.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, history.getAdapter().getItemCount());
        input.setText(key);
        // A real key adds one history entry and lists the two users whose names contain it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = find(search, R.id.search_result_rv);
        await(() -> results.getChildCount() == 2);
        // The live singer is listed first, before quiet.
        assertEquals(singer.name, text(results.getChildAt(0).findViewById(R.id.name)));
        assertEquals(1, history.getAdapter().getItemCount());

        results.getChildAt(1).findViewById(R.id.follow).performClick();
        // The follow goes through a request, so the test waits for the server to record it.
        waitFor(() -> state().isFollowing(me, quiet), 10000);
        results.getChildAt(1).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(NewPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(quiet.id), profile.getStringExtra("user_id"));
        results.getChildAt(0).performClick();
        Intent live = shadowOf(search).getNextStartedActivity();
        // A result that is live opens its room with numtype 4 and the room id passed as a string.
        assertEquals(4, live.getIntExtra("numtype", 0));
        assertEquals(room.id, live.getStringExtra("live_id"));

        search.findViewById(R.id.search_clear_content).performClick();
        // Clearing empties the history list at once, with no wait for a reply.
        assertEquals(0, history.getAdapter().getItemCount());
        search.findViewById(R.id.more_star_ranking_content).performClick();
        // The more button starts a screen with target 112, which the star-board test delivers to
        // the main screen.
        assertEquals(112, shadowOf(search).getNextStartedActivity().getIntExtra("to_target_fragment", 0));
    }

    @Test
    public void aDoneKeyOnTheSearchFieldSearchesNothing() {
        NewSearchActivity search = open(NewSearchActivity.class, null);
        EditText input = find(search, R.id.search_et);
        input.setText("歌手");
        // Only the search action searches; the done key leaves the history empty.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0, ((RecyclerView) find(search, R.id.search_history_rv)).getAdapter().getItemCount());
    }

    @Test
    public void theHotSearchListOpensTheSearchedUsersPage() {
        State.User searched = newUser("常被搜的");
        // setUp cleared the hits, so this is the only user in hot search and the first row.
        state().home.searchHits.put(searched.id, 100000);
        HotSearchActivity hot = open(HotSearchActivity.class, null);
        RecyclerView list = find(hot, R.id.hot_search_rv);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent profile = shadowOf(hot).getNextStartedActivity();
        // The hot search row opens the searched user's profile by id.
        assertEquals(String.valueOf(searched.id), profile.getStringExtra("user_id"));
    }

    @Test
    public void weekStarsShowThisAndLastWeeksStarsAndOpenTheirPages() {
        logIn("看周星的");
        // Makes a new gift the only week star gift, so only the gifts given below count.
        State.Gift gift = weekGift();
        State.User first = newUser("周星一");
        State.User fan = newUser("大粉丝");
        // This week the first anchor receives 5 of the gift and the signed-in user 3.
        state().home.give(fan, first, gift, 5);
        state().home.give(fan, me, gift, 3);
        // A record dated 604,800,000 ms, seven days, before now, so it counts for last week; the L
        // makes the last product a long.
        state().home.given.add(new HomePaths.Given(fan, first, gift.id, 9, 90, System.currentTimeMillis() - 7 * 24 * 3600 * 1000L));
        MainActivity main = open(MainActivity.class, null);
        ((TabLayout) find(main, R.id.tabLayout)).getTabAt(1).getCustomView().performClick();
        // Week stars sit inside the ranking page of the main screen, each week as its own child
        // fragment.
        Fragment weekStars = child(child(main, RankListFragment.class), WeekStarFragment.class);
        RecyclerView thisWeek = child(weekStars, CurWeekFragment.class).getView().findViewById(R.id.cur_weekstar_recyclerview);
        RecyclerView lastWeek = child(weekStars, LastWeekFragment.class).getView().findViewById(R.id.cur_weekstar_recyclerview);
        // Each week list shows one row, which holds several star slots.
        await(() -> thisWeek.getChildCount() == 1 && lastWeek.getChildCount() == 1);
        View row = thisWeek.getChildAt(0);
        assertEquals("周星一", text(row.findViewById(R.id.star_one_name)));
        // The first slot shows the anchor with 5 gifts received this week; the signed-in user,
        // with 3, takes the second slot.
        assertEquals("收礼：5", text(row.findViewById(R.id.gift_num_one_txt)));
        assertEquals("看周星的", text(row.findViewById(R.id.star_two_name)));
        row.findViewById(R.id.weekstar_two_head).performClick();
        // Tapping one's own head starts no screen.
        assertNull("one's own head opens nothing", shadowOf(main).getNextStartedActivity());
        row.findViewById(R.id.weekstar_one_head).performClick();
        assertEquals(String.valueOf(first.id), shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));
        // Last week's row has the first anchor in the second slot and the fan in the third, from
        // the older record alone.
        assertEquals("周星一", text(lastWeek.getChildAt(0).findViewById(R.id.star_two_name)));
        assertEquals("大粉丝", text(lastWeek.getChildAt(0).findViewById(R.id.star_three_name)));

        // With no week gifts, the next load finds no stars.
        state().weekGifts.clear();
        ((TabLayout) find(main, R.id.tabLayout)).getTabAt(0).getCustomView().performClick();
        ((TabLayout) find(main, R.id.tabLayout)).getTabAt(1).getCustomView().performClick();
        // The test expects switching to another tab and back to load this week again, so its empty
        // view shows.
        View empty = child(weekStars, CurWeekFragment.class).getView().findViewById(R.id.empty_layout);
        await(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void starBoardsRankAnchorsByGiftsAndTheEndOfTheListIsSaid() {
        logIn("看榜的");
        State.User star = newUser("明星主播");
        State.User fan = newUser("土豪");
        // The fan gives the star 7 of the first gift, making the star the only anchor on the
        // board.
        state().home.give(fan, star, state().gifts().get(0), 7);
        MainActivity main = open(MainActivity.class, null);
        ((TabLayout) find(main, R.id.tabLayout)).getTabAt(1).getCustomView().performClick();
        Fragment ranking = child(main, RankListFragment.class);
        // Picks the stars board by its tab's text.
        tap(ranking.getView().findViewById(R.id.tabLayout), "明星");
        // The stars board is the ranking page's second child fragment, and its first child holds
        // the day list.
        Fragment stars = ranking.getChildFragmentManager().getFragments().get(1);
        PullToRefreshListView day = ((AllBillboardFragment) stars).getChildFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.list_view);
        ListView list = day.getRefreshableView();
        // Rows are read through rows so the list's header and footer are not counted.
        await(() -> rows(list) != null && rows(list).getCount() == 1);
        // The row view is built from the adapter, since the list may not have laid it out.
        View first = rows(list).getView(0, null, list);
        assertEquals("明星主播", text(first.findViewById(R.id.name)));
        // Tapping the row opens the star's profile by id.
        first.performClick();
        assertEquals(String.valueOf(star.id), shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));

        // Reports the last row as visible, with first item 0 and the whole count shown, and then
        // an idle scroll state, which makes the list load its next page; the reply has no more
        // rows, so the end toast shows.
        day.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        day.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // a pull-down starts the paging over, so the end is asked for and said again
        ShadowToast.reset();
        // Starting a refresh runs the pull-down's load, and the test waits for it to end before
        // scrolling to the end again.
        day.setRefreshing(true);
        await(() -> !day.isRefreshing());
        day.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        day.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // Search's "more" hands the main screen the stars' all-time board.
        ((TabLayout) find(main, R.id.tabLayout)).getTabAt(0).getCustomView().performClick();
        ((ActivityController<?>) opened.get(0)).newIntent(new Intent(main, MainActivity.class).putExtra("to_target_fragment", 112));
        assertEquals(1, ((ViewPager) find(main, R.id.viewPager)).getCurrentItem());
        // Target 112 puts the main pager on the ranking page and the stars board on its third
        // page.
        assertEquals(2, ((ViewPager) stars.getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void myPopularityAndAnAnchorsContributionBoardRankTheGivers() {
        logIn("被送礼的");
        State.User fan = newUser("送礼的");
        // The fan gives the signed-in user 2 of the second gift.
        state().home.give(fan, me, state().gifts().get(1), 2);
        HumanPopularActivity popularity = open(HumanPopularActivity.class,
                new Intent().putExtra("user_id", String.valueOf(me.id)));
        ListView givers = ((PullToRefreshListView) find(popularity, R.id.list_view)).getRefreshableView();
        await(() -> rows(givers) != null && rows(givers).getCount() == 1);
        assertEquals("送礼的", text(rows(givers).getView(0, null, givers).findViewById(R.id.name)));
        // The total shown is the count times the gift's price, 2 times price.
        assertEquals(String.valueOf(2 * state().gifts().get(1).price), text(find(popularity, R.id.tv_my_doupiao_count)));
        // On the user's own popularity page the section with the viewer's own place stays hidden.
        assertEquals(View.GONE, find(popularity, R.id.rl_human_popular_my).getVisibility());

        ContributeActivity board = open(ContributeActivity.class, new Intent().putExtra("user_id", String.valueOf(fan.id)));
        View total = child(board, ContributeTotalFragment.class).getView();
        // The signed-in user has given the fan nothing, so the board shows the not-ranked text.
        await(() -> text(total.findViewById(R.id.tv_human_popular_my_sort)).equals("暂未上榜"));
        state().home.give(me, fan, state().gifts().get(0), 1);
        // Opened again as a new screen after the gift, since the first one does not load again.
        board = open(ContributeActivity.class, new Intent().putExtra("user_id", String.valueOf(fan.id)));
        View total2 = child(board, ContributeTotalFragment.class).getView();
        // After one gift of the first kind the signed-in user is the fan's only giver, so the
        // board shows rank 1.
        await(() -> text(total2.findViewById(R.id.tv_human_popular_my_sort)).equals("排行1名"));
    }

    @Test
    public void stoppingTwiceAtTheEndOfMyPopularityLoadsTheNextPageOnce() {
        logIn("人气高的");
        for (int i = 0; i < 21; i++) {
            // Twenty-one givers with counts 21 down to 1, all different, so the order is fixed;
            // twenty fill the first page and one is left for the next.
            state().home.give(newUser("粉丝" + i), me, state().gifts().get(0), 21 - i);
        }
        HumanPopularActivity popularity = open(HumanPopularActivity.class,
                new Intent().putExtra("user_id", String.valueOf(me.id)));
        PullToRefreshListView pull = find(popularity, R.id.list_view);
        ListView givers = pull.getRefreshableView();
        await(() -> rows(givers) != null && rows(givers).getCount() == 20);
        // Two stops at the end of the list, one after the other, before any reply has been
        // handled.
        for (int i = 0; i < 2; i++) {
            pull.onScroll(givers, 0, givers.getAdapter().getCount(), givers.getAdapter().getCount());
            pull.onScrollStateChanged(givers, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        // The second page has arrived once at least 21 rows show.
        await(() -> rows(givers).getCount() >= 21);
        // Waits 1.5 s, idling the looper, so a second page reply would have landed too.
        long replied = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > replied, 5000);
        // Exactly 21: the second stop did not load and append the same page again.
        assertEquals(21, rows(givers).getCount());
    }

    @Test
    public void anAnchorsWeekStarsShowTheirPlaceAndHelpAsksForTheGiftPanel() {
        State.Gift gift = weekGift();
        State.User anchor = newUser("周星主播");
        State.User rival = newUser("对手");
        State.User fan = newUser("铁粉");
        // The rival gets 9 of the week gift and the anchor 4.
        state().home.give(fan, rival, gift, 9);
        state().home.give(fan, anchor, gift, 4);
        // The week star screen gets the anchor's id as a string under anchorId.
        WeekStarActivity weekStar = open(WeekStarActivity.class, new Intent().putExtra("anchorId", String.valueOf(anchor.id)));
        RecyclerView rows = find(weekStar, R.id.weekstar_recyclerview);
        // Three rows, with the anchor's own row first.
        await(() -> rows.getChildCount() == 3);
        assertEquals("周星主播", text(rows.getChildAt(0).findViewById(R.id.name)));
        assertEquals("第2名", text(rows.getChildAt(0).findViewById(R.id.cur_rank_txt)));
        // The gap to the place above is 9 minus 4, that is 5.
        assertEquals("5", text(rows.getChildAt(0).findViewById(R.id.distance_last_num)));

        find(weekStar, R.id.help_star).performClick();
        // No one is signed in yet, so the help button brings up the login prompt and the screen
        // stays open.
        assertTrue("a guest is asked to log in first", ShadowDialog.getLatestDialog() instanceof LoginDialogFragment);
        assertFalse(weekStar.isFinishing());
        logIn("观众");
        find(weekStar, R.id.help_star).performClick();
        // Once signed in, the help button closes the screen, which the test's name ties to asking
        // for the gift panel.
        assertTrue(weekStar.isFinishing());
    }

    @Test
    public void signingInShowsTheDaysGiftsAndIsNotOfferedAgainToday() {
        logIn("签到的");
        MainActivity main = open(MainActivity.class, null);
        // The sign-in dialog is shown after a reply, under the fragment tag SignInFragment.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("SignInFragment") != null);
        DialogFragment signIn = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SignInFragment");
        RecyclerView gifts = signIn.getDialog().findViewById(R.id.gift_recycler_view);
        // The dialog shows one gift per entry in the server's list of sign-in coins.
        assertEquals(state().signInCoins.size(), gifts.getAdapter().getItemCount());
        signIn.getDialog().findViewById(R.id.sign_btn).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("signResultFragment") != null);
        DialogFragment result = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("signResultFragment");
        await(() -> result.getDialog() != null);
        // The first sign-in is day 1.
        assertEquals("1", text(result.getDialog().findViewById(R.id.sign_in_day_num)));
        // The account's coins on the server equal the first day's entry.
        assertEquals((long) state().signInCoins.get(0), me.coins);

        // A second main screen, opened after signing in on this day.
        MainActivity again = open(MainActivity.class, null);
        long replied = System.currentTimeMillis() + 1500;
        // Waits 1.5 s so any sign-in reply would have been handled before checking that no dialog
        // was offered.
        waitFor(() -> System.currentTimeMillis() > replied, 5000);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("SignInFragment"));
    }

    @Test
    public void aSignInWithNoDayGiftsShowsNoEmptyDialog() {
        // A copy of the coins list, put back in finally, because the server's list is shared with
        // later tests.
        List<Integer> coins = new ArrayList<>(state().signInCoins);
        state().signInCoins.clear();
        try {
            logIn("没有奖励的");
            MainActivity main = open(MainActivity.class, null);
            // Finds the shown dialog by its sign button, since no fragment tag is left to find it
            // by.
            Supplier<Dialog> signIn = () -> ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d.findViewById(R.id.sign_btn) != null).findFirst().orElse(null);
            await(() -> signIn.get() != null);
            // The dialog was shown but does not stay showing when there are no gifts.
            assertFalse("no gifts to show, so no dialog stays up", signIn.get().isShowing());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("SignInFragment"));
        } finally {
            state().signInCoins.addAll(coins);
        }
    }

    @Test
    public void aSignInOfferedWhenTheLocalDayIsNotUtcsIsKeptForTheLocalDay() {
        TimeZone zone = TimeZone.getDefault();
        // after 10:00 UTC it is already tomorrow in Kiritimati (UTC+14), before it still yesterday in Pago Pago (UTC-11)
        boolean pastTen = System.currentTimeMillis() % (24 * 3600 * 1000L) >= 10 * 3600 * 1000L;
        // The default zone is set before the screen opens, so the app's own date code uses it.
        TimeZone.setDefault(TimeZone.getTimeZone(pastTen ? "Pacific/Kiritimati" : "Pacific/Pago_Pago"));
        try {
            logIn("清早签到的");
            MainActivity main = open(MainActivity.class, null);
            await(() -> main.getSupportFragmentManager().findFragmentByTag("SignInFragment") != null);
            // Calendar.getInstance uses the changed default zone, so this is local midnight of the
            // local day.
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // The stored sign-in day is the local day's midnight, which here differs from the UTC
            // day's.
            assertEquals(today.getTimeInMillis(), MyShareperference.getSignIn(main));
        } finally {
            // The default zone belongs to the JVM, so it is put back even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void leavingARoomOffersANewUserAnchorsToFollow() {
        logIn("新用户");
        State.User chosen = newUser("选中的主播");
        State.User also = newUser("也选中的主播");
        State.User skipped = newUser("没选的主播");
        // Viewer counts of 30, 20 and 10 fix the order the anchors are listed in.
        state().openRoom(chosen, "a").online = 30;
        state().openRoom(also, "b").online = 20;
        state().openRoom(skipped, "c").online = 10;
        MainActivity main = open(MainActivity.class, null);
        // The event is what offers the dialog; the test posts it as leaving a room would.
        EventBus.getDefault().post(new GetNewUserFollowEvent());
        await(() -> main.getSupportFragmentManager().findFragmentByTag("NewUserFollowDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("NewUserFollowDialog");
        RecyclerView anchors = dialog.getView().findViewById(R.id.new_user_follow_rcyview);
        await(() -> anchors.getChildCount() == 3);
        // The test expects the anchors listed by viewers and all picked at first: tapping the
        // third row unpicks the skipped anchor.
        anchors.getChildAt(2).findViewById(R.id.root_layout).performClick();
        dialog.getView().findViewById(R.id.follow_btn).performClick();
        // The follows go through requests, so the test waits for both on the server.
        waitFor(() -> state().isFollowing(me, chosen) && state().isFollowing(me, also), 10000);
        assertFalse(state().isFollowing(me, skipped));

        EventBus.getDefault().post(new GetNewUserFollowEvent());
        // A new dialog must show, a different instance from the first one.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("NewUserFollowDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("NewUserFollowDialog") != dialog);
        DialogFragment second = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("NewUserFollowDialog");
        RecyclerView rest = second.getView().findViewById(R.id.new_user_follow_rcyview);
        // Only the anchor not yet followed is offered.
        await(() -> rest.getChildCount() == 1);
        rest.getChildAt(0).findViewById(R.id.root_layout).performClick();
        second.getView().findViewById(R.id.follow_btn).performClick();
        // With that anchor unpicked nothing is chosen, and the follow button only shows a toast.
        assertEquals("未关注主播", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCentreButtonOpensTheHostScreenOnlyForACheckedAnchorAndThePickerForAMoment() throws Exception {
        logIn("想开播的");
        // Grants camera, audio and storage, so the centre button's choices are not stopped by
        // permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, null);
        // With no code set for the user the live choice opens the authentication screen.
        assertEquals(VideoAuthenticationActivity.class.getName(), centre(main, R.id.live).getComponent().getClassName());
        state().home.authCodes.put(me.id, 1);
        // With code 1 it opens the host screen.
        assertEquals(LiveActivity.class.getName(), centre(main, R.id.live).getComponent().getClassName());
        state().home.authCodes.put(me.id, -10);
        // With code -10 no screen starts and a dialog shows instead.
        assertNull(centre(main, R.id.live));
        // The dialog's button opens the next step of authentication.
        ShadowDialog.getLatestDialog().findViewById(R.id.auth).performClick();
        assertEquals(VideoAuthenticationNextActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent picker = centre(main, R.id.dyna);
        assertEquals(SelectFileActivity.class.getName(), picker.getComponent().getClassName());
        // The moment choice opens the file picker with the type extra true.
        assertTrue(picker.getBooleanExtra("type", false));
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys each screen the test opened, in that order, so none is left
        // running into the next test.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Emptied so the next test's opened.get(0) is its own first screen.
        opened.clear();
    }

    // ---- helpers ----

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the system does, with the extras the program passes; it is closed after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume until it is visible; the
        // controller is kept so tearDown can destroy the screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits, letting the clock run so views lay out again, until cond holds. */
    private static void await(BooleanSupplier cond) {
        // Each round moves the clock on by 20 ms before checking, so timers and delayed layouts
        // run too; waitFor alone only runs what is already due. It gives up after ten seconds.
        waitFor(() -> {
            idleFor(20);
            return cond.getAsBoolean();
        }, 10000);
    }

    private State.User newUser(String name) {
        // An 11-digit phone number: "139" and a random number from 10,000,000 to 99,999,999; for
        // example 0.5 gives 55,000,000 and "13955000000". Numbers are random, not checked for
        // uniqueness.
        return state().addUser("139" + (int) (Math.random() * 90000000 + 10000000), name, 0);
    }

    /** Logs a new account in as the app keeps it after a login. */
    private State.User logIn(String name) {
        // Kept in me so tests can seed follows and gifts for the signed-in account.
        me = newUser(name);
        // signIn stores the login and loads it into StaticConstantClass.userInfoBean, which the
        // app reads.
        signIn(me);
        return me;
    }

    private static HomeFragment home(FragmentActivity main) {
        // Searches the activity's top-level fragments for the home page and fails the test if
        // there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home page");
    }

    /** The room a started StreamLookActivity opens on: element currentItem of its room list. */
    private static LiveListBean roomOpened(Activity from) {
        // Reads the next started screen, so each call takes that intent and the next call sees a
        // later one.
        Intent room = shadowOf(from).getNextStartedActivity();
        assertEquals(StreamLookActivity.class.getName(), room.getComponent().getClassName());
        List<LiveListBean> list = (List<LiveListBean>) room.getParcelableArrayListExtra("videoList").get(0);
        // A missing currentItem gives -1 and the lookup fails rather than returning a wrong room.
        return list.get(room.getIntExtra("currentItem", -1));
    }

    /**
     * Taps the centre button, then the choice in the window it opens; returns the screen that
     * opens, or null when a dialog shows instead.
     */
    private static Intent centre(MainActivity main, int choice) throws Exception {
        // Runs the clock on 1.1 s before every tap, so calls made one after another are spaced by
        // at least that much looper time.
        idleFor(1100);
        find(main, R.id.iconImage).performClick();
        // The popup opened by the tap is kept in a private field, read here by reflection.
        Field field = MainActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        ((PopupWindow) field.get(main)).getContentView().findViewById(choice).performClick();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it takes; the wait ends on a started screen or
        // on the authentication dialog, and next[0] stays null in the dialog case.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() instanceof LiveAuthDialog, 10000);
        return next[0];
    }

    /** A pull down on the list: the refresh it sets off. */
    private static void pullDown(SwipeRefreshLayout pull) throws Exception {
        // The refresh listener is private to SwipeRefreshLayout, and setRefreshing(true) does not
        // call it, so it is read by reflection and called by hand.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first so the layout is refreshing when the listener runs, as after a real pull.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /** A gift that is this week's only star gift. */
    private static State.Gift weekGift() {
        // A random name, so each call adds a new gift beside those left by earlier calls.
        State.Gift gift = state().addGift("星光" + (int) (Math.random() * 10000), 10, 0);
        // Clears the list, so this gift alone counts toward week stars.
        state().weekGifts.clear();
        state().weekGifts.add(gift.id);
        return gift;
    }

    private static Fragment child(FragmentActivity activity, Class<? extends Fragment> type) {
        // Among the activity's top-level fragments, the first of the type; none fails the test.
        return only(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static Fragment child(Fragment parent, Class<? extends Fragment> type) {
        // The same lookup among a fragment's child fragments.
        return only(parent.getChildFragmentManager().getFragments(), type);
    }

    private static Fragment only(List<Fragment> fragments, Class<? extends Fragment> type) {
        // Returns the first match, so with more than one of a type only the first is found.
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Fragment page(HomeFragment home, int index) {
        ViewPager pages = home.getView().findViewById(R.id.viewPager_home);
        // Asks the page adapter for the fragment at index; the test then reads the view of what it
        // returns.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(index);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity activity, int id) {
        // The cast is unchecked, so a wrong type fails at the caller's assignment with a
        // ClassCastException.
        return (T) activity.findViewById(id);
    }

    /** Taps the view under root that shows text. */
    private static void tap(View root, String text) {
        // Clicks every text view under root that shows the text, not only the first, since the
        // walk goes on through every child.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The list's own rows, without the header and footer views around them. */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Lists with header or footer views wrap their adapter, which is unwrapped here; before
        // the list has an adapter this returns null, which callers check.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }
}
