// Stand-in for the app's own backend (which can't be had): the paths of the main screen and the
// discovery screens (live lists, follow tab, search, rankings, week stars, sign-in, new-user follow,
// the centre button), answered from State's rooms, follows, moments, banners and Home's gift log.
package com.zaldavo.priveria.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HomePaths {

    /** Rooms per lives/livelist page, moments per trend page, users per recommendation. */
    static final int LIVE_PAGE_SIZE = 20;
    static final int TREND_PAGE_SIZE = 10;
    static final int RECOMMEND_SIZE = 20;
    /** Rows per ranking page, hot searches listed, anchors per week-star gift, anchors to a new user. */
    static final int BOARD_PAGE_SIZE = 20;
    static final int HOT_SEARCH_SIZE = 10;
    static final int WEEK_STAR_SIZE = 3;
    static final int NEW_USER_ANCHORS = 6;
    /** Ranking periods (the type parameter): today, this week, all time. */
    static final int DAY = 1;
    static final int WEEK = 2;
    static final int TOTAL = 4;

    /** A gift given in a live room: coins is its whole price (count times the gift's price). */
    public static class Given {
        public final State.User from;
        public final State.User to;
        public final int giftId;
        public final int count;
        public final long coins;
        /** Epoch milliseconds. */
        public final long time;

        public Given(State.User from, State.User to, int giftId, int count, long coins, long time) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.count = count;
            this.coins = coins;
            this.time = time;
        }
    }

    /** What the rankings and discovery keep beside State: gifts given, search hits, anchor checks. */
    public static class Home {
        public final List<Given> given = new CopyOnWriteArrayList<>();
        /** user id -> times the user was found by a search. */
        public final Map<Integer, Integer> searchHits = new ConcurrentHashMap<>();
        /** user id -> anchor check (anchor/authcode): 1 passed, 0 not asked, -1 failed, -10 no real name. */
        public final Map<Integer, Integer> authCodes = new ConcurrentHashMap<>();

        /** Records a gift given now (the live room's gift sending calls this). */
        public Given give(State.User from, State.User to, State.Gift gift, int count) {
            Given g = new Given(from, to, gift.id, count, (long) gift.price * count, System.currentTimeMillis());
            given.add(g);
            return g;
        }
    }

    private HomePaths() {
    }

    static void register(Server server) {
        server.route("lives/livelist", HomePaths::liveList);
        server.route("banner/list", HomePaths::bannerList);
        server.route("v101/user/follow/list/recommendation", HomePaths::recommendation);
        server.route("trend/info/v101/listbyfollow", HomePaths::followedTrends);
        server.route("trend/info/listbyfollow", HomePaths::followedTrends);
        server.route("trend/info/listvideo", HomePaths::videoTrends);
        server.route("account/search/user", HomePaths::searchUser);
        server.route("v101/hot/search/list", HomePaths::hotSearch);
        server.route("gift/pops", call -> board(call, true));
        server.route("gift/devotes", call -> board(call, false));
        server.route("activity/weekstar/thislist", HomePaths::weekStarThisWeek);
        server.route("activity/weekstar/lastlist", HomePaths::weekStarLastWeek);
        server.route("activity/weekstar/anchor", HomePaths::weekStarAnchor);
        server.route("activity/signIn/doNormal", HomePaths::signIn);
        server.route("anchor/recommend", HomePaths::anchorRecommend);
        server.route("anchor/authcode", HomePaths::authCode);
    }

    /**
     * Rooms on air, read by Gson into LiveInfoBean and by org.json (live_list, adv_list at the top
     * level, not under data). type 1 (featured) and any other: most viewers first; 2 (newest):
     * newest room first; 3 (followed): live_list = rooms of the users the caller follows,
     * unlive_list = followed users not on air (a guest follows nobody). Pages of LIVE_PAGE_SIZE.
     */
    static Object liveList(Call call) {
        State state = call.state;
        int type = intParam(call, "type", 1);
        int page = Math.max(0, intParam(call, "page", 0));
        State.User user = call.user();
        List<Map<String, Object>> live = new ArrayList<>();
        List<Map<String, Object>> unlive = new ArrayList<>();
        if (type == 3) {
            if (user == null && tokenSent(call)) {
                return Call.needLogin();
            }
            List<State.Room> rooms = new ArrayList<>();
            for (State.User followed : state.followed(user)) {
                State.Room room = state.roomOf(followed);
                if (room != null) {
                    rooms.add(room);
                } else {
                    unlive.add(offAir(followed));
                }
            }
            rooms.sort(Comparator.comparingInt((State.Room r) -> r.online).reversed());
            for (State.Room room : page(rooms, page, LIVE_PAGE_SIZE)) {
                live.add(onAir(state, room));
            }
            unlive = page(unlive, page, LIVE_PAGE_SIZE);
        } else {
            List<State.Room> rooms = state.roomsOnAir();
            if (type == 2) {
                rooms.sort(Comparator.comparingInt((State.Room r) -> r.serial).reversed());
            } else {
                rooms.sort(Comparator.comparingInt((State.Room r) -> r.online).reversed()
                        .thenComparing(Comparator.comparingInt((State.Room r) -> r.serial).reversed()));
            }
            for (State.Room room : page(rooms, page, LIVE_PAGE_SIZE)) {
                live.add(onAir(state, room));
            }
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("live_list", live);
        reply.put("unlive_list", unlive);
        reply.put("adv_list", new ArrayList<>());
        return reply;
    }

    /** The banners of the page named by flag ("1" = home), as data[] {type, img, content}. */
    static Object bannerList(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Banner b : call.state.banners(call.param("flag", "1"))) {
            list.add(Call.map("type", b.type, "img", b.img, "content", b.content));
        }
        return Call.ok(list);
    }

    /**
     * Users to follow, as data[]: everyone but the caller and those the caller follows; users on
     * air first (most viewers first), then the rest by id. A guest gets everyone.
     */
    static Object recommendation(Call call) {
        State state = call.state;
        State.User user = call.user();
        List<State.User> live = new ArrayList<>();
        List<State.User> rest = new ArrayList<>();
        for (State.User u : state.users()) {
            if (u == user || state.isFollowing(user, u)) {
                continue;
            }
            if (state.roomOf(u) != null) {
                live.add(u);
            } else {
                rest.add(u);
            }
        }
        live.sort(Comparator.comparingInt((State.User u) -> state.roomOf(u).online).reversed());
        live.addAll(rest);
        List<Map<String, Object>> data = new ArrayList<>();
        for (State.User u : live.subList(0, Math.min(live.size(), RECOMMEND_SIZE))) {
            State.Room room = state.roomOf(u);
            Map<String, Object> item = Call.map(
                    "user_id", u.id,
                    "username", u.name,
                    "headimg", u.headimg,
                    "live_id", room == null ? "" : room.id,
                    "live_high_uri", room == null ? "" : state.playUrl(room),
                    "user_num", room == null ? 0 : room.online,
                    "show_flag", 0,
                    "followed", state.isFollowing(user, u));
            // Without a cover the app shows the head image.
            if (room != null && !room.cover.isEmpty()) {
                item.put("cover", room.cover);
            }
            data.add(item);
        }
        return Call.ok(data);
    }

    /**
     * Moments of the users the caller follows, newest first, as data {pageSize, trends[]}: after
     * the moment tid when tid > 0, else page number page. A guest gets none.
     */
    static Object followedTrends(Call call) {
        State state = call.state;
        State.User user = call.user();
        if (user == null && tokenSent(call)) {
            return Call.needLogin();
        }
        List<State.Moment> list = new ArrayList<>();
        if (user != null) {
            for (State.Moment m : state.moments()) {
                if (state.isFollowing(user, m.author)) {
                    list.add(m);
                }
            }
        }
        return trendPage(call, list, Math.max(0, intParam(call, "page", 0)));
    }

    /**
     * Everyone's moments (the moments page shows pictures and videos), newest first, after the
     * moment tid (0 = from the newest).
     */
    static Object videoTrends(Call call) {
        return trendPage(call, call.state.moments(), 0);
    }

    /**
     * Users whose name holds search_key or whose id is search_key, as user_list (read into
     * data.SearchBean); each one found counts a hit for the hot searches.
     */
    static Object searchUser(Call call) {
        State state = call.state;
        State.User viewer = call.user();
        String key = call.param("search_key", "").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : key.isEmpty() ? new ArrayList<State.User>() : state.users()) {
            if (!u.name.contains(key) && !String.valueOf(u.id).equals(key)) {
                continue;
            }
            state.home.searchHits.merge(u.id, 1, Integer::sum);
            State.Room room = state.roomOf(u);
            list.add(Call.map("user_id", u.id, "anchorId", u.id, "username", u.name, "headimg", u.headimg,
                    "login_name", u.phone, "is_follow", state.isFollowing(viewer, u), "gender", 0, "rank", 0,
                    "on_live", room == null ? 0 : 1, "live_id", room == null ? "" : room.id,
                    "cover", room == null ? "" : room.cover));
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("user_list", list);
        return reply;
    }

    /** The most searched users, most hits first, as data[] {user_id, username, hotSearch}. */
    static Object hotSearch(Call call) {
        State state = call.state;
        List<Map.Entry<Integer, Integer>> hits = new ArrayList<>(state.home.searchHits.entrySet());
        hits.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : hits) {
            State.User u = state.userById(e.getKey());
            if (u != null && data.size() < HOT_SEARCH_SIZE) {
                data.add(Call.map("user_id", u.id, "username", u.name, "hotSearch", e.getValue()));
            }
        }
        return Call.ok(data);
    }

    /**
     * A ranking of the period type (1 today, 2 this week, 4 all time), page by page, as data
     * {content[]}: anchors by coins received (pops), or users by coins given (devotes). With a
     * user_id, devotes ranks that anchor's givers and adds pop_num (all the anchor received),
     * my_pop and my_order (what the caller gave and their place, 0 when not ranked).
     */
    static Object board(Call call, boolean received) {
        State state = call.state;
        State.User viewer = call.user();
        long since = since(intParam(call, "type", TOTAL));
        State.User anchor = received ? null : state.userById(intOf(call.param("user_id", "")));
        Map<State.User, Long> sums = new LinkedHashMap<>();
        long popNum = 0;
        for (Given g : state.home.given) {
            if (g.time < since || (anchor != null && g.to != anchor)) {
                continue;
            }
            sums.merge(received ? g.to : g.from, g.coins, Long::sum);
            popNum += g.coins;
        }
        List<Map.Entry<State.User, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort(Map.Entry.<State.User, Long>comparingByValue().reversed());
        List<Map<String, Object>> content = new ArrayList<>();
        for (Map.Entry<State.User, Long> e : page(ranked, Math.max(0, intParam(call, "page", 0)), BOARD_PAGE_SIZE)) {
            State.User u = e.getKey();
            content.add(Call.map("userId", u.id, "nickName", u.name, "headimg", u.headimg, "amount", e.getValue(),
                    "rank", 0, "gender", 0, "member", 0, "followed", state.isFollowing(viewer, u) ? 1 : 0));
        }
        Map<String, Object> data = Call.map("content", content);
        if (anchor != null) {
            int order = 0;
            for (int i = 0; i < ranked.size() && order == 0; i++) {
                order = ranked.get(i).getKey() == viewer ? i + 1 : 0;
            }
            data.put("pop_num", popNum);
            data.put("my_pop", viewer == null ? 0 : sums.getOrDefault(viewer, 0L));
            data.put("my_order", order);
        }
        return Call.ok(data);
    }

    /** This week's star gifts, each with the anchors who received most of it this week (data.gifts[]). */
    static Object weekStarThisWeek(Call call) {
        State state = call.state;
        long since = since(WEEK);
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (State.Gift gift : weekGifts(state)) {
            List<Map<String, Object>> anchors = new ArrayList<>();
            for (Map.Entry<State.User, Long> e : giftCounts(state, gift, since, Long.MAX_VALUE, null, true)) {
                if (anchors.size() < WEEK_STAR_SIZE) {
                    State.User u = e.getKey();
                    anchors.add(Call.map("userId", u.id, "name", u.name, "headimg", u.headimg, "giftNum", String.valueOf(e.getValue())));
                }
            }
            gifts.add(Call.map("img", gift.img, "tip", "本周" + gift.title + "之星", "anchors", anchors));
        }
        return Call.ok(Call.map("gifts", gifts));
    }

    /** Last week's star of each star gift and the user who gave that star most of it. */
    static Object weekStarLastWeek(Call call) {
        State state = call.state;
        long until = since(WEEK);
        long since = until - 7L * 24 * 3600 * 1000;
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (State.Gift gift : weekGifts(state)) {
            Map<String, Object> row = Call.map("img", gift.img, "tip", "上周" + gift.title + "之星");
            List<Map.Entry<State.User, Long>> stars = giftCounts(state, gift, since, until, null, true);
            if (!stars.isEmpty()) {
                State.User star = stars.get(0).getKey();
                Map.Entry<State.User, Long> fan = giftCounts(state, gift, since, until, star, false).get(0);
                row.putAll(Call.map("anchorUserId", String.valueOf(star.id), "anchorName", star.name,
                        "anchorHeadimg", star.headimg, "anchorGiftNum", String.valueOf(stars.get(0).getValue()),
                        "anchorPraise", gift.title + "周星", "topFanUserId", String.valueOf(fan.getKey().id),
                        "topFanName", fan.getKey().name, "topFanHeadimg", fan.getKey().headimg,
                        "topFanGiftNum", String.valueOf(fan.getValue()), "topFanPraise", gift.title + "助攻"));
            }
            gifts.add(row);
        }
        return Call.ok(Call.map("gifts", gifts));
    }

    /**
     * One anchor's week (user_id): each star gift with what the anchor received and their place on
     * it, their best gift (top*: its count, place, the gap to the one ahead and the lead on the one
     * behind) and the users who gave them most star gifts this week.
     */
    static Object weekStarAnchor(Call call) {
        State state = call.state;
        State.User anchor = state.userById(intOf(call.param("user_id", "")));
        if (anchor == null) {
            return Call.fail(1, "没有这个主播");
        }
        long since = since(WEEK);
        Map<String, Object> data = Call.map("headimg", anchor.headimg, "name", anchor.name, "topImg", "",
                "topNum", "0", "topRank", "未上榜", "topLess", "0", "topMore", "0");
        List<Map<String, Object>> gifts = new ArrayList<>();
        Map<State.User, Long> fans = new LinkedHashMap<>();
        int best = Integer.MAX_VALUE;
        for (State.Gift gift : weekGifts(state)) {
            List<Map.Entry<State.User, Long>> ranked = giftCounts(state, gift, since, Long.MAX_VALUE, null, true);
            int place = 0;
            long count = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).getKey() == anchor) {
                    place = i + 1;
                    count = ranked.get(i).getValue();
                }
            }
            gifts.add(Call.map("img", gift.img, "giftNum", String.valueOf(count), "rank", place, "rankStatus", 0));
            if (place > 0 && place < best) {
                best = place;
                data.putAll(Call.map("topImg", gift.img, "topNum", String.valueOf(count), "topRank", "第" + place + "名",
                        "topLess", String.valueOf(place == 1 ? 0 : ranked.get(place - 2).getValue() - count),
                        "topMore", String.valueOf(place == ranked.size() ? count : count - ranked.get(place).getValue())));
            }
            for (Map.Entry<State.User, Long> e : giftCounts(state, gift, since, Long.MAX_VALUE, anchor, false)) {
                fans.merge(e.getKey(), e.getValue(), Long::sum);
            }
        }
        List<Map.Entry<State.User, Long>> topFans = new ArrayList<>(fans.entrySet());
        topFans.sort(Map.Entry.<State.User, Long>comparingByValue().reversed());
        List<Map<String, Object>> fanRows = new ArrayList<>();
        for (Map.Entry<State.User, Long> e : page(topFans, 0, WEEK_STAR_SIZE)) {
            fanRows.add(Call.map("name", e.getKey().name, "headimg", e.getKey().headimg, "giftNum", e.getValue()));
        }
        data.put("tip", "本周收到周星礼物" + fans.values().stream().mapToLong(Long::longValue).sum() + "个");
        data.put("gifts", gifts);
        data.put("topFans", fanRows);
        return Call.ok(data);
    }

    /**
     * Signs the caller in for today: the run goes on from yesterday (or starts again), the day's
     * coins are added, and the reply holds the run's day and every day's reward (gifts[] {day}).
     */
    static Object signIn(Call call) {
        State state = call.state;
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<Integer> coins = new ArrayList<>(state.signInCoins);
        LocalDate today = LocalDate.now();
        if (today.equals(user.lastSignDay)) {
            return Call.fail(1, "今日已签到");
        }
        boolean runs = today.minusDays(1).equals(user.lastSignDay) && user.signDays < coins.size();
        user.signDays = runs ? user.signDays + 1 : 1;
        user.lastSignDay = today;
        user.coins += coins.get(user.signDays - 1);
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (int day = 1; day <= coins.size(); day++) {
            gifts.add(Call.map("day", day, "img", "", "title", coins.get(day - 1) + "金币"));
        }
        return Call.ok(Call.map("day", user.signDays, "gifts", gifts));
    }

    /** Anchors on air for a new user to follow (data.anchors[] {userId, username, img}), most viewers first. */
    static Object anchorRecommend(Call call) {
        State state = call.state;
        State.User user = call.user();
        List<State.Room> rooms = state.roomsOnAir();
        rooms.sort(Comparator.comparingInt((State.Room r) -> r.online).reversed());
        List<Map<String, Object>> anchors = new ArrayList<>();
        for (State.Room room : rooms) {
            if (room.anchor != user && !state.isFollowing(user, room.anchor) && anchors.size() < NEW_USER_ANCHORS) {
                anchors.add(Call.map("userId", room.anchor.id, "username", room.anchor.name,
                        "img", room.cover.isEmpty() ? room.anchor.headimg : room.cover));
            }
        }
        return Call.ok(Call.map("anchors", anchors));
    }

    /** Whether the caller may go on air: data.authcode (see Home.authCodes). */
    static Object authCode(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        return Call.ok(Call.map("authcode", call.state.home.authCodes.getOrDefault(user.id, 0)));
    }

    // ---- pieces ----

    /** The start of the period: today's or this Monday's midnight here, or 0 for all time. */
    private static long since(int type) {
        LocalDate today = LocalDate.now();
        LocalDate from = type == DAY ? today : type == WEEK ? today.with(DayOfWeek.MONDAY) : null;
        return from == null ? 0 : from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static List<State.Gift> weekGifts(State state) {
        List<State.Gift> list = new ArrayList<>();
        for (int id : state.weekGifts) {
            if (state.gift(id) != null) {
                list.add(state.gift(id));
            }
        }
        return list;
    }

    /**
     * How many of the gift each user received (byReceiver) or gave in [since, until), most first;
     * with an anchor, only gifts to that anchor.
     */
    private static List<Map.Entry<State.User, Long>> giftCounts(State state, State.Gift gift, long since, long until,
                                                                State.User anchor, boolean byReceiver) {
        Map<State.User, Long> counts = new LinkedHashMap<>();
        for (Given g : state.home.given) {
            if (g.giftId == gift.id && g.time >= since && g.time < until && (anchor == null || g.to == anchor)) {
                counts.merge(byReceiver ? g.to : g.from, (long) g.count, Long::sum);
            }
        }
        List<Map.Entry<State.User, Long>> list = new ArrayList<>(counts.entrySet());
        list.sort(Map.Entry.<State.User, Long>comparingByValue().reversed());
        return list;
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Object trendPage(Call call, List<State.Moment> newestFirst, int page) {
        long after = longParam(call, "tid", 0);
        List<State.Moment> rest = newestFirst;
        if (after > 0) {
            rest = new ArrayList<>();
            for (State.Moment m : newestFirst) {
                if (m.tid < after) {
                    rest.add(m);
                }
            }
            page = 0;
        }
        State.User viewer = call.user();
        List<Map<String, Object>> trends = new ArrayList<>();
        for (State.Moment m : page(rest, page, TREND_PAGE_SIZE)) {
            trends.add(trend(call.state, m, viewer));
        }
        return Call.ok(Call.map("pageSize", TREND_PAGE_SIZE, "trends", trends));
    }

    /**
     * One moment as model/DynamicItemModel reads it (fastjson). A priced moment the viewer has not
     * bought comes with its blurred pictures and without its video.
     */
    static Map<String, Object> trend(State state, State.Moment m, State.User viewer) {
        boolean own = viewer != null && viewer == m.author;
        boolean bought = m.price == 0 || own || (viewer != null && m.buyers.contains(viewer.id));
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < m.images.size(); i++) {
            String size = i < m.imageSizes.size() ? m.imageSizes.get(i) : "{320,320}";
            sizes.add("\"" + size + "\"");
        }
        State.Room room = state.roomOf(m.author);
        return Call.map(
                "tid", m.tid,
                "userId", m.author.id,
                "nickname", m.author.name,
                "headimg", m.author.headimg,
                "gender", 0,
                "createTime", m.createTime,
                "type", m.type,
                "text", m.text,
                "img", new ArrayList<>(bought ? m.images : m.blurImages),
                "imgSize", "[" + String.join(",", sizes) + "]",
                "cover", m.cover,
                "video", bought ? m.video : "",
                "playUrl", bought ? m.video : "",
                "videoSize", m.videoSize,
                "price", m.price,
                "buyStatus", bought ? 1 : 0,
                "followStatus", state.isFollowing(viewer, m.author) ? 1 : 0,
                "likeStatus", viewer != null && m.likes.contains(viewer.id) ? 1 : 0,
                "likeNum", m.likes.size(),
                "commentNum", m.commentNum,
                "label", new ArrayList<>(m.labels),
                "live_id", room == null ? "" : room.id,
                "distance", "",
                "tip", "");
    }

    /** A room on air as data/LiveListBean reads it. */
    private static Map<String, Object> onAir(State state, State.Room room) {
        State.User a = room.anchor;
        String url = state.playUrl(room);
        return Call.map(
                "live_id", room.id,
                "user_id", a.id,
                "anchorId", a.id,
                "username", a.name,
                "headimg", a.headimg,
                "title", room.title,
                "cover", room.cover,
                "live_high_uri", url,
                "live_low_uri", url,
                "hls_uri", url,
                "location", room.location,
                "user_num", room.online,
                "upvote_num", room.upvotes,
                "start_time", room.startTime,
                "status", 1,
                "isLiveEnd", 1,
                "show_flag", 0,
                "tip", "",
                "tipType", 0);
    }

    /** A followed user not on air (unlive_list). */
    private static Map<String, Object> offAir(State.User u) {
        return Call.map(
                "live_id", "",
                "user_id", u.id,
                "anchorId", u.id,
                "username", u.name,
                "headimg", u.headimg,
                "cover", "",
                "user_num", 0,
                "status", 0,
                "isLiveEnd", 0,
                "tipType", 0);
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        long from = (long) page * size;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    /** Whether the call carries a token (parameter or header), known or not. */
    static boolean tokenSent(Call call) {
        String token = call.param("user_token");
        if (token == null || token.isEmpty()) {
            token = call.header("token");
        }
        return token != null && !token.isEmpty();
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
