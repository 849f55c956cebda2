/*
 * Watches connectivity broadcasts and tells one listener the new network type, but only when it
 * differs from the last type seen. register and unregister may be called repeatedly, because the
 * registered flag stops either from acting twice in a row.
 */
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkMonitor {

    public interface Listener {

        void onNetworkChanged(int networkType);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int previousType = networkType;
            networkType = NetworkUtils.getNetworkType();
            if (listener != null && previousType != networkType){
                listener.onNetworkChanged(networkType);
            }
        }
    };

    private Listener listener;
    private int networkType;
    private boolean registered;

    public NetworkMonitor(Listener listener) {
        this.listener = listener;
    }

    public void register(Context context){
        if(!registered){
            // Resetting to -100 before each registration means the first broadcast afterwards
            // notifies the listener, unless the type read back is also -100.
            networkType = -100;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregister(Context context){
        if(registered){
            context.unregisterReceiver(receiver);
            registered = false;
        }

    }

}
