// Stand-in for the app's own backend (which can't be had): moments and short videos. Publishing
// (labels, prices and an upload token, then pictures or a video already uploaded through
// upload/qiniu and served back under files/), a user's and a label's moments, one moment, the
// video pages, likes, purchases with coins, comments and replies (following an author and reports
// go through MePaths' account/follow and account/report). Moments live in State; comments here.
package com.zaldavo.priveria.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Predicate;

final class MomentPaths {

    /** Comments per trend/comment/list page. */
    static final int COMMENT_PAGE_SIZE = 20;

    /** A comment, or a reply to one (replyTo is then the replied comment's author). */
    static final class Comment {
        final long cid;
        final long tid;
        final State.User author;
        final String content;
        final State.User replyTo;
        final long createTime = System.currentTimeMillis();

        Comment(long cid, long tid, State.User author, String content, State.User replyTo) {
            this.cid = cid;
            this.tid = tid;
            this.author = author;
            this.content = content;
            this.replyTo = replyTo;
        }
    }

    private final State state;
    /** Labels a moment may carry (lid = place + 1), read from labels.txt. */
    final List<String> labels = new CopyOnWriteArrayList<>();
    /** Coins a moment may cost, after the free price the app adds itself. */
    final List<Integer> prices = new CopyOnWriteArrayList<>(List.of(10, 30, 50));
    /** Comments, oldest first. */
    private final List<Comment> comments = new ArrayList<>();
    private long nextCid = 1;

    private MomentPaths(State state) {
        this.state = state;
    }

    static void register(Server server) {
        MomentPaths paths = new MomentPaths(server.state());
        Path data = Paths.get(System.getProperty("priveria.server.data", "stubs/server"), "labels.txt");
        try {
            if (Files.isRegularFile(data)) {
                for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        paths.labels.add(line.trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.route("trend/info/ctxadd", paths::publishInfo);
        server.route("trend/info/addimg", call -> paths.publish(call, 1));
        server.route("trend/info/addvideo", call -> paths.publish(call, 2));
        server.route("trend/info/listbyuser", paths::byUser);
        server.route("trend/info/listbylabel", call -> HomePaths.trendPage(call,
                paths.select(m -> m.labels.contains(call.param("label", ""))), 0));
        server.route("trend/info/listuservideo", paths::userVideos);
        server.route("trend/info/listfollowvideo", call -> HomePaths.trendPage(call,
                paths.select(m -> m.type == 2 && call.state.isFollowing(call.user(), m.author)), 0));
        server.route("trend/info/listsingle", call -> paths.one(call, "tid"));
        server.route("trend/info/getvideo", call -> paths.one(call, "id"));
        server.route("trend/info/like", call -> paths.like(call, true));
        server.route("trend/info/dislike", call -> paths.like(call, false));
        server.route("trend/info/buy", paths::buy);
        server.route("trend/info/delete", paths::delete);
        server.route("trend/comment/list", paths::commentList);
        server.route("trend/comment/add", call -> paths.comment(call, false));
        server.route("trend/comment/reply", call -> paths.comment(call, true));
        server.route("trend/comment/delete", paths::deleteComment);
    }

    /** trend/info/ctxadd: the labels {lid, title}, an upload token and the prices. */
    private Object publishInfo(Call call) {
        if (call.user() == null) {
            return Call.needLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            list.add(Call.map("lid", i + 1, "title", labels.get(i)));
        }
        String policy = "{\"scope\":\"priveria\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + State.randomHex(10) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        state.uploadTokens.add(token);
        return Call.ok(Call.map("labels", list, "token", token, "prices", new ArrayList<>(prices)));
    }

    /**
     * trend/info/addimg (imgs "a,b", sizes "{w,h}#{w,h}") and addvideo (cover, video, size): the
     * files are upload keys, which must have been uploaded; lids "1,3" name labels; price in coins.
     */
    private Object publish(Call call, int type) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        int price = Math.max(0, intParam(call, "price"));
        List<String> files = urls(type == 1 ? call.param("imgs", "") : call.param("cover", "") + "," + call.param("video", ""));
        List<String> blurred = urls(type == 1 && price > 0 ? call.param("blurImgs", "") : "");
        if (files == null || files.size() < type || blurred == null) {
            return Call.fail(1, "文件未上传，请重新发布");
        }
        State.Moment m = state.addMoment(user, type, call.param("text", ""));
        m.price = price;
        if (type == 1) {
            m.images.addAll(files);
            m.blurImages.addAll(blurred);
            for (String size : call.param("sizes", "").split("#")) {
                m.imageSizes.add(size);
            }
        } else {
            m.cover = files.get(0);
            m.video = files.get(1);
            m.videoSize = call.param("size", m.videoSize);
        }
        for (String lid : call.param("lids", "").split(",")) {
            int i = lid.trim().isEmpty() ? 0 : Integer.parseInt(lid.trim());
            if (i >= 1 && i <= labels.size()) {
                m.labels.add(labels.get(i - 1));
            }
        }
        return Call.ok(Call.map("tid", m.tid));
    }

    /** trend/info/listbyuser: one user's moments; secret 1 = only the priced ones. */
    private Object byUser(Call call) {
        if (call.user() == null && HomePaths.tokenSent(call)) {
            return Call.needLogin();
        }
        int userId = intParam(call, "userId");
        boolean secret = intParam(call, "secret") == 1;
        return HomePaths.trendPage(call, select(m -> m.author.id == userId && (!secret || m.price > 0)),
                Math.max(0, intParam(call, "page")));
    }

    /** trend/info/listuservideo: one user's video moments, paged by tid. */
    private Object userVideos(Call call) {
        int userId = intParam(call, "user_id");
        boolean secret = intParam(call, "secret") == 1;
        return HomePaths.trendPage(call, select(m -> m.type == 2 && m.author.id == userId && (!secret || m.price > 0)), 0);
    }

    /** trend/info/listsingle and getvideo: one moment as the feed carries it. */
    private Object one(Call call, String key) {
        State.Moment m = state.moment(longParam(call, key));
        if (m == null) {
            return Call.fail(1, "该动态已删除");
        }
        return Call.ok(HomePaths.trend(state, m, call.user()));
    }

    /** trend/info/like and dislike (id): the caller's like is added or taken back. */
    private Object like(Call call, boolean like) {
        return withMoment(call, (user, m) -> {
            if (like) {
                if (m.likes.add(user.id)) {
                    MessagePaths.fromAssistant(state, m.author, user.name + "赞了你的动态");
                }
            } else {
                m.likes.remove(user.id);
            }
            return Call.ok(Call.map("likeNum", m.likes.size()));
        });
    }

    /**
     * trend/info/buy (id): the caller pays the price once (10091 when the coins fall short) and
     * gets the moment with its pictures or video.
     */
    private Object buy(Call call) {
        return withMoment(call, (user, m) -> {
            synchronized (state) {
                if (m.author != user && m.price > 0 && !m.buyers.contains(user.id)) {
                    if (user.coins < m.price) {
                        return Call.fail(10091, "余额不足");
                    }
                    user.coins -= m.price;
                    m.buyers.add(user.id);
                }
            }
            return Call.ok(HomePaths.trend(state, m, user));
        });
    }

    /** Runs then for the signed-in caller and the moment named by "id", when both exist. */
    private Object withMoment(Call call, BiFunction<State.User, State.Moment, Object> then) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Moment m = state.moment(longParam(call, "id"));
        return m == null ? Call.fail(1, "该动态已删除") : then.apply(user, m);
    }

    /** trend/info/delete (id): only the author deletes a moment. */
    private Object delete(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Moment m = state.moment(longParam(call, "id"));
        if (m == null || m.author != user) {
            return Call.fail(1, "只能删除自己的动态");
        }
        state.deleteMoment(m);
        synchronized (this) {
            comments.removeIf(c -> c.tid == m.tid);
        }
        return Call.ok(null);
    }

    /** trend/comment/list (trendId, cid): comments newest first, older than cid when cid > 0. */
    private synchronized Object commentList(Call call) {
        long tid = longParam(call, "trendId");
        long before = longParam(call, "cid");
        if (state.moment(tid) == null) {
            return Call.fail(1, "该动态已删除");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0 && list.size() < COMMENT_PAGE_SIZE; i--) {
            Comment c = comments.get(i);
            if (c.tid == tid && (before <= 0 || c.cid < before)) {
                list.add(comment(c));
            }
        }
        return Call.ok(Call.map("pageSize", COMMENT_PAGE_SIZE, "comments", list));
    }

    /** trend/comment/add (trendId, content) and reply (id = the comment replied to, content). */
    private synchronized Object comment(Call call, boolean reply) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        String content = call.param("content", "").trim();
        Comment to = reply ? find(longParam(call, "id")) : null;
        State.Moment m = state.moment(reply ? (to == null ? 0 : to.tid) : longParam(call, "trendId"));
        if (m == null) {
            return Call.fail(1, reply ? "该评论已删除" : "该动态已删除");
        }
        if (content.isEmpty()) {
            return Call.fail(1, "请输入评论内容!");
        }
        Comment c = new Comment(nextCid++, m.tid, user, content, to == null ? null : to.author);
        comments.add(c);
        m.commentNum++;
        return Call.ok(comment(c));
    }

    /** trend/comment/delete (id): only the comment's author deletes it. */
    private synchronized Object deleteComment(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Comment c = find(longParam(call, "id"));
        if (c == null || c.author != user) {
            return Call.fail(1, "只能删除自己的评论");
        }
        comments.remove(c);
        State.Moment m = state.moment(c.tid);
        if (m != null) {
            m.commentNum--;
        }
        return Call.ok(null);
    }

    // ---- pieces ----

    /** The served addresses of uploaded files "a,b", or null when one of them was not uploaded. */
    private List<String> urls(String keys) {
        List<String> list = new ArrayList<>();
        for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
            if (state.file(key) == null) {
                return null;
            }
            list.add(state.baseUrl() + "files/" + key);
        }
        return list;
    }

    private List<State.Moment> select(Predicate<State.Moment> keep) {
        List<State.Moment> list = new ArrayList<>();
        for (State.Moment m : state.moments()) {
            if (keep.test(m)) {
                list.add(m);
            }
        }
        return list;
    }

    private Comment find(long cid) {
        for (Comment c : comments) {
            if (c.cid == cid) {
                return c;
            }
        }
        return null;
    }

    /** A comment as model/TrendCommentModel reads it. */
    private static Map<String, Object> comment(Comment c) {
        Map<String, Object> map = Call.map(
                "cid", c.cid,
                "userId", c.author.id,
                "nickname", c.author.name,
                "headimg", c.author.headimg,
                "content", c.content,
                "createTime", c.createTime,
                "gender", 0,
                "likeNum", 0,
                "likeStatus", 0,
                "distance", "");
        if (c.replyTo != null) {
            map.put("replyUserId", c.replyTo.id);
            map.put("replyNickname", c.replyTo.name);
        }
        return map;
    }

    private static int intParam(Call call, String name) {
        return (int) longParam(call, name);
    }

    private static long longParam(Call call, String name) {
        try {
            return Long.parseLong(call.param(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
