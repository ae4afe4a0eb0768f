// Stand-in for the app's own backend (which can't be had): the paths of the personal centre (my
// page and home pages, follows and fans, reports, who may message me, the profile editor with its
// photos and tags, badges and rides, tasks, grade, guards and the real-name check), answered from
// State and from what each user has here (Data).
package com.zaldavo.priveria.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MePaths {

    /** Users per fans or follows page. */
    static final int PAGE_SIZE = 20;
    /** Days a bought ride lasts; a guard's days are the ones paid for. */
    static final int RIDE_DAYS = 30;
    /** A guard within this many days of its end is due for renewal. */
    static final int RENEW_DAYS = 3;
    static final long DAY = 24 * 3600;

    /** A hobby or profession tag; a custom one belongs to the user who made it. */
    public static class Tag {
        public final int id;
        public final String title;
        public final int owner;

        Tag(int id, String title, int owner) {
            this.id = id;
            this.title = title;
            this.owner = owner;
        }
    }

    /** An album photo, served back from its upload key. */
    public static class Photo {
        public final long pid;
        public final String url;

        Photo(long pid, String url) {
            this.pid = pid;
            this.url = url;
        }
    }

    /** A ride (vehicle) or a badge of the catalogue; coin 0 = not for sale, forward = where to get it. */
    public static class Item {
        public final long id;
        public final String title;
        public volatile String intro = "";
        public volatile String tip = "";
        public volatile String img = "";
        public volatile String color = "#7F8CF3";
        public volatile int coin;
        public volatile String forward = "0";

        Item(long id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** A task: done once the user has reached its goal; claiming pays the coins once. */
    public static class Task {
        public final long tid;
        public final String title;
        public final String intro;
        /** "follow": follows someone; "sign": has a signature; "photo": has an album photo. */
        public final String goal;
        public final int coins;
        public final int forward;

        Task(long tid, String title, String intro, String goal, int coins, int forward) {
            this.tid = tid;
            this.title = title;
            this.intro = intro;
            this.goal = goal;
            this.coins = coins;
            this.forward = forward;
        }
    }

    /** One user guarding an anchor until due (epoch seconds). */
    public static class Guard {
        public final State.User guardian;
        public final State.User anchor;
        public volatile long due;
        /** 1 guard, 2 VIP guard, 3 super guard. */
        public volatile int gid = 1;
        /** Whether the anchor has reminded the guardian to renew. */
        public volatile boolean reminded;

        Guard(State.User guardian, State.User anchor, long due) {
            this.guardian = guardian;
            this.anchor = anchor;
            this.due = due;
        }
    }

    /** A guard to buy: days for price coins' worth of money (yuan). */
    public static class GuardOffer {
        public final int day;
        public final int price;

        GuardOffer(int day, int price) {
            this.day = day;
            this.price = price;
        }
    }

    /** What a user has beyond State.User. */
    public static class Profile {
        public volatile String sign = "";
        public volatile String bgimg = "";
        /** 0 unknown, 1 male, 2 female. */
        public volatile int gender;
        /** "yyyy/MM/dd" or "". */
        public volatile String birthday = "";
        public volatile String emotion = "";
        /** "city,county" or "". */
        public volatile String living = "";
        public volatile String home = "";
        /** Tag ids, comma-separated. */
        public volatile String hobbies = "";
        public volatile String profession = "";
        public final List<Photo> photos = new CopyOnWriteArrayList<>();
        /** Grade points (account/rank). */
        public volatile long points;
        /** Gift id -> count of that gift received. */
        public final Map<Integer, Long> giftsReceived = new ConcurrentHashMap<>();
        /** Ride id -> epoch seconds it is owned until; the ride in use, 0 = none. */
        public final Map<Long, Long> rides = new ConcurrentHashMap<>();
        public volatile long rideInUse;
        /** Badge id -> shown; a badge not in it is not owned. */
        public final Map<Long, Boolean> badges = new ConcurrentHashMap<>();
        public final List<Long> claimedTasks = new CopyOnWriteArrayList<>();
        /** -10 never submitted, 0 reviewing, 1 passed, -1 refused. */
        public volatile int authcode = -10;
        /** The real-name submission: name, idCard, phone and the front/back/user pictures. */
        public final Map<String, String> cert = new ConcurrentHashMap<>();
        /** Reports against this user: "reporterId:content". */
        public final List<String> reports = new CopyOnWriteArrayList<>();
    }

    /** The personal centre's records, kept on State. */
    public static class Data {
        public final List<Tag> hobbyTags = new CopyOnWriteArrayList<>(List.of(
                new Tag(1, "唱歌", 0), new Tag(2, "跳舞", 0), new Tag(3, "旅行", 0), new Tag(4, "美食", 0),
                new Tag(5, "电影", 0), new Tag(6, "游戏", 0), new Tag(7, "健身", 0), new Tag(8, "摄影", 0),
                new Tag(9, "阅读", 0), new Tag(10, "音乐", 0), new Tag(11, "宠物", 0), new Tag(12, "动漫", 0)));
        public final List<Tag> professionTags = new CopyOnWriteArrayList<>(List.of(
                new Tag(101, "学生", 0), new Tag(102, "白领", 0), new Tag(103, "教师", 0), new Tag(104, "设计师", 0),
                new Tag(105, "程序员", 0), new Tag(106, "自由职业", 0)));
        public final List<Item> rides = new CopyOnWriteArrayList<>();
        public final List<Item> badges = new CopyOnWriteArrayList<>();
        public final List<Task> tasks = new CopyOnWriteArrayList<>(List.of(
                new Task(1, "关注主播", "关注一位喜欢的主播", "follow", 10, 1),
                new Task(2, "完善资料", "填写个性签名", "sign", 20, 3),
                new Task(3, "上传照片", "上传一张相册照片", "photo", 20, 3)));
        public final List<Guard> guards = new CopyOnWriteArrayList<>();
        public final List<GuardOffer> guardOffers = new CopyOnWriteArrayList<>(List.of(
                new GuardOffer(30, 30), new GuardOffer(90, 80), new GuardOffer(365, 300)));
        private final Map<Integer, Profile> profiles = new ConcurrentHashMap<>();
        private long nextId = 1000;

        public Data() {
            Item car = ride(1, "跑车", 300);
            car.intro = "进场特效";
            Item vipCar = ride(2, "白银座驾", 0);
            vipCar.forward = "8";
            badge(1, "新人徽章", "0").intro = "注册即送";
            badge(2, "土豪徽章", "2").intro = "充值可得";
            badge(3, "纪念徽章", "0").intro = "已下架";
        }

        public Profile profile(State.User user) {
            return profiles.computeIfAbsent(user.id, k -> new Profile());
        }

        public Item ride(long rid, String title, int coin) {
            Item item = new Item(rid, title);
            item.coin = coin;
            rides.add(item);
            return item;
        }

        public Item badge(long bid, String title, String forward) {
            Item item = new Item(bid, title);
            item.forward = forward;
            badges.add(item);
            return item;
        }

        /** Adds an album photo to the user's page. */
        public Photo photo(State.User user, String url) {
            Photo photo = new Photo(nextId(), url);
            profile(user).photos.add(photo);
            return photo;
        }

        public Guard guard(State.User guardian, State.User anchor, int days) {
            Guard guard = new Guard(guardian, anchor, System.currentTimeMillis() / 1000 + days * DAY);
            guards.add(guard);
            return guard;
        }

        synchronized long nextId() {
            return ++nextId;
        }
    }

    private MePaths() {
    }

    static void register(Server server) {
        server.route("account/center", MePaths::center);
        server.route("account/chatmember/set", MePaths::chatMember);
        server.route("gift/count", MePaths::giftCount);
        server.route("account/follow", call -> follow(call, true));
        server.route("account/disfollow", call -> follow(call, false));
        server.route("account/fan/list", call -> people(call, true));
        server.route("account/follow/list", call -> people(call, false));
        server.route("account/report", MePaths::report);
        server.route("account/profile", MePaths::profile);
        server.route("account/set", MePaths::set);
        server.route("account/headset", MePaths::headset);
        server.route("account/photo/set", MePaths::photoSet);
        server.route("account/photo/sort", MePaths::photoSort);
        server.route("account/hobbies/ctxadd", call -> tags(call, true));
        server.route("account/profession/ctxadd", call -> tags(call, false));
        server.route("account/hobbies/add", call -> addTag(call, true));
        server.route("account/profession/add", call -> addTag(call, false));
        server.route("show/mine", MePaths::mine);
        server.route("show/ride/list", MePaths::rideList);
        server.route("show/ride/buy", MePaths::rideBuy);
        server.route("show/ride/use", MePaths::rideUse);
        server.route("show/badge/list", MePaths::badgeList);
        server.route("show/badge/use", MePaths::badgeUse);
        server.route("task/v2/list", MePaths::taskList);
        server.route("task/reward", MePaths::taskReward);
        server.route("account/rank", MePaths::rank);
        server.route("guard/anchorlist", MePaths::guardAnchors);
        server.route("guard/userlist", MePaths::guardUsers);
        server.route("guard/notifyrenew", MePaths::notifyRenew);
        server.route("guard/buyinfo", MePaths::guardBuyInfo);
        server.route("guard/thirdpay", MePaths::guardPay);
        server.route("account/cert/img", MePaths::certImage);
        server.route("account/cert/save", MePaths::certSave);
    }

    // ---- my page and home pages ----

    /**
     * A user's page (user_id; the caller's own without it): profile, counts, coins and income,
     * grade, VIP, tasks to claim, guards, photos, hobbies, badges shown, ride in use, whether the
     * caller follows them, their newest moments and the heads of those who gave them most.
     */
    static Object center(Call call) {
        State state = call.state;
        State.User viewer = call.user();
        State.User user = userParam(call, viewer);
        if (user == null) {
            return viewer == null && tokenSent(call) ? Call.needLogin() : Call.fail(1, "该用户不存在");
        }
        Data data = state.me;
        Profile p = data.profile(user);
        State.Room room = state.roomOf(user);
        int claimable = 0;
        int toComplete = 0;
        for (Task task : data.tasks) {
            int status = taskStatus(state, user, task);
            claimable += status == 1 ? 1 : 0;
            toComplete += status == 0 ? 1 : 0;
        }
        List<Guard> guards = guardsOf(data, user);
        List<String> photos = new ArrayList<>();
        for (Photo photo : p.photos) {
            photos.add(photo.url);
        }
        List<Map<String, Object>> badges = new ArrayList<>();
        for (Item badge : data.badges) {
            if (Boolean.TRUE.equals(p.badges.get(badge.id))) {
                badges.add(Call.map("bid", badge.id, "title", badge.title, "tip", badge.tip, "img", badge.img,
                        "card", badge.img, "innerImg", badge.img, "color", badge.color, "pop", ""));
            }
        }
        Item ride = find(data.rides, p.rideInUse);
        return Call.ok(Call.map(
                "anchorId", user.id,
                "user_id", user.id,
                "username", user.name,
                "headimg", user.headimg,
                "bgimg", p.bgimg.isEmpty() ? user.headimg : p.bgimg,
                "user_sign", p.sign,
                "gender", p.gender,
                "birthday", p.birthday,
                "emotion", p.emotion,
                "living", p.living,
                "home", p.home,
                "location", p.living.replace(',', ' '),
                "profession", String.join(",", titles(data.professionTags, p.profession)),
                "hobbies", titles(data.hobbyTags, p.hobbies),
                "photos", photos,
                "badge", badges,
                "ride", ride == null ? "" : ride.img,
                "fan_num", fans(state, user).size(),
                "follow_num", state.followed(user).size(),
                "is_follow", state.isFollowing(viewer, user) ? 1 : 0,
                "coin", user.coins,
                "cash", String.valueOf(state.shop.purse(user).cash),
                "rank", level(p.points),
                "member", member(state, user),
                "task", claimable,
                "toComplete", toComplete,
                "guardNum", guards.size(),
                "gid", guards.isEmpty() ? 0 : guards.get(0).gid,
                "guardImg", guards.isEmpty() ? "" : guards.get(0).guardian.headimg,
                "devoteTop", devoteTop(state, user),
                "on_live", room == null ? 0 : 1,
                "live_id", room == null ? "" : room.id,
                "online", 1,
                "cert", p.authcode == 1 ? 1 : 0,
                "authcode", p.authcode,
                "chat_mid", user.chatMember,
                "greet", viewer == null ? 0 : viewer.chattedWith.contains(user.id) ? -1 : viewer.greetings,
                "myLiveUrl", state.baseUrl() + "page/lives?user_id=" + user.id,
                "consumeUrl", state.baseUrl() + "page/consume?user_id=" + user.id,
                "trend_num", momentsOf(state, user),
                "trend_list", recentMoments(state, user, viewer)));
    }

    /** account/chatmember/set mid: the lowest member level (0-3) whose private messages the caller takes. */
    static Object chatMember(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        int mid = intParam(call, "mid", -1);
        if (mid < 0 || mid > 3) {
            return Call.fail(1, "设置有误");
        }
        user.chatMember = mid;
        return Call.ok(null);
    }

    /** gift/count user_id: the gifts that user has received, as data.list[{id, count}]. */
    static Object giftCount(Call call) {
        State.User user = userParam(call, call.user());
        if (user == null) {
            return Call.fail(1, "该用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : call.state.me.profile(user).giftsReceived.entrySet()) {
            list.add(Call.map("id", e.getKey(), "count", e.getValue()));
        }
        return Call.ok(Call.map("list", list));
    }

    // ---- follows, fans, reports ----

    static Object follow(Call call, boolean follow) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        // user_id may name several users, "12,34" (the new-user follow sends the anchors chosen).
        for (String id : call.param("user_id", "").split(",")) {
            State.User target = call.state.userById(id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : 0);
            if (target == null || target == user) {
                return Call.fail(1, "该用户不存在");
            }
            if (follow) {
                if (call.state.follow(user, target)) {
                    MessagePaths.fromAssistant(call.state, target, user.name + "关注了你");
                }
            } else {
                call.state.unfollow(user, target);
            }
        }
        return Call.ok(null);
    }

    /**
     * account/fan/list or account/follow/list (user_id, page): top-level fan_list or follow_list, a
     * page of PAGE_SIZE. A page past the end comes without the list, which tells the app to stop.
     */
    static Object people(Call call, boolean fans) {
        State state = call.state;
        State.User viewer = call.user();
        State.User user = userParam(call, viewer);
        if (user == null) {
            return Call.fail(1, "该用户不存在");
        }
        List<State.User> all = fans ? fans(state, user) : state.followed(user);
        int from = Math.max(0, intParam(call, "page", 0)) * PAGE_SIZE;
        Map<String, Object> reply = Call.ok(null);
        if (from < all.size() || from == 0) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.User u : all.subList(Math.min(from, all.size()), Math.min(all.size(), from + PAGE_SIZE))) {
                Profile p = state.me.profile(u);
                list.add(Call.map("user_id", u.id, "anchorId", u.id, "username", u.name, "headimg", u.headimg,
                        "user_sign", p.sign, "sign", p.sign, "gender", p.gender, "rank", level(p.points),
                        "member", member(state, u), "fan_num", fans(state, u).size(),
                        "follow_num", state.followed(u).size(), "on_live", state.roomOf(u) == null ? 0 : 1,
                        "is_follow", state.isFollowing(viewer, u) ? "1" : "0"));
            }
            reply.put(fans ? "fan_list" : "follow_list", list);
        }
        return reply;
    }

    /** account/report user_id, type, content: kept against the reported user. */
    static Object report(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.User target = userParam(call, null);
        String content = call.param("content", "").trim();
        if (target == null || content.isEmpty()) {
            return Call.fail(1, "举报信息不完整");
        }
        call.state.me.profile(target).reports.add(user.id + ":" + content);
        return Call.ok(null);
    }

    // ---- the profile editor ----

    /**
     * account/profile: the caller's editable profile at the top level, with an upload token for
     * the album photos (Qiniu form upload).
     */
    static Object profile(Call call) {
        State state = call.state;
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = state.me.profile(user);
        List<Map<String, Object>> photos = new ArrayList<>();
        for (int i = 0; i < p.photos.size(); i++) {
            Photo photo = p.photos.get(i);
            photos.add(Call.map("pid", photo.pid, "url", photo.url, "headset", i == 0 ? 1 : 0));
        }
        // A Qiniu upload token (key:sign:policy) for an hour, as the chat socket hands them out.
        String policy = "{\"scope\":\"priveria\",\"deadline\":" + (now() + 3600) + "}";
        String token = "standin:" + State.randomHex(10) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        state.uploadTokens.add(token);
        Map<String, Object> reply = Call.ok(null);
        reply.putAll(Call.map(
                "user_id", user.id,
                "username", user.name,
                "login_name", user.phone == null ? "" : user.phone,
                "user_phone", user.phone == null ? "" : user.phone,
                "headimg", user.headimg,
                "user_sign", p.sign,
                "gender", p.gender,
                "living", p.living,
                "home", p.home,
                "emotion", p.emotion,
                "birthday", p.birthday,
                "profession", String.join(",", titles(state.me.professionTags, p.profession)),
                "hobbies", titles(state.me.hobbyTags, p.hobbies),
                "photos", photos,
                "token", token));
        return reply;
    }

    /** account/set modify_name, modify_value: one field of the caller's profile. */
    static Object set(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        String name = call.param("modify_name", "");
        String value = call.param("modify_value", "").trim();
        switch (name) {
            case "username":
                if (value.isEmpty()) {
                    return Call.fail(1, "昵称不能为空");
                }
                user.name = value;
                break;
            case "user_sign":
                p.sign = value;
                break;
            case "gender":
                if (!value.equals("1") && !value.equals("2")) {
                    return Call.fail(1, "性别有误");
                }
                p.gender = Integer.parseInt(value);
                break;
            case "birthday":
                if (!value.matches("\\d{4}/\\d{2}/\\d{2}")) {
                    return Call.fail(1, "生日格式有误");
                }
                p.birthday = value;
                break;
            case "living":
                p.living = value;
                break;
            case "home":
                p.home = value;
                break;
            case "emotion":
                p.emotion = value;
                break;
            case "hobbies":
            case "profession": {
                List<Tag> tags = name.equals("hobbies") ? call.state.me.hobbyTags : call.state.me.professionTags;
                List<String> ids = value.isEmpty() ? List.of() : List.of(value.split(","));
                if (ids.size() > (name.equals("hobbies") ? 10 : 1)) {
                    return Call.fail(1, "最多只能选择10个标签");
                }
                if (titles(tags, value).size() != ids.size()) {
                    return Call.fail(1, "标签不存在");
                }
                if (name.equals("hobbies")) {
                    p.hobbies = value;
                } else {
                    p.profession = value;
                }
                break;
            }
            default:
                return Call.fail(1, "不能修改该项");
        }
        return Call.ok(null);
    }

    /** account/headset, a multipart "file": the caller's head image, served back as data.headset. */
    static Object headset(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Call.Upload file = call.uploads.get("file");
        if (file == null || file.bytes.length == 0) {
            return Call.fail(1, "上传失败");
        }
        user.headimg = call.state.putFile("head-" + user.id + "-" + call.state.me.nextId() + ".jpg",
                file.contentType, file.bytes);
        return Call.ok(Call.map("headset", user.headimg));
    }

    /**
     * account/photo/set: type 1 adds the photo uploaded under key (data.id its new pid); type 2
     * deletes photoId (data.id the pid deleted).
     */
    static Object photoSet(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        if ("2".equals(call.param("type"))) {
            long pid = longParam(call, "photoId", 0);
            for (Photo photo : p.photos) {
                if (photo.pid == pid) {
                    p.photos.remove(photo);
                    return Call.ok(Call.map("id", pid));
                }
            }
            return Call.fail(1, "照片不存在");
        }
        String key = call.param("key", "");
        if (key.isEmpty() || call.state.file(key) == null) {
            return Call.fail(1, "照片未上传");
        }
        Photo photo = call.state.me.photo(user, call.state.baseUrl() + "files/" + key);
        return Call.ok(Call.map("id", photo.pid));
    }

    /** account/photo/sort sort="pid,pid,...": the caller's photos in that order (the rest after them). */
    static Object photoSort(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        List<Photo> sorted = new ArrayList<>();
        for (String id : call.param("sort", "").split(",")) {
            for (Photo photo : p.photos) {
                if (String.valueOf(photo.pid).equals(id.trim()) && !sorted.contains(photo)) {
                    sorted.add(photo);
                }
            }
        }
        for (Photo photo : p.photos) {
            if (!sorted.contains(photo)) {
                sorted.add(photo);
            }
        }
        synchronized (p.photos) {
            p.photos.clear();
            p.photos.addAll(sorted);
        }
        return Call.ok(null);
    }

    /**
     * The hobby or profession tags the caller may choose (the common ones and their own), as
     * data.list[{id, title, checked}].
     */
    static Object tags(Call call, boolean hobbies) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        List<String> chosen = List.of((hobbies ? p.hobbies : p.profession).split(","));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Tag tag : hobbies ? call.state.me.hobbyTags : call.state.me.professionTags) {
            if (tag.owner == 0 || tag.owner == user.id) {
                list.add(Call.map("id", tag.id, "title", tag.title, "checked", chosen.contains(String.valueOf(tag.id)) ? 1 : 0));
            }
        }
        return Call.ok(Call.map("list", list));
    }

    /** A custom tag of the caller's (title); data.hid or data.pid is its id. */
    static Object addTag(Call call, boolean hobbies) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        String title = call.param("title", "").trim();
        if (title.isEmpty()) {
            return Call.fail(1, "请输入文字后进行保存");
        }
        List<Tag> tags = hobbies ? call.state.me.hobbyTags : call.state.me.professionTags;
        for (Tag tag : tags) {
            if (tag.title.equals(title) && (tag.owner == 0 || tag.owner == user.id)) {
                return Call.ok(Call.map(hobbies ? "hid" : "pid", tag.id));
            }
        }
        Tag tag = new Tag((int) call.state.me.nextId(), title, user.id);
        tags.add(tag);
        return Call.ok(Call.map(hobbies ? "hid" : "pid", tag.id));
    }

    // ---- badges and rides ----

    /** show/mine: data.ride and data.badge, each a summary {title, intro, useTip, img} of what the caller has. */
    static Object mine(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Data data = call.state.me;
        Profile p = data.profile(user);
        long now = now();
        int rides = 0;
        for (long due : p.rides.values()) {
            rides += due > now ? 1 : 0;
        }
        Item ride = rideStatus(p, p.rideInUse, now) == 1 ? find(data.rides, p.rideInUse) : null;
        Item shown = null;
        for (Item badge : data.badges) {
            if (shown == null && Boolean.TRUE.equals(p.badges.get(badge.id))) {
                shown = badge;
            }
        }
        return Call.ok(Call.map(
                "ride", Call.map("title", "我的座驾", "intro", "拥有" + rides + "个座驾",
                        "useTip", ride == null ? "未使用" : "使用中：" + ride.title, "img", ride == null ? "" : ride.img),
                "badge", Call.map("title", "我的徽章", "intro", "拥有" + p.badges.size() + "个徽章",
                        "useTip", shown == null ? "未展示" : "展示中：" + shown.title, "img", shown == null ? "" : shown.img)));
    }

    /** show/ride/list: data.list of the rides with the caller's status: "0" not owned, "1" in use, "2" owned. */
    static Object rideList(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        long now = now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Item ride : call.state.me.rides) {
            int status = rideStatus(p, ride.id, now);
            Long due = p.rides.get(ride.id);
            list.add(Call.map("rid", ride.id, "title", ride.title, "intro", ride.intro, "img", ride.img,
                    "innerImg", ride.img, "color", ride.color, "coin", ride.coin, "forward", ride.forward,
                    "status", String.valueOf(status),
                    "tip", status == 0 ? ride.tip : "剩余" + ((due - now + DAY - 1) / DAY) + "天"));
        }
        return Call.ok(Call.map("list", list));
    }

    /** show/ride/buy rid: RIDE_DAYS more of the ride for its coins; 10091 without enough coins. */
    static Object rideBuy(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Item ride = find(call.state.me.rides, longParam(call, "rid", 0));
        if (ride == null || ride.coin <= 0) {
            return Call.fail(1, "该座驾不能购买");
        }
        synchronized (user) {
            if (user.coins < ride.coin) {
                return Call.fail(10091, "余额不足");
            }
            user.coins -= ride.coin;
        }
        Profile p = call.state.me.profile(user);
        p.rides.merge(ride.id, now() + RIDE_DAYS * DAY, (old, fresh) -> Math.max(old, now()) + RIDE_DAYS * DAY);
        return Call.ok(Call.map("coin", user.coins));
    }

    /** show/ride/use rid, type: 1 uses that owned ride, 0 stops using it. */
    static Object rideUse(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        long rid = longParam(call, "rid", 0);
        if (rideStatus(p, rid, now()) == 0) {
            return Call.fail(1, "未拥有该座驾");
        }
        if ("1".equals(call.param("type"))) {
            p.rideInUse = rid;
        } else if (p.rideInUse == rid) {
            p.rideInUse = 0;
        }
        return Call.ok(null);
    }

    /** show/badge/list: data.list of the badges with the caller's status: "0" not owned, "1" shown, "2" hidden. */
    static Object badgeList(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Item badge : call.state.me.badges) {
            Boolean shown = p.badges.get(badge.id);
            list.add(Call.map("bid", badge.id, "title", badge.title, "intro", badge.intro, "tip", badge.tip,
                    "img", badge.img, "innerImg", badge.img, "color", badge.color, "forward", badge.forward,
                    "url", "", "status", shown == null ? "0" : shown ? "1" : "2"));
        }
        return Call.ok(Call.map("list", list));
    }

    /** show/badge/use bid, type: 1 shows that owned badge on the caller's page, 0 hides it. */
    static Object badgeUse(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        long bid = longParam(call, "bid", 0);
        if (!p.badges.containsKey(bid)) {
            return Call.fail(1, "未拥有该徽章");
        }
        p.badges.put(bid, "1".equals(call.param("type")));
        return Call.ok(null);
    }

    // ---- tasks and grade ----

    /** task/v2/list: data.tasks, each with one step list[{tid, intro, award_content, status, status_info}]. */
    static Object taskList(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Task task : call.state.me.tasks) {
            int status = taskStatus(call.state, user, task);
            String info = status == 0 ? "未完成" : status == 1 ? "领取" : "已领取";
            tasks.add(Call.map("title", task.title, "word", task.intro, "forward", task.forward, "status", status,
                    "process", status == 0 ? "0/1" : "1/1", "h5_url", "",
                    "list", List.of(Call.map("tid", task.tid, "intro", task.intro, "award_content", task.coins + "金币",
                            "status", status, "status_info", info))));
        }
        return Call.ok(Call.map("tasks", tasks));
    }

    /** task/reward tid: the task's coins, once it is done; 40030 while the account has no phone bound. */
    static Object taskReward(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Task task = null;
        for (Task t : call.state.me.tasks) {
            task = t.tid == longParam(call, "tid", 0) ? t : task;
        }
        if (task == null) {
            return Call.fail(1, "任务不存在");
        }
        if (user.phone == null || user.phone.isEmpty()) {
            return Call.fail(40030, "请先绑定手机号");
        }
        Profile p = call.state.me.profile(user);
        synchronized (p) {
            int status = taskStatus(call.state, user, task);
            if (status != 1) {
                return Call.fail(1, status == 0 ? "任务未完成" : "奖励已领取");
            }
            p.claimedTasks.add(task.tid);
            synchronized (user) {
                user.coins += task.coins;
            }
        }
        return Call.ok(Call.map("coin", user.coins));
    }

    /** account/rank: the caller's grade at the top level {rank, point, prePoint, nextPoint, username, headimg}. */
    static Object rank(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        long points = call.state.me.profile(user).points;
        int rank = level(points);
        Map<String, Object> reply = Call.ok(null);
        reply.putAll(Call.map("rank", rank, "point", points, "prePoint", threshold(rank),
                "nextPoint", threshold(rank + 1), "username", user.name, "headimg", user.headimg));
        return reply;
    }

    // ---- guards ----

    /** guard/anchorlist: the anchors the caller guards, data.guard_list[{user_id, username, left}] (left 1 = ended). */
    static Object guardAnchors(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        long now = now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Guard g : call.state.me.guards) {
            if (g.guardian == user) {
                Profile p = call.state.me.profile(g.anchor);
                list.add(Call.map("user_id", g.anchor.id, "username", g.anchor.name, "headimg", g.anchor.headimg,
                        "gid", g.gid, "member", g.gid, "rank", level(p.points), "intro", "",
                        "left", g.due <= now ? 1 : 0));
            }
        }
        return Call.ok(Call.map("guard_list", list));
    }

    /**
     * guard/userlist user_id: who guards that user now, data{guard_list, guard_count, gid (the
     * caller's guard of them, 0 = none), expireNum (guards of the caller's due for renewal)}.
     */
    static Object guardUsers(Call call) {
        State.User viewer = call.user();
        State.User user = userParam(call, viewer);
        if (user == null) {
            return Call.fail(1, "该用户不存在");
        }
        long now = now();
        List<Map<String, Object>> list = new ArrayList<>();
        int gid = 0;
        int expiring = 0;
        for (Guard g : guardsOf(call.state.me, user)) {
            list.add(Call.map("user_id", String.valueOf(g.guardian.id), "username", g.guardian.name,
                    "headimg", g.guardian.headimg, "gid", g.gid, "member", g.gid,
                    "rank", level(call.state.me.profile(g.guardian).points), "intro", "", "score", 0));
            gid = g.guardian == viewer ? g.gid : gid;
            expiring += g.due - now <= RENEW_DAYS * DAY ? 1 : 0;
        }
        return Call.ok(Call.map("guard_list", list, "guard_count", String.valueOf(list.size()), "gid", gid,
                "expireNum", user == viewer ? expiring : 0, "left", "0", "score", 0));
    }

    /** guard/notifyrenew: reminds the caller's guards that are due for renewal; fails when none is. */
    static Object notifyRenew(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        int reminded = 0;
        for (Guard g : guardsOf(call.state.me, user)) {
            if (g.due - now() <= RENEW_DAYS * DAY) {
                g.reminded = true;
                reminded++;
            }
        }
        return reminded == 0 ? Call.fail(1, "没有需要续费的守护") : Call.ok(Call.map("num", reminded));
    }

    /**
     * guard/buyinfo user_id: what guarding that anchor costs (data.items[{day, price in hundredths,
     * tip, intro}]), the ways to pay (recharge_ids) and the caller's guard of them (gid, 0 = none).
     */
    static Object guardBuyInfo(Call call) {
        State.User viewer = call.user();
        if (viewer == null) {
            return Call.needLogin();
        }
        State.User anchor = userParam(call, null);
        if (anchor == null) {
            return Call.fail(1, "该用户不存在");
        }
        int gid = 0;
        for (Guard g : guardsOf(call.state.me, anchor)) {
            gid = g.guardian == viewer ? g.gid : gid;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (GuardOffer offer : call.state.me.guardOffers) {
            items.add(Call.map("day", offer.day, "price", offer.price * 100, "tip", offer.price + "元",
                    "intro", "守护" + anchor.name + offer.day + "天"));
        }
        return Call.ok(Call.map("gid", gid, "left", 0, "score", "0", "wifi_flag", 0, "enter_info", "",
                "h5_url", call.state.baseUrl() + "page/guard", "items", items, "recharge_ids", List.of(1, 2)));
    }

    /**
     * guard/thirdpay user_id, day, type: an order to guard that anchor, paid through WeChat (type
     * 1) or Alipay (type 2). The guard starts only once the payment service reports it paid, which
     * its stand-in never does.
     */
    static Object guardPay(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.User anchor = userParam(call, null);
        GuardOffer offer = null;
        for (GuardOffer o : call.state.me.guardOffers) {
            offer = String.valueOf(o.day).equals(call.param("day")) ? o : offer;
        }
        if (anchor == null || anchor == user || offer == null) {
            return Call.fail(1, "守护信息有误");
        }
        String order = "guard-" + user.id + "-" + anchor.id + "-" + call.state.me.nextId();
        if ("1".equals(call.param("type"))) {
            return Call.ok(Call.map("appid", "standin", "partnerid", "standin", "prepayid", order,
                    "package", "Sign=WXPay", "noncestr", State.randomHex(8), "timestamp", String.valueOf(now()),
                    "sign", State.randomHex(16)));
        }
        return Call.ok(Call.map("orderStr", "out_trade_no=" + order + "&total_amount=" + offer.price
                + "&subject=" + offer.day + "天守护"));
    }

    // ---- the real-name check ----

    /** account/cert/img, a multipart front, back or user picture of the caller's ID. */
    static Object certImage(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        for (String field : List.of("front", "back", "user")) {
            Call.Upload file = call.uploads.get(field);
            if (file != null && file.bytes.length > 0) {
                String url = call.state.putFile("cert-" + user.id + "-" + field + ".jpg", file.contentType, file.bytes);
                call.state.me.profile(user).cert.put(field, url);
                return Call.ok(Call.map("url", url));
            }
        }
        return Call.fail(1, "上传失败");
    }

    /** account/cert/save name, idCard, phone: submits the check once the three pictures are in; under review after. */
    static Object certSave(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Profile p = call.state.me.profile(user);
        String name = call.param("name", "").trim();
        String idCard = call.param("idCard", "").trim();
        String phone = call.param("phone", "").trim();
        if (name.isEmpty() || phone.isEmpty() || !idCard.matches("\\d{17}[\\dX]")) {
            return Call.fail(1, "认证信息有误");
        }
        if (!p.cert.keySet().containsAll(List.of("front", "back", "user"))) {
            return Call.fail(1, "您需先上传图片");
        }
        if (p.authcode == 0 || p.authcode == 1) {
            return Call.fail(1, p.authcode == 0 ? "认证审核中" : "已认证");
        }
        p.cert.put("name", name);
        p.cert.put("idCard", idCard);
        p.cert.put("phone", phone);
        p.authcode = 0;
        return Call.ok(null);
    }

    // ---- pieces ----

    /** Level for grade points: level n from (n-1)^2 * 100 points on. */
    static int level(long points) {
        return (int) Math.sqrt(points / 100.0) + 1;
    }

    static long threshold(int level) {
        return (long) (level - 1) * (level - 1) * 100;
    }

    /** The VIP tier (1-3, 0 none): the one bought in the wallet, or a higher one the user was given. */
    static int member(State state, State.User user) {
        return Math.max(user.member, state.shop.purse(user).member());
    }

    /** 0 not done, 1 done and not claimed, 2 claimed. */
    static int taskStatus(State state, State.User user, Task task) {
        Profile p = state.me.profile(user);
        if (p.claimedTasks.contains(task.tid)) {
            return 2;
        }
        boolean done;
        switch (task.goal) {
            case "follow":
                done = !state.followed(user).isEmpty();
                break;
            case "sign":
                done = !p.sign.isEmpty();
                break;
            default:
                done = !p.photos.isEmpty();
        }
        return done ? 1 : 0;
    }

    /** 0 not owned (or ended), 1 in use, 2 owned. */
    static int rideStatus(Profile p, long rid, long now) {
        Long due = p.rides.get(rid);
        if (due == null || due <= now) {
            return 0;
        }
        return p.rideInUse == rid ? 1 : 2;
    }

    /** The guards of an anchor still running, longest-standing first. */
    public static List<Guard> guardsOf(Data data, State.User anchor) {
        List<Guard> list = new ArrayList<>();
        for (Guard g : data.guards) {
            if (g.anchor == anchor && g.due > now()) {
                list.add(g);
            }
        }
        return list;
    }

    static List<State.User> fans(State state, State.User user) {
        List<State.User> list = new ArrayList<>();
        for (State.User u : state.users()) {
            if (state.isFollowing(u, user)) {
                list.add(u);
            }
        }
        return list;
    }

    static int momentsOf(State state, State.User user) {
        int n = 0;
        for (State.Moment m : state.moments()) {
            n += m.author == user ? 1 : 0;
        }
        return n;
    }

    /** The user's newest five moments (the page's one row) as model/RecentModel: tid, type and its first picture (as the feed shows it) or cover. */
    static List<Map<String, Object>> recentMoments(State state, State.User user, State.User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Moment m : state.moments()) {
            if (m.author == user && list.size() < 5) {
                List<?> images = (List<?>) HomePaths.trend(state, m, viewer).get("img");
                list.add(Call.map("tid", m.tid, "type", m.type, "img", m.type == 2 ? m.cover : images.isEmpty() ? "" : images.get(0)));
            }
        }
        return list;
    }

    /** The heads of the three who gave the user most in live rooms, most first. */
    static List<String> devoteTop(State state, State.User user) {
        Map<State.User, Long> sums = new ConcurrentHashMap<>();
        for (HomePaths.Given g : state.home.given) {
            if (g.to == user) {
                sums.merge(g.from, g.coins, Long::sum);
            }
        }
        List<Map.Entry<State.User, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort(Map.Entry.<State.User, Long>comparingByValue().reversed());
        List<String> heads = new ArrayList<>();
        for (int i = 0; i < ranked.size() && i < 3; i++) {
            heads.add(ranked.get(i).getKey().headimg);
        }
        return heads;
    }

    /** The titles of the tags whose ids are listed (comma-separated), in that order. */
    public static List<String> titles(List<Tag> tags, String ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (Tag tag : tags) {
                if (String.valueOf(tag.id).equals(id.trim())) {
                    list.add(tag.title);
                }
            }
        }
        return list;
    }

    static Item find(List<Item> items, long id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** The user named by user_id, else the fallback. */
    static State.User userParam(Call call, State.User fallback) {
        String id = call.param("user_id", "").trim();
        if (id.isEmpty() || id.equals("null")) {
            return fallback;
        }
        try {
            return call.state.userById(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean tokenSent(Call call) {
        String token = call.param("user_token");
        return token != null && !token.isEmpty();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long longParam(Call call, String name, long fallback) {
        try {
            return Long.parseLong(call.param(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
