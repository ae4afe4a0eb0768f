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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class State {

    public static class User {
        public final int id;
        public final String phone;
        public volatile String name;
        public volatile long coins;
        /** Finished tasks whose reward has not been taken yet (account/award "hasAward"). */
        public volatile int awards;
        /** The last day the user signed in (activity/signIn), and the run of days up to it. */
        public volatile LocalDate lastSignDay;
        public volatile int signDays;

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

    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Options options = new Options();
    public final Advert advert = new Advert();
    public final Release release = new Release();
    /** Coins given for sign-in day 1..n of a run; the run starts over after the last day. */
    public final List<Integer> signInCoins = new CopyOnWriteArrayList<>(List.of(10, 20, 30, 40, 50, 60, 100));
    /** Gift ids of this week's star gifts. */
    public final List<Integer> weekGifts = new CopyOnWriteArrayList<>();
    /** Ride (vehicle) animations: rid -> archive URL. */
    public final Map<Integer, String> rides = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Default selected gift in the gift panel; 0 = the first gift. */
    public volatile int defaultGiftId = 0;
    /** Key guests use on the chat socket. */
    public final String guestKey = randomHex(16);

    /** Set by Server once it listens: "http://127.0.0.1:port/" and "127.0.0.1:socketPort". */
    volatile String baseUrl = "";
    volatile String socketAddress = "";

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new LinkedHashMap<>();
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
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
