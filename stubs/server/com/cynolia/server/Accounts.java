// Part of the stand-in for the app's backend (see BackendServer): the accounts and sessions, the key pair and md5 key
// that /app/version/systemRule hands out for password login (the app RSA-encrypts mobile and password and signs
// MD5("<timestamp>_<md5Key>"), LoginPresenter), the SMS codes (written to the log, as no SMS can be sent), and each
// user's state, kept in memory; the accounts of the catalogue (with the dealers' orders) are made at start.
package com.cynolia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Accounts {
    /** A cart line. */
    static final class Line {
        final int id;
        final String sku;
        int count;
        boolean checked = true;

        Line(int id, String sku, int count) {
            this.id = id;
            this.sku = sku;
            this.count = count;
        }
    }

    /** A collected coupon. */
    static final class Held {
        final int couponId;
        final long at;
        boolean used;

        Held(int couponId, long at) {
            this.couponId = couponId;
            this.at = at;
        }
    }

    static final class User {
        final int id;
        final String mobile;
        String password;
        String company;
        int traderStatus;
        long authAt;
        JsonObject auth;
        final Map<Integer, Line> cart = new LinkedHashMap<>();
        final Set<Integer> preCommit = new LinkedHashSet<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final Map<Integer, Held> coupons = new LinkedHashMap<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> afterSales = new ArrayList<>();
        final Set<String> signDays = new TreeSet<>();
        int points;
        JsonObject subscription;
        boolean tenderTipClosed;
        JsonObject location;
        long registeredAt = System.currentTimeMillis();
        /** A regional partner (service centre); the invite code a dealer registered under. */
        boolean regional;
        String inviteCode;

        User(int id, String mobile, String password, String company) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            this.company = company;
        }

        String imUserId() {
            return "u" + id;
        }
    }

    private static final class Code {
        final String code;
        final long at;
        long verifiedAt;

        Code(String code, long at) {
            this.code = code;
            this.at = at;
        }
    }

    private final BackendServer server;
    private final KeyPair keys;
    final String md5Key;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    /** How long the review of a company certification takes. */
    private final long reviewMillis = Long.getLong("server.reviewSeconds", 30) * 1000;

    Accounts(BackendServer server) {
        this.server = server;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024, random);
            keys = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        md5Key = Long.toHexString(random.nextLong());
        for (JsonElement e : Json.list(server.catalogue.data, "users")) {
            JsonObject u = e.getAsJsonObject();
            User user = register(Json.str(u, "mobile"), Json.str(u, "password"), Json.str(u, "company"));
            if (u.get("certified").getAsBoolean()) {
                user.traderStatus = 2;
                user.auth = Json.o("authType", 1, "companyName", user.company);
            }
            user.regional = u.has("regional") && u.get("regional").getAsBoolean();
            long now = System.currentTimeMillis();
            user.registeredAt = now - Json.num(u, "days", 0) * 24 * 3600_000L;
            User inviter = byMobile(Json.str(u, "inviter"));
            if (inviter != null) user.inviteCode = "I" + inviter.id;
            // the dealer's orders, placed the given days ago (their state then moves on as TradeApi.status computes it)
            for (JsonElement x : Json.list(u, "orders")) {
                JsonObject line = x.getAsJsonObject();
                Catalogue.Goods g = server.catalogue.goods(Json.str(line, "sku"));
                long at = now - Json.num(line, "days", 0) * 24 * 3600_000L;
                String total = BackendServer.money(g.price.multiply(java.math.BigDecimal.valueOf(Json.num(line, "count"))));
                JsonObject order = Json.o("orderNo", "VD" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(at))
                                + BackendServer.nextId(), "addTime", BackendServer.time(at), "orderTime", BackendServer.time(at),
                        "companyName", user.company, "couponMoney", "0.00", "deliverMoney", "0.00", "salesMoney", total,
                        "totalMoney", total, "invoiceType", 1, "invoiceMessage", "发票抬头：" + user.company, "_at", at,
                        "_items", Json.a(Json.o("sku", g.sku, "count", Json.num(line, "count"), "price", BackendServer.money(g.price))));
                if (line.has("cancelled")) order.addProperty("_cancelled", at);
                user.orders.add(order);
            }
            user.orders.sort((a, b) -> Long.compare(b.get("_at").getAsLong(), a.get("_at").getAsLong()));
        }
    }

    String demo() {
        User u = users.values().iterator().next();
        return u.mobile + " / " + u.password;
    }

    int count() {
        return users.size();
    }

    /** Base64 of the X.509 public key, as RSAUtils.encrypt reads it. */
    String rsaPublicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Undoes RSAUtils.encrypt (PKCS#1 v1.5, Base64 with line breaks); null when it can't. */
    String decrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The login signature: md5hash = MD5("<timestamp>_<md5Key>") in hex, as LoginPresenter makes it, at most 10 minutes old. */
    boolean signatureOk(String timestamp, String md5hash) {
        if (timestamp == null || md5hash == null || !timestamp.matches("\\d+")) return false;
        return Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) < 10 * 60_000
                && md5(timestamp + "_" + md5Key).equalsIgnoreCase(md5hash);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User byMobile(String mobile) {
        return mobile == null ? null : users.get(mobile);
    }

    java.util.Collection<User> all() {
        return users.values();
    }

    User byId(int id) {
        return users.values().stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    User bySession(String sid) {
        return sid == null || sid.isEmpty() ? null : sessions.get(sid);
    }

    User register(String mobile, String password, String company) {
        User u = new User(BackendServer.nextId(), mobile, password, company);
        users.put(mobile, u);
        message(u, 1, "欢迎注册", "欢迎使用，完成企业认证后即可查看价格并下单。");
        return u;
    }

    String openSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02x", x));
        sessions.put(sid.toString(), u);
        failures.remove(u.mobile);
        return sid.toString();
    }

    boolean hasSession(User u) {
        return sessions.containsValue(u);
    }

    void closeSession(String sid) {
        if (sid != null) sessions.remove(sid);
    }

    void remove(User u) {
        users.remove(u.mobile);
        sessions.values().removeIf(x -> x == u);
    }

    /** Password login: five wrong passwords in a row lock the account to SMS login. */
    User passwordLogin(String mobile, String password) {
        int failed = failures.getOrDefault(mobile, 0);
        if (failed >= 5) throw new BackendServer.Fail("PASSPORT.PASSWORD_FAIL_LOGIN_LOCK", "密码错误次数过多，请使用验证码登录");
        User u = byMobile(mobile);
        if (u == null || !u.password.equals(password)) {
            failures.put(mobile, failed + 1);
            throw new BackendServer.Fail("PASSPORT.PASSWORD_FAIL", "手机号或密码错误");
        }
        return u;
    }

    /** Sends a code (to the log); a new one only after 60 s. */
    int sendCode(String mobile) {
        Code old = codes.get(mobile);
        long now = System.currentTimeMillis();
        if (old != null && now - old.at < 60_000) {
            int left = (int) ((60_000 - (now - old.at)) / 1000);
            throw new BackendServer.Fail("PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER", "验证码已发送，请" + left + "秒后再试",
                    Json.o("leftSecond", left));
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, new Code(code, now));
        BackendServer.log("SMS code for " + mobile + ": " + code);
        return 60;
    }

    /** Checks a code: right and at most 5 minutes old. */
    void checkCode(String mobile, String code) {
        Code c = mobile == null ? null : codes.get(mobile);
        long now = System.currentTimeMillis();
        if (c == null || code == null || !c.code.equals(code.trim())) {
            throw new BackendServer.Fail("PASSPORT.FAIL_CODE", "验证码错误");
        }
        if (now - c.at > 5 * 60_000) throw new BackendServer.Fail("PASSPORT.FAIL_CODE_EXPIRED", "验证码已过期，请重新获取");
        c.verifiedAt = now;
    }

    /** A code serves once: after a login, sign-up or reset. */
    void consume(String mobile) {
        codes.remove(mobile);
    }

    /** Whether the mobile passed checkCode in the last 10 minutes (for sign-up and password reset). */
    boolean verified(String mobile) {
        Code c = mobile == null ? null : codes.get(mobile);
        return c != null && c.verifiedAt > 0 && System.currentTimeMillis() - c.verifiedAt < 10 * 60_000;
    }

    /** The certification status: submitted certifications pass review after reviewMillis. */
    int traderStatus(User u) {
        if (u.traderStatus == 1 && System.currentTimeMillis() - u.authAt >= reviewMillis) {
            u.traderStatus = 2;
            message(u, 6, "企业认证通过", "您提交的企业认证已审核通过。");
        }
        return u.traderStatus;
    }

    boolean certified(User u) {
        return u != null && traderStatus(u) == 2;
    }

    JsonObject userCore(User u) {
        if (u == null) return Json.o("loginStatus", false);
        return Json.o("loginStatus", true, "traderStatus", traderStatus(u), "customerNature", "465",
                "existBusiness", u.auth != null, "belongPlatform", 1, "mobile", u.mobile, "directBuyCompanyStatus", 0);
    }

    /** A message for the user's message centre; type as MessageType's tags (1 system, 2 order, 4 activity, 6 account, 7 after-sale). */
    void message(User u, int type, String title, String content) {
        message(u, type, title, content, 0, null);
    }

    /** A message that opens a page (MessageListActivity): an order's number, "2,<after-sale>,<order>", or a VDJumpUtil showType. */
    void message(User u, int type, String title, String content, int showType, String hyperlink) {
        u.messages.add(0, Json.o("messageId", BackendServer.nextId(), "messageType", type, "messageTitle", title,
                "messageContent", content, "addTime", BackendServer.time(System.currentTimeMillis()), "isRead", false,
                "showType", showType, "hyperlink", hyperlink));
    }
}
