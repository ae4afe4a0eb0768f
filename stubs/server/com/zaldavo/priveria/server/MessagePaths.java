// Stand-in for the app's own backend (which can't be had): private messages. The chat socket
// (utils/ChatSocketClient, ChatSocketCommon, ui/ChatActivity, fragment/UnReadFragment) on the
// socket.io server, and the REST paths of the chat screens: the chat blacklist, the assistant's
// notices, and the Qiniu form upload that chat files (and other screens' files) go through. Messages to a user without a chat socket are kept until fetched.
package com.zaldavo.priveria.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class MessagePaths {

    /** Notices per chat/eventTip page. */
    static final int TIP_PAGE_SIZE = 10;

    /** A private message as the server keeps it. */
    static final class Msg {
        String mid;
        int fid;
        int tid;
        int type;
        String content = "";
        String cover = "";
        String size = "";
        int dur;
        int price;
        int burn;
        int giftId;
        long time;
        /** Whether the recipient has paid to see a priced picture or video. */
        boolean paid;
    }

    /** The sender id of the assistant's chat messages; the message list opens its notices from them. */
    static final int ASSISTANT = -1;

    private static final Map<State, MessagePaths> BY_STATE = new ConcurrentHashMap<>();

    private final Server server;
    private final State state;
    private final State.User assistant = new State.User(ASSISTANT, null, "小秘书");
    private final Map<String, Msg> messages = new LinkedHashMap<>();
    /** Recipient id -> messages kept while they had no chat socket, oldest first. */
    private final Map<Integer, List<Msg>> kept = new LinkedHashMap<>();
    /** User id -> when their chat socket last connected or left (epoch ms). */
    private final Map<Integer, Long> lastSeen = new LinkedHashMap<>();
    /** The prices a picture may be sent at (coins), after the free one. */
    final List<Integer> picturePrices = new CopyOnWriteArrayList<>(List.of(98, 198, 398, 598));

    private MessagePaths(Server server) {
        this.server = server;
        this.state = server.state();
    }

    static void register(Server server) {
        MessagePaths paths = new MessagePaths(server);
        BY_STATE.put(server.state(), paths);
        server.route("chatblack/add", call -> paths.block(call, true));
        server.route("chatblack/del", call -> paths.block(call, false));
        server.route("chatblack/status", paths::blockStatus);
        server.route("chat/eventTip", paths::eventTips);
        server.route("upload/qiniu", paths::upload);

        SocketIOServer io = server.socketIO();
        io.addConnectListener(paths::connected);
        io.addDisconnectListener(client -> paths.seen(client));
        io.addEventListener("cp", Map.class, (client, data, ack) -> paths.send(client, data, ack));
        io.addEventListener("cprd", Map.class, (client, data, ack) -> paths.read(client, data));
        io.addEventListener("input", Map.class, (client, data, ack) -> paths.typing(client, data));
        io.addEventListener("ustatus", Map.class, (client, data, ack) -> paths.userStatus(client, data, ack));
        io.addEventListener("sh", Map.class, (client, data, ack) -> paths.sayHi(client, data, ack));
        io.addEventListener("rulist", Object.class, (client, data, ack) -> paths.suggestions(client, ack));
        io.addEventListener("refr", Map.class, (client, data, ack) -> paths.freshUrl(data, ack));
        io.addEventListener("uptoken", Object.class, (client, data, ack) -> ack.sendAckData(Call.map("token", paths.uploadToken())));
        io.addEventListener("prices", Object.class, (client, data, ack) -> ack.sendAckData(Call.map("prices", new ArrayList<>(paths.picturePrices))));
        io.addEventListener("payfl", Map.class, (client, data, ack) -> paths.payToSee(client, data, ack));
        io.addEventListener("offmsg", Map.class, (client, data, ack) -> paths.keptMessages(client, data, ack));
        io.addEventListener("gifts", Object.class, (client, data, ack) -> paths.gifts(ack));
    }

    // ---- the chat socket ----

    /** Names the socket's user from its user_token; a chat socket (chat=1) gets its kept messages' summary. */
    private void connected(SocketIOClient client) {
        State.User user = state.userByToken(client.getHandshakeData().getSingleUrlParam("user_token"));
        if (user == null) {
            return;
        }
        client.set("uid", user.id);
        if (!"1".equals(client.getHandshakeData().getSingleUrlParam("chat"))) {
            return;
        }
        client.set("chat", true);
        seen(client);
        List<Map<String, Object>> summary = new ArrayList<>();
        synchronized (this) {
            Map<Integer, List<Msg>> bySender = new LinkedHashMap<>();
            for (Msg m : kept.getOrDefault(user.id, List.of())) {
                bySender.computeIfAbsent(m.fid, k -> new ArrayList<>()).add(m);
            }
            for (List<Msg> list : bySender.values()) {
                Map<String, Object> item = out(list.get(list.size() - 1));
                item.put("num", list.size());
                summary.add(item);
            }
        }
        if (!summary.isEmpty()) {
            client.sendEvent("offline", Call.map("list", summary));
        }
    }

    private synchronized void seen(SocketIOClient client) {
        if (client.has("chat")) {
            lastSeen.put(client.get("uid"), System.currentTimeMillis());
        }
    }

    private static State.User userOf(State state, SocketIOClient client) {
        Integer id = client.get("uid");
        return id == null ? null : state.userById(id);
    }

    private List<SocketIOClient> chatClients(int userId) {
        List<SocketIOClient> list = new ArrayList<>();
        for (SocketIOClient c : server.socketIO().getAllClients()) {
            if (c.has("chat") && Integer.valueOf(userId).equals(c.get("uid"))) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * "cp": a message to tid. The ack is "mid:&lt;mid&gt;", with "msg:&lt;why&gt;" and
     * "code:&lt;n&gt;" when refused: 10081-10083 when the recipient takes messages only from that
     * member level up, 10091 when a gift costs more coins than the sender has.
     */
    private void send(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        String mid = str(data.get("mid"));
        State.User sender = userOf(state, client);
        State.User to = state.userById(num(data.get("tid")));
        if (sender == null || to == null) {
            ack.sendAckData("mid:" + mid, "msg:" + (sender == null ? "请先登录" : "该用户不存在"));
            return;
        }
        if (to.chatBlack.contains(sender.id)) {
            ack.sendAckData("mid:" + mid, "msg:对方已将你加入黑名单，消息未送达");
            return;
        }
        if (sender.member < to.chatMember) {
            ack.sendAckData("mid:" + mid, "msg:Ta只接收更高等级会员的私聊", "code:" + (10080 + to.chatMember));
            return;
        }
        Msg m = new Msg();
        m.mid = mid;
        m.fid = sender.id;
        m.tid = to.id;
        m.type = num(data.get("type"));
        m.content = str(data.get("content"));
        m.cover = str(data.get("cover"));
        m.size = str(data.get("size"));
        m.dur = num(data.get("dur"));
        m.price = num(data.get("price"));
        m.burn = num(data.get("burn"));
        m.time = System.currentTimeMillis();
        if (m.type == 5) {
            State.Gift gift = state.gift(num(m.content));
            if (gift == null) {
                ack.sendAckData("mid:" + mid, "msg:该礼物不存在");
                return;
            }
            synchronized (state) {
                if (sender.coins < gift.price) {
                    ack.sendAckData("mid:" + mid, "msg:逗米不足", "code:10091");
                    return;
                }
                sender.coins -= gift.price;
            }
            m.giftId = gift.id;
            m.price = gift.price;
        }
        deliver(m);
        ack.sendAckData("mid:" + mid);
    }

    /**
     * A chat message from the assistant to user, for what it lists in chat/eventTip (a new
     * follower, a like on a moment); kept while the user is away, as other messages are.
     */
    static void fromAssistant(State state, State.User user, String text) {
        Msg m = new Msg();
        m.mid = State.randomHex(16);
        m.fid = ASSISTANT;
        m.tid = user.id;
        m.type = 1;
        m.content = text;
        m.time = System.currentTimeMillis();
        BY_STATE.get(state).deliver(m);
    }

    private State.User sender(int id) {
        return id == ASSISTANT ? assistant : state.userById(id);
    }

    private void deliver(Msg m) {
        sender(m.fid).chattedWith.add(m.tid);
        state.userById(m.tid).chattedWith.add(m.fid);
        List<SocketIOClient> to = chatClients(m.tid);
        synchronized (this) {
            messages.put(m.mid, m);
            if (to.isEmpty()) {
                kept.computeIfAbsent(m.tid, k -> new ArrayList<>()).add(m);
                return;
            }
        }
        Map<String, Object> json = out(m);
        for (SocketIOClient c : to) {
            c.sendEvent("cp", json);
        }
    }

    /** The message as the recipient's app stores it; a priced file comes without its address until paid. */
    private Map<String, Object> out(Msg m) {
        State.User from = sender(m.fid);
        Map<String, Object> json = Call.map(
                "mid", m.mid, "fid", m.fid, "tid", m.tid, "type", m.type,
                "content", m.content, "cover", "", "url", "", "dur", m.dur, "price", m.price,
                "burn", m.burn, "size", m.size, "time", m.time,
                "nickname", from.name, "headimg", from.headimg, "rank", 0, "gender", 0, "member", from.member);
        boolean open = m.price == 0 || m.paid;
        if (m.type == 2 || m.type == 4) {
            json.put("cover", fileUrl(m.cover));
            json.put("url", open ? fileUrl(m.content) : "");
        } else if (m.type == 3) {
            json.put("url", fileUrl(m.content));
        } else if (m.type == 5) {
            State.Gift gift = state.gift(m.giftId);
            json.put("gift_id", m.giftId);
            json.put("url", gift.img);
            json.put("content", "送出一个" + gift.title + "#@经验值+" + gift.price);
        }
        return json;
    }

    private String fileUrl(String key) {
        return key.isEmpty() ? "" : state.baseUrl() + "files/" + key;
    }

    /** "cprd" {fid}: this user has read fid's messages; fid's chat socket is told. */
    private void read(SocketIOClient client, Map<?, ?> data) {
        State.User reader = userOf(state, client);
        if (reader != null) {
            for (SocketIOClient c : chatClients(num(data.get("fid")))) {
                c.sendEvent("cprd", Call.map("fid", reader.id));
            }
        }
    }

    /** "input" {tid, status}: tid sees whether this user is typing. */
    private void typing(SocketIOClient client, Map<?, ?> data) {
        State.User user = userOf(state, client);
        if (user != null) {
            for (SocketIOClient c : chatClients(num(data.get("tid")))) {
                c.sendEvent("input", Call.map("fid", user.id, "status", str(data.get("status"))));
            }
        }
    }

    /** "ustatus" {tid}: whether tid is on air (and the room) and whether this user follows tid. */
    private void userStatus(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        State.User user = userOf(state, client);
        State.User peer = state.userById(num(data.get("tid")));
        if (peer == null) {
            ack.sendAckData(Call.map("code", 1, "msg", "该用户不存在"));
            return;
        }
        State.Room room = state.roomOf(peer);
        ack.sendAckData(Call.map("code", 0, "msg", "",
                "onlive", room == null ? 0 : 1,
                "follow", state.isFollowing(user, peer) ? 1 : 0,
                "live_id", room == null ? "" : room.id,
                "cover", room == null ? "" : room.cover));
    }

    /**
     * "sh" {tid}: a greeting from this user, one of their greetings left, is delivered to tid and
     * handed back to be shown as sent.
     */
    private void sayHi(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        State.User user = userOf(state, client);
        State.User to = state.userById(num(data.get("tid")));
        synchronized (state) {
            if (user == null || to == null || user.greetings <= 0) {
                return;
            }
            user.greetings--;
        }
        Msg m = new Msg();
        m.mid = State.randomHex(16);
        m.fid = user.id;
        m.tid = to.id;
        m.type = 1;
        m.content = "你好，我是" + user.name + "，很高兴认识你";
        m.time = System.currentTimeMillis();
        deliver(m);
        ack.sendAckData(Call.map("mid", m.mid, "type", 1, "content", m.content, "time", m.time));
    }

    /** "rulist": people to talk to for a user without conversations; chat sockets seen latest first. */
    private void suggestions(SocketIOClient client, AckRequest ack) {
        State.User me = userOf(state, client);
        List<State.User> users = state.users();
        synchronized (this) {
            users.sort((a, b) -> Long.compare(lastSeen.getOrDefault(b.id, 0L), lastSeen.getOrDefault(a.id, 0L)));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : users) {
            if (u != me && list.size() < 20) {
                synchronized (this) {
                    list.add(Call.map("fid", u.id, "tid", me == null ? 0 : me.id, "nickname", u.name,
                            "headimg", u.headimg, "rank", 0, "gender", 0, "member", u.member, "loc", "",
                            "end", lastSeen.getOrDefault(u.id, 0L)));
                }
            }
        }
        ack.sendAckData(list);
    }

    /** "refr" {file}: the address of a stored file again; files here don't expire. */
    private void freshUrl(Map<?, ?> data, AckRequest ack) {
        String url = str(data.get("file"));
        String prefix = state.baseUrl() + "files/";
        if (url.startsWith(prefix) && state.file(url.substring(prefix.length())) != null) {
            ack.sendAckData(Call.map("url", url));
        } else {
            ack.sendAckData(Call.map(), "msg:该文件不存在或已过期");
        }
    }

    /** A Qiniu upload token: "key:sign:" and the URL-safe Base64 of its policy, as Qiniu's SDK parses it. */
    String uploadToken() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"priveria\",\"deadline\":" + deadline + "}";
        String token = "standin:" + State.randomHex(10) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        state.uploadTokens.add(token);
        return token;
    }

    /** "payfl" {mid}: the recipient pays a priced picture or video's price and gets its address. */
    private void payToSee(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        State.User user = userOf(state, client);
        String mid = str(data.get("mid"));
        Msg m;
        synchronized (this) {
            m = messages.get(mid);
        }
        if (user == null || m == null || m.tid != user.id) {
            ack.sendAckData(Call.map("code", 1, "mid", mid, "msg", "该文件不存在或已过期"));
            return;
        }
        synchronized (state) {
            if (!m.paid && m.price > 0) {
                if (user.coins < m.price) {
                    ack.sendAckData(Call.map("code", 10091, "mid", mid, "msg", "逗米不足"));
                    return;
                }
                user.coins -= m.price;
            }
            m.paid = true;
        }
        ack.sendAckData(Call.map("code", 0, "mid", mid, "url", fileUrl(m.content)));
    }

    /** "offmsg" {fid, page}: the messages fid sent while this user was away; they are handed over once. */
    private void keptMessages(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        State.User user = userOf(state, client);
        int fid = num(data.get("fid"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (user != null) {
            synchronized (this) {
                List<Msg> mine = kept.getOrDefault(user.id, new ArrayList<>());
                for (Msg m : new ArrayList<>(mine)) {
                    if (m.fid == fid) {
                        list.add(out(m));
                        mine.remove(m);
                    }
                }
            }
        }
        ack.sendAckData(Call.map("list", list));
    }

    /** "gifts": the gifts that can be sent in a chat. */
    private void gifts(AckRequest ack) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Gift g : state.gifts()) {
            if (g.status == 1) {
                list.add(Call.map("id", g.id, "title", g.title, "price", g.price, "img", g.img, "exp", g.price));
            }
        }
        ack.sendAckData(Call.map("gifts", list));
    }

    // ---- REST ----

    /** chatblack/add and chatblack/del {user_id}: the caller blocks or unblocks that user in chat. */
    private Object block(Call call, boolean add) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.User other = state.userById(num(call.param("user_id")));
        if (other == null) {
            return Call.fail(1, "该用户不存在");
        }
        if (add) {
            user.chatBlack.add(other.id);
        } else {
            user.chatBlack.remove(other.id);
        }
        return Call.ok(null);
    }

    /** chatblack/status {user_id}: data.status "1" when the caller has blocked that user. */
    private Object blockStatus(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        return Call.ok(Call.map("status", user.chatBlack.contains(num(call.param("user_id"))) ? "1" : "0"));
    }

    /**
     * chat/eventTip {id}: the assistant's notices to the caller, newest first, ten a page after
     * notice id (0 = from the newest): who follows the caller (type 1, opens their page) and who
     * likes the caller's moments (type 2, opens the moment). eid numbers them in that order.
     */
    private Object eventTips(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<Map<String, Object>> tips = new ArrayList<>();
        for (State.User u : state.users()) {
            if (state.isFollowing(u, user)) {
                tips.add(tip(u, 1, "关注了你", 0, ""));
            }
        }
        for (State.Moment m : state.moments()) {
            if (m.author == user) {
                for (int liker : m.likes) {
                    String img = m.type == 2 ? m.cover : (m.images.isEmpty() ? "" : m.images.get(0));
                    tips.add(tip(state.userById(liker), 2, "赞了你的动态", m.tid, img));
                }
            }
        }
        long after = num(call.param("id"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = tips.size() - 1; i >= 0 && page.size() < TIP_PAGE_SIZE; i--) {
            if (after <= 0 || i + 1 < after) {
                tips.get(i).put("eid", i + 1);
                page.add(tips.get(i));
            }
        }
        return Call.ok(Call.map("list", page));
    }

    private static Map<String, Object> tip(State.User from, int type, String text, long tid, String img) {
        return Call.map("userId", from.id, "username", from.name, "headimg", from.headimg, "tip", text,
                "type", type, "tid", tid, "img", img, "videoSize", "", "timestamp", System.currentTimeMillis());
    }

    /** upload/qiniu: Qiniu's form upload (token, key, file); the file is then served under files/key. */
    private Object upload(Call call) {
        Call.Upload file = call.uploads.get("file");
        if (!state.uploadTokens.contains(call.param("token", ""))) {
            call.status = 401;
            return Call.map("error", "bad token");
        }
        String key = call.param("key", file == null ? "" : file.fileName);
        if (file == null || key.isEmpty()) {
            call.status = 400;
            return Call.map("error", "no file");
        }
        state.putFile(key, file.contentType, file.bytes);
        return Call.map("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file.bytes)));
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    private static int num(Object value) {
        try {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(str(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
