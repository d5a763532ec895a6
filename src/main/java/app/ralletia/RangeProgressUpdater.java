/*
 * Moves the range track's playhead to a position computed by the preview thread, running on the
 * main handler.
 */
package app.ralletia;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

public final class RangeProgressUpdater implements Runnable {
    public final NoiseRangeSelectionActivity activity;
    public final int generation;
    public final long position;

    public RangeProgressUpdater(NoiseRangeSelectionActivity activity, int generation, long position) {
        this.activity = activity;
        this.generation = generation;
        this.position = position;
    }

    @Override
    public final void run() {
        final NoiseRangeSelectionActivity activity = this.activity;
        int generation = this.generation;
        int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
        // The update is dropped once the screen is finishing or destroyed, or when the playback
        // token has moved past this generation, so a stopped or replaced preview cannot move the
        // playhead.
        if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed() && generation == activity.playbackToken) {
            activity.rangeTrackControl.setPlayheadPosition(this.position);
        }
    }
}
