/*
 * Tests two monitors. netstatus.NetworkMonitor reports a status string to its listener after
 * start(), whether from the system's connectivity state or from probing a list of host:port
 * targets. network.NetworkMonitor forwards connectivity-change broadcasts to its listener as
 * network type ints. Reports land in a blocking queue, so each test waits for them with a poll
 * timeout.
 */
package netstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    /**
     * Every status the monitor reports is appended to the queue, which the tests poll.
     */
    private final NetworkMonitor monitor = new NetworkMonitor(app, reports::add);

    @Test
    public void reportsUnauthorisedBehindCaptivePortalAndUnconnectedOffline() throws Exception {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        // Marking the active network as a captive portal is expected to produce the unauthorised
        // status.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        monitor.start();
        assertEquals("NETWORK_UNAUTHROIZED", reports.poll(5, TimeUnit.SECONDS));

        // With no active network info, the same monitor started again is expected to report that
        // it is unconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        monitor.start();
        assertEquals("NETWORK_UNCONNECTED", reports.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void probeRoundOnLoopbackRecordsEachOutcome() throws Exception {
        // The port is bound and then released, so it is expected to refuse connections during the
        // probe round.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        try (ServerSocket open = new ServerSocket(0)) {
            // The targets are a comma-separated host:port list, with the open port first and the
            // closed port second.
            System.setProperty("doctorletter.netstatus.targets",
                    "127.0.0.1:" + open.getLocalPort() + ",127.0.0.1:" + closed.getLocalPort());
            monitor.start();
            assertEquals("NETWORK_CONNECTED", reports.poll(15, TimeUnit.SECONDS));
        } finally {
            // The property is cleared even on failure, so later tests fall back to the monitor's
            // default targets.
            System.clearProperty("doctorletter.netstatus.targets");
        }
        // A round is expected to leave 21 recorded outcomes that alternate over the two targets.
        // Even indexes hit the open port (true) and odd indexes hit the closed one (false).
        assertEquals(21, monitor.results.size());
        for (int i = 0; i < 21; i++) {
            assertEquals("probe " + i, i % 2 == 0, monitor.results.get(i));
        }
    }

    @Test
    public void networkTypeChangesReachTheListener() {
        List<Integer> types = new ArrayList<>();
        network.NetworkMonitor typeMonitor = new network.NetworkMonitor(types::add);
        typeMonitor.register(app);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        changeConnectivity();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A second broadcast with still no network is expected to add nothing, because the
        // listener only hears about a change of type.
        changeConnectivity();
        changeConnectivity();
        typeMonitor.unregister(app);
        // -1 is what the listener receives when there is no active network.
        assertEquals(Arrays.asList(ConnectivityManager.TYPE_WIFI, -1), types);
    }

    private void changeConnectivity() {
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Idling runs the receiver before the test changes the network state again.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
