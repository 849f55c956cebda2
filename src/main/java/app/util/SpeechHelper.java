// TODO([chat])
package app.util;

public class SpeechHelper {
    public static void uploadFile(String path, SpeechListener listener, Object tag) {
    }

    public interface SpeechListener {
        void onFailure();

        void onSuccess(String url, String md5);
    }
}
