// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** Registers triggers with the measurement client. */
public class TriggerRegistrar {
    /** The measurement client (a MeasurementController). */
    public Object host;

    public void checkOnWorkerThread() {
    }

    /** Nothing is logged here (PendingEvent runs a deferred call). */
    public void logEvent(String name, String origin, long timestamp, android.os.Bundle params, boolean primary, boolean realtime, boolean internal) {
    }
}
