/*
 * Drives the app's start-up screens under Robolectric against the server state and helpers
 * inherited from AppTestBase (state, server, idleFor, waitFor). Each test seeds the server's
 * options, advert and release fields and the stored preferences, then builds WelcomeActivity,
 * AdvertActivity or MainActivity. It answers the permission request through grant and reads the
 * started screen through next. setUp resets the shared state and the static user, so routing
 * depends only on what a test sets. The advert tests reach AdvertActivity through cachedAdvert,
 * which itself asserts the Welcome route, and drive the advert's countdown with idleFor.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.AdvertActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.TermActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: WelcomeActivity's consent, routing, launch advert, shared room links and Main's start work. */
public class StartTest extends AppTestBase {

    /**
     * grant records these on the application shadow and passes them back to the activity, so the
     * result array in grant must keep the same length and order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Forced login is off unless a test turns it on, so Welcome without a stored user routes
        // to the main screen rather than the login screen.
        state().options.forceLogin = 0;
        state().options.hotLogin = 0;
        // Clears the advert image and release version that the update test sets, so later tests
        // start with neither offered.
        state().advert.img = "";
        state().release.version = null;
        // Clears the static signed-in user, so a user left by an earlier test cannot change
        // Welcome's route.
        StaticConstantClass.userInfoBean = null;
    }

    @Test
    public void firstRunShowsThePrivacyTermsAndCancelCloses() {
        // setup() runs create, start and resume; consent has not been given, so the privacy dialog
        // is already showing.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_privacy);
        // The privacy text must carry exactly two clickable spans: the first starts TermActivity,
        // the second starts a page whose weburl extra is the privacy URL.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        assertEquals(TermActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(text);
        assertEquals("http://app.example/privacy.html?v=3", shadowOf(welcome).getNextStartedActivity().getStringExtra("weburl"));

        // Cancel finishes Welcome without recording consent.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(MyShareperference.isPrivacy(app));
    }

    @Test
    public void consentAsksPermissionsAndForcedLoginOpensLogin() {
        state().options.forceLogin = 1;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Confirming records consent and then asks for the permissions.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(MyShareperference.isPrivacy(app));
        assertNotNull(shadowOf(welcome).getLastRequestedPermission());

        grant(welcome);
        // With forced login and no stored user, the route is the login screen, flagged as coming
        // from Welcome.
        Intent next = next(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromWelcome", false));
    }

    @Test
    public void aStoredUserOpensTheMainScreenWithItsFiveTabs() {
        MyShareperference.setPrivacy(app, true);
        storeUser();
        state().options.forceLogin = 1;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Consent is already stored, so no privacy dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        grant(welcome);
        Intent next = next(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds the main screen from the very intent Welcome started, so any extras it carries
        // reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void aCachedAdvertCountsDownThenOpensTheMainScreen() {
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, cachedAdvert()).setup().get();
        // The advert image must be laid out with a positive width before the countdown has opened
        // anything.
        assertTrue(advert.findViewById(R.id.advert_img).getLayoutParams().width > 0);
        assertNull(shadowOf(advert).getNextStartedActivity());
        // 2500 ms of idle time lets the countdown run out and start the main screen.
        idleFor(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheAdvertOpensTheMainScreenOnce() {
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, cachedAdvert()).setup().get();
        // A tap starts the main screen at once; the idle time that follows checks that the
        // countdown does not start it a second time.
        advert.findViewById(R.id.advert_img).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        idleFor(2500);
        assertNull("the countdown must not open the next screen again", shadowOf(advert).getNextStartedActivity());
    }

    @Test
    public void leavingTheAdvertByBackOpensNothingLater() {
        ActivityController<AdvertActivity> controller = Robolectric.buildActivity(AdvertActivity.class, cachedAdvert()).setup();
        AdvertActivity advert = controller.get();
        // Back press followed by the full pause, stop and destroy is the user leaving; no pending
        // countdown may start a screen afterwards.
        advert.onBackPressed();
        controller.pause().stop().destroy();
        idleFor(2500);
        assertNull("the countdown must not open a screen after the user left", shadowOf(advert).getNextStartedActivity());
    }

    @Test
    public void anExpiredAdvertIsSkipped() {
        MyShareperference.setPrivacy(app, true);
        // Due time one second in the past, so Welcome treats the cached advert as expired and goes
        // straight to the main screen.
        MyShareperference.saveAdvertData(app, "/sdcard/launch.png", 1, 1, "", System.currentTimeMillis() - 1000);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        grant(welcome);
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void aSharedRoomLinkOpensThatRoomAndNothingElse() {
        MyShareperference.setPrivacy(app, true);
        // The link carries a room id and a cover URL; Welcome must start StreamLookActivity with
        // numtype 8, live_id as the string "77" and cover copied over.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("priveria://live?liveid=77&imgurl=http://127.0.0.1/c.png"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        grant(welcome);
        Intent room = next(welcome);
        assertEquals(StreamLookActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(8, room.getIntExtra("numtype", 0));
        assertEquals("77", room.getStringExtra("live_id"));
        assertEquals("http://127.0.0.1/c.png", room.getStringExtra("cover"));
        idleFor(1000);
        // Drains every later start: intents without a component are allowed, but any with one
        // would be a screen stacked above the room.
        for (Intent later; (later = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            assertNull("no screen above the room", later.getComponent());
        }
    }

    @Test
    public void aLinkWithoutARoomRoutesAsUsual() {
        MyShareperference.setPrivacy(app, true);
        // An empty liveid is treated as no room, so the usual route, the main screen with login
        // not forced, applies.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("priveria://live?liveid="));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        grant(welcome);
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void theMainScreenOffersANewerVersionAndKeepsTheAdvert() {
        // The server offers release 9.9.9 with a download on the test server, and an advert whose
        // image is on the test server, due in an hour (3600000 ms).
        state().release.version = "9.9.9";
        state().release.content = "新版本说明";
        state().release.downUrl = server.baseUrl() + "files/new.apk";
        state().advert.img = server.baseUrl() + "files/launch.png";
        state().advert.content = "http://127.0.0.1/ad";
        state().advert.time = 3;
        state().advert.duetime = System.currentTimeMillis() + 3600000;
        storeUser();
        // Main's start work fetches the release and the advert; both checks below poll for up to
        // 10 s because the replies arrive asynchronously.
        Robolectric.buildActivity(MainActivity.class).setup();

        // The update dialog is the latest dialog that has a content view; its text must be the
        // release notes set above.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null, 10000);
        assertEquals("新版本说明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // The advert is cached once its duetime matches the server's; the stored image path ends
        // in /pic/launch.png rather than being the server URL.
        waitFor(() -> MyShareperference.getAdvertData(app).duetime == state().advert.duetime, 10000);
        assertEquals(3, MyShareperference.getAdvertData(app).time);
        assertTrue(MyShareperference.getAdvertData(app).advert_img_url.endsWith("/pic/launch.png"));
    }

    /** A later run with an advert cached from an earlier advert reply: Welcome opens the advert. */
    private Intent cachedAdvert() {
        MyShareperference.setPrivacy(app, true);
        // Consent given and an advert cached with a due time a minute ahead (60000 ms), so Welcome
        // must route to AdvertActivity.
        MyShareperference.saveAdvertData(app, "/sdcard/launch.png", 1, 1, "http://127.0.0.1/ad", System.currentTimeMillis() + 60000);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        grant(welcome);
        Intent next = next(welcome);
        assertEquals(AdvertActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private void storeUser() {
        // The phone is a fixed prefix plus a random number from 1000 to 9999; the token issued by
        // the server state makes the stored user a signed-in one.
        State.User user = state().addUser("1380000" + (int) (Math.random() * 9000 + 1000), "tester", 0);
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_id(user.id);
        bean.setUser_name(user.name);
        bean.setLogin_name(user.phone);
        bean.setUser_token(state().issueToken(user));
        MyShareperference.saveUserInfo(app, bean);
    }

    /** Grants the start's permissions the way the system answers the request. */
    private void grant(Activity activity) {
        // Grants on the application shadow first, so the activity's own permission checks pass,
        // then delivers the result with request code 1 and all three granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** The next screen the activity starts (the permission request is not one). */
    private static Intent next(Activity activity) {
        // One-element array so the lambda can store the match; polls for up to 10 s.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Each poll takes one started intent, and intents without a component, such as the
            // permission request, are dropped.
            if (intent != null && intent.getComponent() != null) {
                found[0] = intent;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }
}
