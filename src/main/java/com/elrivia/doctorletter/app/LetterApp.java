/*
 * Holds the running Application in a static field, set in onCreate before app preferences, voice
 * preferences and the HTTP layer are set up, in that order; until then both getters return null.
 */
package com.elrivia.doctorletter.app;

import android.app.Application;
import android.content.Context;

import net.HttpInitializer;

public class LetterApp extends Application {

    private static LetterApp instance;

    public static LetterApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.init(this);
        VoicePrefs.init(this);
        HttpInitializer.init();
    }
}
