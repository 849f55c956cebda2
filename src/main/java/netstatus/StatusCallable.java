package netstatus;

import android.content.Context;

import java.util.concurrent.Callable;

class StatusCallable implements Callable {
    final NetworkMonitor monitor;
    final Context context;
    StatusCallable(NetworkMonitor m, Context c){
        this.monitor = m;
        this.context = c;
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
