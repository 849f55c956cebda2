/*
 * Stand-in for the app's HTTP backend, which can't be had: used by tests and local runs only.
 * Friend requests, approval, the friend list and the owner's notes about a friend.
 */
package server;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class RelationRoutes {

    private RelationRoutes() {
    }

    static void register(StubServer s, final Store st) {
        // friend_type is the role the receiver takes for the sender (doctor | patient).
        s.route("POST", "/relation/v1/users/(\\d+)/request", r -> {
            Store.User me = r.me();
            Store.User to = st.user(r.pathId(1));
            String friendType = r.has("friend_type") ? r.str("friend_type") : "doctor";
            String chargeType = r.has("charge_type") ? r.str("charge_type") : "free";
            if (!friendType.equals("doctor") && !friendType.equals("patient")) {
                throw new ApiException(ApiException.INVALID_FRIEND_TYPE);
            }
            if (!chargeType.equals("charge") && !chargeType.equals("free")) {
                throw new ApiException(ApiException.INVALID_CHARGE_TYPE);
            }
            if (to.id == me.id) {
                throw new ApiException(ApiException.REQUEST_NOT_MINE);
            }
            if (st.relation(me.id, to.id) != null) {
                throw new ApiException(ApiException.ALREADY_FRIEND);
            }
            for (Store.FriendRequest q : st.requests.values()) {
                if (q.reqUser == me.id && q.resUser == to.id && q.status == 0) {
                    throw new ApiException(ApiException.REQUEST_EXISTS);
                }
            }
            Store.FriendRequest q = st.newRequest(me.id, to.id);
            q.info = r.str("info");
            q.friendType = friendType;
            q.chargeType = chargeType;
            return st.requestJson(q);
        });

        // Requests sent to me, newest first; offset is a page index.
        s.route("GET", "/relation/v1/relation/requests", r -> {
            Store.User me = r.me();
            List<Store.FriendRequest> mine = new ArrayList<>();
            for (Store.FriendRequest q : st.requests.values()) {
                if (q.resUser == me.id) {
                    mine.add(q);
                }
            }
            Collections.reverse(mine);
            JSONArray list = new JSONArray();
            for (Store.FriendRequest q : page(mine, r, 20)) {
                list.add(st.requestJson(q));
            }
            return list;
        });

        s.route("GET", "/relation/v1/requests/(\\d+)", r -> st.requestJson(ownRequest(st, r, r.me())));

        s.route("DELETE", "/relation/v1/requests/(\\d+)", r -> {
            Store.FriendRequest q = ownRequest(st, r, r.me());
            st.requests.remove(q.id);
            return "";
        });

        s.route("POST", "/relation/v1/requests/(\\d+)/approval", r -> {
            Store.User me = r.me();
            Store.FriendRequest q = st.requests.get(r.pathId(1));
            if (q == null || q.resUser != me.id) {
                throw new ApiException(ApiException.REQUEST_NOT_MINE);
            }
            if (q.status != 0) {
                throw new ApiException(ApiException.REQUEST_PROCEEDED);
            }
            boolean pass = "true".equalsIgnoreCase(r.str("pass")) || "1".equals(r.str("pass"));
            q.status = pass ? 1 : 2;
            q.mtime = Store.now();
            if (pass) {
                String back = q.friendType.equals("doctor") ? "patient" : "doctor";
                st.addRelation(q.reqUser, q.resUser, q.friendType, q.chargeType);
                st.addRelation(q.resUser, q.reqUser, back, q.chargeType);
            }
            return st.requestJson(q);
        });

        s.route("GET", "/relation/v1/all/relations", r -> {
            Store.User me = r.me();
            JSONArray list = new JSONArray();
            for (Store.Relation rel : st.relations.values()) {
                if (rel.owner == me.id) {
                    list.add(st.friendJson(rel));
                }
            }
            return list;
        });

        s.route("GET", "/relation/v1/friends/(\\d+)/detail", r ->
                st.friendDetailJson(st.friendOf(r.me(), r.pathId(1))));

        s.route("PUT", "/relation/v1/friends/(\\d+)/detail", r -> {
            Store.Relation rel = st.friendOf(r.me(), r.pathId(1));
            if (r.params.containsKey("name")) {
                rel.name = r.str("name");
                // The name the owner notes for a friend is also the friend's display name (remark).
                rel.remark = rel.name;
            }
            if (r.params.containsKey("diagnose")) {
                rel.diagnose = r.str("diagnose");
            }
            if (r.params.containsKey("photos")) {
                JSONArray photos = r.params.getJSONArray("photos");
                rel.photos = new ArrayList<>();
                if (photos != null) {
                    for (Object p : photos) {
                        rel.photos.add(String.valueOf(p));
                    }
                }
            }
            return st.friendDetailJson(rel);
        });

        s.route("DELETE", "/relation/v1/friends/(\\d+)", r -> {
            Store.User me = r.me();
            Store.Relation rel = st.friendOf(me, r.pathId(1));
            st.relations.remove(me.id + ":" + rel.friend);
            st.relations.remove(rel.friend + ":" + me.id);
            return "";
        });
    }

    /** A request I sent or received, or REQUEST_NOT_MINE. */
    private static Store.FriendRequest ownRequest(Store st, StubServer.Req r, Store.User me) throws ApiException {
        Store.FriendRequest q = st.requests.get(r.pathId(1));
        if (q == null || (q.resUser != me.id && q.reqUser != me.id)) {
            throw new ApiException(ApiException.REQUEST_NOT_MINE);
        }
        return q;
    }

    /** offset is a page index: offset 2, limit 20 gives items 40..59. */
    static <T> List<T> page(List<T> all, StubServer.Req r, int defaultLimit) throws ApiException {
        long offset = r.lng("offset", 0, ApiException.INVALID_LIMIT);
        long limit = r.lng("limit", defaultLimit, ApiException.INVALID_LIMIT);
        if (offset < 0 || limit <= 0 || limit > 1000) {
            throw new ApiException(ApiException.INVALID_LIMIT);
        }
        List<T> out = new ArrayList<>();
        long from = offset * limit;
        Iterator<T> it = all.iterator();
        for (long i = 0; it.hasNext() && i < from + limit; i++) {
            T t = it.next();
            if (i >= from) {
                out.add(t);
            }
        }
        return out;
    }
}
