package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.livefragment.AnchorFragment;
import com.zaldavo.priveria.server.LivePaths;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.player.KSYFloatingPlayer;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The live room as a viewer: entering and swiping rooms, chat, gifts, red packets, follows, panels, the end. */
public class LiveWatchTest extends AppTestBase {

    private State.User anchor;
    private State.Room room;
    private State.User me;
    private final java.util.List<Socket> others = new ArrayList<>();
    private ActivityController<StreamLookActivity> controller;

    @Before
    public void setUp() {
        anchor = state().addUser(phone(), "主播", 0);
        room = state().openRoom(anchor, "今晚唱歌");
        me = login("观众", 0);
    }

    @After
    public void tearDown() {
        for (Socket s : others) {
            s.disconnect();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StaticConstantClass.disconnectSocket();
    }

    @Test
    public void enteringARoomPlaysItAndJoinsItsSocket() {
        AnchorFragment fragment = enter(room);
        waitFor(() -> KSYFloatingPlayer.getInstance().getKSYMediaPlayer(RuntimeEnvironment.getApplication()).isPlaying(), 10000);
        waitFor(() -> live().viewers(room).contains(me), 10000);
        TextView anchorId = fragment.getView().findViewById(R.id.anchorId);
        waitFor(() -> anchorId.getText().toString().endsWith(":" + anchor.id), 10000);

        State.User other = state().addUser(phone(), "路人", 0);
        viewer(other, room);
        TextView count = fragment.getView().findViewById(R.id.id);
        waitFor(() -> count.getText().toString().equals("观众2"), 10000);
        RecyclerView heads = fragment.getView().findViewById(R.id.head_list);
        waitFor(() -> heads.getAdapter().getItemCount() == 2, 10000);
    }

    // ---- helpers ----

    private static LivePaths live() {
        return LivePaths.of(server);
    }

    private static String phone() {
        return "139" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** A signed-in user of the app, as a login leaves it. */
    private State.User login(String name, long coins) {
        State.User user = state().addUser(phone(), name, coins);
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_id(user.id);
        bean.setUser_name(user.name);
        bean.setLogin_name(user.phone);
        bean.setUser_token(state().issueToken(user));
        MyShareperference.saveUserInfo(RuntimeEnvironment.getApplication(), bean);
        StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(RuntimeEnvironment.getApplication());
        return user;
    }

    /** Opens the rooms on air from a live list (as the home list does) at the given room. */
    private AnchorFragment enter(State.Room at) {
        ArrayList<LiveListBean> rooms = new ArrayList<>();
        int current = 0;
        for (State.Room r : state().roomsOnAir()) {
            LiveListBean bean = new LiveListBean();
            bean.setLive_id(r.id);
            bean.setUser_id(r.anchor.id);
            bean.setCover(r.cover);
            bean.setLive_high_uri(state().playUrl(r));
            if (r == at) {
                current = rooms.size();
            }
            rooms.add(bean);
        }
        ArrayList<Object> videoList = new ArrayList<>();
        videoList.add(rooms);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamLookActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("numtype", 0);
        bundle.putParcelableArrayList("videoList", (ArrayList) videoList);
        bundle.putInt("currentItem", current);
        intent.putExtras(bundle);
        controller = Robolectric.buildActivity(StreamLookActivity.class, intent).setup();
        AnchorFragment[] found = new AnchorFragment[1];
        waitFor(() -> (found[0] = anchorFragment(controller.get())) != null && found[0].getView() != null, 10000);
        return found[0];
    }

    private static AnchorFragment anchorFragment(StreamLookActivity activity) {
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

    /** Another viewer's app in the room: its own live socket, logged in to the room. */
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
