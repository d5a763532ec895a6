// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** The store of upload rows; it holds none. */
public class UploadStore {
    public void checkOnWorkerThread() {
    }

    public void checkActive() {
    }

    /** The app's measurement metadata (an AppMetadata, typed by the caller); none, as measurement never starts. */
    public <T> T getAppMetadata(boolean includeHistory) {
        return null;
    }

    /** Runs a task on the measurement service; there is none, so it does not run. */
    public void runOnService(Runnable task) {
    }
}
