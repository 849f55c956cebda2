/*
 * Delivers one message to a reporter on a new thread, so the caller does not wait for the report.
 */
package netstatus;

final class ReportThread extends Thread {
    final NetworkMonitor.StatusReporter reporter;
    final String message;
    ReportThread(NetworkMonitor.StatusReporter reporter, String message){
        this.reporter = reporter;
        this.message = message;
    }
    @Override
    public void run() {
        reporter.report(message);
    }
}
