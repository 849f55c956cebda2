/*
 * Wraps the monitor's status query as a Callable. call returns the Integer from queryStatus as an
 * Object, and any exception it throws passes to the caller.
 */
package netstatus;

import android.content.Context;

import java.util.concurrent.Callable;

class StatusCallable implements Callable {
    final NetworkMonitor monitor;
    final Context context;
    StatusCallable(NetworkMonitor monitor, Context context){
        this.monitor = monitor;
        this.context = context;
    }
    public Integer checkStatus()
            throws Exception {
        return NetworkMonitor.queryStatus(this.monitor, this.context);
    }

    @Override
    public Object call() throws Exception {
        return checkStatus();
    }
}
