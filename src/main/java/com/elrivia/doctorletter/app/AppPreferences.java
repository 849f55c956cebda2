/*
 * Wraps one private SharedPreferences file behind static methods. init must run before any other
 * call, since prefs is null until then. Writes use apply, so reads see them at once while the disk
 * write happens in the background.
 */
package com.elrivia.doctorletter.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The app's preferences. Objects are kept as JSON; strings as they are; a null value removes the key.
 */
public class AppPreferences {
    public static final String PREFS_NAME = "doctor_letter";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            // A String is stored as it is, not JSON-quoted, so getString reads it back directly;
            // any other object is stored as its JSON text for get to parse.
            prefs.edit().putString(key, value instanceof String ? (String) value : JSON.toJSONString(value)).apply();
        }
    }

    public static <T> T get(String key, Class<T> clazz) {
        String value = prefs.getString(key, null);
        // An empty or missing value gives null instead of being parsed.
        return TextUtils.isEmpty(value) ? null : JSON.parseObject(value, clazz);
    }

    public static String getString(String key, String defValue) {
        // Reading a key written by putInt through this method throws, because SharedPreferences
        // checks the stored type.
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void clear() {
        prefs.edit().clear().apply();
    }
}
