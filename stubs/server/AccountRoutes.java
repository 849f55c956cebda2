/*
 * Stand-in for the app's HTTP backend, which can't be had: used by tests and local runs only.
 * Sign-in by SMS captcha (printed to stdout instead of sent), the user's own profile, settings,
 * letter prices, push token, events, the app version check, and file upload/download in the
 * qiniu form-upload format.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class AccountRoutes {

    /** Keys a profile update may not overwrite. */
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
            "userid", "user_id", "id", "uniquename", "mobile", "token", "money", "timestamp"));

    private AccountRoutes() {
    }

    static void register(StubServer s, final Store st) {
        seedGifts(st);

        s.route("POST", "/user/v1/captcha", r -> {
            String mobile = r.str("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new ApiException(ApiException.INVALID_MOBILE);
            }
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.captchas.put(mobile, code);
            System.out.println("captcha for " + mobile + ": " + code);
            return "";
        });

        s.route("POST", "/user/v1/captcha/signin", r -> {
            String mobile = r.str("mobile");
            String code = mobile == null ? null : st.captchas.get(mobile);
            if (code == null || !code.equals(r.str("captcha"))) {
                throw new ApiException(ApiException.INVALID_CAPTCHA);
            }
            st.captchas.remove(mobile);
            Store.User u = st.userByMobile(mobile);
            if (u == null) {
                u = st.newUser(mobile);
            }
            return st.loginJson(u, st.newToken(u));
        });

        s.route("GET", "/user/v1/users/unique/(.+)", r -> {
            r.me();
            Store.User u = st.userByUniqueName(r.groups[1]);
            if (u == null) {
                throw new ApiException(ApiException.USER_NOT_FOUND);
            }
            return st.registerJson(u);
        });

        s.route("GET", "/user/v1/info", r -> st.loginJson(r.me(), null));
        s.route("PUT", "/user/v1/info", r -> updateProfile(r.me(), r));
        s.route("GET", "/user/v1/person/info", r -> st.myInfoJson(r.me()));
        s.route("PUT", "/user/v1/person/info", r -> updateProfile(r.me(), r));

        s.route("PUT", "/user/v1/person/avatar", r -> {
            Store.User me = r.me();
            if (!r.has("avatar")) {
                throw new ApiException(ApiException.INVALID_AVATAR);
            }
            me.profile.put("avatar", r.str("avatar"));
            return r.str("avatar");
        });

        s.route("GET", "/setting/v1/global/settings", r -> {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("pingxin_expire_time", st.expireSeconds[0]);
            o.put("jixin_expire_time", st.expireSeconds[1]);
            o.put("jimaoxin_expire_time", st.expireSeconds[2]);
            o.put("pingxin_max_price", st.maxPrice[0]);
            o.put("jixin_max_price", st.maxPrice[1]);
            o.put("jimaoxin_max_price", st.maxPrice[2]);
            o.put("talk_max_price", st.maxPrice[3]);
            o.put("file_host", st.fileHost);
            o.put("scheme", st.scheme);
            return o;
        });

        s.route("GET", "/setting/v1/settings", r -> {
            Store.User me = r.me();
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("userid", me.id);
            o.put("letters", letterList(st, me));
            o.put("push", me.push);
            return o;
        });

        s.route("PUT", "/letter/v1/letter", r -> {
            Store.User me = r.me();
            long type = r.lng("type", -1, ApiException.INVALID_LETTER_TYPE);
            if (type < 0 || type >= Store.LETTER_TYPES) {
                throw new ApiException(ApiException.INVALID_LETTER_TYPE);
            }
            double prize = r.dbl("prize", ApiException.INVALID_PRIZE);
            if (prize < 0 || prize > st.maxPrice[(int) type]) {
                throw new ApiException(ApiException.INVALID_PRIZE);
            }
            me.letterPrices.put((int) type, new long[]{Store.cents(prize), Store.now()});
            return st.letterPriceJson(me, (int) type);
        });

        s.route("GET", "/letter/v1/users/(\\d+)/letters", r -> {
            r.me();
            return letterList(st, st.user(r.pathId(1)));
        });

        s.route("POST", "/push/v1/android/token", r -> {
            Store.User me = r.me();
            for (String k : new String[]{"device", "device_version", "system_version", "token"}) {
                me.push.put(k, r.str(k));
            }
            return "";
        });

        s.route("GET", "/event/v1/events", r -> events(st, r.me()));

        s.route("GET", "/client/v1/android/latest", r -> {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("ver", st.latestVersion);
            o.put("subver", st.latestSubversion);
            o.put("force", st.forceUpdate);
            o.put("info", st.updateInfo);
            return o;
        });

        // The upload token is the qiniu format the SDK checks before sending:
        // accessKey:sign:urlsafe-base64({"scope":...,"deadline":...}).
        s.route("GET", "/file/v1/upload/token", r -> {
            r.me();
            JSONObject policy = new JSONObject(new LinkedHashMap<String, Object>());
            policy.put("scope", "doctorletter");
            policy.put("deadline", Store.now() + 3600);
            // The middle part is random hex, not qiniu's URL-safe Base64 HMAC-SHA1 signature of
            // the encoded policy made with the secret key, so only this server's token set makes
            // the token valid.
            String token = "stubkey:" + Store.hex(st.randomBytes(10)) + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StubServer.UTF8));
            st.uploadTokens.add(token);
            return token;
        });

        // The qiniu form upload: multipart token, key (optional), file.
        s.route("POST", "/", r -> {
            if (!st.uploadTokens.contains(r.str("token"))) {
                return qiniuError(401, "invalid upload token");
            }
            byte[] file = r.fileParts.get("file");
            if (file == null) {
                return qiniuError(400, "file is missing");
            }
            // The hash is the MD5 hex of the file. qiniu answers with its own SHA-1-based etag and
            // uses that as the default key.
            String hash = Store.md5(file);
            String key = r.has("key") ? r.str("key") : hash;
            st.files.put(key, file);
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("key", key);
            o.put("hash", hash);
            return StubServer.json(o.toJSONString());
        });

        s.route("GET", "/files/(.+)", r -> {
            byte[] file = st.files.get(r.groups[1]);
            if (file == null) {
                return new StubServer.Raw(404, "text/plain", "not found".getBytes(StubServer.UTF8));
            }
            return new StubServer.Raw(200, contentType(r.groups[1], file), file);
        });
    }

    private static Object updateProfile(Store.User me, StubServer.Req r) {
        for (Map.Entry<String, Object> e : r.params.entrySet()) {
            if (!RESERVED.contains(e.getKey())) {
                me.profile.put(e.getKey(), e.getValue());
            }
        }
        return "";
    }

    private static JSONArray letterList(Store st, Store.User u) {
        JSONArray list = new JSONArray();
        for (int type = 0; type < Store.LETTER_TYPES; type++) {
            if (type < 3 || u.letterPrices.containsKey(type)) {
                list.add(st.letterPriceJson(u, type));
            }
        }
        return list;
    }

    /** Unread letters per friend and pending friend requests, as MsgEventBean items. */
    private static JSONArray events(Store st, Store.User me) {
        Map<Long, long[]> unread = new LinkedHashMap<>(); // friend -> {count, latest ctime}
        for (Store.Message m : st.messages.values()) {
            if (m.receiveUser == me.id && !m.read) {
                long[] c = unread.get(m.sendUser);
                if (c == null) {
                    c = new long[2];
                    unread.put(m.sendUser, c);
                }
                c[0]++;
                c[1] = m.ctime;
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, long[]> e : unread.entrySet()) {
            list.add(event("message", "unread", e.getKey(), e.getValue()[0], e.getValue()[1]));
        }
        long pending = 0;
        long latest = 0;
        for (Store.FriendRequest q : st.requests.values()) {
            if (q.resUser == me.id && q.status == 0) {
                pending++;
                latest = Math.max(latest, q.ctime);
            }
        }
        if (pending > 0) {
            list.add(event("relation", "request", me.id, pending, latest));
        }
        return list;
    }

    private static JSONObject event(String type, String subtype, long userId, long number, long ctime) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("event_type", type);
        o.put("event_subtype", subtype);
        o.put("userId", userId);
        o.put("number", number);
        o.put("ctime", String.valueOf(ctime));
        return o;
    }

    private static StubServer.Raw qiniuError(int status, String message) {
        JSONObject o = new JSONObject();
        o.put("error", message);
        return new StubServer.Raw(status, "application/json; charset=utf-8", o.toJSONString().getBytes(StubServer.UTF8));
    }

    static String contentType(String key, byte[] b) {
        String k = key.toLowerCase();
        if (k.endsWith(".png") || (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N')) {
            return "image/png";
        }
        if (k.endsWith(".jpg") || k.endsWith(".jpeg") || (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)) {
            return "image/jpeg";
        }
        if (k.endsWith(".gif") || (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')) {
            return "image/gif";
        }
        if (k.endsWith(".amr")) {
            return "audio/amr";
        }
        if (k.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (k.endsWith(".aac") || k.endsWith(".m4a")) {
            return "audio/aac";
        }
        return "application/octet-stream";
    }

    /** A few gifts, each with a small drawn icon stored as a file. */
    private static void seedGifts(Store st) {
        String[] names = {"鲜花", "咖啡", "锦旗", "红包"};
        int[] prizes = {1, 5, 10, 20};
        Color[] colors = {new Color(0xE91E63), new Color(0x795548), new Color(0xF44336), new Color(0xFF9800)};
        for (int i = 0; i < names.length; i++) {
            Store.Gift g = new Store.Gift();
            g.id = i + 1;
            g.name = names[i];
            g.prize = prizes[i];
            g.sort = i;
            st.gifts.put(g.id, g);
            st.files.put(Store.giftFile(g), icon(colors[i]));
        }
    }

    private static byte[] icon(Color color) {
        try {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillOval(4, 4, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
