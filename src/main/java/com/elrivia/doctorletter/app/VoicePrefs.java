/*
 * Stores integer settings in a private SharedPreferences file through a static handle; init must
 * run first, or putInt and getInt throw NullPointerException.
 */
package com.elrivia.doctorletter.app;

import android.content.Context;
import android.content.SharedPreferences;

public class VoicePrefs {
    public static final String PREFS_NAME = "doctor_letter_voice";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        // apply writes to disk asynchronously, but getInt already sees the new value in memory.
        prefs.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

}
