/*
 * Exercises the viewer's side of a live room under Robolectric. setUp puts an anchor on air and
 * signs in a viewer. enter builds StreamLookActivity from a list of rooms, and each test then
 * drives the room's views while checking the server's shared state and what other sockets hear.
 * Extra viewers join as sockets kept in others, open records each room it makes in opened, and
 * controller holds the one StreamLookActivity, so tearDown can disconnect, destroy and close them
 * in a fixed order. Helpers find views and dialogs by class, text or fragment tag, and wait for
 * them to show because the replies that fill them arrive later.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.fragment.LoginDialogFragment;
import com.zaldavo.priveria.fragment.livefragment.AnchorFragment;
import com.zaldavo.priveria.server.LivePaths;
import com.zaldavo.priveria.server.MePaths;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.services.DownLoadGiftService;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.LiveEndUI;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.player.KSYFloatingPlayer;
import com.zaldavo.priveria.utils.GiftListView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;

/** The live room as a viewer: entering and swiping rooms, chat, gifts, red packets, follows, panels, the end. */
public class LiveWatchTest extends AppTestBase {

    /**
     * The anchor whose room each test watches; follow, card and guard checks look up relations
     * against this user.
     */
    private State.User anchor;
    /**
     * The anchor's room, opened in setUp and closed in tearDown through opened.
     */
    private State.Room room;
    /**
     * The signed-in viewer. Tests set its coins directly before opening the room, which sets the
     * balance the gift panel must show.
     */
    private State.User me;
    /**
     * Sockets of extra viewers, disconnected in tearDown after the app's own room socket.
     */
    private final java.util.List<Socket> others = new ArrayList<>();
    /**
     * Rooms made by open, each closed in tearDown once the activity and any pending replies are
     * done.
     */
    private final java.util.List<State.Room> opened = new ArrayList<>();
    /**
     * The single StreamLookActivity built by enter. It stays null when a test never enters a room,
     * which tearDown checks.
     */
    private ActivityController<StreamLookActivity> controller;

    @Before
    public void setUp() {
        // The anchor goes on air before the viewer signs in, and the viewer starts with no coins.
        anchor = state().addUser(phone(), "主播", 0);
        room = open(anchor);
        me = login("观众", 0);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The room's socket first, so no room message comes after the test; then replies already
        // on their way land while this test still runs.
        StaticConstantClass.disconnectSocket();
        for (Socket s : others) {
            s.disconnect();
        }
        // controller is null when the test never entered a room, so destroy is skipped.
        try {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        } finally {
            // Ten rounds of main-looper idling with a 30 ms sleep run in finally, so they happen
            // even when destroy throws. Only after them are the rooms closed and the static user
            // info cleared.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            for (State.Room r : opened) {
                state().closeRoom(r);
            }
            // Cleared so the next test does not start with this test's signed-in user in the
            // static field.
            StaticConstantClass.userInfoBean = null;
        }
    }

    @Test
    public void enteringARoomPlaysItAndJoinsItsSocket() {
        AnchorFragment fragment = enter(room);
        // The room plays through the shared floating player instance, which must report that it is
        // playing.
        waitFor(() -> KSYFloatingPlayer.getInstance().getKSYMediaPlayer(RuntimeEnvironment.getApplication()).isPlaying(), 10000);
        waitFor(() -> live().viewers(room).contains(me), 10000);

        State.User other = state().addUser(phone(), "路人", 0);
        viewer(other, room, others);
        TextView count = fragment.getView().findViewById(R.id.id);
        // 观众2 counts the signed-in viewer and the socket viewer.
        waitFor(() -> count.getText().toString().equals("观众2"), 10000);
        RecyclerView heads = fragment.getView().findViewById(R.id.head_list);
        // The head list holds one entry per viewer, two here.
        waitFor(() -> heads.getAdapter().getItemCount() == 2, 10000);
    }

    @Test
    public void swipingLeavesTheRoomAndJoinsTheNext() {
        State.Room next = open(state().addUser(phone(), "下一位", 0));
        // Both rooms go into the pager's list, and the activity starts on the first.
        AnchorFragment fragment = enter(room, next);
        waitFor(() -> live().viewers(room).contains(me), 10000);
        ViewPager pager = controller.get().findViewById(R.id.view_pager);

        // Moving one page without animation must move the viewer, on the server, from the first
        // room to the next.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        waitFor(() -> live().viewers(next).contains(me) && !live().viewers(room).contains(me), 10000);
        // The AnchorFragment found on entering stays in use after the swipe; its anchorId label
        // must end with ":" and the next anchor's id.
        TextView anchorId = fragment.getView().findViewById(R.id.anchorId);
        waitFor(() -> anchorId.getText().toString().endsWith(":" + next.anchor.id), 10000);

        // Going back one page reverses the move on the server.
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        waitFor(() -> live().viewers(room).contains(me) && !live().viewers(next).contains(me), 10000);
    }

    @Test
    public void chatAndBulletsReachTheRoomAndABlankLineSendsNothing() {
        // 100 coins leave enough to pay for the one bullet beyond the free ones.
        me.coins = 100;
        AnchorFragment fragment = enter(room);
        List<JSONObject> heard = heard(viewer(state().addUser(phone(), "路人", 0), room, others));
        waitFor(() -> live().viewers(room).size() == 2, 10000);

        // The chat bar opens SoftInputFragment, whose text field and send button serve both chat
        // and bullets.
        fragment.getView().findViewById(R.id.chat_layout).performClick();
        DialogFragment input = dialog(fragment, "SoftInputFragment");
        EditText text = input.getDialog().findViewById(R.id.etInput);
        View send = input.getDialog().findViewById(R.id.sendInput);
        // A line of spaces is sent first; afterwards the room must hear exactly one chat message,
        // the real one.
        text.setText("   ");
        send.performClick();
        text.setText("大家好");
        // Idles past a second before each send after the first, as the other repeated taps in this
        // class do.
        idleFor(1100);
        send.performClick();
        waitFor(() -> said(heard, "chat", "大家好"), 10000);
        assertEquals(1, count(heard, "chat"));
        ListView comments = fragment.getView().findViewById(R.id.list_view);
        waitFor(() -> shows(comments, "大家好"), 10000);

        // Runs FREE_BULLETS + 1 rounds. With FREE_BULLETS = 3, bullets 0 to 3 are sent and only
        // the fourth is charged, leaving 100 − BULLET_PRICE coins.
        for (int i = 0; i <= LivePaths.FREE_BULLETS; i++) {
            // The bullet box is fetched again each round and ticked only if it reads unchecked, so
            // every send goes as a bullet.
            CheckBox bullet = input.getDialog().findViewById(R.id.checkbox);
            if (!bullet.isChecked()) {
                bullet.performClick();
            }
            text.setText("弹幕" + i);
            idleFor(1100);
            send.performClick();
            // The line is copied into a final local so the wait's lambda can use it; each round
            // waits for its own bullet before the next begins.
            String line = "弹幕" + i;
            waitFor(() -> said(heard, "send_bullet", line), 10000);
        }
        // The coins are checked only after all rounds; a charge for any free bullet would leave
        // less than 100 − BULLET_PRICE.
        waitFor(() -> me.coins == 100 - LivePaths.BULLET_PRICE, 10000);
    }

    @Test
    public void aBulletLeavesTheRoomOnceAcross() throws Exception {
        AnchorFragment fragment = enter(room);
        Socket other = viewer(state().addUser(phone(), "路人", 0), room, others);
        // Two viewers means the other socket is in the room before it sends.
        waitFor(() -> live().viewers(room).size() == 2, 10000);
        // The room's first bullet goes to the lower lane.
        ViewGroup lane = fragment.getView().findViewById(R.id.danmu_two);

        // A one-element array lets the listener, an inner class, count the views added to the
        // lane.
        int[] shown = {0};
        lane.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // The bullet comes from the other viewer's socket, so this app only receives and shows it.
        other.emit("send_bullet", new JSONObject().put("content", "飘过"));
        // Exactly one view must be added to the lane for the one bullet.
        waitFor(() -> shown[0] == 1, 10000);
        // Its fade in and 5 s slide across.
        idleFor(7000);
        // After the 7 s idle, longer than the fade and the slide, the lane must be empty again, so
        // the bullet view has been removed.
        assertEquals(0, lane.getChildCount());
    }

    @Test
    public void aGiftFromThePanelShowsInTheRoomAndCostsPriceTimesCount() {
        // The heart costs 3; gift reuses the heart if an earlier test already added it.
        State.Gift heart = gift("小心心", 3, 1);
        // 300 coins against 99 hearts at 3 each, 297 in all, leaves 3.
        me.coins = 300;
        // The catalogue is loaded into the app's gift database before the room opens, so the panel
        // can list the heart.
        loadGifts();
        // The count chosen last time (99 of the count list).
        MyShareperference.saveGiftCustomerNumber(RuntimeEnvironment.getApplication(), 99);
        AnchorFragment fragment = enter(room);
        List<JSONObject> heard = heard(viewer(state().addUser(phone(), "路人", 0), room, others));
        waitFor(() -> live().viewers(room).size() == 2, 10000);

        fragment.clickGiveGift();
        // panel returns only after the balance shows the 300 coins.
        DialogFragment panel = panel(fragment, "300");
        pick(panel, heart);
        panel.getDialog().findViewById(R.id.btn_send).performClick();
        // Any send_gift message matches, whatever its content; the gift id and the saved count of
        // 99 are checked next.
        waitFor(() -> said(heard, "send_gift", null), 10000);
        assertEquals(String.valueOf(heart.id), first(heard, "send_gift").optString("gift_id"));
        assertEquals(99, first(heard, "send_gift").optInt("multi_num"));
        // 300 − 99 × 3 = 3 must be left on the server and shown in the panel.
        waitFor(() -> me.coins == 3, 10000);
        TextView balance = panel.getDialog().findViewById(R.id.tv_money);
        waitFor(() -> balance.getText().toString().equals("3"), 10000);
        ViewGroup strip = fragment.getView().findViewById(R.id.gift_lay_parent);
        // The room's gift strip shows a row with text once the gift is displayed.
        waitFor(() -> find(strip, TextView.class) != null, 10000);

        // A second send of 99 needs 297 coins but only 3 are left, so ShortcutPayFragment opens
        // and the room still hears only one send_gift.
        panel.getDialog().findViewById(R.id.btn_send).performClick();
        dialog(fragment, "ShortcutPayFragment");
        assertEquals(1, count(heard, "send_gift"));
    }

    @Test
    public void aGiftRowSlidesInFromItsOwnWidthToTheLeft() throws Exception {
        State.Gift heart = gift("小心心", 3, 1);
        loadGifts();
        AnchorFragment fragment = enter(room);
        // The fan's socket starts with 3 coins, enough for one heart.
        Socket fan = viewer(state().addUser(phone(), "粉丝", 3), room, others);
        waitFor(() -> live().viewers(room).size() == 2, 10000);
        ViewGroup strip = fragment.getView().findViewById(R.id.gift_lay_parent);
        // leftmost starts at 0, and each pre-draw pass lowers it to the first row's infoRl
        // translationX, so it keeps the furthest left position the slide reached.
        float[] leftmost = {0};
        strip.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (strip.getChildCount() > 0) {
                leftmost[0] = Math.min(leftmost[0], strip.getChildAt(0).findViewById(R.id.infoRl).getTranslationX());
            }
            return true;
        });

        // The gift comes from the fan's socket, so only the animation in this app is observed.
        fan.emit("send_gift", new JSONObject().put("id", heart.id).put("multi_num", 1));
        waitFor(() -> strip.getChildCount() > 0, 10000);
        // Half a second of idling lets the slide play out frame by frame.
        idleFor(500);
        // The furthest left point must be exactly minus the row's width; for example, a 300 px row
        // starts its slide at −300.
        assertEquals(-strip.getChildAt(0).getWidth(), leftmost[0], 0);
    }

    @Test
    public void aTypedGiftCountOpensThePanelAgainWithIt() {
        AnchorFragment fragment = enter(room);
        // The panel's count list, last entry (自定义): the panel closes and asks for a count.
        fragment.doSendGiftEvent(StaticConstantClass.OPEN_GIFT_NUMBER, 0, new Intent());
        // GiftNumFragment asks for the count, and sending 520 must reopen GiftFragment with 520 in
        // its number field.
        DialogFragment input = dialog(fragment, "GiftNumFragment");
        ((EditText) input.getDialog().findViewById(R.id.etInput)).setText("520");
        input.getDialog().findViewById(R.id.sendInput).performClick();
        DialogFragment panel = dialog(fragment, "GiftFragment");
        assertEquals("520", ((TextView) panel.getDialog().findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void holdingTheQuickGiftSendsItUntilTheCoinsRunOut() {
        State.Gift heart = gift("小心心", 3, 1);
        // 6 coins buy exactly two hearts at 3 each.
        me.coins = 6;
        loadGifts();
        AnchorFragment fragment = enter(room);
        waitFor(() -> live().viewers(room).contains(me), 10000);
        fragment.clickGiveGift();
        DialogFragment panel = panel(fragment, "6");
        pick(panel, heart);
        panel.getDialog().findViewById(R.id.btn_send).performClick();
        // The panel send uses up the first heart, leaving 3.
        waitFor(() -> me.coins == 3, 10000);
        panel.getDialog().dismiss();
        View quick = fragment.getView().findViewById(R.id.selectGiftRelative);
        // Once the panel is dismissed, the quick gift button shows in the room.
        waitFor(quick::isShown, 10000);

        // Pressing and holding keeps sending: the second heart takes the last 3 coins, and the
        // next send, with 0 coins, opens ShortcutPayFragment before the finger lifts.
        quick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        dialog(fragment, "ShortcutPayFragment");
        quick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // After the finger lifts, the balance is still 0; the shortcut pay sheet charged nothing.
        assertEquals(0, me.coins);
    }

    @Test
    public void theQuickGiftSendsFromABalanceBeyondTheIntRange() {
        State.Gift heart = gift("小心心", 3, 1);
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the balance must travel as a long
        // through both the panel and the quick gift.
        me.coins = 3000000000L;
        loadGifts();
        AnchorFragment fragment = enter(room);
        waitFor(() -> live().viewers(room).contains(me), 10000);
        fragment.clickGiveGift();
        DialogFragment panel = panel(fragment, "3000000000");
        pick(panel, heart);
        panel.getDialog().findViewById(R.id.btn_send).performClick();
        // One heart from the panel: 3000000000 − 3 = 2999999997.
        waitFor(() -> me.coins == 2999999997L, 10000);
        panel.getDialog().dismiss();
        View quick = fragment.getView().findViewById(R.id.selectGiftRelative);
        waitFor(quick::isShown, 10000);

        quick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding the quick gift must send at least one more heart from that balance before the
        // finger lifts.
        waitFor(() -> me.coins < 2999999997L, 10000);
        quick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aRedPacketRainsOnTheRoomAndATapGrabsAShare() {
        // The red packet gift is priced 0; its amount is typed on SendRedFragment instead.
        State.Gift packet = gift("红包", 0, 3);
        me.coins = 100;
        loadGifts();
        AnchorFragment fragment = enter(room);
        State.User other = state().addUser(phone(), "路人", 0);
        Socket otherApp = viewer(other, room, others);
        // The other viewer's socket collects the room's messages, including the packet's id.
        List<JSONObject> heard = heard(otherApp);
        waitFor(() -> live().viewers(room).size() == 2, 10000);

        fragment.clickGiveGift();
        DialogFragment panel = panel(fragment, "100");
        pick(panel, packet);
        panel.getDialog().findViewById(R.id.btn_send).performClick();
        // 500 is more than the 100 coins held, so ShortcutPayFragment opens instead and the
        // balance stays at 100.
        putInRedPacket(dialog(fragment, "SendRedFragment"), "500");
        dialog(fragment, "ShortcutPayFragment").dismiss();
        assertEquals(100, me.coins);
        panel.getDialog().findViewById(R.id.btn_send).performClick();
        // 100 puts in every coin; the room then hears send_packet and the balance drops to 0.
        putInRedPacket(dialog(fragment, "SendRedFragment"), "100");
        waitFor(() -> said(heard, "send_packet", null), 10000);
        assertEquals(0, me.coins);

        // The other viewer's socket grabs from the packet, using the packet_id heard in
        // send_packet.
        otherApp.emit("lottery_packet", new JSONObject(Map.of("id", first(heard, "send_packet").optString("packet_id"))));
        TextView won = fragment.getView().findViewById(R.id.tv_luckymoney_num);
        View rain = fragment.getView().findViewById(R.id.grv_luckymoney);
        // tapAPiece is retried until a falling piece takes a tap.
        waitFor(() -> tapAPiece(rain), 10000);
        waitFor(() -> won.getText().toString().startsWith("+"), 10000);
        // The viewer had 0 coins after sending, so the amount won equals the whole new balance;
        // for example, +35 goes with 35 coins.
        assertEquals("+" + me.coins, won.getText().toString());
        // The other viewer's grab must also get a share.
        waitFor(() -> other.coins > 0, 10000);

        View records = fragment.getView().findViewById(R.id.redPacketRecord);
        // The record button shows later; each check idles 500 ms first so the room's clock moves
        // on.
        waitFor(() -> {
            idleFor(500);
            return records.isShown();
        }, 10000);
        records.performClick();
        DialogFragment list = dialog(fragment, "RedPacketFragment");
        TextView whose = list.getDialog().findViewById(R.id.userNickName);
        // The packet is labelled with the sender's name, 观众 from setUp, and with its total of 100.
        waitFor(() -> whose.getText().toString().equals("观众的红包"), 10000);
        assertEquals("(100)逗米", ((TextView) list.getDialog().findViewById(R.id.totalCoins)).getText().toString());
    }

    @Test
    public void theRoomsFollowButtonFollowsTheAnchorAndGoes() {
        AnchorFragment fragment = enter(room);
        View follow = fragment.getView().findViewById(R.id.follow);
        waitFor(follow::isShown, 10000);
        // Following from the room must be recorded on the server and must hide the follow button.
        follow.performClick();
        waitFor(() -> state().isFollowing(me, anchor), 10000);
        waitFor(() -> follow.getVisibility() == View.GONE, 10000);
    }

    @Test
    public void aGuestsRoomShowsAndItsFollowButtonAsksToSignIn() {
        // Signed out and with no static user, the viewer enters as a guest. Before the room opens,
        // the app's static options take the server's clickLoginStyle.
        MyShareperference.loginOut(RuntimeEnvironment.getApplication(), null);
        StaticConstantClass.userInfoBean = null;
        StaticConstantClass.optionsBeen.clickLoginStyle = state().options.clickLoginStyle;
        AnchorFragment fragment = enter(room);
        waitFor(() -> KSYFloatingPlayer.getInstance().getKSYMediaPlayer(RuntimeEnvironment.getApplication()).isPlaying(), 10000);
        View follow = fragment.getView().findViewById(R.id.follow);
        waitFor(follow::isShown, 10000);
        follow.performClick();
        // A guest's follow tap must show LoginDialogFragment instead of following.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialogFragment, 10000);
    }

    @Test
    public void theAnchorsCardFollowsAndUnfollowsAndTheRoomButtonFollowsSuit() {
        AnchorFragment fragment = enter(room);
        View roomFollow = fragment.getView().findViewById(R.id.follow);
        waitFor(roomFollow::isShown, 10000);
        // The anchor's head opens their PersonalFragment card, which is ready once its name shows.
        fragment.getView().findViewById(R.id.head_live_img).performClick();
        DialogFragment card = dialog(fragment, "PersonalFragment");
        TextView name = card.getDialog().findViewById(R.id.name);
        waitFor(() -> name.getText().toString().equals("主播"), 10000);

        // Following from the card must also hide the room's follow button.
        card.getDialog().findViewById(R.id.follow).performClick();
        waitFor(() -> state().isFollowing(me, anchor) && !roomFollow.isShown(), 10000);
        card.getDialog().findViewById(R.id.follow).performClick();
        // A second tap asks to confirm the unfollow. 确定 confirms it, and the room's button comes
        // back at full opacity.
        choose(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> !state().isFollowing(me, anchor) && roomFollow.isShown(), 10000);
        assertEquals(1f, roomFollow.getAlpha(), 0f);
    }

    @Test
    public void aFollowTapOnTheCardBeforeItHasLoadedDoesNothing() {
        AnchorFragment fragment = enter(room);
        fragment.getView().findViewById(R.id.head_live_img).performClick();
        // The card shows at once; its profile reply has not landed yet.
        fragment.getFragmentManager().executePendingTransactions();
        DialogFragment card = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("PersonalFragment");
        // A follow tap at this point must do nothing: after the name loads, the viewer still does
        // not follow the anchor.
        card.getDialog().findViewById(R.id.follow).performClick();
        TextView name = card.getDialog().findViewById(R.id.name);
        waitFor(() -> name.getText().toString().equals("主播"), 10000);
        assertTrue(!state().isFollowing(me, anchor));
    }

    @Test
    public void theFollowPromptFollowsOrOpensTheGiftPanel() {
        AnchorFragment fragment = enter(room);
        waitFor(() -> live().viewers(room).contains(me), 10000);
        // 20 s of idling with the viewer in the room brings up AttentionAndGiveGiftFragment.
        idleFor(20000);
        DialogFragment prompt = dialog(fragment, "AttentionAndGiveGiftFragment");
        // The prompt's follow button must follow the anchor and hide the room's follow button.
        prompt.getDialog().findViewById(R.id.attention).performClick();
        waitFor(() -> state().isFollowing(me, anchor), 10000);
        waitFor(() -> !fragment.getView().findViewById(R.id.follow).isShown(), 10000);

        // The same prompt's gift button must open the gift panel.
        prompt.getDialog().findViewById(R.id.give_gift_btn).performClick();
        dialog(fragment, "GiftFragment");
    }

    @Test
    public void aReportFromTheCardReachesTheServerAndCancelSendsNothing() {
        AnchorFragment fragment = enter(room);
        fragment.getView().findViewById(R.id.head_live_img).performClick();
        DialogFragment card = dialog(fragment, "PersonalFragment");
        card.getDialog().findViewById(R.id.report).performClick();
        // The first report is cancelled; after a second's idle, the second report picks 恶意谩骂.
        choose(ShadowDialog.getLatestDialog(), "取消");
        idleFor(1100);
        card.getDialog().findViewById(R.id.report).performClick();
        choose(ShadowDialog.getLatestDialog(), "恶意谩骂");
        // Reports are kept as the viewer's id and the reason, for example "42:恶意谩骂" for viewer 42.
        // Exactly one may exist, so the cancelled report sent nothing.
        List<String> reports = state().me.profile(anchor).reports;
        waitFor(() -> reports.contains(me.id + ":恶意谩骂"), 10000);
        assertEquals(1, reports.size());
    }

    @Test
    public void aManagerMutesAndPutsOutAViewerFromTheirCard() {
        // The viewer is made one of the anchor's managers before entering the room.
        live().managersOf(anchor).add(me.id);
        State.User other = state().addUser(phone(), "捣乱的", 0);
        AnchorFragment fragment = enter(room);
        Socket otherApp = viewer(other, room, others);
        List<JSONObject> heard = heard(otherApp);
        // cardOf opens the other viewer's card from the room's viewer list.
        DialogFragment card = cardOf(fragment, "捣乱的");

        // The manager button opens a plain dialog, found as the latest one shown.
        card.getDialog().findViewById(R.id.manager).performClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        // forbid must mute the other viewer for this anchor and tell that viewer's socket.
        manage.findViewById(R.id.forbid).performClick();
        waitFor(() -> live().mutedBy(anchor).contains(other.id), 10000);
        waitFor(() -> said(heard, "forbid", null), 10000);
        // kick_out must remove the other viewer from the room and record the kick on the live
        // room.
        manage.findViewById(R.id.kick_out).performClick();
        waitFor(() -> !live().viewers(room).contains(other), 10000);
        assertTrue(live().live(room).kicked.contains(other.id));
    }

    @Test
    public void aWhisperFromTheCardReachesThatViewerAndNonMembersGetTheVipSheet() {
        State.User other = state().addUser(phone(), "悄悄", 0);
        AnchorFragment fragment = enter(room);
        List<JSONObject> heard = heard(viewer(other, room, others));
        DialogFragment card = cardOf(fragment, "悄悄");
        // For a non-member, the whisper tap brings up VipBaseFragment instead of the whisper box.
        card.getDialog().findViewById(R.id.say).performClick();
        dialog(fragment, "VipBaseFragment");

        // Member status is set on the app's static user; after a second's idle, the tap opens
        // PillowTalkFragment.
        StaticConstantClass.userInfoBean.setMember(1);
        idleFor(1100);
        card.getDialog().findViewById(R.id.say).performClick();
        DialogFragment whisper = dialog(fragment, "PillowTalkFragment");
        ((EditText) whisper.getDialog().findViewById(R.id.etInput)).setText("只对你说");
        whisper.getDialog().findViewById(R.id.sendInput).performClick();
        waitFor(() -> said(heard, "send_whisper", "只对你说"), 10000);
        // The whisper reaches the chosen viewer's socket carrying the sender's id, and it also
        // shows in the sender's own comment list.
        assertEquals(me.id, first(heard, "send_whisper").optInt("user_id"));
        ListView comments = fragment.getView().findViewById(R.id.list_view);
        waitFor(() -> shows(comments, "只对你说"), 10000);
    }

    @Test
    public void theRoomsEndShowsTheEndPageWithOtherRooms() {
        // A second room stays on air so the end page has at least one other room to suggest.
        open(state().addUser(phone(), "还在播", 0));
        AnchorFragment fragment = enter(room);
        waitFor(() -> live().viewers(room).contains(me), 10000);
        // Ending the room from the server side must replace the room with LiveEndUI.
        live().endRoom(room);
        LiveEndUI[] end = new LiveEndUI[1];
        waitFor(() -> (end[0] = find(controller.get().getWindow().getDecorView(), LiveEndUI.class)) != null, 10000);
        GridView rooms = end[0].findViewById(R.id.gv_live_end_content);
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0, 10000);
        // Each suggested room is looked up by its live id: none may be the ended room, and all
        // must still be on air.
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            State.Room shown = state().room(((LiveListBean) rooms.getAdapter().getItem(i)).getLive_id());
            assertTrue(shown != room && shown.onAir);
        }
    }

    @Test
    public void theSidePanelsShowTheRoomsStanding() {
        State.Gift heart = gift("小心心", 3, 1);
        // 30 coins and two hearts at 3 each leave the fan with 30 − 6 = 24.
        State.User fan = state().addUser(phone(), "大粉丝", 30);
        Socket fanApp = viewer(fan, room, others);
        waitFor(() -> live().viewers(room).contains(fan), 10000);
        // Id and count are sent as strings here, and the server still charges 2 × 3.
        fanApp.emit("send_gift", new JSONObject(Map.of("id", String.valueOf(heart.id), "multi_num", "2")));
        waitFor(() -> fan.coins == 24, 10000);
        // The heart is made a gift of the week for this test and removed in finally, because the
        // state is shared with later tests.
        state().weekGifts.add(heart.id);
        try {
            AnchorFragment fragment = enter(room);
            View hotMark = fragment.getView().findViewById(R.id.rl_list_hot_mark);
            waitFor(hotMark::isShown, 10000);
            hotMark.performClick();
            TextView place = dialog(fragment, "MyHotListFragment").getDialog().findViewById(R.id.pos);
            // The fan's gifts put the room first on the hot list.
            waitFor(() -> place.getText().toString().equals("榜上第1名"), 10000);

            View star = fragment.getView().findViewById(R.id.star_ico_img);
            waitFor(star::isShown, 10000);
            star.performClick();
            DialogFragment week = dialog(fragment, "LiveWeekstarFragmentDialog");
            RecyclerView gifts = week.getDialog().findViewById(R.id.live_weekstar_recyclerview);
            // The week-star list must show the count 2 for the heart.
            waitFor(() -> withText(gifts, "2") != null, 10000);

            fragment.getView().findViewById(R.id.showPopularLay).performClick();
            DialogFragment fans = dialog(fragment, "PopupHumanFragment");
            // The popularity panel lists the fan by name.
            waitFor(() -> withText(fans.getDialog().getWindow().getDecorView(), "大粉丝") != null, 10000);
        } finally {
            state().weekGifts.remove(Integer.valueOf(heart.id));
        }
    }

    @Test
    public void aBeanRainFallsOnEveryRoomAndATapGetsAShareForTheTapperAlone() {
        AnchorFragment fragment = enter(room);
        waitFor(() -> live().viewers(room).contains(me), 10000);
        // A 50-bean rain is started with its notice text, and the room must show falling pieces to
        // tap.
        live().beanRain(50, "逗票雨来了");
        TextView won = fragment.getView().findViewById(R.id.tv_luckymoney_num);
        waitFor(() -> tapAPiece(fragment.getView().findViewById(R.id.grv_luckymoney)), 10000);
        waitFor(() -> won.getText().toString().startsWith("+"), 10000);
        // The viewer started with 0 coins, so the amount shown equals the whole balance after the
        // tap.
        assertEquals("+" + me.coins, won.getText().toString());
    }

    @Test
    public void aGuardBoughtFromTheRoomStaysUnpaid() {
        DialogFragment buy = buyGuardSheet(enter(room));
        TextView offer = buy.getDialog().findViewById(R.id.get_value_txt);
        // The sheet is ready once its offer reads 守护主播30天.
        waitFor(() -> offer.getText().toString().equals("守护主播30天"), 10000);
        buy.getDialog().findViewById(R.id.buy_guard_txt).performClick();
        // The buy tap opens a payment dialog; the test taps pay_img in the row whose label matches
        // the chosen payment entry.
        Dialog pay = ShadowDialog.getLatestDialog();
        ((View) withText(pay.getWindow().getDecorView(), "支付宝").getParent()).findViewById(R.id.pay_img).performClick();
        // With the payment cancelled, the app toasts 交易取消 and no guard is recorded for the anchor.
        waitFor(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(MePaths.guardsOf(state().me, anchor).isEmpty());
    }

    @Test
    public void aGuardSheetWithNoOffersClosesOnBuy() {
        // The server's guard offers are copied and cleared, then restored in finally for later
        // tests.
        List<MePaths.GuardOffer> offers = new ArrayList<>(state().me.guardOffers);
        state().me.guardOffers.clear();
        try {
            DialogFragment buy = buyGuardSheet(enter(room));
            TextView score = buy.getDialog().findViewById(R.id.guard_score_txt);
            // With no offers, the score reads 0 and the buy button just closes the sheet.
            waitFor(() -> score.getText().toString().equals("0"), 10000);
            buy.getDialog().findViewById(R.id.buy_guard_txt).performClick();
            waitFor(() -> !buy.isAdded(), 10000);
        } finally {
            state().me.guardOffers.addAll(offers);
        }
    }

    @Test
    public void sharingTheRoomOffersTheShareSheetAndSaysWhatTheShareGot() {
        AnchorFragment fragment = enter(room);
        fragment.getView().findViewById(R.id.share).performClick();
        DialogFragment share = dialog(fragment, "ShareFragment");
        // The share row reports a failed share with a toast, which is the case this test expects.
        share.getDialog().findViewById(R.id.rl_qq_share).performClick();
        waitFor(() -> "分享失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    // ---- helpers ----

    /** The card of a viewer of the room, opened from the viewer list behind the top heads. */
    private DialogFragment cardOf(AnchorFragment fragment, String name) {
        // The card can only be reached once both viewers, this one and the named one, are in the
        // room.
        waitFor(() -> live().viewers(room).size() == 2, 10000);
        RecyclerView heads = fragment.getView().findViewById(R.id.head_list);
        waitFor(() -> heads.getChildCount() > 0, 10000);
        // The first head opens DialogLiveRoomPeoples, whose list must hold the two viewers.
        heads.getChildAt(0).performClick();
        DialogFragment people = dialog(fragment, "DialogLiveRoomPeoples");
        RecyclerView list = people.getDialog().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);
        // rowOf matches a row by exact text; the card is ready once it shows that name.
        rowOf(list, name).performClick();
        DialogFragment card = dialog(fragment, "PersonalFragment");
        TextView shown = card.getDialog().findViewById(R.id.name);
        waitFor(() -> shown.getText().toString().equals(name), 10000);
        return card;
    }

    /** Taps the entry with that text in a list dialog. */
    private static void choose(Dialog dialog, String entry) {
        // Uses the first shown ListView in the dialog and compares String.valueOf of each item.
        // The click passes getChildAt(i), so the entry must be on screen; an entry that is not
        // found fails with AssertionError.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(entry + " not in the list");
    }

    /** The row of a list holding that text. */
    private static View rowOf(ViewGroup list, String text) {
        // Only children laid out in the list are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** The red packet sheet: types the amount and puts it in. */
    private static void putInRedPacket(DialogFragment sheet, String amount) {
        // Fills the first shown EditText, then taps the view whose text is exactly 塞钱进红包.
        find(sheet.getDialog().getWindow().getDecorView(), EditText.class).setText(amount);
        withText(sheet.getDialog().getWindow().getDecorView(), "塞钱进红包").performClick();
    }

    /** Taps the view's places until one takes the tap, the room's clock running on a frame first. */
    private static boolean tapAPiece(View view) {
        // A 50 ms idle first lets the rain move on by a frame.
        idleFor(50);
        // Probes a grid whose step is width / 40 but at least 8. A 400 px view is probed every 10
        // px starting at 5; a 200 px view every 8 px starting at 4. Only ACTION_DOWN is sent, and
        // the first tap a piece handles returns true.
        int step = Math.max(8, view.getWidth() / 40);
        for (int y = step / 2; y < view.getHeight(); y += step) {
            for (int x = step / 2; x < view.getWidth(); x += step) {
                if (view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search for a TextView with exactly that text, hidden views included.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** The gift catalogue as the app keeps it, loaded the way the start loads it. */
    private static void loadGifts() {
        // Runs the gift download service once, opens the app's gift database, and waits until the
        // catalogue's last gift is stored, which is taken here as the end of the download.
        Robolectric.buildService(DownLoadGiftService.class).create().startCommand(0, 1);
        GiftDBManger.initializeInstance(RuntimeEnvironment.getApplication());
        GiftDBManger db = GiftDBManger.getInstance();
        db.openDatabase();
        // An empty catalogue throws IndexOutOfBoundsException here.
        int last = state().gifts().get(state().gifts().size() - 1).id;
        waitFor(() -> db.queryOneGift(last) != null, 10000);
    }

    /** The gift panel the room opened, once it shows the balance. */
    private static DialogFragment panel(Fragment room, String coins) {
        DialogFragment panel = dialog(room, "GiftFragment");
        TextView balance = panel.getDialog().findViewById(R.id.tv_money);
        // The panel counts as ready only when tv_money shows exactly the expected balance.
        waitFor(() -> balance.getText().toString().equals(coins), 10000);
        return panel;
    }

    /** Taps the gift in the panel's first tab, paging its grid to the gift. */
    private static void pick(DialogFragment panel, State.Gift gift) {
        GiftListView[] grid = new GiftListView[1];
        waitFor(() -> (grid[0] = find(panel.getDialog().getWindow().getDecorView(), GiftListView.class)) != null, 10000);
        // The grid's parent pager holds one grid per page. Each page is made current without
        // animation, and the main looper is idled so its views exist.
        ViewPager pages = (ViewPager) grid[0].getParent();
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            // find returns only shown views, so this is the current page's grid.
            GiftListView shown = find(pages, GiftListView.class);
            for (int i = 0; i < shown.getAdapter().getCount(); i++) {
                if (((GiftListBean) shown.getAdapter().getItem(i)).getId() == gift.id) {
                    // performItemClick with the child at the same index needs every item of the
                    // page to be laid out. A gift found on no page fails with AssertionError.
                    shown.performItemClick(shown.getChildAt(i), i, i);
                    return;
                }
            }
        }
        throw new AssertionError("gift " + gift.title + " not in the panel");
    }

    /** The catalogue's gift of that title, added once. */
    private static State.Gift gift(String title, int price, int type) {
        // Reuses a gift of that title so repeated tests add no duplicates; otherwise it adds one
        // with the given price and type.
        for (State.Gift g : state().gifts()) {
            if (g.title.equals(title)) {
                return g;
            }
        }
        return state().addGift(title, price, type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Matches only shown views, so hidden or off-page views of that type are skipped; the find
        // in LiveHostTest has no such check.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog the room opened under that tag, once it shows (the room's clock runs on meanwhile). */
    /** Opens the sheet to buy a guard: the room's guard count, then renew on the guards' sheet. */
    private static DialogFragment buyGuardSheet(AnchorFragment fragment) {
        View guards = fragment.getView().findViewById(R.id.total_guard_layout);
        TextView count = fragment.getView().findViewById(R.id.total_guard_txt);
        // The guard area is tapped once its count has text; the renew button on the
        // LiveGuardMeFragment sheet then opens BuyGuardFragment.
        waitFor(() -> count.getText().length() > 0, 10000);
        guards.performClick();
        guards.performClick();
        dialog(fragment, "LiveGuardMeFragment").getDialog().findViewById(R.id.guard_renew_txt).performClick();
        return dialog(fragment, "BuyGuardFragment");
    }

    private static DialogFragment dialog(Fragment room, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor(() -> {
            // Idles 50 ms on each check so the room's timers keep running during the wait.
            idleFor(50);
            // The tag is looked up on the room fragment's manager first, then on the activity's,
            // so a sheet added to either is found.
            Fragment f = room.getFragmentManager().findFragmentByTag(tag);
            if (f == null) {
                f = room.getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            }
            found[0] = (DialogFragment) f;
            // Done only when the fragment's Dialog exists and is showing; a fragment that is found
            // but not yet shown keeps the wait going.
            return f != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        }, 10000);
        return found[0];
    }

    /** Every room message the socket hears, in order. */
    private static List<JSONObject> heard(Socket socket) {
        List<JSONObject> list = new CopyOnWriteArrayList<>();
        // A copy-on-write list, because the socket listener adds from its own thread while tests
        // iterate the list.
        socket.on(LivePaths.EVENT_MESSAGE, args -> list.add((JSONObject) args[0]));
        return list;
    }

    private static boolean said(List<JSONObject> heard, String type, String content) {
        for (JSONObject m : heard) {
            // A null content matches any message of that type; otherwise the content must be equal
            // too.
            if (m.optString("msg_type").equals(type) && (content == null || m.optString("content").equals(content))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject first(List<JSONObject> heard, String type) {
        for (JSONObject m : heard) {
            if (m.optString("msg_type").equals(type)) {
                return m;
            }
        }
        return null;
    }

    private static int count(List<JSONObject> heard, String type) {
        int n = 0;
        for (JSONObject m : heard) {
            // Adds one for each message of that type, so repeated sends are counted and not
            // merged.
            n += m.optString("msg_type").equals(type) ? 1 : 0;
        }
        return n;
    }

    /** Whether the room's comment list shows a line with that text. */
    private static boolean shows(ListView comments, String text) {
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            Object item = comments.getAdapter().getItem(i);
            if (item instanceof SocketMessageBean && text.equals(((SocketMessageBean) item).getContent())) {
                return true;
            }
        }
        return false;
    }

    private State.Room open(State.User anchor) {
        // Each room is titled with the anchor's name followed by 的直播间 and recorded for tearDown to
        // close.
        State.Room r = state().openRoom(anchor, anchor.name + "的直播间");
        opened.add(r);
        return r;
    }

    private static LivePaths live() {
        return LivePaths.of(server);
    }

    private static String phone() {
        // An 11-character number from "139" followed by 10000000 to 99999998, as in LiveHostTest.
        return "139" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** A signed-in user of the app, as a login leaves it. */
    private State.User login(String name, long coins) {
        State.User user = state().addUser(phone(), name, coins);
        signIn(user);
        return user;
    }

    /** Opens a live list's rooms (as the home list does) at the first of them, once its info shows. */
    private AnchorFragment enter(State.Room... list) {
        // Makes one LiveListBean per room, carrying its id, anchor, cover and play URL.
        ArrayList<LiveListBean> rooms = new ArrayList<>();
        for (State.Room r : list) {
            LiveListBean bean = new LiveListBean();
            bean.setLive_id(r.id);
            bean.setUser_id(r.anchor.id);
            bean.setCover(r.cover);
            bean.setLive_high_uri(state().playUrl(r));
            rooms.add(bean);
        }
        // The bean list is itself the only element of an outer list, put under videoList. The raw
        // ArrayList cast gets the Object list past putParcelableArrayList's Parcelable element
        // type.
        ArrayList<Object> videoList = new ArrayList<>();
        videoList.add(rooms);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamLookActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("numtype", 0);
        bundle.putParcelableArrayList("videoList", (ArrayList) videoList);
        bundle.putInt("currentItem", 0);
        intent.putExtras(bundle);
        // Stored in controller so that tearDown destroys it.
        controller = Robolectric.buildActivity(StreamLookActivity.class, intent).setup();
        AnchorFragment[] found = new AnchorFragment[1];
        // Waits until the activity's AnchorFragment has been added and has a view.
        waitFor(() -> (found[0] = anchorFragment(controller.get())) != null && found[0].getView() != null, 10000);
        // The room's info is in (live/info): its anchor shows.
        TextView anchorId = found[0].getView().findViewById(R.id.anchorId);
        waitFor(() -> anchorId.getText().toString().endsWith(":" + list[0].anchor.id), 10000);
        return found[0];
    }

    private static AnchorFragment anchorFragment(StreamLookActivity activity) {
        // The page fragment in content_frame_cnc must be added before its children are read. The
        // first AnchorFragment child is returned, and null before then.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_cnc);
        if (main == null || !main.isAdded()) {
            return null;
        }
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof AnchorFragment) {
                return (AnchorFragment) f;
            }
        }
        return null;
    }
}
