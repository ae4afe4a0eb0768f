/*
 * Tests private messaging end to end under Robolectric, against the server state and socket
 * address the base class provides. Each test signs in a fresh user in setUp and usually opens
 * MainActivity so the app's chat socket connects. It then creates Peer users, each on a socket.io
 * connection of its own, and drives both sides. Peers emit "cp" and other events and the test
 * checks list rows, chat rows, toasts, dialogs and started intents, while what the app sends is
 * captured in each Peer's received list. StaticConstantClass fields and state() are shared across
 * tests, so setUp resets them and tearDown closes every opened screen and socket.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrilia.emotionkeyboard.fragment.EmotionMainFragment;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.dialog.ChatOpenVipDialog;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.SecretaryModel;
import com.zaldavo.priveria.model.UnReadModel;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.ChatActivity;
import com.zaldavo.priveria.ui.DynamicDetailsSingleActivity;
import com.zaldavo.priveria.ui.ImageViewActivity;
import com.zaldavo.priveria.ui.LookImageActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.ShootingActivity;
import com.zaldavo.priveria.ui.SmallSecretaryActivity;
import com.zaldavo.priveria.ui.TakePictureViewActivity;
import com.zaldavo.priveria.ui.VipInfoActivity;
import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Private messages: the message list, chats, and what is sent in them, with a second user on its own chat socket. */
public class MessagesTest extends AppTestBase {

    /**
     * The Robolectric application, used for preferences, explicit intents and permission grants.
     */
    private Application app;
    /**
     * The signed-in user created anew for each test; tests read and change its server-side fields
     * (coins, greetings, chatBlack) directly.
     */
    private State.User me;
    /**
     * Controller of the main screen, kept so a test can pause and resume it; set by openMain and
     * by the sign-in test.
     */
    private ActivityController<MainActivity> mainScreen;
    /** Screens a test opened, closed after it so that no late reply reaches the next test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Every Peer made by peer(), so tearDown can disconnect their sockets.
     */
    private final List<Peer> peers = new CopyOnWriteArrayList<>();

    /**
     * Runs before each test, so every test starts with a fresh signed-in user and no chat socket.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The chat socket client is static, so one left connected by an earlier test is closed
        // before anything else happens.
        StaticConstantClass.disconnectChatSocket();
        // Reset to null so a value left by an earlier test cannot carry over.
        ChatSocketCommon.loseToken = null;
        MyShareperference.setPrivacy(app, true);
        // The phone number is "1390000" plus a four-digit number: Math.random() * 9000 + 1000 lies
        // in [1000, 10000), so the cast gives 1000 to 9999, e.g. 13900004821.
        me = state().addUser("1390000" + (int) (Math.random() * 9000 + 1000), "我", 0);
        // The bean carries the issued token, id and name, and is both held statically and saved to
        // preferences, so screens that read either source see the same user.
        StaticConstantClass.userInfoBean = new UserInfoBean();
        StaticConstantClass.userInfoBean.setUser_token(state().issueToken(me));
        StaticConstantClass.userInfoBean.setUser_id(me.id);
        StaticConstantClass.userInfoBean.setUser_name(me.name);
        MyShareperference.saveUserInfo(app, StaticConstantClass.userInfoBean);
    }

    /**
     * Runs after each test so that screens, listeners and sockets from one test cannot answer in
     * the next.
     */
    @After
    public void tearDown() {
        // Walks backwards so screens opened last, such as a chat opened over the main screen,
        // close first.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Skips screens a test already destroyed itself, as the voice-download test does with
            // its chat.
            if (!screens.get(i).get().isDestroyed()) {
                try {
                    screens.get(i).pause().stop().destroy();
                } catch (IllegalStateException finishedMeanwhile) {
                    // the screen closed itself while being closed
                }
            }
        }
        // Cleared so a listener registered by this test's screens does not stay reachable through
        // the static field.
        StaticConstantClass.updateSysListener = null;
        StaticConstantClass.disconnectChatSocket();
        // Each peer's socket is closed too, otherwise it would stay connected to the server for
        // the rest of the run.
        for (Peer p : peers) {
            p.socket.disconnect();
        }
        StaticConstantClass.userInfoBean = null;
    }

    @Test
    public void theMessageListShowsConversationsNewestFirstWithUnreadCountsAndTheTabBadge() {
        MainActivity main = openMain();
        Peer anna = peer("安娜");
        Peer bo = peer("博");
        anna.send(me, 1, "你好呀");
        anna.send(me, 1, "在吗");
        // Type 3 is a voice clip, so its row shows a voice label instead of the content "clip".
        bo.send(me, 3, "clip");

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab index 3 is the messages tab, whose custom view holds the unread badge.
        TextView badge = tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_tab_bottom_num);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("3"), 10000);

        tabs.getTabAt(3).select();
        ListView list = main.findViewById(R.id.lv_fragment_unread);
        // Two rows: the three messages come from two senders.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("博", text(first, R.id.tv_unread_name));
        assertEquals("[语音]", text(first, R.id.tv_unread_content));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("安娜", text(second, R.id.tv_unread_name));
        assertEquals("在吗", text(second, R.id.tv_unread_content));
        // The older sender's row shows its last text and its own unread count of 2.
        assertEquals("2", text(second, R.id.tv_unread_num));
    }

    @Test
    public void afterSigningInThroughTheDialogOnTheMainScreenAPeersMessagesShowInTheList() {
        MyShareperference.loginOut(app, null);
        // Both the stored login and the static bean are cleared, so the main screen opens with no
        // user.
        StaticConstantClass.userInfoBean = null;
        // Set to 3 before the main screen opens, since the login flow reads this static option.
        StaticConstantClass.optionsBeen.clickLoginStyle = 3;
        mainScreen = open(Robolectric.buildActivity(MainActivity.class));
        MainActivity main = mainScreen.get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tapping the tab's custom view, instead of selecting the tab, goes through the click
        // handler that shows the login dialog.
        tabs.getTabAt(3).getCustomView().performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // Taps the dialog's login button with that id; the server signs in a user the test did not
        // create.
        login.findViewById(R.id.iv_sina_login).performClick();
        waitFor(() -> !login.isShowing() && StaticConstantClass.mChatSocketClient != null
                && StaticConstantClass.mChatSocketClient.getmSocket().connected(), 10000);
        // The signed-in user is found through the token the login stored, because the test never
        // made that user itself.
        State.User signedIn = state().userByToken(StaticConstantClass.userInfoBean.getUser_token());
        Peer anna = peer("安娜");
        anna.send(signedIn, 1, "你好呀");
        anna.send(signedIn, 1, "在吗");

        // A second tap on the tab, now signed in, shows the message list.
        tabs.getTabAt(3).getCustomView().performClick();
        ListView list = main.findViewById(R.id.lv_fragment_unread);
        waitFor(() -> list.getAdapter().getCount() == 1
                && "2".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_unread_num)), 10000);
        assertEquals("安娜", text(list.getAdapter().getView(0, null, list), R.id.tv_unread_name));
        assertEquals("在吗", text(list.getAdapter().getView(0, null, list), R.id.tv_unread_content));
    }

    @Test
    public void openingAChatShowsItsHistoryThePeersLiveRoomSendsAReadReceiptAndBlocks() {
        MainActivity main = openMain();
        Peer anna = peer("安娜");
        // Gives the peer an open live room, which the chat shows through liveStatus.
        state().openRoom(anna.user, "安娜的房间");
        anna.send(me, 1, "早上好");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        ListView list = main.findViewById(R.id.lv_fragment_unread);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        // The row's click only records an intent under Robolectric. The chat is therefore built
        // from that captured intent, so it opens with the list's own extras.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_unread_main).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        ChatActivity chat = open(Robolectric.buildActivity(ChatActivity.class, open)).get();
        waitFor(() -> shown(chat, "早上好") != null, 10000);
        waitFor(() -> chat.findViewById(R.id.liveStatus).getVisibility() == View.VISIBLE, 10000);
        // Opening the chat sends the peer a "cprd" read receipt naming the reader in fid.
        waitFor(() -> anna.got("cprd") != null, 10000);
        assertEquals(me.id, anna.got("cprd").optInt("fid"));

        // The menu entries depend on the blacklist state, so chooseFromMenu waits until the wanted
        // entry is listed.
        chooseFromMenu(chat, "移入黑名单");
        waitFor(() -> me.chatBlack.contains(anna.user.id), 10000);
        // While blocked, the server's ack to the peer's send carries two arguments.
        assertEquals(2, anna.send(me, 1, "还在吗").length);
        chooseFromMenu(chat, "移出黑名单");
        waitFor(() -> !me.chatBlack.contains(anna.user.id), 10000);
        // The toast confirms the removal from the blacklist, after the server-side list no longer
        // holds the peer.
        waitFor(() -> "该用户已被移出黑名单!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, anna.send(me, 1, "还在吗").length);
        // A message sent after unblocking appears in the open chat.
        waitFor(() -> shown(chat, "还在吗") != null, 10000);
    }

    @Test
    public void aSentTextReachesThePeerAndIsMarkedSent() {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        // Leading and trailing spaces are trimmed: "  你好，安娜 " goes out as "你好，安娜".
        type(chat, "  你好，安娜 ");
        waitFor(() -> anna.got("cp") != null, 10000);
        assertEquals("你好，安娜", anna.got("cp").optString("content"));
        assertEquals(me.id, anna.got("cp").optInt("fid"));
        // The row's status becomes 1 once the server has taken the text.
        waitFor(() -> shown(chat, "你好，安娜").getStatus() == 1, 10000);
    }

    @Test
    public void aBlankTextIsNotSent() {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        type(chat, "   ");
        // The toast is shown at once, on the tap itself.
        assertEquals("您还没有输入内容哦!", ShadowToast.getTextOfLatestToast());
        // Idles long enough for any send to have reached the peer before asserting that none did.
        idleFor(3500);
        assertNull(anna.got("cp"));
    }

    @Test
    public void aTextToSomeoneTakingOnlyHigherMembersOffersVipAndFails() {
        openMain();
        Peer anna = peer("安娜");
        // The peer takes chats only from members of level 2 and up; me does not qualify.
        anna.user.chatMember = 2;
        ChatActivity chat = openChat(anna);
        type(chat, "你好");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChatOpenVipDialog, 10000);
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.vipMsg);
        assertEquals("Ta只接收白银会员及以上用户聊天", info.getText().toString());
        // The refused text stays in the chat with status 0.
        assertEquals(0, shown(chat, "你好").getStatus());
        ShadowDialog.getLatestDialog().findViewById(R.id.openVip).performClick();
        Intent vip = shadowOf(chat).getNextStartedActivity();
        assertEquals(VipInfoActivity.class.getName(), vip.getComponent().getClassName());
        // The required level, 2, is passed on to the VIP screen.
        assertEquals(2, vip.getIntExtra("member", 0));
        assertNull(anna.got("cp"));
    }

    @Test
    public void aHeldVoiceClipIsUploadedAndReachesThePeer() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        // Switches the input bar from text to voice.
        chat.findViewById(R.id.tv_emotion_main_voice).performClick();
        byte[] clip = "AAC clip from the microphone".getBytes("UTF-8");
        // Held for 700 ms, the clip is sent with a duration of 1.
        hold(chat, 700, clip);
        waitFor(() -> anna.got("cp") != null, 10000);
        JSONObject got = anna.got("cp");
        assertEquals(3, got.optInt("type"));
        assertEquals(1, got.optInt("dur"));
        // The uploaded bytes are stored on the server under the file name sent as content.
        assertArrayEquals(clip, state().file(got.optString("content")).bytes);
        // The url is the server's file address for that name.
        assertTrue(got.optString("url").endsWith("/files/" + got.optString("content")));
    }

    @Test
    public void aVoiceClipUnderHalfASecondIsNotSent() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        chat.findViewById(R.id.tv_emotion_main_voice).performClick();
        // A hold of 0 ms is below the minimum length, so nothing is uploaded or sent.
        hold(chat, 0, "x".getBytes("UTF-8"));
        // Idles long enough for a send to have happened if one were made.
        idleFor(3500);
        assertNull(anna.got("cp"));
    }

    @Test
    public void aReceivedVoiceClipIsFetchedAndPlayed() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        byte[] clip = "AAC clip from anna".getBytes("UTF-8");
        // Puts the clip on the server so the chat has a file to fetch when the row is tapped.
        state().putFile("anna.aac", "audio/aac", clip);
        anna.send(me, 3, "anna.aac");
        waitFor(() -> shown(chat, "anna.aac") != null, 10000);
        CPListModel row = shown(chat, "anna.aac");
        // A received clip is not playing until its row is tapped.
        assertFalse(row.isVoice_is_play());
        rowOf(chat, row).findViewById(R.id.voiceContent).performClick();
        // The flag flips on the tap itself, before the download finishes.
        assertTrue(row.isVoice_is_play());
        File voices = new File(Environment.getExternalStorageDirectory(), "Android/data/" + chat.getPackageName() + "/voices");
        // The fetched clip lands in the app's voices folder with the same bytes.
        waitFor(() -> fileWith(voices, clip) != null, 10000);
    }

    @Test
    public void closingTheChatWhileAReceivedVoiceClipDownloadsLeavesTheAppRunning() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        // open() appended the chat's controller last, so it is the final entry of screens.
        ActivityController<?> chatScreen = screens.get(screens.size() - 1);
        byte[] clip = "AAC clip still coming".getBytes("UTF-8");
        state().putFile("late.aac", "audio/aac", clip);
        anna.send(me, 3, "late.aac");
        waitFor(() -> shown(chat, "late.aac") != null, 10000);
        rowOf(chat, shown(chat, "late.aac")).findViewById(R.id.voiceContent).performClick();
        // Closes the chat while the download started by the tap is still running.
        chatScreen.pause().stop().destroy();
        File voices = new File(Environment.getExternalStorageDirectory(), "Android/data/" + chat.getPackageName() + "/voices");
        waitFor(() -> fileWith(voices, clip) != null, 10000);
        // The sleep and idle give callbacks of the finished download time to run against the
        // destroyed chat.
        Thread.sleep(300);
        idleFor(1000);
    }

    @Test
    public void deletingTheLastConversationDropsItsClipAndShowsPeopleToTalkTo() throws Exception {
        MainActivity main = openMain();
        Peer anna = peer("安娜");
        // Pausing the main screen lets the chat be the screen in front; resuming it afterwards
        // makes the list load again.
        mainScreen.pause();
        ChatActivity chat = openChat(anna);
        chat.findViewById(R.id.tv_emotion_main_voice).performClick();
        byte[] clip = "my clip".getBytes("UTF-8");
        hold(chat, 700, clip);
        waitFor(() -> anna.got("cp") != null, 10000);
        // The recorded file is found by its bytes, since its name is chosen by the app.
        File sent = fileWith(new File(Environment.getExternalStorageDirectory(), "Android/data/" + chat.getPackageName() + "/voices"), clip);
        chat.finish();
        mainScreen.resume();

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        ListView list = main.findViewById(R.id.lv_fragment_unread);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_unread_del).performClick();
        // Deleting the conversation also deletes the clip file it sent.
        assertFalse(sent.exists());
        // Pausing and resuming reloads the list, now filled with suggested people.
        mainScreen.pause().resume();
        waitFor(() -> list.getAdapter().getCount() > 0 && "安娜".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_unread_name)), 10000);
        // Suggested rows hide their delete button.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_unread_del).getVisibility());
    }

    @Test
    public void aReadReceiptMarksSentTextsReadButNotFailedOnes() {
        openMain();
        Peer anna = peer("安娜");
        // A required member level of 1 makes the first text fail with status 0.
        anna.user.chatMember = 1;
        ChatActivity chat = openChat(anna);
        type(chat, "一");
        waitFor(() -> shown(chat, "一").getStatus() == 0, 10000);
        // Lowering the requirement to 0 lets the second text go through with status 1.
        anna.user.chatMember = 0;
        type(chat, "二");
        waitFor(() -> shown(chat, "二").getStatus() == 1, 10000);
        // The chat is finished first, so the receipt is handled outside the chat screen. Its list
        // still holds the rows used below to read their mids.
        chat.finish();
        try {
            // The receipt names me as the reader in fid; it reaches the app on its chat socket.
            anna.socket.emit("cprd", new JSONObject().put("fid", me.id));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        GiftDBManger db = GiftDBManger.getInstance();
        db.openDatabase();
        waitFor(() -> db.getCPListByMid(shown(chat, "二").getMid()).getStatus() == 2, 10000);
        assertEquals(0, db.getCPListByMid(shown(chat, "一").getMid()).getStatus());
    }

    @Test
    public void aGuardNoticeWithoutALevelShowsItsNameAndDays() {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        // A type 6 notice is split at "#@": "小安#@30天" gives the name "小安" and the days "30天".
        anna.send(me, 6, "小安#@30天");
        waitFor(() -> shown(chat, "小安#@30天") != null, 10000);
        View row = rowOf(chat, shown(chat, "小安#@30天"));
        assertEquals("小安", text(row, R.id.guardName));
        assertEquals("30天", text(row, R.id.days));
    }

    @Test
    public void sayingHiFromAHomePageSendsAGreetingAndUsesOneUp() {
        openMain();
        Peer anna = peer("安娜");
        NewPersonalActivity page = homePageOf(anna);
        page.findViewById(R.id.chat_user).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat intent is captured, then built by hand below, so the greeting is sent by that
        // chat.
        assertEquals(3, open.getIntExtra("num", -1));
        ChatActivity chat = open(Robolectric.buildActivity(ChatActivity.class, open)).get();
        waitFor(() -> anna.got("cp") != null, 10000);
        // The greeting's text is chosen by the app, so it is read back from what the peer got.
        String greeting = anna.got("cp").optString("content");
        waitFor(() -> shown(chat, greeting) != null, 10000);
        assertEquals(2, me.greetings);
        // A fresh copy of the home page shows the button's label after the greeting.
        assertEquals("私信", ((TextView) homePageOf(anna).findViewById(R.id.chat_user)).getText().toString());
    }

    @Test
    public void withNoGreetingsLeftAHomePageOffersVip() {
        openMain();
        Peer anna = peer("安娜");
        // With no greetings left, the button shows the greet fragment instead of starting a chat.
        me.greetings = 0;
        NewPersonalActivity page = homePageOf(anna);
        page.findViewById(R.id.chat_user).performClick();
        idleFor(100);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("GreetFragment"));
        // The fragment's submit button opens the VIP screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_greet_submit).performClick();
        assertEquals(VipInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGiftInChatReachesThePeerAndCostsItsPrice() {
        openMain();
        Peer anna = peer("安娜");
        me.coins = 20;
        ChatActivity chat = openChat(anna);
        View panel = giftPanel(chat, "20");
        // Index 1 of the first page is the gift whose message is checked below.
        sendGift(panel, 1);
        waitFor(() -> anna.got("cp") != null, 10000);
        // Gifts go out as type 5, with content joined by "#@" like other notices.
        assertEquals(5, anna.got("cp").optInt("type"));
        assertEquals("送出一个棒棒糖#@经验值+5", anna.got("cp").optString("content"));
        // The price is 20 − 15 = 5 coins, taken by the server.
        assertEquals(15, me.coins);
        waitFor(() -> "15".equals(text(panel, R.id.tv_money)), 10000);
    }

    @Test
    public void aGiftPickedOnTheFirstPageIsTheOneSentAfterTurningToTheNext() {
        List<State.Gift> added = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            added.add(state().addGift("星星" + i, 2, 0));
        }
        // The gift database is set up and its chat gifts cleared before the chat opens, so the
        // panel fetches the list that includes the new gifts.
        GiftDBManger.initializeInstance(app);
        GiftDBManger db = GiftDBManger.getInstance();
        db.openDatabase();
        db.delChatGift(); // the chat keeps the gifts it fetched once; this one fetches them anew
        try {
            openMain();
            Peer anna = peer("安娜");
            me.coins = 20;
            ChatActivity chat = openChat(anna);
            View panel = giftPanel(chat, "20");
            ViewPager pages = panel.findViewById(R.id.viewpager);
            // More than one page shows the added gifts pushed the list past one page.
            waitFor(() -> pages.getAdapter().getCount() > 1, 10000);
            GridView gifts = (GridView) pages.getChildAt(0);
            gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
            // Turning the page must not drop the pick made on the first page.
            pages.setCurrentItem(1);
            panel.findViewById(R.id.btn_send).performClick();
            waitFor(() -> anna.got("cp") != null, 10000);
            // The message and the 5-coin cost match the second gift of the first page, as in the
            // single-gift test.
            assertEquals("送出一个棒棒糖#@经验值+5", anna.got("cp").optString("content"));
            assertEquals(15, me.coins);
        } finally {
            for (State.Gift gift : added) {
                // Each added gift gets status 0 and is written back to the state.
                gift.status = 0;
                state().touchGift(gift);
            }
            db.delChatGift();
        }
    }

    @Test
    public void aGiftCostingMoreThanTheBalanceOpensRecharge() {
        openMain();
        Peer anna = peer("安娜");
        me.coins = 3;
        ChatActivity chat = openChat(anna);
        sendGift(giftPanel(chat, "3"), 1);
        assertEquals(MyNewALiCoinsActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Idles so a send, had one been made, would have reached the peer.
        idleFor(1000);
        assertNull(anna.got("cp"));
    }

    @Test
    public void aGiftTheServerRefusesLeavesTheBalanceShownAndOpensRecharge() {
        openMain();
        Peer anna = peer("安娜");
        me.coins = 20;
        ChatActivity chat = openChat(anna);
        View panel = giftPanel(chat, "20");
        // Changed after the panel has loaded, so the client still believes 20 coins are available.
        me.coins = 2;
        sendGift(panel, 1);
        waitFor(() -> shadowOf(chat).getNextStartedActivity() != null, 10000);
        // The refusal leaves the panel's shown balance at 20.
        assertEquals("20", text(panel, R.id.tv_money));
        assertEquals(2, me.coins);
        assertNull(anna.got("cp"));
    }

    @Test
    public void theAssistantListsFollowsAndLikesNewestFirstAndATapOpensWhatItNames() {
        // These users are created directly, not as Peers, since no socket is needed.
        State.User anna = state().addUser("1360000" + (int) (Math.random() * 9000 + 1000), "安娜", 0);
        State.User bo = state().addUser("1360000" + (int) (Math.random() * 9000 + 1000), "博", 0);
        state().follow(anna, me);
        State.Moment moment = state().addMoment(me, 1, "我的动态");
        moment.likes.add(bo.id);
        SmallSecretaryActivity tips = open(Robolectric.buildActivity(SmallSecretaryActivity.class)).get();
        ListView list = tips.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 10000);
        assertEquals("博", ((SecretaryModel) list.getAdapter().getItem(0)).username);
        assertEquals("安娜", ((SecretaryModel) list.getAdapter().getItem(1)).username);

        list.getAdapter().getView(0, null, list).findViewById(R.id.all).performClick();
        // The rows start activities through the application context, so the intent is read from
        // the application's shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicDetailsSingleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(moment.tid, opened.getLongExtra("tid", 0));
        // Idles between the two taps so the first one's work settles.
        idleFor(1000);
        list.getAdapter().getView(1, null, list).findViewById(R.id.all).performClick();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPersonalActivity.class.getName(), opened.getComponent().getClassName());
        // The home page takes the user id as a string extra.
        assertEquals(String.valueOf(anna.id), opened.getStringExtra("user_id"));
    }

    @Test
    public void theAssistantPagesByTenAndStopsAtAShortPage() {
        for (int i = 0; i < 12; i++) {
            state().follow(state().addUser("1350000" + (int) (Math.random() * 9000 + 1000), "粉丝" + i, 0), me);
        }
        SmallSecretaryActivity tips = open(Robolectric.buildActivity(SmallSecretaryActivity.class)).get();
        ListView list = tips.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, 10000);
        // The list's scroll listener is read by reflection, so scrolling can be simulated without
        // laying out the list.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible item 0, ten visible, ten in total means the last row is on screen; going
        // idle then asks for the next page.
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 13 is twelve rows plus the footer asserted below, since the list's adapter counts
        // footers.
        waitFor(() -> list.getAdapter().getCount() == 13, 10000);
        // Newest first, so the first follower added, index 0, is the last row at position 11.
        assertEquals("粉丝0", ((SecretaryModel) list.getAdapter().getItem(11)).username);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void theAssistantListsItsNoticesAfterAReLogin() {
        // my account signs in with a password as a phone login left it stored
        storePasswordLogin(me, "my-secret");
        // The follow gives the notice list something to show after the re-login.
        state().follow(state().addUser("1360000" + (int) (Math.random() * 9000 + 1000), "安娜", 0), me);
        // the token is no longer valid: the list's 10001 logs in again, then the list loads
        state().dropTokens(me);
        // Opened on its own, with no main screen, so the list's own request meets the dropped
        // token.
        SmallSecretaryActivity tips = open(Robolectric.buildActivity(SmallSecretaryActivity.class)).get();
        ListView list = tips.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1, 10000);
        assertEquals("安娜", ((SecretaryModel) list.getAdapter().getItem(0)).username);
    }

    @Test
    public void aNewFollowerBringsTheAssistantsRowWhichOpensItsNotices() throws Exception {
        MainActivity main = openMain();
        State.User anna = state().addUser("1360000" + (int) (Math.random() * 9000 + 1000), "安娜", 0);
        // The follow is made through the server's HTTP endpoint with the follower's token, not
        // through the app.
        new java.net.URL(server.baseUrl() + "account/follow?user_token=" + state().issueToken(anna) + "&user_id=" + me.id).openStream().close();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        ListView list = main.findViewById(R.id.lv_fragment_unread);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && ((UnReadModel) list.getAdapter().getItem(0)).getFid() == -1, 10000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小秘书", text(row, R.id.tv_unread_system_content));
        row.findViewById(R.id.rl_unread_main).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SmallSecretaryActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent so the notices open as the list would open them.
        ListView notices = open(Robolectric.buildActivity(SmallSecretaryActivity.class, open)).get().findViewById(R.id.list_view);
        waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() >= 1, 10000);
        assertEquals("安娜", ((SecretaryModel) notices.getAdapter().getItem(0)).username);
    }

    @Test
    public void aPricedPictureIsUploadedWithItsBlurredCopyAndReachesThePeerWithoutItsAddress() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        // Adds a photo to the media store so the pictures panel lists it.
        MomentsTest.MediaStoreProvider.photo(app, "sea.png", 1000, 800);
        ChatActivity chat = openChat(anna);
        RecyclerView photos = picturesPanel(chat);
        // Position 1 is the first photo; position 0 is the camera tile, which the camera test
        // taps.
        tap(photos, 1, R.id.cb_photo_item);
        chat.findViewById(R.id.tv_fragment_image_send).performClick();
        waitFor(() -> anna.got("cp") != null, 20000);
        JSONObject got = anna.got("cp");
        assertEquals(2, got.optInt("type"));
        assertEquals(98, got.optInt("price"));
        assertEquals(1, got.optInt("burn"));
        // A priced picture goes out without its address; only the cover can be fetched.
        assertEquals("", got.optString("url"));
        assertEquals("{750,600}", got.optString("size"));
        // The cover's file name is the part of its address after the server's "files/" path.
        assertNotNull(state().file(got.optString("cover").substring((server.baseUrl() + "files/").length())));
    }

    @Test
    public void aFreePictureReachesThePeerWithItsAddressAndBurnsAfterReadingOnlyWithTheBoxTicked() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        MomentsTest.MediaStoreProvider.photo(app, "sky.png", 400, 300);
        ChatActivity chat = openChat(anna);
        RecyclerView photos = picturesPanel(chat);
        RecyclerView prices = chat.findViewById(R.id.rv_fragment_image_price);
        CompoundButton burn = chat.findViewById(R.id.cb_fragment_image);
        assertEquals("阅后即焚", burn.getText().toString());
        // The box is ticked before the photo and price are chosen.
        burn.performClick();
        tap(photos, 1, R.id.cb_photo_item);
        // Price index 0 is the free price; position 0 taps the whole price row.
        tap(prices, 0, 0);
        chat.findViewById(R.id.tv_fragment_image_send).performClick();
        waitFor(() -> anna.got("cp") != null, 20000);
        JSONObject first = anna.got("cp");
        assertEquals(0, first.optInt("price"));
        // A free picture carries its address, and the file it names is on the server.
        assertNotNull(state().file(first.optString("url").substring((server.baseUrl() + "files/").length())));
        assertEquals(0, first.optInt("burn"));
        // The box stays ticked after the first send.
        assertTrue(burn.isChecked());
        tap(photos, 1, R.id.cb_photo_item);
        tap(prices, 0, 0);
        chat.findViewById(R.id.tv_fragment_image_send).performClick();
        // got() returns the object of the latest event, a new one per event, so a different
        // reference means the second message arrived.
        waitFor(() -> anna.got("cp") != first, 20000);
        assertEquals(1, anna.got("cp").optInt("burn"));
    }

    @Test
    public void sendingWithNoPictureChosenSaysSo() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        picturesPanel(chat);
        chat.findViewById(R.id.tv_fragment_image_send).performClick();
        // With no photo chosen, the send tap shows a toast and nothing else.
        assertEquals("您还没有选中图片哦!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEleventhPictureIsNotChosen() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        for (int i = 0; i < 11; i++) {
            MomentsTest.MediaStoreProvider.photo(app, "p" + i + ".png", 40, 30);
        }
        ChatActivity chat = openChat(anna);
        RecyclerView photos = picturesPanel(chat);
        // Positions 1 to 11, since position 0 is the camera tile.
        for (int i = 1; i <= 11; i++) {
            tap(photos, i, R.id.cb_photo_item);
        }
        assertEquals("最多选中不超过十张", ShadowToast.getTextOfLatestToast());
        // The count is read from the window's decor view, where the send button of the pictures
        // panel lives.
        assertEquals("发送(10)", text(chat.getWindow().getDecorView(), R.id.tv_fragment_image_send));
    }

    @Test
    public void aReceivedPricedPictureIsPaidForThenShown() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        me.coins = 100;
        ChatActivity chat = openChat(anna);
        CPListModel row = receivePicture(chat, anna, 50, 0);
        Intent viewer = confirmToSee(chat, row, "查看该图片将消耗50逗米");
        open(Robolectric.buildActivity(LookImageActivity.class, viewer));
        waitFor(() -> me.coins == 50, 10000);
        // The viewer saves the picture as shooting/picture_<mid>.jpg under the app's folder.
        File shown = new File(Environment.getExternalStorageDirectory(), "Android/data/" + chat.getPackageName() + "/shooting/picture_" + row.getMid() + ".jpg");
        byte[] clear = state().file("clear.png").bytes;
        // Waits on the length first so the bytes are compared only once the whole file is written.
        waitFor(() -> shown.length() == clear.length, 10000);
        assertArrayEquals(clear, Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void aPricedPictureWithoutTheCoinsOpensRecharge() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        me.coins = 10;
        ChatActivity chat = openChat(anna);
        CPListModel row = receivePicture(chat, anna, 50, 0);
        LookImageActivity look = open(Robolectric.buildActivity(LookImageActivity.class, confirmToSee(chat, row, "查看该图片将消耗50逗米"))).get();
        waitFor(() -> shadowOf(look).getNextStartedActivity() != null, 10000);
        assertEquals(10, me.coins);
    }

    @Test
    public void aBurnAfterReadingPictureIsGoneOnceSeen() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        CPListModel row = receivePicture(chat, anna, 0, 1);
        rowOf(chat, row).findViewById(R.id.iv_chat_user_talk_me_pic).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        open(Robolectric.buildActivity(LookImageActivity.class, viewer));
        waitFor(() -> rowWithMid(chat, row.getMid()) != null && rowWithMid(chat, row.getMid()).getStatus() == 50, 10000);
    }

    @Test
    public void aPhotoTakenInTheChatIsConfirmedAndSent() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        // The camera screen also needs audio; picturesPanel grants storage and camera.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Position 0 of the pictures panel is the camera tile.
        tap(picturesPanel(chat), 0, R.id.rl_fragment_image_video);
        Intent toCamera = shadowOf(chat).getNextStartedActivity();
        ShootingActivity camera = open(Robolectric.buildActivity(ShootingActivity.class, toCamera)).get();
        // The shutter is the fourth child of the camera view.
        View shutter = ((ViewGroup) camera.findViewById(R.id.jcameraview)).getChildAt(3);
        // A press of 100 ms, from down at 0 to up at 100, counts as taking a picture, as isPicture
        // confirms.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent toConfirm = shadowOf(camera).getNextStartedActivity();
        assertTrue(toConfirm.getBooleanExtra("isPicture", false));
        // Robolectric's camera hands over an empty picture; the sensor's photo is written in its place.
        Files.write(new File(toConfirm.getStringExtra("picturePath")).toPath(), pngBytes());
        TakePictureViewActivity confirm = open(Robolectric.buildActivity(TakePictureViewActivity.class, toConfirm)).get();
        idleFor(100);
        // Picks the free price before sending.
        tap(confirm.findViewById(R.id.rv_fragment_image_price), 0, 0);
        confirm.findViewById(R.id.tv_fragment_image_send).performClick();
        // The confirm screen finishes with result 1 when it sends.
        assertEquals(1, shadowOf(confirm).getResultCode());
        waitFor(() -> anna.got("cp") != null, 20000);
        assertEquals(2, anna.got("cp").optInt("type"));
        assertNotNull(state().file(anna.got("cp").optString("url").substring((server.baseUrl() + "files/").length())));
        // Hands the confirm screen's result back to the camera, which then finishes with result 2.
        shadowOf(camera).receiveResult(toConfirm, 1, shadowOf(confirm).getResultIntent());
        assertEquals(2, shadowOf(camera).getResultCode());
    }

    @Test
    public void theCameraWithoutPermissionSaysSoAndCloses() {
        ShootingActivity camera = open(Robolectric.buildActivity(ShootingActivity.class)).get();
        // Request code 100 with the second of the three permissions denied.
        camera.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("请到设置-权限管理中开启", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aPictureThatFailsToDownloadDoesNotStopTheNextOne() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        // nanoTime makes the mid unique, so rowWithMid finds exactly this message.
        String lost = "lost" + System.nanoTime();
        // nowhere.png is never put on the server, so every fetch of it fails.
        anna.emit("cp", new JSONObject().put("mid", lost).put("tid", String.valueOf(me.id)).put("type", 2)
                .put("content", "nowhere.png").put("size", "{40,30}").put("price", 0).put("burn", 0));
        waitFor(() -> rowWithMid(chat, lost) != null, 10000);
        // Each rowOf builds the row's view again, which starts another fetch; idling lets each one
        // fail.
        for (int i = 0; i < 5; i++) {
            rowOf(chat, rowWithMid(chat, lost));
            idleFor(200);
        }
        CPListModel next = receivePicture(chat, anna, 0, 0);
        File shown = new File(Environment.getExternalStorageDirectory(), "Android/data/" + chat.getPackageName() + "/shooting/picture_" + next.getMid() + ".jpg");
        waitFor(shown::exists, 10000);
    }

    @Test
    public void messagesSentWhileAwayAreCountedThenFetchedWhenTheChatOpens() {
        Peer anna = peer("安娜");
        // No main screen is open yet, so the app has no chat socket to receive these on.
        anna.send(me, 1, "你在吗");
        anna.send(me, 1, "看到回我");
        MainActivity main = openMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        ListView list = main.findViewById(R.id.lv_fragment_unread);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && "2".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_unread_num)), 10000);
        assertEquals("看到回我", text(list.getAdapter().getView(0, null, list), R.id.tv_unread_content));

        ChatActivity chat = openChat(anna);
        waitFor(() -> shown(chat, "你在吗") != null && shown(chat, "看到回我") != null, 10000);
    }

    @Test
    public void aPictureChosenInTheViewerComesBackChosenAndIsSent() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        MomentsTest.MediaStoreProvider.photo(app, "lake.png", 400, 300);
        ChatActivity chat = openChat(anna);
        // Position 1 with id 0 taps the whole photo row, which opens the viewer.
        tap(picturesPanel(chat), 1, 0);
        Intent toViewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), toViewer.getComponent().getClassName());
        ImageViewActivity viewer = open(Robolectric.buildActivity(ImageViewActivity.class, toViewer)).get();
        ((CompoundButton) viewer.findViewById(R.id.cb_image_view_select)).setChecked(true);
        viewer.findViewById(R.id.iv_image_view_close).performClick();
        // The viewer's result is fed back by hand, since Robolectric does not deliver it.
        shadowOf(chat).receiveResult(toViewer, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // One photo is now chosen, shown in the send button's count.
        assertEquals("发送(1)", text(chat.getWindow().getDecorView(), R.id.tv_fragment_image_send));
        chat.findViewById(R.id.tv_fragment_image_send).performClick();
        waitFor(() -> anna.got("cp") != null, 20000);
        assertEquals(2, anna.got("cp").optInt("type"));
    }

    @Test
    public void typingIsShownToThePeerAndThePeersTypingShowsItsDots() throws Exception {
        openMain();
        Peer anna = peer("安娜");
        ChatActivity chat = openChat(anna);
        ((EditText) chat.findViewById(R.id.et_emotion_main)).setText("你");
        waitFor(() -> anna.got("input") != null, 10000);
        assertEquals("1", anna.got("input").optString("status"));
        assertEquals(me.id, anna.got("input").optInt("fid"));

        // tid names the receiving user as a string.
        anna.socket.emit("input", new JSONObject().put("tid", String.valueOf(me.id)).put("status", "1"));
        waitFor(() -> chat.findViewById(R.id.inputImage).getVisibility() == View.VISIBLE, 10000);
        anna.socket.emit("input", new JSONObject().put("tid", String.valueOf(me.id)).put("status", "0"));
        waitFor(() -> chat.findViewById(R.id.inputImage).getVisibility() == View.GONE, 10000);
    }

    // ---- helpers ----
    /** anna sends a picture (clear.png, blurred copy blur.png) at price, burning after reading or not; its row in the chat. */
    private static CPListModel receivePicture(ChatActivity chat, Peer anna, int price, int burn) throws Exception {
        byte[] png = pngBytes();
        state().putFile("clear.png", "image/png", png);
        state().putFile("blur.png", "image/png", png);
        // nanoTime makes each call's mid unique, so pictures sent within one test never share a
        // row.
        String mid = "pic" + System.nanoTime();
        anna.emit("cp", new JSONObject().put("mid", mid).put("tid", String.valueOf(StaticConstantClass.userInfoBean.getUser_id()))
                .put("type", 2).put("content", "clear.png").put("cover", "blur.png").put("size", "{40,30}")
                .put("price", price).put("burn", burn));
        waitFor(() -> rowWithMid(chat, mid) != null, 10000);
        return rowWithMid(chat, mid);
    }

    /** Taps the received picture, checks the price asked and agrees; the viewer it opens. */
    private static Intent confirmToSee(ChatActivity chat, CPListModel row, String asked) {
        rowOf(chat, row).findViewById(R.id.iv_chat_user_talk_me_pic).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(asked, ((TextView) ask.findViewById(R.id.tv_look_file_content)).getText().toString());
        ask.findViewById(R.id.tv_look_file_submit).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(LookImageActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer;
    }

    /**
     * A 40×30 solid green PNG, encoded by the Bitmap.compress call.
     */
    private static byte[] pngBytes() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Opens the chat's pictures panel, with storage and camera allowed, once its photos are listed. */
    private RecyclerView picturesPanel(ChatActivity chat) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.tv_emotion_main_image).performClick();
        RecyclerView photos = chat.findViewById(R.id.rv_fragment_image_photo);
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() > 0, 10000);
        return photos;
    }

    /** Taps the view id (0: the whole row) of the list's row at position, laid out as on screen. */
    private static void tap(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idleFor(600);
    }

    /** Opens the chat's gift panel and waits until its gifts and the balance shown have loaded. */
    private static View giftPanel(ChatActivity chat, String balance) {
        chat.findViewById(R.id.tv_emotion_main_gift).performClick();
        EmotionMainFragment bar = ReflectionHelpers.getField(chat, "emotionMainFragment");
        View panel = bar.getGiftFragment().getView();
        ViewPager pages = panel.findViewById(R.id.viewpager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0, 10000);
        waitFor(() -> balance.equals(text(panel, R.id.tv_money)), 10000);
        return panel;
    }

    /** Picks the gift at index on the panel's first page and taps send. */
    private static void sendGift(View panel, int index) {
        ViewPager pages = panel.findViewById(R.id.viewpager);
        GridView gifts = (GridView) pages.getChildAt(0);
        gifts.performItemClick(gifts.getAdapter().getView(index, null, gifts), index, index);
        panel.findViewById(R.id.btn_send).performClick();
    }

    /** peer's home page, once its profile has loaded. */
    private NewPersonalActivity homePageOf(Peer peer) {
        Intent intent = new Intent(app, NewPersonalActivity.class);
        intent.putExtra("user_id", String.valueOf(peer.user.id));
        NewPersonalActivity page = open(Robolectric.buildActivity(NewPersonalActivity.class, intent)).get();
        waitFor(() -> peer.user.name.equals(((TextView) page.findViewById(R.id.name)).getText().toString()), 10000);
        return page;
    }

    /** The chat's view of row, as its list shows it. */
    private static View rowOf(ChatActivity chat, CPListModel row) {
        ListView talk = chat.findViewById(R.id.chatListView);
        int at = 0;
        while (talk.getAdapter().getItem(at) != row) {
            at++;
        }
        return talk.getAdapter().getView(at, null, talk);
    }

    /** A file in dir holding bytes, or null. */
    private static File fileWith(File dir, byte[] bytes) {
        try {
            for (File f : dir.listFiles()) {
                if (java.util.Arrays.equals(bytes, Files.readAllBytes(f.toPath()))) {
                    return f;
                }
            }
            return null;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Holds the voice button for ms, the microphone recording clip meanwhile (Robolectric's
     * recorder writes nothing, so the clip is written where the recorder was pointed).
     */
    private static void hold(ChatActivity chat, long ms, byte[] clip) throws Exception {
        View button = chat.findViewById(R.id.recordVoice);
        File voices = new File(Environment.getExternalStorageDirectory(), "Android/data/" + chat.getPackageName() + "/voices");
        File[] before = voices.listFiles();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (File f : voices.listFiles()) {
            if (before == null || !java.util.Arrays.asList(before).contains(f)) {
                Files.write(f.toPath(), clip);
            }
        }
        Thread.sleep(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Opens the chat with peer as the message list does. */
    private ChatActivity openChat(Peer peer) {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("chatName", peer.user.name);
        intent.putExtra("chatId", "" + peer.user.id);
        intent.putExtra("fromPersonPage", false);
        intent.putExtra("headimg", "");
        ChatActivity chat = open(Robolectric.buildActivity(ChatActivity.class, intent)).get();
        idleFor(1000);
        return chat;
    }

    /** Types text into the chat's input bar and taps send. */
    private static void type(ChatActivity chat, String text) {
        EditText input = chat.findViewById(R.id.et_emotion_main);
        input.setText(text);
        chat.findViewById(R.id.tv_emotion_main_send).performClick();
    }

    /** The chat's row holding content, or null. */
    private static CPListModel shown(ChatActivity chat, String content) {
        // Returns the first matching row; if two rows share content, the earlier one wins.
        return rowWhere(chat, row -> content.equals(row.getContent()));
    }

    private static CPListModel rowWithMid(ChatActivity chat, String mid) {
        return rowWhere(chat, row -> mid.equals(row.getMid()));
    }

    /**
     * Scans the chat's list in order and skips items that are not CPListModel. A missing adapter
     * gives null, so waitFor can call this before the list is set up.
     */
    private static CPListModel rowWhere(ChatActivity chat, java.util.function.Predicate<CPListModel> which) {
        ListView talk = chat.findViewById(R.id.chatListView);
        for (int i = 0; talk.getAdapter() != null && i < talk.getAdapter().getCount(); i++) {
            Object item = talk.getAdapter().getItem(i);
            if (item instanceof CPListModel && which.test((CPListModel) item)) {
                return (CPListModel) item;
            }
        }
        return null;
    }

    /** Opens the chat's menu and picks entry, once the blacklist status has put it there. */
    private static void chooseFromMenu(ChatActivity chat, String entry) {
        waitFor(() -> ReflectionHelpers.getField(chat, "menuValues") != null
                && java.util.Arrays.asList((String[]) ReflectionHelpers.getField(chat, "menuValues")).contains(entry), 10000);
        int index = java.util.Arrays.asList((String[]) ReflectionHelpers.getField(chat, "menuValues")).indexOf(entry);
        chat.findViewById(R.id.menu).performClick();
        ListView menu = ((ReportUserDialog) ReflectionHelpers.getField(chat, "menuReportUserDialog")).getListView();
        menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, index);
    }


    /**
     * Waits for the app's chat socket to connect, so peers' messages reach the app as soon as a
     * test sends them.
     */
    private MainActivity openMain() {
        mainScreen = open(Robolectric.buildActivity(MainActivity.class));
        MainActivity main = mainScreen.get();
        waitFor(() -> StaticConstantClass.mChatSocketClient != null
                && StaticConstantClass.mChatSocketClient.getmSocket().connected(), 10000);
        return main;
    }

    /**
     * Registers the controller before setup, so tearDown closes it even if setup throws; setup
     * drives the activity to the resumed state.
     */
    private <T extends android.app.Activity> ActivityController<T> open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup();
    }

    private Peer peer(String name) {
        // Phone numbers for peers start with "1370000", unlike me's "1390000".
        State.User user = state().addUser("1370000" + (int) (Math.random() * 9000 + 1000), name, 0);
        Peer p = new Peer(user, state().issueToken(user));
        peers.add(p);
        return p;
    }

    /**
     * The view must be a TextView, as the cast assumes.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Another user of the app, on a chat socket of their own. */
    static final class Peer {
        final State.User user;
        final Socket socket;
        /**
         * Filled from the socket's threads while tests read it, hence a copy-on-write list.
         */
        final List<Object[]> received = new CopyOnWriteArrayList<>();

        Peer(State.User user, String token) {
            this.user = user;
            try {
                IO.Options options = new IO.Options();
                // forceNew gives the peer a connection of its own instead of sharing one with
                // another socket to the same address.
                options.forceNew = true;
                // The same query parameters a user's chat socket sends: token, id and chat=1.
                options.query = "user_token=" + token + "&user_id=" + user.id + "&chat=1";
                // Its own HTTP client, as viewer() gives its sockets: the shared one runs at most
                // five connections to a host at a time, and other sockets' long polls may hold them.
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                options.callFactory = client;
                options.webSocketFactory = client;
                socket = IO.socket("http://" + server.state().socketAddress(), options);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Each event is stored as its name and its first argument, the JSON object the server
            // sent.
            for (String event : new String[]{"cp", "cprd", "input", "offline"}) {
                socket.on(event, args -> received.add(new Object[]{event, args[0]}));
            }
            // once registers for the first connect only, so a reconnect cannot count the latch
            // down again.
            CountDownLatch connected = new CountDownLatch(1);
            socket.once(Socket.EVENT_CONNECT, args -> connected.countDown());
            socket.connect();
            await(connected);
        }

        /** The data of the last event of that name received, or null. */
        JSONObject got(String event) {
            // Keeps the last match, since later events of the same name replace earlier ones.
            JSONObject last = null;
            for (Object[] e : received) {
                if (e[0].equals(event)) {
                    last = (JSONObject) e[1];
                }
            }
            return last;
        }

        /** Emits event with data and returns the ack's arguments. */
        Object[] emit(String event, JSONObject data) {
            // A one-element array lets the ack lambda hand its arguments back.
            Object[][] reply = new Object[1][];
            CountDownLatch acked = new CountDownLatch(1);
            // The Ack cast picks the emit overload that takes an ack callback.
            socket.emit(event, data, (Ack) args -> {
                reply[0] = args;
                acked.countDown();
            });
            await(acked);
            return reply[0];
        }

        /**
         * Sends a message of type to another user, free and not burning; nanoTime makes the mid
         * unique. Returns the server's ack arguments, whose count tells a blocked send from a
         * normal one.
         */
        Object[] send(State.User to, int type, String content) {
            try {
                return emit("cp", new JSONObject().put("mid", "m" + System.nanoTime()).put("tid", String.valueOf(to.id))
                        .put("type", type).put("content", content).put("price", 0).put("burn", 0));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Waits at most 10 seconds and turns a timeout or an interrupt into a test failure.
         */
        private static void await(CountDownLatch latch) {
            try {
                if (!latch.await(10, TimeUnit.SECONDS)) {
                    throw new AssertionError("no answer from the chat socket");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
