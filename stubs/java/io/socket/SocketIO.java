// Stand-in for the old socket.io 0.9 Java client (io.socket.SocketIO), which no registry serves:
// the same calls handed on to the served socket.io client (io.socket.client). Every event the
// server sends reaches the callback: "message" events as onMessage (text, or a JSON object),
// any other as on(event, ack, args); connect, disconnect and errors as their callbacks.
package io.socket;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.parser.Packet;
import io.socket.parser.Parser;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketIO {

    private final Socket socket;

    public SocketIO(String url) throws MalformedURLException {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.reconnection = false;
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }

    public void connect(final IOCallback callback) {
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onConnect();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onDisconnect();
            }
        });
        Emitter.Listener error = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object cause = args.length > 0 ? args[0] : null;
                callback.onError(new SocketIOException(String.valueOf(cause), cause instanceof Throwable ? (Throwable) cause : null));
            }
        };
        socket.on(Socket.EVENT_CONNECT_ERROR, error);
        socket.on(Socket.EVENT_ERROR, error);
        socket.io().on(Manager.EVENT_PACKET, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Packet packet = (Packet) args[0];
                if (packet.type == Parser.EVENT && "/".equals(packet.nsp) && packet.data instanceof JSONArray) {
                    dispatch(callback, (JSONArray) packet.data);
                }
            }
        });
        socket.connect();
    }

    private void dispatch(IOCallback callback, JSONArray data) {
        String event = data.optString(0);
        Object[] args = new Object[Math.max(0, data.length() - 1)];
        for (int i = 0; i < args.length; i++) {
            args[i] = data.opt(i + 1);
        }
        IOAcknowledge ack = null; // the app answers no message
        // Every callback here gets a null acknowledgement, even when the server asks for a reply;
        // the 0.9 client hands a reply handle in that case.
        if (Socket.EVENT_MESSAGE.equals(event)) {
            Object first = args.length > 0 ? args[0] : null;
            if (first instanceof JSONObject) {
                callback.onMessage((JSONObject) first, ack);
            } else {
                callback.onMessage(String.valueOf(first), ack);
            }
        } else {
            callback.on(event, ack, args);
        }
    }

    public boolean isConnected() {
        return socket.connected();
    }

    public void emit(String event, Object... args) {
        socket.emit(event, args);
    }

    public void disconnect() {
        socket.disconnect();
    }
}
