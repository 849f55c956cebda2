/*
 * Stand-in for the app's HTTP backend, which can't be had: used by tests and local runs only.
 * Store keeps the whole server state in memory (users, relations, messages, money, files) and
 * turns records into the JSON shapes the app's model classes read. Callers hold the Store's lock
 * (StubServer runs every handler inside synchronized (store)).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {

    /** Letter types: 0 ordinary letter (pingxin), 1 quick (jixin), 2 super quick (jimaoxin), 3 talk. */
    static final int LETTER_TYPES = 4;

    static final class User {
        long id;
        String mobile;
        String uniquename;
        long money; // cents
        long ctime;
        /** nickname, avatar, province, city, area, faculty, abstract ... whatever the app sets. */
        final Map<String, Object> profile = new LinkedHashMap<>();
        /** letter type -> {price in cents, mtime} */
        final Map<Integer, long[]> letterPrices = new TreeMap<>();
        final Map<String, Object> push = new LinkedHashMap<>();
    }

    static final class FriendRequest {
        long id;
        long reqUser;
        long resUser;
        String info;
        String friendType; // the role the receiver takes for the requester
        String chargeType;
        int status; // 0 pending, 1 approved, 2 refused
        long ctime;
        long mtime;
    }

    /** One side of a friendship, as its owner sees it. */
    static final class Relation {
        long owner;
        long friend;
        String friendType; // what the friend is to the owner: doctor | patient
        String chargeType; // charge | free, the same on both sides
        String remark;
        long ctime;
        String name;
        String diagnose;
        List<String> photos = new ArrayList<>();
    }

    static final class Message {
        long id;
        long sendUser;
        long receiveUser;
        int letterType;
        int type; // 0 text, 1 image, 2 voice, 3 video, 4 gift, 5 card, 6 notice
        String content;
        long prize; // cents paid by the sender
        long ctime;
        long mtime;
        boolean read;
        boolean replied;
    }

    static final class Trade {
        String id;
        long owner;
        String type;
        long money; // cents
        long payer;
        long payee;
        String data;
        String info;
        long ctime;
    }

    static final class Order {
        String id;
        long user;
        long money; // cents
        String channel;
        boolean paid;
        long ctime;
    }

    static final class Gift {
        long id;
        String name;
        int prize; // yuan
        int sort;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<Long, FriendRequest> requests = new LinkedHashMap<>();
    final Map<String, Relation> relations = new LinkedHashMap<>();
    final Map<Long, Message> messages = new TreeMap<>();
    final List<Trade> trades = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Long, Gift> gifts = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> uploadTokens = new HashSet<>();

    final SecureRandom random = new SecureRandom();
    final long startBalance; // cents
    String fileHost = "";

    /** Seconds a letter of each type waits for a reply, and the highest price a user may set. */
    final long[] expireSeconds = {24 * 3600, 12 * 3600, 6 * 3600, 0};
    final int[] maxPrice = {10, 30, 200, 1};
    String latestVersion = "1.0.0";
    int latestSubversion = 1;
    int forceUpdate = 0;
    String updateInfo = "";
    String scheme = "http://api.app.example/u/v1/";

    private long nextUserId = 10001;
    private long nextRequestId = 1;
    private long nextMessageId = 1;
    private long nextTradeId = 1;
    private long nextOrderId = 1;

    Store(long startBalanceCents) {
        this.startBalance = startBalanceCents;
    }

    // ---- users ----

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User user(long id) throws ApiException {
        User u = users.get(id);
        if (u == null) {
            throw new ApiException(ApiException.USER_NOT_FOUND);
        }
        return u;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByUniqueName(String name) {
        for (User u : users.values()) {
            if (u.uniquename.equals(name)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.money = startBalance;
        u.ctime = now();
        do {
            u.uniquename = "dl" + (10000000 + random.nextInt(90000000));
        } while (userByUniqueName(u.uniquename) != null);
        u.profile.put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.profile.put("avatar", "");
        users.put(u.id, u);
        return u;
    }

    String newToken(User u) {
        String token = hex(randomBytes(16));
        tokens.put(token, u.id);
        return token;
    }

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    // ---- relations ----

    Relation relation(long owner, long friend) {
        return relations.get(owner + ":" + friend);
    }

    Relation friendOf(User me, long friend) throws ApiException {
        Relation r = relation(me.id, friend);
        if (r == null) {
            throw new ApiException(ApiException.FRIEND_NOT_FOUND);
        }
        return r;
    }

    void addRelation(long owner, long friend, String friendType, String chargeType) {
        if (relation(owner, friend) != null) {
            return;
        }
        Relation r = new Relation();
        r.owner = owner;
        r.friend = friend;
        r.friendType = friendType;
        r.chargeType = chargeType;
        r.ctime = now();
        relations.put(owner + ":" + friend, r);
    }

    FriendRequest newRequest(long from, long to) {
        FriendRequest q = new FriendRequest();
        q.id = nextRequestId++;
        q.reqUser = from;
        q.resUser = to;
        q.ctime = now();
        q.mtime = q.ctime;
        requests.put(q.id, q);
        return q;
    }

    // ---- messages ----

    Message newMessage(long from, long to, int letterType, int type, String content, long prize) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.sendUser = from;
        m.receiveUser = to;
        m.letterType = letterType;
        m.type = type;
        m.content = content;
        m.prize = prize;
        m.ctime = now();
        m.mtime = m.ctime;
        messages.put(m.id, m);
        // Sending to someone answers every letter they sent before.
        for (Message old : messages.values()) {
            if (old.sendUser == to && old.receiveUser == from) {
                old.replied = true;
            }
        }
        return m;
    }

    /** The receiver's price for a letter type, or 0 when the relation is free or no price is set. */
    long letterPrice(Relation rel, int letterType) {
        if (!"charge".equals(rel.chargeType)) {
            return 0;
        }
        User receiver = users.get(rel.friend);
        long[] p = receiver == null ? null : receiver.letterPrices.get(letterType);
        return p == null ? 0 : p[0];
    }

    // ---- money ----

    void checkMoney(User u, long cents) throws ApiException {
        if (u.money < cents) {
            throw new ApiException(ApiException.LACK_OF_MONEY);
        }
    }

    /** Moves money between two users and records the trade on both sides. */
    void transfer(User from, User to, long cents, String outType, String inType, String data, String info)
            throws ApiException {
        checkMoney(from, cents);
        from.money -= cents;
        to.money += cents;
        trade(from.id, outType, cents, from.id, to.id, data, info);
        trade(to.id, inType, cents, from.id, to.id, data, info);
    }

    Trade trade(long owner, String type, long cents, long payer, long payee, String data, String info) {
        Trade t = new Trade();
        t.id = "T" + (nextTradeId++);
        t.owner = owner;
        t.type = type;
        t.money = cents;
        t.payer = payer;
        t.payee = payee;
        t.data = data;
        t.info = info;
        t.ctime = now();
        trades.add(t);
        return t;
    }

    Order newOrder(User u, long cents, String channel) {
        Order o = new Order();
        o.id = String.format("%s%d%04d", channel.substring(0, 2).toUpperCase(), now(), nextOrderId++);
        o.user = u.id;
        o.money = cents;
        o.channel = channel;
        o.ctime = now();
        orders.put(o.id, o);
        return o;
    }

    /** Credits an unpaid order; a second call changes nothing. */
    void pay(Order o) {
        if (o.paid) {
            return;
        }
        o.paid = true;
        User u = users.get(o.user);
        u.money += o.money;
        trade(u.id, "recharge", o.money, u.id, u.id, o.id, o.channel);
    }

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    static double yuan(long cents) {
        return cents / 100.0;
    }

    // ---- JSON views, named as the app's model classes read them ----

    JSONObject loginJson(User u, String token) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        if (token != null) {
            o.put("token", token);
        }
        o.putAll(u.profile);
        o.put("userid", u.id);
        o.put("uniquename", u.uniquename);
        o.put("mobile", u.mobile);
        return o;
    }

    JSONObject registerJson(User u) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("userid", u.id);
        o.put("uniquename", u.uniquename);
        o.put("nickname", u.profile.get("nickname"));
        o.put("avatar", u.profile.get("avatar"));
        for (String k : new String[]{"province", "city", "area", "faculty", "child_faculty", "abstract",
                "medical_level", "teacher_level"}) {
            if (u.profile.containsKey(k)) {
                o.put(k, u.profile.get(k));
            }
        }
        return o;
    }

    JSONObject myInfoJson(User u) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("userid", u.id);
        o.put("money", yuan(u.money));
        for (String k : new String[]{"avatar", "abstract", "medical_level", "teacher_level", "faculty",
                "child_faculty"}) {
            o.put(k, u.profile.get(k));
        }
        return o;
    }

    JSONObject friendJson(Relation r) {
        User f = users.get(r.friend);
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("userid", r.owner);
        o.put("friendid", r.friend);
        o.put("friend_nickname", f.profile.get("nickname"));
        o.put("friend_avatar", f.profile.get("avatar"));
        o.put("friend_username", f.uniquename);
        o.put("friend_uniquename", f.uniquename);
        o.put("friend_type", r.friendType);
        o.put("charge_type", r.chargeType);
        o.put("remark", r.remark);
        o.put("groupid", 0);
        o.put("ctime", r.ctime);
        return o;
    }

    JSONObject friendDetailJson(Relation r) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("user_id", r.friend);
        o.put("name", r.name);
        o.put("diagnose", r.diagnose);
        o.put("photos", new ArrayList<>(r.photos));
        return o;
    }

    JSONObject requestJson(FriendRequest q) {
        User from = users.get(q.reqUser);
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("requestid", q.id);
        o.put("req_user", q.reqUser);
        o.put("res_user", q.resUser);
        o.put("req_nick_name", from.profile.get("nickname"));
        o.put("req_user_name", from.uniquename);
        o.put("req_unique_name", from.uniquename);
        o.put("req_user_avatar", from.profile.get("avatar"));
        o.put("info", q.info);
        o.put("friend_type", q.friendType);
        o.put("charge_type", q.chargeType);
        o.put("status", q.status);
        o.put("ctime", q.ctime);
        o.put("mtime", q.mtime);
        return o;
    }

    JSONObject messageJson(Message m) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("messageid", m.id);
        o.put("send_user", m.sendUser);
        o.put("receive_user", m.receiveUser);
        o.put("letter_type", m.letterType);
        o.put("type", m.type);
        o.put("content", m.content);
        o.put("prize", yuan(m.prize));
        o.put("is_read", m.read ? 1 : 0);
        o.put("is_reply", m.replied ? 1 : 0);
        o.put("is_revoke", 0);
        long expire = m.letterType < LETTER_TYPES ? expireSeconds[m.letterType] : 0;
        o.put("is_past", !m.replied && expire > 0 && now() >= m.ctime + expire ? 1 : 0);
        o.put("ctime", m.ctime);
        o.put("mtime", m.mtime);
        return o;
    }

    JSONObject tradeJson(Trade t) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("consumeid", t.id);
        o.put("type", t.type);
        o.put("money", yuan(t.money));
        o.put("userid", t.payer);
        o.put("receiveid", t.payee);
        o.put("data", t.data);
        o.put("info", t.info);
        o.put("ctime", t.ctime);
        return o;
    }

    JSONObject giftJson(Gift g) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("giftid", g.id);
        o.put("name", g.name);
        o.put("icon", fileHost + giftFile(g));
        o.put("prize", g.prize);
        o.put("type", 0);
        o.put("sort", g.sort);
        o.put("status", 1);
        return o;
    }

    static String giftFile(Gift g) {
        return "gift_" + g.id + ".png";
    }

    JSONObject letterPriceJson(User u, int type) {
        long[] p = u.letterPrices.get(type);
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("userid", u.id);
        o.put("type", type);
        o.put("prize", p == null ? 0.0 : yuan(p[0]));
        o.put("mtime", p == null ? 0L : p[1]);
        return o;
    }

    // ---- helpers ----

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
