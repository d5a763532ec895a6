package trackviews;

/** Delegate that MTTrackVScrollView accepts and keeps no reference to (no callbacks are made). */
public interface VScrollDelegate {
}
