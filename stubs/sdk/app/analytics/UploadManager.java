// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

import java.util.ArrayList;

/** Schedules and sends measurement uploads; nothing is ever queued, so it never sends. */
public class UploadManager {
    public final QueueStore queueStore = new QueueStore();
    public final NetworkMonitor networkMonitor = new NetworkMonitor();
    public boolean uploading;
    private final DiagnosticLog log = new DiagnosticLog();
    private final Config config = new Config();
    private final Scheduler scheduler = new Scheduler();

    /** The worker-thread scheduler. */
    public static class Scheduler {
        public void checkOnWorkerThread() {
        }
    }

    /** Remote configuration; every flag is off. */
    public static class Config {
        public boolean isEnabled(String appId, Object flag) {
            return false;
        }
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public DiagnosticLog getLog() {
        return log;
    }

    public Config getConfig() {
        return config;
    }

    public void checkReady() {
    }

    /** Checks that a component is initialised. */
    public static void requireInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Upload Component not created");
        }
    }

    public void uploadQueued(String appId) {
    }

    public void scheduleNextUpload() {
    }

    public void processPending() {
    }

    public void handleResponse(boolean queued, int status, Throwable error, byte[] response, String appId, ArrayList rowIds) {
    }
}
