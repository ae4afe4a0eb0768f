// Stand-in for the app's own backend (which can't be had): everything the server stand-in keeps,
// in memory. Replies are computed from this state; tests change it through these objects.
package com.zaldavo.priveria.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class State {

    public static class User {
        public final int id;
        /** The bound phone number (account/mobile/bind changes it); null for a social sign-in. */
        public volatile String phone;
        public volatile String name;
        /** Head image URL; empty = the app's placeholder. */
        public volatile String headimg = "";
        public volatile long coins;
        /** Finished tasks whose reward has not been taken yet (account/award "hasAward"). */
        public volatile int awards;
        /** The last day the user signed in (activity/signIn), and the run of days up to it. */
        public volatile LocalDate lastSignDay;
        public volatile int signDays;
        /** Membership level: 0 none, 1 bronze, 2 silver, 3 gold. */
        public volatile int member;
        /** The lowest member level whose private messages this user takes (account/chatmember/set). */
        public volatile int chatMember;
        /** Ids of the users this user has blocked in private chat (chatblack/add). */
        public final Set<Integer> chatBlack = ConcurrentHashMap.newKeySet();
        /** Ids of the users this user has exchanged private messages with. */
        public final Set<Integer> chattedWith = ConcurrentHashMap.newKeySet();
        /** Greetings ("sh") this user may still send to someone they have not chatted with. */
        public volatile int greetings = 3;

        User(int id, String phone, String name) {
            this.id = id;
            this.phone = phone;
            this.name = name;
        }
    }

    public static class Gift {
        public final int id;
        public volatile String title;
        public volatile int price;
        /** 0 plain, 1 counter, 2 private. */
        public volatile int type;
        public volatile int status = 1;
        public volatile long version;
        public volatile String img = "";
        /** Animation archive URL and its slogan; both empty = a gift without animation. */
        public volatile String giftFile = "";
        public volatile String slogan = "";
        public volatile String intro = "";

        Gift(int id, String title, int price, int type) {
            this.id = id;
            this.title = title;
            this.price = price;
            this.type = type;
        }
    }

    /** What app/options hands out. Defaults are the app's own (data/OptionsBeen). */
    public static class Options {
        public volatile int forceLogin = 0;
        public volatile int hotLogin = 1;
        public volatile int loginIcon = 0;
        public volatile int liveLoginFlag = -1;
        public volatile int popLoginStyle = 3;
        public volatile int clickLoginStyle = 3;
        public volatile int tabIndex = 0;
        public volatile int tabVideo = 0;
        public volatile int forcenewGuideTime = 0;
        public volatile String forceLoginImg = "";
        public volatile String clickLoginImg = "";
        public volatile String popLoginImg = "";
        public volatile String loginIconImg = "";
        public volatile String loginRewardImg = "";
        /** System lines shown in live rooms. */
        public final List<String> roomMsg = new CopyOnWriteArrayList<>();
        /** The account/award recharge banner. */
        public volatile int liveRechargeStatus = 0;
        public volatile String liveRechargeIcon = "";
    }

    /** The current launch advert; no advert while img is empty. */
    public static class Advert {
        public volatile String img = "";
        /** 1 picture, 2 video, 0 web page. */
        public volatile int type = 1;
        /** Seconds the advert shows. */
        public volatile int time = 3;
        /** Page opened on a tap. */
        public volatile String content = "";
        /** Epoch milliseconds until which the app may show it. */
        public volatile long duetime = 0;
    }

    /** The current app release (checkUpdate); version null = whatever the asking app runs. */
    public static class Release {
        public volatile String version;
        public volatile String content = "";
        public volatile String downUrl = "";
    }

    /** A live room: on air from its start until closed. */
    public static class Room {
        /** live_id, e.g. "100001". */
        public final String id;
        /** Creation order (newest lists sort by it). */
        public final int serial;
        public final User anchor;
        public volatile String title;
        public volatile String cover = "";
        /** Play URL; empty = this server's address for the room (State.playUrl). */
        public volatile String playUrl = "";
        public volatile String location = "";
        /** Viewers in the room now; the live room's joins and leaves change it. */
        public volatile int online;
        public volatile int upvotes;
        /** Epoch seconds. */
        public final long startTime;
        public volatile boolean onAir = true;

        Room(String id, int serial, User anchor, String title, long startTime) {
            this.id = id;
            this.serial = serial;
            this.anchor = anchor;
            this.title = title;
            this.startTime = startTime;
        }
    }

    /** A moment (trend): pictures (type 1), a video (type 2) or text. */
    public static class Moment {
        public final long tid;
        public final User author;
        public final int type;
        /** Epoch milliseconds. */
        public final long createTime;
        public volatile String text = "";
        public final List<String> images = new CopyOnWriteArrayList<>();
        /** Blurred copies of the pictures, shown instead of them until a priced moment is bought. */
        public final List<String> blurImages = new CopyOnWriteArrayList<>();
        /** "{w,h}" per picture; a missing one counts as "{320,320}". */
        public final List<String> imageSizes = new CopyOnWriteArrayList<>();
        public volatile String cover = "";
        public volatile String video = "";
        public volatile String videoSize = "{320,320}";
        /** Coins to see it; 0 = free. */
        public volatile int price;
        public final List<String> labels = new CopyOnWriteArrayList<>();
        /** Ids of users who liked it and who bought it. */
        public final Set<Integer> likes = ConcurrentHashMap.newKeySet();
        public final Set<Integer> buyers = ConcurrentHashMap.newKeySet();
        public volatile int commentNum;

        Moment(long tid, User author, int type, long createTime) {
            this.tid = tid;
            this.author = author;
            this.type = type;
            this.createTime = createTime;
        }
    }

    /** A banner of a page ("1" = home); type 3 opens content as a web page. */
    public static class Banner {
        public final String flag;
        public volatile int type;
        public volatile String img;
        public volatile String content;

        Banner(String flag, int type, String img, String content) {
            this.flag = flag;
            this.type = type;
            this.img = img;
            this.content = content;
        }
    }

    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Options options = new Options();
    /** Gifts given, search hits and anchor checks, for the rankings and discovery (HomePaths). */
    public final HomePaths.Home home = new HomePaths.Home();
    public final Advert advert = new Advert();
    public final Release release = new Release();
    /** Sign-in secrets, identities, SMS codes, push tokens, deleted accounts (AccountPaths). */
    public final AccountPaths.Accounts accounts = new AccountPaths.Accounts();
    /** The personal centre: profiles, tags, rides, badges, tasks, guards (MePaths). */
    public final MePaths.Data me = new MePaths.Data();
    /** What only the older version's API keeps (OlderPaths). */
    public final OlderPaths.Data older = new OlderPaths.Data();
    /** The wallet: recharge ways and packages, VIP tiers, each user's purse (WalletPaths). */
    public final WalletPaths.Shop shop = new WalletPaths.Shop();
    /** Coins given for sign-in day 1..n of a run; the run starts over after the last day. */
    public final List<Integer> signInCoins = new CopyOnWriteArrayList<>(List.of(10, 20, 30, 40, 50, 60, 100));
    /** Gift ids of this week's star gifts. */
    public final List<Integer> weekGifts = new CopyOnWriteArrayList<>();
    /** Ride (vehicle) animations: rid -> archive URL. */
    public final Map<Integer, String> rides = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Default selected gift in the gift panel; 0 = the first gift. */
    public volatile int defaultGiftId = 0;
    /** Upload tokens handed out; a Qiniu form upload is taken only with one of them. */
    public final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();
    /** Key guests use on the chat socket. */
    public final String guestKey = randomHex(16);

    /** Set by Server once it listens: "http://127.0.0.1:port/" and "127.0.0.1:socketPort". */
    volatile String baseUrl = "";
    volatile String socketAddress = "";

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new LinkedHashMap<>();
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** user id -> ids of the users they follow, in the order followed. */
    private final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    private final Map<Long, Moment> moments = new LinkedHashMap<>();
    private final List<Banner> banners = new ArrayList<>();
    private int nextRoomId = 100001;
    private long nextTid = 1;
    private int nextUserId = 10001;
    private int nextGiftId = 1;
    private long giftVersion = 0;
    private static final SecureRandom RANDOM = new SecureRandom();

    public String baseUrl() {
        return baseUrl;
    }

    public String socketAddress() {
        return socketAddress;
    }

    // ---- users and tokens ----

    public synchronized User addUser(String phone, String name, long coins) {
        User user = new User(nextUserId++, phone, name);
        user.coins = coins;
        users.put(user.id, user);
        return user;
    }

    public synchronized User userById(int id) {
        return users.get(id);
    }

    public synchronized User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** A new token for the user (a login); older tokens stay valid. */
    public synchronized String issueToken(User user) {
        String token = randomHex(16);
        tokens.put(token, user);
        return token;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** Every token of the user stops working. */
    public synchronized void dropTokens(User user) {
        tokens.values().removeIf(u -> u == user);
    }

    // ---- gifts ----

    /** Adds a gift; every change raises the catalogue version, and the gift carries it. */
    public synchronized Gift addGift(String title, int price, int type) {
        Gift gift = new Gift(nextGiftId++, title, price, type);
        gift.version = ++giftVersion;
        gifts.put(gift.id, gift);
        return gift;
    }

    /** Marks a changed gift (call after editing its fields) so apps fetch it again. */
    public synchronized void touchGift(Gift gift) {
        gift.version = ++giftVersion;
    }

    public synchronized long giftVersion() {
        return giftVersion;
    }

    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts.values());
    }

    public synchronized Gift gift(int id) {
        return gifts.get(id);
    }

    // ---- live rooms ----

    /** Puts the anchor on air in a new room (an earlier room of theirs goes off air). */
    public synchronized Room openRoom(User anchor, String title) {
        for (Room r : rooms.values()) {
            if (r.anchor == anchor) {
                r.onAir = false;
            }
        }
        int serial = nextRoomId++;
        Room room = new Room(String.valueOf(serial), serial, anchor, title, System.currentTimeMillis() / 1000);
        rooms.put(room.id, room);
        return room;
    }

    public synchronized void closeRoom(Room room) {
        room.onAir = false;
    }

    public synchronized Room room(String id) {
        return id == null ? null : rooms.get(id);
    }

    /** Rooms on air, oldest first. */
    public synchronized List<Room> roomsOnAir() {
        List<Room> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (r.onAir) {
                list.add(r);
            }
        }
        return list;
    }

    /** The user's room on air, or null. */
    public synchronized Room roomOf(User user) {
        for (Room r : rooms.values()) {
            if (r.onAir && r.anchor == user) {
                return r;
            }
        }
        return null;
    }

    /** The room's play URL: the one set, else this server's address for the room. */
    public String playUrl(Room room) {
        String url = room.playUrl;
        return url == null || url.isEmpty() ? baseUrl + "live/" + room.id + ".flv" : url;
    }

    // ---- follows ----

    /** The user now follows target; false when already following (or target is the user). */
    public synchronized boolean follow(User user, User target) {
        if (user == target) {
            return false;
        }
        return follows.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(target.id);
    }

    public synchronized boolean unfollow(User user, User target) {
        Set<Integer> set = follows.get(user.id);
        return set != null && set.remove(target.id);
    }

    public synchronized boolean isFollowing(User user, User target) {
        Set<Integer> set = user == null ? null : follows.get(user.id);
        return set != null && set.contains(target.id);
    }

    /** The users the user follows, in the order followed. */
    public synchronized List<User> followed(User user) {
        List<User> list = new ArrayList<>();
        Set<Integer> set = user == null ? null : follows.get(user.id);
        if (set != null) {
            for (int id : set) {
                User u = users.get(id);
                if (u != null) {
                    list.add(u);
                }
            }
        }
        return list;
    }

    // ---- moments (trends) ----

    public synchronized Moment addMoment(User author, int type, String text) {
        Moment m = new Moment(nextTid++, author, type, System.currentTimeMillis());
        m.text = text == null ? "" : text;
        moments.put(m.tid, m);
        return m;
    }

    public synchronized Moment moment(long tid) {
        return moments.get(tid);
    }

    public synchronized void deleteMoment(Moment m) {
        moments.remove(m.tid);
    }

    /** All moments, newest first. */
    public synchronized List<Moment> moments() {
        List<Moment> list = new ArrayList<>(moments.values());
        Collections.reverse(list);
        return list;
    }

    // ---- banners ----

    public synchronized Banner addBanner(String flag, int type, String img, String content) {
        Banner b = new Banner(flag, type, img, content);
        banners.add(b);
        return b;
    }

    public synchronized void removeBanner(Banner banner) {
        banners.remove(banner);
    }

    /** The banners of one page, in the order added. */
    public synchronized List<Banner> banners(String flag) {
        List<Banner> list = new ArrayList<>();
        for (Banner b : banners) {
            if (b.flag.equals(flag)) {
                list.add(b);
            }
        }
        return list;
    }

    // ---- files served back by URL (baseUrl + "files/" + name) ----

    public synchronized String putFile(String name, String contentType, byte[] bytes) {
        files.put(name, new StoredFile(contentType, bytes));
        return baseUrl + "files/" + name;
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    // ---- seeds ----

    /** Reads "phone,name,coins" lines (# starts a comment) into accounts. */
    public void seedAccounts(Path file) throws IOException {
        for (String[] row : rows(file)) {
            if (row.length >= 2 && userByPhone(row[0]) == null) {
                long coins = row.length >= 3 ? Long.parseLong(row[2]) : 0;
                addUser(row[0], row[1], coins);
            }
        }
    }

    /** Reads "title,price,type" lines into the gift catalogue. */
    public void seedGifts(Path file) throws IOException {
        for (String[] row : rows(file)) {
            if (row.length >= 2) {
                addGift(row[0], Integer.parseInt(row[1]), row.length >= 3 ? Integer.parseInt(row[2]) : 0);
            }
        }
    }

    /** Reads "phone,title[,cover]" lines: that account goes on air in a room with that title. */
    public void seedRooms(Path file) throws IOException {
        for (String[] row : rows(file)) {
            User anchor = row.length >= 2 ? userByPhone(row[0]) : null;
            if (anchor != null && roomOf(anchor) == null) {
                Room room = openRoom(anchor, row[1]);
                if (row.length >= 3) {
                    room.cover = row[2];
                }
            }
        }
    }

    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        if (!Files.isRegularFile(file)) {
            return rows;
        }
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split(",");
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = cells[i].trim();
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
