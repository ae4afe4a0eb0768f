package com.zaldavo.priveria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.server.Server;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Base of the Robolectric tests: the server stand-in runs in-process (one per JVM, on a free
 * port, priveria.api pointing at it), and waitFor idles the main looper until a reply has landed.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /** The server stand-in; tests set up accounts and settings through its state. */
    protected static final Server server = Server.shared();

    protected static State state() {
        return server.state();
    }

    /** Runs the main looper's clock on by ms, running what falls due (timers, delayed posts). */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper, with short sleeps, until cond holds; fails after timeoutMs. */
    protected static void waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting", e);
            }
        }
    }

    /** Signs user in as a login leaves the app: the stored login and the one in memory. */
    protected static void signIn(State.User user) {
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_id(user.id);
        bean.setUser_name(user.name);
        bean.setLogin_name(user.phone);
        bean.setUser_token(state().issueToken(user));
        MyShareperference.saveUserInfo(RuntimeEnvironment.getApplication(), bean);
        StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the signed-in user the password login a phone login leaves stored, so that a 10001
     * reply logs in again with it.
     */
    protected static void storePasswordLogin(State.User user, String secret) {
        state().accounts.secrets.put(user.id, secret);
        state().accounts.loginNames.put(user.id, user.phone);
        StaticConstantClass.userInfoBean.setLogin_name(user.phone);
        StaticConstantClass.userInfoBean.setPassword(StaticConstantClass.getPhoneHmacSHA1("USER_PASS_HMAC_KEY", secret));
        MyShareperference.saveUserInfo(RuntimeEnvironment.getApplication(), StaticConstantClass.userInfoBean);
    }

    /** Another viewer's app in a live room: its own live socket, logged in to the room; kept in others. */
    protected static Socket viewer(State.User user, State.Room in, List<Socket> others) {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.query = "user_token=" + state().issueToken(user);
            // Its own HTTP client: the sockets of one process share one by default, which runs
            // at most five connections to a host at a time.
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
            options.callFactory = client;
            options.webSocketFactory = client;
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
