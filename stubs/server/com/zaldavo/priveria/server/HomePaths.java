// Stand-in for the app's own backend (which can't be had): the paths the main screen's tabs call
// when they first show (fragment/FeaturedFragment, AttentionFragment, NewFragment, DynamicFragment),
// answered from State's rooms, follows, moments and banners.
package com.zaldavo.priveria.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomePaths {

    /** Rooms per lives/livelist page, moments per trend page, users per recommendation. */
    static final int LIVE_PAGE_SIZE = 20;
    static final int TREND_PAGE_SIZE = 10;
    static final int RECOMMEND_SIZE = 20;

    private HomePaths() {
    }

    static void register(Server server) {
        server.route("lives/livelist", HomePaths::liveList);
        server.route("banner/list", HomePaths::bannerList);
        server.route("v101/user/follow/list/recommendation", HomePaths::recommendation);
        server.route("trend/info/v101/listbyfollow", HomePaths::followedTrends);
        server.route("trend/info/listvideo", HomePaths::videoTrends);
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

    // ---- pieces ----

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
    private static boolean tokenSent(Call call) {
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
