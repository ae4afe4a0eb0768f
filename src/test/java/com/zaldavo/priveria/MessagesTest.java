package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Private messages: the message list, chats, and what is sent in them, with a second user on its own chat socket. */
public class MessagesTest extends AppTestBase {

    private Application app;
    private State.User me;
    private final List<Peer> peers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticConstantClass.disconnectChatSocket();
        MyShareperference.setPrivacy(app, true);
        me = state().addUser("1390000" + (int) (Math.random() * 9000 + 1000), "我", 0);
        StaticConstantClass.userInfoBean = new UserInfoBean();
        StaticConstantClass.userInfoBean.setUser_token(state().issueToken(me));
        StaticConstantClass.userInfoBean.setUser_id(me.id);
        StaticConstantClass.userInfoBean.setUser_name(me.name);
        MyShareperference.saveUserInfo(app, StaticConstantClass.userInfoBean);
    }

    @After
    public void tearDown() {
        StaticConstantClass.disconnectChatSocket();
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
        bo.send(me, 3, "clip");

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        TextView badge = tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_tab_bottom_num);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("3"), 10000);

        tabs.getTabAt(3).select();
        ListView list = main.findViewById(R.id.lv_fragment_unread);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("博", text(first, R.id.tv_unread_name));
        assertEquals("[语音]", text(first, R.id.tv_unread_content));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("安娜", text(second, R.id.tv_unread_name));
        assertEquals("在吗", text(second, R.id.tv_unread_content));
        assertEquals("2", text(second, R.id.tv_unread_num));
    }

    // ---- helpers ----

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> StaticConstantClass.mChatSocketClient != null
                && StaticConstantClass.mChatSocketClient.getmSocket().connected(), 10000);
        return main;
    }

    private Peer peer(String name) {
        State.User user = state().addUser("1370000" + (int) (Math.random() * 9000 + 1000), name, 0);
        Peer p = new Peer(user, state().issueToken(user));
        peers.add(p);
        return p;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Another user of the app, on a chat socket of their own. */
    static final class Peer {
        final State.User user;
        final Socket socket;
        final List<Object[]> received = new CopyOnWriteArrayList<>();

        Peer(State.User user, String token) {
            this.user = user;
            try {
                IO.Options options = new IO.Options();
                options.forceNew = true;
                options.query = "user_token=" + token + "&user_id=" + user.id + "&chat=1";
                socket = IO.socket("http://" + server.state().socketAddress(), options);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            for (String event : new String[]{"cp", "cprd", "input", "offline"}) {
                socket.on(event, args -> received.add(new Object[]{event, args[0]}));
            }
            CountDownLatch connected = new CountDownLatch(1);
            socket.once(Socket.EVENT_CONNECT, args -> connected.countDown());
            socket.connect();
            await(connected);
        }

        /** Emits event with data and returns the ack's arguments. */
        Object[] emit(String event, JSONObject data) {
            Object[][] reply = new Object[1][];
            CountDownLatch acked = new CountDownLatch(1);
            socket.emit(event, data, (Ack) args -> {
                reply[0] = args;
                acked.countDown();
            });
            await(acked);
            return reply[0];
        }

        Object[] send(State.User to, int type, String content) {
            try {
                return emit("cp", new JSONObject().put("mid", "m" + System.nanoTime()).put("tid", String.valueOf(to.id))
                        .put("type", type).put("content", content).put("price", 0).put("burn", 0));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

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
