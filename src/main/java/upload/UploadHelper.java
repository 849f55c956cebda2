/*
 * Holds one Qiniu UploadManager in a singleton and uploads local files through it, using a
 * caller-supplied upload token and reporting to the given completion handler.
 */
package upload;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;

public class UploadHelper {
    private static final UploadHelper INSTANCE = new UploadHelper();

    private UploadManager uploadManager;

    private UploadHelper() {
        // The system property doctorletter.upload.host (host:port) sends uploads there instead of
        // the cloud's own hosts.
        String host = System.getProperty("doctorletter.upload.host");
        // Without the property, the default configuration is used; with it, uploads go to that
        // single host over plain HTTP.
        uploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host})).useHttps(false).build());
    }

    public static UploadHelper getInstance() {
        return INSTANCE;
    }

    public static void upload(String path, String token, UpCompletionHandler upCompletionHandler) {
        // Passes a null key and options with empty parameters, no MIME type, the CRC check off and
        // no progress or cancel handler.
        getInstance().getUploadManager().put(new File(path), null, token, upCompletionHandler,
                new UploadOptions(new HashMap<String, String>(), null, false, null, null));
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
