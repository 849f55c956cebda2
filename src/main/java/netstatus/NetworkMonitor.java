/*
 * start hands this monitor to a NetworkCheckThread. getStatus runs a StatusCallable on its own
 * thread and waits at most TIMEOUT_MS, giving 0 on any failure. queryStatus holds the status
 * rules. prepareProbes starts socket threads that write into the shared results map, and a
 * ProbeThread waits on the same latch to report through reportStatus. results must hold a map that
 * accepts puts from several threads before the probes finish.
 */
package netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Checks the network: its status from the system's connectivity state (0 unconnected,
 * 1 unauthorised, 2 connected) and, when connected, a round of TCP probes to the targets the
 * system property doctorletter.netstatus.targets names ("host:port,host:port").
 */
public class NetworkMonitor {

    public interface StatusReporter {
        void report(String message);
    }

    /**
     * Limit for each TCP connect and for getStatus' wait; ProbeThread waits twice this, 10000 ms.
     */
    static final int TIMEOUT_MS = 5000;

    final Context context;
    final StatusReporter listener;
    /** Probe index -> whether its target answered. */
    volatile Map<Integer, Boolean> results;

    public NetworkMonitor(Context context, StatusReporter listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts one check on a background thread; its outcome reaches the StatusReporter. */
    public void start() {
        new NetworkCheckThread(this).start();
    }

    int getStatus(Context context) {
        // Running the query on its own thread keeps a slow system call from holding the caller
        // past TIMEOUT_MS.
        FutureTask<Integer> task = new FutureTask<Integer>(new StatusCallable(this, context));
        new Thread(task).start();
        try {
            // A timeout, an interrupt or an exception from the callable all become 0, and the
            // worker thread is left running when get times out.
            return task.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return 0;
        }
    }

    static int queryStatus(NetworkMonitor monitor, Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not yet connected all
        // count as unconnected.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // getActiveNetwork needs API 23, so on older devices a connected network is always
        // reported as 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
            // A captive-portal network is connected but wants sign-in first, hence 1.
            if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
                return 1;
            }
        }
        return 2;
    }

    static void reportStatus(StatusReporter reporter, String message) {
        new ReportThread(reporter, message).start();
    }

    /** Starts one probe per latch count; each records its outcome in the monitor's results, then counts down. */
    static void prepareProbes(final NetworkMonitor monitor, final CountDownLatch latch) {
        // With the property unset there is a single default target, and every probe goes to it.
        String[] targets = System.getProperty("doctorletter.netstatus.targets", "api.app.example:443").split(",");
        // The number of probes comes from the latch, not from the number of targets.
        long count = latch.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            // Targets are used in turn by index: with 3 probes and "a:1, b:2", probes 0, 1 and 2
            // go to a, b and a; trim allows spaces after commas.
            final String target = targets[i % targets.length].trim();
            new Thread() {
                @Override
                public void run() {
                    boolean ok = false;
                    Socket socket = new Socket();
                    try {
                        // lastIndexOf puts everything before the last colon in the host; with no
                        // colon, substring(0, -1) throws, and the catch turns that into a failed
                        // probe, as it does a bad port number.
                        int colon = target.lastIndexOf(':');
                        socket.connect(new InetSocketAddress(target.substring(0, colon),
                                Integer.parseInt(target.substring(colon + 1))), TIMEOUT_MS);
                        // Reached only when the connect succeeds within TIMEOUT_MS.
                        ok = true;
                    } catch (Exception ignored) {
                    } finally {
                        try {
                            // The socket is closed in both outcomes; a probe only tests whether
                            // the target can be reached.
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // put runs before countDown, so a waiter released by the latch sees this
                    // entry; if results is null the put throws, this probe never counts down and
                    // ProbeThread reports a timeout.
                    monitor.results.put(index, ok);
                    latch.countDown();
                }
            }.start();
        }
    }

    /** Waits for the probe round and reports whether it finished in time. */
    static final class ProbeThread extends Thread {
        final StatusReporter reporter;
        final CountDownLatch latch;
        ProbeThread(StatusReporter reporter, CountDownLatch latch){
            this.reporter = reporter;
            this.latch = latch;
        }
        @Override
        public void run() {
            boolean done = false;
            try {
                // await gives false if the count has not reached zero within 10000 ms; an
                // interrupt also leaves done false.
                done = latch.await(2 * TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            // NETWORK_CONNECTED only means every probe finished in time, not that any target
            // answered; the per-target outcome is in results.
            reportStatus(reporter, done ? "NETWORK_CONNECTED" : "NETWORK_TIMEOUT");
        }
    }
}
