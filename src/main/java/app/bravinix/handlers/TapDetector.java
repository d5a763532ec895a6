/*
 * Tracks one pointer from DOWN to UP and calls the TapListener's onTap with the UP position. This
 * happens only if the finger never moved touchSlop pixels or more from the DOWN point on either
 * axis. pressed, downPoint and moved carry the gesture between calls. A second pointer or a cancel
 * resets them, so no tap follows.
 */
package app.bravinix.handlers;

import android.graphics.Point;
import android.os.Parcelable;
import android.view.MotionEvent;

/**
 * Detects a single-finger tap: DOWN followed by UP without moving past
 * {@link #touchSlop} in either direction.
 */
public final class TapDetector {

    /**
     * Static, so changing it affects every detector.
     */
    public static float touchSlop = 5f;

    public boolean pressed = false;
    /** Holds the DOWN position as a {@link Point}. */
    public Parcelable downPoint;
    public boolean moved = false;
    /** Holds the {@link TapListener} to notify. */
    public Object listener;

    public TapDetector(TapListener l) {
        this.pressed = false;
        this.moved = false;
        this.listener = l;
    }

    /** Feeds a touch event into the detector. */
    public void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downPoint = new Point((int) ev.getX(), (int) ev.getY());
                pressed = true;
                moved = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!pressed) return;

                final boolean exceeded;
                if (downPoint == null) {
                    exceeded = true;
                } else {
                    if (!moved) {
                        int x = (int) ev.getX();
                        int y = (int) ev.getY();
                        // A move counts once either axis reaches the slop. With DOWN at (100,100)
                        // and slop 5, a move to (104,100) keeps the tap alive, but (105,100) ends
                        // it.
                        if (Math.abs(x - ((Point) downPoint).x) >= touchSlop
                                || Math.abs(y - ((Point) downPoint).y) >= touchSlop) {
                            moved = true;
                        }
                    }
                    exceeded = moved;
                }
                // Once pressed is false it stays false until the next DOWN, so moving back near
                // the start still gives no tap.
                pressed = !exceeded;
                break;
            }
            case MotionEvent.ACTION_UP: {
                final boolean wasPressed = pressed;
                pressed = false;
                downPoint = null;
                moved = false;

                // The tap is reported at the UP point, not the DOWN point.
                if (wasPressed) {
                    ((TapListener) listener).onTap(new Point((int) ev.getX(), (int) ev.getY()));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL: {
                pressed = false;
                downPoint = null;
                moved = false;
                break;
            }
        }
    }

    public TapDetector() {
    }
}
