// Stand-in for the app's own backend (which can't be had): a small working replacement on this
// machine. HTTP (the JDK's HttpServer) answers the REST paths of utils/CallServerUtil, one file per
// group of paths (StartPaths, ...); netty-socketio serves the app's socket.io sockets, whose address
// the app gets from the app/options (iip[]) and advert (cip[]) replies. State lives in memory.
package com.zaldavo.priveria.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Server {

    /** Answers one path; the returned object is sent as JSON. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    private final State state = new State();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final ObjectMapper json = new ObjectMapper();
    private HttpServer http;
    private SocketIOServer socket;
    private ExecutorService executor;
    private final ScheduledExecutorService upgrades = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket-upgrade");
        t.setDaemon(true);
        return t;
    });

    public State state() {
        return state;
    }

    /** The socket.io server, for the path files that add socket events. */
    public SocketIOServer socketIO() {
        return socket;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** "http://127.0.0.1:port/", ending in a slash as CallServerUtil.SandBox does. */
    public String baseUrl() {
        return state.baseUrl;
    }

    /** Starts on the given port (0 = a free one), seeding accounts and gifts from the data files. */
    public synchronized Server start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        String host = loopback.getHostAddress();
        Path data = Paths.get(System.getProperty("priveria.server.data", "stubs/server"));
        state.seedAccounts(data.resolve("accounts.txt"));
        state.seedGifts(data.resolve("gifts.txt"));
        state.seedRooms(data.resolve("rooms.txt"));

        Configuration config = new Configuration();
        config.setHostname(host);
        int socketPort = freePort();
        config.setPort(socketPort);
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        socket.addPingListener(client -> completePoll(client, 100));

        StartPaths.register(this);
        HomePaths.register(this);
        MomentPaths.register(this);
        MessagePaths.register(this);
        AccountPaths.register(this);
        LivePaths.register(this);
        MePaths.register(this);
        OlderPaths.register(this);
        WalletPaths.register(this);
        HostPaths.register(this);

        socket.start();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        state.baseUrl = "http://" + host + ":" + http.getAddress().getPort() + "/";
        state.socketAddress = host + ":" + socketPort;
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (socket != null) {
            socket.stop();
            socket = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange, state);
            System.out.println("[server] " + call.method + " " + call.path + " " + call.params);
            if (call.path.startsWith("files/")) {
                State.StoredFile file = state.file(call.path.substring("files/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes());
                } else {
                    send(exchange, 200, file.contentType, file.bytes);
                }
                return;
            }
            Route route = routes.getOrDefault(call.path, routes.get(call.path.replaceFirst("/\\d+$", "/{id}")));
            if (route == null) {
                // A path whose last part is an id ("old/account/10001") answers as its pattern.
                route = routes.get(call.path.replaceFirst("[^/]+$", "%s"));
            }
            if (route == null) {
                sendJson(exchange, 404, Call.fail(404, "no such path: " + call.path));
                return;
            }
            Object answer = route.answer(call);
            sendJson(exchange, call.status, answer);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, Call.fail(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A client moving to websocket sends a probe, then waits for its pending poll to end before it
     * upgrades. netty-socketio ends that poll with one noop; a client that has polled again
     * meanwhile waits on the new poll until its read timeout (10 s) and drops the connection with
     * what it sent in between. As engine.io servers do, the noop is repeated until the client is on
     * websocket.
     */
    private void completePoll(SocketIOClient client, int times) {
        ClientHead head = ((NamespaceClient) client).getBaseClient();
        if (times > 0 && head.isChannelOpen() && head.getCurrentTransport() == Transport.POLLING) {
            head.send(new Packet(PacketType.NOOP), Transport.POLLING);
            upgrades.schedule(() -> completePoll(client, times - 1), 100, TimeUnit.MILLISECONDS);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        }
    }

    private static Server shared;

    /**
     * The one server of this JVM (tests), on a free port, with the system properties priveria.api
     * (read by CallServerUtil.SandBox) and priveria.chat (CallServerUtil.Chat_SocketIO) pointing at
     * it; it stops when the JVM exits.
     */
    public static synchronized Server shared() {
        if (shared == null) {
            try {
                shared = new Server().start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(shared::stop));
            System.setProperty("priveria.api", shared.baseUrl());
            // The chat socket's address is plain http here, as app/options hands it out.
            System.setProperty("priveria.chat", "http://" + shared.state().socketAddress());
            // The older version's API (APIManager) under its own base, and its chat socket.
            System.setProperty("priveria.oldapi", shared.baseUrl() + "old/");
            System.setProperty("priveria.oldchat", "http://" + shared.state().socketAddress());
            System.setProperty("priveria.live", "http://" + shared.state().socketAddress());
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        final Server server = new Server().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Server stand-in at " + server.baseUrl()
                + " (socket.io at " + server.state().socketAddress() + ")");
        for (State.User user : server.state().users()) {
            System.out.println("  account " + user.id + " " + user.phone + " " + user.name + " coins=" + user.coins);
        }
        // Keeps running: the HTTP server's dispatcher thread is not a daemon.
    }
}
