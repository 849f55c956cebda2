package api;

import com.elrivia.doctorletter.bean.BaseResponse;

import callback.JsonCallback;

import net.ApiUrls;
import net.HttpRequests;

/**
 * The captcha is fetched from the upload-token endpoint, not from ApiUrls.captcha().
 */
public class CaptchaApi {
    public static void getCaptcha(JsonCallback<BaseResponse<String>> callback, Object tag) {

        HttpRequests.getAuthorized(ApiUrls.uploadToken(), null, callback, tag);
    }
}
