// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

import java.util.Map;

/** Result of a batch upload. */
public interface ResponseListener {
    void onBatchUploaded(String source, int status, Throwable error, byte[] response, Map headers);
}
