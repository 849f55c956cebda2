/*
 * Requests a file-upload token through an authorized GET with no query parameters and returns the
 * token string to the callback.
 */
package api;

import com.elrivia.doctorletter.bean.BaseResponse;

import callback.JsonCallback;

import net.ApiUrls;
import net.HttpRequests;

/**
 * The upload token for a file upload.
 */
public class CaptchaApi {
    public static void getUploadToken(JsonCallback<BaseResponse<String>> callback, Object tag) {

        HttpRequests.getAuthorized(ApiUrls.uploadToken(), null, callback, tag);
    }
}
