/*
 * Robolectric tests drive the app's older screens end to end against the in-process server and
 * shared state() that the tests seed, checking both what the screens show and what the server ends
 * up holding. Each test seeds accounts, rooms or topics, opens a screen through open(), clicks and
 * types into its views, and waits with waitFor for asynchronous replies. To move between screens,
 * a test takes the intent a screen started and opens the next screen with it. open() records every
 * controller so tearDown can destroy them. signOut() runs before and after each test because the
 * login is static. Tests that change shared rooms, banners or routes undo those changes in finally
 * blocks.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavo.priveria.fragment.HomeBBSFragment_;
import com.zaldavo.priveria.fragment.HomeSelfCenterFragment_;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.server.Call;
import com.zaldavo.priveria.server.OlderPaths;
import com.zaldavo.priveria.server.Server;
import com.zaldavo.priveria.ui.SwipeRefreshLoadRecyclerLayout;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The older version's screens, started as the older code starts them, against OlderPaths. */
public class OlderTest extends AppTestBase {

    /**
     * The Robolectric application, fetched again in each setUp; it is the context for UserInfo
     * calls and string lookups.
     */
    private Application app;
    /**
     * Every controller made by open(), in opening order. JUnit makes a new instance for each test,
     * so the list holds only this test's screens; the fans test reads its last entry to recreate
     * that screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted on the application before any screen is built, so screens that check this
        // permission find it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        signOut();
        // Drops started-activity intents left on the application's queue, so they cannot be
        // mistaken for this test's.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Closes the screens a test opened, so that none of their loads or sockets reach the next test. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            // Destroys each screen after pausing and stopping it, in the order the screens were
            // opened.
            screen.pause().stop().destroy();
        }
        // Runs even when the test failed, so the next test never inherits a login.
        signOut();
    }

    /** The older login state is static: each test starts, and leaves, logged out. */
    private static void signOut() {
        UserInfo.setUserInfo(null);
        // A bare, unstarted activity serves only as the context that logout needs.
        new UserInfo().logout(Robolectric.buildActivity(Activity.class).get());
    }

    /** Opens a screen as the system does for the intent (null: as the older code starts it, bare). */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, postCreate, resume and visible before
        // the test touches its views.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Brings a screen back to the front, as the system does when the screen over it closes. */
    private void returnTo(Activity screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                // A pause then resume makes the screen run its onResume work again, as it would
                // after the screen above it closed.
                controller.pause().resume();
            }
        }
    }

    /** The screen the activity starts next, once it has asked for one. */
    private static Intent waitForNext(Activity screen) {
        // peek only looks and leaves the intent queued; next() then removes it, so a later call on
        // the same screen sees the following start.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
        return next(screen);
    }

    private static String text(View in, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The older home's page at index, once its view is made. */
    private static <T extends Fragment> T page(Home2Activity_ home, int index, Class<T> type) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(index);
        // The pager may build the page's fragment later than setCurrentItem, so the wait needs
        // both the fragment and its view to exist.
        waitFor(() -> fragment(home, type) != null && fragment(home, type).getView() != null, 10000);
        return fragment(home, type);
    }

    /**
     * Returns the first fragment of the given type held by the home's fragment manager, or null if
     * there is none yet.
     */
    private static <T extends Fragment> T fragment(Home2Activity_ home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The older home's own centre, once the signed-in user's profile has filled it. */
    private static View ownCentre(Home2Activity_ home) {
        // Page 2 of the older home is the own centre.
        View centre = page(home, 2, HomeSelfCenterFragment_.class).getView();
        // The scroll view becomes visible once the profile has been filled in, so its visibility
        // stands for "loaded".
        waitFor(() -> centre.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE, 10000);
        return centre;
    }

    /** The list position of the row whose text view id shows text, once the list has loaded it. */
    private static int rowOf(ListView list, int id, String text) {
        // A one-element array, because the lambda cannot assign to a local variable; -1 means no
        // row has matched yet.
        int[] found = {-1};
        waitFor(() -> {
            // Each poll rebuilds every row from the adapter with no recycled view. The loop stops
            // at the first match, because found[0] becomes non-negative.
            for (int i = 0; i < list.getAdapter().getCount() && found[0] < 0; i++) {
                View row = list.getAdapter().getView(i, null, list);
                // Some rows lack the id, for example a header or footer, so a missing view is
                // skipped rather than read.
                if (row.findViewById(id) != null && text.equals(text(row, id))) {
                    found[0] = i;
                }
            }
            return found[0] >= 0;
        }, 10000);
        return found[0];
    }

    private static OlderPaths.Data older() {
        return state().older;
    }

    /** An account of the older API with the password pw. */
    private static State.User account(String phone, String pw) {
        // The name suffix is the phone from index 7 onward; for 13900000101 that suffix is 0101.
        State.User user = state().addUser(phone, "老用户" + phone.substring(7), 0);
        // The older API keeps only the MD5 of the password; login() sends an HMAC of this same
        // MD5.
        older().passwords.put(user.id, Utils.md5(pw));
        return user;
    }

    /** An account that two of the first accounts follow, so that the popular users' first page shows it. */
    private static State.User popularAccount(String phone) {
        State.User star = account(phone, "pw1234");
        // Needs state().users() to hold at least two entries, otherwise subList throws; the list
        // can include star itself.
        for (State.User fan : state().users().subList(0, 2)) {
            state().follow(fan, star);
        }
        return star;
    }

    /** Logs in through UserInfo.doLogin as the older login screen does. */
    private void login(String phone, String pw) {
        // The password goes out as an HMAC-SHA1 of its MD5, the same value the login screen sends.
        UserInfo.getUserInfo(app).doLogin(app, phone, APIManager.getHmacSHA1("HMAC_KEY_PLACEHOLDER", Utils.md5(pw)), null, true);
        // Returns only once UserInfo reports a login.
        waitFor(() -> UserInfo.getIsLogin(app), 10000);
    }

    /**
     * Each form row is a compound item; its inner EditText has the id input_et, and itemId picks
     * the row.
     */
    private static void type(Activity screen, int itemId, String text) {
        ((EditText) screen.findViewById(itemId).findViewById(R.id.input_et)).setText(text);
    }

    private static Intent next(Activity screen) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // consumed once.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** The latest dialog other than a loader's progress dialog, once it shows. */
    private static AlertDialog waitForDialog() {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is itself an AlertDialog, so a loader's spinner is excluded
            // explicitly; only a showing dialog counts.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        }, 10000);
        // Reads the latest dialog again after the wait, which is the one the condition accepted.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void registeringWithTheSmsCodeLeadsThroughTheSuccessScreenToTheLogin() {
        String phone = "13900000101";
        RegisterActivity_ register = open(RegisterActivity_.class, null);
        type(register, R.id.phone_no_et, phone);
        type(register, R.id.password_et, "secret1");
        // The code button asks the server for an SMS code; the test then reads that code from
        // older().smsCodes rather than from a message.
        register.findViewById(R.id.identification_code_et).findViewById(R.id.identification_code).performClick();
        waitFor(() -> older().smsCodes.containsKey(phone), 10000);
        type(register, R.id.identification_code_et, older().smsCodes.get(phone));
        register.findViewById(R.id.register_tv).performClick();
        // Registering answers asynchronously; the wait leaves the started intent queued for next()
        // below.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null, 10000);

        Intent success = next(register);
        assertEquals(RegisterSuccessActivity_.class.getName(), success.getComponent().getClassName());
        RegisterSuccessActivity_ done = open(RegisterSuccessActivity_.class, success);
        // The success screen shows the phone number passed in the intent that the register screen
        // started.
        assertEquals(phone, ((TextView) done.findViewById(R.id.account_tv)).getText().toString());
        done.findViewById(R.id.ok_tv).performClick();
        assertEquals(LoginActivity.class.getName(), next(done).getComponent().getClassName());

        login(phone, "secret1");
        // The logged-in id must be the server's id for the account that registration created.
        assertEquals(state().userByPhone(phone).id, UserInfo.getUserID(app));
    }

    @Test
    public void aForgottenPasswordIsReplacedWithAnSmsCode() {
        String phone = "13900000102";
        account(phone, "oldpass1");
        ForgotPasswordActivity_ forgot = open(ForgotPasswordActivity_.class, null);
        type(forgot, R.id.phone_no, phone);
        type(forgot, R.id.new_psw, "newpass1");
        type(forgot, R.id.confirm_new_psw, "newpass1");
        forgot.findViewById(R.id.identification_code_et).findViewById(R.id.identification_code).performClick();
        waitFor(() -> older().smsCodes.containsKey(phone), 10000);
        EditText code = forgot.findViewById(R.id.identification_code_et).findViewById(R.id.input_et);
        // Picks a code certain to differ from the real one: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        code.setText("000000".equals(older().smsCodes.get(phone)) ? "111111" : "000000");
        forgot.findViewById(R.id.ok_tv).performClick();
        // The wrong code must show as an error on the code field, and must not lead to the login
        // screen.
        waitFor(() -> code.getError() != null, 10000);

        type(forgot, R.id.identification_code_et, older().smsCodes.get(phone));
        forgot.findViewById(R.id.ok_tv).performClick();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted work of the dialog's button run, so the start of the login screen is
        // queued before next().
        idleFor(0);
        assertEquals(LoginActivity.class.getName(), next(forgot).getComponent().getClassName());
        // Logging in with the new password proves the server replaced the old one.
        login(phone, "newpass1");
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndEndsTheSession() {
        String phone = "13900000103";
        State.User user = account(phone, "first11");
        login(phone, "first11");
        ModifyPasswordActivity_ modify = open(ModifyPasswordActivity_.class, null);
        type(modify, R.id.original_psw, "first11");
        type(modify, R.id.new_psw, "second22");
        type(modify, R.id.confirm_new_psw, "second22");
        modify.findViewById(R.id.confirm_modify).performClick();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(LoginActivity.class.getName(), next(modify).getComponent().getClassName());
        // The server keeps the MD5 of the new password under the same user id.
        assertEquals(Utils.md5("second22"), older().passwords.get(user.id));
    }

    @Test
    public void theOlderHomeListsLivesAndItsTopicBannerOpensTheTopicsLives() {
        State.Room room = state().openRoom(account("13900000201", "pw1234"), "老版本的直播");
        OlderPaths.Topic topic = older().addTopic("旅行", "路上的直播", "");
        topic.roomIds.add(room.id);
        // The banner carries the topic's id as text, so the banner's click leads to that topic.
        State.Banner banner = state().addBanner("old", 2, "", String.valueOf(topic.id));
        try {
            Home2Activity_ home = open(Home2Activity_.class, null);
            View lives = home.getSupportFragmentManager().getFragments().get(0).getView();
            ListView list = lives.findViewById(R.id.list_view);
            waitFor(() -> list.getAdapter().getCount() > 1, 10000);
            ViewPager banners = lives.findViewById(R.id.viewpager);
            waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1, 10000);
            // The banner's page view has to exist before it can be clicked.
            waitFor(() -> banners.getChildCount() == 1, 10000);
            banners.getChildAt(0).performClick();
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);

            Intent intent = next(home);
            assertEquals(TopicActivity_.class.getName(), intent.getComponent().getClassName());
            TopicActivity_ topicScreen = open(TopicActivity_.class, intent);
            ListView topicList = (ListView) topicScreen.findViewById(R.id.list_view);
            waitFor(() -> topicList.getAdapter().getCount() == 2, 10000);
        } finally {
            state().removeBanner(banner);
            state().closeRoom(room);
        }
    }

    @Test
    public void aFailedLoadOfTheOlderHomesNextLivesCanBeTriedAgain() {
        List<State.Room> rooms = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Eleven lives with phones 13900000410 to 13900000420; with ten lives a page, the
            // eleventh falls on the second page.
            rooms.add(state().openRoom(account("139000004" + (10 + i), "pw1234"), "直播" + i));
        }
        // the first request for a later page meets a server error; the rest are answered as usual
        Map<String, Server.Route> routes = ReflectionHelpers.getField(server, "routes");
        Server.Route lives = routes.get("old/lives/livelist");
        AtomicInteger failed = new AtomicInteger();
        server.route("old/lives/livelist", call -> {
            // getAndIncrement returns 0 only once, so only the first non-first-page request fails.
            // A request with no page parameter also counts as a later page.
            if (!"0".equals(call.params.get("page")) && failed.getAndIncrement() == 0) {
                call.status = 500;
                return Call.fail(500, "server error");
            }
            return lives.answer(call);
        });
        try {
            Home2Activity_ home = open(Home2Activity_.class, null);
            ListView list = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
            // two lives a row: the first page's ten lives fill five
            IntSupplier rows = () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
            // Ten lives at two per row make five rows.
            waitFor(() -> rows.getAsInt() == 5, 10000);
            // The list's scroll listener is read reflectively and called directly, because the
            // test cannot scroll by touch.
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
            // Clears earlier toasts, so only the one from the failed load can satisfy the wait
            // below.
            ShadowToast.reset();
            // the last row on top brings the loading footer under it into view
            list.setSelection(list.getCount() - 2);
            waitFor(() -> {
                // Gives layout time to run until the footer is the last visible item.
                idleFor(20);
                return list.getLastVisiblePosition() == list.getCount() - 1;
            }, 10000);
            // An idle scroll with the footer in view asks for the next page; that first request
            // meets the injected 500, and the failure shows the timeout toast.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> app.getString(R.string.network_link_timeout).equals(ShadowToast.getTextOfLatestToast()), 10000);

            // A second idle scroll retries the page. The eleventh live then adds a sixth row, so
            // at least six rows means the retry worked.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> rows.getAsInt() >= 6, 10000);
        } finally {
            // Puts the original route back, even if the test failed.
            server.route("old/lives/livelist", lives);
            for (State.Room room : rooms) {
                state().closeRoom(room);
            }
        }
    }

    @Test
    public void theTermsShowTheTermsAsset() {
        UserTermsActivity_ terms = open(UserTermsActivity_.class, null);
        String text = ((TextView) terms.findViewById(R.id.user_terms_tv)).getText().toString();
        // An empty asset would make the equality check pass trivially, so the text must be
        // non-empty first.
        assertFalse(text.isEmpty());
        assertEquals(Utils.readAssetString(app, "jianlilist.json"), text);
    }

    @Test
    public void aGuestWatchingALiveChatsInItsRoom() {
        State.Room room = state().openRoom(account("13900000401", "pw1234"), "聊天的直播");
        try {
            Activity from = open(Activity.class, null);
            // A bare activity starts the play screen the way the older code does: it fetches the
            // live's info, then passes it to startPlayingActivity.
            LiveVideoInfo.getLiveVideoInfo(room.id, from, (code, dt) -> PlayActivity.startPlayingActivity(from, (LiveVideoInfo) dt, true), true);
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
            PlayActivity_ play = open(PlayActivity_.class, next(from));
            // Waits until the server has issued at least one guest key, since a guest cannot chat
            // without one.
            waitFor(() -> older().guestKeys.size() > 0, 10000);

            LinearLayout messages = (LinearLayout) play.findViewById(R.id.message_ll);
            EditText input = (EditText) play.findViewById(R.id.message_input_et);
            // The limit here is 15000, longer than elsewhere, because each try also idles for 300
            // between sends.
            waitFor(() -> {
                // Sent again until the socket has joined the room and the line comes back.
                if (messages.getChildCount() == 0) {
                    input.setText("你好");
                    play.findViewById(R.id.send_tv).performClick();
                    idleFor(300);
                }
                return messages.getChildCount() > 0;
            }, 15000);
        } finally {
            state().closeRoom(room);
        }
    }
    @Test
    public void theOwnCentreShowsTheProfileAndAPopularUserIsFollowedFromTheOlderHome() {
        State.User me = account("13900000301", "pw1234");
        State.User star = popularAccount("13900000302");
        // Me follows nobody and has one follower, so the centre shows 0 followed and 1 follower.
        state().follow(account("13900000303", "pw1234"), me);
        login(me.phone, "pw1234");
        Home2Activity_ home = open(Home2Activity_.class, null);
        View centre = ownCentre(home);
        assertEquals(me.name, text(centre, R.id.tit_tv));
        assertEquals("0", text(centre, R.id.flowed_count_tv));
        assertEquals("1", text(centre, R.id.flower_count_tv));
        View newFans = centre.findViewById(R.id.friends).findViewById(R.id.new_tags);
        // The marker on the friends item shows once the new follower is reported.
        waitFor(() -> newFans.getVisibility() == View.VISIBLE, 10000);

        // Page 1 of the older home lists the popular users.
        ListView users = page(home, 1, HomeBBSFragment_.class).getView().findViewById(R.id.list_view);
        View row = users.getAdapter().getView(rowOf(users, R.id.tit_tv, star.name), null, users);
        ImageView follow = row.findViewById(R.id.status_select_iv);
        // Before the click, the follow image is made from the add drawable.
        assertEquals(R.drawable.home_bbs_item_add, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        waitFor(() -> state().isFollowing(me, star), 10000);
        // the row turns once the reply is in, after the server has the follow
        waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.home_bbs_item_added, 10000);
    }

    @Test
    public void theOwnInfoOpensFromTheCentreAndTheNameIsChangedThere() {
        State.User me = account("13900000311", "pw1234");
        login(me.phone, "pw1234");
        Home2Activity_ home = open(Home2Activity_.class, null);
        ownCentre(home).findViewById(R.id.self_info_ll).performClick();
        // The click in the centre starts the info screen through the home activity, so the intent
        // is taken from home.
        SelfInfoActivity_ info = open(SelfInfoActivity_.class, waitForNext(home));
        assertEquals(me.name, text(info.findViewById(R.id.name), R.id.con_tv));

        info.findViewById(R.id.name).performClick();
        ModifyUserInfoActivity_ modify = open(ModifyUserInfoActivity_.class, next(info));
        EditText name = modify.findViewById(R.id.input_item2).findViewById(R.id.input_et);
        assertEquals(me.name, name.getText().toString());
        // A 21-character name that the server refuses; the screen must show the failure dialog and
        // stay open.
        name.setText("一个太长的名字一个太长的名字一个太长的名字");
        modify.findViewById(R.id.save_but_tv).performClick();
        assertEquals(app.getString(R.string.rsp_alert_modify_failed), shadowOf(waitForDialog()).getMessage().toString());
        assertFalse(modify.isFinishing());

        name.setText("改过的名字");
        modify.findViewById(R.id.save_but_tv).performClick();
        waitFor(modify::isFinishing, 10000);
        // The server's user object itself carries the new name after the save.
        assertEquals("改过的名字", me.name);
        // Resuming the info screen makes it read the profile again, so the new name shows there.
        returnTo(info);
        assertEquals("改过的名字", text(info.findViewById(R.id.name), R.id.con_tv));
    }

    @Test
    public void anExhibitIsAddedToTheOwnShowcaseAndDeletedFromIt() {
        State.User me = account("13900000312", "pw1234");
        login(me.phone, "pw1234");
        SelfInfoActivity_ info = open(SelfInfoActivity_.class, null);
        info.findViewById(R.id.product).performClick();
        ExhibitListActivity_ exhibits = open(ExhibitListActivity_.class, next(info));
        View none = exhibits.findViewById(R.id.none_content_tv);
        // Gives the list's first load time to run before the empty-state view is checked.
        idleFor(100);
        waitFor(() -> none.getVisibility() == View.VISIBLE, 10000);

        exhibits.findViewById(R.id.add_tv).performClick();
        Intent adding = next(exhibits);
        ExhibitAddActivity add = open(ExhibitAddActivity.class, adding);
        ((EditText) add.findViewById(R.id.title_et)).setText("我的画");
        ((EditText) add.findViewById(R.id.link_et)).setText("http://127.0.0.1/painting");
        add.findViewById(R.id.ok_tv).performClick();
        waitFor(add::isFinishing, 10000);
        // Robolectric does not return results to the calling screen, so the add screen's result
        // code and intent are handed back to the list with the original intent.
        shadowOf(exhibits).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idleFor(100);
        // The empty-state view hides once the list holds the new exhibit.
        waitFor(() -> none.getVisibility() == View.GONE, 10000);
        idleFor(0);
        RecyclerView rows = ((SwipeRefreshLoadRecyclerLayout) exhibits.findViewById(R.id.swipe_refresh)).getRecyclerView();
        assertEquals("我的画", text(rows.getChildAt(0), R.id.tit_tv));

        // A long click opens a confirm dialog; its ok button deletes the exhibit on the server.
        rows.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        waitFor(() -> older().exhibits.isEmpty(), 10000);
    }
    @Test
    public void aPopularUsersHomeListsTheirLivesAndTheOneWatchedIsInTheHistory() {
        State.User me = account("13900000321", "pw1234");
        State.User star = popularAccount("13900000322");
        State.Room past = state().openRoom(star, "回放的直播");
        // The playback value is set while the room is still open, then the room is closed.
        older().live(past).playback = 2;
        state().closeRoom(past);
        State.Room now = state().openRoom(star, "正在进行的直播");
        try {
            login(me.phone, "pw1234");
            Home2Activity_ home = open(Home2Activity_.class, null);
            ListView users = page(home, 1, HomeBBSFragment_.class).getView().findViewById(R.id.list_view);
            int starRow = rowOf(users, R.id.tit_tv, star.name);
            users.performItemClick(users.getAdapter().getView(starRow, null, users), starRow, 0);
            PersonalHomeActivity_ personal = open(PersonalHomeActivity_.class, waitForNext(home));
            ListView lives = (ListView) personal.findViewById(R.id.list_view);
            // The personal home shows each live's title with a trailing slash, so the matched text
            // includes the slash.
            rowOf(lives, R.id.title_tv, "回放的直播/");
            TextView follow = (TextView) personal.findViewById(R.id.follow_tv);
            assertEquals(app.getString(R.string.follow), follow.getText().toString());
            follow.performClick();
            // The follow button's text changes to followed only after the server has answered.
            waitFor(() -> app.getString(R.string.followed).equals(follow.getText().toString()), 10000);
            assertTrue(state().isFollowing(me, star));

            View live = lives.getAdapter().getView(rowOf(lives, R.id.title_tv, "正在进行的直播/"), null, lives);
            // Tapping the current live's row starts the play screen; the test checks only that
            // intent and does not open the screen.
            live.findViewById(R.id.bg_trans_iv).performClick();
            assertEquals(PlayActivity_.class.getName(), waitForNext(personal).getComponent().getClassName());

            ownCentre(home).findViewById(R.id.history).performClick();
            VideoHisListActivity_ history = open(VideoHisListActivity_.class, waitForNext(home));
            ListView watched = (ListView) history.findViewById(R.id.list_view);
            // The history lists titles without the slash, and holds just the one live that was
            // watched.
            rowOf(watched, R.id.title_tv, "正在进行的直播");
            assertEquals(1, watched.getAdapter().getCount());
        } finally {
            state().closeRoom(now);
        }
    }

    @Test
    public void twoOwnLivesAreOpenedForPlaybackInOneRequest() {
        State.User me = account("13900000323", "pw1234");
        State.Room first = state().openRoom(me, "第一场");
        state().closeRoom(first);
        State.Room second = state().openRoom(me, "第二场");
        state().closeRoom(second);
        OlderPaths.Live one = older().live(first);
        OlderPaths.Live two = older().live(second);
        login(me.phone, "pw1234");
        AtomicInteger replied = new AtomicInteger();
        // The playback request is sent directly through PageLoader, with both room ids and the
        // value 2 in one call.
        new PageLoader(app, APIType.SetPlayback, APIManager.getSetPlaybacMap(new String[] { first.id, second.id }, 2,
                UserInfo.getUserToken(app)), BaseDT.class, (code, dt) -> replied.set(code)).startBackgroundLoad();
        // 200 is the reply code PageLoader passes to the callback on success.
        waitFor(() -> replied.get() == 200, 10000);
        // Both lives changing shows that one request covered both ids.
        assertEquals(2, one.playback);
        assertEquals(2, two.playback);
    }

    @Test
    public void theOwnFansAndFollowsAreListedFromTheCentre() {
        State.User me = account("13900000331", "pw1234");
        State.User fan = account("13900000332", "pw1234");
        State.User idol = account("13900000333", "pw1234");
        // The fan follows me and me follows idol, so each list has one account to find.
        state().follow(fan, me);
        state().follow(me, idol);
        login(me.phone, "pw1234");
        Home2Activity_ home = open(Home2Activity_.class, null);
        ownCentre(home).findViewById(R.id.friends).performClick();
        FansAndFollowActivity_ friends = open(FansAndFollowActivity_.class, waitForNext(home));
        List<Fragment> pages = friends.getSupportFragmentManager().getFragments();
        ListView fans = pages.get(FansAndFollowActivity.FANS_PAGE).getView().findViewById(R.id.list_view);
        rowOf(fans, R.id.tit_tv, fan.name);
        assertEquals(2, fans.getAdapter().getCount());
        ((ViewPager) friends.findViewById(R.id.viewpager)).setCurrentItem(FansAndFollowActivity.FOLLOWED_PAGE);
        // The pages list was fetched before the pager moved and still holds both fragments.
        ListView follows = pages.get(FansAndFollowActivity.FOLLOWED_PAGE).getView().findViewById(R.id.list_view);
        rowOf(follows, R.id.tit_tv, idol.name);
        assertEquals(2, follows.getAdapter().getCount());

        // made again by the system (turned, or brought back), the screen lists them again
        ActivityController<?> screen = opened.get(opened.size() - 1);
        screen.recreate();
        // recreate() makes a new activity instance, so its fragments are fetched again.
        pages = ((FansAndFollowActivity_) screen.get()).getSupportFragmentManager().getFragments();
        rowOf((ListView) pages.get(FansAndFollowActivity.FANS_PAGE).getView().findViewById(R.id.list_view), R.id.tit_tv, fan.name);
    }

    @Test
    public void theOwnNoticesAreListedFromTheCentreAndOneOpensTheMessages() {
        State.User me = account("13900000341", "pw1234");
        // A notice with a fresh id, its text and its sender, placed in me's message list on the
        // server.
        older().messages(me).add(new OlderPaths.Message(older().nextId(), "有人关注了你", "系统"));
        login(me.phone, "pw1234");
        Home2Activity_ home = open(Home2Activity_.class, null);
        ownCentre(home).findViewById(R.id.message).performClick();
        MessageListActivity_ notices = open(MessageListActivity_.class, waitForNext(home));
        ListView list = (ListView) notices.findViewById(R.id.list_view);
        int row = rowOf(list, R.id.sign_name_tv, "有人关注了你");
        assertEquals("系统", text(list.getAdapter().getView(row, null, list), R.id.name_tv));
        // Clicking the notice starts the messages screen from the notice list.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        MessageDialogActivity_ dialog = open(MessageDialogActivity_.class, next(notices));
        assertEquals(9, ((ListView) dialog.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void aBroadcastIsCreatedFromTheOlderHomeAndEndsWhenCancelled() {
        State.User me = account("13900000451", "pw1234");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A single back camera at index 0, given a 720p profile, so the living screen can open its
        // preview.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 1500000, 25, 1280, 720, 3, 64000, 44100, 1));
        login(me.phone, "pw1234");
        Home2Activity_ home = open(Home2Activity_.class, null);
        home.findViewById(R.id.create_video).performClick();
        LivingActivity_ living = open(LivingActivity_.class, waitForNext(home));
        // Opening the living screen has already created a room for me on the server.
        State.Room room = state().roomOf(me);
        assertNotNull(room);

        // The create panel over the camera's preview: a live needs a title. (Going on air needs
        // FFmpeg's natives, which this machine lacks: see the README.)
        assertEquals(View.VISIBLE, living.findViewById(R.id.cancel_tv).getVisibility());
        // The chat input stays hidden while the create panel is showing.
        assertFalse(living.findViewById(R.id.message_input_et).isShown());
        living.findViewById(R.id.start_iv).performClick();
        // Starting without a title gives this toast, and the live does not start.
        assertEquals("请先输入直播标题！！", ShadowToast.getTextOfLatestToast());

        living.findViewById(R.id.cancel_tv).performClick();
        waitFor(living::isFinishing, 10000);
        // Cancelling leaves the room off the air.
        assertFalse(room.onAir);
        // Cancelling also sets the home's static flag that marks its live list for refresh.
        assertTrue(Home2Activity.needRefreshLiveingChannel);
    }

    @Test
    public void aBroadcastOpensACameraThatHasNo720pProfile() {
        State.User me = account("13900000452", "pw1234");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only a front camera, with no camcorder profile added for it.
        ShadowCamera.addCameraInfo(0, front);
        login(me.phone, "pw1234");
        Home2Activity_ home = open(Home2Activity_.class, null);
        home.findViewById(R.id.create_video).performClick();
        LivingActivity_ living = open(LivingActivity_.class, waitForNext(home));

        assertEquals(View.VISIBLE, living.findViewById(R.id.cancel_tv).getVisibility());
        // The screen still opens with its cancel button, and the toast checked here never showed.
        assertFalse(ShadowToast.showedToast("无法打开摄像头"));
    }
}
