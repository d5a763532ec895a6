package connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.audio.ui.PlaybackDialog;
import app.recording.PlaybackBinder;
import app.recording.RecordingServiceBinder;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

/**
 * Connection to a playback service; kind tells which host type target is. Kind 1: the audio
 * preview dialog, which takes RMAudioFilePlayService's binder as its player. Kind 3: the
 * single-track editor, which takes RMRecOutputService's RecordingServiceBinder.
 */
public final class PlayServiceConnection implements ServiceConnection {
    public final int kind;
    public final Object target;

    public PlayServiceConnection(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        switch (this.kind) {
            case 1: {
                PlaybackDialog dialog = (PlaybackDialog) this.target;
                PlaybackBinder binder = (PlaybackBinder) service;
                // Progress ticks reach the dialog through its delegate.
                binder.listener = dialog.delegate;
                dialog.playerState = binder;
                dialog.updatePlayButton();
                return;
            }
            case 3: {
                // The single-track editor plays through the recording output service; its
                // recorder listener forwards the service's events to the editor.
                ClipSingleEditActivity activity = (ClipSingleEditActivity) this.target;
                RecordingServiceBinder binder = (RecordingServiceBinder) service;
                activity.playController = binder;
                binder.attachCallback(activity.trackListener);
                activity.updatePlayButton();
                activity.updateToolbarState();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch (this.kind) {
            case 1: {
                PlaybackDialog dialog = (PlaybackDialog) this.target;
                dialog.playerState = null;
                return;
            }
            case 3: {
                ((ClipSingleEditActivity) this.target).playController = null;
                return;
            }
            default:
                return;
        }
    }
}
