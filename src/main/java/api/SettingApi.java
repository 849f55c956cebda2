/*
 * Registers the device for push and reads or creates letter and setting data. uploadPushToken is
 * fire-and-forget: its callback ignores both outcomes and it passes a null tag. The other calls
 * pass the caller's callback and tag through authorized helpers. getSettings receives the response
 * as a plain string rather than a BaseResponse.
 */
package api;

import android.os.Build;

import com.elrivia.doctorletter.app.AppConstants;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.GlobalSetting;
import com.elrivia.doctorletter.model.data.parse.LetterPriceRaw;

import callback.JsonCallback;

import net.ApiUrls;
import net.HttpRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingApi {
    public static final void uploadPushToken() {
        Map<String, String> params = new HashMap<>();
        // Brand, model and OS release come from android.os.Build; the token is read from
        // AppPreferences under TOKEN_KEY, a different key from the LOGIN_TOKEN that
        // ClientInterceptor sends.
        params.put("device", Build.BRAND);
        params.put("device_version", Build.MODEL);
        params.put("system_version", Build.VERSION.RELEASE);
        params.put("token", AppPreferences.getString(AppConstants.TOKEN_KEY, "") + "");

        // The anonymous callback discards both the response and any error code.
        HttpRequests.postMapAsJsonAuthorized(ApiUrls.pushToken(), params, new JsonCallback<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onErrorCode(int code) {
            }
        }, null);


    }

    /**
     * 创建一个Letter
     *
     * @param type
     * @param prize
     * @param callback
     * @param tag
     */
    public static final void createLetter(int type, double prize, JsonCallback<BaseResponse<String>> callback, Object
            tag) {
        try {
            // This is org.json, whose put declares JSONException, hence the try/catch; e.g. a NaN
            // or infinite prize makes put throw, and nothing is sent.
            JSONObject jo = new JSONObject();
            jo.put("type", type);
            jo.put("prize", prize);

            String json = jo.toString();

            // Creation goes out as an authorized PUT, not a POST.
            HttpRequests.putJson(ApiUrls.createLetter(), json, callback, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取用户信件的价格列表
     */

    public static final void getLetterPrices(long userId, JsonCallback<BaseResponse<List<LetterPriceRaw>>> callback, Object
            tag) {
        HttpRequests.getAuthorized(ApiUrls.userLetters(userId), null, callback, tag);
    }

    /**
     * 获取全局预设
     * @param callback
     * @param tag
     */

    public static final void getGlobalSettings(JsonCallback<BaseResponse<GlobalSetting>> callback, Object
            tag) {
        HttpRequests.getAuthorized(ApiUrls.globalSettings(), null, callback, tag);
    }
    
    public static final void getSettings(JsonCallback<String> callback, Object
            tag) {
        // The String type argument means the body arrives as text, and parsing is left to the
        // caller.
        HttpRequests.getAuthorized(ApiUrls.settings(), null, callback, tag);
    }
}
