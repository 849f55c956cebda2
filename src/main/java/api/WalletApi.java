/*
 * Posts payment and withdrawal requests and pages through wallet history. Bodies are fastjson
 * objects sent with postJson, which adds no login marker, so each URL gets the marker appended
 * here to obtain the Authorization header. History uses an authorized GET with offset and limit.
 */
package api;

import com.alibaba.fastjson.JSONObject;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.TradeDetailBean;
import com.elrivia.doctorletter.model.data.parse.WechatPayRaw;

import callback.JsonCallback;

import net.ApiUrls;
import net.Constants;
import net.HttpRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {
    public static void createAlipayBill(double money, JsonCallback<BaseResponse<String>> callback, Object tag) {
        JSONObject jo = new JSONObject();
        // money becomes a JSON number, e.g. 12.5 gives {"money":12.5}.
        jo.put("money", money);

        String body = jo.toString();
        HttpRequests.postJson(ApiUrls.alipayBill() + Constants.loginMarker, body, callback, tag);
    }

    public static void withdrawToAlipay(double money, String alipayAccount, JsonCallback<BaseResponse<String>> callback, Object tag) {
        JSONObject jo = new JSONObject();
        jo.put("money", money);
        // The destination account travels beside the amount in the same body.
        jo.put("alipay_account", alipayAccount);

        String json = jo.toString();
        HttpRequests.postJson(ApiUrls.alipayToAccount() + Constants.loginMarker, json, callback, tag);
    }

    public static void getTradeDetails(int offset, int limit, JsonCallback<BaseResponse<List<TradeDetailBean>>> callback, Object tag) {
        Map<String, String> params = new HashMap<>();
        // Paging values go as query strings, e.g. offset 0 and limit 20 become "0" and "20".
        params.put("offset", offset + "");
        params.put("limit", limit + "");

        HttpRequests.getAuthorized(ApiUrls.walletDetail(), params, callback, tag);
    }

    public static void createWechatPayBill(double money, JsonCallback<BaseResponse<WechatPayRaw>> callback, Object tag) {
        JSONObject jo = new JSONObject();
        jo.put("money", money);

        String body = jo.toString();
        // Same flow as createAlipayBill, but the response parses into WechatPayRaw instead of a
        // string.
        HttpRequests.postJson(ApiUrls.wechatPayBill() + Constants.loginMarker, body, callback, tag);
    }
}
