/*
 * Builds the app's storage paths under external storage once, when the class loads.
 */
package constant;

import android.os.Environment;

public class StoragePaths {
    private static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DoctorLetter/";

    public static String voiceDir = rootDir + "voice/";
}
