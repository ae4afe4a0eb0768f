/*
 * Robolectric tests that drive the account and web screens through their real views, then check
 * the result in the server state returned by state() and in MyShareperference storage. setUp
 * resets the shared static fields of StaticConstantClass and sets the privacy flag before each
 * test. tearDown clears the system property that one test uses to make WeChat look absent. Most
 * tests first call signIn(), which walks the phone login screen using the SMS code the server
 * recorded, and they read the screens opened afterwards through startedFrom. The web tests open
 * WebViewActivity on the server's test page after nameTheNetworks gives the device networks their
 * type names.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zaldavo.priveria.crash.UploadCashService;
import com.zaldavo.priveria.data.GiftListBean;

import com.zaldavo.priveria.data.OptionsBeen;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.dialog.SoftUpdateDialog;
import com.zaldavo.priveria.fragment.LoginBottomFragment;
import com.zaldavo.priveria.fragment.LoginDialogFragment;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.login.PhoneLoginActivity;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.services.DownLoadGiftService;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.BlackListActivity;
import com.zaldavo.priveria.ui.BundPhoneActivity;
import com.zaldavo.priveria.ui.DynamicDetailsSingleActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.PrivacyActivity;
import com.zaldavo.priveria.ui.SettingActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.TermActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.wxapi.WXEntryActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account and settings: sign-in in every form, re-login, settings, blacklist, phone binding, update, gifts, push, crashes. */
public class AccountTest extends AppTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a test, so the stored user, the WeChat API object and the options
        // are reset; a fresh OptionsBeen lets tests set clickLoginStyle.
        StaticConstantClass.userInfoBean = null;
        StaticConstantClass.api = null;
        StaticConstantClass.optionsBeen = new OptionsBeen();
        MyShareperference.setPrivacy(app, true);
    }

    @After
    public void tearDown() {
        // Cleared after every test, so the false value set by the WeChat-missing test cannot reach
        // the others.
        System.clearProperty("priveria.wechat.installed");
    }

    @Test
    public void phoneLoginWithTheSmsCodeStoresTheUserAndOpensTheMainScreen() {
        LoginActivity login = welcomeLogin();
        login.findViewById(R.id.phone).performClick();
        // The phone button starts its screen for a result; that intent is reused to build
        // PhoneLoginActivity.
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();
        String number = newPhone();
        ((EditText) phone.findViewById(R.id.editPhone)).setText(number);
        phone.findViewById(R.id.send_code).performClick();
        idleFor(600);
        // The code is taken from what the server recorded for this number in accounts.smsCodes.
        waitFor(() -> state().accounts.smsCodes.containsKey(number), 10000);

        // The digits go into the hidden EditText behind the code boxes, which is where the screen
        // reads them.
        codeBox(phone).setText(state().accounts.smsCodes.get(number));
        phone.findViewById(R.id.bund_phone).performClick();
        waitFor(phone::isFinishing, 10000);
        UserInfoBean stored = MyShareperference.getUserInfo(app);
        assertEquals(number, stored.getLogin_name());
        // assertSame requires the stored token to resolve to the very user registered for this
        // number.
        assertSame(state().userByPhone(number), state().userByToken(stored.getUser_token()));
        // startedFrom skips intents without a component, so this is the first explicit screen the
        // login screen opened.
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersMessageAndClearsTheBoxes() {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        phone.findViewById(R.id.send_code).performClick();
        // An empty number is rejected with a toast on the first click.
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());

        ((EditText) phone.findViewById(R.id.editPhone)).setText("12345678901");
        phone.findViewById(R.id.send_code).performClick();
        // A malformed number gets a different toast from the empty case.
        assertEquals("请输入正确格式的手机号码！", ShadowToast.getTextOfLatestToast());

        String number = newPhone();
        ((EditText) phone.findViewById(R.id.editPhone)).setText(number);
        phone.findViewById(R.id.send_code).performClick();
        idleFor(600);
        waitFor(() -> state().accounts.smsCodes.containsKey(number), 10000);
        // Chooses a code that cannot match the issued one: 000000, or 111111 when 000000 is the
        // real code.
        String wrong = state().accounts.smsCodes.get(number).equals("000000") ? "111111" : "000000";
        codeBox(phone).setText(wrong);
        phone.findViewById(R.id.bund_phone).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"), 10000);
        // After the server's refusal, the hidden input is emptied, the screen stays open and no
        // user is stored.
        assertEquals("", codeBox(phone).getText().toString());
        assertFalse(phone.isFinishing());
        assertNull(MyShareperference.getUserInfo(app));
    }

    @Test
    public void weChatSignInGoesThroughWXEntryActivityAndLogsIn() {
        LoginActivity login = welcomeLogin();
        login.findViewById(R.id.weixin).performClick();
        // The WeChat button's started intent targets WXEntryActivity. Building that activity runs
        // handleIntent and onResp, which post the code event the login flow acts on.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        waitFor(() -> MyShareperference.getUserInfo(app) != null, 10000);
        State.User user = state().userByToken(MyShareperference.getUserInfo(app).getUser_token());
        // The account name's prefix tells WeChat, QQ and Weibo sign-ins apart.
        assertTrue(user.name.startsWith("wx"));
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
    }

    @Test
    public void withoutWeChatInstalledTheAppAsksToInstallIt() {
        // Set before the login screen is built.
        System.setProperty("priveria.wechat.installed", "false");
        LoginActivity login = welcomeLogin();
        login.findViewById(R.id.weixin).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // The button is still enabled after the refusal.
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

        // Logging out removes the stored user, so the second sign-in runs the QQ flow again.
        MyShareperference.loginOut(app, null);
        login = welcomeLogin();
        login.findViewById(R.id.iv_qq_login).performClick();
        waitFor(() -> MyShareperference.getUserInfo(app) != null, 10000);
        // The same State.User instance: the second QQ sign-in reaches the existing account.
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

    @Test
    public void theLoginPromptComesInItsThreeStylesAndTheDialogSignsIn() {
        TermActivity host = Robolectric.buildActivity(TermActivity.class).setup().get();
        // Style 1 opens the full LoginActivity rather than a dialog.
        StaticConstantClass.optionsBeen.clickLoginStyle = 1;
        assertTrue(StaticConstantClass.needShowLoginDialog(host));
        assertEquals(LoginActivity.class.getName(), startedFrom(host).getComponent().getClassName());

        StaticConstantClass.optionsBeen.clickLoginStyle = 2;
        assertTrue(StaticConstantClass.needShowLoginDialog(host));
        // idleFor lets the dialog show before ShadowDialog is read.
        idleFor(10);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginBottomFragment);
        ShadowDialog.getLatestDialog().dismiss();

        StaticConstantClass.optionsBeen.clickLoginStyle = 3;
        assertTrue(StaticConstantClass.needShowLoginDialog(host));
        idleFor(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exact class check rejects subclasses, unlike the instanceof check for style 2.
        assertEquals(LoginDialogFragment.class, dialog.getClass());
        dialog.findViewById(R.id.iv_sina_login).performClick();
        waitFor(() -> !dialog.isShowing(), 10000);
        assertNotNull(state().userByToken(MyShareperference.getUserInfo(app).getUser_token()));
        // Once a user is stored, needShowLoginDialog returns false.
        assertFalse(StaticConstantClass.needShowLoginDialog(host));
    }

    @Test
    public void aStaleTokenLogsInAgainSilentlyAndADeletedAccountGoesBackToLogin() {
        State.User user = signIn();
        String oldToken = MyShareperference.getUserInfo(app).getUser_token();
        // dropTokens invalidates the user's tokens on the server, so the next request from
        // BlackListActivity is refused and the app must log in again.
        state().dropTokens(user);
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        waitFor(() -> !oldToken.equals(MyShareperference.getUserInfo(app).getUser_token()), 10000);
        // The new token belongs to the same user and the screen stays open, so the re-login
        // happened without leaving it.
        assertSame(user, state().userByToken(MyShareperference.getUserInfo(app).getUser_token()));
        assertFalse(list.isFinishing());

        StaticConstantClass.optionsBeen.clickLoginStyle = 1;
        // With the account marked closed, re-login fails. The screen finishes, shows a toast,
        // clears the stored user and opens LoginActivity, as style 1 asks.
        state().accounts.closed.add(user.id);
        state().dropTokens(user);
        list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        BlackListActivity closedList = list;
        waitFor(closedList::isFinishing, 10000);
        assertTrue(ShadowToast.showedToast("该账号已注销"));
        assertNull(MyShareperference.getUserInfo(app));
        assertEquals(LoginActivity.class.getName(), startedFrom(list).getComponent().getClassName());
    }

    @Test
    public void aReLoginTheServerRefusesShowsItsMessageAndKeepsTheScreen() {
        State.User user = signIn();
        UserInfoBean stored = MyShareperference.getUserInfo(app);
        // A wrong stored password makes the silent re-login fail with the server's message.
        stored.setPassword("not-the-password");
        MyShareperference.saveUserInfo(app, stored);
        state().dropTokens(user);
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"), 10000);
        assertFalse(list.isFinishing());
        // The old token stays stored, since the refused re-login saves nothing new.
        assertEquals(stored.getUser_token(), MyShareperference.getUserInfo(app).getUser_token());
    }

    @Test
    public void settingsSwitchLiveNoticesOpenTheTermsAndLogOut() {
        State.User user = signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox notice = settings.findViewById(R.id.check_box);
        // The starting state is read first, so the test holds whatever the default is.
        boolean on = notice.isChecked();
        notice.performClick();
        // The toggle must reach both the server's liveNotices for this user and the local setting.
        waitFor(() -> Boolean.valueOf(!on).equals(state().accounts.liveNotices.get(user.id)), 10000);
        assertEquals(!on, MyShareperference.getLiveNotice(app));

        settings.findViewById(R.id.term_lay).performClick();
        Intent terms = startedFrom(settings);
        assertEquals(TermActivity.class.getName(), terms.getComponent().getClassName());
        // firstText picks the first long text on the terms screen, which must not be empty.
        TextView termText = firstText(Robolectric.buildActivity(TermActivity.class, terms).setup().get());
        assertTrue(termText.length() > 0);
        settings.findViewById(R.id.privacy_lay).performClick();
        assertEquals(PrivacyActivity.class.getName(), startedFrom(settings).getComponent().getClassName());
        settings.findViewById(R.id.clear_lay).performClick();
        // After clearing the cache, the size label reads 0.0.
        assertEquals("0.0", ((TextView) settings.findViewById(R.id.clear)).getText().toString());

        settings.findViewById(R.id.login_out).performClick();
        assertTrue(settings.isFinishing());
        assertNull(StaticConstantClass.userInfoBean);
        assertNull(MyShareperference.getUserInfo(app));
        // Logging out also removes this device's push token from the account on the server.
        waitFor(() -> !state().accounts.deviceTokens.containsKey(user.id), 10000);
    }

    @Test
    public void deletingTheAccountClosesItOnTheServerAndLogsOut() {
        State.User user = signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logoff_txt).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定注销账号吗？", shadowOf(dialog).getMessage().toString());
        // In this dialog, the negative button is the one that confirms.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertTrue(settings.isFinishing());
        waitFor(() -> state().accounts.closed.contains(user.id), 10000);
        assertNull(MyShareperference.getUserInfo(app));
    }

    @Test
    public void theChatBlacklistCountsItsUsersAndRemovesTheOnePressed() {
        State.User user = signIn();
        State.User first = state().addUser(null, "甲", 0);
        State.User second = state().addUser(null, "乙", 0);
        // Two users are put on the signed-in user's chat blacklist in server state before the
        // screen loads.
        user.chatBlack.add(first.id);
        user.chatBlack.add(second.id);
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_black_list)).getRefreshableView();
        waitFor(() -> rows.getFooterViewsCount() > 0, 10000);
        // The count text is in the last adapter item, the footer, which is read by creating its
        // view through getView.
        TextView footer = (TextView) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)
                .findViewById(R.id.tv_black_num_title);
        assertEquals("您的黑名单中共有2个人", footer.getText().toString());

        // Long-press the first row, cancel, then long-press the second row and remove it.
        int header = rows.getHeaderViewsCount();
        // Positions given to the listener include header views, so the first data row is at index
        // header.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, header, 0);
        ListView menu = findMenu();
        // Item 1 of the action sheet cancels; the later item 0 removes the second user.
        menu.getOnItemClickListener().onItemClick(menu, null, 1, 0);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, header + 1, 0);
        menu.getOnItemClickListener().onItemClick(menu, null, 0, 0);
        waitFor(() -> user.chatBlack.size() == 1, 10000);
        // Only the second user was removed; the first stays on the list.
        assertTrue(user.chatBlack.contains(first.id));
        waitFor(() -> "您的黑名单中共有1个人".equals(footer.getText().toString()), 10000);
    }

    @Test
    public void bindingAPhoneHandsTheNumberBackAndABoundNumberIsRefused() {
        State.User user = signIn();
        // An 8-digit suffix from 10000000 to 99999998 after 138, so reruns rarely pick a number
        // already bound.
        String number = "138" + (10000000 + (int) (Math.random() * 89999999));
        BundPhoneActivity bind = Robolectric.buildActivity(BundPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.editPhone)).setText(number);
        bind.findViewById(R.id.send_code).performClick();
        waitFor(() -> state().accounts.smsCodes.containsKey(number), 10000);
        ((EditText) bind.findViewById(R.id.editCode)).setText(state().accounts.smsCodes.get(number));
        bind.findViewById(R.id.bund_phone).performClick();
        waitFor(bind::isFinishing, 10000);
        // Result code 1 and the phone extra carry the number back to the caller.
        assertEquals(1, shadowOf(bind).getResultCode());
        assertEquals(number, shadowOf(bind).getResultIntent().getStringExtra("phone"));
        assertEquals(number, user.phone);

        // A second new account asks for the same number, which the server already has bound.
        signIn();
        BundPhoneActivity again = Robolectric.buildActivity(BundPhoneActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.editPhone)).setText(number);
        again.findViewById(R.id.send_code).performClick();
        waitFor(() -> ShadowToast.showedToast("该号码已绑定！"), 10000);
        assertFalse(again.isFinishing());
    }

    @Test
    public void anUpdateDownloadsTheServedApkAndHandsItToTheInstaller() throws Exception {
        byte[] apk = "PK-new-version".getBytes(StandardCharsets.UTF_8);
        // Version 9.9.9 with a downUrl makes the main screen offer an update; the apk bytes are
        // served at that URL.
        state().release.version = "9.9.9";
        state().release.content = "修复问题";
        state().release.downUrl = state().putFile("new.apk", "application/vnd.android.package-archive", apk);
        try {
            signIn();
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> updateDialogs().size() == 1, 10000);
            updateDialogs().get(0).findViewById(R.id.update).performClick();
            waitFor(() -> updateDialogs().size() == 2, 10000);
            File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/update/new_version.apk");
            // The download is written to update/new_version.apk under the app's external data
            // folder and compared byte for byte.
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

            // The second SoftUpdateDialog is the install prompt; its button starts the installer.
            updateDialogs().get(1).findViewById(R.id.update).performClick();
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The apk is handed over as a content URI under the app's FileProvider authority.
            assertEquals("com.zaldavo.priveria.fileprovider", install.getData().getAuthority());
        } finally {
            // Reset in finally, so the main screens of later tests are not offered the release.
            state().release.version = null;
        }
    }

    @Test
    public void theGiftCatalogueIsFetchedIntoTheGiftTablesAndTheArchiveUnpacked() {
        ServiceController<DownLoadGiftService> service = Robolectric.buildService(DownLoadGiftService.class, new Intent());
        // The service is started by hand with create and startCommand.
        service.create().startCommand(0, 1);
        // The stored gift version matching the server's marks the catalogue as fetched.
        waitFor(() -> MyShareperference.getGiftVersion(app) == state().giftVersion(), 10000);
        GiftDBManger.initializeInstance(app);
        GiftDBManger db = GiftDBManger.getInstance();
        db.openDatabase();
        List<GiftListBean> stored = db.query("");
        db.closeDatabase();
        // Every gift the server lists must be in the table, and the first one's title must read
        // back by id.
        assertEquals(state().gifts().size(), stored.size());
        assertEquals(state().gifts().get(0).title, db.getOneTitle(state().gifts().get(0).id));
        File gifts = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/gift/");
        // The gift folder under the app's external data directory must end up with files.
        waitFor(() -> gifts.list() != null && gifts.list().length > 0, 10000);
    }

    @Test
    public void pushRegistersItsTokenWithTheAccountAndATapOpensWhatItsTypeNames() {
        // The push agent and token are cleared, so umengKeepConnect registers from scratch.
        StaticConstantClass.mPushAgent = null;
        StaticConstantClass.device_token = "";
        StaticConstantClass.umengKeepConnect(app);
        idleFor(10);
        assertFalse(StaticConstantClass.device_token.isEmpty());
        State.User user = signIn();
        // Signing in after the token exists ties it to the account on the server.
        waitFor(() -> StaticConstantClass.device_token.equals(state().accounts.deviceTokens.get(user.id)), 10000);

        UmengNotificationClickHandler tap = PushAgent.getInstance(app).getNotificationClickHandler();
        // Type 2 opens WebViewActivity with the message's url as weburl.
        tap.dealWithCustomAction(app, push("{\"type\":2,\"url\":\"http://127.0.0.1/notice\"}"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", web.getStringExtra("weburl"));

        tap.dealWithCustomAction(app, push("{\"type\":3}"));
        // Types 3 and 1 start their screen only after the clock is advanced.
        idleFor(1100);
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        // Type 3 lands on index 3 of the main screen's ViewPager.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        tap.dealWithCustomAction(app, push("{\"type\":1,\"live_id\":\"100001\"}"));
        idleFor(1100);
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(StreamLookActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("100001", room.getStringExtra("live_id"));

        tap.dealWithCustomAction(app, push("{\"type\":4,\"tid\":5,\"user_id\":7}"));
        Intent moment = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicDetailsSingleActivity.class.getName(), moment.getComponent().getClassName());
        // Type 4 opens a single moment, and tid arrives as a long extra.
        assertEquals(5L, moment.getLongExtra("tid", 0));
    }

    @Test
    public void aCrashWrittenByTheAppIsUploadedAtTheNextStartAndDeleted() {
        File dir = new File(StaticConstantClass.CRASH_PATH);
        // Old crash files are removed first, so only this test's crash is uploaded.
        for (String old : dir.list() == null ? new String[0] : dir.list()) {
            new File(dir, old).delete();
        }
        // The default uncaught-exception handler is called directly, and it must write a file into
        // CRASH_PATH.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(dir.list().length > 0);
        // Logs already on the server are counted, so the new one is at index before.
        int before = state().accounts.crashLogs.size();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen starts UploadCashService, which the test then runs itself.
        Intent upload = shadowOf(main).getNextStartedService();
        assertEquals(UploadCashService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(UploadCashService.class, upload).create().startCommand(0, 1);
        // The folder is empty once the upload finishes.
        waitFor(() -> dir.list().length == 0, 10000);
        String log = state().accounts.crashLogs.get(before);
        assertTrue(log.contains("IllegalStateException: boom"));
    }

    @Test
    public void aWebPageGetsTheUserTokenCookieAndItsBridgeOpensARoom() throws Exception {
        signIn();
        // Run before the screen is built, so its network checks see WIFI or MOBILE names.
        nameTheNetworks();
        String url = server.baseUrl() + "files/page.html";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("weburl", url)).setup().get();
        // The cookie stored for the server's URL carries the signed-in user's token.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("user_token=" + StaticConstantClass.userInfoBean.getUser_token()));

        // The JavaScript bridge registered as priveria is fetched from the shadow and called by
        // reflection.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("priveria");
        Method open = bridge.getClass().getMethod("loginLiveInApp", String.class, String.class, String.class);
        // setAccessible allows the call even if the bridge class is not public.
        open.setAccessible(true);
        open.invoke(bridge, "100001", "直播", "http://127.0.0.1/c.png");
        idleFor(10);
        Intent room = startedFrom(page);
        assertEquals(StreamLookActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("100001", room.getStringExtra("live_id"));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserWhileTheServersPagesLoadInPlace() {
        nameTheNetworks();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("weburl", server.baseUrl() + "files/page.html")).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String own = server.baseUrl() + "files/next.html";
        // A URL on the server loads in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://event.example/next.html");
        // A URL on another site leaves the last loaded URL unchanged and goes out as an
        // ACTION_VIEW intent.
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://event.example/next.html", browser.getDataString());
    }

    @Test
    public void aPhoneLinkInThePageOpensTheDialerInsteadOfLoading() {
        WebViewActivity page = openTheServersPage(new Intent()).get();
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        // A tel: link leaves the page as it was and starts an activity with that URI.
        assertEquals(server.baseUrl() + "files/page.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOnAnAdPageGoesBackInThePageAndOpensTheMainScreenOnlyOnLeaving() {
        WebViewActivity page = openTheServersPage(new Intent().putExtra("type", "adv")).get();
        WebView web = page.findViewById(R.id.webView);
        // Two history entries give the WebView a page to go back to, so the first back stays
        // inside it.
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "files/page.html");
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "files/next.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(shadowOf(page).getNextStartedActivity());

        // The second back leaves: the screen finishes and opens MainActivity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackToTheWebScreenKeepsThePageTheUserWentTo() {
        ActivityController<WebViewActivity> screen = openTheServersPage(new Intent());
        WebView web = screen.get().findViewById(R.id.webView);
        String next = server.baseUrl() + "files/next.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        // A full pause, stop, restart and resume cycle must not reload the starting URL.
        screen.pause().stop().restart().resume();
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageOfAnotherSiteOpensWithoutTheUserTokenCookie() {
        signIn();
        nameTheNetworks();
        String url = "http://event.example/page.html";
        Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("weburl", url)).setup();
        String cookie = CookieManager.getInstance().getCookie(url);
        // Either no cookie or a cookie without user_token passes.
        assertTrue(cookie == null || !cookie.contains("user_token="));
    }

    // ---- helpers ----

    /** Opens the server's test page on the web screen, with the intent's extras, on named networks. */
    private ActivityController<WebViewActivity> openTheServersPage(Intent intent) {
        nameTheNetworks();
        return Robolectric.buildActivity(WebViewActivity.class, intent.putExtra("weburl", server.baseUrl() + "files/page.html")).setup();
    }

    /** The device's networks carry their type names, as on a phone. */
    private void nameTheNetworks() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            // mTypeName is set by reflection because NetworkInfo has no public setter; WIFI
            // networks get WIFI and all others MOBILE.
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** The update dialogs shown so far (offer, then install). */
    private static List<Dialog> updateDialogs() {
        List<Dialog> found = new ArrayList<>();
        // Kept in the order shown, so index 0 is the offer and 1 the install prompt.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SoftUpdateDialog) {
                found.add(dialog);
            }
        }
        return found;
    }

    private static UMessage push(String custom) {
        UMessage message = new UMessage();
        // Only custom is filled; the JSON in it carries the type and the fields each type uses.
        message.custom = custom;
        return message;
    }

    /** Logs a new phone account in through the phone login screen; returns it. */
    private State.User signIn() {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        String number = newPhone();
        ((EditText) phone.findViewById(R.id.editPhone)).setText(number);
        phone.findViewById(R.id.send_code).performClick();
        idleFor(600);
        waitFor(() -> state().accounts.smsCodes.containsKey(number), 10000);
        codeBox(phone).setText(state().accounts.smsCodes.get(number));
        phone.findViewById(R.id.bund_phone).performClick();
        waitFor(phone::isFinishing, 10000);
        // Looked up by phone number once the login screen has finished.
        return state().userByPhone(number);
    }

    /** The list of the latest action-sheet dialog (ReportUserDialog). */
    private static ListView findMenu() {
        // Searches the latest dialog's view tree for its list.
        return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, in child order: the first ListView found wins, and null comes back
                // when there is none.
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView firstText(Activity activity) {
        return firstText(activity.getWindow().getDecorView());
    }

    private static TextView firstText(View view) {
        // Only text longer than 20 characters counts, which passes over short labels.
        if (view instanceof TextView && ((TextView) view).length() > 20) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The full login screen as Welcome opens it. */
    private static LoginActivity welcomeLogin() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isFromWelcome", true)).setup().get();
    }

    /** The hidden input of PhoneLoginActivity's code boxes. */
    private static EditText codeBox(Activity phone) {
        // Child 1 is the EditText, because IdentifyingCodeView adds its row of boxes first.
        return (EditText) ((ViewGroup) phone.findViewById(R.id.validCodeView)).getChildAt(1);
    }

    private static String newPhone() {
        // 139 followed by an 8-digit suffix from 10000000 to 99999998, giving 11 digits.
        return "139" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** The next screen (with a component) the activity starts. */
    private static Intent startedFrom(Activity activity) {
        Intent[] found = new Intent[1];
        // Drains started intents, dropping ones without a component, until an explicit one
        // appears; the one-slot array carries it out of the lambda.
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
