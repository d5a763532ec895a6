package connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.audio.ui.PlaybackDialog;
import app.recording.PlaybackBinder;

/**
 * Connection to a playback service; kind tells which host type target is. Kind 1: the audio
 * preview dialog, which takes RMAudioFilePlayService's binder as its player.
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
            default:
                return;
        }
    }
}
