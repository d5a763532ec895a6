// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** Network state for uploads; never connected, so nothing is sent. */
public class NetworkMonitor {
    public boolean isConnected() {
        return false;
    }
}
