/*
 * Relays playback events from the recording service to the single-clip editor: it keeps the view
 * on the play position, redraws the waveform, drives the level meters, restarts or resets playback
 * when a stream stops, and forwards loop-state changes to an ActionHandler created on first use.
 * Each callback reads or changes state held on the activity, such as trackControl, playController
 * and actionHandler.
 */
package app.ralletia;

import android.os.SystemClock;

import actions.ActionHandler;
import app.recording.RecorderEventListener;
import app.recording.RecordingServiceBinder;
import com.midatia.core.StreamSequence;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

public final class ClipSingleEditRecorderListener implements RecorderEventListener {
    public final ClipSingleEditActivity activity;

    public ClipSingleEditRecorderListener(ClipSingleEditActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onRecordingChanged(boolean isRecording) {
        // Follows the play position on every change, before any redraw.
        ClipSingleEditActivity.followPlayPosition(activity);
        // On stop the track views are also invalidated directly; on start only refreshViews runs.
        if(!isRecording) {
            STTrackControl stTrackControl = activity.trackControl;
            // While disposed is set, the waveform and overlay are not invalidated.
            if (!stTrackControl.disposed) {
                stTrackControl.trackWavView.invalidate();
                stTrackControl.trackView.invalidate();
            }
            activity.refreshViews();
        }else {
            activity.refreshViews();
        }
    }

    @Override
    public final void onLevelUpdate(short left, short right) {
        // Each channel's level goes to its own meter; the two are never combined.
        activity.transportView.leftMeter.setPcm(left);
        activity.transportView.rightMeter.setPcm(right);
    }

    @Override
    public final void onPositionUpdate(short left, short right) {
    }

    @Override
    public final void onStopped() {
        ClipSingleEditActivity activity = this.activity;
        // Only play state 2 reacts to a stop; other states ignore it.
        if (activity.getPlayState() == 2) {
            // Looping is on when the preference was never written.
            boolean loop = SettingsHolder.instance.preferences.getBoolean("isMTLoopPlay", true);
            RecordingServiceBinder svc = activity.playController;
            if (loop) {
                if (svc != null) {
                    // One new id from the shared counter is passed to both pauseAudioTrack and
                    // startPlayStream, with the timestamp taken just before them.
                    long streamID = StreamSequence.counter.incrementAndGet();
                    long timestamp = SystemClock.elapsedRealtimeNanos();
                    svc.pauseAudioTrack(streamID);
                    // Rewinds the service's project to 0 so the loop restarts from the beginning.
                    RecordingServiceBinder.getProject().setHeadCursorPos(0L);
                    svc.startPlayStream(false, streamID, timestamp);
                }
            } else {
                if (svc != null) {
                    svc.resetStream();
                }
                // Without looping the cursor is rewound even when no service is bound, then the
                // views refresh.
                activity.getProject().setHeadCursorPos(0L);
                activity.refreshViews();
            }
        }
    }

    @Override
    public final void onError() {
        ClipSingleEditActivity activity = this.activity;
        // The returned flag decides whether the track views are invalidated below.
        boolean synced = ClipSingleEditActivity.followPlayPosition(activity);
        activity.refreshViews();
        // Views are only redrawn when followPlayPosition returned false (no page turn).
        if (!synced) {
            STTrackControl stTrackControl = activity.trackControl;
            if (!stTrackControl.disposed) {
                stTrackControl.trackWavView.invalidate();
                stTrackControl.trackView.invalidate();
            }
        }
        // refreshViews runs a second time, after the track redraw.
        activity.refreshViews();
    }

    @Override
    public final void onStateUpdate(boolean previousLoop, boolean currentLoop) {
        ClipSingleEditActivity activity = this.activity;
        // Created once with kind 27 and reused for every later update.
        if (activity.actionHandler == null) {
            activity.actionHandler = new ActionHandler(27, activity);
        }
        activity.actionHandler.update(previousLoop, currentLoop);
    }
}
