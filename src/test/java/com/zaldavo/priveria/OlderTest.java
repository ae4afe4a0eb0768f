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
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.server.OlderPaths;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older version's screens, started as the older code starts them, against OlderPaths. */
public class OlderTest extends AppTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The older login state is static: each test starts logged out.
        UserInfo.setUserInfo(null);
        new UserInfo().logout(Robolectric.buildActivity(Activity.class).get());
        shadowOf(app).clearNextStartedActivities();
    }

    private static OlderPaths.Data older() {
        return state().older;
    }

    /** An account of the older API with the password pw. */
    private static State.User account(String phone, String pw) {
        State.User user = state().addUser(phone, "老用户" + phone.substring(7), 0);
        older().passwords.put(user.id, Utils.md5(pw));
        return user;
    }

    /** Logs in through UserInfo.doLogin as the older login screen does. */
    private void login(String phone, String pw) {
        UserInfo.getUserInfo(app).doLogin(app, phone, APIManager.getHmacSHA1("HMAC_KEY_PLACEHOLDER", Utils.md5(pw)), null, true);
        waitFor(() -> UserInfo.getIsLogin(app), 10000);
    }

    private static void type(Activity screen, int itemId, String text) {
        ((EditText) screen.findViewById(itemId).findViewById(R.id.input_et)).setText(text);
    }

    private static Intent next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** The latest dialog other than a loader's progress dialog, once it shows. */
    private static AlertDialog waitForDialog() {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        }, 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void registeringWithTheSmsCodeLeadsThroughTheSuccessScreenToTheLogin() {
        String phone = "13900000101";
        RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        type(register, R.id.phone_no_et, phone);
        type(register, R.id.password_et, "secret1");
        register.findViewById(R.id.identification_code_et).findViewById(R.id.identification_code).performClick();
        waitFor(() -> older().smsCodes.containsKey(phone), 10000);
        type(register, R.id.identification_code_et, older().smsCodes.get(phone));
        register.findViewById(R.id.register_tv).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null, 10000);

        Intent success = next(register);
        assertEquals(RegisterSuccessActivity_.class.getName(), success.getComponent().getClassName());
        RegisterSuccessActivity_ done = Robolectric.buildActivity(RegisterSuccessActivity_.class, success).setup().get();
        assertEquals(phone, ((TextView) done.findViewById(R.id.account_tv)).getText().toString());
        done.findViewById(R.id.ok_tv).performClick();
        assertEquals(LoginActivity.class.getName(), next(done).getComponent().getClassName());

        login(phone, "secret1");
        assertEquals(state().userByPhone(phone).id, UserInfo.getUserID(app));
    }

    @Test
    public void aForgottenPasswordIsReplacedWithAnSmsCode() {
        String phone = "13900000102";
        account(phone, "oldpass1");
        ForgotPasswordActivity_ forgot = Robolectric.buildActivity(ForgotPasswordActivity_.class).setup().get();
        type(forgot, R.id.phone_no, phone);
        type(forgot, R.id.new_psw, "newpass1");
        type(forgot, R.id.confirm_new_psw, "newpass1");
        forgot.findViewById(R.id.identification_code_et).findViewById(R.id.identification_code).performClick();
        waitFor(() -> older().smsCodes.containsKey(phone), 10000);
        EditText code = forgot.findViewById(R.id.identification_code_et).findViewById(R.id.input_et);
        code.setText("000000".equals(older().smsCodes.get(phone)) ? "111111" : "000000");
        forgot.findViewById(R.id.ok_tv).performClick();
        waitFor(() -> code.getError() != null, 10000);

        type(forgot, R.id.identification_code_et, older().smsCodes.get(phone));
        forgot.findViewById(R.id.ok_tv).performClick();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(LoginActivity.class.getName(), next(forgot).getComponent().getClassName());
        login(phone, "newpass1");
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndEndsTheSession() {
        String phone = "13900000103";
        State.User user = account(phone, "first11");
        login(phone, "first11");
        ModifyPasswordActivity_ modify = Robolectric.buildActivity(ModifyPasswordActivity_.class).setup().get();
        type(modify, R.id.original_psw, "first11");
        type(modify, R.id.new_psw, "second22");
        type(modify, R.id.confirm_new_psw, "second22");
        modify.findViewById(R.id.confirm_modify).performClick();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(LoginActivity.class.getName(), next(modify).getComponent().getClassName());
        assertEquals(Utils.md5("second22"), older().passwords.get(user.id));
    }

    @Test
    public void theOlderHomeListsLivesAndItsTopicBannerOpensTheTopicsLives() {
        State.Room room = state().openRoom(account("13900000201", "pw1234"), "老版本的直播");
        OlderPaths.Topic topic = older().addTopic("旅行", "路上的直播", "");
        topic.roomIds.add(room.id);
        State.Banner banner = state().addBanner("old", 2, "", String.valueOf(topic.id));
        try {
            Home2Activity_ home = Robolectric.buildActivity(Home2Activity_.class).setup().get();
            View lives = home.getSupportFragmentManager().getFragments().get(0).getView();
            ListView list = lives.findViewById(R.id.list_view);
            waitFor(() -> list.getAdapter().getCount() > 1, 10000);
            ViewPager banners = lives.findViewById(R.id.viewpager);
            waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1, 10000);
            waitFor(() -> banners.getChildCount() == 1, 10000);
            banners.getChildAt(0).performClick();
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);

            Intent intent = next(home);
            assertEquals(TopicActivity_.class.getName(), intent.getComponent().getClassName());
            TopicActivity_ topicScreen = Robolectric.buildActivity(TopicActivity_.class, intent).setup().get();
            ListView topicList = (ListView) topicScreen.findViewById(R.id.list_view);
            waitFor(() -> topicList.getAdapter().getCount() == 2, 10000);
        } finally {
            state().removeBanner(banner);
            state().closeRoom(room);
        }
    }

    @Test
    public void theTermsShowTheTermsAsset() {
        UserTermsActivity_ terms = Robolectric.buildActivity(UserTermsActivity_.class).setup().get();
        String text = ((TextView) terms.findViewById(R.id.user_terms_tv)).getText().toString();
        assertFalse(text.isEmpty());
        assertEquals(Utils.readAssetString(app, "jianlilist.json"), text);
    }

    @Test
    public void aGuestWatchingALiveChatsInItsRoom() {
        State.Room room = state().openRoom(account("13900000401", "pw1234"), "聊天的直播");
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            LiveVideoInfo.getLiveVideoInfo(room.id, from, (code, dt) -> PlayActivity.startPlayingActivity(from, (LiveVideoInfo) dt, true), true);
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
            PlayActivity_ play = Robolectric.buildActivity(PlayActivity_.class, next(from)).setup().get();
            waitFor(() -> older().guestKeys.size() > 0, 10000);

            LinearLayout messages = (LinearLayout) play.findViewById(R.id.message_ll);
            EditText input = (EditText) play.findViewById(R.id.message_input_et);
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
}
