/*
 * Routes broadcasts through the app-local LocalBroadcastManager of the application context, so
 * they stay inside this process. register and unregister reach the same manager and must be
 * paired.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elrivia.doctorletter.app.LetterApp;

public class BroadcastUtil {

    public static void unregister(BroadcastReceiver receiver) {
        // A null receiver is ignored, so callers can unregister one that was never created.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(LetterApp.getContext()).unregisterReceiver(receiver);
        }
    }
    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(LetterApp.getContext()).registerReceiver(receiver, filter);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(LetterApp.getContext()).sendBroadcast(intent);
    }
}
