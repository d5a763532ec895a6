package app.ralletia;

import app.callback.CallbackAdapter;

/**
 * The range picker's track view as NoiseRangeSelectionActivity and its helpers see it: play head
 * moves, listener binding, redraw, reload and release.
 */
public interface RangeTrackControl {

    /** Moves the play head to a project position (clamped to the project) and redraws. */
    void setPlayheadPosition(long position);

    /** Installs the listener that hears of selection and loading changes. */
    void bindListener(CallbackAdapter listener);

    /** Redraws the track and its time line. */
    void refresh();

    /** Re-reads the page and scale from the project, scrolls to the start and ends loading. */
    void reload();

    /** Drops the view delegates so the views no longer call back into the screen. */
    void releaseViews();
}
