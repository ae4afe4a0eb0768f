/*
 * Robolectric tests drive the app's personal-centre screens against the data the test base keeps
 * behind `state()`. Each test logs a new account in and seeds that data directly. It then opens an
 * activity through Robolectric and polls with `waitFor` until the views show what the data should
 * produce. The helpers at the end start screens as the app would. `main()` records each main
 * screen so `tearDown` can destroy it and drop both sockets. `open()` builds the activity a parent
 * has just started from that same intent, and `handBack()` and `answer()` deliver results back.
 * Lists are read through their adapters, with header and footer rows offset.
 */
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zaldavo.priveria.data.OptionsBeen;
import com.zaldavo.priveria.data.FansFollowBean;
import com.zaldavo.priveria.fragment.LoginDialogFragment;
import com.zaldavo.priveria.fragment.NewMyFragment;
import com.zaldavo.priveria.server.MePaths;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.fragment.NewFansFragment;
import com.zaldavo.priveria.fragment.NewFollowFragment;
import com.zaldavo.priveria.fragment.DialogBindPhone;
import com.zaldavo.priveria.ui.AddUserCustomActivity;
import com.zaldavo.priveria.ui.GradeActivity;
import com.zaldavo.priveria.fragment.GuardMeFragment;
import com.zaldavo.priveria.fragment.MyGuardFragment;
import com.zaldavo.priveria.fragment.PayDialogFragment;
import com.zaldavo.priveria.fragment.livefragment.BuyGuardFragment;
import com.zaldavo.priveria.ui.GuardActivity;
import com.zaldavo.priveria.ui.HeGuardActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.view.CircleProgressBar;
import com.zaldavo.priveria.ui.MyTaskActivity;
import com.zaldavo.priveria.ui.MyBadgeActivity;
import com.zaldavo.priveria.ui.MyBeaActivity;
import com.zaldavo.priveria.ui.MyCarActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.ModifySignActivity;
import com.zaldavo.priveria.ui.ModifyUseInfoActivity;
import com.zaldavo.priveria.ui.ModifyUserNameActivity;
import com.zaldavo.priveria.widget.TitleLayout;
import com.zaldavo.priveria.ui.NewFansAndFollowActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.UserChooseTagctivity;
import com.zaldavo.priveria.ui.VideoAuthenticationNextActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The personal centre: my page, home pages, follows and fans, profile, badges, cars, tasks, grade, guard, real name. */
public class MeTest extends AppTestBase {

    /**
     * The Robolectric application, used as the context for intents the tests build and as the
     * cache directory that `picture()` writes into.
     */
    private Application app;
    /**
     * The account the current test has logged in. `setUp` clears it and `logIn` sets it. Tests
     * then read and change its fields (coins, chatMember, chatBlack) to seed a screen or to check
     * what a screen did.
     */
    private State.User me;
    /**
     * Every main screen `main()` has built, so `tearDown` can take each one down even when a test
     * fails before its end.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Resets the shared static state so no test starts logged in or with options left over
        // from the one before.
        app = RuntimeEnvironment.getApplication();
        // A new OptionsBeen replaces the old one rather than editing it, so no option set by an
        // earlier test carries over.
        StaticConstantClass.optionsBeen = new OptionsBeen();
        StaticConstantClass.optionsBeen.hotLogin = 0;
        // With userInfoBean null the app sees no logged-in user until `logIn` runs.
        StaticConstantClass.userInfoBean = null;
        me = null;
    }

    @After
    public void tearDown() {
        // Each main screen goes through pause, stop and destroy in that order, as the lifecycle
        // requires, before the sockets are dropped.
        for (ActivityController<MainActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Both the main socket and the chat socket are closed, so no connection or callback from
        // this test reaches the next one.
        StaticConstantClass.disconnectSocket();
        StaticConstantClass.disconnectChatSocket();
        // Cleared again so the next test's `setUp` and screens start logged out.
        StaticConstantClass.userInfoBean = null;
    }

    @Test
    public void myPageShowsMyCountsCoinsGradeVipAndTasks() {
        // Seeds one fan, one followed user, 520 coins, a current level-2 membership, a signature,
        // 500 points and 12.5 cash, then checks each on my page.
        logIn("小明");
        State.User fan = newUser("粉丝");
        state().follow(fan, me);
        state().follow(me, newUser("主播"));
        me.coins = 520;
        // Member level 2 gets an expiry in epoch seconds one hour ahead, so the membership is
        // current and the page labels it 白银VIP.
        state().shop.purse(me).memberDue.put(2, System.currentTimeMillis() / 1000 + 3600);
        profile(me).sign = "今天也要开心";
        profile(me).points = 500;
        state().shop.purse(me).cash = 12.5;

        // The page fills in only after its data arrives, so the name is polled before the other
        // fields are read.
        View page = myPage(main().get());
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
        // No chat restriction has been set for this account, so the setting reads as unrestricted.
        assertEquals("无限制", text(page, R.id.chat_setting_info));
    }

    @Test
    public void loggedOutTheMeTabAndItsRowsAskToLogIn() {
        MainActivity main = main().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab 4 is the me tab. Tapping it with no logged-in user shows the login dialog instead of
        // the page.
        tabs.getTabAt(4).getCustomView().performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogFragment);

        logIn("小红");
        View page = myPage(main);
        waitFor(() -> "小红".equals(text(page, R.id.name)), 10000);
        // Dropping the static user after the page has loaded makes every row below act as if
        // logged out, while the page stays filled in.
        StaticConstantClass.userInfoBean = null;
        for (int row : new int[]{R.id.follow_lay, R.id.fans_lay, R.id.my_account, R.id.name, R.id.my_live, R.id.dynamic_layout}) {
            // Resetting before each tap means the dialog checked next is the one this tap opened,
            // not one left from an earlier row.
            ShadowDialog.reset();
            page.findViewById(row).performClick();
            // Idling the main looper runs anything the click posted before the latest dialog is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogFragment);
        }
        // No row may start a screen while logged out; each one only asks to log in.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void whoMayMessageMeIsSetFromTheFiveItemDialog() {
        logIn("小刚");
        View page = myPage(main().get());
        waitFor(() -> "小刚".equals(text(page, R.id.name)), 10000);

        // The dialog's ListView is found by walking the latest dialog's decor view.
        page.findViewById(R.id.chat_setting_lay).performClick();
        ListView items = list(ShadowDialog.getLatestDialog());
        assertEquals(5, items.getAdapter().getCount());
        // Item 2 sets chatMember to 2. The page labels it 白银VIP及以上, the same level 2 that reads
        // 白银VIP in the membership row.
        items.performItemClick(null, 2, 2);
        waitFor(() -> "设置成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(2, me.chatMember);
        assertEquals("白银VIP及以上", text(page, R.id.chat_setting_info));

        // The last item, 取消, only closes the dialog.
        page.findViewById(R.id.chat_setting_lay).performClick();
        // Position 4 is the fifth and last item. After it the setting must still be 2, both in the
        // account and on the page.
        items.performItemClick(null, 4, 4);
        idleFor(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, me.chatMember);
        assertEquals("白银VIP及以上", text(page, R.id.chat_setting_info));
    }

    @Test
    public void anotherUsersHomePageShowsTheirProfileGuardsAndGifts() {
        logIn("访客");
        // Seeds a full profile, two photos, one shown badge, one 30-day guard, three of the first
        // gift and one fan, then checks each on the home page.
        State.User anchor = newUser("主播甲");
        MePaths.Profile p = profile(anchor);
        p.sign = "欢迎来看我";
        p.gender = 2;
        // 1995/05/01 falls in Taurus, which the page must show as 金牛座.
        p.birthday = "1995/05/01";
        p.emotion = "单身";
        p.living = "杭州市,西湖区";
        // The test expects hobby ids 1 and 3 to show as the tags 唱歌 and 旅行, and profession 104 as
        // 设计师.
        p.hobbies = "1,3";
        p.profession = "104";
        state().me.photo(anchor, server.baseUrl() + "files/a.jpg");
        state().me.photo(anchor, server.baseUrl() + "files/b.jpg");
        p.badges.put(1L, true);
        state().me.guard(newUser("守护者"), anchor, 30);
        p.giftsReceived.put(state().gifts().get(0).id, 3L);
        state().follow(newUser("粉丝"), anchor);

        NewPersonalActivity page = homePage(anchor);
        waitFor(() -> "主播甲".equals(text(page, R.id.name)), 10000);
        assertEquals("欢迎来看我", text(page, R.id.desc));
        // The photo counter reads current position over total: the first of the two photos.
        assertEquals("1/2", text(page, R.id.photoInfo));
        assertEquals("1", text(page, R.id.fans));
        assertEquals("单身", text(page, R.id.relationshipData));
        assertEquals("杭州市,西湖区", text(page, R.id.locationData));
        assertEquals("金牛座", text(page, R.id.constellationData));
        assertEquals("设计师", text(page, R.id.vocationData));
        // `texts()` walks the tag container in layout order, so this also checks the order of the
        // tags.
        assertEquals("[唱歌, 旅行]", texts(page.findViewById(R.id.ll_fragment_tag)).toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.badgeLayout).getVisibility());
        assertEquals("共1人", text(page, R.id.total_guard_txt));
        // The gift section appears on its own, later than the name, so it is polled separately.
        waitFor(() -> page.findViewById(R.id.ll_new_personal_gift).getVisibility() == View.VISIBLE, 10000);
        // On another user's page both the report and the follow buttons show. The own-page test
        // below checks the opposite.
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_report).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.followUser).getVisibility());
    }

    @Test
    public void aHomePageShowsTheAgeAndTheSignOfABirthdayOnASignsFirstDay() {
        logIn("看年龄");
        State.User anchor = newUser("主播年");
        // 2000/04/20 is the first day of Taurus, so the sign must already read 金牛座 on that date.
        profile(anchor).birthday = "2000/04/20";
        NewPersonalActivity page = homePage(anchor);
        waitFor(() -> "主播年".equals(text(page, R.id.name)), 10000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ageLayout).getVisibility());
        // The expected age is the current year minus 2000, with no adjustment for whether April 20
        // has passed this year.
        assertEquals(String.valueOf(java.time.Year.now().getValue() - 2000), text(page, R.id.ageData));
        assertEquals("金牛座", text(page, R.id.constellationData));
    }

    @Test
    public void myOwnHomePageHidesReportFollowAndBlock() {
        logIn("自己");
        profile(me).sign = "我的签名";
        // Opening my own id makes the page hide the actions aimed at other users and show the edit
        // button instead.
        NewPersonalActivity page = homePage(me);
        // The signature is polled rather than the name, since it is the field this test seeded.
        waitFor(() -> "我的签名".equals(text(page, R.id.desc)), 10000);
        assertEquals(View.GONE, page.findViewById(R.id.img_report).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.followUser).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.black_img_report).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.editText).getVisibility());
    }

    @Test
    public void followAndUnfollowFromAHomePageMoveTheFanCount() {
        logIn("观众");
        State.User anchor = newUser("主播乙");
        NewPersonalActivity page = homePage(anchor);
        waitFor(() -> "主播乙".equals(text(page, R.id.name)), 10000);
        // A new account has no fans, so the count starts at 0.
        assertEquals("0", text(page, R.id.fans));

        // The same button toggles. The first tap follows, raising the fans to 1 and relabelling
        // the button 取消关注. The second tap unfollows, restoring 0 and + 关注.
        page.findViewById(R.id.followUser).performClick();
        waitFor(() -> "1".equals(text(page, R.id.fans)), 10000);
        // The stored follow must change too, not only the label.
        assertTrue(state().isFollowing(me, anchor));
        assertEquals("取消关注", text(page, R.id.follow_text));

        page.findViewById(R.id.followUser).performClick();
        waitFor(() -> "0".equals(text(page, R.id.fans)), 10000);
        assertFalse(state().isFollowing(me, anchor));
        assertEquals("+ 关注", text(page, R.id.follow_text));
    }

    @Test
    public void myFansAndFollowsListTheStandInsUsersAndAFanIsFollowedBack() {
        logIn("博主");
        State.User fan = newUser("粉丝甲");
        State.User idol = newUser("偶像");
        state().follow(fan, me);
        state().follow(me, idol);
        View page = myPage(main().get());
        waitFor(() -> "1".equals(text(page, R.id.fans)), 10000);

        // Tapping fans starts the fans-and-follows screen with index 0, the fans tab. The screen
        // is then built from that very intent.
        page.findViewById(R.id.fans_lay).performClick();
        // This start is read from the application's shadow, whereas `open()` reads it from the
        // activity's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("index", -1));
        NewFansAndFollowActivity lists = Robolectric.buildActivity(NewFansAndFollowActivity.class, intent).setup().get();
        // Both tab fragments live in the same activity, so each list is found by its fragment
        // class.
        ListView fans = listOf(fragment(lists, NewFansFragment.class));
        waitFor(() -> fans.getAdapter() != null && rows(fans) == 1, 10000);
        // `row()` asks the adapter for a new view of the item, so the click below goes through the
        // adapter's own listener.
        View row = row(fans, 0);
        assertEquals("粉丝甲", text(row, R.id.name));

        // Tapping follow on a fan's row follows that fan back. Both the stored follow and the
        // toast are awaited.
        row.findViewById(R.id.follow).performClick();
        waitFor(() -> state().isFollowing(me, fan), 10000);
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        ListView follows = listOf(fragment(lists, NewFollowFragment.class));
        waitFor(() -> follows.getAdapter() != null && rows(follows) == 1, 10000);
        assertEquals("偶像", text(row(follows, 0), R.id.name));
    }

    @Test
    public void twoUnfollowsTappedBeforeEitherReplyEachMarkTheirOwnRow() {
        logIn("追星族");
        State.User first = newUser("偶像一");
        State.User second = newUser("偶像二");
        state().follow(me, first);
        state().follow(me, second);
        // Opens the follows tab (index 1) for my id, passed as a long.
        Intent intent = new Intent(app, NewFansAndFollowActivity.class);
        intent.putExtra("index", 1);
        intent.putExtra("user_id", (long) me.id);
        NewFansAndFollowActivity lists = Robolectric.buildActivity(NewFansAndFollowActivity.class, intent).setup().get();
        ListView follows = listOf(fragment(lists, NewFollowFragment.class));
        waitFor(() -> follows.getAdapter() != null && rows(follows) == 2, 10000);

        // Both taps go out before either reply has come back.
        row(follows, 0).findViewById(R.id.follow).performClick();
        row(follows, 1).findViewById(R.id.follow).performClick();
        // Both unfollows must land first. Then each row's is_follow must read 0, so each reply has
        // to mark the row it was sent for.
        waitFor(() -> !state().isFollowing(me, first) && !state().isFollowing(me, second), 10000);
        // `followed()` reads is_follow from the adapter's items, so this checks the list's data,
        // not what the rows display.
        waitFor(() -> "0".equals(followed(follows, 0)) && "0".equals(followed(follows, 1)), 10000);
    }

    @Test
    public void withoutFansTheListShowsItsPlaceholder() {
        logIn("没人关注");
        Intent intent = new Intent(app, NewFansAndFollowActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("user_id", (long) me.id);
        NewFansAndFollowActivity lists = Robolectric.buildActivity(NewFansAndFollowActivity.class, intent).setup().get();
        ListView fans = listOf(fragment(lists, NewFansFragment.class));
        // The placeholder is looked for only among the header views, the positions before the
        // first data row. Its text starts with a space and ends in full-width exclamation marks.
        waitFor(() -> {
            // The adapter check sits in the loop condition, so a list not yet set up yields false
            // and the wait goes on.
            for (int i = 0; fans.getAdapter() != null && i < fans.getHeaderViewsCount(); i++) {
                if (texts(fans.getAdapter().getView(i, null, fans)).contains(" 还没有人关注哟！！")) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    @Test
    public void theHomePageMenuReportsBlocksAndUnblocks() {
        logIn("举报人");
        State.User other = newUser("捣乱者");
        NewPersonalActivity page = homePage(other);
        waitFor(() -> "捣乱者".equals(text(page, R.id.name)), 10000);
        idleFor(500);

        ListView menu = menu(page);
        // Item 4 is the block entry, and its text shows whether the user is already blocked.
        assertEquals("移入黑名单", menu.getAdapter().getItem(4));
        // Item 0 reports with the reason 垃圾广告. It is recorded on the reported user's profile as my
        // id, a colon and the reason.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(me.id + ":垃圾广告", profile(other).reports.get(0));

        // Neither the report nor cancelling changes what the block item offers.
        menu = menu(page);
        assertEquals("移入黑名单", menu.getAdapter().getItem(4));
        // Item 5 cancels. The menu is reopened afterwards to show that nothing changed.
        menu.performItemClick(null, 5, 5);
        menu = menu(page);
        assertEquals("移入黑名单", menu.getAdapter().getItem(4));
        // Blocking adds the other user's id to my chatBlack and flips item 4 to 移出黑名单. Tapping it
        // again removes the id.
        menu.performItemClick(null, 4, 4);
        waitFor(() -> "该用户已被移入黑名单!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(me.chatBlack.contains(other.id));

        menu = menu(page);
        assertEquals("移出黑名单", menu.getAdapter().getItem(4));
        menu.performItemClick(null, 4, 4);
        waitFor(() -> "该用户已被移出黑名单!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(me.chatBlack.contains(other.id));
    }

    @Test
    public void myProfileEditsAreSavedAndSeenOnMyHomePage() {
        logIn("旧名字");
        NewPersonalActivity home = homePage(me);
        waitFor(() -> "旧名字".equals(text(home, R.id.name)), 10000);
        // The edit button on my own home page starts the editor, which `open()` then builds from
        // that intent.
        home.findViewById(R.id.editText).performClick();
        ModifyUseInfoActivity edit = open(home, ModifyUseInfoActivity.class);
        waitFor(() -> "旧名字".equals(text(edit, R.id.name)), 10000);

        edit.findViewById(R.id.name_lay).performClick();
        // Each sub-editor is started for a result. Once it finishes, `handBack` passes its result
        // to the editor so the matching row updates.
        ModifyUserNameActivity name = open(edit, ModifyUserNameActivity.class);
        ((TextView) name.findViewById(R.id.edit)).setText("新名字");
        // The title bar's right text acts as the save button on these screens.
        rightText(name).performClick();
        waitFor(name::isFinishing, 10000);
        handBack(edit, name);
        assertEquals("新名字", text(edit, R.id.name));

        edit.findViewById(R.id.sign_lay).performClick();
        ModifySignActivity sign = open(edit, ModifySignActivity.class);
        // Saving an empty signature is refused with a toast, and the screen stays open.
        rightText(sign).performClick();
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        ((TextView) sign.findViewById(R.id.edit)).setText("新的签名");
        rightText(sign).performClick();
        waitFor(sign::isFinishing, 10000);
        handBack(edit, sign);
        assertEquals("新的签名", text(edit, R.id.sign));

        edit.findViewById(R.id.gender_lay).performClick();
        // The gender choice is a popup window, found through the application's shadow after a
        // short idle.
        idleFor(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.girl).performClick();
        // Choosing girl shows 女 and, as checked below, stores gender 2.
        waitFor(() -> "女".equals(text(edit, R.id.gender)), 10000);

        // The idles of 1100 keep each of these taps more than a second after the previous one.
        idleFor(1100);
        edit.findViewById(R.id.emotion_lay).performClick();
        // Item 2 of the emotion dialog is 恋爱中.
        list(ShadowDialog.getLatestDialog()).performItemClick(null, 2, 2);
        waitFor(() -> "恋爱中".equals(text(edit, R.id.emotion)), 10000);

        idleFor(1100);
        edit.findViewById(R.id.start_lay).performClick();
        // The wheels are set to year, month and day in the order `collect()` finds them. The row
        // then shows the date with its sign.
        pick(ShadowDialog.getLatestDialog(), 1995, 5, 1);
        waitFor(() -> "1995/05/01(金牛座)".equals(text(edit, R.id.start)), 10000);

        edit.findViewById(R.id.location_lay).performClick();
        // Given no values, the wheels keep their first entries. The row shows them separated by a
        // space, while the profile stores them separated by a comma, as checked below.
        pick(ShadowDialog.getLatestDialog());
        waitFor(() -> "北京市 东城区".equals(text(edit, R.id.location)), 10000);

        edit.findViewById(R.id.home_lay).performClick();
        pick(ShadowDialog.getLatestDialog());
        waitFor(() -> "北京市 东城区".equals(text(edit, R.id.home)), 10000);

        // Each change was saved as it was made, before the editor is left.
        assertEquals("新名字", me.name);
        MePaths.Profile p = profile(me);
        assertEquals("新的签名", p.sign);
        assertEquals(2, p.gender);
        assertEquals("恋爱中", p.emotion);
        assertEquals("1995/05/01", p.birthday);
        assertEquals("北京市,东城区", p.living);
        assertEquals("北京市,东城区", p.home);

        edit.onBackPressed();
        waitFor(edit::isFinishing, 10000);
        // A new home page shows the changes came back from the stored profile rather than from the
        // editor's views.
        NewPersonalActivity again = homePage(me);
        waitFor(() -> "新名字".equals(text(again, R.id.name)), 10000);
        assertEquals("新的签名", text(again, R.id.desc));
        assertEquals("恋爱中", text(again, R.id.relationshipData));
        // 金牛座 here follows from the saved birthday, 1995/05/01.
        assertEquals("金牛座", text(again, R.id.constellationData));
        // The hometown row shows the stored comma-separated form.
        assertEquals("北京市,东城区", text(again, R.id.hometownData));
    }

    @Test
    public void hobbiesAreChosenUpToTenAndHandedBackOnLeaving() {
        logIn("爱好者");
        ModifyUseInfoActivity edit = profileEditor();
        // The hobbies picker is expected to list twelve tags.
        UserChooseTagctivity tags = tagPicker(edit, R.id.taste_lay, 12);
        ListView list = tags.findViewById(R.id.lv_choose_tag);

        // Eleven taps on rows 0 to 10. The first ten are chosen, and the eleventh, row 10, is
        // refused with the toast.
        for (int i = 0; i < 11; i++) {
            row(list, i).findViewById(R.id.rl_tag).performClick();
        }
        assertEquals("最多只能选择10个标签", ShadowToast.getTextOfLatestToast());
        // Dropping one makes room for exactly one other: the refused eleventh was not counted.
        row(list, 0).findViewById(R.id.rl_tag).performClick();
        // Row 10, refused before, now fits as the tenth choice, so rows 1 to 10 are chosen.
        row(list, 10).findViewById(R.id.rl_tag).performClick();
        // The toast is reset so the next assertion can only pass on a new refusal, this time of
        // row 11.
        ShadowToast.reset();
        row(list, 11).findViewById(R.id.rl_tag).performClick();
        assertEquals("最多只能选择10个标签", ShadowToast.getTextOfLatestToast());

        // Leaving with back hands the selection to the editor; no save button is used.
        tags.onBackPressed();
        waitFor(tags::isFinishing, 10000);
        handBack(edit, tags);
        // Rows 1 to 10 are saved as ids 2 to 11, in row order.
        assertEquals("2,3,4,5,6,7,8,9,10,11", profile(me).hobbies);
        List<String> shown = texts(edit.findViewById(R.id.ll_fragment_tag));
        assertEquals(10, shown.size());
        // The first tag shown is row 1's, 跳舞, because row 0 was dropped.
        assertEquals("跳舞", shown.get(0));
    }

    @Test
    public void aCustomProfessionIsMadeChosenAndShown() {
        logIn("新职业");
        ModifyUseInfoActivity edit = profileEditor();
        // The profession picker is expected to list six tags before the custom one is added.
        UserChooseTagctivity tags = tagPicker(edit, R.id.job_lay, 6);

        tags.findViewById(R.id.rl_add_tag).performClick();
        AddUserCustomActivity custom = open(tags, AddUserCustomActivity.class);
        // Saving with an empty field is refused with a toast.
        rightText(custom).performClick();
        assertEquals("请输入文字后进行保存", ShadowToast.getTextOfLatestToast());
        ((TextView) custom.findViewById(R.id.edt_custom_tag)).setText("主播");
        // More than a second passes before the second save tap.
        idleFor(1100);
        rightText(custom).performClick();
        waitFor(custom::isFinishing, 10000);
        // Once the custom tag comes back, the picker is expected to close on its own with it
        // chosen. Its result is then handed on to the editor.
        handBack(tags, custom);

        waitFor(tags::isFinishing, 10000);
        handBack(edit, tags);
        assertEquals("主播", text(edit, R.id.job));
        // `titles()` maps the saved profession ids against my profession tags, and exactly one
        // title, the new custom one, must result.
        assertEquals("[主播]", MePaths.titles(state().me.professionTags, profile(me).profession).toString());
    }

    @Test
    public void aFullCustomTagIsTypedOverWhenSelected() {
        logIn("改标签");
        // Type 2 with an empty bundle is enough to open the custom-tag screen directly.
        Intent intent = new Intent(app, AddUserCustomActivity.class).putExtra("type", 2).putExtra("bundle", new android.os.Bundle());
        AddUserCustomActivity custom = Robolectric.buildActivity(AddUserCustomActivity.class, intent).setup().get();
        TextView field = custom.findViewById(R.id.edt_custom_tag);
        // Ten characters are set first. Then the whole range 0 to 10 is replaced by two
        // characters, and the field must keep exactly the new text.
        field.setText("abcdefghij");
        // The whole text selected and typed over, as after a long press.
        ((android.text.Editable) field.getText()).replace(0, 10, "主播");
        assertEquals("主播", field.getText().toString());
    }

    @Test
    public void theAvatarAndAlbumPhotosAreUploadedDeletedAndOrdered() throws Exception {
        logIn("拍照者");
        ModifyUseInfoActivity edit = profileEditor();

        // The avatar row starts a picker for a result. Answering it with a file URI uploads the
        // picture and sets my head image under the server's files path.
        edit.findViewById(R.id.head_lay).performClick();
        answer(edit, new Intent().setData(Uri.fromFile(picture("head.jpg"))));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(me.headimg.startsWith(server.baseUrl() + "files/"));
        // The locally saved user info must carry the same URL.
        assertEquals(me.headimg, MyShareperference.getUserInfo(app).getHead_img());

        GridView grid = edit.findViewById(R.id.subcribe_gridview);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            // The count taken before each upload lets the wait below pass only once this photo has
            // been added.
            int photos = profile(me).photos.size();
            // The last grid cell is the add cell, and tapping it starts a picker.
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            answer(edit, new Intent().setData(Uri.fromFile(picture(name))));
            // After a picture is chosen, a crop screen is started. Its EXTRA_OUTPUT URI is where
            // the cropped file is expected, so the test writes the picture there before answering.
            Intent crop = shadowOf(edit).peekNextStartedActivityForResult().intent;
            Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            copy(picture(name), new File(cropped.getPath()));
            answer(edit, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
            waitFor(() -> profile(me).photos.size() == photos + 1, 10000);
        }
        List<Long> pids = new ArrayList<>();
        for (MePaths.Photo photo : profile(me).photos) {
            pids.add(photo.pid);
        }
        // Three photos plus the add cell make four cells.
        waitFor(() -> grid.getAdapter().getCount() == 4, 10000);
        // The close button on cell 0 deletes the first photo, leaving two.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_upload_image_close).performClick();
        waitFor(() -> profile(me).photos.size() == 2, 10000);

        edit.onBackPressed();
        waitFor(edit::isFinishing, 10000);
        // The remaining photos keep their order: the second and third pids become first and
        // second.
        assertEquals(pids.subList(1, 3), List.of(profile(me).photos.get(0).pid, profile(me).photos.get(1).pid));
        // The first remaining photo's file must still be stored. Its name is the URL without the
        // files prefix.
        assertNotNull(state().file(profile(me).photos.get(0).url.substring((server.baseUrl() + "files/").length())));
    }

    @Test
    public void aCarIsBoughtWithCoinsAndUsedAndWithoutCoinsTheWalletOpens() {
        logIn("车主");
        // `fromMyPage` opens the summary screen from my page's row.
        MyBeaActivity mine = fromMyPage(R.id.my_bea, MyBeaActivity.class);
        mine.findViewById(R.id.myCar).performClick();
        MyCarActivity cars = open(mine, MyCarActivity.class);
        // The first car is 跑车, offered for purchase.
        waitFor(() -> "跑车".equals(text(cars, R.id.name)), 10000);
        assertEquals("立即购买", text(cars, R.id.btn_left));

        // With no coins, the buy tap starts the coin wallet screen instead, and no car is added.
        cars.findViewById(R.id.btn_left).performClick();
        waitFor(() -> shadowOf(cars).peekNextStartedActivity() != null, 10000);
        assertEquals(MyNewALiCoinsActivity.class.getName(), shadowOf(cars).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile(me).rides.isEmpty());

        // 500 coins are given, and the next tap comes more than a second after the first.
        me.coins = 500;
        idleFor(1100);
        cars.findViewById(R.id.btn_left).performClick();
        // Buying turns the buttons into renew and use. Coins fall from 500 to 200, so the car
        // costs 300.
        waitFor(() -> "立即使用".equals(text(cars, R.id.btn_right)), 10000);
        assertEquals("续费", text(cars, R.id.btn_left));
        assertEquals(200, me.coins);

        // Using the car sets rideInUse to car 1, and the button then offers to stop using it.
        cars.findViewById(R.id.btn_right).performClick();
        waitFor(() -> "暂不使用".equals(text(cars, R.id.btn_right)), 10000);
        assertEquals(1L, profile(me).rideInUse);

        // Back on the summary, which reloads as it shows again.
        MyBeaActivity again = Robolectric.buildActivity(MyBeaActivity.class).setup().get();
        // A new summary screen shows the car in use by name.
        waitFor(() -> "使用中：跑车".equals(text(again, R.id.status)), 10000);
    }

    @Test
    public void badgesAreShownOrHiddenAndAnObtainableOneSaysHowToGetIt() {
        logIn("徽章控");
        // Badge 1 is owned but hidden (false), so the button offers to show it.
        profile(me).badges.put(1L, false);
        MyBeaActivity mine = fromMyPage(R.id.my_bea, MyBeaActivity.class);
        mine.findViewById(R.id.myBadge).performClick();
        MyBadgeActivity badges = open(mine, MyBadgeActivity.class);
        waitFor(() -> "新人徽章".equals(text(badges, R.id.name)), 10000);
        assertEquals("展示徽章", text(badges, R.id.btn));

        // Showing the badge flips the stored flag to true and the button to hide.
        badges.findViewById(R.id.btn).performClick();
        waitFor(() -> "隐藏徽章".equals(text(badges, R.id.btn)), 10000);
        assertEquals(true, profile(me).badges.get(1L));

        ViewPager pages = badges.findViewById(R.id.viewPager);
        // Page 1 is a badge that can be obtained and page 2 one not owned. The button text follows
        // the current page.
        pages.setCurrentItem(1);
        assertEquals("立即拥有", text(badges, R.id.btn));
        pages.setCurrentItem(2);
        assertEquals("未拥有", text(badges, R.id.btn));
    }

    @Test
    public void aDoneTasksRewardIsClaimedOnce() {
        logIn("做任务");
        // Following someone completes the first task, 关注主播, so its reward can be claimed.
        state().follow(me, newUser("主播丙"));
        ListView list = taskList(fromMyPage(R.id.my_task, MyTaskActivity.class));
        View first = row(list, 0);
        assertEquals("关注主播", text(first, R.id.tv_task_item_title));
        assertEquals("领取", text(first, R.id.tv_task_item_state));

        first.findViewById(R.id.tv_task_item_state).performClick();
        // The reward is 10 coins, counted from 0.
        waitFor(() -> me.coins == 10, 10000);
        // The claimed task goes to the end of the list.
        waitFor(() -> "已领取".equals(text(row(list, 2), R.id.tv_task_item_state)), 10000);
        // Tapping the claimed row again, a second later, must not pay a second time.
        row(list, 2).findViewById(R.id.tv_task_item_state).performClick();
        idleFor(1000);
        assertEquals(10, me.coins);
    }

    @Test
    public void claimingWithoutABoundPhoneOpensTheBindPhoneDialog() {
        // Added with a null phone, so the account has no bound phone.
        me = state().addUser(null, "无手机", 0);
        logIn(me);
        // The signature gives the account a finished task to claim.
        profile(me).sign = "签名写好了";
        ListView list = taskList(fromMyPage(R.id.my_task, MyTaskActivity.class));
        // Claiming then asks to bind a phone and pays nothing.
        row(list, 0).findViewById(R.id.tv_task_item_state).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBindPhone, 10000);
        assertEquals(0, me.coins);
    }

    @Test
    public void theGradePageShowsPointsRankAndProgress() {
        logIn("升级中");
        // At 250 points the page shows LV2 and 150 still needed, so the next level begins at 400.
        // The ring's progress reads 500.
        profile(me).points = 250;
        GradeActivity grade = fromMyPage(R.id.my_level, GradeActivity.class);
        waitFor(() -> "升级中".equals(text(grade, R.id.name)), 10000);
        assertEquals("当前等级 LV2", text(grade, R.id.grade));
        assertEquals("250", text(grade, R.id.now_grade));
        assertEquals("150", text(grade, R.id.need_grade));
        assertEquals(500, ((CircleProgressBar) grade.findViewById(R.id.circle_progress_bar)).getCurrentProgress());
    }

    @Test
    public void theGuardPagesListWhomIGuardAndWhoGuardsMeAndRemindRenewals() {
        logIn("主播丁");
        State.User idol = newUser("被守护的");
        state().me.guard(me, idol, 10);
        MePaths.Guard ending = state().me.guard(newUser("快到期"), me, 2);
        GuardActivity guard = fromMyPage(R.id.my_guard_item_layout, GuardActivity.class);

        ListView mine = listOf(fragment(guard, MyGuardFragment.class));
        waitFor(() -> mine.getAdapter() != null && rows(mine) == 1, 10000);
        assertEquals("被守护的", texts(row(mine, 0)).get(0));

        GuardMeFragment guardsOfMine = fragment(guard, GuardMeFragment.class);
        // This local ListView named me shadows the field, so the field is reached as this.me
        // further down.
        ListView me = listOf(guardsOfMine);
        waitFor(() -> me.getAdapter() != null && rows(me) == 1, 10000);
        View page = guardsOfMine.getView();
        // One guard of mine is counted.
        assertEquals("1", text(page, R.id.my_guard_num_txt));
        // The remind-to-pay button sets reminded on the expiring guard and shows a toast.
        page.findViewById(R.id.notice_pay_txt).performClick();
        waitFor(() -> ending.reminded, 10000);
        waitFor(() -> "通知成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // A pull refreshes the list the adapter shows.
        state().me.guard(newUser("新守护"), this.me, 30);
        ((PullToRefreshListView) page.findViewById(R.id.list_view)).setRefreshing(true);
        // The guard added after the list loaded only shows after the pull refresh, bringing the
        // list to 2 rows.
        waitFor(() -> rows(me) == 2, 10000);
    }

    @Test
    public void buyingAGuardOnAnothersPageStaysUnpaid() {
        logIn("想守护");
        State.User anchor = newUser("主播戊");
        NewPersonalActivity home = homePage(anchor);
        waitFor(() -> "主播戊".equals(text(home, R.id.name)), 10000);
        // The guard row on the anchor's home page starts HeGuardActivity.
        home.findViewById(R.id.he_guard_layout).performClick();
        HeGuardActivity page = open(home, HeGuardActivity.class);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
        // A one-slot array lets the lambda store the button it finds, since a plain local could
        // not be assigned inside it.
        View[] empty = new View[1];
        waitFor(() -> {
            // With no guards yet, the button sits in a header view. Only header positions are
            // searched, and the search stops at the first hit.
            for (int i = 0; list.getAdapter() != null && i < list.getHeaderViewsCount() && empty[0] == null; i++) {
                empty[0] = list.getAdapter().getView(i, null, list).findViewById(R.id.guard_btn);
            }
            return empty[0] != null;
        }, 10000);
        empty[0].performClick();
        idleFor(100);

        // The buy sheet is a dialog fragment, found by its tag after the tap.
        BuyGuardFragment buy = (BuyGuardFragment) page.getSupportFragmentManager().findFragmentByTag("BuyGuardFragment");
        // The default offer is 30 days for 30 coins.
        waitFor(() -> "守护主播戊30天".equals(text(buy.getDialog().getWindow().getDecorView(), R.id.get_value_txt)), 10000);
        TextView button = buy.getDialog().findViewById(R.id.buy_guard_txt);
        assertEquals("30 金币 开通守护", button.getText().toString());
        RecyclerView offers = buy.getDialog().findViewById(R.id.buy_items_recyclerview);
        // Three offers are listed. Choosing the second changes the button's price to 80.
        waitFor(() -> offers.getChildCount() == 3, 10000);
        offers.getChildAt(1).findViewById(R.id.buy_guard_items_img).performClick();
        assertEquals("80 金币 开通守护", button.getText().toString());
        button.performClick();
        // Buying opens the payment dialog.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialogFragment);
        List<View> ways = new ArrayList<>();
        // The pay rows are found by their text, and the image beside the matching text is tapped.
        collect(pay.getWindow().getDecorView(), View.class, ways);
        for (View v : ways) {
            if (v.getId() == R.id.pay_text && "支付宝".contentEquals(((TextView) v).getText())) {
                ((View) v.getParent()).findViewById(R.id.pay_img).performClick();
            }
        }
        // The payment ends cancelled, and the anchor still has no guards.
        waitFor(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(MePaths.guardsOf(state().me, anchor).isEmpty());
    }

    @Test
    public void theRealNameCheckRefusesEachGapThenSubmitsWithThreePictures() throws Exception {
        logIn("实名者");
        // A device with its storage mounted and room to spare.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ActivityController<MainActivity> controller = main();
        View page = myPage(controller.get());
        waitFor(() -> "实名者".equals(text(page, R.id.name)), 10000);
        // The real-name row starts the verification screen from the main activity.
        page.findViewById(R.id.my_auth).performClick();
        VideoAuthenticationNextActivity next = open(controller.get(), VideoAuthenticationNextActivity.class);

        // Each refusal, then the field that mends it: a 17-character ID, then 18 with a 13th month.
        Object[][] steps = {{"请输入真实姓名", R.id.editName, "张三"}, {"请输入身份证号", R.id.editNumber, "11010119900307123"},
                {"请输入手机号", R.id.editPhone, "13800000000"}, {"请输入正确格式的身份证号", R.id.editNumber, "110101199013071234"},
                {"请输入正确格式的身份证号", R.id.editNumber, "110101199003071234"}};
        // Each tap brings the toast of the first check that fails, then the step fills the field
        // that mends it. The 17-character ID passes the empty check but fails the format check,
        // which is reached only once the phone is entered.
        for (Object[] step : steps) {
            next.findViewById(R.id.txtAuth).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            ((TextView) next.findViewById((int) step[1])).setText((String) step[2]);
        }
        // With every field valid, pictures are still required.
        next.findViewById(R.id.txtAuth).performClick();
        assertEquals("您需先上传图片", ShadowToast.getTextOfLatestToast());

        int[] tiles = {R.id.upload1, R.id.upload2, R.id.upload3};
        int[] done = {R.id.successImage1, R.id.successImage2, R.id.successImage3};
        // Each of the three tiles opens a source dialog. The album entry is tapped and answered
        // with a picture, and then the tile's success image must appear.
        for (int i = 0; i < 3; i++) {
            next.findViewById(tiles[i]).performClick();
            for (TextView item : textViews(ShadowDialog.getLatestDialog())) {
                if ("相册选取图片".contentEquals(item.getText())) {
                    item.performClick();
                }
            }
            answer(next, new Intent().setData(Uri.fromFile(picture("id" + i + ".jpg"))));
            // Copied into a local so the lambda can read it.
            int tile = done[i];
            waitFor(() -> next.findViewById(tile).getVisibility() == View.VISIBLE, 10000);
        }
        // The final submit closes the screen. The profile then holds authcode 0 and the ID number.
        next.findViewById(R.id.txtAuth).performClick();
        waitFor(next::isFinishing, 10000);
        assertEquals(0, profile(me).authcode);
        assertEquals("110101199003071234", profile(me).cert.get("idCard"));

        // After the pause and resume, the row must start a screen carrying authCode 0, the saved
        // status.
        controller.pause().resume();
        waitFor(() -> {
            // Each attempt waits more than a second before tapping. A missing extra reads -10, so
            // it can never pass as 0.
            idleFor(1100);
            page.findViewById(R.id.my_auth).performClick();
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            return started != null && started.getIntExtra("authCode", -10) == 0;
        }, 10000);
    }

    // ---- helpers ----

    /** A main screen, closed with its sockets after the test so that nothing reaches the next one. */
    private ActivityController<MainActivity> main() {
        // `setup()` takes the activity through create, start and resume before the controller is
        // kept.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        return controller;
    }

    private State.User newUser(String name) {
        // Each call gives a random eleven-digit number starting with 137. The added part lies
        // between 10000000 and 99999999, always eight digits.
        return state().addUser("137" + (int) (Math.random() * 90000000 + 10000000), name, 0);
    }

    /** Logs a new account in as the app keeps it after a login. */
    private State.User logIn(String name) {
        return logIn(newUser(name));
    }

    private State.User logIn(State.User user) {
        // me is set before signing in, so helpers and lambdas can use it straight away.
        me = user;
        signIn(me);
        return me;
    }

    /** A user's home page as a user row opens it. */
    private static NewPersonalActivity homePage(State.User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPersonalActivity.class);
        // user_id is passed as a string here, whereas the fans-and-follows screen takes it as a
        // long.
        intent.putExtra("isclose", true);
        intent.putExtra("user_id", String.valueOf(user.id));
        return Robolectric.buildActivity(NewPersonalActivity.class, intent).setup().get();
    }

    private static MePaths.Profile profile(State.User user) {
        // Tests change the returned profile directly to seed what a page will load.
        return state().me.profile(user);
    }

    /** The profile editor once my profile has loaded. */
    private ModifyUseInfoActivity profileEditor() {
        ModifyUseInfoActivity edit = Robolectric.buildActivity(ModifyUseInfoActivity.class).setup().get();
        // Waiting for my name means later edits start from the loaded profile, not the empty
        // layout.
        waitFor(() -> me.name.equals(text(edit, R.id.name)), 10000);
        return edit;
    }

    /** The tag picker the editor's row opens, once it lists that many tags. */
    private static UserChooseTagctivity tagPicker(ModifyUseInfoActivity edit, int row, int count) {
        edit.findViewById(row).performClick();
        UserChooseTagctivity tags = open(edit, UserChooseTagctivity.class);
        ListView list = tags.findViewById(R.id.lv_choose_tag);
        // Waits until the adapter holds exactly count items, so callers tap rows that exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000);
        return tags;
    }

    /** Taps a row of my page (on a new main screen) and returns the screen it opens. */
    private <T extends Activity> T fromMyPage(int row, Class<T> type) {
        MainActivity main = main().get();
        View page = myPage(main);
        // Any non-empty name shows the page has loaded before the row is tapped.
        waitFor(() -> text(page, R.id.name).length() > 0, 10000);
        page.findViewById(row).performClick();
        return open(main, type);
    }

    /** Taps the me tab as a person does and returns the page it shows. */
    private static View myPage(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The click goes through the tab's custom view, as a touch would.
        tabs.getTabAt(4).getCustomView().performClick();
        // Idling the main looper runs the work the tap posted before the fragment is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragment(main, NewMyFragment.class).getView();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type in the support fragment manager, and fails the
        // test when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The screen the parent has just started (for a result or not), created as the system would. */
    private static <T extends Activity> T open(Activity parent, Class<T> type) {
        // Reads and consumes the next started intent, so successive calls handle the starts in
        // order.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // The started screen must be exactly the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result to the parent that started it for one. */
    private static void handBack(Activity parent, Activity child) {
        // The child's intent is taken from the parent's for-result starts, and the child's result
        // code and data are delivered against it.
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static View rightText(Activity activity) {
        return ((TitleLayout) activity.findViewById(R.id.headTitle)).getRightText();
    }

    /** Turns a picker dialog's wheels to the values given (the first ones when none) and confirms. */
    private static void pick(Dialog dialog, int... values) {
        View root = dialog.getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(root, NumberPicker.class, wheels);
        // Values fill the wheels in the order `collect()` finds them. Wheels beyond the values
        // given keep their current values.
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView t : texts) {
            // Only the first 确定 found is tapped, and a dialog without one fails the test.
            if ("确定".contentEquals(t.getText())) {
                t.performClick();
                return;
            }
        }
        throw new AssertionError("no 确定");
    }

    /**
     * Walks the tree depth-first, parent before children, adding every view of the type, root
     * included.
     */
    private static <T extends View> void collect(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
    }

    /** Answers the screen the activity started for a result (a picker, the cropper) with data. */
    private static void answer(Activity activity, Intent data) {
        // The idle lets a start posted by the previous tap be recorded before it is read.
        idleFor(100);
        // Something must have been started for a result by now. The answer is sent for that intent
        // with RESULT_OK.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** A small picture file, as a gallery or camera hands one over. */
    private File picture(String name) throws Exception {
        // Written into the app's cache directory; a second call with the same name overwrites the
        // file.
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The red channel is twenty per character of the name. head.jpg gives 160 and a.jpg gives
        // 100, so names of different lengths give different pictures.
        bitmap.eraseColor(Color.rgb(name.length() * 20, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void copy(File from, File to) throws Exception {
        // Creates the target's folders first, and any file already there is replaced.
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The task list once it shows the stand-in's three tasks. */
    private static ListView taskList(Activity tasks) {
        ListView list = ((PullToRefreshListView) tasks.findViewById(R.id.list_view_task)).getRefreshableView();
        // Waits until the list shows three task rows, headers and footers aside.
        waitFor(() -> list.getAdapter() != null && rows(list) == 3, 10000);
        return list;
    }

    private static List<TextView> textViews(Dialog dialog) {
        List<TextView> list = new ArrayList<>();
        // Every TextView in the dialog, depth-first, so callers can pick an entry by its text.
        collect(dialog.getWindow().getDecorView(), TextView.class, list);
        return list;
    }

    /** Opens the home page's report and block menu (a second apart: the button drops double taps). */
    private static ListView menu(Activity page) {
        idleFor(1100);
        page.findViewById(R.id.img_report).performClick();
        return list(ShadowDialog.getLatestDialog());
    }

    /** The list of a pull-to-refresh list page. */
    private static ListView listOf(Fragment fragment) {
        // The fragment's view must already exist. The list is the refreshable ListView inside it.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.list_view)).getRefreshableView();
    }

    /** Rows of the list's own adapter (headers and footers aside). */
    private static int rows(ListView list) {
        // For example, 4 adapter items with one header and no footer give 3 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The is_follow of the list's row at position. */
    private static String followed(ListView list, int position) {
        // Positions count data rows only, so the header count is added to reach the adapter item.
        return ((FansFollowBean) list.getAdapter().getItem(position + list.getHeaderViewsCount())).getIs_follow();
    }

    /** The list's row at position as its adapter makes it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new view bound to that item.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The list of a list dialog (ReportUserDialog's items). */
    private static ListView list(Dialog dialog) {
        // Returns the first ListView in the dialog's window, or null when there is none.
        return find(dialog.getWindow().getDecorView(), ListView.class);
    }

    /** The texts of the TextViews under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        // Only TextViews add text. A group adds its children's texts in child order, and other
        // views add nothing.
        if (root instanceof TextView) {
            list.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return list;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // The first match depth-first wins, so root itself comes before its children.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root; any other view fails the cast.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // The same read as above, looked up from the activity's window.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
