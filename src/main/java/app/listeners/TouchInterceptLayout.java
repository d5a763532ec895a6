/*
 * Relative layout that lets a GestureTracker watch each touch passing through it, while its
 * children keep handling the gestures.
 */
package app.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import helper.GestureTracker;

public final class TouchInterceptLayout extends RelativeLayout {
  public final GestureTracker touchHandler;

  // When set, touches are no longer forwarded to the tracker.
  public boolean interceptDisabled;

  /**
   * The tag, label and detail strings are set on a tracker that this layout creates and keeps for
   * its whole life.
   */
  public TouchInterceptLayout(Context context, String tag, String label, String detail) {
    super(context);
    GestureTracker tracker = new GestureTracker(context);
    tracker.tag = tag;
    this.touchHandler = tracker;
    tracker.label = label;
    tracker.detail = detail;
  }

  /**
   * Always returns false, so the events still reach the children unchanged; the tracker only
   * observes them.
   */
  @Override
  public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    if (!this.interceptDisabled) {
      this.touchHandler.onTouch(motionEvent);
    }
    return false;
  }
}
