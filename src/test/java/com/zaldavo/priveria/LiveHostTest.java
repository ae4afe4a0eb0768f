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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.livefragment.AnchorFragment;
import com.zaldavo.priveria.fragment.livefragment.AnchorLiveFragment;
import com.zaldavo.priveria.server.HostPaths;
import com.zaldavo.priveria.server.LivePaths;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.CreateLiveUI;
import com.zaldavo.priveria.ui.LiveActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The anchor's side of the live room: going live, beauty, pause and bad network, PK, the end. */
public class LiveHostTest extends AppTestBase {

    private State.User me;
    private final List<Socket> others = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        me = login("主播");
        state().home.authCodes.put(me.id, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void tearDown() {
        for (Socket s : others) {
            s.disconnect();
        }
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        StaticConstantClass.disconnectSocket();
    }

    @Test
    public void goingLiveCreatesAndStartsTheRoomAndTheHostSeesItsViewers() throws Exception {
        LiveActivity host = openHostScreen();
        CreateLiveUI create = find(host, CreateLiveUI.class);
        State.Room room = lastRoom();
        assertNotNull(room);
        assertFalse(state().roomsOnAir().contains(room));

        create.findViewById(R.id.start_iv).performClick();
        assertEquals("请先上传封面", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.cover).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitFor(() -> !room.cover.isEmpty(), 10000);
        assertNotNull(state().file(room.cover.substring(room.cover.lastIndexOf('/') + 1)));

        ((EditText) create.findViewById(R.id.info)).setText("今晚唱歌");
        idleFor(1000);
        create.findViewById(R.id.start_iv).performClick();
        AnchorFragment anchor = anchorFragment(host);
        assertTrue(state().roomsOnAir().contains(room));
        assertEquals("今晚唱歌", room.title);
        waitFor(() -> LivePaths.of(server).viewers(room).contains(me), 10000);
        ViewGroup preview = host.findViewById(R.id.live_preview_layout);
        assertEquals(1, preview.getChildCount());

        State.User fan = state().addUser(phone(), "粉丝", 0);
        Socket app = viewer(fan, room);
        TextView count = anchor.getView().findViewById(R.id.id);
        waitFor(() -> count.getText().toString().equals("观众2"), 10000);
        app.emit("send_message", new JSONObject(Map.of("content", "主播好")));
        ListView comments = anchor.getView().findViewById(R.id.list_view);
        waitFor(() -> shows(comments, "主播好"), 10000);
    }

    // ---- helpers ----

    private static String phone() {
        return "139" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** A signed-in user of the app, as a login leaves it. */
    private State.User login(String name) {
        State.User user = state().addUser(phone(), name, 0);
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_id(user.id);
        bean.setUser_name(user.name);
        bean.setLogin_name(user.phone);
        bean.setUser_token(state().issueToken(user));
        MyShareperference.saveUserInfo(RuntimeEnvironment.getApplication(), bean);
        StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(RuntimeEnvironment.getApplication());
        return user;
    }

    /** The newest room of the anchor (lives/add makes one off air). */
    private State.Room lastRoom() {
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
        idleFor(1100);
        main.get().findViewById(R.id.iconImage).performClick();
        Field field = MainActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        ((PopupWindow) field.get(main.get())).getContentView().findViewById(R.id.live).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main.get()).getNextStartedActivity()) != null, 10000);
        ActivityController<LiveActivity> host = Robolectric.buildActivity(LiveActivity.class, next[0]).setup();
        opened.add(host);
        waitFor(() -> find(host.get(), CreateLiveUI.class) != null, 10000);
        return host.get();
    }

    /** The room in host mode, once it has its view. */
    private static AnchorFragment anchorFragment(LiveActivity host) {
        AnchorFragment[] found = new AnchorFragment[1];
        waitFor(() -> {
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

    private static List<Fragment> fragments(List<Fragment> list) {
        return list == null ? new ArrayList<Fragment>() : list;
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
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
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            Object item = comments.getAdapter().getItem(i);
            if (item instanceof SocketMessageBean && text.equals(((SocketMessageBean) item).getContent())) {
                return true;
            }
        }
        return false;
    }

    /** A viewer's app in the room: its own live socket, logged in to the room. */
    private Socket viewer(State.User user, State.Room in) {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.query = "user_token=" + state().issueToken(user);
            Socket socket = IO.socket("http://" + state().socketAddress(), options);
            others.add(socket);
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    socket.emit("live_login", new JSONObject().put("room_id", in.id).put("notice", "1"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            socket.connect();
            return socket;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
