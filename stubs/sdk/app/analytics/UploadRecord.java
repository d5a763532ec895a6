// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** One row waiting for upload. */
public class UploadRecord {
    public long rowId;
    public long timestamp;
}
