// Stand-in for the app's own backend (which can't be had): the wallet's paths (coins and recharge,
// beans and exchange, coupons, income and WeChat binding, VIP), answered from State. A recharge
// only places an order: payment is a billing service that can't be had, nothing here ever marks an
// order paid, so a recharge never adds coins. Coins are spent only where the server decides (VIP).
package com.zaldavo.priveria.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WalletPaths {

    /** Code the app reads as "not enough coins". */
    static final int NOT_ENOUGH_COINS = 10091;
    /** Seconds one VIP purchase adds. */
    static final long MEMBER_PERIOD = 30L * 24 * 3600;

    /** A user's beans, income, WeChat binding, VIP tiers, coupons and recharge orders. */
    public static class Purse {
        public volatile long goldBean;
        public volatile long silverBean;
        public volatile long starBean;
        /** Income (pop_num) and what it is worth in cash. */
        public volatile long income;
        public volatile double cash;
        /** The WeChat code the account was bound with; null = not bound. */
        public volatile String wxCode;
        /** VIP tier mid -> due time, epoch seconds. */
        public final Map<Integer, Long> memberDue = new ConcurrentHashMap<>();
        public final List<Coupon> coupons = new CopyOnWriteArrayList<>();
        public final List<Order> orders = new CopyOnWriteArrayList<>();

        /** The highest tier (1-3) not yet due, else 0. */
        public int member() {
            long now = System.currentTimeMillis() / 1000;
            int member = 0;
            for (Map.Entry<Integer, Long> e : memberDue.entrySet()) {
                if (e.getValue() > now && e.getKey() > member) {
                    member = e.getKey();
                }
            }
            return member;
        }
    }

    public static class Coupon {
        public final String cdKey;
        public final String goodName;
        public final String discount;
        /** Epoch milliseconds. */
        public final long grabTime;
        public final long expireTime;

        public Coupon(String cdKey, String goodName, String discount, long grabTime, long expireTime) {
            this.cdKey = cdKey;
            this.goodName = goodName;
            this.discount = discount;
            this.grabTime = grabTime;
            this.expireTime = expireTime;
        }
    }

    /** A recharge order: way 1 WeChat, 2 Alipay. Nothing here pays it. */
    public static class Order {
        public final String id;
        public final int way;
        public final Pack pack;

        Order(String id, int way, Pack pack) {
            this.id = id;
            this.way = way;
            this.pack = pack;
        }
    }

    /** A recharge package: price in yuan, the coins it buys and its promotion text. */
    public static class Pack {
        public final int id;
        public final int price;
        public final int coin;
        public final String promotion;

        public Pack(int id, int price, int coin, String promotion) {
            this.id = id;
            this.price = price;
            this.coin = coin;
            this.promotion = promotion;
        }
    }

    /** A gift pack on sale: its package (price, coins) under a title. */
    public static class PackSale {
        public final Pack pack;
        public final String title;

        public PackSale(Pack pack, String title) {
            this.pack = pack;
            this.title = title;
        }
    }

    /** A way to recharge: id 1 WeChat, 2 Alipay, 3 Apple, 4 sdpay. */
    public static class Way {
        public final int id;
        public final String title;

        public Way(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** A VIP tier: mid 1 bronze, 2 silver, 3 gold; price in coins per period. */
    public static class Tier {
        public final int mid;
        public final String title;
        public final int price;

        public Tier(int mid, String title, int price) {
            this.mid = mid;
            this.title = title;
            this.price = price;
        }
    }

    /** What the wallet offers everyone. */
    public static class Shop {
        public final List<Way> ways = new CopyOnWriteArrayList<>(List.of(new Way(1, "微信"), new Way(2, "支付宝")));
        public final List<Pack> packs = new CopyOnWriteArrayList<>(List.of(
                new Pack(1, 6, 60, ""), new Pack(2, 30, 300, "送30"), new Pack(3, 98, 980, "送100")));
        public final List<Tier> tiers = new CopyOnWriteArrayList<>(List.of(
                new Tier(1, "青铜VIP", 300), new Tier(2, "白银VIP", 600), new Tier(3, "黄金VIP", 1200)));
        public volatile String tip = "充值比例 1元=10逗米";
        /** The gift pack on sale (activity/packsale, paid like a recharge); null = none. */
        public volatile PackSale packSale;
        private final Map<Integer, Purse> purses = new ConcurrentHashMap<>();

        public Purse purse(State.User user) {
            return purses.computeIfAbsent(user.id, k -> new Purse());
        }
    }

    private WalletPaths() {
    }

    static void register(Server server) {
        server.route("account/fund", WalletPaths::fund);
        server.route("v2/recharge/way", WalletPaths::rechargeWays);
        server.route("recharge/wxpay", call -> recharge(call, 1));
        server.route("recharge/alipay", call -> recharge(call, 2));
        server.route("activity/packsale/info", WalletPaths::packSale);
        server.route("activity/packsale/thirdpay", WalletPaths::packSalePay);
        server.route("v717/bean/exchange", WalletPaths::exchange);
        server.route("coupon/list4account", WalletPaths::coupons);
        server.route("account/income", WalletPaths::income);
        server.route("account/bind/wx", WalletPaths::bindWx);
        server.route("member/list", WalletPaths::memberList);
        server.route("member/buy", WalletPaths::memberBuy);
    }

    static Object fund(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Purse purse = call.state.shop.purse(user);
        return Call.ok(Call.map("accountId", user.id, "coin", user.coins, "gold_bean", purse.goldBean,
                "silver_bean", purse.silverBean, "star_bean", purse.starBean));
    }

    /** The ways on offer, each with every package (a guest gets them too). */
    static Object rechargeWays(Call call) {
        Shop shop = call.state.shop;
        List<Map<String, Object>> packs = new ArrayList<>();
        for (Pack p : shop.packs) {
            packs.add(Call.map("id", p.id, "price", p.price, "showPrice", p.price, "coin", p.coin,
                    "promotion", p.promotion));
        }
        List<Map<String, Object>> ways = new ArrayList<>();
        for (Way w : shop.ways) {
            ways.add(Call.map("id", w.id, "title", w.title, "payUrl", "", "content", packs));
        }
        return Call.ok(Call.map("list", ways, "rechargeIds", new ArrayList<>(), "psActivity", new ArrayList<>(),
                "tip", shop.tip, "bannerImg", "", "bannerUrl", "", "detailUrl", call.state.baseUrl() + "h5/bill"));
    }

    /** Places an unpaid order for the package of that price and hands back what the pay SDK takes. */
    static Object recharge(Call call, int way) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Pack pack = null;
        for (Pack p : call.state.shop.packs) {
            if (String.valueOf(p.price).equals(call.param("price"))) {
                pack = p;
            }
        }
        if (pack == null) {
            return Call.fail(1, "没有这个充值套餐");
        }
        return order(call, user, way, pack);
    }

    /** The pack on sale, ways 1 and 2 taking it; an empty data = nothing on sale. */
    static Object packSale(Call call) {
        PackSale sale = call.state.shop.packSale;
        if (sale == null) {
            return Call.ok(Call.map());
        }
        return Call.ok(Call.map("id", sale.pack.id, "title", sale.title, "img", "", "btn", "立即购买",
                "awardImg", "", "rechargeIds", List.of(1, 2)));
    }

    /** Places an unpaid order for the pack on sale (psid), type 1 WeChat or 2 Alipay. */
    static Object packSalePay(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        PackSale sale = call.state.shop.packSale;
        if (sale == null || !String.valueOf(sale.pack.id).equals(call.param("psid"))) {
            return Call.fail(1, "礼包已下架");
        }
        return order(call, user, "2".equals(call.param("type")) ? 2 : 1, sale.pack);
    }

    private static Object order(Call call, State.User user, int way, Pack pack) {
        Order order = new Order(State.randomHex(12), way, pack);
        call.state.shop.purse(user).orders.add(order);
        if (way == 2) {
            return Call.ok(Call.map("orderStr", "out_trade_no=" + order.id + "&total_amount=" + pack.price));
        }
        return Call.ok(Call.map("appid", "YOUR_WX_APP_ID", "partnerid", "stand-in", "prepayid", order.id,
                "package", "Sign=WXPay", "noncestr", State.randomHex(8),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", State.randomHex(16)));
    }

    /** Silver beans become gold one for one; the reply carries the new balances at the top level. */
    static Object exchange(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Purse purse = call.state.shop.purse(user);
        long n;
        try {
            n = Long.parseLong(call.param("exchangeNum", ""));
        } catch (NumberFormatException e) {
            return Call.fail(1, "兑换数量有误");
        }
        synchronized (purse) {
            if (n <= 0 || n > purse.silverBean) {
                return Call.fail(1, "银豆不足");
            }
            purse.silverBean -= n;
            purse.goldBean += n;
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("accountBean", Call.map("accountId", user.id, "goldBean", purse.goldBean,
                "silverBean", purse.silverBean, "starBean", purse.starBean));
        return reply;
    }

    static Object coupons(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon c : call.state.shop.purse(user).coupons) {
            list.add(Call.map("cdKey", c.cdKey, "goodName", c.goodName, "discount", c.discount,
                    "goodGrabTime", c.grabTime, "goodExpireTime", c.expireTime));
        }
        Map<String, Object> reply = Call.ok(null);
        reply.put("couponList", list);
        return reply;
    }

    static Object income(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Purse purse = call.state.shop.purse(user);
        return Call.ok(Call.map("pop_num", purse.income, "cash", purse.cash, "wxAuth", purse.wxCode == null ? 0 : 1,
                "detailUrl", call.state.baseUrl() + "h5/income"));
    }

    /** Binds the WeChat account the sign-in code stands for; no code, no binding. */
    static Object bindWx(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        String code = call.param("code", "");
        if (code.isEmpty()) {
            return Call.fail(1, "微信授权失败");
        }
        call.state.shop.purse(user).wxCode = code;
        return Call.ok(null);
    }

    /** The tiers with the caller's due time in each (0 = not a member of it). */
    static Object memberList(Call call) {
        State.User user = call.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Tier t : call.state.shop.tiers) {
            Long due = user == null ? null : call.state.shop.purse(user).memberDue.get(t.mid);
            list.add(Call.map("mid", t.mid, "title", t.title, "price", t.price, "due_time", due == null ? 0 : due));
        }
        return Call.ok(Call.map("list", list));
    }

    /** Buys one period of a tier with coins: from its due time if still running, else from now. */
    static Object memberBuy(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        Tier tier = null;
        for (Tier t : call.state.shop.tiers) {
            if (String.valueOf(t.mid).equals(call.param("mid"))) {
                tier = t;
            }
        }
        if (tier == null) {
            return Call.fail(1, "没有这个会员");
        }
        Purse purse = call.state.shop.purse(user);
        long due;
        synchronized (user) {
            if (user.coins < tier.price) {
                return Call.fail(NOT_ENOUGH_COINS, "逗米不足");
            }
            user.coins -= tier.price;
            long now = System.currentTimeMillis() / 1000;
            due = Math.max(now, purse.memberDue.getOrDefault(tier.mid, 0L)) + MEMBER_PERIOD;
            purse.memberDue.put(tier.mid, due);
            user.member = purse.member();
        }
        return Call.ok(Call.map("due_time", due));
    }
}
