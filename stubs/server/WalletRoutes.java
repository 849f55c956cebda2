/*
 * Stand-in for the app's HTTP backend, which can't be had: used by tests and local runs only.
 * The wallet: trade history, withdrawal to Alipay, recharge bills for Alipay and WeChat Pay (made
 * unpaid) and the payment notice a provider would send to settle one.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(StubServer s, final Store st) {
        // My trades, newest first; offset is a page index.
        s.route("GET", "/pay/v1/wallet/detail", r -> {
            Store.User me = r.me();
            List<Store.Trade> mine = new ArrayList<>();
            for (Store.Trade t : st.trades) {
                if (t.owner == me.id) {
                    mine.add(t);
                }
            }
            Collections.reverse(mine);
            JSONArray list = new JSONArray();
            for (Store.Trade t : RelationRoutes.page(mine, r, 20)) {
                list.add(st.tradeJson(t));
            }
            return list;
        });

        s.route("POST", "/pay/v1/alipay/toaccount", r -> {
            Store.User me = r.me();
            long cents = amount(r);
            if (!r.has("alipay_account")) {
                throw new ApiException(ApiException.INVALID_TYPE);
            }
            st.checkMoney(me, cents);
            me.money -= cents;
            Store.Trade t = st.trade(me.id, "toaccount", cents, me.id, me.id, r.str("alipay_account"), "alipay");
            return t.id;
        });

        // The order string the app would hand to the Alipay SDK.
        s.route("POST", "/pay/v1/alipay/bill", r -> {
            Store.Order o = st.newOrder(r.me(), amount(r), "alipay");
            String fields = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.id
                    + "&total_amount=" + String.format("%.2f", Store.yuan(o.money)) + "&subject=recharge";
            return fields + "&sign=" + Store.md5(fields.getBytes(StubServer.UTF8));
        });

        s.route("POST", "/pay/v1/wechatpay/bill", r -> {
            Store.Order o = st.newOrder(r.me(), amount(r), "wechatpay");
            JSONObject w = new JSONObject(new LinkedHashMap<String, Object>());
            w.put("order_id", o.id);
            w.put("appid", "wxstub");
            w.put("partnerid", "stub");
            w.put("prepayid", "wx" + o.id);
            w.put("package", "Sign=WXPay");
            w.put("noncestr", Store.hex(st.randomBytes(8)));
            w.put("timestamp", String.valueOf(o.ctime));
            w.put("sign", Store.md5(w.toJSONString().getBytes(StubServer.UTF8)));
            return w;
        });

        // What a payment provider calls once the user paid: credits the order once.
        s.route("POST", "/pay/v1/notify", r -> {
            String id = r.has("order_id") ? r.str("order_id") : r.str("out_trade_no");
            Store.Order o = id == null ? null : st.orders.get(id);
            if (o == null) {
                throw new ApiException(ApiException.ORDER_NOT_FOUND);
            }
            st.pay(o);
            return "success";
        });
    }

    /** The positive "money" of a request, in cents. */
    private static long amount(StubServer.Req r) throws ApiException {
        long cents = Store.cents(r.dbl("money", ApiException.INVALID_PRIZE));
        if (cents <= 0) {
            throw new ApiException(ApiException.INVALID_PRIZE);
        }
        return cents;
    }
}
