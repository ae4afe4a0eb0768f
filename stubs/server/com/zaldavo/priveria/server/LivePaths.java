// Stand-in for the app's own backend (which can't be had): the live room (ui/StreamLookActivity,
// fragment/livefragment/AnchorFragment and its panels). The live socket (utils/SocketClient) on
// the server's socket.io: a connection names its user in the query (user_token); live_login joins
// a room and live_logout (or a disconnect) leaves it, each told to the room; chat, bullets, gifts,
// whispers and red packets go to the room as "message" {msg_type, room_id, ...}, a bean rain
// (beanRain) to everyone; a sender hears of the coins a gift or bullet took as "coins" {coin}.
// The REST paths the room calls, answered from State and the rooms' live state kept here. A
// host's side uses the same rooms: broadcast and endRoom.
package com.zaldavo.priveria.server;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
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
    /** Bullets free each day, then coins per bullet. */
    public static final int FREE_BULLETS = 3;
    public static final int BULLET_PRICE = 10;
    /** A red packet: the anchor's cut in percent, the shares the rest falls into, grabbers listed by name. */
    static final int PACKET_ANCHOR_PERCENT = 10;
    static final int PACKET_SHARES = 10;
    static final int PACKET_LISTED = 3;
    /** Seconds from a red packet's notice to its rain, and how long the rain lasts. */
    static final int PACKET_DELAY = 3;
    static final int PACKET_PLAY = 10;
    /** Sends of one gift closer than this make a combo. */
    static final long COMBO_MS = 3000;

    private static final String USER = "live.user";
    private static final String ROOM = "live.room";
    private static final Map<Server, LivePaths> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** A red packet sent to a room (or a bean rain over all, with no room): its shares wait to be grabbed, one per user. */
    public static final class Packet {
        public final String id;
        public final State.Room room;
        public final State.User sender;
        public final long coins;
        public final long anchorTicket;
        final List<Long> shares = new ArrayList<>();
        /** user id -> coins grabbed, in the order grabbed. */
        public final Map<Integer, Long> grabs = Collections.synchronizedMap(new LinkedHashMap<>());

        Packet(String id, State.Room room, State.User sender, long coins, long anchorTicket) {
            this.id = id;
            this.room = room;
            this.sender = sender;
            this.coins = coins;
            this.anchorTicket = anchorTicket;
        }
    }

    /** What a room keeps while on air beside State.Room: who gave how much, who was put out. */
    public static final class RoomLive {
        /** user id -> coins given in this room. */
        public final Map<Integer, Long> devotes = new ConcurrentHashMap<>();
        public final Set<Integer> kicked = ConcurrentHashMap.newKeySet();
        /** Popularity: coins given in the room. */
        public volatile long pop;
    }

    private final State state;
    private final SocketIOServer socket;
    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, RoomLive> live = new ConcurrentHashMap<>();
    /** anchor id -> the users who manage the anchor's rooms, and those kept from chatting in them. */
    private final Map<Integer, Set<Integer>> managers = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> muted = new ConcurrentHashMap<>();
    /** Red packets by id, oldest first. */
    private final Map<String, Packet> packets = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Bullets sent today per user id (the day is in bulletDay). */
    private final Map<Integer, Integer> bullets = new ConcurrentHashMap<>();
    private volatile LocalDate bulletDay = LocalDate.now();
    /** "user:room:gift" -> the sends of the combo now running and when the last came. */
    private final Map<String, long[]> combos = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextPacket = 1;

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
        server.route("gift/list", paths::giftList);
        server.route("gift/info", paths::giftInfo);
        server.route("gift/bulletnum", paths::bulletNum);
        server.route("gift/redpacket/send", paths::sendPacket);
        server.route("gift/redpacket/list", paths::packetList);
        server.route("gift/redpacket/record", paths::packetRecord);
        server.route("live/users/v2", paths::usersList);
        server.route("gift/hotList", paths::hotList);
        server.route("activity/weekstar/liveroom", HomePaths::weekStarAnchor);
        server.route("lives/recommend", paths::recommend);
        server.route("account/{id}", paths::card);
        server.route("account/liveMgr/add", call -> paths.manager(call, true));
        server.route("account/liveMgr/del", call -> paths.manager(call, false));
        server.route("lives/forbid", call -> paths.mute(call, call.param("user_id"), true));
        server.route("account/chat_black/del", call -> paths.mute(call, call.param("black_user_id"), false));
        server.route("live/kickout", paths::kick);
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
        socket.addEventInterceptor((client, event, args, ack) -> System.out.println("[socket] " + event + " " + args));
        socket.addEventListener("live_login", Object.class, (client, data, ack) -> join(client, field(data, "room_id"), true));
        socket.addEventListener("live_relogin", Object.class, (client, data, ack) -> join(client, field(data, "room_id"), false));
        socket.addEventListener("live_logout", Object.class, (client, data, ack) -> leave(client));
        socket.addEventListener("send_message", Object.class, (client, data, ack) -> say(client, "chat", field(data, "content")));
        socket.addEventListener("send_bullet", Object.class, (client, data, ack) -> bullet(client, field(data, "content")));
        socket.addEventListener("send_gift", Object.class, (client, data, ack) -> gift(client, num(field(data, "id")),
                Math.max(1, num(field(data, "multi_num")))));
        socket.addEventListener("send_whisper", Object.class, (client, data, ack) -> whisper(client, num(field(data, "to")), field(data, "content")));
        socket.addEventListener("lottery_packet", Object.class, (client, data, ack) -> grab(client, field(data, "id"), false));
        socket.addEventListener("lottery_bean", Object.class, (client, data, ack) -> grab(client, field(data, "id"), true));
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
        if (user != null && managersOf(room.anchor).contains(user.id)) {
            client.sendEvent(EVENT_MESSAGE, Call.map("msg_type", "manager_update", "mc_user_id", room.anchor.id, "flag", 1));
        }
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
        } else if (mutedBy(room.anchor).contains(user.id)) {
            tip(client, "你已被禁言");
        } else {
            broadcast(room, message(room, type, user, "content", content == null ? "" : content));
        }
    }

    /** A bullet: free while the day's free bullets last, then BULLET_PRICE coins; too few coins asks to recharge. */
    private synchronized void bullet(SocketIOClient client, String content) {
        State.User user = user(client);
        State.Room room = roomOf(client);
        if (user == null || room == null || mutedBy(room.anchor).contains(user.id)) {
            say(client, "send_bullet", content);
            return;
        }
        if (bulletsToday(user) >= FREE_BULLETS) {
            if (user.coins < BULLET_PRICE) {
                client.sendEvent(EVENT_MESSAGE, Call.map("msg_type", "recharge"));
                return;
            }
            user.coins -= BULLET_PRICE;
            client.sendEvent(EVENT_COINS, Call.map("coin", BULLET_PRICE));
        }
        bullets.merge(user.id, 1, Integer::sum);
        say(client, "send_bullet", content);
    }

    private int bulletsToday(State.User user) {
        if (!LocalDate.now().equals(bulletDay)) {
            bullets.clear();
            bulletDay = LocalDate.now();
        }
        return bullets.getOrDefault(user.id, 0);
    }

    /**
     * count of the gift: price x count coins leave the sender (who hears how many) and count
     * toward the room's popularity and the sender's place in it; the room sees send_gift, with
     * send_num counting the sender's sends of this gift while they come less than COMBO_MS apart.
     * Too few coins asks the sender to recharge.
     */
    private synchronized void gift(SocketIOClient client, int giftId, int count) {
        State.User user = user(client);
        State.Room room = roomOf(client);
        State.Gift gift = state.gift(giftId);
        if (room == null) {
            return;
        }
        if (user == null) {
            tip(client, "请先登录");
            return;
        }
        if (gift == null || gift.status != 1) {
            tip(client, "礼物已下架");
            return;
        }
        long cost = (long) gift.price * count;
        if (user.coins < cost) {
            client.sendEvent(EVENT_MESSAGE, Call.map("msg_type", "recharge"));
            return;
        }
        user.coins -= cost;
        client.sendEvent(EVENT_COINS, Call.map("coin", cost));
        RoomLive l = live(room);
        l.devotes.merge(user.id, cost, Long::sum);
        l.pop += cost;
        state.home.give(user, room.anchor, gift, count);
        state.me.profile(room.anchor).giftsReceived.merge(gift.id, (long) count, Long::sum);
        long now = System.currentTimeMillis();
        long[] combo = combos.compute(user.id + ":" + room.id + ":" + gift.id,
                (k, c) -> c == null || now - c[1] > COMBO_MS ? new long[]{1, now} : new long[]{c[0] + 1, now});
        broadcast(room, message(room, "send_gift", user,
                "gift_id", String.valueOf(gift.id),
                "send_num", combo[0],
                "multi_num", count,
                "mc_coin", String.valueOf(cost),
                "member", 0));
    }

    /** A whisper to one viewer of the room: the two of them see it. */
    private void whisper(SocketIOClient client, int toId, String content) {
        State.User user = user(client);
        State.Room room = roomOf(client);
        State.User to = state.userById(toId);
        if (user == null || room == null || to == null) {
            return;
        }
        Map<String, Object> m = Call.map("msg_type", "send_whisper", "room_id", room.id, "user_id", user.id,
                "from_user", String.valueOf(user.id), "from_nick_name", user.name, "from_headimage", user.headimg,
                "from_rank", 0, "from_member", 0,
                "to_user", to.id, "to_nick_name", to.name, "to_headimage", to.headimg, "to_rank", 0, "to_member", 0,
                "content", content == null ? "" : content);
        for (SocketIOClient c : socket.getRoomOperations(room.id).getClients()) {
            if (user(c) == user || user(c) == to) {
                c.sendEvent(EVENT_MESSAGE, m);
            }
        }
    }

    /**
     * A tap on a red packet of the room (or on the bean rain): the user's share (0 when none are
     * left), told to the room (to the user alone for beans); a user who got one already hears of 0.
     */
    private void grab(SocketIOClient client, String packetId, boolean bean) {
        State.User user = user(client);
        Packet packet = packets.get(packetId);
        if (user == null || packet == null || (packet.room == null) != bean) {
            return;
        }
        long coin;
        boolean again;
        synchronized (packet) {
            again = packet.grabs.containsKey(user.id);
            coin = again || packet.shares.isEmpty() ? 0 : packet.shares.remove(0);
            if (!again) {
                packet.grabs.put(user.id, coin);
            }
        }
        user.coins += coin;
        if (bean) {
            client.sendEvent(EVENT_MESSAGE, Call.map("msg_type", "lottery_bean", "coin", coin));
        } else if (again) {
            client.sendEvent(EVENT_MESSAGE, message(packet.room, "lottery_packet", user, "coin", 0));
        } else {
            broadcast(packet.room, message(packet.room, "lottery_packet", user, "coin", coin));
        }
    }

    /** A bean rain over every room: coins fall into PACKET_SHARES random shares, one per user who taps. */
    public synchronized Packet beanRain(long coins, String content) {
        Packet packet = new Packet("b" + nextPacket++, null, null, coins, 0);
        split(packet, coins);
        packets.put(packet.id, packet);
        socket.getBroadcastOperations().sendEvent(EVENT_MESSAGE, Call.map("msg_type", "send_bean", "bean_id", packet.id,
                "delay", PACKET_DELAY, "play", PACKET_PLAY, "content", content));
        return packet;
    }

    /** Splits pool into up to PACKET_SHARES random shares of at least one coin. */
    private void split(Packet packet, long pool) {
        int shares = (int) Math.min(PACKET_SHARES, pool);
        for (int i = 0; i < shares; i++) {
            long share = i == shares - 1 ? pool : 1 + (long) (random.nextDouble() * (2 * pool / (shares - i) - 1));
            share = Math.max(1, Math.min(share, pool - (shares - i - 1)));
            packet.shares.add(share);
            pool -= share;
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

    public Set<Integer> managersOf(State.User anchor) {
        return managers.computeIfAbsent(anchor.id, k -> ConcurrentHashMap.newKeySet());
    }

    public Set<Integer> mutedBy(State.User anchor) {
        return muted.computeIfAbsent(anchor.id, k -> ConcurrentHashMap.newKeySet());
    }

    /** Whether the user may keep others of the room quiet or put them out: its anchor or a manager. */
    boolean rules(State.User user, State.Room room) {
        return user != null && room != null && (room.anchor == user || managersOf(room.anchor).contains(user.id));
    }

    /** Sends to the user's connections. */
    void tell(State.User user, Map<String, Object> message) {
        for (SocketIOClient c : socket.getAllClients()) {
            if (user(c) == user) {
                c.sendEvent(EVENT_MESSAGE, message);
            }
        }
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

    static int num(String value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
        return topUsers(room, TOP_USERS);
    }

    List<Map<String, Object>> topUsers(State.Room room, int most) {
        RoomLive l = live(room);
        List<State.User> users = new ArrayList<>();
        for (State.User u : viewers(room)) {
            if (u != null && !users.contains(u)) {
                users.add(u);
            }
        }
        users.sort(Comparator.comparingLong((State.User u) -> -l.devotes.getOrDefault(u.id, 0L)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : users.subList(0, Math.min(most, users.size()))) {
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

    /**
     * The room's extras (LiveActivityBeen): its place on the hot list, the week-star icon while
     * there are week gifts, skins, pendants and badges (none kept here).
     */
    Object liveActivity(Call call) {
        State.Room room = state.room(call.param("live_id"));
        if (room == null) {
            return Call.fail(1, "直播间不存在");
        }
        return Call.ok(Call.map(
                "hotRank", hot().indexOf(room) + 1,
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

    /** The gift catalogue's titles (the room names a gift it has no picture for). */
    Object giftList(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Gift g : state.gifts()) {
            list.add(Call.map("id", String.valueOf(g.id), "title", g.title, "price", g.price));
        }
        return Call.ok(list);
    }

    /** One gift as GiftListBean reads it. */
    Object giftInfo(Call call) {
        State.Gift g = state.gift(num(call.param("id")));
        if (g == null) {
            return Call.fail(1, "礼物不存在");
        }
        return Call.ok(Call.map("id", g.id, "title", g.title, "price", g.price, "type", g.type, "status", g.status,
                "version", g.version, "img", g.img, "gift_lite", g.img, "gift_file", g.giftFile, "slogan", g.slogan,
                "intro", g.intro));
    }

    /** Free bullets left today (num) of the day's total. */
    Object bulletNum(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        return Call.ok(Call.map("num", Math.max(0, FREE_BULLETS - bulletsToday(user)), "total", FREE_BULLETS));
    }

    /**
     * A red packet of total coins into the room: the coins leave the sender (10091 when too few),
     * the anchor's cut aside, the rest falls into PACKET_SHARES random shares; the room sees
     * send_packet and its rain. The reply carries the new balance and the packet's id.
     */
    synchronized Object sendPacket(Call call) {
        State.User user = call.user();
        State.Room room = state.room(call.param("live_id"));
        long total = num(call.param("total"));
        if (user == null) {
            return Call.needLogin();
        }
        if (room == null || !room.onAir || total <= 0) {
            return Call.fail(1, "红包发送失败");
        }
        if (user.coins < total) {
            return Call.fail(10091, "余额不足");
        }
        user.coins -= total;
        Packet packet = new Packet(String.valueOf(nextPacket++), room, user, total, total * PACKET_ANCHOR_PERCENT / 100);
        split(packet, total - packet.anchorTicket);
        packets.put(packet.id, packet);
        RoomLive l = live(room);
        l.devotes.merge(user.id, total, Long::sum);
        l.pop += total;
        broadcast(room, message(room, "send_packet", user, "packet_id", packet.id, "gift_id", "0",
                "delay", PACKET_DELAY, "play", PACKET_PLAY, "mc_coin", String.valueOf(total)));
        return Call.ok(Call.map("coin", user.coins, "id", packet.id));
    }

    /** The room's red packets, newest first. */
    Object packetList(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (packets) {
            for (Packet p : packets.values()) {
                if (p.room != null && p.room.id.equals(call.param("live_id"))) {
                    list.add(0, Call.map("packetId", p.id, "nickname", p.sender.name, "headimg", p.sender.headimg, "coins", p.coins));
                }
            }
        }
        return Call.ok(Call.map("list", list));
    }

    /** Who got what of one packet: the biggest grabs by name, the caller's, and the others summed. */
    Object packetRecord(Call call) {
        Packet p = packets.get(call.param("packetId"));
        if (p == null) {
            return Call.fail(1, "红包不存在");
        }
        State.User me = call.user();
        List<Map.Entry<Integer, Long>> grabs;
        synchronized (p.grabs) {
            grabs = new ArrayList<>(p.grabs.entrySet());
        }
        grabs.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        long otherCoins = 0;
        int others = 0;
        for (Map.Entry<Integer, Long> g : grabs) {
            State.User u = state.userById(g.getKey());
            if (list.size() < PACKET_LISTED) {
                list.add(Call.map("user_id", u.id, "username", u.name, "coins", g.getValue()));
            } else if (me == null || u != me) {
                others++;
                otherCoins += g.getValue();
            }
        }
        return Call.ok(Call.map("username", p.sender.name, "coins", p.coins, "anchor_ticket", p.anchorTicket, "list", list,
                "my_id", me == null ? 0 : me.id, "my_praise", me == null ? 0 : p.grabs.getOrDefault(me.id, 0L),
                "other_num", others, "other_praise", otherCoins));
    }

    /** The room's signed-in viewers, who gave most first (ticket = coins given here). */
    Object usersList(Call call) {
        State.Room room = state.room(call.param("live_id"));
        if (room == null) {
            return Call.fail(1, "直播间不存在");
        }
        RoomLive l = live(room);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> top : topUsers(room, Integer.MAX_VALUE)) {
            State.User u = state.userById(num((String) top.get("user_id")));
            list.add(Call.map("user_id", u.id, "username", u.name, "headimg", u.headimg, "member", 0, "rank", 0,
                    "ticket", l.devotes.getOrDefault(u.id, 0L)));
        }
        return Call.ok(Call.map("live_id", room.id, "user_num", String.valueOf(room.online), "user_list", list));
    }

    /** Rooms on air to go on to after one ended (not the caller's own), most viewers first. */
    Object recommend(Call call) {
        State.User user = call.user();
        List<State.Room> rooms = state.roomsOnAir();
        rooms.removeIf(r -> r.anchor == user);
        rooms.sort(Comparator.comparingInt((State.Room r) -> -r.online));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Room r : rooms) {
            list.add(Call.map("live_id", r.id, "user_id", r.anchor.id, "username", r.anchor.name, "headimg", r.anchor.headimg,
                    "title", r.title, "cover", r.cover, "user_num", r.online, "live_high_uri", state.playUrl(r), "show_flag", 0));
        }
        return Call.ok(Call.map("live_list", list));
    }

    /** account/<id>: the user card, at the top level of the reply, as seen from the room live_id. */
    Object card(Call call) {
        State.User u = state.userById(num(call.path.substring(call.path.lastIndexOf('/') + 1)));
        if (u == null) {
            return Call.fail(1, "用户不存在");
        }
        State.User viewer = call.user();
        State.Room room = state.room(call.param("live_id"));
        int follows = state.followed(u).size();
        Map<String, Object> reply = Call.ok(null);
        reply.putAll(Call.map("user_id", u.id, "anchorId", u.id, "username", u.name, "headimg", u.headimg,
                "fan_num", followers(u), "follow_num", follows, "is_follow", state.isFollowing(viewer, u) ? 1 : 0,
                "devote_num", 0, "pop_num", 0, "rank", 0, "member", 0, "gender", state.me.profile(u).gender,
                "user_sign", state.me.profile(u).sign, "private_chat", 1,
                "gid", 0, "guardNum", 0, "devote_text", "",
                "cost", String.valueOf(room == null ? 0 : live(room).devotes.getOrDefault(u.id, 0L)),
                "is_forbid", room != null && mutedBy(room.anchor).contains(u.id),
                "is_live_mgr", room != null && managersOf(room.anchor).contains(u.id) ? "1" : "0"));
        return reply;
    }

    /** The anchor makes anchorId a manager of their rooms (or no longer); that user hears manager_update. */
    Object manager(Call call, boolean add) {
        State.User anchor = call.user();
        State.User u = state.userById(num(call.param("anchorId")));
        if (anchor == null) {
            return Call.needLogin();
        }
        if (u == null || u == anchor) {
            return Call.fail(1, "用户不存在");
        }
        if (add) {
            managersOf(anchor).add(u.id);
        } else {
            managersOf(anchor).remove(u.id);
        }
        tell(u, Call.map("msg_type", "manager_update", "mc_user_id", anchor.id, "flag", add ? 1 : 0));
        return Call.ok(null);
    }

    /** The anchor or a manager keeps a user of the room from chatting (or lets them again); the room is told. */
    Object mute(Call call, String userId, boolean mute) {
        State.Room room = state.room(call.param("live_id"));
        State.User target = state.userById(num(userId));
        if (call.user() == null) {
            return Call.needLogin();
        }
        if (!rules(call.user(), room) || target == null || target == room.anchor) {
            return Call.fail(1, "没有权限");
        }
        if (mute) {
            mutedBy(room.anchor).add(target.id);
            broadcast(room, message(room, "forbid", target, "content", "被禁言"));
        } else {
            mutedBy(room.anchor).remove(target.id);
        }
        return Call.ok(null);
    }

    /** The anchor or a manager puts a user out of the room: their connections leave it, and they may not come back. */
    Object kick(Call call) {
        State.Room room = state.room(call.param("live_id"));
        State.User target = state.userById(num(call.param("user_id")));
        if (call.user() == null) {
            return Call.needLogin();
        }
        if (!rules(call.user(), room) || target == null || target == room.anchor) {
            return Call.fail(1, "没有权限");
        }
        live(room).kicked.add(target.id);
        for (SocketIOClient c : socket.getRoomOperations(room.id).getClients()) {
            if (user(c) == target) {
                tip(c, "你已被踢出直播间");
                leave(c);
            }
        }
        return Call.ok(null);
    }

    /** Rooms on air that were given something, the most popular first. */
    List<State.Room> hot() {
        List<State.Room> rooms = state.roomsOnAir();
        rooms.removeIf(r -> live(r).pop == 0);
        rooms.sort(Comparator.comparingLong((State.Room r) -> -live(r).pop));
        return rooms;
    }

    /** The hot list and the room's place on it (pos -1 when off it), its score the room's popularity. */
    Object hotList(Call call) {
        State.Room room = state.room(call.param("live_id"));
        List<State.Room> hot = hot();
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Room r : hot) {
            list.add(Call.map("hot", live(r).pop, "headimg", r.anchor.headimg, "live_id", r.id, "user_id", r.anchor.id,
                    "nickname", r.anchor.name));
        }
        int pos = room == null ? -1 : hot.indexOf(room);
        return Call.ok(Call.map("list", list, "pos", pos < 0 ? -1 : pos + 1, "tip", "礼物可以提升热度",
                "score", room == null ? 0 : live(room).pop, "detail", ""));
    }
}
