/*
 * Uploading takes two server steps: it first fetches an upload token, then hands the file and
 * token to UploadHelper, whose completion handler reports to the listener. onFailure covers both a
 * failed token request and a failed upload. The tag goes only to the token request.
 */
package app.util;

import com.elrivia.doctorletter.bean.BaseResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import api.CaptchaApi;
import app.messagetip.UserCache;
import callback.JsonCallback;
import upload.UploadHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Uploads a file (a voice message, an image, an avatar) and gives its URL, the file host plus the
 * stored key, and the file's md5.
 */
public class SpeechHelper {
    public static void uploadFile(final String path, final SpeechListener listener, Object tag) {
        CaptchaApi.getUploadToken(new JsonCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                UploadHelper.upload(path, response.data, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // A null response body counts as failure even when the transfer reports
                        // OK.
                        if (info.isOK() && res != null) {
                            // The key is appended to the host directly, so the host value must
                            // carry any separating slash; md5 rereads the local file and gives
                            // null if that fails, so onSuccess can receive a null md5.
                            listener.onSuccess(UserCache.getGlobalSetting().file_host + res.optString("key"), md5(path));
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onErrorCode(int retCode) {
                listener.onFailure();
            }
        }, tag);
    }

    private static String md5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which stops the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, padded by %02x (byte 10 gives 0a),
                // so the result is 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike; in is still null if the file failed to open.
            IoUtils.closeQuietly(in);
        }
    }

    public interface SpeechListener {
        void onFailure();

        void onSuccess(String url, String md5);
    }
}
