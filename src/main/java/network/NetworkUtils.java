/*
 * Reads the application context's ConnectivityManager.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrivia.doctorletter.app.LetterApp;

public class NetworkUtils {

    /** The active network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE ...), or -1 offline. */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) LetterApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network or one not yet connected all give -1; connected
        // Wi-Fi gives ConnectivityManager.TYPE_WIFI.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
