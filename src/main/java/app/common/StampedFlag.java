package app.common;

/**
 * A boolean flag paired with a time stamp.
 */
public final class StampedFlag {

    /**
     * Leaves enabled false and timestamp zero.
     */
    public StampedFlag(){}

    public StampedFlag(boolean newest, long stamp) {
        this.enabled = newest;
        this.timestamp = stamp;
    }

    public boolean enabled;

    public long timestamp;
}
