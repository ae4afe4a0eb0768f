/*
 * Owns one socket.io connection to the live-room server and turns its events into main-thread
 * listener calls. connectSocket builds the socket once, with the signed-in user's credentials from
 * StaticConstantClass.userInfoBean as the query, registers five listeners and connects. A repeat
 * connectSocket or reConnect only reconnects the existing socket. disConnect removes the listeners
 * and discards the socket, so the next connectSocket builds a new one with a fresh query.
 * hasConnected survives disConnect, so a connection on a new socket still counts as a later one.
 */
package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.listern.SocketRefreshListern;

import org.json.JSONObject;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The live-room socket (socket.io, at CallServerUtil.SandBox_SocketIO). The signed-in user is
 * named in the connect query (user_token, chat_key); room events go out through getmSocket()
 * (live_login, send_message, send_gift, ...).
 * <p>
 * Server to client:
 * <ul>
 * <li>"message": one room message (JSON with msg_type), handed to socketRefreshListern.updateUI;</li>
 * <li>"coins": {coin}, the coins the sender's gift or bullet took, to updateCoins;</li>
 * <li>"bag_success": {multi_num, gift_id}, a gift sent from the bag, to bagSuccess.</li>
 * </ul>
 * Listeners run on the main thread. The first connection tells
 * StaticConstantClass.socketConnectionListener startSocketConnection (the room then logs in), every
 * later one updateSocketConnection (the room logs in again).
 */
public class SocketClient {

    /**
     * Event names the server sends; the listeners below are registered under these names.
     */
    public static final String EVENT_ROOM_MESSAGE = "message";
    public static final String EVENT_COINS = "coins";
    public static final String EVENT_BAG_SUCCESS = "bag_success";

    /**
     * socket.io calls listeners on its own threads; this handler moves room and connection work
     * onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket mSocket;
    /**
     * Set by the first connect and never cleared, not even by disConnect.
     */
    private boolean hasConnected;

    /**
     * Set true on the main thread in onConnect, but set false directly on the socket thread in
     * onDisconnect and on the caller's thread in disConnect.
     */
    public boolean isConnected;
    public SocketRefreshListern socketRefreshListern;

    public SocketClient(Activity activity) {
    }

    public Socket getmSocket() {
        return mSocket;
    }

    public void setSocketRefreshListern(SocketRefreshListern listener) {
        this.socketRefreshListern = listener;
    }

    /**
     * With an existing socket the query and listeners stay as they are; only a closed connection
     * is reopened.
     */
    public void connectSocket() {
        if (mSocket != null) {
            if (!mSocket.connected()) {
                mSocket.connect();
            }
            return;
        }
        try {
            IO.Options options = new IO.Options();
            // forceNew gives this socket its own connection instead of sharing one with other
            // sockets to the same address.
            options.forceNew = true;
            options.reconnection = true;
            // authQuery gives null when no user is stored, and then no query is set.
            options.query = authQuery();
            mSocket = IO.socket(CallServerUtil.SandBox_SocketIO, options);
        } catch (Exception e) {
            // mSocket stays null, so the next connectSocket or reConnect builds the socket again.
            Logger.d("SocketClient", "bad socket address " + CallServerUtil.SandBox_SocketIO + ": " + e.getMessage());
            return;
        }
        // Listeners are attached before connect() so the first connect event reaches onConnect.
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(EVENT_ROOM_MESSAGE, onRoomMessage);
        mSocket.on(EVENT_COINS, onCoins);
        mSocket.on(EVENT_BAG_SUCCESS, onBagSuccess);
        mSocket.connect();
    }

    public void reConnect() {
        if (mSocket == null) {
            connectSocket();
        } else if (!mSocket.connected()) {
            mSocket.connect();
        }
    }

    public void disConnect() {
        isConnected = false;
        if (mSocket != null) {
            // off() with no arguments removes every listener, so events still arriving from this
            // socket reach nobody.
            mSocket.off();
            mSocket.disconnect();
            mSocket = null;
        }
    }

    /**
     * Example: token "a b", chat key "k&1", id 7 gives "user_token=a+b&chat_key=k%261&user_id=7";
     * the id is appended without encoding.
     */
    static String authQuery() {
        UserInfoBean user = StaticConstantClass.userInfoBean;
        if (user == null) {
            return null;
        }
        return "user_token=" + encode(user.getUser_token()) + "&chat_key=" + encode(user.getChar_key())
                + "&user_id=" + user.getUser_id();
    }

    /**
     * A null value is encoded as an empty string; every Java platform supports UTF-8, so the catch
     * is not reached in practice.
     */
    static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * A payload may arrive as a JSONObject or as its text.
     */
    static JSONObject toJson(Object[] args) {
        // Only the first argument is read; no payload, a null first argument or text that is not a
        // JSON object all give null.
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        if (args[0] instanceof JSONObject) {
            return (JSONObject) args[0];
        }
        try {
            return new JSONObject(args[0].toString());
        } catch (Exception e) {
            return null;
        }
    }

    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    isConnected = true;
                    // hasConnected must be read before it is set, or the first connection would
                    // also be reported as a reconnection.
                    boolean first = !hasConnected;
                    hasConnected = true;
                    // With no listener stored, the connection is still recorded, but nothing is
                    // told to log in.
                    if (StaticConstantClass.socketConnectionListener != null) {
                        if (first) {
                            StaticConstantClass.socketConnectionListener.startSocketConnection();
                        } else {
                            StaticConstantClass.socketConnectionListener.updateSocketConnection();
                        }
                    }
                }
            });
        }
    };

    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Not posted to the main thread, unlike onConnect.
            isConnected = false;
        }
    };

    private final Emitter.Listener onRoomMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject data = toJson(args);
            // Room messages that are empty or not JSON objects are dropped before reaching the UI.
            if (data == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (socketRefreshListern != null) {
                        socketRefreshListern.updateUI(data);
                    }
                }
            });
        }
    };

    private final Emitter.Listener onCoins = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject data = toJson(args);
            // No null check here, so updateCoins, and bagSuccess below, can receive null when the
            // payload is missing or unreadable.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (socketRefreshListern != null) {
                        socketRefreshListern.updateCoins(data);
                    }
                }
            });
        }
    };

    private final Emitter.Listener onBagSuccess = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject data = toJson(args);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (socketRefreshListern != null) {
                        socketRefreshListern.bagSuccess(data);
                    }
                }
            });
        }
    };
}
