/*
 * Runs one network check off the calling thread. It queries the owner's status, reports background
 * activity first, then starts probing or reports a fixed message.
 */
package netstatus;

import anet.channel.GlobalAppRuntimeInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

final class NetworkCheckThread extends Thread {
    final NetworkMonitor owner;
    NetworkCheckThread(final NetworkMonitor owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        // The status is queried before the background test, so the query runs even when its result
        // goes unused.
        int status = this.owner.getStatus(this.owner.context);
        if (GlobalAppRuntimeInfo.isAppBackground()) {
            NetworkMonitor.reportStatus(this.owner.listener, "BACKGROUND ACTIVITY");
            return;
        }

        if (status == 2) {
            // A fresh map replaces any results left from an earlier check before the probes are
            // prepared.
            this.owner.results = new ConcurrentHashMap<>();
            final CountDownLatch latch = new CountDownLatch(21);
            NetworkMonitor.prepareProbes(this.owner, latch);
            new NetworkMonitor.ProbeThread(this.owner.listener, latch).start();
            return;
        }

        if (status == 1) {
            NetworkMonitor.reportStatus(this.owner.listener, "NETWORK_UNAUTHROIZED");
            return;
        }

        // Any status other than 0, 1 or 2 falls through, and nothing is reported.
        if (status == 0) {
            NetworkMonitor.reportStatus(this.owner.listener, "NETWORK_UNCONNECTED");
            return;
        }
    }
}
