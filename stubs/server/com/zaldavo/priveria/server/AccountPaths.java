// Stand-in for the app's own backend (which can't be had): the account paths (sign-in in every
// form, silent re-login, SMS codes, phone binding, push device tokens, log out, account deletion,
// the chat blacklist, crash logs and device statistics), answered from State.accounts.
package com.zaldavo.priveria.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AccountPaths {

    /** Rows per chatblack/list page. */
    static final int BLACK_PAGE_SIZE = 20;

    /** The keys the app's screens sign the stored password with (login/LoginActivity, LoginDialogFragment). */
    static final List<String> PASSWORD_KEYS = List.of("HMAC_KEY_PLACEHOLDER", "USER_PASS_HMAC_KEY");

    /** What the server keeps of accounts beyond State.User. */
    public static final class Accounts {
        /** Per user id: the secret the app keeps (as an HMAC) for re-login, and the login name. */
        public final Map<Integer, String> secrets = new ConcurrentHashMap<>();
        public final Map<Integer, String> loginNames = new ConcurrentHashMap<>();
        /** "wx:…", "qq:…", "weibo:…" identities -> user id. */
        public final Map<String, Integer> identities = new ConcurrentHashMap<>();
        /** The last SMS code sent to each phone ("phone" -> code). */
        public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        /** Push registrations per user id: the device token and whether live notices are on. */
        public final Map<Integer, String> deviceTokens = new ConcurrentHashMap<>();
        public final Map<Integer, Boolean> liveNotices = new ConcurrentHashMap<>();
        /** Ids of deleted accounts (account/logoff); they can't log in again (code 30002). */
        public final Set<Integer> closed = ConcurrentHashMap.newKeySet();
        /** Crash logs received, in order, and the device statistics codes. */
        public final List<String> crashLogs = new CopyOnWriteArrayList<>();
        public final List<String> devstats = new CopyOnWriteArrayList<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountPaths() {
    }

    static void register(Server server) {
        server.route("account/mobile/send", AccountPaths::sendCode);
        server.route("login/mobile_code", AccountPaths::loginByCode);
        server.route("login/mobile", AccountPaths::loginByPassword);
        server.route("login/wx", call -> loginBy(call, "wx:" + identity(call.param("code"))));
        server.route("login/qq", call -> loginBy(call, "qq:" + call.param("openid", "")));
        server.route("login/weibo", call -> loginBy(call, "weibo:" + call.param("uid", "")));
        server.route("account/mobile/bind", AccountPaths::bindPhone);
        server.route("account/device", AccountPaths::device);
        server.route("account/logout", AccountPaths::logout);
        server.route("account/logoff", AccountPaths::logoff);
        server.route("chatblack/list", AccountPaths::chatBlackList);
        server.route("app/crash", AccountPaths::crash);
        server.route("devstat", AccountPaths::devstat);
    }

    /**
     * account/mobile/send {user_phone, type}: type 1 (log in) sends a code to any number; type 2
     * (bind, with user_token) refuses a number another account holds (code 1). The code is kept
     * and printed to the server's log, as an SMS would carry it.
     */
    static Object sendCode(Call call) {
        State state = call.state;
        String phone = call.param("user_phone", "").trim();
        if (!phone.matches("1[0-9]{10}")) {
            return Call.fail(2, "手机号码格式不正确");
        }
        if ("2".equals(call.param("type"))) {
            State.User user = call.user();
            if (user == null) {
                return Call.needLogin();
            }
            State.User holder = state.userByPhone(phone);
            if (holder != null && holder != user) {
                return Call.fail(1, "该号码已绑定");
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.accounts.smsCodes.put(phone, code);
        System.out.println("[server] SMS to " + phone + ": " + code);
        return Call.ok(null);
    }

    /** login/mobile_code {user_phone, code}: the code sent last to that phone logs in (a new number makes an account). */
    static Object loginByCode(Call call) {
        State state = call.state;
        String phone = call.param("user_phone", "");
        String code = call.param("code", "");
        if (code.isEmpty() || !code.equals(state.accounts.smsCodes.get(phone))) {
            return Call.fail(1, "验证码错误");
        }
        state.accounts.smsCodes.remove(phone);
        State.User user = state.userByPhone(phone);
        boolean created = user == null;
        if (created) {
            user = state.addUser(phone, "用户" + phone.substring(phone.length() - 4), 0);
        }
        return login(state, user, created);
    }

    /**
     * login/mobile {login_name, password}: the silent re-login; password is the HMAC the app made
     * of the secret this server handed out at its first login.
     */
    static Object loginByPassword(Call call) {
        State state = call.state;
        String name = call.param("login_name", "");
        String password = call.param("password", "");
        for (Map.Entry<Integer, String> entry : state.accounts.loginNames.entrySet()) {
            if (!entry.getValue().equals(name)) {
                continue;
            }
            State.User user = state.userById(entry.getKey());
            if (state.accounts.closed.contains(user.id)) {
                return Call.fail(30002, "该账号已注销");
            }
            String secret = state.accounts.secrets.get(user.id);
            for (String key : PASSWORD_KEYS) {
                if (password.equals(hmac(key, secret))) {
                    return login(state, user, false);
                }
            }
            break;
        }
        return Call.fail(1, "账号或密码错误");
    }

    /** login/wx, login/qq, login/weibo: the signed-in identity's account (made on its first login). */
    static Object loginBy(Call call, String identity) {
        State state = call.state;
        if (identity.endsWith(":")) {
            return Call.fail(1, "授权失败");
        }
        Integer id = state.accounts.identities.get(identity);
        State.User user = id == null ? null : state.userById(id);
        if (user != null && state.accounts.closed.contains(user.id)) {
            return Call.fail(30002, "该账号已注销");
        }
        boolean created = user == null;
        if (created) {
            user = state.addUser(null, identity.substring(0, identity.indexOf(':')) + "用户" + (state.users().size() + 1), 0);
            state.accounts.identities.put(identity, user.id);
        }
        return login(state, user, created);
    }

    /** account/mobile/bind {user_token, user_phone, code}: the number, checked by its code, becomes the caller's. */
    static Object bindPhone(Call call) {
        State state = call.state;
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        String phone = call.param("user_phone", "").trim();
        String code = call.param("code", "");
        if (code.isEmpty() || !code.equals(state.accounts.smsCodes.get(phone))) {
            return Call.fail(2, "验证码错误");
        }
        State.User holder = state.userByPhone(phone);
        if (holder != null && holder != user) {
            return Call.fail(1, "该号码已绑定");
        }
        state.accounts.smsCodes.remove(phone);
        user.phone = phone;
        return Call.ok(Call.map("phone", phone));
    }

    /** account/device {user_token, device_token, type}: the push token, type 1 = live notices on, 2 = off. */
    static Object device(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        call.state.accounts.deviceTokens.put(user.id, call.param("device_token", ""));
        call.state.accounts.liveNotices.put(user.id, !"2".equals(call.param("type")));
        return Call.ok(null);
    }

    /**
     * account/logout {user_token}: the device stops getting the user's pushes. The token stays
     * valid until it is replaced, so requests the app sent before (account/logoff) still count.
     */
    static Object logout(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        call.state.accounts.deviceTokens.remove(user.id);
        return Call.ok(null);
    }

    /** account/logoff {user_token}: the caller's account is deleted: its tokens stop and it can't log in again. */
    static Object logoff(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        call.state.accounts.closed.add(user.id);
        call.state.dropTokens(user);
        call.state.accounts.deviceTokens.remove(user.id);
        return Call.ok(null);
    }

    /**
     * chatblack/list {user_token, page}: the users the caller blocked in private chat (MessagePaths'
     * chatblack/add), by id, as data {content[], num = how many in all}.
     */
    static Object chatBlackList(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Call.needLogin();
        }
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(call.param("page", "0")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        List<Integer> ids = new ArrayList<>(user.chatBlack);
        ids.sort(null);
        List<Map<String, Object>> content = new ArrayList<>();
        for (int i = page * BLACK_PAGE_SIZE; i < Math.min(ids.size(), (page + 1) * BLACK_PAGE_SIZE); i++) {
            State.User other = call.state.userById(ids.get(i));
            content.add(Call.map(
                    "black_user_id", other.id,
                    "username", other.name,
                    "anchorId", other.id,
                    "headimg", other.headimg,
                    "rank", 0,
                    "gender", 0,
                    "member", other.member));
        }
        return Call.ok(Call.map("content", content, "num", ids.size()));
    }

    /** app/crash {filename, content}: the crash log is kept; data.filename names it so the app deletes its copy. */
    static Object crash(Call call) {
        String name = call.param("filename", "");
        if (name.isEmpty()) {
            return Call.fail(1, "no file");
        }
        call.state.accounts.crashLogs.add(name + "\n" + call.param("content", ""));
        return Call.ok(Call.map("filename", name));
    }

    /** devstat {code}: a device statistics event. */
    static Object devstat(Call call) {
        call.state.accounts.devstats.add(call.param("code", ""));
        return Call.ok(null);
    }

    // ---- pieces ----

    /**
     * The login reply the app's screens read (top-level fields), with a new token. The secret is
     * made at the account's first login and kept: a re-login stores only the new token.
     */
    private static Map<String, Object> login(State state, State.User user, boolean created) {
        String secret = state.accounts.secrets.computeIfAbsent(user.id, id -> State.randomHex(16));
        String loginName = state.accounts.loginNames.computeIfAbsent(user.id,
                id -> user.phone != null ? user.phone : "u" + id);
        Map<String, Object> reply = Call.ok(null);
        reply.put("user_id", user.id);
        reply.put("anchorId", user.id);
        reply.put("login_name", loginName);
        reply.put("user_name", user.name);
        reply.put("head_img", user.headimg);
        reply.put("password", secret);
        reply.put("user_token", state.issueToken(user));
        reply.put("chat_key", State.randomHex(8));
        reply.put("m_pw_need", false);
        reply.put("userstate", 1);
        reply.put("member", 0);
        reply.put("rank", 0);
        reply.put("gender", 0);
        reply.put("forcenewlogin", 0);
        reply.put("new_login_reward", created ? 1 : 0);
        return reply;
    }

    /** The user part of a WeChat auth code ("identity.nonce"), as WeChat's token endpoint would resolve it. */
    private static String identity(String code) {
        if (code == null || code.indexOf('.') <= 0) {
            return "";
        }
        return code.substring(0, code.indexOf('.'));
    }

    /** HMAC-SHA1 of text, as hex, then Base64: the form the app stores (StaticConstantClass.getPhoneHmacSHA1). */
    static String hmac(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
