// Stand-in for the app's own backend (which can't be had): the older version's API (utils/APIType,
// answered with the shapes its utils/data/*DT classes read), under its own base "old/" so that it
// does not clash with the program's paths. Accounts, follows and rooms are State's; what only the
// older API keeps (passwords, SMS codes, profiles, exhibits, messages, topics, chat keys, watch
// history) is in Data. Its chat socket: on connect the server asks "auth", the app answers
// chat_auth {chat_key, room_id}, and each send_message goes to the room as a "message" event.
package com.zaldavo.priveria.server;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OlderPaths {

    /** The key the older login screens hash the MD5 password with (LoginInputItem). */
    static final String LOGIN_HMAC_KEY = "HMAC_KEY_PLACEHOLDER";
    static final int PAGE_SIZE = 10;

    public static final class Profile {
        public volatile String sign = "";
        public volatile String mail = "";
        public volatile int gender;
        public volatile int city;
        /** Fans counted when the user last asked for new friends. */
        public volatile int fansSeen;
    }

    public static final class Exhibit {
        public final long id;
        public final State.User owner;
        public volatile String title;
        public volatile String link;
        public volatile String img;

        Exhibit(long id, State.User owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    public static final class Topic {
        public final int id;
        public final String title;
        public final String description;
        public final String img;
        /** Ids of the rooms shown under the topic. */
        public final List<String> roomIds = new CopyOnWriteArrayList<>();

        Topic(int id, String title, String description, String img) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.img = img;
        }
    }

    /** A live of the older API: its room, and what happened to it after it ended. */
    public static final class Live {
        public final State.Room room;
        public volatile long endTime;
        /** 2 = may be played back, 1 = not. */
        public volatile int playback = 1;
        public volatile String location = "";

        Live(State.Room room) {
            this.room = room;
        }
    }

    public static final class Message {
        public final long id;
        public final long createTime = System.currentTimeMillis() / 1000;
        public final String text;
        public final String from;
        public volatile int status = 1;

        public Message(long id, String text, String from) {
            this.id = id;
            this.text = text;
            this.from = from;
        }
    }

    /** What only the older API keeps. */
    public static final class Data {
        /** MD5 passwords by user id. */
        public final Map<Integer, String> passwords = new ConcurrentHashMap<>();
        /** The last SMS code sent to each phone. */
        public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        public final Map<Integer, Profile> profiles = new ConcurrentHashMap<>();
        public final Map<Integer, String> chatKeys = new ConcurrentHashMap<>();
        /** Guest device -> chat key. */
        public final Map<String, String> guestKeys = new ConcurrentHashMap<>();
        public final List<Exhibit> exhibits = new CopyOnWriteArrayList<>();
        public final List<Topic> topics = new CopyOnWriteArrayList<>();
        public final Map<String, Live> lives = new ConcurrentHashMap<>();
        public final Map<Integer, List<Message>> messages = new ConcurrentHashMap<>();
        /** Rooms each user has watched, latest first. */
        public final Map<Integer, List<String>> watched = new ConcurrentHashMap<>();
        public final Map<Integer, String> deviceTokens = new ConcurrentHashMap<>();
        public final List<String> reports = new CopyOnWriteArrayList<>();
        private long nextId = 1;

        public synchronized long nextId() {
            return nextId++;
        }

        public Profile profile(State.User user) {
            return profiles.computeIfAbsent(user.id, k -> new Profile());
        }

        public Topic addTopic(String title, String description, String img) {
            Topic topic = new Topic((int) nextId(), title, description, img);
            topics.add(topic);
            return topic;
        }

        public Topic topic(String id) {
            for (Topic t : topics) {
                if (String.valueOf(t.id).equals(id)) {
                    return t;
                }
            }
            return null;
        }

        public Live live(State.Room room) {
            return lives.computeIfAbsent(room.id, k -> new Live(room));
        }

        public List<Message> messages(State.User user) {
            return messages.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>());
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private OlderPaths() {
    }

    static void register(Server server) {
        route(server, "account/mobile/send", OlderPaths::sendCode);
        route(server, "register/mobile", OlderPaths::register);
        route(server, "login/mobile", OlderPaths::login);
        route(server, "account/repass/mobile", OlderPaths::forgotPassword);
        route(server, "account/repass", OlderPaths::modifyPassword);
        route(server, "account/%s", OlderPaths::userInfo);
        route(server, "account/set", OlderPaths::modifyUserInfo);
        route(server, "account/headset", OlderPaths::uploadFace);
        route(server, "account/profile", OlderPaths::profile);
        route(server, "account/newfriend", OlderPaths::newFriend);
        route(server, "account/list", OlderPaths::popularChart);
        route(server, "account/follow", call -> follow(call, true));
        route(server, "account/disfollow", call -> follow(call, false));
        route(server, "account/fan/list", call -> users(call, true));
        route(server, "account/follow/list", call -> users(call, false));
        route(server, "account/getchatkey", OlderPaths::guestChatKey);
        route(server, "account/device", OlderPaths::device);
        route(server, "account/report", OlderPaths::report);
        route(server, "message/list", OlderPaths::messageList);
        route(server, "banner/list", OlderPaths::bannerList);
        route(server, "topic/get/%s", OlderPaths::topicIntro);
        route(server, "topic/lives/%s", OlderPaths::topicLives);
        route(server, "lives/livelist", OlderPaths::liveList);
        route(server, "lives/live/%s", OlderPaths::liveVideo);
        route(server, "lives/live/data/%s", OlderPaths::liveStatus);
        route(server, "lives/list", OlderPaths::userLives);
        route(server, "lives/view/list", OlderPaths::watchHistory);
        route(server, "lives/add", OlderPaths::createLive);
        route(server, "lives/start", OlderPaths::startLive);
        route(server, "lives/location", OlderPaths::startLive);
        route(server, "lives/end", OlderPaths::endLive);
        route(server, "lives/upvote", OlderPaths::upvote);
        route(server, "lives/playback", OlderPaths::setPlayback);
        route(server, "lives/delete", OlderPaths::deleteLives);
        route(server, "exhibit/list", OlderPaths::exhibitList);
        route(server, "exhibit/add", call -> saveExhibit(call, false));
        route(server, "exhibit/edit", call -> saveExhibit(call, true));
        route(server, "exhibit/del", OlderPaths::deleteExhibit);
        registerChat(server.socketIO(), server.state());
    }

    private static void route(Server server, String path, Server.Route route) {
        server.route("old/" + path, route);
    }

    private static Data data(Call call) {
        return call.state.older;
    }

    /** The id in the last part of the path ("old/account/10001" -> "10001"). */
    private static String pathKey(Call call) {
        return call.path.substring(call.path.lastIndexOf('/') + 1);
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- accounts ----

    /** account/mobile/send {user_phone, type}: 1 register (number not taken), 3 forgotten password (number known). */
    static Object sendCode(Call call) {
        String phone = call.param("user_phone", "");
        int type = intParam(call, "type", 1);
        boolean known = call.state.userByPhone(phone) != null;
        if (phone.isEmpty()) {
            return Call.fail(30001, "请输入手机号");
        }
        if (type == 1 && known) {
            return Call.fail(20001, "该手机号已注册");
        }
        if (type == 3 && !known) {
            return Call.fail(30001, "该手机号未注册");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        data(call).smsCodes.put(phone, code);
        // The code is only printed to this server's console, not sent to the phone by SMS as the
        // app's own backend would, so registering or resetting a password needs that console line.
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return Call.ok(null);
    }

    private static boolean takeCode(Call call, String phone) {
        String code = call.param("code", "");
        if (code.isEmpty() || !code.equals(data(call).smsCodes.get(phone))) {
            return false;
        }
        data(call).smsCodes.remove(phone);
        return true;
    }

    /** register/mobile {user_phone, password (MD5), code}. */
    static Object register(Call call) {
        String phone = call.param("user_phone", "");
        if (call.state.userByPhone(phone) != null) {
            return Call.fail(20001, "该手机号已注册");
        }
        if (!takeCode(call, phone)) {
            return Call.fail(40002, "验证码错误");
        }
        State.User user = call.state.addUser(phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)), 0);
        data(call).passwords.put(user.id, call.param("password", ""));
        return Call.ok(null);
    }

    /** login/mobile {user_phone, password}: the password is HMAC-SHA1(LOGIN_HMAC_KEY, MD5) as the app sends it. */
    static Object login(Call call) {
        State.User user = call.state.userByPhone(call.param("user_phone", ""));
        if (user == null) {
            return Call.fail(30001, "该手机号未注册");
        }
        String md5 = data(call).passwords.get(user.id);
        if (md5 == null || !hmacSha1(LOGIN_HMAC_KEY, md5).equals(call.param("password", ""))) {
            return Call.fail(30002, "密码错误");
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("user_id", user.id);
        reply.put("user_token", call.state.issueToken(user));
        reply.put("login_name", user.phone);
        reply.put("chat_key", chatKey(call, user));
        reply.put("userstate", 1);
        return reply;
    }

    /** account/repass/mobile {user_phone, newpassword (MD5), code}. */
    static Object forgotPassword(Call call) {
        String phone = call.param("user_phone", "");
        State.User user = call.state.userByPhone(phone);
        if (user == null) {
            return Call.fail(30001, "该手机号未注册");
        }
        if (!takeCode(call, phone)) {
            return Call.fail(40002, "验证码错误");
        }
        data(call).passwords.put(user.id, call.param("newpassword", ""));
        return Call.ok(null);
    }

    /** account/repass {user_token, oldpassword, newpassword} (MD5s); the sessions end. */
    static Object modifyPassword(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        if (!call.param("oldpassword", "").equals(data(call).passwords.get(user.id))) {
            return Call.fail(30003, "原密码错误");
        }
        data(call).passwords.put(user.id, call.param("newpassword", ""));
        call.state.dropTokens(user);
        return Call.ok(null);
    }

    /** account/%s: the user's base info (UserBaseInfoDT), the phone only to the user. */
    static Object userInfo(Call call) {
        State.User user = call.state.userById(Integer.parseInt(pathKey(call)));
        if (user == null) {
            return Call.fail(40001, "没有该用户");
        }
        Profile p = data(call).profile(user);
        Map<String, Object> reply = Call.ok(null);
        reply.put("user_id", user.id);
        reply.put("username", user.name);
        reply.put("headimg", user.headimg);
        reply.put("gender", p.gender);
        reply.put("user_sign", p.sign);
        reply.put("user_phone", user == call.user() ? user.phone : "");
        reply.put("user_mail", p.mail);
        reply.put("city", p.city);
        return reply;
    }

    /** account/set {modify_name, modify_value}: username, user_sign, user_mail, gender or city. */
    static Object modifyUserInfo(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = data(call).profile(user);
        String value = call.param("modify_value", "");
        switch (call.param("modify_name", "")) {
            case "username":
                if (value.trim().isEmpty() || value.length() > 20) {
                    return Call.fail(40004, "昵称长度不对");
                }
                user.name = value;
                break;
            case "user_sign":
                if (value.length() > 60) {
                    return Call.fail(40004, "签名太长");
                }
                p.sign = value;
                break;
            case "user_mail":
                p.mail = value;
                break;
            case "gender":
                p.gender = "2".equals(value) ? 2 : 1;
                break;
            case "city":
                p.city = Integer.parseInt(value);
                break;
            default:
                return Call.fail(40003, "不能修改该项");
        }
        return Call.ok(null);
    }

    /** account/headset: the multipart headFace becomes the user's head image. */
    static Object uploadFace(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Call.Upload face = call.uploads.get("headFace");
        if (face == null) {
            return Call.fail(40001, "没有头像");
        }
        user.headimg = call.state.putFile("face-" + user.id + "-" + data(call).nextId() + ".jpg", face.contentType, face.bytes);
        Map<String, Object> reply = Call.ok(null);
        reply.put("headimg", user.headimg);
        return reply;
    }

    private static List<State.User> fansOf(State state, State.User user) {
        List<State.User> fans = new ArrayList<>();
        for (State.User u : state.users()) {
            if (state.isFollowing(u, user)) {
                fans.add(u);
            }
        }
        return fans;
    }

    private static long timeAll(Call call, State.User user) {
        long seconds = 0;
        for (Live live : data(call).lives.values()) {
            if (live.room.anchor == user) {
                long end = live.endTime > 0 ? live.endTime : System.currentTimeMillis() / 1000;
                seconds += end - live.room.startTime;
            }
        }
        return seconds;
    }

    /** account/profile {user_id}: counts and whether the caller follows the user. */
    static Object profile(Call call) {
        State.User user = call.state.userById(intParam(call, "user_id", 0));
        if (user == null) {
            return Call.fail(40001, "没有该用户");
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("user_id", user.id);
        reply.put("is_follow", call.state.isFollowing(call.user(), user));
        reply.put("username", user.name);
        reply.put("user_sign", data(call).profile(user).sign);
        reply.put("headimg", user.headimg);
        reply.put("fan_num", fansOf(call.state, user).size());
        reply.put("follow_num", call.state.followed(user).size());
        reply.put("video_num", livesOf(call, user).size());
        reply.put("time_all", timeAll(call, user));
        return reply;
    }

    /** account/newfriend: new_friend 2 when fans came since the last ask, else 1. */
    static Object newFriend(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = data(call).profile(user);
        int fans = fansOf(call.state, user).size();
        Map<String, Object> reply = Call.ok(null);
        reply.put("new_friend", fans > p.fansSeen ? 2 : 1);
        p.fansSeen = fans;
        return reply;
    }

    private static Map<String, Object> userRow(Call call, State.User u) {
        return Call.map("user_id", u.id, "username", u.name, "headimg", u.headimg,
                "user_sign", data(call).profile(u).sign, "fan_num", fansOf(call.state, u).size(),
                "is_follow", call.state.isFollowing(call.user(), u), "time_all", timeAll(call, u), "location", "");
    }

    /** account/list {page}: everyone, most fans first. */
    static Object popularChart(Call call) {
        List<State.User> users = call.state.users();
        users.sort(Comparator.comparingInt((State.User u) -> fansOf(call.state, u).size()).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.User u : page(users, intParam(call, "page", 0))) {
            rows.add(userRow(call, u));
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("user_list", rows);
        reply.put("total_num", users.size());
        return reply;
    }

    /** account/follow and account/disfollow {user_id}; a new follow tells the user followed. */
    static Object follow(Call call, boolean follow) {
        State.User user = call.user();
        State.User target = call.state.userById(intParam(call, "user_id", 0));
        if (user == null) {
            return Call.needLogin();
        }
        if (target == null || target == user) {
            return Call.fail(40003, "不能关注该用户");
        }
        if (follow) {
            if (call.state.follow(user, target)) {
                data(call).messages(target).add(0, new Message(data(call).nextId(), user.name + " 关注了你", user.name));
            }
        } else {
            call.state.unfollow(user, target);
        }
        return Call.ok(null);
    }

    /** account/fan/list and account/follow/list {user_id, page}. */
    static Object users(Call call, boolean fans) {
        State.User user = call.state.userById(intParam(call, "user_id", 0));
        if (user == null) {
            return Call.fail(40001, "没有该用户");
        }
        List<State.User> all = fans ? fansOf(call.state, user) : call.state.followed(user);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.User u : page(all, intParam(call, "page", 0))) {
            rows.add(userRow(call, u));
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put(fans ? "fan_list" : "follow_list", rows);
        reply.put("total_num", all.size());
        return reply;
    }

    /** account/getchatkey {guest_user}: a chat key for a device without login. */
    static Object guestChatKey(Call call) {
        String guest = call.param("guest_user", "");
        Map<String, Object> reply = Call.ok(null);
        reply.put("guest_user", guest);
        reply.put("chat_key", data(call).guestKeys.computeIfAbsent(guest, k -> "g" + State.randomHex(8)));
        return reply;
    }

    static Object device(Call call) {
        State.User user = call.state.userById(intParam(call, "user_id", 0));
        if (user != null) {
            if ("2".equals(call.param("type")) || call.param("device_token", "").isEmpty()) {
                data(call).deviceTokens.remove(user.id);
            } else {
                data(call).deviceTokens.put(user.id, call.param("device_token"));
            }
        }
        return Call.ok(null);
    }

    static Object report(Call call) {
        if (call.user() == null) {
            return Call.needLogin();
        }
        data(call).reports.add(call.user().id + "->" + call.param("user_id") + ":" + call.param("type"));
        return Call.ok(null);
    }

    /** message/list {page, limit}: the user's notices, newest first. */
    static Object messageList(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<Message> all = data(call).messages(user);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Message m : page(all, intParam(call, "page", 0))) {
            rows.add(Call.map("message_id", m.id, "message", m.text, "user_from", m.from,
                    "create_time", m.createTime, "status", m.status));
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("message_list", rows);
        reply.put("total_num", all.size());
        return reply;
    }

    // ---- home: banners, topics, lives ----

    /** banner/list: State's banners of the page "old"; type 2 opens the topic content names, else the live. */
    static Object bannerList(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Banner b : call.state.banners("old")) {
            rows.add(Call.map("type", b.type, "imgUrl", b.img, "targetId", b.content, "title", "", "liveId", b.content));
        }
        return Call.ok(rows);
    }

    static Object topicIntro(Call call) {
        Topic topic = data(call).topic(pathKey(call));
        if (topic == null) {
            return Call.fail(40001, "没有该话题");
        }
        return Call.ok(Call.map("id", topic.id, "title", topic.title, "imgUrl", topic.img, "description", topic.description));
    }

    static Object topicLives(Call call) {
        Topic topic = data(call).topic(pathKey(call));
        if (topic == null) {
            return Call.fail(40001, "没有该话题");
        }
        List<State.Room> rooms = new ArrayList<>();
        for (String id : topic.roomIds) {
            State.Room room = call.state.room(id);
            if (room != null) {
                rooms.add(room);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Room room : page(rooms, intParam(call, "page", 0))) {
            rows.add(videoItem(call, room));
        }
        return Call.ok(Call.map("content", rows, "number", intParam(call, "page", 0), "size", PAGE_SIZE,
                "totalElements", rooms.size(), "totalPages", (rooms.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    /** A room as VideoItemDT reads it: live_status 1 on air, 3 ended; playback 2 when it may be played back. */
    private static Map<String, Object> videoItem(Call call, State.Room room) {
        Live live = data(call).live(room);
        boolean canPlayBack = !room.onAir && live.playback == 2;
        return Call.map("live_id", room.id, "title", room.title, "location", live.location, "cover", room.cover,
                "playback", live.playback, "playbackurl", canPlayBack ? call.state.playUrl(room) : "",
                "start_time", room.startTime, "end_time", live.endTime, "upvote_num", room.upvotes, "user_num", room.online,
                "user_id", room.anchor.id, "username", room.anchor.name, "headimg", room.anchor.headimg,
                "user_sign", data(call).profile(room.anchor).sign, "live_status", room.onAir ? 1 : 3,
                "take_time", (live.endTime > 0 ? live.endTime : System.currentTimeMillis() / 1000) - room.startTime,
                "live_low_uri", call.state.playUrl(room), "live_high_uri", call.state.playUrl(room),
                "hls_uri", call.state.playUrl(room), "weibo_hls_uri", call.state.playUrl(room));
    }

    /** lives/livelist {page}: the rooms on air, most viewers first. */
    static Object liveList(Call call) {
        List<State.Room> rooms = call.state.roomsOnAir();
        rooms.sort(Comparator.comparingInt((State.Room r) -> r.online).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Room room : page(rooms, intParam(call, "page", 0))) {
            rows.add(videoItem(call, room));
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("live_list", rows);
        reply.put("total_num", rooms.size());
        return reply;
    }

    /** lives/live/%s: one room as LiveVideoInfo; a logged-in viewer's watch history records it. */
    static Object liveVideo(Call call) {
        State.Room room = call.state.room(pathKey(call));
        if (room == null) {
            return Call.fail(40001, "没有该直播");
        }
        State.User user = call.user();
        if (user != null) {
            List<String> watched = data(call).watched.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>());
            watched.remove(room.id);
            watched.add(0, room.id);
        }
        Map<String, Object> reply = Call.ok(null);
        reply.putAll(videoItem(call, room));
        reply.put("is_allow", "1");
        reply.put("is_follow", call.state.isFollowing(user, room.anchor));
        reply.put("fan_num", fansOf(call.state, room.anchor).size());
        reply.put("time_all", timeAll(call, room.anchor));
        reply.put("push_uri", "");
        return reply;
    }

    static Object liveStatus(Call call) {
        State.Room room = call.state.room(pathKey(call));
        if (room == null) {
            return Call.fail(40001, "没有该直播");
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("upvote_num", room.upvotes);
        reply.put("user_num", room.online);
        reply.put("userstate", 1);
        return reply;
    }

    private static List<State.Room> livesOf(Call call, State.User user) {
        List<State.Room> rooms = new ArrayList<>();
        State.Room onAir = call.state.roomOf(user);
        if (onAir != null) {
            rooms.add(onAir);
        }
        List<Live> lives = new ArrayList<>(data(call).lives.values());
        lives.sort(Comparator.comparingLong((Live l) -> l.room.startTime).reversed());
        for (Live live : lives) {
            if (live.room.anchor == user && !rooms.contains(live.room)) {
                rooms.add(live.room);
            }
        }
        return rooms;
    }

    /** lives/list {user_id, page}: the user's lives, the one on air first; ended ones only to their owner unless played back. */
    static Object userLives(Call call) {
        State.User user = call.state.userById(intParam(call, "user_id", 0));
        if (user == null) {
            return Call.fail(40001, "没有该用户");
        }
        List<State.Room> rooms = new ArrayList<>();
        for (State.Room room : livesOf(call, user)) {
            if (room.onAir || user == call.user() || data(call).live(room).playback == 2) {
                rooms.add(room);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Room room : page(rooms, intParam(call, "page", 0))) {
            rows.add(videoItem(call, room));
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("live_list", rows);
        reply.put("total_num", rooms.size());
        return reply;
    }

    /** lives/view/list {page}: the rooms the caller has watched, latest first. */
    static Object watchHistory(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<String> ids = data(call).watched.getOrDefault(user.id, new ArrayList<>());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : page(ids, intParam(call, "page", 0))) {
            State.Room room = call.state.room(id);
            if (room != null) {
                rows.add(videoItem(call, room));
            }
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("live_list", rows);
        reply.put("total_num", ids.size());
        return reply;
    }

    /** lives/add: a new room for the caller, with its push and play addresses (CreateLiveDT). */
    static Object createLive(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Room room = call.state.openRoom(user, "");
        data(call).live(room);
        Map<String, Object> reply = Call.ok(null);
        reply.putAll(videoItem(call, room));
        reply.put("push_uri", "rtmp://" + call.state.socketAddress().split(":")[0] + "/live/" + room.id);
        reply.put("create_time", room.startTime);
        return reply;
    }

    /** lives/start and lives/location {live_id, title, location}: the owner names the room and where it is. */
    static Object startLive(Call call) {
        State.User user = call.user();
        State.Room room = call.state.room(call.param("live_id"));
        if (user == null) {
            return Call.needLogin();
        }
        if (room == null || room.anchor != user) {
            return Call.fail(40003, "不是你的直播");
        }
        if (call.param("title") != null) {
            room.title = call.param("title");
        }
        if (call.param("location") != null) {
            data(call).live(room).location = call.param("location");
        }
        return Call.ok(null);
    }

    /** lives/end {live_id, canplayback}: the room goes off air, kept for playback when canplayback is 2. */
    static Object endLive(Call call) {
        State.User user = call.user();
        State.Room room = call.state.room(call.param("live_id"));
        if (user == null) {
            return Call.needLogin();
        }
        if (room == null || room.anchor != user) {
            return Call.fail(40003, "不是你的直播");
        }
        Live live = data(call).live(room);
        call.state.closeRoom(room);
        live.endTime = System.currentTimeMillis() / 1000;
        live.playback = "2".equals(call.param("canplayback")) ? 2 : 1;
        return Call.ok(null);
    }

    static Object upvote(Call call) {
        State.Room room = call.state.room(call.param("live_id"));
        if (call.user() == null) {
            return Call.needLogin();
        }
        if (room == null) {
            return Call.fail(40001, "没有该直播");
        }
        room.upvotes++;
        return Call.ok(null);
    }

    /** The caller's lives named by live_ids, one id a value (live_ids=1&live_ids=2). */
    private static List<Live> ownLives(Call call) {
        List<Live> lives = new ArrayList<>();
        for (String id : call.values.getOrDefault("live_ids", new ArrayList<>())) {
            Live live = data(call).lives.get(id.trim());
            if (live != null && live.room.anchor == call.user()) {
                lives.add(live);
            }
        }
        return lives;
    }

    static Object setPlayback(Call call) {
        if (call.user() == null) {
            return Call.needLogin();
        }
        for (Live live : ownLives(call)) {
            live.playback = "2".equals(call.param("playback")) ? 2 : 1;
        }
        return Call.ok(null);
    }

    static Object deleteLives(Call call) {
        if (call.user() == null) {
            return Call.needLogin();
        }
        for (Live live : ownLives(call)) {
            if (!live.room.onAir) {
                data(call).lives.remove(live.room.id);
            }
        }
        return Call.ok(null);
    }

    // ---- exhibits ----

    /** exhibit/list {page, limit}: the caller's exhibits, newest first (ExhibitListDT). */
    static Object exhibitList(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<Exhibit> own = new ArrayList<>();
        for (Exhibit e : data(call).exhibits) {
            if (e.owner == user) {
                own.add(0, e);
            }
        }
        int limit = Math.max(1, intParam(call, "limit", PAGE_SIZE));
        int pageNo = intParam(call, "page", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = pageNo * limit; i < Math.min(own.size(), (pageNo + 1) * limit); i++) {
            Exhibit e = own.get(i);
            rows.add(Call.map("id", e.id, "title", e.title, "imgUrl", e.img, "linkUrl", e.link));
        }
        Map<String, Object> reply = Call.ok(Call.map("content", rows, "number", pageNo, "size", limit,
                "totalElements", own.size(), "totalPages", (own.size() + limit - 1) / limit));
        reply.put("msg", "");
        return reply;
    }

    /** exhibit/add and exhibit/edit {title, link, img, e_id}. */
    static Object saveExhibit(Call call, boolean edit) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        String title = call.param("title", "");
        String link = call.param("link", "");
        if (title.isEmpty() || link.isEmpty()) {
            return Call.fail(40004, "请填写名称和链接");
        }
        Exhibit exhibit = edit ? exhibit(call, user) : new Exhibit(data(call).nextId(), user);
        if (exhibit == null) {
            return Call.fail(40003, "没有该展品");
        }
        exhibit.title = title;
        exhibit.link = link;
        exhibit.img = call.param("img", exhibit.img == null ? "" : exhibit.img);
        if (!edit) {
            data(call).exhibits.add(exhibit);
        }
        return Call.ok(null);
    }

    private static Exhibit exhibit(Call call, State.User user) {
        for (Exhibit e : data(call).exhibits) {
            if (String.valueOf(e.id).equals(call.param("e_id")) && e.owner == user) {
                return e;
            }
        }
        return null;
    }

    static Object deleteExhibit(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Exhibit exhibit = exhibit(call, user);
        if (exhibit == null) {
            return Call.fail(40003, "没有该展品");
        }
        data(call).exhibits.remove(exhibit);
        return Call.ok(null);
    }

    // ---- chat socket ----

    private static void registerChat(final SocketIOServer socket, final State state) {
        final Map<SocketIOClient, String[]> chatters = new ConcurrentHashMap<>();
        final ObjectMapper json = new ObjectMapper();
        socket.addConnectListener(client -> client.sendEvent("auth"));
        socket.addDisconnectListener(chatters::remove);
        // Object.class as the other path files' listeners of the same events take: one mapping per
        // event name. The older client sends its data as JSON text.
        socket.addEventListener("chat_auth", Object.class, (client, data, ack) -> {
            Map<?, ?> auth = data instanceof Map ? (Map<?, ?>) data : json.readValue(String.valueOf(data), Map.class);
            String room = "old:" + auth.get("room_id");
            client.joinRoom(room);
            chatters.put(client, new String[]{room, nameOfKey(state, String.valueOf(auth.get("chat_key")))});
        });
        socket.addEventListener("send_message", Object.class, (client, data, ack) -> {
            String[] chatter = chatters.get(client);
            if (chatter == null) {
                return;
            }
            Map<?, ?> in = data instanceof Map ? (Map<?, ?>) data : json.readValue(String.valueOf(data), Map.class);
            Object type = in.get("msg_type");
            Map<String, Object> out = Call.map("msg_type", type == null ? "chat" : type, "nick_name", chatter[1],
                    "content", in.get("content"), "room_id", chatter[0].substring(4), "timestamp", System.currentTimeMillis() / 1000);
            socket.getRoomOperations(chatter[0]).sendEvent("message", json.writeValueAsString(out));
        });
    }

    /** Who a chat key belongs to: a user's name, or "游客" for a guest. */
    private static String nameOfKey(State state, String key) {
        for (Map.Entry<Integer, String> e : state.older.chatKeys.entrySet()) {
            if (e.getValue().equals(key)) {
                return state.userById(e.getKey()).name;
            }
        }
        return "游客";
    }

    private static String chatKey(Call call, State.User user) {
        return data(call).chatKeys.computeIfAbsent(user.id, k -> "u" + State.randomHex(8));
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, int pageNo) {
        int from = Math.max(0, pageNo) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** APIManager.getHmacSHA1: HMAC-SHA1 as hex, that text in Base64. */
    static String hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
