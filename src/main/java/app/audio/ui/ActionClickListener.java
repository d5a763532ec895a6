/*
 * Handles clicks on the buttons of a PlaybackDialog. Each button gets its own instance, and
 * actionKind decides what the click does. The play/pause kind reads and rewrites the state field
 * on the dialog's PlaybackBinder and drives its MediaPlayer directly, then asks the dialog to
 * redraw its play button. The option kinds pass a fixed index to the dialog's DialogListener and
 * then close the dialog. Any other kind only closes it.
 */
package app.audio.ui;

import android.media.MediaPlayer;
import android.view.View;

import app.recording.PlaybackBinder;

public final class ActionClickListener implements View.OnClickListener {
    // 0: play/pause toggle, 1-3: pass option 0-2 to the listener, other: dismiss
    public final int actionKind;
    public final PlaybackDialog dialog;

    public ActionClickListener(PlaybackDialog dialog, int actionKind) {
        this.actionKind = actionKind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Object listener;
        switch (this.actionKind) {
            case 0:
                PlaybackBinder serviceBinder = this.dialog.playerState;
                if (serviceBinder != null) {
                    // state 1 starts playback, 3 resumes a paused player, 2 pauses a playing one
                    int playbackState = serviceBinder.state;
                    if (playbackState == 1) {
                        this.dialog.startPlayback();
                    } else if (playbackState == 3) {
                        // The player resumes only when it is not already playing, so start is not
                        // called on a running player. The state then becomes 2, so the next click
                        // pauses.
                        if (serviceBinder.state == 3 && !serviceBinder.mediaPlayer.isPlaying()) {
                            serviceBinder.mediaPlayer.start();
                            serviceBinder.state = 2;
                        }
                    } else if (playbackState == 2 && serviceBinder.state == 2) {
                        MediaPlayer mediaPlayer = serviceBinder.mediaPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            serviceBinder.state = 3;
                        }
                    }

                    // This runs after every branch, including when the state matched none of 1, 2
                    // or 3, so the button always reflects the state the binder now holds.
                    this.dialog.updatePlayButton();
                }

                break;
            case 1:
                listener = this.dialog.listener;
                // When no listener is set, option clicks do nothing and the dialog stays open.
                // Only the listener path dismisses it.
                if (listener != null) {
                    ((DialogListener) listener).onOptionSelected(0);
                    this.dialog.dismiss();
                }

                break;
            case 2:
                listener = this.dialog.listener;
                if (listener != null) {
                    ((DialogListener) listener).onOptionSelected(1);
                    this.dialog.dismiss();
                }

                break;
            case 3:
                listener = this.dialog.listener;
                if (listener != null) {
                    ((DialogListener) listener).onOptionSelected(2);
                    this.dialog.dismiss();
                }

                break;
            // Any kind outside 0-3 closes the dialog without notifying the listener.
            default:
                this.dialog.dismiss();
                break;
        }

    }
}
