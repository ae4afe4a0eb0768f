// Stand-in for the app's own backend (which can't be had): the live room (ui/StreamLookActivity,
// fragment/livefragment/AnchorFragment and its panels). The live socket (utils/SocketClient) on
// the server's socket.io: a connection names its user in the query (user_token); live_login joins
// a room and live_logout (or a disconnect) leaves it, each told to the room; chat, bullets, gifts,
// whispers and red packets go to the room as "message" {msg_type, room_id, ...}; a sender hears of
// its balance as "coins" {coin}. The REST paths the room calls, answered from State and the rooms'
// live state kept here. A host's side uses the same rooms: broadcast and endRoom.
package com.zaldavo.priveria.server;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class LivePaths {

    /** Socket.io events of the live socket, server to client. */
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_COINS = "coins";
    public static final String EVENT_BAG_SUCCESS = "bag_success";

    /** Heads shown at the top of a room. */
    static final int TOP_USERS = 10;

    private static final String USER = "live.user";
    private static final String ROOM = "live.room";
    private static final Map<Server, LivePaths> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** What a room keeps while on air beside State.Room: who gave how much, managers, mutes. */
    public static final class RoomLive {
        /** user id -> coins given in this room. */
        public final Map<Integer, Long> devotes = new ConcurrentHashMap<>();
        public final Set<Integer> managers = ConcurrentHashMap.newKeySet();
        public final Set<Integer> muted = ConcurrentHashMap.newKeySet();
        public final Set<Integer> kicked = ConcurrentHashMap.newKeySet();
        /** Popularity: coins given in the room. */
        public volatile long pop;
    }

    private final State state;
    private final SocketIOServer socket;
    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, RoomLive> live = new ConcurrentHashMap<>();

    private LivePaths(Server server) {
        this.state = server.state();
        this.socket = server.socketIO();
    }

    /** The live rooms of that server. */
    public static LivePaths of(Server server) {
        return BY_SERVER.get(server);
    }

    static void register(Server server) {
        LivePaths paths = new LivePaths(server);
        BY_SERVER.put(server, paths);
        paths.listen();
        server.route("live/info", paths::liveInfo);
        server.route("live/activity", paths::liveActivity);
        server.route("live/users/top", paths::usersTop);
    }

    public RoomLive live(State.Room room) {
        return live.computeIfAbsent(room.id, k -> new RoomLive());
    }

    // ---- the socket ----

    private void listen() {
        socket.addConnectListener(client -> {
            State.User user = state.userByToken(client.getHandshakeData().getSingleUrlParam("user_token"));
            if (user != null) {
                client.set(USER, user);
            }
        });
        socket.addDisconnectListener(this::leave);
        socket.addEventListener("live_login", Object.class, (client, data, ack) -> join(client, field(data, "room_id"), true));
        socket.addEventListener("live_relogin", Object.class, (client, data, ack) -> join(client, field(data, "room_id"), false));
        socket.addEventListener("live_logout", Object.class, (client, data, ack) -> leave(client));
        socket.addEventListener("send_message", Object.class, (client, data, ack) -> say(client, "chat", field(data, "content")));
    }

    /** The user of a connection, or null for a guest. */
    static State.User user(SocketIOClient client) {
        return client.get(USER);
    }

    /** Joins the room (leaving any other); announced tells the room with a login message. */
    private synchronized void join(SocketIOClient client, String roomId, boolean announced) {
        State.Room room = state.room(roomId);
        State.User user = user(client);
        if (room == null || !room.onAir || (user != null && live(room).kicked.contains(user.id))) {
            return;
        }
        if (!roomId.equals(client.get(ROOM))) {
            leave(client);
            client.joinRoom(roomId);
            client.set(ROOM, roomId);
        }
        room.online = viewers(room).size();
        if (announced && user != null) {
            broadcast(room, message(room, "login", user,
                    "cur_user_num", String.valueOf(room.online),
                    "content", "来了",
                    "rid", 0, "gid", 0, "member", 0));
            broadcast(room, message(room, "topuser_notice", null, "userlist", topUsers(room)));
        }
    }

    private synchronized void leave(SocketIOClient client) {
        String roomId = client.get(ROOM);
        if (roomId == null) {
            return;
        }
        client.leaveRoom(roomId);
        client.del(ROOM);
        State.Room room = state.room(roomId);
        if (room == null) {
            return;
        }
        room.online = viewers(room).size();
        State.User user = user(client);
        if (user != null) {
            broadcast(room, message(room, "logout", user, "cur_user_num", String.valueOf(room.online)));
        }
    }

    /** A line from the connection's user to its room (chat, bullet): guests and muted users get a tip. */
    private void say(SocketIOClient client, String type, String content) {
        State.Room room = roomOf(client);
        State.User user = user(client);
        if (room == null) {
            return;
        }
        if (user == null) {
            tip(client, "请先登录");
        } else if (live(room).muted.contains(user.id)) {
            tip(client, "你已被禁言");
        } else {
            broadcast(room, message(room, type, user, "content", content == null ? "" : content));
        }
    }

    /** The users connected to the room (a guest is null). */
    public List<State.User> viewers(State.Room room) {
        List<State.User> list = new ArrayList<>();
        for (SocketIOClient c : socket.getRoomOperations(room.id).getClients()) {
            list.add(user(c));
        }
        return list;
    }

    /** Sends a message to everyone in the room. */
    public void broadcast(State.Room room, Map<String, Object> message) {
        socket.getRoomOperations(room.id).sendEvent(EVENT_MESSAGE, message);
    }

    /** The room goes off air: its viewers get live_end with the show's figures. */
    public void endRoom(State.Room room) {
        state.closeRoom(room);
        RoomLive l = live(room);
        broadcast(room, message(room, "live_end", room.anchor,
                "pop_num", l.pop,
                "fan_num", followers(room.anchor),
                "take_time", System.currentTimeMillis() / 1000 - room.startTime,
                "clover_num", l.pop));
    }

    int followers(State.User user) {
        int n = 0;
        for (State.User u : state.users()) {
            n += state.isFollowing(u, user) ? 1 : 0;
        }
        return n;
    }

    State.Room roomOf(SocketIOClient client) {
        return state.room(client.get(ROOM));
    }

    static void tip(SocketIOClient client, String content) {
        client.sendEvent(EVENT_MESSAGE, Call.map("msg_type", "tip", "content", content));
    }

    /** A room message from user (or from nobody): msg_type, room_id, the sender's fields, then keysAndValues. */
    static Map<String, Object> message(State.Room room, String type, State.User user, Object... keysAndValues) {
        Map<String, Object> m = Call.map("msg_type", type, "room_id", room.id);
        if (user != null) {
            m.put("user_id", user.id);
            m.put("nick_name", user.name);
            m.put("image_head_icon_url", user.headimg);
        }
        m.putAll(Call.map(keysAndValues));
        return m;
    }

    /** A field of a payload sent as a JSON object or as its text. */
    String field(Object data, String name) {
        try {
            Object map = data instanceof String ? json.readValue((String) data, Map.class) : data;
            Object value = map instanceof Map ? ((Map<?, ?>) map).get(name) : null;
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** The room's viewers who gave the most, then the others, as TopUsersBeen {user_id, headimg}. */
    List<Map<String, Object>> topUsers(State.Room room) {
        RoomLive l = live(room);
        List<State.User> users = new ArrayList<>();
        for (State.User u : viewers(room)) {
            if (u != null && !users.contains(u)) {
                users.add(u);
            }
        }
        users.sort(Comparator.comparingLong((State.User u) -> -l.devotes.getOrDefault(u.id, 0L)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : users.subList(0, Math.min(TOP_USERS, users.size()))) {
            list.add(Call.map("user_id", String.valueOf(u.id), "headimg", u.headimg));
        }
        return list;
    }

    // ---- REST ----

    /** The room as LiveInfoBeen reads it; liveStatus 3 once off air. A kicked viewer gets 40005. */
    Object liveInfo(Call call) {
        State.Room room = state.room(call.param("live_id"));
        if (room == null) {
            return Call.fail(1, "直播间不存在");
        }
        State.User user = call.user();
        if (user != null && live(room).kicked.contains(user.id)) {
            return Call.fail(40005, "你已被踢出直播间");
        }
        State.User a = room.anchor;
        return Call.ok(Call.map(
                "liveId", room.id,
                "userId", a.id,
                "anchorId", String.valueOf(a.id),
                "userName", a.name,
                "headImg", a.headimg,
                "cover", room.cover,
                "title", room.title,
                "playUrl", state.playUrl(room),
                "showFlag", 0,
                "liveStatus", room.onAir ? 1 : 3,
                "follow", state.isFollowing(user, a) ? 1 : 0));
    }

    /** The room's extras (LiveActivityBeen): ranks, the week-star icon while there are week gifts, skins, pendants and badges (none kept here). */
    Object liveActivity(Call call) {
        State.Room room = state.room(call.param("live_id"));
        if (room == null) {
            return Call.fail(1, "直播间不存在");
        }
        return Call.ok(Call.map(
                "hotRank", 0,
                "topRank", 0,
                "weekStar", state.weekGifts.isEmpty() ? 0 : 1,
                "skinImgs", new ArrayList<>(),
                "pendant", new ArrayList<>(),
                "badge", new ArrayList<>()));
    }

    /** The heads at the top of the room and its viewer count. */
    Object usersTop(Call call) {
        State.Room room = state.room(call.param("live_id"));
        if (room == null) {
            return Call.fail(1, "直播间不存在");
        }
        return Call.ok(Call.map("live_id", room.id, "user_num", room.online, "top_users", topUsers(room)));
    }
}
