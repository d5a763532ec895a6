// Stand-in for the Google data transport library (not served here) that the billing library logs through:
// only the members the app calls. Nothing is ever sent.
package store;

/** The transport's event store. */
public final class ResultWrapper {
    public final Object wallClock;
    public final Object uptimeClock;
    public final ResultMapper config;
    public final ResultHolder schema;
    public final Object packageName;

    public ResultWrapper(Object wallClock, Object uptimeClock, ResultMapper config, ResultHolder schema, Object packageName) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.config = config;
        this.schema = schema;
        this.packageName = packageName;
    }
}
