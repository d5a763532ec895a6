// Stand-in for the Google data transport library (not served here) that the billing library logs through:
// only the members the app calls. Nothing is ever sent.
package store;

/** The event store's settings. */
public final class ResultMapper {
    public static final ResultMapper DEFAULT = new ResultMapper();
}
