// Stand-in for the app's own backend (which can't be had): the anchor's side of the live room
// (ui/LiveActivity). A room is made (lives/add), given a cover and shared, put on air (lives/start)
// and closed (live/close, its viewers get live_end); its anchor's pause and resume reach the room
// (live_pause, live_recovery), the low-speed switch is kept, and a ban ends a room. PK between two
// rooms on air: an invite reaches the other anchor as pk_invite, an accept runs the phases with
// real timers (pk_ready, pk_start, pk_end, pk_close) and each gift given in either room during the
// fight sends pk_update with both rooms' scores (the coins given since pk_start).
package com.zaldavo.priveria.server;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class HostPaths {

    private static final Map<Server, HostPaths> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** Seconds of each PK phase: getting ready, the fight, the punishment after it. */
    public volatile int pkReadySeconds = 10;
    public volatile int pkFightSeconds = 300;
    public volatile int pkPunishSeconds = 60;

    /** A PK from one room to another: invited, then ready, fight, punish until it closes. */
    public static final class Pk {
        public final String id;
        public final String token = State.randomHex(16);
        public final State.Room from;
        public final State.Room to;
        /** 1 a friend was asked, 2 a random anchor. */
        public final int flag;
        public volatile String phase = "invited";
        /** Each room's coins given and each giver's coins when the fight began. */
        final Map<State.Room, Long> basePop = new ConcurrentHashMap<>();
        final Map<State.Room, Map<Integer, Long>> baseDevotes = new ConcurrentHashMap<>();
        ScheduledFuture<?> next;

        Pk(String id, State.Room from, State.Room to, int flag) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.flag = flag;
        }

        State.Room other(State.Room room) {
            return room == from ? to : from;
        }
    }

    private final State state;
    private final SocketIOServer socket;
    private final Server server;
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pk-timers");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger nextPk = new AtomicInteger(1);
    private final Map<String, Pk> pks = new ConcurrentHashMap<>();
    /** user id -> the cover last uploaded. */
    private final Map<Integer, String> covers = new ConcurrentHashMap<>();
    /** user id -> 0 takes random PK invites (the app's default), 1 does not. */
    private final Map<Integer, Integer> randomFlags = new ConcurrentHashMap<>();
    /** Rooms whose anchor asked for the low-speed stream. */
    private final Set<String> lowSpeed = ConcurrentHashMap.newKeySet();
    /** room id -> users who came in, and the chat lines said, for a ban's figures. */
    private final Map<String, Set<Integer>> visitors = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> chats = new ConcurrentHashMap<>();

    private HostPaths(Server server) {
        this.server = server;
        this.state = server.state();
        this.socket = server.socketIO();
    }

    public static HostPaths of(Server server) {
        return BY_SERVER.get(server);
    }

    /** After LivePaths: its socket events run first, so a gift has counted when pk_update is sent. */
    static void register(Server server) {
        HostPaths paths = new HostPaths(server);
        BY_SERVER.put(server, paths);
        paths.listen();
        server.route("lives/add", paths::add);
        server.route("lives/cover/upload", paths::cover);
        server.route("lives/share/info", paths::shareInfo);
        server.route("lives/start", paths::start);
        server.route("live/close", paths::close);
        server.route("lives/lowspeed", paths::lowSpeed);
        server.route("pk/anchors", paths::pkAnchors);
        server.route("pk/setrandom", paths::pkSetRandom);
        server.route("pk/invite", paths::pkInvite);
        server.route("pk/accept", paths::pkAccept);
        server.route("pk/refuse", paths::pkRefuse);
        server.route("pk/cancel", paths::pkCancel);
        server.route("pk/stop", paths::pkStop);
    }

    private LivePaths live() {
        return LivePaths.of(server);
    }

    // ---- the socket ----

    private void listen() {
        socket.addEventListener("live_login", Object.class, (client, data, ack) -> {
            State.Room room = state.room(live().field(data, "room_id"));
            State.User user = LivePaths.user(client);
            if (room != null && room.onAir && user != null && user != room.anchor) {
                visitors.computeIfAbsent(room.id, k -> ConcurrentHashMap.newKeySet()).add(user.id);
            }
        });
        socket.addEventListener("send_message", Object.class, (client, data, ack) -> {
            State.Room room = live().roomOf(client);
            if (room != null) {
                chats.computeIfAbsent(room.id, k -> new AtomicInteger()).incrementAndGet();
            }
        });
        socket.addEventListener("live_pause", Object.class, (client, data, ack) -> {
            State.Room room = anchorsRoom(client);
            if (room != null) {
                live().broadcast(room, LivePaths.message(room, "live_pause", room.anchor));
            }
        });
        socket.addEventListener("live_recovery", Object.class, (client, data, ack) -> {
            State.Room room = anchorsRoom(client);
            if (room != null) {
                live().broadcast(room, LivePaths.message(room, "live_recovery", room.anchor,
                        "state", live().field(data, "state"), "size", live().field(data, "size")));
            }
        });
        socket.addEventListener("send_gift", Object.class, (client, data, ack) -> scoreGift(live().roomOf(client)));
    }

    /** The room of the connection when its user is that room's anchor. */
    private State.Room anchorsRoom(SocketIOClient client) {
        State.Room room = live().roomOf(client);
        return room != null && room.anchor == LivePaths.user(client) ? room : null;
    }

    /** Sends a message to the anchor's own connections in the room only. */
    private void toAnchor(State.Room room, Map<String, Object> message) {
        for (SocketIOClient c : socket.getRoomOperations(room.id).getClients()) {
            if (LivePaths.user(c) == room.anchor) {
                c.sendEvent(LivePaths.EVENT_MESSAGE, message);
            }
        }
    }

    // ---- the room ----

    /** The caller's own room, or null. */
    private State.Room ownRoom(Call call, State.User user) {
        State.Room room = state.room(call.param("live_id"));
        return room != null && room.anchor == user ? room : null;
    }

    /** A new room for the caller, off air until lives/start; its cover is the last one uploaded. */
    Object add(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Room room = state.openRoom(user, "");
        state.closeRoom(room);
        String cover = covers.get(user.id);
        if (cover != null) {
            room.cover = cover;
        }
        return Call.ok(Call.map(
                "live_id", room.id,
                "user_id", user.id,
                "anchor_id", user.id,
                "username", user.name,
                "title", room.title,
                "cover", user.headimg,
                "live_cover", room.cover,
                "have_live_cover", cover == null ? 0 : 1,
                "push_uri", pushUri(room),
                "live_high_uri", state.playUrl(room),
                "create_time", room.startTime,
                "pop_num", 0));
    }

    private String pushUri(State.Room room) {
        return state.baseUrl().replaceFirst("^http", "rtmp") + "live/" + room.id;
    }

    Object cover(Call call) {
        State.User user = call.user();
        State.Room room = ownRoom(call, user);
        Call.Upload file = call.uploads.get("file");
        if (user == null) {
            return Call.needLogin();
        }
        if (room == null || file == null) {
            return Call.fail(1, "上传封面失败");
        }
        room.cover = state.putFile("cover-" + room.id + "-" + System.nanoTime() + ".jpg", file.contentType, file.bytes);
        covers.put(user.id, room.cover);
        return Call.ok(Call.map("cover", room.cover));
    }

    /** What a share of the room says: the anchor, the cover (else the head) and the title. */
    Object shareInfo(Call call) {
        State.Room room = state.room(call.param("live_id"));
        if (room == null) {
            return Call.fail(1, "直播间不存在");
        }
        return Call.ok(Call.map(
                "title", room.anchor.name,
                "img", room.cover.isEmpty() ? room.anchor.headimg : room.cover,
                "body", room.title));
    }

    /** The caller's room goes on air with its title: it shows in the live lists from now on. */
    Object start(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Room room = ownRoom(call, user);
        if (room == null) {
            return Call.fail(1, "直播间不存在");
        }
        room.title = call.param("title", "");
        room.location = call.param("location", "");
        room.onAir = true;
        return Call.ok(Call.map(
                "live_id", room.id,
                "anchorId", user.id,
                "user_id", user.id,
                "username", user.name,
                "headimg", user.headimg,
                "cover", room.cover,
                "title", room.title,
                "location", room.location,
                "push_uri", pushUri(room),
                "live_high_uri", state.playUrl(room),
                "live_status", 1,
                "start_time", room.startTime,
                "pop_num", live().live(room).pop,
                "user_num", room.online,
                "fan_num", live().followers(user)));
    }

    /** The anchor ends the show: a PK of the room closes and the viewers get live_end. */
    Object close(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Room room = ownRoom(call, user);
        if (room == null || !room.onAir) {
            return Call.fail(1, "直播已结束");
        }
        Pk pk = pkOf(room);
        if (pk != null) {
            closePk(pk);
        }
        live().endRoom(room);
        return Call.ok(Call.map("live_id", room.id));
    }

    /** refresh 0 asks for the low-speed stream. */
    Object lowSpeed(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Room room = ownRoom(call, user);
        if (room == null) {
            return Call.fail(1, "直播间不存在");
        }
        if ("0".equals(call.param("refresh"))) {
            lowSpeed.add(room.id);
        } else {
            lowSpeed.remove(room.id);
        }
        return Call.ok(Call.map("live_id", room.id));
    }

    public boolean isLowSpeed(State.Room room) {
        return lowSpeed.contains(room.id);
    }

    /** The room is banned: it goes off air and its anchor and viewers get live_ban with its figures. */
    public void ban(State.Room room) {
        LivePaths.RoomLive l = live().live(room);
        Set<Integer> came = visitors.computeIfAbsent(room.id, k -> ConcurrentHashMap.newKeySet());
        // Who is in the room has come, though this file's live_login listener may not have run yet.
        for (State.User u : live().viewers(room)) {
            if (u != null && u != room.anchor) {
                came.add(u.id);
            }
        }
        AtomicInteger said = chats.get(room.id);
        Map<String, Object> message = LivePaths.message(room, "live_ban", room.anchor,
                "view_num", came.size(),
                "take_time", System.currentTimeMillis() / 1000 - room.startTime,
                "pop_num", l.pop,
                "chat_num", said == null ? 0 : said.get());
        state.closeRoom(room);
        live().broadcast(room, message);
    }

    // ---- PK ----

    private Pk pkOf(State.Room room) {
        for (Pk pk : pks.values()) {
            if (pk.from == room || pk.to == room) {
                return pk;
            }
        }
        return null;
    }

    /** The caller's PK with the given id, or null. */
    private Pk callersPk(Call call) {
        Pk pk = pks.get(call.param("pkId", ""));
        State.User user = call.user();
        return pk != null && user != null && (pk.from.anchor == user || pk.to.anchor == user) ? pk : null;
    }

    /** The on-air anchors the caller follows, 1 free for a PK, 2 in one. */
    Object pkAnchors(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : state.followed(user)) {
            State.Room room = state.roomOf(u);
            if (room != null) {
                list.add(Call.map("userId", String.valueOf(u.id), "nickName", u.name, "headimg", u.headimg,
                        "member", u.member, "rank", 0, "status", pkOf(room) == null ? 1 : 2));
            }
        }
        return Call.ok(Call.map("userList", list, "randomFlag", randomFlags.getOrDefault(user.id, 0)));
    }

    Object pkSetRandom(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        randomFlags.put(user.id, "1".equals(call.param("flag")) ? 1 : 0);
        return Call.ok(Call.map("randomFlag", randomFlags.get(user.id)));
    }

    /** flag 1 asks user_id's room, flag 2 any free room on air that takes random invites. */
    synchronized Object pkInvite(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Room from = ownRoom(call, user);
        if (from == null || !from.onAir) {
            return Call.fail(1, "请先开始直播");
        }
        if (pkOf(from) != null) {
            return Call.fail(1, "你有未处理的PK信息");
        }
        int flag = "2".equals(call.param("flag")) ? 2 : 1;
        State.Room to = null;
        if (flag == 1) {
            State.User guest = state.userById(Integer.parseInt(call.param("user_id", "0")));
            to = guest == null ? null : state.roomOf(guest);
            if (to == null) {
                return Call.fail(1, "对方未在直播");
            }
            if (pkOf(to) != null) {
                return Call.fail(1, "对方正在PK中");
            }
        } else {
            for (State.Room r : state.roomsOnAir()) {
                if (r != from && pkOf(r) == null && randomFlags.getOrDefault(r.anchor.id, 0) == 0) {
                    to = r;
                    break;
                }
            }
            if (to == null) {
                return Call.fail(1, "暂无可PK主播");
            }
        }
        Pk pk = new Pk("pk" + nextPk.getAndIncrement(), from, to, flag);
        pks.put(pk.id, pk);
        toAnchor(to, LivePaths.message(to, "pk_invite", null, "pk_id", pk.id, "flag", flag,
                "from_userid", String.valueOf(user.id), "from_nickname", user.name, "from_headimg", user.headimg));
        return Call.ok(Call.map("pkId", pk.id, "pkToken", pk.token, "flag", flag,
                "guestUserId", String.valueOf(to.anchor.id), "nickName", to.anchor.name, "headimg", to.anchor.headimg));
    }

    /** The invited anchor takes the PK: both rooms get pk_ready, and the phases run on. */
    synchronized Object pkAccept(Call call) {
        Pk pk = callersPk(call);
        if (pk == null || pk.to.anchor != call.user() || !pk.phase.equals("invited")) {
            return Call.fail(1, "PK已失效");
        }
        pk.phase = "ready";
        for (State.Room room : new State.Room[]{pk.from, pk.to}) {
            State.Room other = pk.other(room);
            live().broadcast(room, LivePaths.message(room, "pk_ready", null, "pk_id", pk.id,
                    "expire_time", pkReadySeconds,
                    "left_userid", room.anchor.id, "left_nickname", room.anchor.name, "left_headimg", room.anchor.headimg,
                    "right_userid", String.valueOf(other.anchor.id), "right_nickname", other.anchor.name,
                    "right_headimg", other.anchor.headimg));
        }
        pk.next = timers.schedule(() -> fight(pk), pkReadySeconds, TimeUnit.SECONDS);
        return Call.ok(Call.map("pkId", pk.id, "pkToken", pk.token));
    }

    private synchronized void fight(Pk pk) {
        if (pks.get(pk.id) != pk) {
            return;
        }
        pk.phase = "fight";
        for (State.Room room : new State.Room[]{pk.from, pk.to}) {
            LivePaths.RoomLive l = live().live(room);
            pk.basePop.put(room, l.pop);
            pk.baseDevotes.put(room, new ConcurrentHashMap<>(l.devotes));
            live().broadcast(room, LivePaths.message(room, "pk_start", null, "pk_id", pk.id, "expire_time", pkFightSeconds));
        }
        pk.next = timers.schedule(() -> punish(pk), pkFightSeconds, TimeUnit.SECONDS);
    }

    private synchronized void punish(Pk pk) {
        if (pks.get(pk.id) != pk) {
            return;
        }
        pk.phase = "punish";
        for (State.Room room : new State.Room[]{pk.from, pk.to}) {
            List<Map<String, Object>> devotes = devotes(pk, room);
            live().broadcast(room, LivePaths.message(room, "pk_end", null, "pk_id", pk.id, "expire_time", pkPunishSeconds,
                    "left_score", score(pk, room), "right_score", score(pk, pk.other(room)),
                    "content", "本场最佳助攻：", "most_devote_nickname", devotes.isEmpty() ? "" : devotes.get(0).get("nickname")));
        }
        pk.next = timers.schedule(() -> closePk(pk), pkPunishSeconds, TimeUnit.SECONDS);
    }

    /** Both rooms get pk_close; the PK is over. */
    private synchronized void closePk(Pk pk) {
        if (pks.remove(pk.id) != pk) {
            return;
        }
        pk.phase = "over";
        if (pk.next != null) {
            pk.next.cancel(false);
        }
        for (State.Room room : new State.Room[]{pk.from, pk.to}) {
            live().broadcast(room, LivePaths.message(room, "pk_close", null, "pk_id", pk.id));
        }
    }

    /** The coins given in the room since the fight began. */
    private long score(Pk pk, State.Room room) {
        Long base = pk.basePop.get(room);
        return base == null ? 0 : live().live(room).pop - base;
    }

    /** Who gave in the room since the fight began, most first: ItemDevoteData {num, userid, nickname, headimg}. */
    private List<Map<String, Object>> devotes(Pk pk, State.Room room) {
        Map<Integer, Long> base = pk.baseDevotes.getOrDefault(room, Collections.emptyMap());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : live().live(room).devotes.entrySet()) {
            long num = e.getValue() - base.getOrDefault(e.getKey(), 0L);
            State.User u = state.userById(e.getKey());
            if (num > 0 && u != null) {
                list.add(Call.map("num", num, "userid", String.valueOf(u.id), "nickname", u.name, "headimg", u.headimg));
            }
        }
        list.sort((a, b) -> Long.compare((Long) b.get("num"), (Long) a.get("num")));
        return list;
    }

    /** A gift in a room fighting a PK: both rooms get pk_update, each seeing itself on the left. */
    private synchronized void scoreGift(State.Room in) {
        Pk pk = in == null ? null : pkOf(in);
        if (pk == null || !pk.phase.equals("fight")) {
            return;
        }
        for (State.Room room : new State.Room[]{pk.from, pk.to}) {
            State.Room other = pk.other(room);
            live().broadcast(room, LivePaths.message(room, "pk_update", null, "pk_id", pk.id,
                    "left_score", score(pk, room), "right_score", score(pk, other),
                    "left_devote", devotes(pk, room), "right_devote", devotes(pk, other)));
        }
    }

    /** The invited anchor says no: the inviter hears it (pk_refuse). */
    synchronized Object pkRefuse(Call call) {
        Pk pk = callersPk(call);
        if (pk == null || pk.to.anchor != call.user() || !pk.phase.equals("invited")) {
            return Call.fail(1, "PK已失效");
        }
        pks.remove(pk.id);
        toAnchor(pk.from, LivePaths.message(pk.from, "pk_refuse", null, "pk_id", pk.id,
                "to_headimg", pk.to.anchor.headimg, "content", pk.to.anchor.name + "拒绝了你的PK邀请"));
        return Call.ok(Call.map("pkId", pk.id));
    }

    /** The inviter takes the invite back: the invited anchor hears it (pk_cancel). */
    synchronized Object pkCancel(Call call) {
        Pk pk = callersPk(call);
        if (pk == null || pk.from.anchor != call.user() || !pk.phase.equals("invited")) {
            return Call.fail(1, "PK已失效");
        }
        pks.remove(pk.id);
        toAnchor(pk.to, LivePaths.message(pk.to, "pk_cancel", null, "pk_id", pk.id));
        return Call.ok(Call.map("pkId", pk.id));
    }

    /** Either anchor ends a PK under way: both rooms get pk_close. */
    synchronized Object pkStop(Call call) {
        Pk pk = callersPk(call);
        if (pk == null || pk.phase.equals("invited")) {
            return Call.fail(1, "PK已结束");
        }
        closePk(pk);
        return Call.ok(Call.map("pkId", pk.id));
    }

    /** The PK the room is in (invited or under way), or null. */
    public Pk pk(State.Room room) {
        return pkOf(room);
    }
}
