package app.bravinix.handlers;

/**
 * Mutable pair of short values.
 */
public final class ShortPair {
    /**
     * Fields may be reassigned freely.
     */
    public short first;
    public short second;

    public ShortPair(short first, short second) {
        this.first = first;
        this.second = second;
    }
}
