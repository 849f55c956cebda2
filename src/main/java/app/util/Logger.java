/*
 * Writes messages to the Android log under one tag; String.valueOf turns a null message into the
 * text null instead of failing.
 */
package app.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "DoctorLetter";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
