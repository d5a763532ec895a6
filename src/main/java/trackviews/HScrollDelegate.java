package trackviews;

/** Delegate that MTTrackHScrollView accepts and keeps no reference to (no callbacks are made). */
public interface HScrollDelegate {
}
