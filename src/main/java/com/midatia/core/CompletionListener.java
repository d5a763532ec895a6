package com.midatia.core;

import android.media.MediaPlayer;

import app.audio.ui.PlaybackDialog;
import app.recording.PlaybackBinder;

/**
 * End-of-file listener of a player; kind tells which player type target is. Kind 2: the preview
 * player's binder, which goes back to its stopped state and redraws the dialog's play button.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    public CompletionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (this.kind) {
            case 2: {
                PlaybackBinder binder = (PlaybackBinder) this.target;
                app.listeners.Delegate listener = binder.listener;
                binder.reset();
                if (listener != null && listener.target instanceof PlaybackDialog) {
                    PlaybackDialog dialog = (PlaybackDialog) listener.target;
                    dialog.seekBar.setProgress(0);
                    dialog.updateTimeLabels(0L);
                    dialog.updatePlayButton();
                }
                return;
            }
            default:
                return;
        }
    }
}
