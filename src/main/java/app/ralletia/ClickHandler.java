/*
 * Routes taps on the noise range selection screen to one action chosen by the code fixed at
 * construction. The codes cover selection edges (0 and default), clearing the selection to the
 * playhead (1), finishing with a false or true result (2, 3), toggling preview playback (4),
 * stopping it (5) and seeking back or forward (6, 7). Starting playback hands the work to a
 * NoiseRangePreviewTask thread tagged with a new playback token, which lets the activity tell that
 * run apart from older ones.
 */
package app.ralletia;

import android.view.View;

import app.project2.AudioSessionUtil;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final NoiseRangeSelectionActivity activity;

    public ClickHandler(NoiseRangeSelectionActivity hostActivity, int actionId) {
        action = actionId;
        activity = hostActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                NoiseRangeSelectionActivity activity = this.activity;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                activity.setSelectionEdge(false);
                break;
            }
            case 1: {
                NoiseRangeSelectionActivity activity = this.activity;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                activity.stopPlayback();
                RMPrj project = AudioSessionUtil.getCurrentProject();
                if (project != null) {
                    // Clamps the head cursor into the project bounds: with start 0, end 1000000
                    // and cursor 1200000 the result is 1000000.
                    long position = Math.max(project.getPrjStart(), Math.min(project.getHeadCursorPos(), project.getPrjEnd()));
                    // The zero-length range collapses the selection, and selectionCleared makes
                    // code 4 treat any range as absent.
                    project.setSelRange(position, position);
                    activity.selectionCleared = true;
                    activity.rangeTrackControl.refresh();
                    break;
                }
                break;
            }
            case 2: {
                NoiseRangeSelectionActivity activity = this.activity;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                activity.finishWithResult(false);
                break;
            }
            case 3: {
                NoiseRangeSelectionActivity activity = this.activity;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                activity.finishWithResult(true);
                break;
            }
            case 4: {
                NoiseRangeSelectionActivity activity = this.activity;
                // Acts as a toggle: a running preview is only stopped. Otherwise a new one starts
                // only when the activity is alive and no thread or AudioTrack of an earlier run is
                // still attached; the preview task detaches both in its finally block.
                if (activity.playing) {
                    activity.stopPlayback();
                } else if (!activity.destroyed && !activity.playing && activity.playbackThread == null && activity.audioTrack == null) {
                    RMPrj project2 = AudioSessionUtil.getCurrentProject();
                    if (project2 != null) {
                        RMRange selectionRange = project2.getSelRange();
                        boolean hasSelection = !activity.selectionCleared && selectionRange != null && selectionRange.selEnd > selectionRange.selBegin;
                        long position2 = Math.max(project2.getPrjStart(), Math.min(project2.getHeadCursorPos(), project2.getPrjEnd()));
                        // A playhead outside the selection restarts from its begin: selection
                        // 100000 to 300000 with playhead 50000 plays 100000 to 300000. With no
                        // selection, playback runs to the project end.
                        if (hasSelection && (position2 < selectionRange.selBegin || position2 >= selectionRange.selEnd)) {
                            position2 = selectionRange.selBegin;
                        }
                        long end = hasSelection ? selectionRange.selEnd : project2.getPrjEnd();
                        if (end > position2) {
                            // Speed is floored at 0.01 so the division stays finite and positive.
                            // count is the number of frames the task reads: 200000 positions at
                            // speed 2.0 give 100000, and the result is never fewer than one.
                            float scale = Math.max(0.01f, project2.getPlaySpeed());
                            long count = Math.max(1L, (long) ((end - position2) / scale));
                            ((STTrackControl) activity.rangeTrackControl).setHeadCursorPos(position2);
                            activity.playbackStopped = false;
                            activity.playing = true;
                            // The token is bumped before the thread exists, so progress updates
                            // and cleanup still queued from an older run no longer match it.
                            int playbackToken = activity.playbackToken + 1;
                            activity.playbackToken = playbackToken;
                            activity.setPlayingState(true);
                            Thread thread = new Thread(new NoiseRangePreviewTask(activity, position2, count, scale, playbackToken), "RangeSelectionPreview");
                            activity.playbackThread = thread;
                            thread.start();
                            break;
                        }
                    }
                }
                break;
            }
            case 5: {
                NoiseRangeSelectionActivity activity = this.activity;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                activity.stopPlayback();
                break;
            }
            case 6: {
                NoiseRangeSelectionActivity activity = this.activity;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                // Codes 6 and 7 seek by the same 220500 step in opposite directions.
                activity.seekRelative(-220500L);
                break;
            }
            case 7: {
                NoiseRangeSelectionActivity activity = this.activity;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                activity.seekRelative(220500L);
                break;
            }
            default: {
                NoiseRangeSelectionActivity activity = this.activity;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                activity.setSelectionEdge(true);
                break;
            }
        }
    }
}
