/*
 * Drives the anchor's side of a live room under Robolectric against the shared server state. Each
 * test signs in an anchor, opens the host screen through the main screen's centre button, goes
 * live through CreateLiveUI, and then checks both the views and what the server records or sends
 * out. Other users join as raw sockets through viewer, and heard collects what a socket receives
 * so that said and first can look for a message type. Controllers and sockets made along the way
 * are kept in opened and others so tearDown can close them. hostScreen holds the host screen that
 * openHostScreen built most recently, so a test can pause and resume it.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.faceunity.FURenderer;
import com.faceunity.param.BeautifulSetting;
import com.faceunity.utils.BeautifulSettingSharedPreferences;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.livefragment.AnchorFragment;
import com.zaldavo.priveria.fragment.livefragment.AnchorLiveFragment;
import com.zaldavo.priveria.server.HostPaths;
import com.zaldavo.priveria.server.LivePaths;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.renderer.FuTextureCamera;
import com.zaldavo.priveria.ui.CreateLiveUI;
import com.zaldavo.priveria.ui.LiveActivity;
import com.zaldavo.priveria.ui.LiveBanUI;
import com.zaldavo.priveria.ui.LiveEndUI;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.utils.AgoraUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.socket.client.Socket;

/** The anchor's side of the live room: going live, beauty, pause and bad network, PK, the end. */
public class LiveHostTest extends AppTestBase {

    /**
     * The signed-in anchor for the whole test. lastRoom picks rooms whose anchor is this very
     * object, and the PK checks compare message fields against its id.
     */
    private State.User me;
    /**
     * Sockets opened for extra viewers and for the rival anchor. tearDown disconnects each of
     * them, so none stays connected after the test.
     */
    private final List<Socket> others = new ArrayList<>();
    /**
     * Controllers built during the test, each walked through pause, stop and destroy in tearDown.
     * A test that destroys one itself must first remove it from this list, or it would be
     * destroyed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The host screen that openHostScreen built most recently. Tests drive its lifecycle directly
     * to pause and resume the show, and the closing test replaces it by opening a second screen.
     */
    private ActivityController<LiveActivity> hostScreen;

    @Before
    public void setUp() {
        // The anchor is created and signed in before any activity is built, so every screen the
        // test opens starts with this user's saved session.
        me = login("主播");
        state().home.authCodes.put(me.id, 1);
        // Camera, microphone and storage are granted in advance, so neither the preview nor the
        // gallery pick in goLive stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's camera shadow lists no cameras until one is registered. Registering a
        // front-facing camera at index 0 gives the preview and FuTextureCamera a device to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void tearDown() {
        // Extra sockets go first, then each controller, then the app's static room and chat
        // sockets, so the next test starts with no connection or activity left over from this one.
        for (Socket s : others) {
            s.disconnect();
        }
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        StaticConstantClass.disconnectSocket();
        StaticConstantClass.disconnectChatSocket();
    }

    @Test
    public void goingLiveCreatesAndStartsTheRoomAndTheHostSeesItsViewers() throws Exception {
        LiveActivity host = openHostScreen();
        CreateLiveUI create = find(host, CreateLiveUI.class);
        // The room already exists once the host screen has opened, but it is not yet on air.
        State.Room room = lastRoom();
        assertNotNull(room);
        assertFalse(state().roomsOnAir().contains(room));

        // Tapping start before a cover has been uploaded is turned away with a toast and leaves
        // the room off air. The idle that follows separates this tap from the start tap inside
        // goLive.
        create.findViewById(R.id.start_iv).performClick();
        assertEquals("请先上传封面", ShadowToast.getTextOfLatestToast());
        idleFor(1000);

        // goLive uploads the cover, sets the title and starts; from here the room must be on air
        // under the typed title.
        AnchorFragment anchor = goLive(host, "今晚唱歌");
        // The cover is stored under the last path segment of room.cover. For example, a cover
        // ending in /c7.png must be found by state().file("c7.png").
        assertNotNull(state().file(room.cover.substring(room.cover.lastIndexOf('/') + 1)));
        assertTrue(state().roomsOnAir().contains(room));
        assertEquals("今晚唱歌", room.title);
        ViewGroup preview = host.findViewById(R.id.live_preview_layout);
        // Once live, the preview layout holds a single view, the anchor's own picture. The PK test
        // later watches this first child being swapped.
        assertEquals(1, preview.getChildCount());

        State.User fan = state().addUser(phone(), "粉丝", 0);
        // The fan's socket joins the room as a second viewer; the anchor's own connection is the
        // first.
        Socket app = viewer(fan, room, others);
        TextView count = anchor.getView().findViewById(R.id.id);
        // 观众2 counts both connections, the anchor's and the fan's.
        waitFor(() -> count.getText().toString().equals("观众2"), 10000);
        // A chat line sent from the fan's socket must appear in the anchor's comment list, where
        // shows matches it by SocketMessageBean content.
        app.emit("send_message", new JSONObject(Map.of("content", "主播好")));
        ListView comments = anchor.getView().findViewById(R.id.list_view);
        waitFor(() -> shows(comments, "主播好"), 10000);
        // The fan gets exactly the coins for two roses, so the gift can only go through when it is
        // charged price times count. The popularity label must then read that total, for example
        // "20" for a price of 10.
        fan.coins = 2 * rose().price;
        app.emit("send_gift", new JSONObject(Map.of("id", rose().id, "multi_num", 2)));
        TextView popularity = anchor.getView().findViewById(R.id.popular_lay);
        waitFor(() -> popularity.getText().toString().equals(String.valueOf(2 * rose().price)), 10000);

        // The share button puts ShareFragment on the activity's fragment manager, where it is
        // found by tag.
        anchor.getView().findViewById(R.id.share).performClick();
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("ShareFragment") != null, 10000);
    }

    @Test
    public void aRoomThatCanNotBeMadeIsToldAndTheHostScreenCloses() {
        // The saved session keeps its user but gets a token the server never issued, so the room
        // the host screen asks for on start cannot be made.
        UserInfoBean lapsed = MyShareperference.getUserInfo(RuntimeEnvironment.getApplication());
        lapsed.setUser_token("lapsed");
        MyShareperference.saveUserInfo(RuntimeEnvironment.getApplication(), lapsed);
        // Built directly rather than through openHostScreen, so hostScreen stays unset. It is
        // still added to opened, so tearDown destroys it after the screen finishes itself.
        ActivityController<LiveActivity> host = Robolectric.buildActivity(LiveActivity.class).setup();
        opened.add(host);
        waitFor(() -> host.get().isFinishing(), 10000);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beautyChangesReachTheRendererAndTheCameraAndAreKept() throws Exception {
        LiveActivity host = openHostScreen();
        // Waits for the camera to exist and to report a positive maximum exposure compensation,
        // which shows that its parameters have been read. The exposure check further down compares
        // against that same maximum.
        waitFor(() -> AgoraUtil.getInstance().getFuTextureCamera() != null
                && AgoraUtil.getInstance().getFuTextureCamera().getMaxExposureCompensation() > 0, 10000);
        FuTextureCamera camera = AgoraUtil.getInstance().getFuTextureCamera();
        CreateLiveUI create = find(host, CreateLiveUI.class);
        // The beauty button opens UpdateBeautifulFragment and hides live_ui_layout for as long as
        // the sheet is open.
        create.findViewById(R.id.update_beautiful).performClick();
        idleFor(100);
        assertEquals(View.GONE, create.findViewById(R.id.live_ui_layout).getVisibility());
        DialogFragment sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("UpdateBeautifulFragment");
        Dialog dialog = sheet.getDialog();

        ((SeekBar) dialog.findViewById(R.id.seekBar_my)).setProgress(30);
        ((SeekBar) dialog.findViewById(R.id.seekBar_mb)).setProgress(60);
        // The filter picker's first child holds the filter items. Tapping the third item (index 2)
        // must set the renderer's filter to 2.
        ViewGroup filters = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.filterPicker)).getChildAt(0);
        ((ViewGroup) filters.getChildAt(2)).getChildAt(0).performClick();
        SeekBar exposure = dialog.findViewById(R.id.seekBar_exposure);
        // Exposure at the bar's maximum must reach the camera as its maximum compensation. The
        // camera is polled for this rather than asserted at once.
        exposure.setProgress(exposure.getMax());
        FURenderer renderer = AgoraUtil.getInstance().getFURenderer(host, false);
        // Bar progress becomes a level of progress / 100: 30 on seekBar_my gives a blur level of
        // 0.3, and 60 on seekBar_mb gives a colour level of 0.6.
        assertEquals(0.3f, renderer.getBlurLevel(), 0.001f);
        assertEquals(0.6f, renderer.getColorLevel(), 0.001f);
        assertEquals(2, renderer.getFilter());
        waitFor(() -> camera.getExposureCompensation() == camera.getMaxExposureCompensation(), 10000);

        // Dismissing the sheet brings live_ui_layout back and leaves the settings saved in
        // BeautifulSettingSharedPreferences.
        sheet.dismiss();
        idleFor(100);
        assertEquals(View.VISIBLE, create.findViewById(R.id.live_ui_layout).getVisibility());
        // Only the blur and colour levels are read back from preferences; filter and exposure are
        // checked on the renderer and the camera alone.
        BeautifulSetting kept = BeautifulSettingSharedPreferences.getBeautifulSetting(host);
        assertEquals(0.3f, kept.sBlurLevel, 0.001f);
        assertEquals(0.6f, kept.sColorLevel, 0.001f);
    }

    @Test
    public void leavingTheScreenPausesTheShowForItsViewersAndABadNetworkAsksForTheLowSpeedStream() throws Exception {
        LiveActivity host = openHostScreen();
        AnchorFragment anchor = goLive(host, "晚安");
        State.Room room = lastRoom();
        List<JSONObject> heard = heard(viewer(state().addUser(phone(), "粉丝", 0), room, others));
        // Two viewers, the anchor and the fan, means the fan is in the room before the pause is
        // announced.
        waitFor(() -> LivePaths.of(server).viewers(room).size() == 2, 10000);

        // Pausing and stopping the host activity must announce live_pause to the room, and
        // restarting it must announce live_recovery. Both steps go through hostScreen, the
        // controller behind host.
        hostScreen.pause().stop();
        waitFor(() -> said(heard, "live_pause"), 10000);
        hostScreen.restart().start().resume();
        waitFor(() -> said(heard, "live_recovery"), 10000);

        // An UPDATE_STREAM_PUSH broadcast with command 0 makes the anchor fragment show
        // NetWorkBadFragment on its own fragment manager.
        host.sendBroadcast(new Intent(StaticConstantClass.UPDATE_STREAM_PUSH).putExtra("command", 0));
        idleFor(100);
        DialogFragment notice = (DialogFragment) anchor.getFragmentManager().findFragmentByTag("NetWorkBadFragment");
        // The notice's operation button must switch the room to the low-speed stream on the
        // server, after which the notice is removed.
        notice.getDialog().findViewById(R.id.operation).performClick();
        waitFor(() -> HostPaths.of(server).isLowSpeed(room), 10000);
        waitFor(() -> anchor.getFragmentManager().findFragmentByTag("NetWorkBadFragment") == null, 10000);
    }

    @Test
    public void closingEndsTheRoomWithItsFiguresAndABanShowsTheBanPage() throws Exception {
        LiveActivity host = openHostScreen();
        AnchorFragment anchor = goLive(host, "最后一首");
        State.Room room = lastRoom();
        State.User fan = state().addUser(phone(), "粉丝", 0);
        // The fan follows the anchor before the room ends; this is the one follower the end page
        // must count.
        state().follow(fan, me);
        List<JSONObject> heard = heard(viewer(fan, room, others));
        waitFor(() -> LivePaths.of(server).viewers(room).size() == 2, 10000);

        // The close button must end the room on the server, tell its viewers with live_end, and
        // show LiveEndUI in the host activity.
        anchor.getView().findViewById(R.id.close).performClick();
        waitFor(() -> find(host, LiveEndUI.class) != null, 10000);
        assertFalse(room.onAir);
        assertTrue(said(heard, "live_end"));
        LiveEndUI end = find(host, LiveEndUI.class);
        // The fan number is 1 because exactly one user, the fan, follows the anchor.
        assertEquals("1", ((TextView) end.findViewById(R.id.tv_live_end_fan_num)).getText().toString());
        assertEquals(View.VISIBLE, end.findViewById(R.id.rl_is_liver).getVisibility());
        end.findViewById(R.id.close).performClick();
        assertTrue(host.isFinishing());
        // The finished screen leaves opened before it is destroyed here, so tearDown does not
        // destroy it again. The same test then opens a fresh host screen, which makes a new room.
        opened.remove(hostScreen);
        hostScreen.pause().stop().destroy();

        LiveActivity again = openHostScreen();
        goLive(again, "再来");
        // lastRoom keeps the last matching room in id order, so it now returns the room just made
        // instead of the one that ended.
        State.Room banned = lastRoom();
        viewer(fan, banned, others);
        waitFor(() -> LivePaths.of(server).viewers(banned).size() == 2, 10000);
        // A ban from the server must show LiveBanUI and take the room off air.
        HostPaths.of(server).ban(banned);
        waitFor(() -> find(again, LiveBanUI.class) != null, 10000);
        // The ban page's 观看人数 reads 1 while the server lists two viewers, so the anchor is left
        // out of that figure.
        assertEquals("观看人数: 1", ((TextView) find(again, LiveBanUI.class).findViewById(R.id.user_num)).getText().toString());
        assertFalse(banned.onAir);
    }

    @Test
    public void aPkRunsItsPhasesWithTheScoresOfTheGiftsGivenInEachRoom() throws Exception {
        // Phases of 1 s ready, 4 s fight and 1 s punish let the whole PK run its course in about 6
        // s, inside the 10 s waits below.
        HostPaths paths = HostPaths.of(server);
        paths.pkReadySeconds = 1;
        paths.pkFightSeconds = 4;
        paths.pkPunishSeconds = 1;
        // The rival anchor goes on air and is followed by the host before the host screen opens.
        List<JSONObject> otherHeard = otherAnchorOnAir();
        State.Gift rose = rose();
        // The fan can afford three roses and the rival's viewer one, so the fight ends at 3 ×
        // price to 1 × price.
        State.User fan = state().addUser(phone(), "粉丝", 3 * rose.price);
        State.User rival = state().addUser(phone(), "对方粉丝", rose.price);
        // The rival's viewer sits in the other room, so that gift counts for the other side.
        Socket rivalApp = viewer(rival, otherRoom, others);
        LiveActivity host = openHostScreen();
        AnchorFragment anchor = goLive(host, "PK");
        State.Room room = lastRoom();
        Socket fanApp = viewer(fan, room, others);
        // Both rooms must hold two viewers, an anchor and a fan each, before any gift is sent.
        waitFor(() -> LivePaths.of(server).viewers(room).size() == 2 && LivePaths.of(server).viewers(otherRoom).size() == 2, 10000);

        invite(anchor);
        waitFor(() -> said(otherHeard, "pk_invite"), 10000);
        JSONObject invite = first(otherHeard, "pk_invite");
        // The invite the rival hears names the host as from_userid. Its pk_id is what the accept
        // call below passes back.
        assertEquals(String.valueOf(me.id), invite.optString("from_userid"));
        // pk_tips_view shows on the host side while the invite waits for an answer.
        waitFor(() -> anchor.getView().findViewById(R.id.pk_tips_view).getVisibility() == View.VISIBLE, 10000);

        ViewGroup preview = host.findViewById(R.id.live_preview_layout);
        // The host's own preview view is kept so the wait below can tell when the PK view replaces
        // it.
        View ownChannel = preview.getChildAt(0);
        // The rival accepts over REST as their app would, passing the pk id and their own room;
        // the test expects code 0.
        assertEquals(0, call("pk/accept", other, "pkId", invite.optString("pk_id"), "live_id", otherRoom.id).optInt("code", -1));
        waitFor(() -> anchor.getFragmentManager().findFragmentByTag("PkStartDailog") != null, 10000);
        // Comparing against the saved view tells when the preview's first child has been swapped
        // for the PK picture.
        waitFor(() -> preview.getChildAt(0) != ownChannel, 10000);
        View pkChannel = preview.getChildAt(0);
        waitFor(() -> said(otherHeard, "pk_start"), 10000);

        // During the fight, the fan sends three roses to this room and the rival's viewer sends
        // one to the other room.
        fanApp.emit("send_gift", new JSONObject(Map.of("id", rose.id, "multi_num", 3)));
        rivalApp.emit("send_gift", new JSONObject(Map.of("id", rose.id, "multi_num", 1)));
        TextView ours = anchor.getView().findViewById(R.id.left_txt);
        TextView theirs = anchor.getView().findViewById(R.id.right_txt);
        // Our score is prefixed and theirs is suffixed: with a price of 10 the labels read "我方 30"
        // and "10对方".
        waitFor(() -> ours.getText().toString().equals("我方 " + 3 * rose.price)
                && theirs.getText().toString().equals(rose.price + "对方"), 10000);

        waitFor(() -> said(otherHeard, "pk_end"), 10000);
        // Seen from the rival's room, the left score is its own: the one rose its viewer gave.
        assertEquals(rose.price, first(otherHeard, "pk_end").optInt("left_score"));
        // At the end, the status image shows on the left side only, the side that scored 3 × price
        // against 1 × price.
        waitFor(() -> anchor.getView().findViewById(R.id.left_end_status_img).getVisibility() == View.VISIBLE
                && anchor.getView().findViewById(R.id.right_end_status_img).getVisibility() != View.VISIBLE, 10000);
        waitFor(() -> anchor.getView().findViewById(R.id.pk_progress_view).getVisibility() == View.GONE, 10000);
        // The preview's first child changes again when the PK picture is taken down, and the
        // server then holds no PK for the room.
        waitFor(() -> preview.getChildAt(0) != pkChannel, 10000);
        assertEquals(null, paths.pk(room));
    }

    @Test
    public void aPkInviteCanBeRefusedOrCancelledAndAPendingOneBlocksThePkButton() throws Exception {
        List<JSONObject> otherHeard = otherAnchorOnAir();
        LiveActivity host = openHostScreen();
        AnchorFragment anchor = goLive(host, "PK");
        State.Room room = lastRoom();
        View tips = anchor.getView().findViewById(R.id.pk_tips_view);

        // Here the rival invites the host directly, with flag "1" and the host's user_id, which
        // puts pk_tips_view up on the host side.
        assertEquals(0, call("pk/invite", other, "live_id", otherRoom.id, "flag", "1", "user_id", String.valueOf(me.id)).optInt("code", -1));
        waitFor(() -> tips.getVisibility() == View.VISIBLE, 10000);
        // While that invite is unanswered, the PK button only shows a toast instead of opening the
        // friend list.
        anchor.getView().findViewById(R.id.pk_start_btn).performClick();
        assertEquals("你有未处理的PK信息", ShadowToast.getTextOfLatestToast());
        // Refusing from the tips view must send pk_refuse to the rival's room, hide the tips and
        // leave no PK on the server.
        tips.findViewById(R.id.refuse_img).performClick();
        waitFor(() -> said(otherHeard, "pk_refuse"), 10000);
        waitFor(() -> tips.getVisibility() == View.GONE, 10000);
        assertEquals(null, HostPaths.of(server).pk(room));

        // Second round: the host invites, and the rival refuses over REST with the invite's pk_id,
        // which must bring up RefusedPkDialog.
        invite(anchor);
        waitFor(() -> said(otherHeard, "pk_invite") && tips.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, call("pk/refuse", other, "pkId", first(otherHeard, "pk_invite").optString("pk_id")).optInt("code", -1));
        waitFor(() -> anchor.getFragmentManager().findFragmentByTag("RefusedPkDialog") != null, 10000);

        // Cleared because said(otherHeard, "pk_invite") is already true from the second round;
        // only the third invite may satisfy the wait below.
        otherHeard.clear();
        invite(anchor);
        waitFor(() -> said(otherHeard, "pk_invite"), 10000);
        waitFor(() -> tips.getVisibility() == View.VISIBLE, 10000);
        // Closing the tips view withdraws the host's own invite: the rival's room hears pk_cancel
        // and the server keeps no PK.
        tips.findViewById(R.id.close_img).performClick();
        waitFor(() -> said(otherHeard, "pk_cancel"), 10000);
        waitFor(() -> tips.getVisibility() == View.GONE, 10000);
        assertEquals(null, HostPaths.of(server).pk(room));
    }

    @Test
    public void thePkButtonEndsAPkUnderWayForBothRooms() throws Exception {
        // A 60 s ready phase keeps the PK from moving on by itself, so the close below happens
        // while it is still running.
        HostPaths.of(server).pkReadySeconds = 60;
        List<JSONObject> otherHeard = otherAnchorOnAir();
        LiveActivity host = openHostScreen();
        AnchorFragment anchor = goLive(host, "PK");
        State.Room room = lastRoom();
        invite(anchor);
        waitFor(() -> said(otherHeard, "pk_invite") && anchor.getView().findViewById(R.id.pk_tips_view).getVisibility() == View.VISIBLE, 10000);
        // The accept's reply is not checked here; the progress view turning visible is what shows
        // the PK has started.
        call("pk/accept", other, "pkId", first(otherHeard, "pk_invite").optString("pk_id"), "live_id", otherRoom.id);
        View progress = anchor.getView().findViewById(R.id.pk_progress_view);
        waitFor(() -> progress.getVisibility() == View.VISIBLE, 10000);

        // During a PK the same button asks for confirmation in an AlertDialog. Its positive button
        // must end the PK for both rooms with pk_close.
        anchor.getView().findViewById(R.id.pk_start_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> said(otherHeard, "pk_close"), 10000);
        assertEquals(null, HostPaths.of(server).pk(room));
        waitFor(() -> progress.getVisibility() == View.GONE, 10000);
        // With the PK gone, the button acts as it did at first and opens PkFriendDialog.
        anchor.getView().findViewById(R.id.pk_start_btn).performClick();
        waitFor(() -> anchor.getFragmentManager().findFragmentByTag("PkFriendDialog") != null, 10000);
    }

    // ---- helpers ----

    private State.User other;
    /**
     * The rival anchor and their room. Both are null until otherAnchorOnAir runs, so every PK test
     * calls it first.
     */
    private State.Room otherRoom;

    /** Another anchor on air, whom the anchor follows, in their room: what their app hears. */
    private List<JSONObject> otherAnchorOnAir() {
        other = state().addUser(phone(), "对手", 0);
        otherRoom = state().openRoom(other, "对面");
        state().follow(me, other);
        // The rival's own socket in their room; its heard list is how the tests see what the
        // rival's side receives.
        return heard(viewer(other, otherRoom, others));
    }

    /** A gift on sale in the catalogue. */
    private static State.Gift rose() {
        // get() throws NoSuchElementException when no gift has status 1, failing the test at once.
        return state().gifts().stream().filter(g -> g.status == 1).findFirst().get();
    }

    /** The PK button, then the first anchor in the list of friends on air. */
    private static void invite(AnchorFragment anchor) {
        anchor.getView().findViewById(R.id.pk_start_btn).performClick();
        // A one-element array lets the wait's lambda hand out the fragment it found. The wait also
        // needs the fragment's Dialog, which exists only once the dialog fragment has been shown.
        Fragment[] dialog = new Fragment[1];
        waitFor(() -> (dialog[0] = anchor.getFragmentManager().findFragmentByTag("PkFriendDialog")) != null
                && ((DialogFragment) dialog[0]).getDialog() != null, 10000);
        RecyclerView list = ((DialogFragment) dialog[0]).getDialog().findViewById(R.id.user_list_rcyview);
        // Idles 20 ms before each check so the list's data can arrive and bind. The wait needs
        // exactly two rows, and then start_pk_btn in the first row is tapped.
        waitFor(() -> {
            idleFor(20);
            return list.getChildCount() == 2;
        }, 10000);
        list.getChildAt(0).findViewById(R.id.start_pk_btn).performClick();
    }

    /** A REST call of the server stand-in, as the user's app makes it. */
    private static JSONObject call(String path, State.User user, String... params) throws Exception {
        // Every call carries a freshly issued token for the user, followed by name=value pairs
        // with URL-encoded values. For example, call("pk/refuse", u, "pkId", "7") requests baseUrl
        // + "pk/refuse?user_token=<token>&pkId=7".
        StringBuilder query = new StringBuilder("user_token=" + state().issueToken(user));
        // Arguments are taken two at a time; an odd last argument has no value and is skipped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            query.append('&').append(params[i]).append('=').append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        java.net.URL url = new java.net.URL(server.baseUrl() + path + "?" + query);
        // The whole reply body is read as UTF-8 and parsed as one JSON object; a reply that is not
        // a JSON object throws JSONException into the test.
        try (java.io.InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the earliest message of that type, or null if none has arrived, so callers wait with
     * said before calling it.
     */
    private static JSONObject first(List<JSONObject> heard, String type) {
        for (JSONObject m : heard) {
            if (m.optString("msg_type").equals(type)) {
                return m;
            }
        }
        return null;
    }

    /** Picks a cover from the gallery, types the title and starts: the room in host mode. */
    private AnchorFragment goLive(LiveActivity host, String title) throws Exception {
        CreateLiveUI create = find(host, CreateLiveUI.class);
        // The room is fetched before the cover is picked, so the cover check below is made on the
        // room this screen is creating.
        State.Room room = lastRoom();
        ImageView cover = create.findViewById(R.id.cover);
        // The drawable from before the pick is kept so the wait can tell when the picked picture
        // has been set.
        Drawable before = cover.getDrawable();
        cover.performClick();
        // The cover tap starts an activity for a result. Replying RESULT_OK with the picture's
        // file URI answers it as a gallery would.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitFor(() -> cover.getDrawable() != before, 10000);
        // A non-empty room.cover means the picture was uploaded and recorded before start is
        // tapped.
        assertFalse(room.cover.isEmpty());
        ((EditText) create.findViewById(R.id.info)).setText(title);
        create.findViewById(R.id.start_iv).performClick();
        AnchorFragment anchor = anchorFragment(host);
        // The start is complete once the server lists the anchor among the room's own viewers.
        waitFor(() -> LivePaths.of(server).viewers(room).contains(me), 10000);
        return anchor;
    }

    /** The messages a socket hears from its room. */
    private static List<JSONObject> heard(Socket socket) {
        // The socket's listener adds from its own thread while the test thread reads the list,
        // which a copy-on-write list allows without ConcurrentModificationException.
        List<JSONObject> list = new java.util.concurrent.CopyOnWriteArrayList<>();
        socket.on(LivePaths.EVENT_MESSAGE, args -> list.add((JSONObject) args[0]));
        return list;
    }

    /**
     * True as soon as any heard message has that msg_type. Content is not compared here, unlike
     * the three-argument said in LiveWatchTest.
     */
    private static boolean said(List<JSONObject> heard, String type) {
        for (JSONObject m : heard) {
            if (m.optString("msg_type").equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static String phone() {
        // An 11-character number: "139" followed by 10000000 plus a random int from 0 to 89999998,
        // so a value from 10000000 to 99999998. Users added in one test therefore rarely share a
        // phone.
        return "139" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** A signed-in user of the app, as a login leaves it. */
    private State.User login(String name) {
        State.User user = state().addUser(phone(), name, 0);
        signIn(user);
        return user;
    }

    /** The newest room of the anchor (lives/add makes one off air). */
    private State.Room lastRoom() {
        // Counts ids up from 100001 until state().room returns null, keeping the last room whose
        // anchor is me by identity, so the newest room wins. A gap in the ids stops the search,
        // and null means the anchor has no room.
        State.Room found = null;
        State.Room r;
        for (int id = 100001; (r = state().room(String.valueOf(id))) != null; id++) {
            found = r.anchor == me ? r : found;
        }
        return found;
    }

    /** The main screen's centre button, then "live": the host screen opens with the intent it is given, showing CreateLiveUI. */
    private LiveActivity openHostScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        // A 1.1 s idle lets the main screen settle before its centre button is tapped.
        idleFor(1100);
        main.get().findViewById(R.id.iconImage).performClick();
        // popupWindow is private to MainActivity, so reflection fetches it to tap the live entry.
        // Renaming that field makes this helper fail with NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        ((PopupWindow) field.get(main.get())).getContentView().findViewById(R.id.live).performClick();
        Intent[] next = new Intent[1];
        // Catches the intent MainActivity started and builds LiveActivity from it, so the host
        // screen gets exactly the extras the main screen supplied.
        waitFor(() -> (next[0] = shadowOf(main.get()).getNextStartedActivity()) != null, 10000);
        ActivityController<LiveActivity> host = Robolectric.buildActivity(LiveActivity.class, next[0]).setup();
        opened.add(host);
        hostScreen = host;
        // The host screen counts as ready once CreateLiveUI is in its view tree.
        waitFor(() -> find(host.get(), CreateLiveUI.class) != null, 10000);
        return host.get();
    }

    /** The room in host mode, once it has its view. */
    private static AnchorFragment anchorFragment(LiveActivity host) {
        AnchorFragment[] found = new AnchorFragment[1];
        waitFor(() -> {
            // Searches each added AnchorLiveFragment's children for an AnchorFragment that already
            // has its view; a later match overwrites an earlier one.
            for (Fragment f : fragments(host.getSupportFragmentManager().getFragments())) {
                if (f instanceof AnchorLiveFragment && f.isAdded()) {
                    for (Fragment c : fragments(f.getChildFragmentManager().getFragments())) {
                        if (c instanceof AnchorFragment && c.getView() != null) {
                            found[0] = (AnchorFragment) c;
                        }
                    }
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /**
     * Turns a null fragment list into an empty one so the loops in anchorFragment can iterate it.
     */
    private static List<Fragment> fragments(List<Fragment> list) {
        return list == null ? new ArrayList<Fragment>() : list;
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        // Searches depth first from the window's decor view and returns the first match in
        // pre-order, hidden views included, unlike the shown-only find in LiveWatchTest.
        return find(activity.getWindow().getDecorView(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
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

    /** A picture in the app's files, as a gallery hands one out. */
    private static File picture() throws Exception {
        // Writes a 40×40 PNG of one solid colour to cover.png in the app's files directory,
        // replacing any earlier file. goLive hands its file URI back as the picked picture.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Whether the room's comment list shows a line with that text. */
    private static boolean shows(ListView comments, String text) {
        // Scans every adapter item, not only the visible rows, and matches SocketMessageBean
        // content exactly.
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            Object item = comments.getAdapter().getItem(i);
            if (item instanceof SocketMessageBean && text.equals(((SocketMessageBean) item).getContent())) {
                return true;
            }
        }
        return false;
    }
}
