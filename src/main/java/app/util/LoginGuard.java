/*
 * Answers whether the user is signed in from the stored login token, and whether permissions are
 * granted from the application context; each check reads the current state on every call.
 */
package app.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.app.LetterApp;

import constant.PrefKeys;

/**
 * Whether the user is signed in, and whether the grants a job needs are held.
 */
public class LoginGuard {

    public static boolean isLoggedIn() {
        // A missing token and an empty one both count as signed out, since the default is the
        // empty string.
        return !TextUtils.isEmpty(AppPreferences.getString(PrefKeys.LOGIN_TOKEN, ""));
    }

    public static boolean hasStoragePermission() {
        return granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    public static boolean hasAudioPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    private static boolean granted(String permission) {
        // These methods only check a permission; none asks for it.
        return ContextCompat.checkSelfPermission(LetterApp.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
