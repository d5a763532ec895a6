package app.bravinix.handlers;

import android.graphics.Point;

/**
 * Receiver for taps found by TapDetector.
 */
public interface TapListener {
    /** Called after DOWN->UP without moving past the slop. */
    void onTap(Point tapPos);
}
