package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaldavo.priveria.data.OptionsBeen;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.LoginDialogFragment;
import com.zaldavo.priveria.fragment.NewMyFragment;
import com.zaldavo.priveria.server.MePaths;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre: my page, home pages, follows and fans, profile, badges, cars, tasks, grade, guard, real name. */
public class MeTest extends AppTestBase {

    private Application app;
    private State.User me;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticConstantClass.optionsBeen = new OptionsBeen();
        StaticConstantClass.optionsBeen.hotLogin = 0;
        StaticConstantClass.userInfoBean = null;
        me = null;
    }

    @Test
    public void myPageShowsMyCountsCoinsGradeVipAndTasks() {
        logIn("小明");
        State.User fan = newUser("粉丝");
        state().follow(fan, me);
        state().follow(me, newUser("主播"));
        me.coins = 520;
        me.member = 2;
        profile(me).sign = "今天也要开心";
        profile(me).points = 500;
        profile(me).cash = "12.5";

        View page = myPage(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> "小明".equals(text(page, R.id.name)), 10000);
        assertEquals("今天也要开心", text(page, R.id.desc));
        assertEquals("ID:" + me.id, text(page, R.id.user_id));
        assertEquals("1", text(page, R.id.fans));
        assertEquals("1", text(page, R.id.follow));
        assertEquals("520 逗米", text(page, R.id.coins_number));
        assertEquals("12.5", text(page, R.id.income_number));
        assertEquals("白银VIP", text(page, R.id.vipRank));
        // Following someone and the signature finished two tasks: two rewards to claim.
        assertEquals("2", text(page, R.id.tv_task_num));
        assertEquals("无限制", text(page, R.id.chat_setting_info));
    }

    @Test
    public void loggedOutTheMeTabAndItsRowsAskToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).getCustomView().performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogFragment);

        logIn("小红");
        View page = myPage(main);
        waitFor(() -> "小红".equals(text(page, R.id.name)), 10000);
        StaticConstantClass.userInfoBean = null;
        for (int row : new int[]{R.id.follow_lay, R.id.fans_lay, R.id.my_account, R.id.name}) {
            ShadowDialog.reset();
            page.findViewById(row).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogFragment);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----

    private State.User newUser(String name) {
        return state().addUser("137" + (int) (Math.random() * 90000000 + 10000000), name, 0);
    }

    /** Logs a new account in as the app keeps it after a login. */
    private State.User logIn(String name) {
        me = newUser(name);
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_id(me.id);
        bean.setUser_name(me.name);
        bean.setLogin_name(me.phone);
        bean.setUser_token(state().issueToken(me));
        MyShareperference.saveUserInfo(app, bean);
        StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(app);
        return me;
    }

    private static MePaths.Profile profile(State.User user) {
        return state().me.profile(user);
    }

    /** Taps the me tab as a person does and returns the page it shows. */
    private static View myPage(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).getCustomView().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragment(main, NewMyFragment.class).getView();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
