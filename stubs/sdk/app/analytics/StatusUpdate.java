// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** A new upload status for a row. */
public class StatusUpdate {
    public final long rowId;
    public final int status;
    public final long timestamp;

    public StatusUpdate(long rowId, int status, long timestamp) {
        this.rowId = rowId;
        this.status = status;
        this.timestamp = timestamp;
    }
}
