// Stand-in for the app's own backend (which can't be had): the paths the app calls as it starts
// (welcome/WelcomeActivity, ui/MainActivity, services/DownLoadGiftService), answered from State.
package com.zaldavo.priveria.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StartPaths {

    private StartPaths() {
    }

    static void register(Server server) {
        server.route("app/options", StartPaths::options);
        server.route("advert", StartPaths::advert);
        server.route("gift/upgrade", StartPaths::giftUpgrade);
        server.route("checkUpdate", StartPaths::checkUpdate);
        server.route("account/award", StartPaths::award);
        server.route("activity/signIn/info", StartPaths::signInInfo);
    }

    /** The app's settings, with this server's chat socket as iip[0] (read into OptionsBeen). */
    static Object options(Call call) {
        State state = call.state;
        State.Options o = state.options;
        return Call.ok(Call.map(
                "iip", List.of(state.socketAddress()),
                "roomMsg", new ArrayList<>(o.roomMsg),
                "forceLogin", o.forceLogin,
                "hotLogin", o.hotLogin,
                "loginIcon", o.loginIcon,
                "liveLoginFlag", o.liveLoginFlag,
                "popLoginStyle", o.popLoginStyle,
                "clickLoginStyle", o.clickLoginStyle,
                "tabIndex", o.tabIndex,
                "tabVideo", o.tabVideo,
                "forcenewGuideTime", o.forcenewGuideTime,
                "forceLoginImg", o.forceLoginImg,
                "clickLoginImg", o.clickLoginImg,
                "popLoginImg", o.popLoginImg,
                "loginIconImg", o.loginIconImg,
                "loginRewardImg", o.loginRewardImg,
                "guestKey", state.guestKey,
                "shareHost", state.baseUrl(),
                "appLogHost", state.baseUrl()));
    }

    /** The live socket address (cip[]) and the current launch advert. */
    static Object advert(Call call) {
        State state = call.state;
        State.Advert a = state.advert;
        return Call.ok(Call.map(
                "cip", List.of(state.socketAddress()),
                "img", a.img,
                "type", a.type,
                "time", a.time,
                "content", a.content,
                "duetime", a.duetime));
    }

    /**
     * The gift catalogue: its version and the gifts changed since the version the app sent (all
     * of them when the app is ahead, e.g. after a server restart), rides, default gift, week gifts.
     */
    static Object giftUpgrade(Call call) {
        State state = call.state;
        long current = state.giftVersion();
        long since = 0;
        try {
            since = Long.parseLong(call.param("version", "0"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        if (since > current) {
            since = 0;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<State.Gift> gifts = state.gifts();
        for (State.Gift g : gifts) {
            if (g.version > since) {
                list.add(Call.map(
                        "id", g.id,
                        "gift_id", g.id,
                        "title", g.title,
                        "price", g.price,
                        "type", g.type,
                        "status", g.status,
                        "version", g.version,
                        "total_version", current,
                        "img", g.img,
                        "gift_lite", g.img,
                        "gift_file", g.giftFile,
                        "slogan", g.slogan,
                        "intro", g.intro,
                        "sort", g.id));
            }
        }
        List<Map<String, Object>> ride = new ArrayList<>();
        synchronized (state.rides) {
            for (Map.Entry<Integer, String> r : state.rides.entrySet()) {
                ride.add(Call.map("rid", r.getKey(), "file", r.getValue()));
            }
        }
        int btn = state.defaultGiftId;
        if (btn == 0 && !gifts.isEmpty()) {
            btn = gifts.get(0).id;
        }
        return Call.ok(Call.map(
                "version", current,
                "list", list,
                "ride", ride,
                "btn", btn,
                "week_gifts", new ArrayList<>(state.weekGifts)));
    }

    /**
     * The current release. With none set, the version is the one the app sent in its "version"
     * header, so the app sees nothing newer.
     */
    static Object checkUpdate(Call call) {
        State.Release r = call.state.release;
        String version = r.version;
        if (version == null) {
            String asked = call.header("version");
            version = asked == null || asked.equals("null") ? "" : asked;
        }
        return Call.ok(Call.map(
                "version", version,
                "content", r.content,
                "downUrl", r.downUrl));
    }

    /** The signed-in user's count of rewards to take, and the recharge banner. */
    static Object award(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        State.Options o = call.state.options;
        return Call.ok(Call.map(
                "hasAward", user.awards,
                "liveRechargeStatus", o.liveRechargeStatus,
                "liveRechargeIcon", o.liveRechargeIcon));
    }

    /**
     * Today's sign-in: status 1 while the user has not signed in today (the app then shows the
     * sign-in dialog), the day of the run today counts as, and the run's coin rewards.
     */
    static Object signInInfo(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<Integer> coins = new ArrayList<>(call.state.signInCoins);
        LocalDate today = LocalDate.now();
        LocalDate last = user.lastSignDay;
        boolean signedToday = today.equals(last);
        int run = last != null && (signedToday || last.equals(today.minusDays(1))) ? user.signDays : 0;
        int day = Math.max(1, signedToday ? run : run + 1);
        int todayCoins = coins.isEmpty() ? 0 : coins.get((day - 1) % coins.size());
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (int c : coins) {
            gifts.add(Call.map("img", "", "title", c + "金币"));
        }
        return Call.ok(Call.map(
                "status", signedToday ? 0 : 1,
                "day", day,
                "title", "第" + day + "天签到",
                "intro", (signedToday ? "今日已签到，获得" : "今日签到可得") + todayCoins + "金币",
                "gifts", gifts));
    }
}
