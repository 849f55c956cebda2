package upload;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;

public class UploadHelper {
    private static final UploadHelper INSTANCE = new UploadHelper();

    private UploadManager uploadManager;

    private UploadHelper() {
        uploadManager = new UploadManager();
    }

    public static UploadHelper getInstance() {
        return INSTANCE;
    }

    public static void upload(String path, String token, UpCompletionHandler upCompletionHandler) {
        getInstance().getUploadManager().put(new File(path), null, token, upCompletionHandler,
                new UploadOptions(new HashMap<String, String>(), null, false, null, null));
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
