// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** Watches the measurement session; its controller is a MeasurementController. */
public class SessionMonitor {
    public Object controller;

    /** Checks that the caller runs on the worker thread; there is no worker here. */
    public void checkOnWorker() {
    }

    /** Checks that the monitor is initialised. */
    public void checkInitialized() {
    }
}
