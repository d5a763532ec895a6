// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** The queue of upload batches; it is always empty. */
public class QueueStore {
    public void deleteQueued(long id) {
    }

    public boolean hasQueued(String appId) {
        return false;
    }

    public void markFailed(long id) {
    }
}
