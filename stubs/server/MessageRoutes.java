/*
 * Stand-in for the app's HTTP backend, which can't be had: used by tests and local runs only.
 * Letters between friends (charged at the receiver's price when the relation is "charge"), the
 * unread list, history pages, read marks, revoking, and gifts.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(StubServer s, final Store st) {
        s.route("POST", "/message/v1/users/(\\d+)/send", r -> {
            Store.User me = r.me();
            Store.User to = st.user(r.pathId(1));
            Store.Relation rel = st.friendOf(me, to.id);
            long letterType = r.lng("letter_type", 0, ApiException.INVALID_LETTER_TYPE);
            if (letterType < 0 || letterType >= Store.LETTER_TYPES) {
                throw new ApiException(ApiException.INVALID_LETTER_TYPE);
            }
            long type = r.lng("message_type", 0, ApiException.INVALID_MESSAGE_TYPE);
            if (type < 0 || type > 6) {
                throw new ApiException(ApiException.INVALID_MESSAGE_TYPE);
            }
            if (!r.has("content")) {
                throw new ApiException(ApiException.INVALID_CONTENT);
            }
            long price = st.letterPrice(rel, (int) letterType);
            st.checkMoney(me, price);
            Store.Message m = st.newMessage(me.id, to.id, (int) letterType, (int) type, r.str("content"), price);
            if (price > 0) {
                st.transfer(me, to, price, "letter", "receive_letter", String.valueOf(m.id), "letter " + letterType);
            }
            return st.messageJson(m);
        });

        s.route("GET", "/message/v1/unread", r -> {
            Store.User me = r.me();
            JSONArray list = new JSONArray();
            for (Store.Message m : st.messages.values()) {
                if (m.receiveUser == me.id && !m.read) {
                    list.add(st.messageJson(m));
                }
            }
            return list;
        });

        // A page of up to `limit` (20) messages with the friend older than `messageid` (0 = the
        // newest), oldest first: the app takes the first item's id as the cursor for the next page.
        s.route("GET", "/message/v1/users/(\\d+)/history", r -> {
            Store.User me = r.me();
            Store.User other = st.user(r.pathId(1));
            long before = r.lng("messageid", 0, ApiException.MESSAGE_NOT_FOUND);
            long limit = r.lng("limit", 20, ApiException.INVALID_LIMIT);
            if (limit <= 0) {
                throw new ApiException(ApiException.INVALID_LIMIT);
            }
            List<Store.Message> newestFirst = new ArrayList<>();
            List<Store.Message> all = new ArrayList<>(st.messages.values());
            for (int i = all.size() - 1; i >= 0 && newestFirst.size() < limit; i--) {
                Store.Message m = all.get(i);
                boolean between = (m.sendUser == me.id && m.receiveUser == other.id)
                        || (m.sendUser == other.id && m.receiveUser == me.id);
                if (between && (before <= 0 || m.id < before)) {
                    newestFirst.add(m);
                }
            }
            Collections.reverse(newestFirst);
            JSONArray list = new JSONArray();
            for (Store.Message m : newestFirst) {
                list.add(st.messageJson(m));
            }
            return list;
        });

        // Marks the friend's messages to me up to messageid (all of them without one) as read.
        s.route("PUT", "/message/v1/users/(\\d+)/read", r -> {
            Store.User me = r.me();
            long from = r.pathId(1);
            long upTo = r.lng("messageid", 0, ApiException.MESSAGE_NOT_FOUND);
            if (upTo > 0) {
                Store.Message m = st.messages.get(upTo);
                if (m == null) {
                    throw new ApiException(ApiException.MESSAGE_NOT_FOUND);
                }
                if (m.receiveUser != me.id) {
                    throw new ApiException(ApiException.MESSAGE_NOT_FOR_ME);
                }
            }
            int count = 0;
            for (Store.Message m : st.messages.values()) {
                if (m.sendUser == from && m.receiveUser == me.id && !m.read && (upTo <= 0 || m.id <= upTo)) {
                    m.read = true;
                    m.mtime = Store.now();
                    count++;
                }
            }
            return String.valueOf(count);
        });

        s.route("GET", "/message/v1/messages/(\\d+)", r -> st.messageJson(ownMessage(st, r, r.me())));

        // The sender takes a message back; an unread paid letter is refunded, a read one stays.
        s.route("DELETE", "/message/v1/messages/(\\d+)", r -> {
            Store.User me = r.me();
            Store.Message m = ownMessage(st, r, me);
            if (m.sendUser != me.id) {
                throw new ApiException(ApiException.MESSAGE_NOT_MINE);
            }
            if (m.prize > 0 && m.type != 4) {
                if (m.read) {
                    throw new ApiException(ApiException.MESSAGE_ALREADY_READ);
                }
                Store.User receiver = st.user(m.receiveUser);
                if (receiver.money < m.prize) {
                    throw new ApiException(ApiException.LACK_OF_MONEY_LOCKED);
                }
                st.transfer(receiver, me, m.prize, "letter_revoked", "revoke_letter", String.valueOf(m.id),
                        "letter " + m.letterType);
            }
            st.messages.remove(m.id);
            return "";
        });

        s.route("GET", "/gift/v1/all/gifts", r -> {
            r.me();
            JSONArray list = new JSONArray();
            for (Store.Gift g : st.gifts.values()) {
                list.add(st.giftJson(g));
            }
            return list;
        });

        // A gift moves its price to the friend and shows in the chat as a gift message (type 4).
        s.route("POST", "/gift/v1/users/(\\d+)/gifts/(\\d+)/send", r -> {
            Store.User me = r.me();
            Store.User to = st.user(r.pathId(1));
            st.friendOf(me, to.id);
            Store.Gift g = st.gifts.get(r.pathId(2));
            if (g == null) {
                throw new ApiException(ApiException.INVALID_GIFT);
            }
            long price = g.prize * 100L;
            st.checkMoney(me, price);
            JSONObject content = new JSONObject(new LinkedHashMap<String, Object>());
            content.put("giftid", g.id);
            content.put("giftname", g.name);
            content.put("url", st.fileHost + Store.giftFile(g));
            content.put("prize", g.prize);
            Store.Message m = st.newMessage(me.id, to.id, 0, 4, content.toJSONString(), price);
            st.transfer(me, to, price, "gift", "receive_gift", String.valueOf(m.id), g.name);
            return st.messageJson(m);
        });
    }

    private static Store.Message ownMessage(Store st, StubServer.Req r, Store.User me) throws ApiException {
        Store.Message m = st.messages.get(r.pathId(1));
        if (m == null || (m.sendUser != me.id && m.receiveUser != me.id)) {
            throw new ApiException(ApiException.MESSAGE_NOT_FOUND);
        }
        return m;
    }
}
