package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.login.PhoneLoginActivity;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account and settings: sign-in in every form, re-login, settings, blacklist, phone binding, update, gifts, push, crashes. */
public class AccountTest extends AppTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticConstantClass.userInfoBean = null;
        StaticConstantClass.api = null;
        StaticConstantClass.optionsBeen.forceLogin = 0;
        MyShareperference.setPrivacy(app, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("priveria.wechat.installed");
    }

    @Test
    public void phoneLoginWithTheSmsCodeStoresTheUserAndOpensTheMainScreen() {
        LoginActivity login = welcomeLogin();
        login.findViewById(R.id.phone).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();
        String number = newPhone();
        ((EditText) phone.findViewById(R.id.editPhone)).setText(number);
        phone.findViewById(R.id.send_code).performClick();
        idleFor(600);
        waitFor(() -> state().accounts.smsCodes.containsKey(number), 10000);

        codeBox(phone).setText(state().accounts.smsCodes.get(number));
        phone.findViewById(R.id.bund_phone).performClick();
        waitFor(phone::isFinishing, 10000);
        UserInfoBean stored = MyShareperference.getUserInfo(app);
        assertEquals(number, stored.getLogin_name());
        assertSame(state().userByPhone(number), state().userByToken(stored.getUser_token()));
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersMessageAndClearsTheBoxes() {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        phone.findViewById(R.id.send_code).performClick();
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());

        String number = newPhone();
        ((EditText) phone.findViewById(R.id.editPhone)).setText(number);
        phone.findViewById(R.id.send_code).performClick();
        idleFor(600);
        waitFor(() -> state().accounts.smsCodes.containsKey(number), 10000);
        String wrong = state().accounts.smsCodes.get(number).equals("000000") ? "111111" : "000000";
        codeBox(phone).setText(wrong);
        phone.findViewById(R.id.bund_phone).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("", codeBox(phone).getText().toString());
        assertFalse(phone.isFinishing());
        assertNull(MyShareperference.getUserInfo(app));
    }

    @Test
    public void weChatSignInGoesThroughWXEntryActivityAndLogsIn() {
        LoginActivity login = welcomeLogin();
        login.findViewById(R.id.weixin).performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        waitFor(() -> MyShareperference.getUserInfo(app) != null, 10000);
        State.User user = state().userByToken(MyShareperference.getUserInfo(app).getUser_token());
        assertTrue(user.name.startsWith("wx"));
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
    }

    @Test
    public void withoutWeChatInstalledTheAppAsksToInstallIt() {
        System.setProperty("priveria.wechat.installed", "false");
        LoginActivity login = welcomeLogin();
        login.findViewById(R.id.weixin).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.weixin).isEnabled());
    }

    @Test
    public void qqSignInLogsInWithTheSameAccountEachTime() {
        LoginActivity login = welcomeLogin();
        login.findViewById(R.id.iv_qq_login).performClick();
        waitFor(() -> MyShareperference.getUserInfo(app) != null, 10000);
        State.User first = state().userByToken(MyShareperference.getUserInfo(app).getUser_token());
        assertTrue(first.name.startsWith("qq"));
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());

        MyShareperference.loginOut(app, null);
        login = welcomeLogin();
        login.findViewById(R.id.iv_qq_login).performClick();
        waitFor(() -> MyShareperference.getUserInfo(app) != null, 10000);
        assertSame(first, state().userByToken(MyShareperference.getUserInfo(app).getUser_token()));
    }

    @Test
    public void weiboSignInLogsIn() {
        LoginActivity login = welcomeLogin();
        login.findViewById(R.id.iv_sina_login).performClick();
        waitFor(() -> MyShareperference.getUserInfo(app) != null, 10000);
        State.User user = state().userByToken(MyShareperference.getUserInfo(app).getUser_token());
        assertTrue(user.name.startsWith("weibo"));
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
    }

    // ---- helpers ----

    /** The full login screen as Welcome opens it. */
    private static LoginActivity welcomeLogin() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isFromWelcome", true)).setup().get();
    }

    /** The hidden input of PhoneLoginActivity's code boxes. */
    private static EditText codeBox(Activity phone) {
        return (EditText) ((ViewGroup) phone.findViewById(R.id.validCodeView)).getChildAt(1);
    }

    private static String newPhone() {
        return "139" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** The next screen (with a component) the activity starts. */
    private static Intent startedFrom(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                found[0] = intent;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }
}
