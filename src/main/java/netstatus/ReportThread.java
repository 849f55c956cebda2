package netstatus;

final class ReportThread extends Thread {
    final NetworkMonitor.StatusReporter reporter;
    final String message;
    ReportThread(NetworkMonitor.StatusReporter r, String m){
        this.reporter = r;
        this.message = m;
    }
    @Override
    public void run() {
        reporter.report(message);
    }
}
