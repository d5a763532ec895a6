// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

import android.os.Bundle;

/** Logs measurement events and user properties; they go nowhere. */
public class ActivityTracker {
    public void setUserProperty(long timestamp, Object value, String origin, String name) {
    }

    public void logEvent(long timestamp, Bundle params, String origin, String name) {
    }
}
